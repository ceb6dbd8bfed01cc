/*
 * Builds an InvoiceDetails line from the cursor's current row. It copies integer ids, two text
 * flags turned into booleans, display text such as item, store and unit names, and ten amounts,
 * percents and quantities, each of which may be null. The cursor is not moved, so callers position
 * it first, usually through the base class helpers. A null cursor gives null. Because every column
 * is looked up by name, the query must select all of these names, including the display text
 * columns, in the same row.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import java.util.Objects;

import solutions.jana.inventory.models.InvoiceDetails;

public class InvoiceDetailsCursorParser extends CursorParser<InvoiceDetails> {
    @Override
    public synchronized InvoiceDetails read(Cursor cursor) {

        Log.v("InvoiceDetails.read","Start");

        if(cursor == null){
            Log.v("Invoice.read","cursor is null");
            return null;
        }
        Log.v("InvoiceDetails.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("InvoiceDetails.read","moved to next successfully");
        int columnIndex;//used to get column index by name multiple times

        InvoiceDetails invoiceDetails = new InvoiceDetails();
        invoiceDetails.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        invoiceDetails.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        invoiceDetails.setInvoiceID(cursor.getInt(cursor.getColumnIndex("InvoiceID")));
        invoiceDetails.setPOID (cursor.getInt(cursor.getColumnIndex("POID")));
        invoiceDetails.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
        invoiceDetails.setStoreID(cursor.getInt(cursor.getColumnIndex("StoreID")));
        invoiceDetails.setReceivedUnitID  (cursor.getInt(cursor.getColumnIndex("ReceivedUnitID")));
        invoiceDetails.setTaxID(cursor.getInt(cursor.getColumnIndex("TaxID")));
        invoiceDetails.setPORecordNumber (cursor.getInt(cursor.getColumnIndex("PORecordNumber")));
        // Exclude is true only when its text is exactly "1". NULL, "0" or other text gives false,
        // because Objects.equals accepts null.
        invoiceDetails.setExclude( Objects.equals(cursor.getString(cursor.getColumnIndex("Exclude")), "1"));

        // These display values are copied as stored text and may be null.
        invoiceDetails.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
        invoiceDetails.setBarCode(cursor.getString(cursor.getColumnIndex("BarCode")));
        invoiceDetails.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
        invoiceDetails.setOrderUnitCode(cursor.getString(cursor.getColumnIndex("OrderUnitCode")));
        invoiceDetails.setRecordNumber(cursor.getInt(cursor.getColumnIndex("RecordNumber")));
        // The same "1" test as Exclude: any other value, or NULL, gives false.
        invoiceDetails.setUseExpiryDate( Objects.equals(cursor.getString(cursor.getColumnIndex("UseExpiryDate")), "1"));

        // Each numeric field below first asks getString, which returns null for an SQL NULL, so a
        // missing value stays null instead of becoming whatever getDouble gives for NULL. For
        // example, a row with TotalAmount 12.5 and UnitPrice NULL gives a total of 12.5 and a null
        // unit price.
        columnIndex = cursor.getColumnIndex("TotalAmount");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setTotalAmount(null);
        }
        else {
            invoiceDetails.setTotalAmount(cursor.getDouble(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("UnitPrice");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setUnitPrice(null);
        }
        else {
            invoiceDetails.setUnitPrice(cursor.getDouble(columnIndex));
        }

        // A NULL discount amount stays null, apart from an actual 0.0 discount.
        columnIndex = cursor.getColumnIndex("DiscountAmount");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setDiscountAmount(null);
        }
        else {
            invoiceDetails.setDiscountAmount(cursor.getDouble(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("TaxAmount");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setTaxAmount(null);
        }
        else {
            invoiceDetails.setTaxAmount(cursor.getDouble(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("CostAmount");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setCostAmount(null);
        }
        else {
            invoiceDetails.setCostAmount(cursor.getDouble(columnIndex));
        }

        // The free quantity follows the same null test, so a NULL is kept as null, not zero.
        columnIndex = cursor.getColumnIndex("FOCReceivingQuantity");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setFOCReceivingQuantity(null);
        }
        else {
            invoiceDetails.setFOCReceivingQuantity(cursor.getDouble(columnIndex));
        }

        // Percent columns are copied as stored. A stored 10 gives 10.0, with no scaling to a
        // fraction.
        columnIndex = cursor.getColumnIndex("DiscountPercent");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setDiscountPercent(null);
        }
        else {
            invoiceDetails.setDiscountPercent(cursor.getDouble(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("ReceivedQuantity");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setReceivedQuantity(null);
        }
        else {
            invoiceDetails.setReceivedQuantity(cursor.getDouble(columnIndex));
        }

        // Both deviation percents use the same null test and are not recomputed from other fields.
        columnIndex = cursor.getColumnIndex("PriceDeviationPercent");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setPriceDeviationPercent(null);
        }
        else {
            invoiceDetails.setPriceDeviationPercent(cursor.getDouble(columnIndex));
        }

        columnIndex = cursor.getColumnIndex("QuantityDeviationPercent");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setQuantityDeviationPercent(null);
        }
        else {
            invoiceDetails.setQuantityDeviationPercent(cursor.getDouble(columnIndex));
        }

        // The last amount is handled the same way, so a NULL received cost also stays null.
        columnIndex = cursor.getColumnIndex("ReceivedCostAmount");
        if(cursor.getString(columnIndex) == null){
            invoiceDetails.setReceivedCostAmount(null);
        }
        else {
            invoiceDetails.setReceivedCostAmount(cursor.getDouble(columnIndex));
        }

        Log.v("InvoiceDetails.read","InvoiceDetails filled");

        Log.v("InvoiceDetails.read","done!");
        return invoiceDetails;
    }
}
