package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public  class InvoiceDetailsProviderContract {

	public static final String AUTHORITY = "solutions.jana.inventory.data.providers.invoicesDetailsProvider";
	/**
	 * The base content:// style URL of this provider
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final String MIMI_SUB_TYPE = "/vnd." + AUTHORITY;
	/**
	 * SQLite column names are case-insensitive, so this matches the _ID column the providers
	 * filter on. Pass the id as the single selection argument.
	 */
	public static final String SELECTION_BY_ID = "_id = ? ";

	/**
	 * URIs, MIME types and projection for the invoice details table
	 */
	public static final class InvoiceDetails {

		/**
		 * The default sort order for this table
		 */
		public static final String SORT_ORDER_DEFAULT = "POID ASC";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(InvoiceDetailsProviderContract.CONTENT_URI, "InvoicesDetails");
		public static final Uri CONTENT_URI_BY_INVOICE_ID = Uri.withAppendedPath(InvoiceDetails.CONTENT_URI, "ByInvoiceID");
		public static final String MIMI_SUB_TYPE = "/vnd." + AUTHORITY + "." + "InvoicesDetails".toLowerCase();
		/**
		 * Yields
		 * vnd.android.cursor.dir/vnd.solutions.jana.inventory.data.providers.invoicesDetailsProvider.invoicesdetails.
		 */
		public static final String CONTENT_TYPE_INVOICES = ContentResolver.CURSOR_DIR_BASE_TYPE + InvoiceDetails.MIMI_SUB_TYPE;
		public static final String CONTENT_TYPE_INVOICE = ContentResolver.CURSOR_ITEM_BASE_TYPE + InvoiceDetails.MIMI_SUB_TYPE;
		/**
		 * Gives one array entry per column, split from DbHelper's comma-joined list.
		 */
		public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.InvoicesDetails.COLUMNS).split(",");

	}

}
