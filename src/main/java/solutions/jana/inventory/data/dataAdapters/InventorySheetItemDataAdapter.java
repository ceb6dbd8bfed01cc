/*
 * Stores and changes inventory sheet items, and creates sheet records, through the app's content
 * providers, using the resolver, context and add/delete helpers inherited from DataAdapter.
 * Single-item updates first load the current row through the shared reader, change one field, then
 * write the item's full content values back to the row URI built from its _ID. Bulk inserts and
 * batched operations are capped at 250 items per call to the base helpers. Sheet-wide resets and
 * deletes use one resolver call with a where clause built from the sheet's fields.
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

import solutions.jana.inventory.data.providers.InventorySheetItemProviderContract;
import solutions.jana.inventory.data.providers.InventorySheetProviderContract;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.InventorySheetItem;

public class InventorySheetItemDataAdapter extends DataAdapter {

    private static final String TAG = "InventorySheetAssetFactory";

    // a constant for limiting the number of data items handled at a time
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;

    /**
     * Static, so it is shared by every instance: each constructor replaces it, and getReader
     * returns the most recently built reader, or null if no adapter has been built yet.
     */
    public static InventorySheetItemDataReader reader;


    public InventorySheetItemDataAdapter(Context context) {
        super(context);
        reader = new InventorySheetItemDataReader(context);
    }

    // InventorySheetAssets loader that accepts a selection argument
    public CursorLoader getInventorySheetAssetsLoader(String Selection) {
        // The selection is passed with no separate arguments, so the caller's string must be a
        // complete where clause; rows come back ordered by ItemCode ascending.
        return new CursorLoader(context, InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null, "ItemCode ASC");
    }

    public static InventorySheetItemDataReader getReader() {
        return reader;
    }

    public long addNewInventorySheet(String propertyCode, String propertyName, String propertySymbol,
                                     Long inventorySheetID, String sheetDescription, String sheetStatus,
                                     String createdBy, Date lastModifiedDateUTC,
                                     boolean isAPDA) throws ParseException {
        InventorySheet sheet = new InventorySheet();
        sheet.setPropertyCode(propertyCode);
        sheet.setPropertySymbol(propertySymbol);
        sheet.setInventorySheetID(inventorySheetID);
        sheet.setSheetDescription(sheetDescription);
        sheet.setInventoryState(sheetStatus);
        sheet.setCreatedBy(createdBy);
        sheet.setLastModifiedDateUTC_Local(lastModifiedDateUTC);
        // The base helper returns an Integer id, which is widened to the long return value; the
        // same pattern is used for new items below.
        Integer newItemID = addItem(InventorySheetProviderContract.InventorySheet.CONTENT_URI, sheet);
        return newItemID.intValue();
    }

    public long addNewInventorySheetAsset(InventorySheetItem item) {
        Integer newAssetID = addItem(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, item);
        return newAssetID.intValue();
    }

    public int addInventorySheetAssets(ArrayList<InventorySheetItem> inventorySheetAssets) {
        // Hands the whole list to the base helper with the 250 limit, so a list of 600 items is
        // handled in at most 250 items at a time.
        return addBulkItems(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, inventorySheetAssets, MAX_NUMBER_OF_BULK_ITEMS);
    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> ops) {
        // Routes the batch to the inventory sheet assets provider authority with the same 250-item
        // limit used for bulk inserts.
        return commitOperations("solutions.jana.inventory.data.providers.inventorySheetAssetsProvider", ops, MAX_NUMBER_OF_BULK_ITEMS);
    }

    public int updateAssetState(long itemID, int storeID) throws ParseException {
        int rowsUpdated = 0;
        // Re-reading the stored row means only the store ID changes here; every other column is
        // written back with its current stored value.
        InventorySheetItem item = reader.getInventorySheetAsset(itemID);
        // A missing item yields 0 rows updated rather than an error.
        if (item == null)
            return rowsUpdated;

        item.setStoreID(storeID);

        ContentValues itemValues = item.getContentValues();
        // The row URI is the content URI with the item's _ID appended, so the update targets
        // exactly one row.
        Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, item.get_ID().toString());

        rowsUpdated = resolver.update(uri, itemValues, null, null);
        return rowsUpdated;
    }

    public int updateItemPhysicalQty(long itemID, Double physicalQuantity) throws ParseException {
        int rowsUpdated = 0;
        // As with the store ID update, the stored row is loaded first and returns 0 if it does not
        // exist; only the physical quantity is replaced.
        InventorySheetItem item = reader.getInventorySheetAsset(itemID);
        if (item == null)
            return rowsUpdated;

        item.setPhysicalQuantity(physicalQuantity);
        ContentValues itemValues = item.getContentValues();
        Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, item.get_ID().toString());

        rowsUpdated = resolver.update(uri, itemValues, null, null);

        return rowsUpdated;
    }

    public int updateAssetPhoto(long itemID, byte[] photo) throws ParseException {
        int rowsUpdated = 0;
        InventorySheetItem item = reader.getInventorySheetAsset(itemID);
        if (item == null)
            return rowsUpdated;

        ContentValues itemValues = item.getContentValues();
        Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, item.get_ID().toString());

        rowsUpdated = resolver.update(uri, itemValues, null, null);
        return rowsUpdated;
    }

    /**
     * Writes the caller's item as it stands, without re-reading it; the item must carry a non-null
     * _ID, or get_ID().toString() throws.
     */
    public int updateAssetState(InventorySheetItem item) throws ParseException {
        int rowsUpdated = 0;

        ContentValues itemValues = item.getContentValues();
        Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, item.get_ID().toString());

        rowsUpdated = resolver.update(uri, itemValues, null, null);
        return rowsUpdated;
    }

    public int updateItemPhysicalQty(InventorySheetItem item) throws ParseException {
        int rowsUpdated = 0;

        ContentValues itemValues = item.getContentValues();
        Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, item.get_ID().toString());

        rowsUpdated = resolver.update(uri, itemValues, null, null);
        return rowsUpdated;
    }

    /**
     * Clears the counted quantity for every item of one sheet, leaving rows that are already null
     * or empty untouched.
     */
    public void ResetItemPhysicalQty(Long inventorySheetID) throws ParseException {

        ContentValues itemValues = new ContentValues();
        // The null is cast to String to pick the put(String, String) overload, which stores a null
        // value for the column.
        itemValues.put("PhysicalQuantity", (String) null);
        Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, "");
        // The sheet ID is concatenated into the clause; a null Long becomes the text "null".
        String whereClause = "(PhysicalQuantity is NOT NULL and PhysicalQuantity<>'') and InventoryID=" + inventorySheetID;

        resolver.update(uri, itemValues, whereClause, null);
    }

    public void deleteSheetItems(InventorySheet sheet) {
        // delete the items of the sheet
        InventorySheetDataReader inventorySheetDataReader = new InventorySheetDataReader(context);
        InventorySheetItemDataReader inventorySheetItemDataReader = new InventorySheetItemDataReader(context);
        // The sheet is looked up again by ID and property code; if it is not found, nothing is
        // deleted.
        InventorySheet inventorySheet = inventorySheetDataReader.getInventorySheetByInventorySheetID(sheet.getInventorySheetID(), sheet.getPropertyCode());
        if (inventorySheet != null) {

            // delete the SheetItems
            ArrayList<InventorySheetItem> inventorySheetItems = inventorySheetItemDataReader.getInventorySheetAssetsByInventorySheetID(inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode());
            for (InventorySheetItem item : inventorySheetItems) {
                // Deletes one row per item by its _ID, so a sheet with 40 items makes 40 separate
                // delete calls, unlike deleteItems.
                deleteItem(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, item.get_ID().intValue());
            }
        }
    }

    public void deleteItems(InventorySheet sheet) {
        // delete the items of the sheet in a single statement
        Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, "");
        // Single quotes in the property code are doubled, so A'B becomes 'A''B' inside the
        // literal; String.valueOf turns a null code into the text "null".
        String whereClause = "InventoryID=" + sheet.getInventorySheetID() + " and PropertyCode='" + String.valueOf(sheet.getPropertyCode()).replace("'", "''") + "'";

        resolver.delete(uri, whereClause, null);
    }


    public long deleteInventorySheetAsset(long inventorySheetID) {
        // The id passed here is handed to deleteItem as the row to remove from the assets URI.
        return deleteItem(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, inventorySheetID);
    }

    public int deleteAllInventorySheetsItems() {
        // Removes every row under the assets content URI, across all sheets, and returns the count
        // from the base helper.
        return deleteAllItems(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI);
    }
}
