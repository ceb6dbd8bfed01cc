/*
 * Reads purchase order items from the content provider as model lists, single items, row counts,
 * ItemID lists, or a CursorLoader built from a PurchaseOrderItemDataSelector. Every method except
 * getArrayList closes its cursor in a finally block once the PurchaseOrderItem reader or the row
 * count is done with it. Numeric ids are written into the where text, and the property code is
 * bound as a selection argument. ItemStateID values 0 and 1 are the states that the multi-order
 * list and the first count keep.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.PurchaseOrderItemProviderContract;
import solutions.jana.inventory.models.PurchaseOrderItem;

public class PurchaseOrderItemDataReader extends DataReader {

    public PurchaseOrderItemDataReader(Context mContext) {
        super(mContext);
    }

    /**
     * Returns all item rows, unfiltered.
     */
    public ArrayList<PurchaseOrderItem> getArrayList() {
        ArrayList<PurchaseOrderItem> items = new ArrayList<PurchaseOrderItem>();

        Uri theUri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, "");
        Cursor cursor = resolver.query(theUri, PurchaseOrderItemProviderContract.PurchaseOrderItem.PROJECTION_ALL, null, null, null);
        items = PurchaseOrderItem.readAll(cursor);
        if (cursor != null)
            cursor.close();

        return items;
    }

    /**
     * Returns the items of one order in one property, in any state; a null POID returns null
     * without querying.
     */
    public ArrayList<PurchaseOrderItem> getPurchaseOrderItemsByPOID(Integer aPOID, String aPropertyCode) {
        Cursor cursor = null;
        ArrayList<PurchaseOrderItem> retVal = null;

        if (aPOID == null)
            return null;
        else {
            try {
                String where = "POID=" + aPOID + " and PropertyCode=?";
                String[] selectionArgs = new String[]{String.valueOf(aPropertyCode)};
                Uri theUri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, "");
                cursor = resolver.query(theUri, PurchaseOrderItemProviderContract.PurchaseOrderItem.PROJECTION_ALL, where, selectionArgs, null);
                retVal = PurchaseOrderItem.readAll(cursor);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return retVal;
    }

    /**
     * Returns the items of several orders in one property, limited to ItemStateID 0 or 1. The ids
     * are joined with commas into an IN list. Example: [3, 8] with property "P1" gives POID IN
     * (3,8) and PropertyCode=? and (ItemStateID=0 OR ItemStateID=1), with "P1" bound. A null list
     * returns null.
     */
    public ArrayList<PurchaseOrderItem> getPurchaseOrderItemsByPOsIDs(ArrayList<Integer> aPOsIDs, String aPropertyCode) {
        Cursor cursor = null;
        ArrayList<PurchaseOrderItem> retVal = null;

        if (aPOsIDs == null)
            return null;
        else {
            try {
                String where = "POID IN (";

                for (int i = 0; i < aPOsIDs.size(); i++) {
                    where = where + String.valueOf(aPOsIDs.get(i));

                    if (i != aPOsIDs.size() - 1)
                        where = where + ",";
                }

                where += ")" + " and PropertyCode=?";
                where += " and (ItemStateID=0";
                where += " OR ItemStateID=1)";
                String[] selectionArgs = new String[]{String.valueOf(aPropertyCode)};

                Uri theUri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, "");
                cursor = resolver.query(theUri, PurchaseOrderItemProviderContract.PurchaseOrderItem.PROJECTION_ALL, where, selectionArgs, null);
                retVal = PurchaseOrderItem.readAll(cursor);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return retVal;
    }

    /**
     * Counts the items of one order whose ItemStateID is 0 or 1; a null POID gives null.
     */
    public Integer getNotFullyReceivedPurchaseOrderItemsCount(Integer aPOID, String aPropertyCode) {
        Cursor cursor = null;
        Integer retVal = null;

        if (aPOID == null)
            retVal = null;
        else {
            try {
                String where = "POID=" + aPOID + " and PropertyCode=?" +
                        " and (ItemStateID=0" +
                        " OR ItemStateID=1)";
                String[] selectionArgs = new String[]{String.valueOf(aPropertyCode)};

                Uri theUri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, "");
                cursor = resolver.query(theUri, PurchaseOrderItemProviderContract.PurchaseOrderItem.PROJECTION_ALL, where, selectionArgs, null);

                retVal = cursor.getCount();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return retVal;
    }

    /**
     * Counts only the items of the order with ItemStateID 1; a null POID gives null.
     */
    public Integer getPartiallyReceivedPurchaseOrderItemsCount(Integer aPOID, String aPropertyCode) {
        Cursor cursor = null;
        Integer retVal = null;

        if (aPOID == null)
            retVal = null;
        else {
            try {
                String where = "POID=" + aPOID + " and PropertyCode=?" +
                        " and (ItemStateID=1)";
                String[] selectionArgs = new String[]{String.valueOf(aPropertyCode)};

                Uri theUri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, "");
                cursor = resolver.query(theUri, PurchaseOrderItemProviderContract.PurchaseOrderItem.PROJECTION_ALL, where, selectionArgs, null);

                retVal = cursor.getCount();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return retVal;
    }

    /**
     * Returns the ItemID values of one order's items; only that column is projected for
     * PurchaseOrderItem.readAllIDs.
     */
    public ArrayList<Integer> getPOItemsIDsList(Integer aPOID, String aPropertyCode) {
        String[] dest = new String[]{"ItemID"};
        Cursor cursor = null;
        ArrayList<Integer> retVal = null;

        try {
            String where = "POID=" + aPOID + " and PropertyCode=?";
            String[] selectionArgs = new String[]{String.valueOf(aPropertyCode)};
            Uri theUri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, "");
            cursor = resolver.query(theUri, dest, where, selectionArgs, null);

            retVal = PurchaseOrderItem.readAllIDs(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return retVal;
    }

    /**
     * Finds one item by POID and RecordNumber within a property; the record number is concatenated
     * into the where text, and a null POID returns null.
     */
    public PurchaseOrderItem getPurchaseOrderItem(Integer aPOID, String aPropertyCode, Integer aRecordNumber) {
        Cursor cursor = null;
        PurchaseOrderItem retVal = null;

        if (aPOID == null)
            return null;
        else {
            try {
                String where = "POID=" + aPOID + " and RecordNumber=" + aRecordNumber + " and PropertyCode=?";
                String[] selectionArgs = new String[]{String.valueOf(aPropertyCode)};
                Uri theUri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, "");
                cursor = resolver.query(theUri, PurchaseOrderItemProviderContract.PurchaseOrderItem.PROJECTION_ALL, where, selectionArgs, null);
                retVal = PurchaseOrderItem.read(cursor);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return retVal;
    }

    /**
     * Looks up one item by its row id, which is appended to the content URI as a path segment
     * instead of being filtered in a where clause. The adapter's id-based updates depend on this
     * lookup.
     */
    public PurchaseOrderItem getPOItem(long aPOItemID) {
        Cursor cursor = null;
        PurchaseOrderItem retVal = null;
        try {
            Uri uri = Uri.withAppendedPath(PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, String.valueOf(aPOItemID));
            cursor = resolver.query(uri, PurchaseOrderItemProviderContract.PurchaseOrderItem.PROJECTION_ALL, null, null, null);
            retVal = PurchaseOrderItem.read(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retVal;
    }

    /**
     * A null selector yields an empty where string.
     */
    private String getPurchaseOrderItemsSelection(PurchaseOrderItemDataSelector aSelector) {
        return aSelector != null ? aSelector.getSelection() : "";
    }

    /**
     * Loader over all item columns, ordered by POID ascending and without selection arguments.
     */
    private CursorLoader getPurchaseOrderItemsLoader(String aSelection) {
        return new CursorLoader(context, PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI, PurchaseOrderItemProviderContract.PurchaseOrderItem.PROJECTION_ALL,
                aSelection, null, "POID ASC");
    }

    /**
     * Builds the where string from the selector, then the loader.
     */
    public CursorLoader getPurchaseOrderItemsForReceivingLoader(PurchaseOrderItemDataSelector aSelector) {
        final String selection = getPurchaseOrderItemsSelection(aSelector);
        return getPurchaseOrderItemsLoader(selection);
    }
}
