/*
 * Writes purchase order items through the content resolver: bulk and single inserts, full clears,
 * batched operations sent to the items provider authority, and updates of one item row addressed
 * by its _ID. The receiving-quantity update reads the current item through the shared static
 * reader, changes one field and writes every field back. Constructing an adapter replaces that
 * static reader.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.data.providers.PurchaseOrderItemProviderContract;
import solutions.jana.inventory.models.PurchaseOrderItem;

public class PurchaseOrderItemDataAdapter extends DataAdapter {
    private static final String TAG = "PurchaseOrderItemFactory";
    /**
     * Upper bound passed to the inherited bulk insert and batch commit helpers.
     */
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;

    /**
     * Static and replaced by each constructor. The update methods that take an item id read
     * through this field, so at least one adapter must have been constructed before they run.
     */
    public static PurchaseOrderItemDataReader reader;
    private Context mContext;

    public PurchaseOrderItemDataAdapter(Context context) {
        super(context);

        mContext = context;
        reader = new PurchaseOrderItemDataReader(mContext);
    }

    /**
     * Returns the count reported by the inherited bulk insert, which receives the 250 limit.
     */
    public int addPurchaseOrderItems(ArrayList<PurchaseOrderItem> pOrderItems) {
        int insertCount = 0;
        insertCount = addBulkItems(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, pOrderItems, MAX_NUMBER_OF_BULK_ITEMS);
        return insertCount;
    }

    /**
     * Clears the whole items table through the inherited helper and returns its count.
     */
    public int deleteAllPurchaseOrderItems() {
        return deleteAllItems(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI);
    }

    public long addNewPurchaseOrderItem(PurchaseOrderItem pOrderItem) {
        return addItem(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, pOrderItem).intValue();
    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> operations) {
        // Targets the purchase-order-items provider authority with the 250 limit.
        return commitOperations("solutions.jana.inventory.data.providers.purchaseOrderItemsProvider", operations, MAX_NUMBER_OF_BULK_ITEMS);
    }

    /**
     * Loads the item by its _ID, sets only the receiving quantity and writes the whole row back.
     * Returns the number of updated rows, or 0 when no item has that id.
     */
    public int updateItemRecQty(long aPOItemID, Double aReceivingQuantity) throws ParseException {
        PurchaseOrderItem poItem = reader.getPOItem(aPOItemID);

        if (poItem == null)
            return 0;

        poItem.setReceivingQuantity(aReceivingQuantity);

        ContentValues values = poItem.getContentValues();
        Uri uri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, poItem.get_ID().toString());

        return resolver.update(uri, values, null, null);
    }

    /**
     * Writes every field of the given item over the row with its _ID; a null item returns 0
     * without touching the resolver.
     */
    public int updatePOItem(PurchaseOrderItem pOItem) throws ParseException {
        if (pOItem == null)
            return 0;

        ContentValues values = pOItem.getContentValues();
        Uri uri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, pOItem.get_ID().toString());

        return resolver.update(uri, values, null, null);
    }

    public int updateItemPrice(long aPOItemID, Double aPrice) throws ParseException {
        PurchaseOrderItem poItem = reader.getPOItem(aPOItemID);

        if (poItem == null)
            return 0;

        ContentValues values = poItem.getContentValues();
        Uri uri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, poItem.get_ID().toString());

        return resolver.update(uri, values, null, null);
    }
}
