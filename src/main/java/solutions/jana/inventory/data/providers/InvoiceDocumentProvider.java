/*
 * Exposes the InvoiceDocuments table through DbContentProvider with two URI forms: the bare table
 * path for all rows, and the same path plus one numeric segment for a single _ID. The static block
 * registers both forms in the inherited uriMatcher. getType, getTableName and the query, delete
 * and update hooks each switch on the matched code, and they throw IllegalArgumentException for
 * anything else.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

import solutions.jana.inventory.data.providers.InvoiceDocumentProviderContract.InvoiceDocument;

public  class InvoiceDocumentProvider extends DbContentProvider {
	private static final int URI_CODE_INVOICE_DOCUMENTS_BATCHES = 1000;
	private static final int URI_CODE_INVOICE_DOCUMENTS_BATCH_BY_ID = 1001;

	static {
		uriMatcher.addURI(InvoiceDocumentProviderContract.AUTHORITY, InvoiceDocument.CONTENT_URI.getPath(), URI_CODE_INVOICE_DOCUMENTS_BATCHES);
		// "#" accepts only a digit segment, so …/InvoiceDocuments/3 yields code 1001 and
		// …/InvoiceDocuments/abc matches nothing.
		uriMatcher.addURI(InvoiceDocumentProviderContract.AUTHORITY, InvoiceDocument.CONTENT_URI.getPath() + "/#", URI_CODE_INVOICE_DOCUMENTS_BATCH_BY_ID);
	}

	@Nullable
	@Override
	public String getType(Uri uri) {
		// The collection code maps to the directory MIME type and the single-row code to the item
		// type; an unmatched URI arrives here as NO_MATCH.
		switch (uriMatcher.match(uri)) {
			case URI_CODE_INVOICE_DOCUMENTS_BATCHES:
				return InvoiceDocument.CONTENT_TYPE_BATCHES;
			case URI_CODE_INVOICE_DOCUMENTS_BATCH_BY_ID:
				return InvoiceDocument.CONTENT_TYPE_BATCH;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
	}

	@Override
	protected String getTableName(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case URI_CODE_INVOICE_DOCUMENTS_BATCHES:
			case URI_CODE_INVOICE_DOCUMENTS_BATCH_BY_ID:
				return "InvoiceDocuments";
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
	}
	@Override
	protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder sqLiteQueryBuilder) {
		switch (uriMatcher.match(uri)) {
			case URI_CODE_INVOICE_DOCUMENTS_BATCHES:
				break;
			case URI_CODE_INVOICE_DOCUMENTS_BATCH_BY_ID:
				// For …/InvoiceDocuments/3 this adds _ID = 3 to the builder's WHERE clause. The
				// bare path adds no condition.
				sqLiteQueryBuilder.appendWhere("_ID = " + uri.getLastPathSegment());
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
			case URI_CODE_INVOICE_DOCUMENTS_BATCHES:
				return null;
			case URI_CODE_INVOICE_DOCUMENTS_BATCH_BY_ID:
				// The id test is joined to the caller's clause as "(_ID = 3) AND (selection)".
				// With no caller selection, only "_ID = 3" remains.
				selection = DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
				break;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return selection;
	}

	@Override
	protected String OnUpdating(Uri uri, ContentValues values, String selection) {
		switch (uriMatcher.match(uri)) {
			case URI_CODE_INVOICE_DOCUMENTS_BATCHES:
				return null;
			case URI_CODE_INVOICE_DOCUMENTS_BATCH_BY_ID:
				// Narrows updates by the same id rule used for deletes.
				selection = DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
				break;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return selection;
	}
}
