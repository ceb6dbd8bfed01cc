/*
 * Writes purchase orders through the content resolver: bulk inserts, single inserts, updates by
 * row id, full clears, and a delete that removes an order's items before the order itself. Bulk
 * inserts and batched operations pass a limit of 250 to the inherited helpers, and batches go to
 * the purchase-orders provider authority. Constructing an adapter also replaces the shared static
 * reader, which other code can use to query the same data.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.data.providers.PurchaseOrderItemProviderContract;
import solutions.jana.inventory.data.providers.PurchaseOrderProviderContract;
import solutions.jana.inventory.models.PurchaseOrder;
import solutions.jana.inventory.models.PurchaseOrderItem;

public class PurchaseOrderDataAdapter extends DataAdapter {
    private static final String TAG = "PurchaseOrderFactory";
    /**
     * Upper bound handed to the inherited bulk insert and batch commit helpers.
     */
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;

    /**
     * Static, so each new adapter replaces the reader that every caller sees through this field.
     */
    public static PurchaseOrderDataReader reader;
    private Context mContext;

    public PurchaseOrderDataAdapter(Context context) {
        super(context);

        mContext = context;

        reader = new PurchaseOrderDataReader(mContext);
    }

    public int addPurchaseOrders(ArrayList<PurchaseOrder> aPurchaseOrders) {
        return addBulkItems(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, aPurchaseOrders, MAX_NUMBER_OF_BULK_ITEMS);
    }

    public int deleteAllPurchaseOrders() {
        return deleteAllItems(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI);
    }

    public long addNewPurchaseOrder(PurchaseOrder purchaseOrder) {
        return addItem(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, purchaseOrder).intValue();
    }

    /**
     * Removes an order and all its items. The order is first looked up again by POID and property
     * code, so only the stored row's _ID is used; if no stored order matches, nothing is deleted.
     * Each item is deleted by its own _ID, one call per item, and the order row only afterwards.
     */
    public void deletePO(PurchaseOrder purchaseOrder) {
        PurchaseOrderItemDataReader itemReader = new PurchaseOrderItemDataReader(mContext);
        // This local reader shadows the static field, so the lookup does not depend on which
        // adapter last set that field.
        PurchaseOrderDataReader reader = new PurchaseOrderDataReader(mContext);

        PurchaseOrder retPO = reader.getPurchaseOrderByPOID(purchaseOrder.getPOID(), purchaseOrder.getPropertyCode());
        if (retPO == null)
            return;

        ArrayList<PurchaseOrderItem> items = itemReader.getPurchaseOrderItemsByPOID(retPO.getPOID(), retPO.getPropertyCode());
        for (PurchaseOrderItem itm : items) {
            deleteItem(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, itm.get_ID().intValue());
        }

        deleteItem(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, retPO.get_ID().intValue());
    }

    /**
     * Writes every field of the given order over the row addressed by its _ID appended to the
     * content URI, and returns the resolver's count of updated rows, or 0 for a null order. The
     * ParseException comes from building the content values.
     */
    public int updatePO(PurchaseOrder pOrder) throws ParseException {
        if (pOrder == null)
            return 0;

        ContentValues values = pOrder.getContentValues();
        Uri uri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, pOrder.get_ID().toString());

        return resolver.update(uri, values, null, null);
    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> operations) {
        // Sends the batch to the purchase-orders provider authority with the same 250 limit.
        return commitOperations("solutions.jana.inventory.data.providers.purchaseOrdersProvider", operations, MAX_NUMBER_OF_BULK_ITEMS);
    }
}
