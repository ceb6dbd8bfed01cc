/*
 * Builds an InvoiceDetailBatch from the cursor's current row: row id, property code, expiry date
 * text, invoice id, record number, and a batch quantity that may be null. The cursor is not moved,
 * so it must already be on a row. A null cursor gives null.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.InvoiceDetailBatch;

public class InvoiceDetailBatchCursorParser extends CursorParser<InvoiceDetailBatch> {
    @Override
    public synchronized InvoiceDetailBatch read(Cursor cursor) {

        Log.v("InvoiceDetailBatch.read","Start");

        if(cursor == null){
            Log.v("InvoiceDetailBatch.read","cursor is null");
            return null;
        }
        Log.v("InvoiceDetailBatch.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("InvoiceDetailBatch.read","moved to next successfully");
        int columnIndex;//used to get column index by name multiple times

        InvoiceDetailBatch invoiceDetailBatch = new InvoiceDetailBatch();
        invoiceDetailBatch.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        invoiceDetailBatch.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        invoiceDetailBatch.setExpiryDate(cursor.getString(cursor.getColumnIndex("ExpiryDate")));
        invoiceDetailBatch.setInvoiceID(cursor.getInt(cursor.getColumnIndex("InvoiceID")));
        // RecordNumber is copied as an integer with no null check.
        invoiceDetailBatch.setRecordNumber(cursor.getInt(cursor.getColumnIndex("RecordNumber")));

        // Testing getString first maps an SQL NULL quantity to null. A stored 6 gives 6.0.
        columnIndex = cursor.getColumnIndex("BatchQuantity");
        if(cursor.getString(columnIndex) == null){
            invoiceDetailBatch.setBatchQuantity(null);
        }
        else {
            invoiceDetailBatch.setBatchQuantity(cursor.getDouble(columnIndex));
        }

        Log.v("InvoiceDetailBatch.read","InvoiceDetailBatch filled");

        Log.v("InvoiceDetailBatch.read","done!");
        return invoiceDetailBatch;
    }
}
