/*
 * Copies the current cursor row into a new StockItem, reading the item, category, type and
 * stock-unit columns and turning the FullyScanned text into a boolean. No numeric column gets a
 * NULL test, so every value comes straight from getInt or getString. A null cursor returns null
 * without touching anything.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import java.util.Objects;

import solutions.jana.inventory.models.StockItem;

public class StockItemCursorParser extends CursorParser<StockItem> {
    /**
     * The caller must already have moved the cursor onto a row, because this method never moves
     * it. Synchronized serialises calls on this one parser instance only.
     */
    @Override
    public synchronized StockItem read(Cursor cursor) {
        Log.v("StockItem.read", "Start");
        if(cursor == null) {
            Log.v("StockItem.read", "cursor is null");
            return null;
        }
        Log.v("StockItem.read", "isBeforeFirst="+ cursor.isBeforeFirst());

        Log.v("StockItem.read", "moved to next successfully");

        StockItem stockItem = new StockItem();
        stockItem.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        stockItem.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        stockItem.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
        stockItem.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
        stockItem.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
        stockItem.setPrimaryCategoryName(cursor.getString(cursor.getColumnIndex("PrimaryCategoryName")));
        stockItem.setPrimaryCategoryCode(cursor.getString(cursor.getColumnIndex("PrimaryCategoryCode")));
        // ParentCategoryID, StockItemTypeID and StockUnitID are read as plain ints, so none of
        // them can come back as null here.
        stockItem.setParentCategoryID(cursor.getInt(cursor.getColumnIndex("ParentCategoryID")));
        stockItem.setStockItemTypeID(cursor.getInt(cursor.getColumnIndex("StockItemTypeID")));
        stockItem.setStockUnitCode(cursor.getString(cursor.getColumnIndex("StockUnitCode")));
        // The flag is true only when the column's text is exactly "1". A NULL, "0" or any other
        // text leaves the item marked as not fully scanned.
        stockItem.setFullyScanned(Objects.equals(cursor.getString(cursor.getColumnIndex("FullyScanned")), "1"));
        stockItem.setStockUnitID(cursor.getInt(cursor.getColumnIndex("StockUnitID")));

        Log.v("StockItem.read", "done!");
        return stockItem;
    }

}
