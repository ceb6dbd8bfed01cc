/*
 * Writes invoice rows and removes invoices together with their dependent rows through the content
 * resolver. Inserts go to the base class, with bulk inserts and operation batches capped at 250
 * items. The delete methods first look the invoice up again by property code and invoice ID
 * through fresh readers. They remove children one row at a time by _ID and the invoice row last.
 * The static reader is replaced by each constructor and shared by all instances.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import solutions.jana.inventory.data.providers.InvoiceDetailBatchProviderContract;
import solutions.jana.inventory.data.providers.InvoiceDetailsProviderContract;
import solutions.jana.inventory.data.providers.InvoiceDocumentProviderContract;
import solutions.jana.inventory.data.providers.InvoiceProviderContract;
import solutions.jana.inventory.models.Invoice;
import solutions.jana.inventory.models.InvoiceDetailBatch;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.models.InvoiceDocument;

public class InvoiceDataAdapter extends DataAdapter {

    private static final String TAG = "InvoiceFactory";
    // a constant for limiting the number of data items handled at a time
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;

    /**
     * Reassigned on every construction, so it always holds the reader from the most recently built
     * adapter.
     */
    public static InvoiceDataReader reader;
    /**
     * Holds the same context given to the base class; the delete methods use it to build their
     * readers.
     */
    private Context mContext;

    public InvoiceDataAdapter(Context context) {
        super(context);
        mContext = context;
        reader = new InvoiceDataReader(context);
    }

    public int addInvoices(ArrayList<Invoice> invoices) {
        // The base class receives the list together with the 250 cap.
        return addBulkItems(InvoiceProviderContract.Invoice.CONTENT_URI, invoices, MAX_NUMBER_OF_BULK_ITEMS);
    }

    public int deleteAllInvoices() {
        return deleteAllItems(InvoiceProviderContract.Invoice.CONTENT_URI);
    }

    public Integer addNewInvoice(Invoice p) {
        return addItem(InvoiceProviderContract.Invoice.CONTENT_URI, p);
    }


    public void deleteInvoice(Invoice invoice) {
        // delete the invoice and its details
        InvoiceDataReader invoiceDataReader = new InvoiceDataReader(mContext);
        InvoiceDetailsDataReader detailsDataReader = new InvoiceDetailsDataReader(mContext);
        // The stored invoice is fetched again so its own _ID and keys drive the deletes; an
        // unknown invoice deletes nothing.
        Invoice invoiceDetails = invoiceDataReader.getInvoiceByInvoiceID(invoice.getPropertyCode(), invoice.getInvoiceID());

        if (invoiceDetails != null) {

            // delete the invoice details
            ArrayList<InvoiceDetails> invoiceItems = detailsDataReader.getInvoiceDetailsInvoiceID(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID());
            // Only detail rows and the invoice row are removed here. Batches and documents are
            // left, unlike deleteInvoiceByID.
            for (InvoiceDetails item : invoiceItems)
                deleteItem(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, item.get_ID().intValue());
            deleteItem(InvoiceProviderContract.Invoice.CONTENT_URI, invoiceDetails.get_ID().intValue());

        }
    }

    public void deleteInvoiceByID(Integer invoiceID, String propertyCode) {
        // delete the invoice and all the related data
        InvoiceDataReader invoiceDataReader = new InvoiceDataReader(mContext);
        InvoiceDetailsDataReader detailsDataReader = new InvoiceDetailsDataReader(mContext);
        InvoiceDetailBatchDataReader detailBatchDataReader = new InvoiceDetailBatchDataReader(mContext);
        InvoiceDocumentDataReader documentDataReader = new InvoiceDocumentDataReader(mContext);
        Invoice invoiceDetails = invoiceDataReader.getInvoiceByInvoiceID(propertyCode, invoiceID);

        if (invoiceDetails != null) {

            // delete the invoice details
            ArrayList<InvoiceDetails> invoiceItems = detailsDataReader.getInvoiceDetailsInvoiceID(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID());
            for (InvoiceDetails item : invoiceItems) {
                deleteItem(InvoiceDetailsProviderContract.InvoiceDetails.CONTENT_URI, item.get_ID().intValue());

                // delete the batches of the detail
                List<InvoiceDetailBatch> invoiceDetailBatches = detailBatchDataReader.getInvoiceDetailBatches(item.getPropertyCode(), item.getInvoiceID(), item.getRecordNumber());
                for (InvoiceDetailBatch detailBatch : invoiceDetailBatches)
                    deleteItem(InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI, detailBatch.get_ID().intValue());
            }
            // delete the invoice documents
            List<InvoiceDocument> invoiceDocuments = documentDataReader.getInvoiceDocumentsByInvoiceID(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID());
            for (InvoiceDocument document : invoiceDocuments) {
                deleteItem(InvoiceDocumentProviderContract.InvoiceDocument.CONTENT_URI, document.get_ID().intValue());
            }
            // The invoice row goes last, after its details, their batches and its documents.
            deleteItem(InvoiceProviderContract.Invoice.CONTENT_URI, invoiceDetails.get_ID().intValue());

        }
    }

    public int updateInvoice(Invoice invoice) throws ParseException {
        // A null invoice returns 0 without touching the provider.
        if (invoice == null)
            return 0;

        ContentValues invoiceItemValues = invoice.getContentValues();
        // All of the model's values overwrite the row addressed by its _ID, which must be
        // non-null.
        Uri uri = Uri.withAppendedPath(InvoiceProviderContract.Invoice.CONTENT_URI, invoice.get_ID().toString());

        return resolver.update(uri, invoiceItemValues, null, null);
    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> ops) {
        // Sends the batch to the provider with this literal authority string, with the 250 cap.
        return commitOperations("solutions.jana.inventory.data.providers.invoicesDetailsProvider", ops, MAX_NUMBER_OF_BULK_ITEMS);
    }

}
