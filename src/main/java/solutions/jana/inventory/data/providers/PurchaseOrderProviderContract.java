/*
 * Public names for reaching the PurchaseOrders table: authority, three URIs, MIME types, two sort
 * orders and the full projection. PurchaseOrderProvider registers its patterns and answers getType
 * from these.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class PurchaseOrderProviderContract {

    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.purchaseOrdersProvider";
    /**
     * Vendor MIME subtype prefix, "/vnd." plus the authority.
     */
    public static final String MIMI_SUB_TYPE = "/vnd." + PurchaseOrderProviderContract.AUTHORITY;
    /**
     * Placeholder form on "_id", paired with selectionArgs.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class PurchaseOrder {

        public static final String SORT_ORDER_DEFAULT = "POID" + " ASC";
        /**
         * Alternative order on a VendorName column.
         */
        public static final String SORT_ORDER_VENDOR_NAME = "VendorName" + " ASC";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                PurchaseOrderProviderContract.CONTENT_URI, "PurchaseOrders");

        /**
         * Path "/PurchaseOrders/ByPOID", followed by a numeric POID.
         */
        public static final Uri CONTENT_URI_BY_PO_ID =
                Uri.withAppendedPath(PurchaseOrder.CONTENT_URI, "ByPOID");

        /**
         * Built from the root with a two-segment path, giving "/PurchaseOrders/Vendors", the same
         * path as appending "Vendors" to PurchaseOrder.CONTENT_URI.
         */
        public static final Uri CONTENT_URI_BY_VENDOR_ID =
                Uri.withAppendedPath(PurchaseOrderProviderContract.CONTENT_URI, "PurchaseOrders/Vendors");

        /**
         * Gives "/vnd.<authority>.purchaseorders" for both content types.
         */
        public static final String MIMI_SUB_TYPE =
                PurchaseOrderProviderContract.MIMI_SUB_TYPE + "." + "PurchaseOrders".toLowerCase();

        public static final String CONTENT_TYPE_PURCHASE_ORDERS = ContentResolver.CURSOR_DIR_BASE_TYPE + PurchaseOrder.MIMI_SUB_TYPE;

        public static final String CONTENT_TYPE_PURCHASE_ORDER = ContentResolver.CURSOR_ITEM_BASE_TYPE + PurchaseOrder.MIMI_SUB_TYPE;

        /**
         * One array entry per column of the comma-separated list from DbHelper.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.PurchaseOrders.COLUMNS).split(",");


    }

}
