/*
 * Reads invoice detail rows from the invoice details content provider, filtered by purchase order,
 * invoice, item, property code and the Exclude flag. Each query method builds a WHERE text with
 * the numeric ids written into it and the property code bound as the single "?" argument. It
 * queries through the inherited resolver, turns the cursor into models with InvoiceDetails.readAll
 * or read, and closes the cursor in a finally block, so the cursor is closed even when conversion
 * throws. Two methods ask the provider for a SUM over other invoices instead of rows. The loader
 * methods wrap an InvoiceDetailsDataSelector's selection in a CursorLoader sorted by POID.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InvoiceDetailsProviderContract;
import solutions.jana.inventory.models.InvoiceDetails;

/**
 * Uses the resolver and context it inherits from DataReader, since neither is declared here.
 */
public class InvoiceDetailsDataReader extends DataReader {

    public InvoiceDetailsDataReader(Context context) {
        super(context);
    }

    /**
     * Returns every row matching POID, InvoiceID and property code, or null without querying when
     * poid is null; for example poid 12 and InvoiceID 5 give "POID=12 and InvoiceID=5 and
     * PropertyCode=?" with the code bound to the "?".
     */
    public ArrayList<InvoiceDetails> getInvoiceDetailsByPOIDAndInvoiceID(Integer poid,String PropertyCode,Integer InvoiceID){
        if(poid==null)
            return null;
        Cursor cursor=null;
        try {

            // Only poid is null-checked, so a null InvoiceID is concatenated as the word null.
            String where = "POID=" + poid + " and " +
                    "InvoiceID=" + InvoiceID+ " and " +
                    "PropertyCode=?";
            // String.valueOf turns a null property code into the text "null", so a null argument
            // is never passed.
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            cursor = resolver.query(uri, InvoiceDetailsProviderContract.InvoiceDetails.PROJECTION_ALL, where, whereArgs, null);
            // readAll builds the whole list before the finally block closes the cursor, so the
            // returned list does not depend on the cursor.
            return InvoiceDetails.readAll(cursor);
        }
        finally {
            // The cursor is still null when the query throws before assignment, so the check keeps
            // close from failing in that case.
            if(cursor!=null)
                cursor.close();
        }
    }


