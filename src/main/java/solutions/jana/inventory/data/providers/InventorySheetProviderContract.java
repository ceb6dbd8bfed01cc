/*
 * Defines the authority, URIs, MIME types, default sort and column projection that address rows of
 * the InventorySheets table. InventorySheetProvider registers its URI patterns from CONTENT_URI
 * and CONTENT_URI_BY_INVENTORY_SHEET_ID, and returns these MIME types from getType.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public final class InventorySheetProviderContract
{
    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.inventorySheetsProvider";

    public static final String MIMI_SUB_TYPE = "/vnd." +
            AUTHORITY;
    
    /**
     * A parameterised row filter, "_id = ? ", to pair with one selection argument holding the id.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";
    
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    //region inventorySheets_table
    public static final class InventorySheet
    {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(InventorySheetProviderContract.CONTENT_URI , "InventorySheets");

        /**
         * A sub-path that the provider extends with '/#' to filter sheets on the InventoryID
         * column.
         */
        public static final Uri CONTENT_URI_BY_INVENTORY_SHEET_ID = Uri.withAppendedPath(CONTENT_URI , "ByInventorySheetID");

        /**
         * Only the table-name literal is lowercased, giving "/vnd.<authority>.inventorysheets".
         */
        public static final String MIMI_SUB_TYPE = InventorySheetProviderContract.MIMI_SUB_TYPE + ".InventorySheets".toLowerCase();

        public static final String CONTENT_TYPE_INVENTORY_SHEETS = ContentResolver.CURSOR_DIR_BASE_TYPE + MIMI_SUB_TYPE;
        public static final String CONTENT_TYPE_INVENTORY_SHEET = ContentResolver.CURSOR_ITEM_BASE_TYPE + MIMI_SUB_TYPE;

        /**
         * Sorts by InventoryID in ascending order.
         */
        public static final String SORT_ORDER_DEFAULT = "InventoryID ASC";
        
        /**
         * One array entry per column of the InventorySheets schema, split from DbHelper's
         * comma-joined list.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.InventorySheets.COLUMNS).split(",");
    }
    //endregion
}
