/*
 * Maps cursor rows to model objects: a subclass implements read for the current row, and the
 * helpers here move the cursor before calling it. readAll visits positions 0 to getCount()-1 in
 * order, so afterwards the cursor rests on the last row it reached.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;

import java.util.ArrayList;

import solutions.jana.inventory.models.DbModelBase;

/**
 * a base class for parsers that read database entities from a cursor
 */
public abstract class CursorParser<DbModelType extends DbModelBase> {
    /**
     * The cursor must not be null; a false moveToNext at the end gives null.
     */
    public synchronized DbModelType readNext(Cursor cursor){
        if(cursor.moveToNext()) {
            return read(cursor);
        } else return null;
    }

    public synchronized DbModelType read(Cursor cursor, int position){
        // A cursor already on the row is read without moving; a failed move gives null.
        if(cursor.getPosition() == position || cursor.moveToPosition(position)){
            return read(cursor);
        } else return null;
    }

     public abstract DbModelType read(Cursor cursor);

    public ArrayList<DbModelType> readAll(Cursor cursor){
        ArrayList<DbModelType> result = new ArrayList<DbModelType>();
        if(cursor == null) return result;
        int count = cursor.getCount();
        for(int i = 0; i < count; i++){
            DbModelType currentItem = read(cursor, i);
            // For a count of 3, positions 0, 1 and 2 are read, and null results are dropped.
            if(currentItem != null) result.add(currentItem);
        }
        return result;
    }

}
