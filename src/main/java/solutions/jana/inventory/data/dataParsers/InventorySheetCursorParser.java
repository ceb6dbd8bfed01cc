/*
 * Builds an InventorySheet from the cursor's current row without moving the cursor. Several column
 * names differ from the model fields: InventoryID fills the sheet id and InventoryDescription
 * fills the sheet description. Every numeric column is read as a plain int or long with no null
 * check. A null cursor gives null.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.InventorySheet;

public class InventorySheetCursorParser extends CursorParser<InventorySheet> {
    @Override
    public synchronized solutions.jana.inventory.models.InventorySheet read(Cursor cursor) {
        Log.v("InventorySheet.read","Start");

        if(cursor == null){
            Log.v("InventorySheet.read","cursor is null");
            return null;
        }
        Log.v("Job.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("Job.read","moved to next successfully");

        solutions.jana.inventory.models.InventorySheet inventorySheet = new solutions.jana.inventory.models.InventorySheet();
        inventorySheet.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        // The sheet id is read as a long from the InventoryID column.
        inventorySheet.setInventorySheetID(cursor.getLong(cursor.getColumnIndex("InventoryID")));
        inventorySheet.setSheetDescription(cursor.getString(cursor.getColumnIndex("InventoryDescription")));
        inventorySheet.setPropertySymbol(cursor.getString(cursor.getColumnIndex("PropertySymbol")));
        inventorySheet.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
        inventorySheet.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        inventorySheet.setInventoryType(cursor.getString(cursor.getColumnIndex("InventoryType")));
        inventorySheet.setInventoryTypeID(cursor.getInt(cursor.getColumnIndex("InventoryTypeID")));
        inventorySheet.setInventoryPeriodID(cursor.getInt(cursor.getColumnIndex("InventoryPeriodID")));
        // StateID and InventoryState are both copied as stored, as an integer and as text.
        inventorySheet.setStateID(cursor.getInt(cursor.getColumnIndex("StateID")));
        inventorySheet.setAssignedToID(cursor.getInt(cursor.getColumnIndex("AssignedToID")));
        inventorySheet.setInventoryState(cursor.getString(cursor.getColumnIndex("InventoryState")));
        inventorySheet.setCreatedByID(cursor.getInt(cursor.getColumnIndex("CreatedByID")));
        // Downloaded is passed on as the stored integer. Unlike the "1" text tests in other
        // parsers, it is not turned into a boolean here.
        inventorySheet.setDownloaded(cursor.getInt(cursor.getColumnIndex("Downloaded")));

        Log.v("Job.read","job filled");
        Log.v("Job.read","done!");
        return inventorySheet;
    }
}
