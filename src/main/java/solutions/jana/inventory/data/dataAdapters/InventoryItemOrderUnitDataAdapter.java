/*
 * Gives the inventory-item-order-unit content provider its writes: chunked bulk inserts, single
 * inserts, deleting everything, deleting one sheet's rows, and batched commits through
 * DataAdapter. It also creates the reader for the same table and keeps it in a static field.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InventoryItemOrderUnitProviderContract;
import solutions.jana.inventory.models.InventoryItemOrderUnit;
import solutions.jana.inventory.models.InventorySheet;

public class InventoryItemOrderUnitDataAdapter extends DataAdapter {


    private static final String TAG = "InventoryItemOrderUnit";
    /**
     * Static, so constructing another adapter replaces the reader for every user of this class.
     */
    public static InventoryItemOrderUnitDataReader reader;
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;
    int result = 0;
    private Context mContext;


    public InventoryItemOrderUnitDataAdapter(Context context) {
        super(context);
        mContext = context;
        reader = new InventoryItemOrderUnitDataReader(mContext);

    }

    /**
     * Inserts in chunks of up to 250 rows and returns the reported insert total; a failed chunk is
     * logged and skipped.
     */
    public int addInventoryItemOrderUnits(ArrayList<InventoryItemOrderUnit> inventoryItemOrderUnitArrayList) {
        return addBulkItems(InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI,
                inventoryItemOrderUnitArrayList, MAX_NUMBER_OF_BULK_ITEMS);
    }

    /**
     * The int row id from the insert URI is widened to long.
     */
    public long addNewInventoryItemOrderUnit(InventoryItemOrderUnit inventoryItemOrderUnit) {
        return addItem(InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI,
                inventoryItemOrderUnit).intValue();

    }

    /**
     * commit current content provider operations on inventoryItemOrderUnit bulk items
     *
     * @param operations operations to commit
     * @return total affected records after commit
     */
    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> operations) {
        // The authority must match the order-unit provider's registration for applyBatch to reach
        // it.
        String inventoryItemOrderUnitAuth = "solutions.jana.inventory.data.providers.inventoryItemOrderUnitProvider";
        return commitOperations(inventoryItemOrderUnitAuth, operations, MAX_NUMBER_OF_BULK_ITEMS);
    }

    /**
     * Deletes with no selection, so every order-unit row goes, and the deleted count is returned.
     */
    public int deleteAllInventoryItemOrderUnits() {
        return deleteAllItems(InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI);
    }

    public void deleteItems(InventorySheet sheet) {
        Uri uri = Uri.withAppendedPath(InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI, "");

        // Rows are matched by the sheet's ID as InventoryID, written inline, and by its property
        // code, which is bound.
        this.resolver.delete(uri, "InventoryID=" + sheet.getInventorySheetID() +
                " and PropertyCode=?", new String[]{String.valueOf(sheet.getPropertyCode())});

    }
}
