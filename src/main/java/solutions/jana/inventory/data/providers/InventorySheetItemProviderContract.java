/*
 * Gathers the authority, URIs, MIME types, sort order and projection for rows of the
 * InventorySheetItems table. InventorySheetItemProvider registers its four URI patterns from
 * CONTENT_URI and the two sub-path URIs here, and returns the MIME types from getType. The class
 * is final and holds only static constants.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public final class InventorySheetItemProviderContract
{
    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.inventorySheetAssetsProvider";

    public static final String MIMI_SUB_TYPE = "/vnd." +
            AUTHORITY;
    
    /**
     * A parameterised row filter, "_id = ? ", to pair with one selection argument holding the id.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";
    
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    //region inventorySheetAssets_table
    public static final class InventorySheetAsset
    {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(InventorySheetItemProviderContract.CONTENT_URI , "InventorySheetItems");

        /**
         * Sub-paths that the provider extends with '/#'. ByAssetID filters on ItemID and
         * ByInventorySheetID filters on InventoryID.
         */
        public static final Uri CONTENT_URI_BY_ASSET_ID = Uri.withAppendedPath(CONTENT_URI , "ByAssetID");
        public static final Uri CONTENT_URI_BY_INVENTORY_SHEET_ID = Uri.withAppendedPath(CONTENT_URI , "ByInventorySheetID");

        /**
         * Only the table-name literal is lowercased, giving
         * "/vnd.<authority>.inventorysheetitems".
         */
        public static final String MIMI_SUB_TYPE = InventorySheetItemProviderContract.MIMI_SUB_TYPE + ".InventorySheetItems".toLowerCase();

        public static final String CONTENT_TYPE_INVENTORY_SHEET_ASSETS = ContentResolver.CURSOR_DIR_BASE_TYPE + MIMI_SUB_TYPE;
        public static final String CONTENT_TYPE_INVENTORY_SHEET_ASSET = ContentResolver.CURSOR_ITEM_BASE_TYPE + MIMI_SUB_TYPE;

        /**
         * Sorts by ItemCode in ascending order.
         */
        public static final String SORT_ORDER_DEFAULT = "ItemCode ASC";
        
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.InventorySheetItems.COLUMNS).split(",");
    }
    //endregion
}
