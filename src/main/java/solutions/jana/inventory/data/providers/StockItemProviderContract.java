/*
 * Holds the constants that clients and StockItemProvider share for stock items: the authority, the
 * content URIs built from it, the MIME types, the default sort order and the full projection.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class StockItemProviderContract {
    /**
     * Selection with a placeholder, so the row id is passed as a selection argument.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";
    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.stockItemsProvider";
    public static final String MIMI_SUB_TYPE="/vnd."+AUTHORITY;

    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY);

    public static final class StockItem {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(StockItemProviderContract.CONTENT_URI,"StockItems");

        public static final Uri CONTENT_URI_BY_ITEM_ID = Uri.withAppendedPath(CONTENT_URI,"ByItemID");

        public static final String SORT_ORDER_DEFAULT = "ItemCode ASC";


        /**
         * Shadows the outer MIMI_SUB_TYPE, appending ".stockitems".
         */
        public static final String MIMI_SUB_TYPE= "/vnd."+AUTHORITY+"."+"StockItems".toLowerCase();
        /**
         * Gives vnd.android.cursor.dir/vnd.<AUTHORITY>.stockitems for the collection, and the item
         * prefix for a single row.
         */
        public static final String CONTENT_TYPE_STOCK_ITEMS = ContentResolver.CURSOR_DIR_BASE_TYPE + MIMI_SUB_TYPE;
        public static final String CONTENT_TYPE_STOCK_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + MIMI_SUB_TYPE;

        /**
         * Splits the comma-joined column list from DbHelper into an array usable as a query
         * projection.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.StockItems.COLUMNS).split(",");
    }
}
