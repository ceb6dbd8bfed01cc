/*
 * Defines the authority, URIs, MIME types, default sort and column projection that address rows of
 * the InventoryItemOrderUnits table. InventoryItemOrderUnitProvider registers its URI patterns
 * from these URIs and returns these MIME types from getType.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class InventoryItemOrderUnitProviderContract
{
    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.inventoryItemOrderUnitProvider";

    public static final String MIMI_SUB_TYPE = "/vnd." +
            AUTHORITY;
    
    /**
     * A parameterised row filter, "_id = ? ", to pair with one selection argument holding the id.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";
    
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    //region inventoryItemUnits_table
    public static final class InventoryItemOrderUnit
    {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(InventoryItemOrderUnitProviderContract.CONTENT_URI , "InventoryItemOrderUnits");

        /**
         * A sub-path that InventoryItemOrderUnitProvider extends with a numeric UnitID to select
         * rows by unit.
         */
        public static final Uri CONTENT_URI_BY_UNIT_ID = Uri.withAppendedPath(InventoryItemOrderUnit.CONTENT_URI, "ByUnitID");

        /**
         * Only the table-name literal is lowercased, because the method call binds before +,
         * giving "/vnd.<authority>.inventoryitemorderunits".
         */
        public static final String MIMI_SUB_TYPE = InventoryItemOrderUnitProviderContract.MIMI_SUB_TYPE + ".InventoryItemOrderUnits".toLowerCase();

        public static final String CONTENT_TYPE_STOCK_ITEM_UNITS = ContentResolver.CURSOR_DIR_BASE_TYPE + MIMI_SUB_TYPE;
        public static final String CONTENT_TYPE_STOCK_ITEM_UNIT = ContentResolver.CURSOR_ITEM_BASE_TYPE + MIMI_SUB_TYPE;

        /**
         * Sorts by UnitCode in ascending order.
         */
        public static final String SORT_ORDER_DEFAULT = "UnitCode ASC";

        /**
         * One array entry per column of the InventoryItemOrderUnits schema, split from DbHelper's
         * comma-joined list.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.InventoryItemOrderUnits.COLUMNS).split(",");
    }
    //endregion
}
