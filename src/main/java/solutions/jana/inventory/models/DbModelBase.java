/*
 * Gives every stored model a row _ID and a local last-modified timestamp. It also provides a
 * Parcelable base whose writeToParcel writes nothing, and a keyword match that defaults to false.
 * Subclasses must supply getContentValues for database writes and may override isKeywordMatched
 * for search. readCountAggregate serves count queries.
 */
package solutions.jana.inventory.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

/**
 * @purpose provides basic handling of the db entity base methods and parameters
 */
public abstract class DbModelBase implements ISearchable, Parcelable {
    private static final String TAG = "DbModelBase";

    private Integer _ID;
    private Date lastModifiedDateUTC_Local;

    public Integer get_ID() {
        return _ID;
    }

    public void set_ID(Integer ID) {
        this._ID = ID;
    }

    public Date getLastModifiedDateUTC_Local() {
        return lastModifiedDateUTC_Local;
    }

    public void setLastModifiedDateUTC_Local(Date lastModifiedDateUTC_Local) {
        this.lastModifiedDateUTC_Local = lastModifiedDateUTC_Local;
    }

    // Reads the "records_count" column of the next row, or 0 if there is none.
    public static int readCountAggregate(Cursor cursor) {
        Log.v("JobNote", "readCountAggregate: start");
        int results = 0;
        if (cursor == null)
            return results;

        // Only one row is read, and the cursor advances past it, so the count query must name its
        // result column records_count.
        if (cursor.moveToNext()) {
            results = cursor.getInt(cursor.getColumnIndex("records_count"));
        }
        Log.v("JobNote", "readCountAggregate: done");
        return results;
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public abstract ContentValues getContentValues();

    @Override
    public boolean isKeywordMatched(final String keyword) {
        return false;
    }
}