    /**
     * Same lookup as the invoice version but filtered on ItemID, so it returns rows for that item
     * across every invoice of the purchase order.
     */
    public ArrayList<InvoiceDetails> getInvoiceDetailsByPOIDAndItemID(Integer poid,String PropertyCode,Integer ItemID){
        if(poid==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "POID=" + poid + " and " +
                    "ItemID=" + ItemID+ " and " +
                    "PropertyCode=?";
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            cursor = resolver.query(uri, InvoiceDetailsProviderContract.InvoiceDetails.PROJECTION_ALL, where, whereArgs, null);
            return InvoiceDetails.readAll(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Parameter order differs from the other methods (property code first, poid third), so callers
     * must match positions; returns a single model via read for the four-key match, or null when
     * poid is null.
     */
    public InvoiceDetails getInvoiceDetailsByPOIDAndItemIDAndInvoiceID(String PropertyCode,Integer ItemID,Integer poid,Integer InvoiceID){
        if(poid==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "POID=" + poid + " and " +
                    "ItemID=" + ItemID+ " and " +
                    "PropertyCode=? and "+
                    "InvoiceID=" + InvoiceID;
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            cursor = resolver.query(uri, InvoiceDetailsProviderContract.InvoiceDetails.PROJECTION_ALL, where, whereArgs, null);
            return InvoiceDetails.read(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Returns all rows of one purchase order and property, whatever their invoice.
     */
    public ArrayList<InvoiceDetails> getInvoiceDetailsByPOID(Integer poid,String PropertyCode){
        if(poid==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "POID=" + poid + " and " +
                    "PropertyCode=?";
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            cursor = resolver.query(uri, InvoiceDetailsProviderContract.InvoiceDetails.PROJECTION_ALL, where, whereArgs, null);
            return InvoiceDetails.readAll(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Returns every row of an invoice, both included and excluded, unlike the two Exclude-filtered
     * methods below.
     */
    public ArrayList<InvoiceDetails> getAllInvoiceDetailsByInvoiceID(String PropertyCode,Integer InvoiceID){
        if(InvoiceID==null)
            return null;
        Cursor cursor=null;
        try {
                String where = "InvoiceID=" + InvoiceID + " and " +
                                "PropertyCode=?";
                String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
                Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
                cursor = resolver.query(uri, InvoiceDetailsProviderContract.InvoiceDetails.PROJECTION_ALL, where, whereArgs, null);
                return InvoiceDetails.readAll(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Same as the method above but limited to rows with Exclude=0.
     */
    public ArrayList<InvoiceDetails> getInvoiceDetailsInvoiceID(String PropertyCode,Integer InvoiceID){
        //Get all included InvoiceDetails with Exclude=0
        if(InvoiceID==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "InvoiceID=" + InvoiceID + " and " +
                    "PropertyCode=? and " +
                    "Exclude=0";
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            cursor = resolver.query(uri, InvoiceDetailsProviderContract.InvoiceDetails.PROJECTION_ALL, where, whereArgs, null);
            return InvoiceDetails.readAll(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Counts rows with Exclude=0 by fetching the full projection and returning the cursor's row
     * count; no matches give 0, and a null InvoiceID gives null.
     */
    public Integer getIncludedInvoiceDetailsByInvoiceID(String PropertyCode,Integer InvoiceID){
        if(InvoiceID==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "InvoiceID=" + InvoiceID + " and " +
                    "PropertyCode=? and " +
                    "Exclude= 0";
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            cursor = resolver.query(uri, InvoiceDetailsProviderContract.InvoiceDetails.PROJECTION_ALL, where, whereArgs, null);
            return cursor.getCount();
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Returns only rows marked Exclude=1, the complement of the included list for the same
     * invoice.
     */
    public ArrayList<InvoiceDetails> getExcludedInvoiceDetailsByInvoiceID(String PropertyCode,Integer InvoiceID){
        if(InvoiceID==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "InvoiceID=" + InvoiceID + " and " +
                    "PropertyCode=? and " +
                    "Exclude= 1";
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            cursor = resolver.query(uri, InvoiceDetailsProviderContract.InvoiceDetails.PROJECTION_ALL, where, whereArgs, null);
            return InvoiceDetails.readAll(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Sums ReceivedQuantity for one purchase order line (POID plus PORecordNumber) over every
     * invoice except the given one; if other invoices received 4 and 6 it returns 10.0. Returns
     * null only when PORecordNumber is null.
     */
    public Double getTotalRecQtySummation(Integer POID,Integer PORecordNumber,String PropertyCode,Integer InvoiceID){
        if(PORecordNumber==null)
            return null;
        Cursor cursor=null;
        // Starting at 0.0 means a cursor with no first row yields 0.0 rather than null.
        Double total=0.0;
        try {
            // "InvoiceID!=" leaves out the current invoice, so the total covers only quantities
            // recorded on other invoices.
            String where = "POID=" + POID + " and " +
                    "PORecordNumber=" + PORecordNumber+"  and "+
                    "PropertyCode=? and "+
                    "InvoiceID!=" + InvoiceID;
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");

            // The alias RecQty is the name getColumnIndex looks up below, so the two must stay
            // identical.
            String[] project = new String[]{"SUM(ReceivedQuantity) as RecQty"};

            cursor = resolver.query(uri, project, where, whereArgs, null);

            // moveToFirst is false when there is no row, which leaves total at its initial 0.0.
            if (cursor.moveToFirst()) {
                total = cursor.getDouble(cursor.getColumnIndex("RecQty"));
            }
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }

        return total;
    }

    /**
     * Same as the received-quantity sum but over CostAmount, aliased CostAmt; for example other
     * invoices costing 15.5 and 4.5 give 20.0.
     */
    public Double getTotalCostAmountSummation(Integer POID,Integer PORecordNumber,String PropertyCode,Integer InvoiceID){
        if(PORecordNumber==null)
            return null;
        Cursor cursor=null;
        Double total=0.0;
        try {
            String where = "POID=" + POID + " and " +
                    "PORecordNumber=" + PORecordNumber+"  and "+
                    "PropertyCode=? and "+
                    "InvoiceID!=" + InvoiceID;
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            // The alias CostAmt must match the name read back with getColumnIndex.
            String[] project = new String[]{"SUM(CostAmount) as CostAmt"};

            cursor = resolver.query(uri, project, where, whereArgs, null);

            if (cursor.moveToFirst()) {
                total = cursor.getDouble(cursor.getColumnIndex("CostAmt"));
            }
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }

        return total;
    }

    /**
     * A null selector gives an empty selection string rather than null.
     */
    private String getInvoiceSelection(InvoiceDetailsDataSelector dataSelector) {
        return dataSelector != null ? dataSelector.getSelection() : "";
    }

    /**
     * Passes no selection arguments because the selector writes its values into the text itself;
     * rows come back ordered by POID ascending.
     */
    private CursorLoader getInvoiceLoader(String selection) {
        return new CursorLoader(
                context,
                InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI,
                InvoiceDetailsProviderContract.InvoiceDetails.PROJECTION_ALL, selection, null,
                "POID ASC");
    }

    /**
     * Public entry point: turns the selector into selection text and builds the loader from it.
     */
    public CursorLoader getInvoiceLoader(InvoiceDetailsDataSelector dataSelector) {
        return getInvoiceLoader(getInvoiceSelection(dataSelector));
    }

}
