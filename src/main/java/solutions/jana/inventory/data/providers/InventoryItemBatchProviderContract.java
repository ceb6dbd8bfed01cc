/*
 * Defines the constants that clients and a provider use to address inventory item batch rows: the
 * authority, the base and table URIs with by-item and by-inventory sub-paths, the directory and
 * single-row MIME types, a default sort and the full column projection. Each nested URI extends
 * the one before it, so changing an outer segment moves every inner path with it.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class InventoryItemBatchProviderContract
{
    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.inventoryItemBatchesProvider";

    public static final String MIMI_SUB_TYPE = "/vnd." +
            AUTHORITY;
    
    /**
     * A parameterised row filter, "_id = ? ", to pair with one selection argument holding the id.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";
    
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    //region inventoryItemBatches_table
    public static final class InventoryItemBatch
    {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(InventoryItemBatchProviderContract.CONTENT_URI , "InventoryItemBatches");

        /**
         * Two sub-paths under the table URI, one for lookups by item and one for lookups by
         * inventory.
         */
        public static final Uri CONTENT_URI_BY_ITEM_ID = Uri.withAppendedPath(CONTENT_URI , "ByItemID");
        public static final Uri CONTENT_URI_BY_INVENTORY_ID = Uri.withAppendedPath(CONTENT_URI , "ByInventoryID");

        /**
         * toLowerCase binds before +, so only the table-name literal is lowercased and the
         * authority keeps its case, giving "/vnd.<authority>.inventoryitembatches".
         */
        public static final String MIMI_SUB_TYPE = InventoryItemBatchProviderContract.MIMI_SUB_TYPE + ".InventoryItemBatches".toLowerCase();

        public static final String CONTENT_TYPE_INVENTORY_ITEM_BATCHES = ContentResolver.CURSOR_DIR_BASE_TYPE + MIMI_SUB_TYPE;
        public static final String CONTENT_TYPE_INVENTORY_ITEM_BATCH = ContentResolver.CURSOR_ITEM_BASE_TYPE + MIMI_SUB_TYPE;

        /**
         * Sorts by expiry date, earliest first.
         */
        public static final String SORT_ORDER_DEFAULT = "ExpiryDate ASC";

        /**
         * Splits the comma-joined column list from DbHelper into one array entry per column of the
         * InventoryItemBatches schema.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.InventoryItemBatches.COLUMNS).split(",");
    }
    //endregion
}
