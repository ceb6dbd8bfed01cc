/*
 * Public names for reaching the StockItemOrderUnits table: authority, URIs, MIME types, default
 * sort and the full projection. StockItemOrderUnitProvider registers its paths and answers getType
 * from these.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class StockItemOrderUnitProviderContract {

    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.stockItemOrderUnitProvider";
    /**
     * Vendor MIME subtype prefix, "/vnd." plus the authority.
     */
    public static final String MIMI_SUB_TYPE = "/vnd." + StockItemOrderUnitProviderContract.AUTHORITY;
    /**
     * Placeholder form on "_id", paired with selectionArgs.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class StockItemOrderUnit {

        /**
         * Default order is by UnitCode, not by the UnitID the provider filters on.
         */
        public static final String SORT_ORDER_DEFAULT = "UnitCode" + " ASC";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                StockItemOrderUnitProviderContract.CONTENT_URI, "StockItemOrderUnits");

        /**
         * Path "/StockItemOrderUnits/ByUnitID", followed by a numeric UnitID.
         */
        public static final Uri CONTENT_URI_BY_UNIT_ID =
                Uri.withAppendedPath(StockItemOrderUnit.CONTENT_URI, "ByUnitID");

        /**
         * Gives "/vnd.<authority>.stockitemorderunits" for both content types.
         */
        public static final String MIMI_SUB_TYPE =
                StockItemOrderUnitProviderContract.MIMI_SUB_TYPE + "." + "StockItemOrderUnits".toLowerCase();

        public static final String CONTENT_TYPE_STOCK_ITEM_UNITS = ContentResolver.CURSOR_DIR_BASE_TYPE + StockItemOrderUnit.MIMI_SUB_TYPE;

        public static final String CONTENT_TYPE_STOCK_ITEM_UNIT = ContentResolver.CURSOR_ITEM_BASE_TYPE + StockItemOrderUnit.MIMI_SUB_TYPE;

        /**
         * One array entry per column of the comma-separated list from DbHelper.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.StockItemOrderUnits.COLUMNS).split(",");


    }

}
