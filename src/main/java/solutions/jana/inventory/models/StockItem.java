/*
 * Maps one stock item between an SQLite row, a ContentValues set for writing, and JSON fields
 * named by @JsonProperty. Static readers take rows off a Cursor one per call: read fills a whole
 * item, readID only its ItemID, and readAll and readAllIDs repeat them until they return null. The
 * cursor's position is the state these calls share, and every call moves it forward. Identity,
 * ordering and search rest on the item's name and code: equals and compareTo compare the text
 * toString builds, and isKeywordMatched looks for a substring in four text fields.
 */
package solutions.jana.inventory.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;

public class StockItem extends DbModelBase implements Serializable, ISearchable, Comparable<StockItem> {
    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    /**
     * The annotation fixes the JSON key to the capitalised field name; a key derived from the
     * getter getPropertyCode would start with a lowercase letter instead.
     */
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

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    @JsonProperty("ItemName")
    private String ItemName;

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    @JsonProperty("ItemCode")
    private String ItemCode;

    public String getStockUnitCode() {
        return StockUnitCode;
    }

    public void setStockUnitCode(String stockUnitCode) {
        StockUnitCode = stockUnitCode;
    }

    @JsonProperty("StockUnitCode")
    private String StockUnitCode;


    public String getPrimaryCategoryName() {
        return PrimaryCategoryName;
    }

    public void setPrimaryCategoryName(String primaryCategoryName) {
        PrimaryCategoryName = primaryCategoryName;
    }

    @JsonProperty("PrimaryCategoryName")
    private String PrimaryCategoryName;

    public String getPrimaryCategoryCode() {
        return PrimaryCategoryCode;
    }

    public void setPrimaryCategoryCode(String primaryCategoryCode) {
        PrimaryCategoryCode = primaryCategoryCode;
    }

    @JsonProperty("PrimaryCategoryCode")
    private String PrimaryCategoryCode;


    public Integer getStockItemTypeID() {
        return StockItemTypeID;
    }

    public void setStockItemTypeID(Integer stockItemTypeID) {
        StockItemTypeID = stockItemTypeID;
    }

    @JsonProperty("StockItemTypeID")
    private Integer StockItemTypeID;

    public Integer getParentCategoryID() {
        return ParentCategoryID;
    }

    public void setParentCategoryID(Integer parentCategoryID) {
        ParentCategoryID = parentCategoryID;
    }

    @JsonProperty("ParentCategoryID")
    private Integer ParentCategoryID;

    public Boolean getFullyScanned() {
        return FullyScanned;
    }

    public void setFullyScanned(Boolean fullyScanned) {
        FullyScanned = fullyScanned;
    }

    @JsonProperty("FullyScanned")
    private Boolean FullyScanned;

    public Integer getStockUnitID() {
        return StockUnitID;
    }

    public void setStockUnitID(Integer stockUnitID) {
        StockUnitID = stockUnitID;
    }

    @JsonProperty("StockUnitID")
    private Integer StockUnitID;


    /**
     * Fills every field except the inherited _ID, which in this class only read sets.
     */
    public StockItem(String propertyCode
            , Integer itemID
            , Integer parentCategoryID
            , String itemName
            , String itemCode
            , String mfgRef1
            , String mfgRef2
            , String primaryCategoryName
            , String primaryCategoryCode
            , String stockUnitCode
            , Integer stockItemTypeID
            , Boolean fullyScanned
            , Integer stockUnitID

    ) {
        this.PropertyCode = propertyCode;
        this.ItemID = itemID;
        this.ParentCategoryID = parentCategoryID;
        this.ItemName = itemName;
        this.ItemCode = itemCode;
        this.PrimaryCategoryName = primaryCategoryName;
        this.PrimaryCategoryCode = primaryCategoryCode;
        this.StockUnitCode = stockUnitCode;
        this.StockItemTypeID = stockItemTypeID;
        this.FullyScanned = fullyScanned;
        this.StockUnitID = stockUnitID;
    }

