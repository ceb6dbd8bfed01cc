/*
 * Public names for reaching the PurchaseOrderItems table: authority, URIs, MIME types, two sort
 * orders and the full projection. PurchaseOrderItemProvider takes its registered paths and getType
 * answers from here.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class PurchaseOrderItemProviderContract {

    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.purchaseOrderItemsProvider";
    /**
     * Vendor MIME subtype prefix, "/vnd." plus the authority.
     */
    public static final String MIMI_SUB_TYPE = "/vnd." + PurchaseOrderItemProviderContract.AUTHORITY;
    /**
     * Placeholder form on "_id", meant to be paired with selectionArgs.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class PurchaseOrderItem {

        public static final String SORT_ORDER_DEFAULT = "ItemID" + " ASC";
        /**
         * Alternative sort key for callers that want items ordered by POID.
         */
        public static final String SORT_ORDER_BY_POID = "POID" + " ASC";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                PurchaseOrderItemProviderContract.CONTENT_URI, "PurchaseOrderItems");

        /**
         * Path "/PurchaseOrderItems/ByItemID", followed by a numeric ItemID.
         */
        public static final Uri CONTENT_URI_BY_ITEM_ID =
                Uri.withAppendedPath(PurchaseOrderItem.CONTENT_URI, "ByItemID");

        /**
         * Gives "/vnd.<authority>.purchaseorderitems", shared by both content types.
         */
        public static final String MIMI_SUB_TYPE =
                PurchaseOrderItemProviderContract.MIMI_SUB_TYPE + "." + "PurchaseOrderItems".toLowerCase();

        public static final String CONTENT_TYPE_PURCHASE_ORDER_ITEMS = ContentResolver.CURSOR_DIR_BASE_TYPE + PurchaseOrderItem.MIMI_SUB_TYPE;

        public static final String CONTENT_TYPE_PURCHASE_ORDER_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE + PurchaseOrderItem.MIMI_SUB_TYPE;

        /**
         * One array entry per column of the comma-separated list from DbHelper.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.PurchaseOrderItems.COLUMNS).split(",");


    }

}
