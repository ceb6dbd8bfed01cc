/*
 * Builds an Invoice from the cursor's current row: ids, invoice number, currency code and
 * decimals, vendor details, the invoice date as stored text, and two amounts that may be null. The
 * row is read where the cursor already stands, so callers position it first, usually through the
 * base class helpers. A null cursor gives null, and each column is looked up by name.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.Invoice;

public class InvoiceCursorParser extends CursorParser<Invoice> {
    @Override
    public synchronized Invoice read(Cursor cursor) {

        Log.v("Invoice.read","Start");

        if(cursor == null){
            Log.v("Invoice.read","cursor is null");
            return null;
        }
        Log.v("Invoice.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("Invoice.read","moved to next successfully");
        int columnIndex;//used to get column index by name multiple times

        Invoice invoice = new Invoice();
        invoice.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        invoice.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        invoice.setInvoiceID (cursor.getInt(cursor.getColumnIndex("InvoiceID")));
        invoice.setInvoiceNumber(cursor.getString(cursor.getColumnIndex("InvoiceNumber")));
        invoice.setCurrencyCode (cursor.getString(cursor.getColumnIndex("CurrencyCode")));
        invoice.setCreatedByID(cursor.getInt(cursor.getColumnIndex("CreatedByID")));
        invoice.setVendorID(cursor.getInt(cursor.getColumnIndex("VendorID")));
        invoice.setVendorName  (cursor.getString(cursor.getColumnIndex("VendorName")));
        // CurrencyDecimals is copied as the stored integer. No rounding is applied to the amounts
        // here.
        invoice.setCurrencyDecimals ((cursor.getInt(cursor.getColumnIndex("CurrencyDecimals"))));
        invoice.setInvoiceDate (cursor.getString(cursor.getColumnIndex("InvoiceDate")));

        // getString returns null for an SQL NULL, so a missing VAT stays null instead of a number.
        // A stored 15.75 becomes 15.75.
        columnIndex = cursor.getColumnIndex("VendorTotalVat");
        if(cursor.getString(columnIndex) == null){
            invoice.setVendorTotalVat(null);
        }
        else {
            invoice.setVendorTotalVat(cursor.getDouble(columnIndex));
        }

        // The same check lets a NULL TotalAmount stay null, apart from a real 0.0.
        columnIndex = cursor.getColumnIndex("TotalAmount");
        if(cursor.getString(columnIndex) == null){
            invoice.setTotalAmount(null);
        }
        else {
            invoice.setTotalAmount(cursor.getDouble(columnIndex));
        }

        Log.v("Invoice.read","Invoice filled");

        Log.v("Invoice.read","done!");
        return invoice;
    }
}
