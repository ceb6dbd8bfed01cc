/*
 * Maps the row a database cursor currently points to onto a new Property, copying its id, code,
 * symbol and name columns, and returns null when it is given no cursor.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.Property;

public class PropertyCursorParser extends CursorParser<Property> {
    /**
     * The cursor is never moved here, so the caller must already have placed it on a row. The
     * synchronized keyword locks only this parser instance.
     */
    @Override
    public synchronized Property read(Cursor cursor) {
        Log.v("Property.read", "Start");
        if(cursor == null) {
            Log.v("Property.read", "cursor is null");
            return null;
        }
        Log.v("Property.read", "isBeforeFirst="+ cursor.isBeforeFirst());

        Log.v("Property.read", "moved to next successfully");

        Property property = new Property();
        property.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        property.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        property.setPropertySymbol(cursor.getString(cursor.getColumnIndex("PropertySymbol")));
        property.setPropertyName(cursor.getString(cursor.getColumnIndex("PropertyName")));

        Log.v("Property.read", "done!");
        return property;
    }


}
