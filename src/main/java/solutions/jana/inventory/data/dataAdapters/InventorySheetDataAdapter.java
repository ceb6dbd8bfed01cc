/*
 * Writes inventory sheet rows through the content provider: single and bulk inserts, deletion of
 * sheets together with their dependent rows, and updates of state, user and downloaded flag. The
 * update methods first look up the stored row by sheet ID and property code, change fields on the
 * model, then write all its content values back to the row URI built from the local _ID. Delete
 * methods create their own readers from the stored context. Bulk work passes the 250-item limit to
 * the base class.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import solutions.jana.inventory.data.providers.InventoryItemBatchProviderContract;
import solutions.jana.inventory.data.providers.InventorySheetItemProviderContract;
import solutions.jana.inventory.data.providers.InventorySheetProviderContract;
import solutions.jana.inventory.models.InventoryItemBatch;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.utils.DateTimeHelper;

/**
 * <h3>Data Adapter class for all Inventory Sheets</h3>
 * Used to add & delete data from DB
 */
public class InventorySheetDataAdapter extends DataAdapter {
    /**
     * Static and reassigned by every constructor, so all adapters share the reader made by the
     * most recently constructed one.
     */
    public static InventorySheetDataReader reader;
    private static final String TAG = "InventorySheetsFactory";
    //used to limit bulk insert
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;
    int result = 0;
    /**
     * Kept to build fresh readers inside the delete methods.
     */
    private Context mContext;

    public InventorySheetDataAdapter(Context context) {
        super(context);
        mContext = context;
        reader=new InventorySheetDataReader(context);
    }

    /**
     * Passes the selection text unchanged with no arguments and sorts by InventoryID ascending.
     */
    public CursorLoader getInventorySheetsLoader(String selections)
    {
        return new CursorLoader(context,
                InventorySheetProviderContract.InventorySheet.CONTENT_URI,
                InventorySheetProviderContract.InventorySheet.PROJECTION_ALL,
                selections,
                null,
                "InventoryID ASC");
    }
    /**
     * Add new Inventory Sheet to Sheet Db
     */
    public long addNewInventorySheet(String PropertyCode, String LastDateLocal, String PropertySymbol, Long InventorySheetID, String SheetDescription, String Notes, String CreatedBy, Date DateCreated, String InventoryType, Integer InventoryTypeID, Date UpdateDate, boolean IsOnline) throws ParseException
    {
        // Only some arguments are copied onto the new sheet. The last-modified time is always set
        // to the current system UTC time rather than taken from a parameter.
        InventorySheet mInventorySheet = new InventorySheet();

        mInventorySheet.setPropertyCode(PropertyCode);
        mInventorySheet.setPropertySymbol(PropertySymbol);
        mInventorySheet.setInventorySheetID(InventorySheetID);
        mInventorySheet.setSheetDescription(SheetDescription);
        mInventorySheet.setInventoryType(InventoryType);
        mInventorySheet.setInventoryTypeID(InventoryTypeID);
        mInventorySheet.setCreatedBy(CreatedBy);
        mInventorySheet.setLastModifiedDateUTC_Local(DateTimeHelper.getSystemUtcDateTime());
        // addItem's result goes through intValue, so the returned long holds only values in int
        // range.
        return addItem(InventorySheetProviderContract.InventorySheet.CONTENT_URI, mInventorySheet).intValue();
    }

    /**
     * Inserts a sheet the caller has already filled in, with no field set here.
     */
    public long addNewInventorySheet(InventorySheet newInventorySheet){
        return addItem(InventorySheetProviderContract.InventorySheet.CONTENT_URI, newInventorySheet).intValue();
    }
    /**
     * Add new Inventory Sheets list
     *
     * @param mArrayList list of InventorySheet
     */
    public int addInventorySheets(ArrayList<InventorySheet> mArrayList) {
        // Hands the whole list to addBulkItems with the 250-item limit.
        return addBulkItems(InventorySheetProviderContract.InventorySheet.CONTENT_URI, mArrayList, MAX_NUMBER_OF_BULK_ITEMS);
    }
    /**
     * delete downloaded sheets from sqlite
     */
    public void deleteAlreadyDownloadedSheets(ArrayList<InventorySheet> InventorySheets) {

        // For each incoming sheet, the local copy is found by sheet ID and property code. Sheets
        // not stored locally are skipped. Unlike deleteSheet, item batches are not removed here.
        InventorySheetDataReader mInventorySheetDataReader = new InventorySheetDataReader(mContext);
        InventorySheetItemDataReader mInventorySheetAssetReader = new InventorySheetItemDataReader(mContext);
        for (InventorySheet mInventorySheet : InventorySheets) {
            InventorySheet mTempInventorySheet;
            mTempInventorySheet = mInventorySheetDataReader.getInventorySheetByInventorySheetID(mInventorySheet.getInventorySheetID(), mInventorySheet.getPropertyCode());
            if (mTempInventorySheet != null) {
                ArrayList<InventorySheetItem> mArrayList = mInventorySheetAssetReader.getInventorySheetAssetsByInventorySheetID(mTempInventorySheet.getInventorySheetID(), mTempInventorySheet.getPropertyCode());
                for (InventorySheetItem InventorySheetAsset : mArrayList) {
                    // Rows are deleted by their local _ID, not by the API sheet ID.
                    deleteItem(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, InventorySheetAsset.get_ID().intValue());
                }
                // The sheet row is removed only after all of its items.
                deleteItem(InventorySheetProviderContract.InventorySheet.CONTENT_URI, mTempInventorySheet.get_ID().intValue());
            }
        }
    }
    /**
     * Delete Inventory Sheet from db
     */
    public void deleteSheet(InventorySheet InventorySheet) {
        // Deletion order is batches, then sheet items, then the sheet row. Nothing is deleted when
        // no local sheet matches.
        InventorySheetDataReader mInventorySheetDataReader = new InventorySheetDataReader(mContext);
        InventorySheetItemDataReader mInventorySheetAssetDataReader = new InventorySheetItemDataReader(mContext);
        InventoryItemBatchDataReader mInventoryItemBatchDataReader = new InventoryItemBatchDataReader(mContext);


        InventorySheet mInventorySheet = mInventorySheetDataReader.getInventorySheetByInventorySheetID(InventorySheet.getInventorySheetID(), InventorySheet.getPropertyCode());

        if (mInventorySheet != null) {

            // Batches are looked up with the argument's property code and sheet ID, not with the
            // stored sheet's values.
            ArrayList<InventoryItemBatch> mInventoryItemBatchsList = mInventoryItemBatchDataReader.getInventoryItemBatches(InventorySheet.getPropertyCode(),InventorySheet.getInventorySheetID());
            for (InventoryItemBatch mInventoryItemBatch : mInventoryItemBatchsList)
                deleteItem(InventoryItemBatchProviderContract.InventoryItemBatch.CONTENT_URI, mInventoryItemBatch.get_ID().intValue());

            ArrayList<InventorySheetItem> mArrayList = mInventorySheetAssetDataReader.getInventorySheetAssetsByInventorySheetID(mInventorySheet.getInventorySheetID(), mInventorySheet.getPropertyCode());
            for (InventorySheetItem InventorySheetAsset : mArrayList) {
                deleteItem(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, InventorySheetAsset.get_ID().intValue());
            }

            deleteItem(InventorySheetProviderContract.InventorySheet.CONTENT_URI, mInventorySheet.get_ID().intValue());


        }
    }

