/*
 * Writes invoice-detail batch rows through the inherited DataAdapter helpers. It covers bulk
 * inserts capped at 250 items per call, single inserts and deletes by row ID, deletes scoped by
 * invoice, property and record number, and batched provider operations under this provider's
 * authority. Constructing it also replaces the shared static reader used for batch queries.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InvoiceDetailBatchProviderContract;
import solutions.jana.inventory.models.InvoiceDetailBatch;

public class InvoiceDetailBatchDataAdapter extends DataAdapter
{

    /**
     * Passed as the limit to both addBulkItems and commitOperations.
     */
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;
    private static final String TAG = "InvoiceFactory";
    /**
     * Static, so every new adapter overwrites the reader that all code reading this field sees.
     */
    public static InvoiceDetailBatchDataReader reader;
    private Context mContext;

    public InvoiceDetailBatchDataAdapter(Context context)
    {
        super(context);
        this.mContext = context;
        reader = new InvoiceDetailBatchDataReader(mContext);
    }

    public int addInvoicesDetailBatches(ArrayList<InvoiceDetailBatch> invoicesDetails)
    {
        return addBulkItems(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI,invoicesDetails,MAX_NUMBER_OF_BULK_ITEMS);
    }

    public int deleteAllInvoicesDetailBatches()
    {
        return deleteAllItems(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI);
    }

    /**
     * Removes only the batch rows of one record number of one invoice in one property and returns
     * the count the resolver reports deleted; the property code is bound, the two numbers are
     * concatenated.
     */
    public int deleteAllInvoicesDetailBatchesByInvoiceID(Integer invoiceID,String propertyCode,Integer RecordNumber)
    {
        String selectStatement = "InvoiceID=" + invoiceID + " and "
                + "PropertyCode=?"
                + " and "+"RecordNumber="+RecordNumber;
        String[] selectionArgs = new String[] { String.valueOf(propertyCode) };
        return resolver.delete(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI, selectStatement, selectionArgs);
    }

    public Integer addNewInvoiceDetailBatch(InvoiceDetailBatch invoiceDetailBatch)
    {
        return addItem(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI, invoiceDetailBatch).intValue();
    }

    public void deleteInvoiceDetailBatch(InvoiceDetailBatch invoiceDetailBatch)
    {
        // The row is addressed by its _ID, so the model must already carry an ID; intValue on a
        // null ID throws.
        deleteItem(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI,invoiceDetailBatch.get_ID().intValue());
    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> operations)
    {
        // Routes the operations to the provider under this authority with the same 250 limit used
        // for bulk inserts.
        return commitOperations("solutions.jana.inventory.data.providers.invoicesDetailBatch",operations, MAX_NUMBER_OF_BULK_ITEMS);
    }
}
