/*
 * Builds a PurchaseOrder from the current cursor row. Id, vendor, currency, state and search-mode
 * columns are copied straight across. The two date columns are parsed through DateTimeHelper, and
 * the pending amount keeps a SQL NULL as null. A null cursor yields null instead of an order.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import java.text.ParseException;

import solutions.jana.inventory.models.PurchaseOrder;
import solutions.jana.inventory.utils.DateTimeHelper;

public class PurchaseOrderCursorParser extends CursorParser<PurchaseOrder> {
    /**
     * Reads only the row the caller has already positioned the cursor on, and every column named
     * below has to be present in the query result. Calls on the same parser instance run one at a
     * time.
     */
    @Override
    public synchronized PurchaseOrder read(Cursor cursor) {
        Log.v("purchaseOrder.read", "Start");
        if(cursor == null) {
            Log.v("purchaseOrder.read", "cursor is null");
            return null;
        }
        Log.v("purchaseOrder.read", "isBeforeFirst="+ cursor.isBeforeFirst());

        Log.v("purchaseOrder.read", "moved to next successfully");

        PurchaseOrder purchaseOrder = new PurchaseOrder();
        // These integer and text columns get no NULL test, so whatever getInt or getString returns
        // is stored as is.
        purchaseOrder.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        purchaseOrder.setVendorID(cursor.getInt(cursor.getColumnIndex("VendorID")));
        purchaseOrder.setVendorName(cursor.getString(cursor.getColumnIndex("VendorName")));
        purchaseOrder.setPOID(cursor.getInt(cursor.getColumnIndex("POID")));
        purchaseOrder.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        purchaseOrder.setCurrencyCode(cursor.getString(cursor.getColumnIndex("CurrencyCode")));
        purchaseOrder.setPODescription(cursor.getString(cursor.getColumnIndex("PODescription")));
        purchaseOrder.setStateID(cursor.getInt(cursor.getColumnIndex("StateID")));
        purchaseOrder.setCurrencyDecimals(cursor.getInt(cursor.getColumnIndex("CurrencyDecimals")));
        purchaseOrder.setSearchMode(cursor.getInt(cursor.getColumnIndex("SearchMode")));

        // A date that fails to parse is printed and skipped, so that field keeps whatever the new
        // object starts with. The rest of the row is still read, and the expected date below is
        // handled the same way.
        try {
            purchaseOrder.setPODate(DateTimeHelper.getSystemDateTime(cursor.getString(cursor.getColumnIndex("PODate"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        try {
            purchaseOrder.setPOExpectedDate(DateTimeHelper.getSystemDateTime(cursor.getString(cursor.getColumnIndex("POExpectedDate"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Testing getString first keeps a NULL amount as null, where getDouble alone would report
        // 0. A stored 250.75 becomes 250.75, while NULL becomes null, so callers can tell "no
        // amount" apart from zero.
        int index = cursor.getColumnIndex("TotalPendingAmount");
        if (cursor.getString(index) == null) {
            purchaseOrder.setTotalPendingAmount(null);
        } else {
            purchaseOrder.setTotalPendingAmount(cursor.getDouble(index));
        }

        Log.v("purchaseOrder.read", "purchaseOrder filled");

        Log.v("purchaseOrder.read", "done!");
        return purchaseOrder;

                }

}
