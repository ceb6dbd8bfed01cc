/*
 * Reads invoices and summed invoice-detail amounts through the resolver inherited from DataReader,
 * and builds background loaders over the invoice table. Each synchronous method first checks its
 * key argument for null. It then builds a WHERE clause in which the property code is a bound ?
 * argument and numeric IDs are concatenated in, and runs one query. The cursor is either turned
 * into models by Invoice.read or readAll, or read for one aggregate column, and it is closed in
 * finally. The two summation methods query the invoice-details provider instead and only count
 * detail rows whose Exclude is 0.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InvoiceDetailsProviderContract;
import solutions.jana.inventory.data.providers.InvoiceProviderContract;
import solutions.jana.inventory.models.Invoice;

public class InvoiceDataReader extends DataReader
{
    public InvoiceDataReader(Context context)
    {
        super(context);
    }

    /**
     * Returns the invoice with the given ID under the given property, or null at once when the ID
     * is null. The cursor goes to Invoice.read and is closed afterwards whether or not reading
     * throws.
     */
    public Invoice getInvoiceByInvoiceID(String propertyCode,Integer invoiceID)
    {
        Uri fetchInvoice;
        Cursor myCursor = null;
        if(invoiceID == null)
        {
            return null;
        }

        try
        {
            // For invoiceID 12 and property ABC this yields InvoiceID=12 and PropertyCode=? with
            // ABC bound; String.valueOf turns a null property code into the text null rather than
            // failing.
            String selectStatement = "InvoiceID=" + invoiceID
                    + " and " + "PropertyCode=?";
            String[] selectionArgs = new String[] { String.valueOf(propertyCode) };
            fetchInvoice = Uri.withAppendedPath(InvoiceProviderContract.Invoice.CONTENT_URI, "");
            myCursor = resolver.query(fetchInvoice, InvoiceProviderContract.Invoice.PROJECTION_ALL, selectStatement, selectionArgs, null);

            // The return expression is evaluated before the finally block runs, so Invoice.read
            // finishes with the cursor while it is still open.
            return Invoice.read(myCursor);
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(myCursor != null)
            {
                myCursor.close();
            }
        }
    }

    /**
     * Counts invoices in the property that share the given number but have a different ID, which
     * lets a caller tell whether another invoice already uses that number while leaving out the
     * row being edited. Returns null when the number is null.
     */
    public Integer getInvoiceByInvoiceNumber(String propertyCode,String invoiceNumber,Integer invoiceID)
    {
        Uri fetchInvoice;
        Cursor myCursor = null;
        if(invoiceNumber == null)
        {
            return null;
        }

        try
        {
            // With number INV-5, property ABC and invoiceID 7 the clause is InvoiceNumber=? and
            // PropertyCode=? and InvoiceID!=7, the two ? filled in that order from selectionArgs.
            String selectStatement = "InvoiceNumber=?" +
                    " and " + "PropertyCode=?" +
                    " and " + "InvoiceID!=" + invoiceID;
            String[] selectionArgs = new String[] { invoiceNumber, String.valueOf(propertyCode) };
            fetchInvoice = Uri.withAppendedPath(InvoiceProviderContract.Invoice.CONTENT_URI, "");
            myCursor = resolver.query(fetchInvoice, InvoiceProviderContract.Invoice.PROJECTION_ALL, selectStatement, selectionArgs, null);

            // Return the count
            return myCursor.getCount();
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(myCursor != null)
            {
                myCursor.close();
            }
        }
    }

    /**
     * Lists every invoice of one property through Invoice.readAll; a null property code returns
     * null without querying.
     */
    public ArrayList<Invoice> getInvoicesByProperty(String propertyCode)
    {
        Uri fetchInvoice;
        Cursor myCursor = null;
        if(propertyCode == null)
        {
            return null;
        }

        try
        {
            String selectStatement = "PropertyCode=?";
            String[] selectionArgs = new String[] { propertyCode };
            fetchInvoice = Uri.withAppendedPath(InvoiceProviderContract.Invoice.CONTENT_URI, "");
            myCursor = resolver.query(fetchInvoice, InvoiceProviderContract.Invoice.PROJECTION_ALL, selectStatement, selectionArgs, null);

            // Return the invoices
            return Invoice.readAll(myCursor);
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(myCursor != null)
            {
                myCursor.close();
            }
        }
    }

    /**
     * Same duplicate-number filter as the counting overload, further narrowed to one vendor, but
     * returns the matching invoices instead of a count. VendorID is concatenated like invoiceID,
     * so only the number and property code are bound.
     */
    public ArrayList<Invoice> getInvoiceByInvoiceNumber(String propertyCode,String invoiceNumber,Integer invoiceID, Integer VendorID)
    {
        Uri fetchInvoice;
        Cursor myCursor = null;
        if(invoiceNumber == null)
        {
            return null;
        }

        try
        {
            String selectStatement = "InvoiceNumber=?" +
                    " and " + "PropertyCode=?" +
                    " and " + "InvoiceID!=" + invoiceID +
                    " and " + "VendorID=" + VendorID;
            String[] selectionArgs = new String[] { invoiceNumber, String.valueOf(propertyCode) };
            fetchInvoice = Uri.withAppendedPath(InvoiceProviderContract.Invoice.CONTENT_URI, "");
            myCursor = resolver.query(fetchInvoice, InvoiceProviderContract.Invoice.PROJECTION_ALL, selectStatement, selectionArgs, null);

            // Return the invoices
            return Invoice.readAll(myCursor);
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(myCursor != null)
            {
                myCursor.close();
            }
        }
    }


    /**
     * Sums TotalAmount over the detail lines of one invoice in one property, keeping only lines
     * with Exclude=0, so lines flagged through InvoiceDetailsDataAdapter.updateExcludeValue drop
     * out of the total.
     */
    public Double getTotalAmountSummation(Integer invoiceID,String propertyCode)
    {
        Uri fetchInvoiceDetails;
        Cursor myCursor = null;
        // Stays 0.00 if the cursor has no first row.
        Double Total = 0.00;

        if(invoiceID == null)
        {
            return null;
        }

        try
        {
            String selectStatement = "InvoiceID=" + invoiceID + " and "
                + "PropertyCode=?" + " and "
                + "Exclude=" +0 ;
            String[] selectionArgs = new String[] { String.valueOf(propertyCode) };
            fetchInvoiceDetails = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            // The projection is an aggregate aliased as Total, so the result is one computed
            // column that is looked up by that alias below.
            myCursor = resolver.query(fetchInvoiceDetails,new String [] {"SUM(TotalAmount)"+" as "+"Total"},
                    selectStatement,selectionArgs,null);

            if(myCursor.moveToFirst())
            {
                int columnIndex = myCursor.getColumnIndex("Total");
                Total = myCursor.getDouble(columnIndex);
            }

            // Return the sum
            return Total;
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(myCursor != null)
            {
                myCursor.close();
            }
        }
    }

    /**
     * Mirrors getTotalAmountSummation over TaxAmount; the same Exclude=0 filter keeps the tax
     * total in step with the amount total for the same invoice.
     */
    public Double getTotalTaxAmountSummation(Integer invoiceID,String propertyCode)
    {
        Uri fetchInvoiceDetails;
        Cursor myCursor = null;
        Double Total = 0.00;

        if(invoiceID == null)
        {
            return null;
        }

        try
        {
            String selectStatement = "InvoiceID=" + invoiceID + " and "
                    + "PropertyCode=?" + " and "
                    + "Exclude=" +0 ;
            String[] selectionArgs = new String[] { String.valueOf(propertyCode) };
            fetchInvoiceDetails = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, "");
            myCursor = resolver.query(fetchInvoiceDetails,new String [] {"SUM(TaxAmount)"+" as "+"Total"},
                    selectStatement,selectionArgs,null);

            if(myCursor.moveToFirst())
            {
                int columnIndex = myCursor.getColumnIndex("Total");
                Total = myCursor.getDouble(columnIndex);
            }

            // Return the sum
            return Total;
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(myCursor != null)
            {
                myCursor.close();
            }
        }
    }

    /**
     * A null selector yields an empty selection string.
     */
    private String getInvoiceSelection(InvoiceDataSelector dataSelector)
    {
        return (dataSelector != null) ? dataSelector.getSelection() : "";
    }

    /**
     * Builds a CursorLoader over all invoice columns ordered by InvoiceNumber ascending; the
     * selection carries its values inline, so no selection arguments are passed.
     */
    private CursorLoader getInvoiceLoader(String selection)
    {

        return new CursorLoader(context, InvoiceProviderContract.Invoice.CONTENT_URI, InvoiceProviderContract.Invoice.PROJECTION_ALL, selection, null, "InvoiceNumber ASC");
    }

    /**
     * The selector's clause, such as PropertyCode='ABC' from InvoiceDataSelector, is handed to the
     * loader, which runs the query off the calling thread.
     */
    public CursorLoader getInvoiceLoader(InvoiceDataSelector dataSelector)
    {
        String selection = getInvoiceSelection(dataSelector);

        return getInvoiceLoader(selection);
    }
}
