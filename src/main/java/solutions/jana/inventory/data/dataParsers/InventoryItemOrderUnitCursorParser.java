/*
 * Builds an InventoryItemOrderUnit from the cursor's current row, filling its ids, property code,
 * barcode, captured barcode, unit code, inventory id and a conversion factor that may be null. The
 * cursor is not moved, so it must already sit on a row, normally through the base class helpers. A
 * null cursor gives null instead of an object.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.InventoryItemOrderUnit;

public class InventoryItemOrderUnitCursorParser extends CursorParser<InventoryItemOrderUnit> {
    @Override
    public synchronized InventoryItemOrderUnit read(Cursor cursor) {

        Log.v("InventoryItemUnit.read","Start");

        if(cursor == null){
            Log.v("InventoryItemUnit.read","cursor is null");
            return null;
        }
        Log.v("InventoryItemUnit.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("InventoryItemUnit.read","moved to next successfully");
        int columnIndex;//used to get column index by name multiple times

        InventoryItemOrderUnit inventoryItemUnit = new InventoryItemOrderUnit();
        // Columns are fetched by name, and getColumnIndex returns -1 for a name the query did not
        // select.
        inventoryItemUnit.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        inventoryItemUnit.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        inventoryItemUnit.setItemID (cursor.getInt(cursor.getColumnIndex("ItemID")));
        inventoryItemUnit.setBarCode(cursor.getString(cursor.getColumnIndex("BarCode")));
        inventoryItemUnit.setUnitID (cursor.getInt(cursor.getColumnIndex("UnitID")));
        inventoryItemUnit.setUnitCode  (cursor.getString(cursor.getColumnIndex("UnitCode")));
        inventoryItemUnit.setCapturedBarCode (cursor.getString(cursor.getColumnIndex("CapturedBarCode")));
        inventoryItemUnit.setInventoryID(cursor.getInt(cursor.getColumnIndex("InventoryID")));

        // The text check first lets an SQL NULL ConversionFactor stay null rather than turning
        // into whatever getDouble gives for NULL. A stored 12 becomes 12.0.
        columnIndex = cursor.getColumnIndex("ConversionFactor");
        if(cursor.getString(columnIndex) == null){
            inventoryItemUnit.setConversionFactor(null);
        }
        else {
            inventoryItemUnit.setConversionFactor(cursor.getDouble(columnIndex));
        }

        Log.v("InventoryItemUnit.read","InventoryItemUnit filled");

        Log.v("InventoryItemUnit.read","done!");
        return inventoryItemUnit;
    }
}
