/*
 * Turns the row a cursor currently points at into a Category, copying its row id, property code,
 * category code, name and category id. It reads only the current row, so the base class helpers
 * readNext, read with a position, or readAll must place the cursor first.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import solutions.jana.inventory.models.Category;

public class CategoryCursorParser extends CursorParser<Category> {

    @Override
    public synchronized Category read(Cursor cursor) {

        Log.v("Category.read","Start");

        if(cursor == null){
            Log.v("Category.read","cursor is null");
            return null;
        }
        Log.v("Category.read","isBeforeFirst=" + cursor.isBeforeFirst());
        Log.v("Category.read","moved to next successfully");
        Category category= new Category();
        // Each column is looked up by name, so the query must select columns with exactly these
        // names.
        category.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        category.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        category.setCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCode")));
        category.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
        category.setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));

        Log.v("Property.read","done!");
        return category;

    }
}
