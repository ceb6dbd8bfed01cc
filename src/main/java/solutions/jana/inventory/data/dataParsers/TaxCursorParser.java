/*
 * Reads the cursor's current row into a new Tax, copying its id, property code, tax code and tax
 * id, and keeping a missing total rate as null. A null cursor returns null.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.Tax;

public class TaxCursorParser extends CursorParser<Tax> {
    @Override
    public synchronized Tax read(Cursor cursor) {
        Log.v("Tax.read", "Start");
        if(cursor == null) {
            Log.v("Tax.read", "cursor is null");
            return null;
        }
        Log.v("Tax.read", "isBeforeFirst="+ cursor.isBeforeFirst());

        Log.v("Tax.read", "moved to next successfully");

        Tax tax = new Tax();
        tax.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        tax.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        tax.setTaxCode(cursor.getString(cursor.getColumnIndex("TaxCode")));
        tax.setTaxID(cursor.getInt(cursor.getColumnIndex("TaxID")));

        // A NULL TotalTaxRate stays null instead of the 0 that getDouble would report, so "no
        // rate" differs from a real zero rate. A stored 15 becomes 15.0.
        int index = cursor.getColumnIndex("TotalTaxRate");
        if (cursor.getString(index) == null) {
            tax.setTotalTaxRate(null);
        } else {
            tax.setTotalTaxRate(cursor.getDouble(index));
        }

        Log.v("Tax.read", "Tax filled");

        Log.v("Tax.read", "done!");
        return tax;

    }

}