    /**
     * Leaves every field null; read and the Parcelable creator start from this, and Jackson needs
     * a no-argument constructor to build an item from JSON.
     */
    public StockItem() {
    }

    /**
     * Moves the cursor one row forward with moveToNext and builds an item from that row, or
     * returns null for a null cursor or when no row is left. On a fresh query the cursor sits
     * before the first row, so the first call reads row 0 and each later call reads the next one.
     * The cursor is not closed here; that stays with the caller.
     */
    public static StockItem read(Cursor cursor) {
        Log.v("StockItem.read", "Start");
        final StockItem item;
        if (cursor == null) {
            Log.v("StockItem.read", "cursor is null");
            return null;

        } else {
            Log.v("StockItem.read", "isBeforeFirst=" + cursor.isBeforeFirst());
            // A false result means no row remains; item stays null and the caller's loop ends.
            if (cursor.moveToNext()) {
                Log.v("StockItem.read", "moved to next successfully");
                item = new StockItem();
                // Every column named below must be in the cursor's projection, because
                // getColumnIndex returns -1 for a name the cursor lacks.
                item.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
                item.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
                // Integer columns go through getInt, which returns a primitive, so after read
                // ItemID, ParentCategoryID, StockItemTypeID and StockUnitID are never null, while
                // the String columns keep a NULL as null.
                item.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
                item.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                item.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
                item.setPrimaryCategoryName(cursor.getString(cursor.getColumnIndex("PrimaryCategoryName")));
                item.setPrimaryCategoryCode(cursor.getString(cursor.getColumnIndex("PrimaryCategoryCode")));
                item.setParentCategoryID(cursor.getInt(cursor.getColumnIndex("ParentCategoryID")));
                item.setStockItemTypeID(cursor.getInt(cursor.getColumnIndex("StockItemTypeID")));
                item.setStockUnitCode(cursor.getString(cursor.getColumnIndex("StockUnitCode")));
                // Only the text "1" counts as true; NULL, "0" or any other text gives false, so
                // FullyScanned is never null after read. For example, a row holding the integer 1
                // reads back as true.
                item.setFullyScanned(Objects.equals(cursor.getString(cursor.getColumnIndex("FullyScanned")), "1") ? true : false);
                item.setStockUnitID(cursor.getInt(cursor.getColumnIndex("StockUnitID")));
                Log.v("StockItem.read", "StockItem filled");

            } else {
                item = null;
            }
        }

        Log.v("StockItem.read", "done!");

        return item;
    }

    public static final Parcelable.Creator<StockItem> CREATOR = new Parcelable.Creator<StockItem>() {
        @Override
        public StockItem createFromParcel(Parcel in) {
            return new StockItem();
        }

        @Override
        public StockItem[] newArray(int size) {
            return new StockItem[size];
        }
    };

    /**
     * Builds the column-to-value map for writing this item, using the same column names read
     * expects; the _ID that read fills in is not included. A null field is put as a null value.
     */
    @Override
    public ContentValues getContentValues() {

        final ContentValues contentValues = new ContentValues();
        contentValues.put("PropertyCode", getPropertyCode());
        contentValues.put("ItemID", getItemID());
        contentValues.put("ItemName", getItemName());
        contentValues.put("ItemCode", getItemCode());
        contentValues.put("PrimaryCategoryName", getPrimaryCategoryName());
        contentValues.put("PrimaryCategoryCode", getPrimaryCategoryCode());
        contentValues.put("ParentCategoryID", getParentCategoryID());
        contentValues.put("StockItemTypeID", getStockItemTypeID());
        contentValues.put("StockUnitCode", getStockUnitCode());
        contentValues.put("FullyScanned", getFullyScanned());
        contentValues.put("StockUnitID", getStockUnitID());
        return contentValues;
    }

