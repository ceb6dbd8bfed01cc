/*
 * Fills a new StockItemOrderUnit from the cursor's current row: ids and unit and barcode text are
 * copied directly, and the conversion factor is the one value allowed to stay null. A null cursor
 * returns null. The cursor is not moved, so the caller chooses the row.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.StockItemOrderUnit;

public class StockItemOrderUnitCursorParser extends CursorParser<StockItemOrderUnit> {
    /**
     * Every column read below must be present in the cursor, and calls on the same parser instance
     * are serialised.
     */
    @Override
    public synchronized StockItemOrderUnit read(Cursor cursor) {
        Log.v("StockItemOrderUnit.read", "Start");
        if(cursor == null) {
            Log.v("StockItemOrderUnit.read", "cursor is null");
            return null;
        }
        Log.v("StockItemOrderUnit.read", "isBeforeFirst="+ cursor.isBeforeFirst());

        Log.v("StockItemOrderUnit.read", "moved to next successfully");

        StockItemOrderUnit stockItemOrderUnit = new StockItemOrderUnit();
        stockItemOrderUnit.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        stockItemOrderUnit.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        stockItemOrderUnit.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
        // BarCode and CapturedBarCode are separate columns read into separate fields, with no NULL
        // test on either.
        stockItemOrderUnit.setBarCode(cursor.getString(cursor.getColumnIndex("BarCode")));
        stockItemOrderUnit.setUnitID(cursor.getInt(cursor.getColumnIndex("UnitID")));
        stockItemOrderUnit.setUnitCode(cursor.getString(cursor.getColumnIndex("UnitCode")));
        stockItemOrderUnit.setCapturedBarCode(cursor.getString(cursor.getColumnIndex("CapturedBarCode")));
        // Checking getString first stops a NULL factor from becoming 0, which would otherwise look
        // like a real factor of zero. A stored 12 becomes 12.0, while NULL becomes null.
        int index = cursor.getColumnIndex("ConversionFactor");
        if (cursor.getString(index) == null) {
            stockItemOrderUnit.setConversionFactor(null);
        } else {
            stockItemOrderUnit.setConversionFactor(cursor.getDouble(index));
        }

        Log.v("StockItemOrderUnit.read", "StockItemOrderUnit filled");

        Log.v("StockItemOrderUnit.read", "done!");
        return stockItemOrderUnit;
    }

}
