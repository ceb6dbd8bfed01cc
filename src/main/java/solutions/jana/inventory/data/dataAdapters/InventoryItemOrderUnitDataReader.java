/*
 * Reads item order unit rows through a content provider query and turns them into model objects.
 * Each query method builds a selection string, queries the table URI with the full projection,
 * hands the cursor to the model's read or readAll, and closes the cursor. Filters combine property
 * code and inventory ID with either a captured barcode or an item ID.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InventoryItemOrderUnitProviderContract;
import solutions.jana.inventory.models.InventoryItemOrderUnit;

/**
 * <h3>Data Reader class for all Item Order Units</h3>
 * Used to read & select data from DB
 */

public class InventoryItemOrderUnitDataReader extends DataReader {


    /**
     * The resolver used by every query here is inherited from DataReader, not set in this class.
     */
    public InventoryItemOrderUnitDataReader(Context context) {
        super(context);

    }


    /**
     * Collect data from db into array list
     */

    public ArrayList<InventoryItemOrderUnit> getArrayList() {
        // Reads every row with no selection, pulling one object per read call and stopping at the
        // first null.
        ArrayList<InventoryItemOrderUnit> mList = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI, "");
        Cursor mCursor = resolver.query(uri, InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.PROJECTION_ALL, null, null, null);
        InventoryItemOrderUnit mInventoryItemOrderUnit;
        // Each read call yields one object. The loop therefore needs read to return null once the
        // cursor has no more rows.
        mInventoryItemOrderUnit = InventoryItemOrderUnit.read(mCursor);
        while (mInventoryItemOrderUnit != null) {
            mList.add(mInventoryItemOrderUnit);
            mInventoryItemOrderUnit = InventoryItemOrderUnit.read(mCursor);
        }
        // There is no try/finally here, so the close only runs when reading finishes normally.
        if (mCursor != null) mCursor.close();
        return mList;
    }

    /**
     * Returns null at once for a null barcode. String values are escaped with sqlEscapeString, so
     * the barcode A'B becomes 'A''B'. A null PropertyCode turns into the text null through
     * String.valueOf and is compared as a string, not as SQL NULL. InventoryID is appended
     * unquoted.
     */
    public InventoryItemOrderUnit getInventoryItemOrderUnitByBarcode(String barCode, String PropertyCode, Long InventoryID) {
        if (barCode == null) return null;
        Cursor mCursor = null;
        try {
            String mSelection =
                    "CapturedBarCode=" + DatabaseUtils.sqlEscapeString(barCode) +
                    " and PropertyCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode)) +
                    " and InventoryID=" + InventoryID;

            Uri uri = Uri.withAppendedPath(InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI, "");
            mCursor = resolver.query(uri, InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.PROJECTION_ALL, mSelection, null, null);
            InventoryItemOrderUnit mInventoryItemOrderUnit;
            // read builds only the first matching row; any further rows with the same barcode are
            // ignored.
            mInventoryItemOrderUnit = InventoryItemOrderUnit.read(mCursor);
            return mInventoryItemOrderUnit;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }


    /**
     * A null ItemID gives null, not an empty list, so callers must check for both. ItemID and
     * InventoryID are appended as plain numbers.
     */
    public ArrayList<InventoryItemOrderUnit> getInventoryItemOrderUnitsByItemID(String PropertyCode, Integer ItemID, Long InventoryID) {
        if (ItemID == null) return null;
        Cursor mCursor = null;
        try {
            String mSelection =
                    "PropertyCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode)) + " and ItemID=" + ItemID +
                            " and InventoryID=" + InventoryID;

            Uri uri = Uri.withAppendedPath(InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI, "");
            mCursor = resolver.query(uri, InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.PROJECTION_ALL, mSelection, null, null);
            // readAll turns every row the cursor holds into a list before the finally block closes
            // it.
            ArrayList<InventoryItemOrderUnit> mInventoryItemOrderUnits = InventoryItemOrderUnit.readAll(mCursor);
            return mInventoryItemOrderUnits;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Same pattern as the item lookup, filtered only by property code and inventory ID; a null
     * InventoryID returns null.
     */
    public ArrayList<InventoryItemOrderUnit> getInventoryItemOrderUnitsByInventoryID(String PropertyCode, Long InventoryID) {
        if (InventoryID == null) return null;
        Cursor mCursor = null;
        try {
            String mSelection =
                    "PropertyCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode)) +
                            " and InventoryID=" + InventoryID;

            Uri uri = Uri.withAppendedPath(InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI, "");
            mCursor = resolver.query(uri, InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.PROJECTION_ALL, mSelection, null, null);
            return  InventoryItemOrderUnit.readAll(mCursor);
        } finally {
            if (mCursor != null)
                mCursor.close();
        }
    }
}
