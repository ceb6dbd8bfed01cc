/*
 * Gives the inventory-item-batch content provider its writes: inserts and deletes filtered by
 * property code together with inventory, item or record number, plus batched commits through
 * DataAdapter. Every filtered delete binds the property code as an argument and writes the numeric
 * IDs into the SQL text.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InventoryItemBatchProviderContract;
import solutions.jana.inventory.models.InventoryItemBatch;

public class InventoryItemBatchDataAdapter extends DataAdapter {
    /**
     * Static, so each new adapter replaces the reader that all users of this class see.
     */
    public static InvoiceDetailBatchDataReader reader;
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;
    private Context mContext;

    public InventoryItemBatchDataAdapter(Context context) {
        super(context);

        mContext = context;
        reader = new InvoiceDetailBatchDataReader(mContext);

    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> operationArrayList) {
        // The authority must match the inventory-item-batch provider's registration for applyBatch
        // to reach it.
        String inventoryItemBatchAuth = "solutions.jana.inventory.data.providers.inventoryItemBatchesProvider";
        return commitOperations(inventoryItemBatchAuth, operationArrayList, MAX_NUMBER_OF_BULK_ITEMS);

    }

    /**
     * Deletes every batch of one inventory for a property and returns the number of rows deleted.
     */
    public int DeleteInventoryItemBatchesByInventoryID(String propertyCode, Long inventoryID) {

        String selection = "PropertyCode =? and " +
                "InventoryID = " + inventoryID;
        String[] selectionArgs = new String[]{String.valueOf(propertyCode)};
        return this.resolver.delete(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI, selection, selectionArgs);

    }

    /**
     * Narrows the delete to one item within the inventory.
     */
    public int DeleteInventoryItemBatchesByItemID(String propertyCode, Long inventoryID, int itemID) {

        String selection = "PropertyCode =? and " +
                "InventoryID = " + inventoryID +
                " and ItemID =" + itemID
                ;
        String[] selectionArgs = new String[]{String.valueOf(propertyCode)};
        return this.resolver.delete(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI, selection, selectionArgs);

    }

    /**
     * Removes the batch with this RecordNumber in the inventory; the returned count shows how many
     * rows matched.
     */
    public int DeleteInventoryItemBatchByRecordNumber(String propertyCode, int inventoryID,
                                                      int batchRecordNumber) {

        String selection = "PropertyCode =? and " +
                "InventoryID = " + inventoryID +
                " and RecordNumber =" + batchRecordNumber
                ;
        String[] selectionArgs = new String[]{String.valueOf(propertyCode)};
        return this.resolver.delete(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI, selection, selectionArgs);

    }


    /**
     * Deletes by the local _ID, so the batch must have come from the local store.
     */
    public void deleteInventoryItemBatch(InventoryItemBatch inventoryItemBatch) {

        deleteItem(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI,
                inventoryItemBatch.get_ID().intValue());

    }

    /**
     * Returns the new row id parsed from the provider's insert URI.
     */
    public Integer addNewInventoryItemBatch(InventoryItemBatch inventoryItemBatch) {

        return addItem(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI, inventoryItemBatch).intValue();
    }

}
