/*
 * Builds an InventoryItemBatch from the cursor's current row, filling its ids, property code,
 * expiry date as stored text, inventory id as a long, and a physical quantity that may be null. It
 * never moves the cursor, so callers use the base class helpers or position the cursor first. A
 * null cursor gives null.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.InventoryItemBatch;

public class InventoryItemBatchCursorParser extends CursorParser<InventoryItemBatch> {
    @Override
    public synchronized InventoryItemBatch read(Cursor cursor) {

        Log.v("InventoryItemBatch.read","Start");

        if(cursor == null){
            Log.v("InventoryItemBatch.read","cursor is null");
            return null;
        }
        Log.v("InventoryItemBatch.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("InventoryItemBatch.read","moved to next successfully");
        int columnIndex;//used to get column index by name multiple times

        InventoryItemBatch inventoryItemBatch = new InventoryItemBatch();
        inventoryItemBatch.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        inventoryItemBatch.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        inventoryItemBatch.setExpiryDate(cursor.getString(cursor.getColumnIndex("ExpiryDate")));
        inventoryItemBatch.setInventoryID(cursor.getLong(cursor.getColumnIndex("InventoryID")));
        inventoryItemBatch.setRecordID(cursor.getInt(cursor.getColumnIndex("RecordID")));
        inventoryItemBatch.setItemID (cursor.getInt(cursor.getColumnIndex("ItemID")));
        inventoryItemBatch.setStoreID(cursor.getInt(cursor.getColumnIndex("StoreID")));

        // getString returns null for an SQL NULL, so checking it first keeps an empty quantity as
        // null instead of a number. What getDouble returns for NULL is left to the cursor
        // implementation. A stored 4.5 becomes 4.5.
        columnIndex = cursor.getColumnIndex("PhysicalQuantity");
        if(cursor.getString(columnIndex) == null){
            inventoryItemBatch.setPhysicalQuantity(null);
        }
        else {
            inventoryItemBatch.setPhysicalQuantity(cursor.getDouble(columnIndex));
        }

        Log.v("InventoryItemBatch.read","InventoryItemBatch filled");

        Log.v("InventoryItemBatch.read","done!");
        return inventoryItemBatch;
    }
}
