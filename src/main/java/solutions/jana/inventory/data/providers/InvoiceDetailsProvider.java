/*
 * Serves the InvoicesDetails table through DbContentProvider by turning content URIs into a table
 * name, a MIME type and row filters. The static block registers three URI patterns in the
 * inherited uriMatcher. Each override switches on the code that matcher returns: the bare table
 * path means all rows, a numeric tail after it means one _ID, and a numeric tail after ByInvoiceID
 * means the rows with that InvoiceID. Any other URI raises IllegalArgumentException.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

import solutions.jana.inventory.data.providers.InvoiceDetailsProviderContract.InvoiceDetails;

public  class InvoiceDetailsProvider extends DbContentProvider {
	private static final int URI_CODE_INVOICES_DETAILS = 1000;
	private static final int URI_CODE_INVOICE_DETAILS_BY_ID = 1001;
	private static final int URI_CODE_INVOICE_DETAILS_BY_INVOICE_ID = 1002;

	static {
		uriMatcher.addURI(InvoiceDetailsProviderContract.AUTHORITY, InvoiceDetails.CONTENT_URI.getPath(), URI_CODE_INVOICES_DETAILS);
		uriMatcher.addURI(InvoiceDetailsProviderContract.AUTHORITY, InvoiceDetails.CONTENT_URI.getPath() + "/#", URI_CODE_INVOICE_DETAILS_BY_ID);
		uriMatcher.addURI(InvoiceDetailsProviderContract.AUTHORITY, InvoiceDetails.CONTENT_URI_BY_INVOICE_ID.getPath() + "/#", URI_CODE_INVOICE_DETAILS_BY_INVOICE_ID);
	}

	@Nullable
	@Override
	public String getType(Uri uri) {
		// A URI that fits no pattern returns UriMatcher.NO_MATCH and reaches the default branch.
		// Both keyed codes report the item MIME type, and only the bare path reports the directory
		// type.
		switch (uriMatcher.match(uri)) {
			case URI_CODE_INVOICES_DETAILS:
				return InvoiceDetails.CONTENT_TYPE_INVOICES;
			case URI_CODE_INVOICE_DETAILS_BY_ID:
			case URI_CODE_INVOICE_DETAILS_BY_INVOICE_ID:
				return InvoiceDetails.CONTENT_TYPE_INVOICE;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
	}

	@Override
	protected String getTableName(Uri uri) {
		// All three codes name the same table, so this switch mainly rejects URIs that are not
		// registered.
		switch (uriMatcher.match(uri)) {
			case URI_CODE_INVOICES_DETAILS:
			case URI_CODE_INVOICE_DETAILS_BY_ID:
			case URI_CODE_INVOICE_DETAILS_BY_INVOICE_ID:
				return "InvoicesDetails";
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
	}
	@Override
	protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder sqLiteQueryBuilder) {
		switch (uriMatcher.match(uri)) {
			case URI_CODE_INVOICES_DETAILS:
				break;
			case URI_CODE_INVOICE_DETAILS_BY_ID:
				// The "#" pattern guarantees the last segment is digits; for example,
				// …/InvoicesDetails/15 adds _ID = 15 to the builder's WHERE clause.
				sqLiteQueryBuilder.appendWhere("_ID = " + uri.getLastPathSegment());
				break;
			case URI_CODE_INVOICE_DETAILS_BY_INVOICE_ID:
				sqLiteQueryBuilder.appendWhere("InvoiceID = " + uri.getLastPathSegment());
				break;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return sqLiteQueryBuilder;
	}

	@Override
	protected void OnInserting(Uri uri, ContentValues values) {
	}

	@Override
	protected String OnDeleting(Uri uri, String selection) {
		switch (uriMatcher.match(uri)) {
			case URI_CODE_INVOICES_DETAILS:
				return null;
			case URI_CODE_INVOICE_DETAILS_BY_ID:
				// concatenateWhere joins the URI key with the caller's clause, so URI …/15 with
				// selection "Qty > 0" gives "(_ID = 15) AND (Qty > 0)". A null or empty selection
				// leaves only "_ID = 15".
				selection = DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
				break;
			case URI_CODE_INVOICE_DETAILS_BY_INVOICE_ID:
				selection = DatabaseUtils.concatenateWhere("InvoiceID = " + uri.getLastPathSegment(), selection);
				break;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return selection;
	}

	@Override
	protected String OnUpdating(Uri uri, ContentValues values, String selection) {
		switch (uriMatcher.match(uri)) {
			case URI_CODE_INVOICES_DETAILS:
				return null;
			case URI_CODE_INVOICE_DETAILS_BY_ID:
				// Builds the filter exactly as OnDeleting does, so an update by id or InvoiceID is
				// limited to the keyed rows and also to any caller selection.
				selection = DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
				break;
			case URI_CODE_INVOICE_DETAILS_BY_INVOICE_ID:
				selection = DatabaseUtils.concatenateWhere("InvoiceID = " + uri.getLastPathSegment(), selection);
				break;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return selection;
	}
}
