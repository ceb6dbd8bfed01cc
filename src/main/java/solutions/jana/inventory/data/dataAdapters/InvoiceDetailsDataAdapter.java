/*
 * Writes invoice-detail lines through the inherited DataAdapter helpers and the content resolver.
 * Bulk and single inserts, deletes by row ID, by invoice and property or of the whole table, and
 * batched operations all target the invoice-details provider. The three update methods first set
 * any changed field on the passed model, then write all of its content values to the row URI built
 * from its _ID. That way the in-memory model and the stored row end up matching.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InvoiceDetailsProviderContract;
import solutions.jana.inventory.models.InvoiceDetails;

public class InvoiceDetailsDataAdapter extends DataAdapter
{

    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;
    private static final String TAG = "InvoiceFactory";
    /**
     * Static, so each new adapter replaces the reader shared by all users of this field.
     */
    public static InvoiceDetailsDataReader reader;
    private Context mContext;

    public InvoiceDetailsDataAdapter(Context context)
    {
        super(context);
        this.mContext = context;
        reader = new InvoiceDetailsDataReader(mContext);
    }

    public int addInvoicesDetails(ArrayList<InvoiceDetails> invoicesDetails)
    {
        return addBulkItems(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI,invoicesDetails,MAX_NUMBER_OF_BULK_ITEMS);
    }

    public int deleteAllInvoicesDetails()
    {
        return deleteAllItems(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI);
    }

    /**
     * Deletes every detail line of one invoice in one property, binding the property code and
     * concatenating the ID, and returns the deleted-row count.
     */
    public int deleteAllInvoicesDetailsByInvoiceID(Integer invoiceID,String propertyCode)
    {
        String selectStatement = "InvoiceID=" + invoiceID + " and "
                + "PropertyCode=?";
        String[] selectionArgs = new String[] { String.valueOf(propertyCode) };

        return resolver.delete(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, selectStatement, selectionArgs);
    }

    public Integer addNewInvoiceDetails(InvoiceDetails invoiceDetails)
    {
        return addItem(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, invoiceDetails).intValue();
    }

    public void deleteInvoiceDetails(InvoiceDetails invoiceDetails)
    {
        deleteItem(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI,invoiceDetails.get_ID().intValue());
    }

    /**
     * Changes the caller's model before writing, then rewrites the whole row from it. Rows whose
     * Exclude is not 0 are left out of InvoiceDataReader's amount and tax totals.
     */
    public int updateExcludeValue(InvoiceDetails invoiceDetails,boolean exclude) throws ParseException
    {
        invoiceDetails.setExclude(exclude);

        ContentValues cv = invoiceDetails.getContentValues();
        // For _ID 42 the update targets CONTENT_URI/42, so the row is chosen by the ID path
        // segment rather than by a selection.
        Uri path = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, invoiceDetails.get_ID().toString());

        return resolver.update(path, cv, null, null);
    }

    /**
     * Returns 0 without calling the resolver for a null model; otherwise rewrites the row from the
     * model's current values and returns the updated-row count.
     */
    public int updateInvoiceDetails(InvoiceDetails invoiceDetails) throws ParseException
    {
        if(invoiceDetails == null)
        {
            return 0;
        }

        ContentValues cv = invoiceDetails.getContentValues();
        Uri path = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, invoiceDetails.get_ID().toString());

        return resolver.update(path, cv, null, null);
    }

    /**
     * Sets the received quantity on the model and saves the whole row; a ParseException from
     * getContentValues passes on to the caller.
     */
    public int updateItemQty(InvoiceDetails invoiceDetails,Double qty) throws ParseException
    {
        invoiceDetails.setReceivedQuantity(qty);
        ContentValues cv = invoiceDetails.getContentValues();
        Uri path = Uri.withAppendedPath(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, invoiceDetails.get_ID().toString());

        return resolver.update(path, cv, null, null);
    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> operations)
    {
        // Uses this provider's authority with the same 250 limit as the bulk inserts.
        return commitOperations("solutions.jana.inventory.data.providers.invoicesDetailsProvider",operations, MAX_NUMBER_OF_BULK_ITEMS);
    }

}
