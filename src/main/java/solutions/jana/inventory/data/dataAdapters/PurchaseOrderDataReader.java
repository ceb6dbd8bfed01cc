/*
 * Reads purchase orders from the content provider as model lists, single orders, row counts, POID
 * lists, a summed pending amount, or CursorLoaders for asynchronous loading. Each query hands its
 * cursor to a PurchaseOrder reader or counts its rows; every method except the two getArrayList
 * variants closes the cursor in a finally block, so it is released even when reading throws.
 * Vendor and PO ids are written into the where text, while currency and property codes are bound
 * as selection arguments. The loader variants take their where clause from a
 * PurchaseOrderDataSelector.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;
import java.util.Arrays;

import solutions.jana.inventory.data.providers.PurchaseOrderProviderContract;
import solutions.jana.inventory.models.PurchaseOrder;

public class PurchaseOrderDataReader extends DataReader {
    public PurchaseOrderDataReader(Context mContext) {
        super(mContext);
    }

    /**
     * Returns every stored order, unfiltered and unsorted.
     */
    public ArrayList<PurchaseOrder> getArrayList() {
        ArrayList<PurchaseOrder> entities = new ArrayList<PurchaseOrder>();

        Uri theUri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, "");
        Cursor cursor = resolver.query(theUri, PurchaseOrderProviderContract.PurchaseOrder.PROJECTION_ALL, null, null, null);
        entities = PurchaseOrder.readAll(cursor);
        // Closed only after readAll has finished with the cursor.
        if (cursor != null)
            cursor.close();

        return entities;
    }

    public ArrayList<PurchaseOrder> getArrayListByPropertyCode(String aPropertyCode) {
        ArrayList<PurchaseOrder> entities = new ArrayList<PurchaseOrder>();
        String where = "PropertyCode=?";
        // String.valueOf turns a null code into the text "null", so a null argument only matches
        // rows that store that literal.
        String[] selectionArgs = new String[]{String.valueOf(aPropertyCode)};

        Uri theUri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, "");
        Cursor cursor = resolver.query(theUri, PurchaseOrderProviderContract.PurchaseOrder.PROJECTION_ALL, where, selectionArgs, null);
        entities = PurchaseOrder.readAll(cursor);
        if (cursor != null)
            cursor.close();

        return entities;
    }

    /**
     * Counts this vendor's orders in the given currency with StateID 1, across all property codes,
     * and returns null when the vendor id is null. Example: vendor 7 builds "VendorID=7 and
     * StateID=1 and CurrencyCode=?", with the currency bound as the only argument.
     */
    public Integer getPartiallyReceivedPOByVendorID(Integer aVendorID, String aCurrencyCode) {
        Cursor cursor = null;
        Integer retVal = null;

        if (aVendorID == null)
            retVal = null;
        else {
            try {
                String where = "VendorID=" + aVendorID + " and StateID=1 and CurrencyCode=?";
                String[] selectionArgs = new String[]{String.valueOf(aCurrencyCode)};
                Uri theUri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, "");
                cursor = resolver.query(theUri, PurchaseOrderProviderContract.PurchaseOrder.PROJECTION_ALL, where, selectionArgs, null);

                retVal = cursor.getCount();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return retVal;
    }

    /**
     * Same count as the method above but for StateID 0, again across every property code.
     */
    public Integer getUnReceivedPOByVendorID(Integer aVendorID, String aCurrencyCode) {
        Cursor cursor = null;
        Integer retVal = null;

        if (aVendorID == null)
            retVal = null;
        else {
            try {
                String where = "VendorID=" + aVendorID + " and StateID=0 and CurrencyCode=?";
                String[] selectionArgs = new String[]{String.valueOf(aCurrencyCode)};
                Uri theUri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, "");
                cursor = resolver.query(theUri, PurchaseOrderProviderContract.PurchaseOrder.PROJECTION_ALL, where, selectionArgs, null);

                retVal = cursor.getCount();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return retVal;
    }

    /**
     * Counts the vendor's orders in one currency and one property whose StateID is 0 or 1; a null
     * vendor gives null rather than 0.
     */
    public Integer getPOByVendorID(Integer aVendorID, String aCurrencyCode, String aPropertyCode) {
        Cursor cursor = null;
        Integer retVal = null;

        if (aVendorID == null)
            retVal = null;
        else {
            try {
                String where = "VendorID=" + aVendorID + " and CurrencyCode=?  and PropertyCode=? and (StateID=0 OR StateID=1) ";
                String[] selectionArgs = new String[]{String.valueOf(aCurrencyCode), String.valueOf(aPropertyCode)};
                Uri theUri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, "");
                cursor = resolver.query(theUri, PurchaseOrderProviderContract.PurchaseOrder.PROJECTION_ALL, where, selectionArgs, null);

                retVal = cursor.getCount();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return retVal;
    }

    /**
     * Returns the same rows that getPOByVendorID counts, but as models sorted by POID ascending; a
     * null vendor returns null without querying.
     */
    public ArrayList<PurchaseOrder> getPOByVendorIDView(Integer aVendorID, String aCurrencyCode, String aPropertyCode) {
        Cursor cursor = null;
        ArrayList<PurchaseOrder> retVal = null;

        if (aVendorID == null)
            return null;

        try {
            String where = "VendorID=" + aVendorID + " and CurrencyCode=?  and PropertyCode=? and (StateID=0 OR StateID=1) ";
            String[] selectionArgs = new String[]{String.valueOf(aCurrencyCode), String.valueOf(aPropertyCode)};
            Uri theUri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, "");
            cursor = resolver.query(theUri, PurchaseOrderProviderContract.PurchaseOrder.PROJECTION_ALL, where, selectionArgs, "POID ASC");

            retVal = PurchaseOrder.readAll(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return retVal;
    }

    /**
     * Fetches the order with this POID in one property; PurchaseOrder.read decides which row it
     * maps when the cursor is empty or holds several rows. A null POID returns null without
     * querying.
     */
    public PurchaseOrder getPurchaseOrderByPOID(Integer aPOID, String aPropertyCode) {
        Cursor cursor = null;
        PurchaseOrder retVal = null;

        if (aPOID == null)
            return null;

        try {
            String where = "POID=" + aPOID + " and PropertyCode=?";
            String[] selectionArgs = new String[]{String.valueOf(aPropertyCode)};
            Uri theUri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, "");
            cursor = resolver.query(theUri, PurchaseOrderProviderContract.PurchaseOrder.PROJECTION_ALL, where, selectionArgs, null);

            retVal = PurchaseOrder.read(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return retVal;
    }

    /**
     * Sums TotalPendingAmount over the vendor's orders with StateID 0 or 1 in one currency and
     * property, querying the by-vendor URI. The projection is a single aggregate aliased Total,
     * and if the cursor has no first row the 0.0 default is kept. Example: pending amounts 10.5
     * and 4.5 give 15.0. A null vendor returns null, not 0.0.
     */
    public Double getTotalAmountSummation(Integer aVendorID, String aCurrencyCode, String aPropertyCode) {
        Cursor cursor = null;
        Double retVal = null;
        Double total = 0.0;

        if (aVendorID == null)
            retVal = null;
        else {
            try {
                String where = "VendorID=" + aVendorID + " and CurrencyCode=?  and PropertyCode=? and (StateID=0 OR StateID=1) ";
                String[] selectionArgs = new String[]{String.valueOf(aCurrencyCode), String.valueOf(aPropertyCode)};
                Uri theUri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI_BY_VENDOR_ID, "");

                String Query = "SUM(TotalPendingAmount) as Total";
                cursor = resolver.query(theUri, new String[]{Query}, where, selectionArgs, null);

                if (cursor.moveToFirst()) {
                    total = cursor.getDouble(cursor.getColumnIndex("Total"));
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            retVal = total;
        }

        return retVal;
    }

    /**
     * A null selector yields an empty selection string.
     */
    private String getPurchaseOrdersSelection(PurchaseOrderDataSelector aSelector) {
        return aSelector != null ? aSelector.getSelection() : "";
    }

    /**
     * Builds a loader over the by-vendor URI, sorted by VendorName. Arrays.copyOf forces the
     * projection to exactly 13 entries, truncating PROJECTION_ALL or padding it with nulls, and
     * whatever sits in the final slot is then replaced by the constant column.
     */
    private CursorLoader getPurchaseOrdersLoader(String aSelection) {
        // Last field is included for search mode
        String[] projection = Arrays.copyOf(PurchaseOrderProviderContract.PurchaseOrder.PROJECTION_ALL, 13);
        projection[projection.length - 1] = "1 as SearchMode";
        return new CursorLoader(context, PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI_BY_VENDOR_ID, projection,
            aSelection, null, "VendorName ASC");
    }

    /**
     * Turns the selector into a where string, then builds the by-vendor loader from it.
     */
    public CursorLoader getPurchaseOrdersLoader(PurchaseOrderDataSelector aSelector) {
        final String selection = getPurchaseOrdersSelection(aSelector);
        return getPurchaseOrdersLoader(selection);
    }

    /**
     * Loader over the plain order URI with all columns, ordered by POID ascending and without
     * selection arguments.
     */
    private CursorLoader getPurchaseOrdersForVendorLoader(String aSelection) {
        return new CursorLoader(context, PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, PurchaseOrderProviderContract.PurchaseOrder.PROJECTION_ALL,
            aSelection, null, "POID ASC");
    }

    public CursorLoader getPurchaseOrdersForVendorLoader(PurchaseOrderDataSelector aSelector) {
        final String selection = getPurchaseOrdersSelection(aSelector);
        return getPurchaseOrdersForVendorLoader(selection);
    }

    /**
     * Returns the POIDs of every order in one property; only the POID column is projected for
     * PurchaseOrder.readAllIDs.
     */
    public ArrayList<Integer> getPOIDsList(String aPropertyCode) {
        String[] dest = new String[]{"POID"};
        Cursor cursor = null;
        ArrayList<Integer> retVal = null;

        try {
            String where = "PropertyCode=?";
            String[] selectionArgs = new String[]{String.valueOf(aPropertyCode)};
            Uri theUri = Uri.withAppendedPath(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, "");
            cursor = resolver.query(theUri, dest, where, selectionArgs, null);

            retVal = PurchaseOrder.readAllIDs(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retVal;
    }
}
