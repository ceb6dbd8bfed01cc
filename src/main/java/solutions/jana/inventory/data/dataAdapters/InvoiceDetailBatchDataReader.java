/*
 * Queries invoice-detail batch rows for one invoice in one property, optionally narrowed by record
 * number and expiry date, and returns them as models, a count or a summed quantity. Every method
 * returns null for a null invoice ID. Each binds the property code, and the expiry date where
 * used, as ? arguments while concatenating the numeric keys. Each closes its cursor in finally
 * after the result is computed. A CursorLoader factory covers the same table for background
 * loading ordered by _ID.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InvoiceDetailBatchProviderContract;
import solutions.jana.inventory.models.InvoiceDetailBatch;

public class InvoiceDetailBatchDataReader extends DataReader
{

    public InvoiceDetailBatchDataReader(Context context)
    {
        super(context);
    }

    /**
     * Returns the batches of a single line, identified by record number, within one invoice;
     * InvoiceDetailBatch.readAll builds them before the cursor closes.
     */
    public ArrayList <InvoiceDetailBatch> getInvoiceDetailBatches(String propertyCode, Integer invoiceID,Integer recordNumber)
    {
        Uri invoiceDetailsPath;
        Cursor cursor = null;
        if(invoiceID == null)
        {
            return null;
        }

        try
        {
            // For invoiceID 3 and recordNumber 2 the clause reads InvoiceID=3 and PropertyCode=?
            // and RecordNumber=2.
            String selectStatement = "InvoiceID=" + invoiceID + " and "
                    + "PropertyCode=?"
                    + " and "+"RecordNumber="+recordNumber;
            String[] selectionArgs = new String[] { String.valueOf(propertyCode) };

            invoiceDetailsPath = Uri.withAppendedPath(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI, "");

            cursor = resolver.query(invoiceDetailsPath, InvoiceDetailBatchProviderContract.InvoiceDetailBatch.PROJECTION_ALL, selectStatement, selectionArgs, null);

            // Return the read invoice detail batches
            return InvoiceDetailBatch.readAll(cursor);
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Like getInvoiceDetailBatches but without the RecordNumber term, so batches of every line of
     * the invoice come back together.
     */
    public ArrayList <InvoiceDetailBatch> getInvoiceDetailBatchesByInvoiceID(String propertyCode, Integer invoiceID)
    {
        Uri invoiceDetailsPath;
        Cursor cursor = null;
        if(invoiceID == null)
        {
            return null;
        }

        try
        {
            String selectStatement = "InvoiceID=" + invoiceID + " and "
                    + "PropertyCode=?";
            String[] selectionArgs = new String[] { String.valueOf(propertyCode) };

            invoiceDetailsPath = Uri.withAppendedPath(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI, "");

            cursor = resolver.query(invoiceDetailsPath, InvoiceDetailBatchProviderContract.InvoiceDetailBatch.PROJECTION_ALL, selectStatement, selectionArgs, null);

            // Return the read invoice detail batches
            return InvoiceDetailBatch.readAll(cursor);
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Counts batches on one line whose ExpiryDate matches the given text, which lets a caller see
     * whether a batch with that expiry already exists there. The date is bound and compared as
     * passed, so its format must match what is stored.
     */
    public Integer getInvoiceDetailBatchesCountByDate(String propertyCode, Integer invoiceID,Integer recordNumber,String ExpirationDate)
    {
        Uri invoiceDetailsPath;
        Cursor cursor = null;
        if(invoiceID == null)
        {
            return null;
        }

        try
        {
            String selectStatement = "InvoiceID=" + invoiceID + " and "
                    + "PropertyCode=?"
                    + " and "+"RecordNumber="+recordNumber +" and "
                    + "ExpiryDate=?";
            // Argument order follows the ? order in the clause: property code first, expiry date
            // second.
            String[] selectionArgs = new String[] { String.valueOf(propertyCode), String.valueOf(ExpirationDate) };
            invoiceDetailsPath = Uri.withAppendedPath(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI, "");
            cursor = resolver.query(invoiceDetailsPath, InvoiceDetailBatchProviderContract.InvoiceDetailBatch.PROJECTION_ALL, selectStatement, selectionArgs, null);

            // Return the count
            return cursor.getCount();
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * Adds up BatchQuantity across the batches of one line, e.g. batches of 4 and 6 give 10.0;
     * with no first row the preset 0.00 is returned.
     */
    public Double getBatchQtySummation(String propertyCode, Integer invoiceID,Integer recordNumber)
    {
        Uri invoiceDetailsPath;
        Cursor cursor = null;
        Double Total = 0.00;
        if(invoiceID == null)
        {
            return null;
        }
        try
        {
            String selectStatement = "InvoiceID=" + invoiceID + " and "
                    + "PropertyCode=?" + " and "
                    +"RecordNumber="+recordNumber;
            String[] selectionArgs = new String[] { String.valueOf(propertyCode) };

            invoiceDetailsPath = Uri.withAppendedPath(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI, "");

            // The aggregate is aliased Qty, the name the column index is looked up by below.
            cursor = resolver.query(invoiceDetailsPath, new String [] {"SUM(BatchQuantity)"+" as "+"Qty"}, selectStatement, selectionArgs, null);

            if(cursor.moveToFirst())
            {
                int columnIndex = cursor.getColumnIndex("Qty");
                Total = cursor.getDouble(columnIndex);
            }

            // Return the sum
            return Total;
        }
        finally
        {
            //Make sure we close the cursor regardless of exceptions
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    /**
     * A null selector yields an empty selection string.
     */
    private String getInvoiceSelection(InvoiceDetailBatchDataSelector dataSelector)
    {
        return (dataSelector != null) ? dataSelector.getSelection() : "";
    }

    private CursorLoader getInvoiceLoader(String selection)
    {
        // Orders rows by _ID ascending and passes no selection arguments, so any filter values
        // must be inline in the selection.
        return new CursorLoader(context, InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI, InvoiceDetailBatchProviderContract.InvoiceDetailBatch.PROJECTION_ALL, selection, null, "_ID ASC");
    }

    /**
     * Takes its clause from InvoiceDetailBatchDataSelector.getSelection and hands it to the
     * loader.
     */
    public CursorLoader getInvoiceLoader(InvoiceDetailBatchDataSelector dataSelector)
    {
        String selection = getInvoiceSelection(dataSelector);
        return getInvoiceLoader(selection);
    }
}
