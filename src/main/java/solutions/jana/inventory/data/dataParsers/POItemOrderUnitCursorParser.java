/*
 * Builds a POItemOrderUnit from the cursor's current row: ids, property code, barcode, captured
 * barcode, unit code, the POID, and a conversion factor that may be null. It reads in place
 * without moving the cursor, so callers position it first, usually through the base class helpers.
 * A null cursor gives null, and every column is looked up by name.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.POItemOrderUnit;

public class POItemOrderUnitCursorParser extends CursorParser<POItemOrderUnit> {
    @Override
    public synchronized POItemOrderUnit read(Cursor cursor) {

        Log.v("POItemUnit.read","Start");

        if(cursor == null){
            Log.v("POItemUnit.read","cursor is null");
            return null;
        }
        Log.v("poItemUnit.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("poItemUnit.read","moved to next successfully");
        int columnIndex;//used to get column index by name multiple times

        POItemOrderUnit poItemOrderUnit= new POItemOrderUnit();
        poItemOrderUnit.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        poItemOrderUnit.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        poItemOrderUnit.setItemID (cursor.getInt(cursor.getColumnIndex("ItemID")));
        poItemOrderUnit.setBarCode(cursor.getString(cursor.getColumnIndex("BarCode")));
        poItemOrderUnit.setUnitID (cursor.getInt(cursor.getColumnIndex("UnitID")));
        poItemOrderUnit.setUnitCode  (cursor.getString(cursor.getColumnIndex("UnitCode")));
        poItemOrderUnit.setCapturedBarCode (cursor.getString(cursor.getColumnIndex("CapturedBarCode")));
        // POID is read as a plain int with no null check.
        poItemOrderUnit.setPOID(cursor.getInt(cursor.getColumnIndex("POID")));

        // Asking getString first lets an SQL NULL ConversionFactor stay null instead of a number.
        // A stored 24 gives 24.0.
        columnIndex = cursor.getColumnIndex("ConversionFactor");
        if(cursor.getString(columnIndex) == null){
            poItemOrderUnit.setConversionFactor(null);
        }
        else {
            poItemOrderUnit.setConversionFactor(cursor.getDouble(columnIndex));
        }

        Log.v("poItemUnit.read","poItemUnit filled");
        Log.v("poItemUnit.read","done!");
        return poItemOrderUnit;
    }
}
