/*
 * Queries inventory item batches from their content provider, filtered by property code and
 * inventory, and optionally by item and expiry date. It can return models, a summed physical
 * quantity or a count of matching rows. Each method closes its cursor in a finally block.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InventoryItemBatchProviderContract;
import solutions.jana.inventory.models.InventoryItemBatch;

public class InventoryItemBatchDataReader extends DataReader {
    public InventoryItemBatchDataReader(Context context) {
        super(context);
    }

    /**
     * Returns all batches of one inventory for a property, as parsed by
     * InventoryItemBatch.readAll.
     */
    public ArrayList<InventoryItemBatch> getInventoryItemBatches(String propertyCode, long inventoryID) {

        Cursor cursor = null;
        try {

            String where = "PropertyCode =? and " +
                    "InventoryID = " + inventoryID ;
            String[] whereArgs = new String[]{String.valueOf(propertyCode)};

            Uri uri = Uri.withAppendedPath(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI, "");

            cursor = this.resolver.query(uri, InventoryItemBatchProviderContract.InventoryItemBatch.PROJECTION_ALL,
                    where, whereArgs, null);

            return InventoryItemBatch.readAll(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }


    /**
     * Adds an ItemID filter to the inventory query.
     */
    public ArrayList<InventoryItemBatch> getInventoryItemBatchesByItemID(String propertyCode,
                                                                         long inventoryID,
                                                                         int iitemID) {

        Cursor cursor = null;
        try {

            String where = "PropertyCode =? and " +
                    "InventoryID = " + inventoryID +
                    " and ItemID = " + iitemID;
            String[] whereArgs = new String[]{String.valueOf(propertyCode)};

            Uri uri = Uri.withAppendedPath(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI, "");

            cursor = this.resolver.query(uri, InventoryItemBatchProviderContract.InventoryItemBatch.PROJECTION_ALL,
                    where, whereArgs, null);

            return InventoryItemBatch.readAll(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * The provider computes SUM(PhysicalQuantity) under the alias Qty. qty starts at 0.0 and keeps
     * that value if the cursor has no first row.
     */
    public Double getBatchQtySummation(String propertyCode,
                                                                         long inventoryID,
                                                                         int iitemID) {

        Double qty = 0.0;
        Cursor cursor = null;
        try {

            String where = "PropertyCode =? and " +
                    "InventoryID = " + inventoryID +
                    " and ItemID = " + iitemID;
            String[] whereArgs = new String[]{String.valueOf(propertyCode)};

            Uri uri = Uri.withAppendedPath(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI, "");

            String[] projection = new String[]{"SUM(PhysicalQuantity) as Qty"};

            cursor = this.resolver.query(uri, projection,
                    where, whereArgs, null);

            if (cursor.moveToFirst()) {
                qty = cursor.getDouble(cursor.getColumnIndex("Qty"));
            }

            return qty;
        } finally {
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Counts the batches of one item whose ExpiryDate text equals the given value exactly. It
     * fetches all columns and uses the cursor's row count.
     */
    public Integer getInventoryItemBatchesCountByDate(String propertyCode,
                                                                         long inventoryID,
                                                                         Integer itemID, String ExpiryDate) {
        Integer count ;
        Cursor cursor = null;
        try {

            String where = "PropertyCode =? and " +
                    "InventoryID = " + inventoryID +
                    " and ItemID = " + itemID +
                    " and ExpiryDate=?" ;
            // Both the property code and the date are bound, in the order their placeholders
            // appear.
            String[] whereArgs = new String[]{String.valueOf(propertyCode), String.valueOf(ExpiryDate)};

            Uri uri = Uri.withAppendedPath(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI, "");

            cursor = this.resolver.query(uri, InventoryItemBatchProviderContract.InventoryItemBatch.PROJECTION_ALL,
                    where, whereArgs, null);

            count =  cursor.getCount();
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
        return count;

    }
}
