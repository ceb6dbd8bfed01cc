/*
 * Builds an InvoiceDocument from the cursor's current row: row id, property code, invoice id,
 * creator id, the document name and type as text, and the file content as a blob. The cursor is
 * not moved, so it must already be on a row. A null cursor gives null.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.InvoiceDocument;

public class InvoiceDocumentCursorParser extends CursorParser<InvoiceDocument> {
    @Override
    public synchronized InvoiceDocument read(Cursor cursor) {

        Log.v("InvoiceDocument.read","Start");

        if(cursor == null){
            Log.v("InvoiceDocument.read","cursor is null");
            return null;
        }
        Log.v("InvoiceDocument.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("InvoiceDocument.read","moved to next successfully");

        InvoiceDocument invoiceDocument = new InvoiceDocument();
        invoiceDocument.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        invoiceDocument.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        invoiceDocument.setInvoiceID(cursor.getInt(cursor.getColumnIndex("InvoiceID")));
        invoiceDocument.setCreatedByID (cursor.getInt(cursor.getColumnIndex("CreatedByID")));
        invoiceDocument.setDocumentName(cursor.getString(cursor.getColumnIndex("DocumentName")));
        invoiceDocument.setDocumentType(cursor.getString(cursor.getColumnIndex("DocumentType")));
        // getBlob returns the whole column in one byte array, so the full file content is held in
        // memory with the model object.
        invoiceDocument.setDocumentFile(cursor.getBlob(cursor.getColumnIndex("DocumentFile")));

        Log.v("InvoiceDocument.read","InvoiceDocument filled");

        Log.v("InvoiceDocument.read","done!");
        return invoiceDocument;
    }
}