    /**
     * Orders items by their toString text, so by ItemName first and then ItemCode, in
     * case-sensitive String order; for example "Apple - A2" sorts before "apple - A1", because
     * uppercase letters have lower character codes.
     */
    @Override
    public int compareTo(StockItem other) {
        return this.toString().compareTo(other.toString());
    }

    /**
     * Two items are equal when their toString text matches, that is, the same ItemName and
     * ItemCode; ItemID, PropertyCode and the other fields are not compared. A null name on both
     * sides matches, because both print as "null".
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof StockItem)) {
            return false;
        }
        return this.toString().equals(obj.toString());
    }

    /**
     * Calls read until it returns null and collects each row from the cursor's current position to
     * its end. A null cursor, or one with no rows left, gives an empty list and never null, and
     * the cursor ends past its last row.
     */
    public static ArrayList<StockItem> readAll(Cursor cursor) {
        final ArrayList<StockItem> list = new ArrayList<>();
        if (cursor == null) return list;
        StockItem item = StockItem.read(cursor);
        while (item != null) {
            list.add(item);
            item = StockItem.read(cursor);
        }
        return list;
    }

    /**
     * Uses the same one-row advance as read, but only the ItemID column has to be in the cursor.
     * Because the value is boxed from getInt, a row never yields null here, so null always means
     * the cursor is null or out of rows.
     */
    public static Integer readID(Cursor cursor) {
        Log.v("StockItem.read", "Start");
        final StockItem item;
        if (cursor == null) {
            Log.v("StockItem.read", "cursor is null");
            return null;

        } else {
            Log.v("StockItem.read", "isBeforeFirst=" + cursor.isBeforeFirst());
            if (cursor.moveToNext()) {
                Log.v("StockItem.read", "moved to next successfully");
                item = new StockItem();
                item.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
                Log.v("StockItem.read", "StockItem filled");

            } else {
                item = null;
            }
        }

        Log.v("StockItem.read", "done!");

        if (item == null) {
            Log.v("StockItem.read", "cursor is null");
            return null;
        }

        return item.getItemID();
    }

    /**
     * Collects the ItemID of each remaining row in cursor order. The loop stops only when readID
     * runs out of rows, so duplicate ids are kept and no row is skipped.
     */
    public static ArrayList<Integer> readAllIDs(Cursor cursor) {
        final ArrayList<Integer> list = new ArrayList<>();
        if (cursor == null) return list;
        Integer id = StockItem.readID(cursor);
        while (id != null) {
            list.add(id);
            id = StockItem.readID(cursor);

        }
        return list;
    }

    /**
     * Case-insensitive substring search over PrimaryCategoryName, ItemName, ItemCode and
     * StockUnitCode, skipping any field that is null. A null keyword matches nothing, while an
     * empty keyword matches any item with at least one of these fields set. For example, "BOLT" is
     * lowered to "bolt" and matches the ItemName "Hex Bolt 8mm".
     */
    @Override
    public boolean isKeywordMatched(String sKeyword) {
        if (sKeyword == null) return false;
        sKeyword = sKeyword.toLowerCase();

        return ((this.getPrimaryCategoryName() != null && this.getPrimaryCategoryName().toLowerCase().contains(sKeyword)) ||
                (this.getItemName() != null && this.getItemName().toLowerCase().contains(sKeyword)) ||
                (this.getItemCode() != null && this.getItemCode().toLowerCase().contains(sKeyword)) ||
                (this.getStockUnitCode() != null && this.getStockUnitCode().toLowerCase().contains(sKeyword)));

    }


    /**
     * Joins name and code as "ItemName - ItemCode", for example "Soap - S01", with a null field
     * printed as "null". equals and compareTo depend on this exact text, so changing the format
     * changes both equality and sort order.
     */
    @Override
    public String toString() {
        return this.getItemName() + " - " + this.getItemCode();
    }
}
