/*
 * Writes invoice document rows through the invoice documents content provider. It offers bulk
 * inserts split into chunks of up to 250, single insert, update and delete, removal of every row,
 * and removal of all documents of one invoice and property code. Batch operations go to the
 * provider named by the authority string in commitOperations. Each constructor call creates a
 * reader and stores it in a static field, replacing the one used by every other piece of code that
 * reads it.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InvoiceDocumentProviderContract;
import solutions.jana.inventory.models.InvoiceDocument;

public class InvoiceDocumentDataAdapter extends DataAdapter {
    /**
     * Log tag used by the delete-by-invoice method.
     */
    private static final String TAG = "InvoiceDocumentsFactory";

    /**
     * Chunk size passed both to bulk inserts and to batch commits.
     */
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;
    private Context mContext;
    /**
     * Static, so the most recently constructed adapter decides which reader all callers of this
     * field see.
     */
    public static InvoiceDocumentDataReader reader;

    public InvoiceDocumentDataAdapter(Context context) {
        super(context);
        mContext = context;
        reader = new InvoiceDocumentDataReader(context);
    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> batchOperations) {
        // The authority string names the provider the batch is applied to and must match it
        // exactly.
        return commitOperations("solutions.jana.inventory.data.providers.invoiceDocumentsProvider",
                batchOperations, MAX_NUMBER_OF_BULK_ITEMS);
    }

    public int addInvoiceDocuments(ArrayList<InvoiceDocument> invoiceDocumentsList) {
        return addBulkItems(InvoiceDocumentProviderContract.InvoiceDocument.CONTENT_URI,
                invoiceDocumentsList, MAX_NUMBER_OF_BULK_ITEMS);
    }

    public int deleteInvoicesDocuments() {
        return deleteAllItems(InvoiceDocumentProviderContract.InvoiceDocument.CONTENT_URI);
    }

    /**
     * Deletes every document of one invoice and property code and returns the count the resolver
     * reports; InvoiceID is written into the text and the property code is bound.
     */
    public int deleteAllInvoiceDocumentsByInvoiceID(String PropertyCode,Integer InvoiceID){
        Log.i(TAG, "deleteAllItems: Deleting all items ... ");
        String where;
        where="InvoiceID="+ InvoiceID+" and "+
                "PropertyCode=?";

        return resolver.delete(InvoiceDocumentProviderContract.InvoiceDocument.CONTENT_URI, where,
                new String[]{String.valueOf(PropertyCode)});
    }

    public Integer addInvoiceDocument(InvoiceDocument invoiceDocument) {
        long result = addItem(InvoiceDocumentProviderContract.InvoiceDocument.CONTENT_URI, invoiceDocument);
        // The inserted row id is narrowed to int before being boxed for the caller.
        return (int) result;
    }

    public void deleteInvoiceDocument(InvoiceDocument invoiceDocument) {
        // Deletes by the document's _ID, so get_ID must be non-null or the intValue call throws.
        deleteItem(InvoiceDocumentProviderContract.InvoiceDocument.CONTENT_URI, invoiceDocument.get_ID().intValue());
    }

    /**
     * Returns the number of rows updated, or 0 for a null document; getContentValues can throw
     * ParseException, which passes to the caller.
     */
    public int updateInvoiceDocument(InvoiceDocument invoiceDocument) throws ParseException {

        if (invoiceDocument == null)
            return 0;

        ContentValues values = invoiceDocument.getContentValues();

        // The _ID is appended to the content URI, so the update targets one row and needs no WHERE
        // clause.
        Uri uri = Uri.withAppendedPath(
                InvoiceDocumentProviderContract.InvoiceDocument.CONTENT_URI, invoiceDocument.get_ID()
                        .toString());

        return resolver.update(uri, values, null, null);
    }

}
