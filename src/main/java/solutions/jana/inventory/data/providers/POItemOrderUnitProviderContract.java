package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class POItemOrderUnitProviderContract {
	public static final String AUTHORITY = "solutions.jana.inventory.data.providers.poItemOrderUnitProvider";
	/**
	 * The base content:// style URL of this provider
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final String MIMI_SUB_TYPE = "/vnd." + AUTHORITY;
	/**
	 * SQLite column names are case-insensitive, so this matches the _ID column the provider
	 * filters on. Pass the id as the single selection argument.
	 */
	public static final String SELECTION_BY_ID = "_id = ? ";

	/**
	 * URIs, MIME types and projection for the PO item order units table
	 */
	public static final class POItemOrderUnit {

		/**
		 * The default sort order for this table
		 */
		public static final String SORT_ORDER_DEFAULT = "UnitCode ASC";

		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(POItemOrderUnitProviderContract.CONTENT_URI, "POItemOrderUnits");
		public static final Uri CONTENT_URI_BY_UNIT_ID = Uri.withAppendedPath(POItemOrderUnit.CONTENT_URI, "ByUnitID");
		public static final String MIMI_SUB_TYPE = "/vnd." + AUTHORITY + "." + "POItemOrderUnits".toLowerCase();
		/**
		 * Yields
		 * vnd.android.cursor.dir/vnd.solutions.jana.inventory.data.providers.poItemOrderUnitProvider.poitemorderunits.
		 */
		public static final String CONTENT_TYPE_STOCK_ITEM_UNITS = ContentResolver.CURSOR_DIR_BASE_TYPE + POItemOrderUnit.MIMI_SUB_TYPE;
		public static final String CONTENT_TYPE_STOCK_ITEM_UNIT = ContentResolver.CURSOR_ITEM_BASE_TYPE + POItemOrderUnit.MIMI_SUB_TYPE;
		/**
		 * Gives one array entry per column, split from DbHelper's comma-joined list.
		 */
		public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.POItemOrderUnits.COLUMNS).split(",");

	}
}
