/*
 * Builds an InventorySheetItem from the cursor's current row: ids, the sheet id from the
 * InventoryID column, the item and category names, codes, an expiry date flag, a quantity that may
 * be null, and the stock unit code. The cursor is not moved, so callers position it first, usually
 * through the base class helpers. A null cursor gives null.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import java.util.Objects;

import solutions.jana.inventory.models.InventorySheetItem;

public class InventorySheetItemCursorParser extends CursorParser<InventorySheetItem> {
    @Override
    public synchronized InventorySheetItem read(Cursor cursor) {

        Log.v("SheetAsset.read","Start");

        if(cursor == null){
            Log.v("SheetAsset.read","cursor is null");
            return null;
        }
        Log.v("SheetAsset.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("SheetAsset.read","moved to next successfully");
        int columnIndex;//used to get column index by name multiple times

        InventorySheetItem inventorySheetItem= new InventorySheetItem();
        inventorySheetItem.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        inventorySheetItem.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
        // The sheet id is taken from the InventoryID column as a long.
        inventorySheetItem.setInventorySheetID(cursor.getLong(cursor.getColumnIndex("InventoryID")));
        inventorySheetItem.setStoreID(cursor.getInt(cursor.getColumnIndex("StoreID")));
        inventorySheetItem.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        inventorySheetItem.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
        inventorySheetItem.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
        inventorySheetItem.setItemNameAlternate(cursor.getString(cursor.getColumnIndex("ItemNameAlternate")));
        inventorySheetItem.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
        // The flag is true only when the column's text is exactly "1". Objects.equals handles a
        // null, so NULL, "0" or any other text gives false.
        inventorySheetItem.setUseExpiryDate( Objects.equals(cursor.getString(cursor.getColumnIndex("UseExpiryDate")), "1"));

        // Checking getString first keeps a NULL quantity as null, separate from a counted 0.0. A
        // stored 3 gives 3.0.
        columnIndex = cursor.getColumnIndex("PhysicalQuantity");
        if(cursor.getString(columnIndex) == null){
            inventorySheetItem.setPhysicalQuantity(null);
        }
        else {
            inventorySheetItem.setPhysicalQuantity(cursor.getDouble(columnIndex));
        }

        inventorySheetItem.setStockUnitCode(cursor.getString(cursor.getColumnIndex("StockUnitCode")));

        Log.v("SheetAsset.read","SheetAsset filled");

        Log.v("SheetAsset.read","done!");
        return inventorySheetItem;
    }
}