    /**
     * Delete all  Inventory Sheets from db
     *
     * @return number of deleted rows
     */
    public int deleteAllInventorySheets() {
        // Clears only the sheet table; item and batch rows are not touched by this call.
        return deleteAllItems(InventorySheetProviderContract.InventorySheet.CONTENT_URI);
    }

    /**
     * Bulk commit operations
     *
     * @param mOperations list of operations
     * @return result
     */
    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> mOperations) {
        // Routes the batch to the provider authority named in the string, capped at 250 operations
        // per the base method.
        return commitOperations("solutions.jana.inventory.data.providers.inventorySheetsProvider", mOperations, MAX_NUMBER_OF_BULK_ITEMS);
    }
    /**
     * Update state for Inventory Sheet
     *
     * @return number of updated rows
     * @throws ParseException
     */
    public int updateState(long InventorySheetID,String propertyCode, int StateID, String InventoryState) throws ParseException {

        InventorySheet mInventorySheet;
        // Uses the shared static reader. Returns 0, meaning no rows updated, when no local sheet
        // matches.
        mInventorySheet = reader.getInventorySheetByInventorySheetID(InventorySheetID,propertyCode);
        if (mInventorySheet == null) return 0;
        mInventorySheet.setStateID(StateID);
        // The assignee is reset to the sheet's creator whenever the state changes.
        mInventorySheet.setAssignedToID(mInventorySheet.getCreatedByID());
        mInventorySheet.setInventoryState(InventoryState);
        // All fields of the freshly read sheet are written back, not just the ones changed above.
        ContentValues mContentValues = mInventorySheet.getContentValues();
        // Targets one row by appending the local _ID to the URI, so no selection is needed.
        Uri uri = Uri.withAppendedPath(InventorySheetProviderContract.InventorySheet.CONTENT_URI, mInventorySheet.get_ID().toString());
        return resolver.update(uri, mContentValues, null, null);

    }
    /**
     * Update user for Inventory Sheet
     *
     * @return number of updated rows
     * @throws ParseException
     */
    public int updateUser(long InventorySheetID, String propertyCode,  int userid) throws ParseException {

        InventorySheet mInventorySheet;
        mInventorySheet = reader.getInventorySheetByInventorySheetID(InventorySheetID,propertyCode);
        if (mInventorySheet == null) return 0;
        // Same read-modify-write sequence as updateState, changing only the user ID.
        mInventorySheet.setUserID(userid);
        ContentValues mContentValues = mInventorySheet.getContentValues();
        Uri uri = Uri.withAppendedPath(InventorySheetProviderContract.InventorySheet.CONTENT_URI, mInventorySheet.get_ID().toString());
        return resolver.update(uri, mContentValues, null, null);

    }
    /**
     * Update downloaded value for Inventory Sheet
     *
     * @return number of updated rows
     * @throws ParseException
     */
    public int updateDownloadedvalue(InventorySheet InventorySheet, int downloaded ) throws ParseException {
            // No lookup is done here. The sheet passed in must already carry its local _ID, or
            // get_ID().toString() throws a NullPointerException.
            InventorySheet.setDownloaded(downloaded);
            ContentValues mContentValues = InventorySheet.getContentValues();
            Uri uri = Uri.withAppendedPath(InventorySheetProviderContract.InventorySheet.CONTENT_URI, InventorySheet.get_ID().toString());
            return resolver.update(uri, mContentValues, null, null);

    }


}
