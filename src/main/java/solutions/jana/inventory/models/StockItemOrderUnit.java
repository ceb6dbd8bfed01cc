/*
 * Holds one order unit of a stock item and moves it between JSON, SQLite and in-memory lists. The
 * JSON field names match the SQLite column names. getContentValues writes the seven data columns.
 * The static read methods each advance the cursor by one row and return null once rows run out,
 * and each readAll-style method calls its reader in a loop until that null. Instances sort by
 * ItemID then UnitID, count as equal when their toString output matches, and match a search
 * keyword through the captured barcode alone.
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

public class StockItemOrderUnit extends DbModelBase implements Serializable, ISearchable, Comparable<StockItemOrderUnit> {
    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    @JsonProperty("PropertyCode")
    private String PropertyCode;

    public Integer getItemID() {
        return ItemID;
    }

    public void setItemID(Integer itemID) {
        ItemID = itemID;
    }

    @JsonProperty("ItemID")
    private Integer ItemID;

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    @JsonProperty("BarCode")
    private String BarCode;

    public String getCapturedBarCode() {
        return CapturedBarCode;
    }

    public void setCapturedBarCode(String capturedBarCode) {
        CapturedBarCode = capturedBarCode;
    }

    @JsonProperty("CapturedBarCode")
    private String CapturedBarCode;

    public String getUnitCode() {
        return UnitCode;
    }

    public void setUnitCode(String unitCode) {
        UnitCode = unitCode;
    }

    @JsonProperty("UnitCode")
    private String UnitCode;

    public Integer getUnitID() {
        return UnitID;
    }

    public void setUnitID(Integer unitID) {
        UnitID = unitID;
    }

    @JsonProperty("UnitID")
    private Integer UnitID;

    public Double getConversionFactor() {
        return ConversionFactor;
    }

    public void setConversionFactor(Double conversionFactor) {
        ConversionFactor = conversionFactor;
    }

    /**
     * Boxed so it can stay null; read() keeps SQL NULL as null here, while the Integer IDs are
     * always filled from getInt.
     */
    @JsonProperty("ConversionFactor")
    private Double ConversionFactor;

    public StockItemOrderUnit(String propertyCode
            , Integer itemID
            , String barCode
            , String capturedBarCode
            , String unitCode
            , Integer unitID
            , Double conversionFactor
    ) {
        this.PropertyCode = propertyCode;
        this.ItemID = itemID;
        this.BarCode = barCode;
        this.CapturedBarCode = capturedBarCode;
        this.UnitCode = unitCode;
        this.UnitID = unitID;
        this.ConversionFactor = conversionFactor;
    }

    /**
     * Left empty so the cursor readers can create an instance first and then fill it through the
     * setters.
     */
    public StockItemOrderUnit() {
    }

    /**
     * Consumes exactly one row per call via moveToNext, starting from wherever the cursor
     * currently sits. It returns null both for a null cursor and after the last row, which is the
     * stop signal readAll depends on. Column lookups are by name, so the query must select these
     * exact column names.
     */
    public static StockItemOrderUnit read(Cursor cursor) {
        Log.v("StockItemOrderUnit.read", "Start");
        final StockItemOrderUnit stockItemOrderUnit;
        if (cursor == null) {
            Log.v("StockItemOrderUnit.read", "cursor is null");
            return null;

        } else {
            Log.v("StockItemOrderUnit.read", "isBeforeFirst=" + cursor.isBeforeFirst());
            if (cursor.moveToNext()) {
                Log.v("StockItemOrderUnit.read", "moved to next successfully");
                stockItemOrderUnit = new StockItemOrderUnit();
                stockItemOrderUnit.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
                stockItemOrderUnit.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
                stockItemOrderUnit.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
                stockItemOrderUnit.setBarCode(cursor.getString(cursor.getColumnIndex("BarCode")));
                // Read with getInt, so the result is never null, unlike ConversionFactor below.
                stockItemOrderUnit.setUnitID(cursor.getInt(cursor.getColumnIndex("UnitID")));
                stockItemOrderUnit.setUnitCode(cursor.getString(cursor.getColumnIndex("UnitCode")));
                stockItemOrderUnit.setCapturedBarCode(cursor.getString(cursor.getColumnIndex("CapturedBarCode")));

                // a NULL column stays null instead of becoming 0
                final int cfCol = cursor.getColumnIndex("ConversionFactor");
                // getString is used only to test for SQL NULL; the number itself is then read with
                // getDouble.
                if(cursor.getString(cfCol)==null) stockItemOrderUnit.setConversionFactor(null);
                else stockItemOrderUnit.setConversionFactor(cursor.getDouble(cfCol));

                Log.v("StockItemOrderUnit.read", "StockItemOrderUnit filled");

            } else {
                stockItemOrderUnit = null;
            }
        }

        Log.v("StockItemOrderUnit.read", "done!");

        return stockItemOrderUnit;
    }

    public static final Parcelable.Creator<StockItemOrderUnit> CREATOR = new Parcelable.Creator<StockItemOrderUnit>() {
        @Override
        public StockItemOrderUnit createFromParcel(Parcel in) {
            return new StockItemOrderUnit();
        }

        @Override
        public StockItemOrderUnit[] newArray(int size) {
            return new StockItemOrderUnit[size];
        }
    };

    /**
     * Keys are the same column names read() expects, so a written row reads back into the same
     * fields. _ID is not put, only the seven data columns; a null field is stored as null.
     */
    @Override
    public ContentValues getContentValues() {

        final ContentValues contentValues = new ContentValues();
        contentValues.put("PropertyCode", getPropertyCode());
        contentValues.put("ItemID", getItemID());
        contentValues.put("BarCode", getBarCode());
        contentValues.put("UnitID", getUnitID());
        contentValues.put("UnitCode", getUnitCode());
        contentValues.put("CapturedBarCode", getCapturedBarCode());
        contentValues.put("ConversionFactor", getConversionFactor());
        return contentValues;
    }

    /**
     * Orders by ItemID first and uses UnitID only to break ties: (5, 2) against (5, 7) gives an
     * ItemID result of 0, so the UnitID comparison decides and returns a negative value. Both IDs
     * must be non-null on both objects, or unboxing in compareTo throws NullPointerException.
     */
    @Override
    public int compareTo(StockItemOrderUnit other) {
        int result = this.getItemID().compareTo(other.getItemID());
        return result != 0 ? result : this.getUnitID().compareTo(other.getUnitID());
    }

    /**
     * Two instances are equal exactly when their toString strings match, so which fields count
     * depends on toString.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof StockItemOrderUnit)) {
            return false;
        }
        return this.toString().equals(obj.toString());
    }

    /**
     * Null or empty cursors give an empty list. Rows before the cursor's current position are
     * skipped, and the cursor is left past the last row, so a second call on the same cursor
     * returns nothing.
     */
    public static ArrayList<StockItemOrderUnit> readAll(Cursor cursor) {
        final ArrayList<StockItemOrderUnit> list = new ArrayList<>();
        if (cursor == null) return list;
        StockItemOrderUnit item = StockItemOrderUnit.read(cursor);
        while (item != null) {
            list.add(item);
            item = StockItemOrderUnit.read(cursor);
        }
        return list;
    }

    /**
     * Reads only the UnitID column of the next row. The log tag is shared with read(), so these
     * entries are indistinguishable in the log.
     */
    public static Integer readID(Cursor cursor) {
        Log.v("StockItemOrderUnit.read", "Start");
        final StockItemOrderUnit item;
        if (cursor == null) {
            Log.v("StockItemOrderUnit.read", "cursor is null");
            return null;

        } else {
            Log.v("StockItemOrderUnit.read", "isBeforeFirst=" + cursor.isBeforeFirst());
            if (cursor.moveToNext()) {
                Log.v("StockItemOrderUnit.read", "moved to next successfully");
                item = new StockItemOrderUnit();
                item.setUnitID(cursor.getInt(cursor.getColumnIndex("UnitID")));
                Log.v("StockItemOrderUnit.read", "StockItemOrderUnit filled");

            } else {
                item = null;
            }
        }

        Log.v("StockItemOrderUnit.read", "done!");

        if (item == null) {
            Log.v("StockItemOrderUnit.read", "cursor is null");
            return null;
        }

        // The value comes from getInt and is never null, so null here only means no row was
        // available.
        return item.getUnitID();
    }

    /**
     * Runs to the end of the cursor, since readID yields null only when no row is left; duplicate
     * UnitIDs are kept in row order.
     */
    public static ArrayList<Integer> readAllIDs(Cursor cursor) {
        final ArrayList<Integer> list = new ArrayList<>();
        if (cursor == null) return list;
        Integer id = StockItemOrderUnit.readID(cursor);
        while (id != null) {
            list.add(id);
            id = StockItemOrderUnit.readID(cursor);

        }
        return list;
    }

    /**
     * Builds a key from three columns of the next row in the order PropertyCode-ItemID-UnitID. For
     * example, "P1", 42 and 3 give "P1-42-3".
     */
    public static String readCompositeKey(Cursor cursor) {
        Log.v("StockItemOrderUnit.read", "Start");
        final StockItemOrderUnit item;
        if (cursor == null) {
            Log.v("StockItemOrderUnit.read", "cursor is null");
            return null;

        } else {
            Log.v("StockItemOrderUnit.read", "isBeforeFirst=" + cursor.isBeforeFirst());
            if (cursor.moveToNext()) {
                Log.v("StockItemOrderUnit.read", "moved to next successfully");
                item = new StockItemOrderUnit();
                item.setUnitID(cursor.getInt(cursor.getColumnIndex("UnitID")));
                item.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
                item.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
                Log.v("StockItemOrderUnit.read", "StockItemOrderUnit filled");

            } else {
                item = null;
            }
        }

        Log.v("StockItemOrderUnit.read", "done!");

        if (item == null) {
            Log.v("StockItemOrderUnit.read", "cursor is null");
            return null;
        }

        // String concatenation turns a null PropertyCode into the text "null", so this method
        // never returns null once a row has been read.
        return item.getPropertyCode() + "-" + item.getItemID() + "-" + item.getUnitID();
    }

    /**
     * Ends only when the cursor has no rows left, because a key string is built for every row
     * read.
     */
    public static ArrayList<String> readAllCompositeKeys(Cursor cursor) {
        final ArrayList<String> list = new ArrayList<>();
        if (cursor == null) return list;
        String id = StockItemOrderUnit.readCompositeKey(cursor);
        while (id != null) {
            list.add(id);
            id = StockItemOrderUnit.readCompositeKey(cursor);

        }
        return list;
    }

    /**
     * Same one-row pattern as readID, but reads the ItemID column instead of UnitID.
     */
    public static Integer readItemID(Cursor cursor) {
        Log.v("StockItemOrderUnit.read", "Start");
        final StockItemOrderUnit item;
        if (cursor == null) {
            Log.v("StockItemOrderUnit.read", "cursor is null");
            return null;

        } else {
            Log.v("StockItemOrderUnit.read", "isBeforeFirst=" + cursor.isBeforeFirst());
            if (cursor.moveToNext()) {
                Log.v("StockItemOrderUnit.read", "moved to next successfully");
                item = new StockItemOrderUnit();
                item.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
                Log.v("StockItemOrderUnit.read", "StockItemOrderUnit filled");

            } else {
                item = null;
            }
        }

        Log.v("StockItemOrderUnit.read", "done!");

        if (item == null) {
            Log.v("StockItemOrderUnit.read", "cursor is null");
            return null;
        }

        return item.getItemID();
    }

    /**
     * Duplicates are kept as they come, one entry per row, with the cursor consumed to its end.
     */
    public static ArrayList<Integer> readAllItemsIDs(Cursor cursor) {
        final ArrayList<Integer> list = new ArrayList<>();
        if (cursor == null) return list;
        Integer id = StockItemOrderUnit.readItemID(cursor);
        while (id != null) {
            list.add(id);
            id = StockItemOrderUnit.readItemID(cursor);
        }
        return list;
    }

    /**
     * Case-insensitive substring test on the captured barcode only, while BarCode and UnitCode are
     * ignored. For example, keyword "ab12" matches "XAB123". A null keyword or a null captured
     * barcode gives false. An empty keyword matches any non-null captured barcode, because
     * contains("") is true.
     */
    @Override
    public boolean isKeywordMatched(String sKeyword) {
        if (sKeyword == null) return false;
        sKeyword = sKeyword.toLowerCase();

        return (this.getCapturedBarCode() != null && this.getCapturedBarCode().toLowerCase().contains(sKeyword));

    }

}
