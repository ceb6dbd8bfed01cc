package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

/**
 * Names the authority, URIs, MIME types and projection that clients use to reach invoice detail
 * batches.
 */
public class InvoiceDetailBatchProviderContract {
	public static final String AUTHORITY = "solutions.jana.inventory.data.providers.invoicesDetailBatch";
	/**
	 * The base content:// style URL of this provider
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final String MIMI_SUB_TYPE = "/vnd." + AUTHORITY;
	public static final String SELECTION_BY_ID = "_id = ? ";

	/**
	 * URIs, MIME types and projection for the invoice detail batches table
	 */
	public static final class InvoiceDetailBatch {

		/**
		 * The default sort order for this table
		 */
		public static final String SORT_ORDER_DEFAULT = "_ID ASC";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(InvoiceDetailBatchProviderContract.CONTENT_URI, "InvoiceDetailBatches");
		public static final Uri CONTENT_URI_BY__ID = Uri.withAppendedPath(InvoiceDetailBatch.CONTENT_URI, "By_ID");
		public static final String MIMI_SUB_TYPE = "/vnd." + AUTHORITY + "." + "InvoiceDetailBatches".toLowerCase();
		/**
		 * Yields
		 * vnd.android.cursor.dir/vnd.solutions.jana.inventory.data.providers.invoicesDetailBatch.invoicedetailbatches,
		 * so only the table-name part is lowercased.
		 */
		public static final String CONTENT_TYPE_BATCHES = ContentResolver.CURSOR_DIR_BASE_TYPE + InvoiceDetailBatch.MIMI_SUB_TYPE;
		public static final String CONTENT_TYPE_BATCH = ContentResolver.CURSOR_ITEM_BASE_TYPE + InvoiceDetailBatch.MIMI_SUB_TYPE;
		/**
		 * Splits the comma-joined column list from DbHelper into one array entry per column.
		 */
		public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.InvoiceDetailBatches.COLUMNS).split(",");

	}
}
