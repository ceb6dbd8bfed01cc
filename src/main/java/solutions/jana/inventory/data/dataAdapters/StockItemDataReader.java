/*
 * Queries stock item rows from the content provider by property code, item ID, category, type,
 * barcode or scan state. Each query builds a where clause by concatenation, with string values
 * passed through escapeSql. It turns the cursor into models with StockItem.read, readAll or
 * readAllIDs, or returns the cursor's row count. Every cursor is closed in a finally block, even
 * when the query or the read throws. getStockItemsLoader turns a StockItemDataSelector into a
 * CursorLoader for background loading.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.StockItemProviderContract;
import solutions.jana.inventory.models.StockItem;

public class StockItemDataReader extends DataReader {

    public StockItemDataReader(Context context) {

        super(context);
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Queries every row with no filter and calls StockItem.read until it returns null. The result
     * is an empty list, never null, when no rows come back.
     */
    public ArrayList<StockItem> getArrayList() {

        ArrayList<StockItem> itemsList = new ArrayList<StockItem>();

        Cursor cursor = null;
        StockItem item;
        Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");

        try {
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, null, null, null);
            item = StockItem.read(cursor);
            while (item != null) {
                itemsList.add(item);
                item = StockItem.read(cursor);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return itemsList;
    }

    /**
     * Only the first item that StockItem.read yields is returned, even if several rows match. A
     * null ItemID returns null without running a query.
     */
    public StockItem getStockItemByItemID(Integer ItemID, String PropertyCode) {

        if (ItemID == null) return null;
        StockItem StockItem = null;
        String whereClause;
        Cursor cursor = null;
        try {
            whereClause = "ItemID=" + ItemID + " and PropertyCode='" + escapeSql(PropertyCode) + "'";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, whereClause, null, null);
            StockItem = StockItem.read(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }

        return StockItem;
    }

    /**
     * A null category returns null, not an empty list. The list is otherwise whatever
     * StockItem.readAll builds from the cursor.
     */
    public ArrayList<StockItem> getStockItemByCategoryID(Integer ParentCategoryID, String PropertyCode) {

        if (ParentCategoryID == null) return null;
        ArrayList<StockItem> itemsList = new ArrayList<StockItem>();
        String whereClause;
        Cursor cursor = null;
        try {
            whereClause = "ParentCategoryID=" + ParentCategoryID + " and PropertyCode='" + escapeSql(PropertyCode) + "'";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, whereClause, null, null);
            itemsList = StockItem.readAll(cursor);

        } finally {
            if (cursor != null) cursor.close();
        }

        return itemsList;
    }

    /**
     * Finds rows of the property whose captured barcode differs from the stored one. In SQL, <>
     * gives no match when either side is NULL, so the two NULL tests catch rows where only one
     * barcode is set.
     */
    public ArrayList<StockItem> getUpdatedItems(String PropertyCode) {

        if (PropertyCode == null) return null;
        ArrayList<StockItem> itemsList = new ArrayList<StockItem>();
        String whereClause;
        Cursor cursor = null;
        try {
            whereClause = "PropertyCode='" + escapeSql(PropertyCode) + "' and ((BarCode is NULL and CapturedBarCode is NOT NULL )or(BarCode<>CapturedBarCode)or (BarCode is NOT NULL and CapturedBarCode is  NULL ))";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, whereClause, null, null);
            itemsList = StockItem.readAll(cursor);

        } finally {
            if (cursor != null) cursor.close();
        }

        return itemsList;
    }

    /**
     * Projects only the ItemID column, so the cursor holds just what readAllIDs needs.
     */
    public ArrayList<Integer> getStockItemsIDsList(String PropertyCode) {

        ArrayList<Integer> itemsList = new ArrayList<>();
        String[] PROJECTION = {"ItemID"};
        String whereClause;
        Cursor cursor = null;
        try {
            whereClause = "PropertyCode='" + escapeSql(PropertyCode) + "'";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, PROJECTION, whereClause, null, null);

            itemsList = StockItem.readAllIDs(cursor);

        } finally {
            if (cursor != null) cursor.close();
        }
        return itemsList;
    }

    /**
     * Returns a row count rather than items. The count is read before the finally block closes the
     * cursor. A null category returns null.
     */
    public Integer getStockItemsByTypeID(Integer ParentCategoryID, Integer StockItemTypeID, String PropertyCode) {

        if (ParentCategoryID == null) return null;
        String whereClause;
        Cursor cursor = null;
        try {
            whereClause = "StockItemTypeID=" + StockItemTypeID + " and ParentCategoryID=" + ParentCategoryID + " and PropertyCode='" + escapeSql(PropertyCode) + "'";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, whereClause, null, null);
            return cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }

    }

    /**
     * Returns only the first row of the property that StockItem.read yields.
     */
    public StockItem getStockItemByPropertyCode(String PropertyCode) {

        if (PropertyCode == null) return null;
        StockItem StockItem = null;
        String whereClause;
        Cursor cursor = null;
        try {
            whereClause = "PropertyCode='" + escapeSql(PropertyCode) + "'";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, whereClause, null, null);
            StockItem = StockItem.read(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
        return StockItem;
    }

    public ArrayList<StockItem> getStockItemsByPropertyCode(String PropertyCode) {

        if (PropertyCode == null) return null;
        ArrayList<StockItem> itemsList = new ArrayList<StockItem>();
        String whereClause;
        Cursor cursor = null;
        try {
            whereClause = "PropertyCode='" + escapeSql(PropertyCode) + "'";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, whereClause, null, null);
            itemsList = StockItem.readAll(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }
        return itemsList;
    }

    /**
     * Counts rows of one type, category and property that are fully scanned (FullyScanned=1).
     */
    public Integer getScannedItems(Integer StockItemTypeID, String PropertyCode, Integer ParentCategoryID) {

        String whereClause;
        Cursor cursor = null;
        try {
            whereClause = "StockItemTypeID=" + StockItemTypeID + " and ParentCategoryID=" + ParentCategoryID + " and PropertyCode='" + escapeSql(PropertyCode) + "' and FullyScanned=1";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, whereClause, null, null);
            return cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * A null selector gives an empty selection string.
     */
    private String getStockItemsSelection(StockItemDataSelector selector) {

        return selector != null ? selector.getSelection() : "";
    }

    private CursorLoader getStockItemsLoader(String selection) {

        // Rows are sorted by ItemCode ascending, and there are no selection arguments because
        // values are already inlined in the selection.
        return new CursorLoader(context, StockItemProviderContract.StockItem.CONTENT_URI, StockItemProviderContract.StockItem.PROJECTION_ALL, selection, null, "ItemCode ASC");
    }

    public CursorLoader getStockItemsLoader(StockItemDataSelector selector) {

        return getStockItemsLoader(getStockItemsSelection(selector));
    }

    /**
     * Counts rows of the property that already hold this captured barcode. A null property code
     * returns null.
     */
    public Integer getItemCountByBarcode(String PropertyCode, String CapturedBarCode) {

        if (PropertyCode == null) return null;
        String whereClause;
        Cursor cursor = null;
        try {

            whereClause = "PropertyCode='" + escapeSql(PropertyCode) + "' and CapturedBarCode='" + escapeSql(CapturedBarCode) + "'";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, whereClause, null, null);
            return cursor.getCount();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Same filter as getItemCountByBarcode, but returns the first matching item instead of a
     * count.
     */
    public StockItem getExistItemByBarcode(String PropertyCode, String CapturedBarCode) {

        if (PropertyCode == null) return null;
        StockItem StockItem = null;
        String whereClause;
        Cursor cursor = null;
        try {
            whereClause = "PropertyCode='" + escapeSql(PropertyCode) + "' and CapturedBarCode='" + escapeSql(CapturedBarCode) + "'";
            Uri queryUri = Uri.withAppendedPath(StockItemProviderContract.StockItem.CONTENT_URI, "");
            cursor = resolver.query(queryUri, StockItemProviderContract.StockItem.PROJECTION_ALL, whereClause, null, null);
            StockItem = StockItem.read(cursor);
        } finally {
            if (cursor != null) cursor.close();
        }

        return StockItem;

    }
}
