/*
 * Writes stock item rows through the stock item content provider. Single items, bulk lists and
 * batched operations go to base class helpers with a limit of 250. Deletes and updates build SQL
 * where clauses from a property code, with quotes doubled by StockItemDataReader.escapeSql, and
 * some also filter on item IDs. Each construction replaces the static reader that every instance
 * shares. deleteStockItems first looks each item up through a reader to find its stored row.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.data.providers.StockItemProviderContract;
import solutions.jana.inventory.models.StockItem;

public class StockItemDataAdapter extends DataAdapter {

    /**
     * Limit passed to the base class bulk insert and batch commit helpers.
     */
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;
    private static final String TAG = "StockItemFactory";
    /**
     * Static, so each new adapter replaces the reader seen by all instances.
     */
    public static StockItemDataReader reader;
    int result = 0;
    private Context mContext;

    public StockItemDataAdapter(Context context) {
        super(context);
        mContext = context;
        reader = new StockItemDataReader(context);
    }

    /**
     * Inserts the whole list through the base class bulk helper, in groups of at most
     * MAX_NUMBER_OF_BULK_ITEMS.
     */
    public int addStockItems(ArrayList<StockItem> StockItems) {
        return addBulkItems(StockItemProviderContract.StockItem.CONTENT_URI, StockItems, MAX_NUMBER_OF_BULK_ITEMS);
    }

    /**
     * Finds each item's stored row by ItemID and PropertyCode, then deletes it by that row's _ID.
     * Items with no stored match are skipped.
     */
    public void deleteStockItems(ArrayList<StockItem> StockItems) {

        StockItemDataReader reader = new StockItemDataReader(mContext);
        StockItem StockItem;
        for (StockItem Item : StockItems) {
            StockItem = reader.getStockItemByItemID(Item.getItemID(), Item.getPropertyCode());
            if (StockItem != null) deleteItem(StockItemProviderContract.StockItem.CONTENT_URI, StockItem.get_ID());
        }
    }

    public long addNewStockItem(StockItem StockItem) {
        return addItem(StockItemProviderContract.StockItem.CONTENT_URI, StockItem);
    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> operations) {
        // Builds the provider authority from the package prefix and the provider name, then
        // commits the operations in batches of the bulk limit.
        return commitOperations("solutions.jana.inventory.data.providers" + ".stockItemsProvider", operations, MAX_NUMBER_OF_BULK_ITEMS);
    }

    public int deleteAllStockItems() {
        return deleteAllItems(StockItemProviderContract.StockItem.CONTENT_URI);
    }

    /**
     * Deletes every row whose PropertyCode matches, with no other filter.
     */
    public void deleteItems(String PropertyCode) {
        Uri deleteUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
        String whereClause = "PropertyCode='" + StockItemDataReader.escapeSql(PropertyCode) + "'";
        resolver.delete(deleteUri, whereClause, null);
    }

    /**
     * Sets FullyScanned to true on every row of the property.
     */
    public void ResetFullyScanned(String PropertyCode) throws ParseException {
        ContentValues values = new ContentValues();
        values.put("FullyScanned", true);
        Uri updateUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
        String whereClause = "PropertyCode='" + StockItemDataReader.escapeSql(PropertyCode) + "'";
        resolver.update(updateUri, values, whereClause, null);
    }

    /**
     * Writes all of the item's content values to the single row addressed by its _ID. It returns
     * the provider's updated row count, or 0 for a null item.
     */
    public int updateStockItem(StockItem StockItem) throws ParseException {
        if (StockItem == null) return 0;
        ContentValues values = StockItem.getContentValues();
        Uri updateUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, StockItem.get_ID().toString());
        return resolver.update(updateUri, values, null, null);
    }

    /**
     * Joins the IDs with commas, so [4,7] with code "A" gives "ItemID IN (4,7) and
     * PropertyCode='A'". Matching rows get FullyScanned false.
     */
    public int updateStockItemFullyScanned(ArrayList<Integer> ItemID, String PropertyCode) throws ParseException {
        if (ItemID == null) return 0;
        String whereClause = "ItemID" + " IN (";
        for (int i = 0; i < ItemID.size(); i++) {
            whereClause += ItemID.get(i);
            if (i != ItemID.size() - 1) {
                whereClause += ",";
            }
        }
        whereClause = whereClause + ") and PropertyCode='" + StockItemDataReader.escapeSql(PropertyCode) + "'";
        ContentValues values = new ContentValues();
        values.put("FullyScanned", false);
        Uri updateUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
        return resolver.update(updateUri, values, whereClause, null);
    }

    /**
     * Builds the same IN clause as updateStockItemFullyScanned, but sets FullyScanned true on the
     * matching rows.
     */
    public int updateStockItemWithFullyScanned(ArrayList<Integer> ItemID, String PropertyCode) throws ParseException {
        if (ItemID == null) return 0;
        String whereClause = "ItemID" + " IN (";
        for (int i = 0; i < ItemID.size(); i++) {
            whereClause += ItemID.get(i);
            if (i != ItemID.size() - 1) {
                whereClause += ",";
            }
        }
        whereClause = whereClause + ") and PropertyCode='" + StockItemDataReader.escapeSql(PropertyCode) + "'";
        ContentValues values = new ContentValues();
        values.put("FullyScanned", true);
        Uri updateUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
        return resolver.update(updateUri, values, whereClause, null);
    }

}
