/*
 * Reads inventory sheet rows through the content provider and maps them to InventorySheet models.
 * It can fetch one sheet by local row ID or by sheet ID and property code, or return lists, the
 * sheet ID column alone, a count, or a CursorLoader for the UI. Selections are built by string
 * concatenation, with the property code escaped. Methods that return models close their cursor,
 * while the loader methods leave the query to CursorLoader.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InventorySheetProviderContract;
import solutions.jana.inventory.models.InventorySheet;

/**
 * <h3>Data Reader class for all Inventory Sheets</h3>
 * Used to read & select data from DB
 */

public class InventorySheetDataReader extends DataReader{

    public InventorySheetDataReader(Context context) {
        super(context);
    }

    /**
     * Get {@link InventorySheet} from sheet db by id
     */
    public InventorySheet getInventorySheet(long InventorySheetID) {
        Cursor mCursor = null;
        try {
            // The ID is appended as a path segment with no selection, so 42 queries
            // CONTENT_URI/42.
            Uri uri = Uri.withAppendedPath(InventorySheetProviderContract.InventorySheet.CONTENT_URI, String.valueOf(InventorySheetID));
            mCursor = resolver.query(uri, InventorySheetProviderContract.InventorySheet.PROJECTION_ALL, null, null, null);
            return InventorySheet.read(mCursor);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }
    public ArrayList<Long> getInventorySheetIDsList() {
        Cursor mCursor = null;
        try {
            // Only the InventoryID column is projected, which is the column readAllIDs turns into
            // the list of Longs.
            String[] mColumnsList={"InventoryID"};
            Uri uri = Uri.withAppendedPath(InventorySheetProviderContract.InventorySheet.CONTENT_URI, "");
            mCursor = resolver.query(uri, mColumnsList, null, null, null);
            return InventorySheet.readAllIDs(mCursor);
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }


    /**
     * Get {@link InventorySheet} from sheet db by API id
     */
    public InventorySheet getInventorySheetByInventorySheetID(Long InventorySheetID, String PropertyCode) {
        // For sheet ID 7 and property code HQ, the selection is InventoryID=7 and
        // PropertyCode='HQ'. A null PropertyCode becomes the text 'null'. Only the first matching
        // row is returned.
        if (InventorySheetID == null) return null;
        Cursor mCursor = null;

        try {
            String mSelection = "InventoryID=" + InventorySheetID + " and PropertyCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode));
            Uri uri = Uri.withAppendedPath(InventorySheetProviderContract.InventorySheet.CONTENT_URI, "");
            mCursor = resolver.query(uri, InventorySheetProviderContract.InventorySheet.PROJECTION_ALL, mSelection, null, null);
            InventorySheet mInventorySheet = InventorySheet.read(mCursor);
            return mInventorySheet;
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    /**
     * Applies no selection, so despite its name it returns every sheet row, the same rows as
     * getArrayList.
     */
    public ArrayList<InventorySheet> getDownloadedInventorySheets() {
        ArrayList<InventorySheet> mList = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(InventorySheetProviderContract.InventorySheet.CONTENT_URI, "");
        Cursor mCursor = resolver.query(uri, InventorySheetProviderContract.InventorySheet.PROJECTION_ALL, null, null, null);
        InventorySheet mInventorySheet;
        mInventorySheet = InventorySheet.read(mCursor);
        while (mInventorySheet != null) {
            mList.add(mInventorySheet);
            mInventorySheet = InventorySheet.read(mCursor);
        }
        if (mCursor != null) mCursor.close();
        return mList;
    }


    /**
     * Returns an open cursor, so the caller is responsible for closing it.
     */
    private Cursor getInventorySheets(String selectionClause){
        Cursor mCursor = resolver.query(InventorySheetProviderContract.InventorySheet.CONTENT_URI, InventorySheetProviderContract.InventorySheet.PROJECTION_ALL, selectionClause, null, "InventoryID ASC");
            return mCursor;
    }

    public ArrayList<InventorySheet> getArrayList(){
        ArrayList<InventorySheet> mList = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(InventorySheetProviderContract.InventorySheet.CONTENT_URI, "");
        Cursor mCursor = resolver.query(uri, InventorySheetProviderContract.InventorySheet.PROJECTION_ALL, null,null,null);
        InventorySheet mInventorySheet;
        mInventorySheet = InventorySheet.read(mCursor);
        while (mInventorySheet != null) {
            mList.add(mInventorySheet);
            mInventorySheet = InventorySheet.read(mCursor);
        }
        if (mCursor != null) mCursor.close();
        return mList;
    }

    public ArrayList<InventorySheet> getArrayListByUserID(Integer userid){
        ArrayList<InventorySheet> mList = new ArrayList<>();
        // The user ID is appended unquoted, so 5 gives AssignedToID=5.
        String mSelection = "AssignedToID="+userid;
        Uri uri = Uri.withAppendedPath(InventorySheetProviderContract.InventorySheet.CONTENT_URI, "");
        Cursor mCursor = resolver.query(uri, InventorySheetProviderContract.InventorySheet.PROJECTION_ALL, mSelection,null,null);
        InventorySheet mInventorySheet;
        mInventorySheet = InventorySheet.read(mCursor);
        while (mInventorySheet != null) {
            mList.add(mInventorySheet);
            mInventorySheet = InventorySheet.read(mCursor);
        }
        if (mCursor != null) mCursor.close();
        return mList;
    }

    /**
     * Get Inventory Sheets count
     */
    private int getInventorySheetsCount(String selectionClause){
        Cursor cursor = null;

        try {
            // The projection is an SQL aggregate with an alias, so the query yields a single row
            // whose records_count column holds the count. The sort order has no effect on it.
            String[] mProject = {"count(_ID) as records_count"};
        cursor = resolver.query(InventorySheetProviderContract.InventorySheet.CONTENT_URI, mProject, selectionClause, null, "InventoryID ASC");

        // Returns 0 both for a null cursor and when the count row is missing.
        if (cursor == null) return 0;
        int mCount = 0;
        // moveToNext moves the fresh cursor onto its first and only row.
        if (cursor.moveToNext()) {
            mCount = cursor.getInt(cursor.getColumnIndex("records_count"));
        }
        return mCount;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Read selection string from data selector object
     */
    private String getInventorySheetsSelection(InventorySheetDataSelector inventorySheetDataSelector){
        // A null selector yields an empty selection, which adds no condition of its own.
        String selection = inventorySheetDataSelector != null ? inventorySheetDataSelector.getSelection() : "";
        return selection;
    }
    /**
     * Read Inventory sheet
     */
    private CursorLoader getInventorySheetsLoader(String selection){
        return new CursorLoader(context,
                InventorySheetProviderContract.InventorySheet.CONTENT_URI,
                InventorySheetProviderContract.InventorySheet.PROJECTION_ALL,
                selection,
                null,
                "InventoryID ASC");
    }
    /**
     * Pass selection string to Cursor loader
     */
    public CursorLoader getInventorySheetsLoader(InventorySheetDataSelector inventorySheetDataSelector){
        // Turns the selector into its selection text, currently only the assignee filter, and
        // builds the loader from it.
        String selection = getInventorySheetsSelection(inventorySheetDataSelector);
        return getInventorySheetsLoader(selection);
    }
 }
