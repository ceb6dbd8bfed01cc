/*
 * Stores a category row (property code, category code, name and numeric ID) and moves it between a
 * SQLite Cursor and ContentValues. read pulls one row per call by advancing the cursor, and
 * readAll repeats it until read returns null. readID and readAllIDs work the same way but keep
 * only the CategoryID column. getContentValues gives the columns for an insert or update, and
 * isKeywordMatched backs text search on the name and code.
 */
package solutions.jana.inventory.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class Category extends DbModelBase implements Serializable, ISearchable {


    /**
     * Unparcelling gives a blank Category, since nothing is read from the parcel and the inherited
     * writeToParcel writes nothing.
     */
    public final static Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel parcel) {
            return new Category();
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    //region fields
    @JsonProperty("PropertyCode")
    private String PropertyCode;

    @JsonProperty("CategoryCode")
    private String CategoryCode;

    @JsonProperty("CategoryName")
    private String CategoryName;

    @JsonProperty("CategoryID")
    private Integer CategoryID;

    //endregion

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String category) {
        this.CategoryName = category;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.CategoryCode = categoryCode;
    }

    public Integer getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(Integer propertyID) {
        CategoryID = propertyID;
    }

    /**
     * The second argument becomes CategoryCode and the third becomes CategoryName, in that order;
     * _ID is left unset.
     */
    public Category(String PropertyCode, String control, String value, Integer CategoryID) {
        this.PropertyCode = PropertyCode;
        this.CategoryCode = control;
        this.CategoryName = value;
        this.CategoryID = CategoryID;
    }

    public Category() {
    }


    /**
     * The cursor must sit just before the row to read. Each call moves it forward one row with
     * moveToNext and returns null once no row is left, which is how readAll knows to stop. Columns
     * are looked up by name, so the query must return _ID, PropertyCode, CategoryCode,
     * CategoryName and CategoryID.
     */
    public static Category read(Cursor cursor) {
        Log.v("Property.read", "Start");
        Category category = null;

        if (cursor == null) {
            Log.v("Property.read", "cursor is null");
            return null;
        } else
            Log.v("Property.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        if (cursor.moveToNext()) {
            Log.v("Property.read", "moved to next successfully");

            category = new Category();

            // The row's _ID goes into the base-class field through set_ID, not into a field of
            // this class.
            category.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
            category.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
            category.setCategoryCode(cursor.getString(cursor.getColumnIndex("CategoryCode")));
            category.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
            category.setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));

            Log.v("Category.read", "Category filled");
        }

        Log.v("Category.read", "done!");
        return category;
    }

    /**
     * Returns categories in cursor order and stops at the first null from read. The cursor is left
     * past the last row and is not closed here.
     */
    public static ArrayList<Category> readAll(Cursor cursor) {
        ArrayList<Category> categories = new ArrayList<Category>();
        if (cursor == null)
            return categories;
        Category category = Category.read(cursor);

        while (category != null) {
            categories.add(category);
            category = Category.read(cursor);
        }
        return categories;
    }

    /**
     * Holds the four data columns for an insert or update. _ID is not put, so it is never written
     * through these values.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("PropertyCode", getPropertyCode());
        cv.put("CategoryCode", getCategoryCode());
        cv.put("CategoryName", getCategoryName());
        cv.put("CategoryID", getCategoryID());
        return cv;
    }


    /**
     * Advances one row like read but keeps only CategoryID, using a throwaway Category to hold it.
     * It returns null when the cursor has no further row, which ends the readAllIDs loop.
     */
    public static Integer readID(Cursor cursor) {
        Log.v("Property.read", "Start");

        if (cursor == null) {
            Log.v("Property.read", "cursor is null");
            return null;
        } else
            Log.v("Property.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        Category category = null;
        if (cursor.moveToNext()) {
            Log.v("Property.read", "moved to next successfully");

            category = new Category();
            category.setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));
            Log.v("Category.read", "Category filled");
        }

        Log.v("Category.read", "done!");
        if (category == null) {
            Log.v("Property.read", "cursor is null");
            return null;
        }
        return category.getCategoryID();
    }

    /**
     * Collects every remaining CategoryID in cursor order; for example, rows with IDs 3, 7 and 9
     * give [3, 7, 9].
     */
    public static ArrayList<Integer> readAllIDs(Cursor cursor) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        if (cursor == null)
            return ids;
        Integer id = Category.readID(cursor);

        while (id != null) {
            ids.add(id);
            id = Category.readID(cursor);
        }
        return ids;
    }

    /**
     * Runs a case-insensitive substring search over the name, then the code. For example, "BEV"
     * becomes "bev" and matches the name "Beverages". A null keyword gives false.
     */
    @Override
    public boolean isKeywordMatched(String keyword) {
        if (keyword == null)
            return false;
        keyword = keyword.toLowerCase();
        return (getCategoryName() != null && getCategoryName().toLowerCase().contains(keyword))
                || (getCategoryCode() != null && getCategoryCode().toLowerCase().contains(keyword));
    }

}
