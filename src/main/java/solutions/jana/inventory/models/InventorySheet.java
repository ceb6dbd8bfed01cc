/*
 * Maps one inventory sheet between three forms: JSON through the Jackson annotations on the
 * fields, a local SQLite row through getContentValues and the static cursor readers, and a search
 * filter through isKeywordMatched. The cursor readers advance the cursor themselves, one row per
 * call. So readAll and readAllIDs call read or readID until it returns null, and they must be
 * given a cursor positioned before the rows wanted. The column names read by read match the keys
 * written by getContentValues, except that _ID is read but never written here. Several accessor
 * names differ from the field and JSON names they wrap.
 */
package solutions.jana.inventory.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Unknown JSON properties are skipped instead of failing deserialization, and properties still
 * holding their default values are left out when serializing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class InventorySheet extends DbModelBase implements Serializable, ISearchable {
    @JsonProperty("PropertyCode")
    private String PropertyCode;

    public String getPropertySymbol() {
        return PropertySymbol;
    }

    public void setPropertySymbol(String propertySymbol) {
        PropertySymbol = propertySymbol;
    }

    @JsonProperty("PropertySymbol")
    private String PropertySymbol;
    @JsonProperty("UserID")
    private Integer UserID;

    public Integer getUserID() {
        return UserID;
    }

    public void setUserID(Integer userID) {
        UserID = userID;
    }

    public Integer getDownloaded() {
        return Downloaded;
    }

    public void setDownloaded(Integer downloaded) {
        Downloaded = downloaded;
    }

    @JsonProperty("Downloaded")
    private Integer Downloaded;

    public Integer getStateID() {
        return StateID;
    }

    public void setStateID(Integer stateID) {
        StateID = stateID;
    }

    @JsonProperty("StateID")
    private Integer StateID;



    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    @JsonProperty("CreatedBy")
    private String CreatedBy;

    public Integer getAssignedToID() {
        return AssignedToID;
    }

    public void setAssignedToID(Integer assignedToID) {
        AssignedToID = assignedToID;
    }

    @JsonProperty("AssignedToID")
    private Integer AssignedToID;

    public Integer getCreatedByID() {
        return CreatedByID;
    }

    public void setCreatedByID(Integer createdByID) {
        CreatedByID = createdByID;
    }

    @JsonProperty("CreatedByID")
    private Integer CreatedByID;


    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    /**
     * Wraps the field InventoryID, which is also the JSON key and the table column name.
     */
    public Long getInventorySheetID() {
        return InventoryID;
    }

    public void setInventorySheetID(Long inventorySheetID) {
        InventoryID = inventorySheetID;
    }

    @JsonProperty("InventoryID")
    private Long InventoryID;


    /**
     * Wraps InventoryDescription, which is the JSON key and the column name, under a different
     * accessor name.
     */
    public String getSheetDescription() {
        return InventoryDescription;
    }

    public void setSheetDescription(String sheetDescription) {
        InventoryDescription = sheetDescription;
    }

    @JsonProperty("InventoryDescription")
    private String InventoryDescription;

    /**
     * The field and the JSON key are InventoryTypeName, but the table column is InventoryType, as
     * used by both read and getContentValues.
     */
    public String getInventoryType() {
        return InventoryTypeName;
    }

    public void setInventoryType(String inventoryType) {
        InventoryTypeName = inventoryType;
    }

    @JsonProperty("InventoryTypeName")
    private String InventoryTypeName;

    public String getInventoryState() {
        return InventoryState;
    }

    public void setInventoryState(String inventoryState) {
        InventoryState = inventoryState;
    }

    public Integer getInventoryTypeID() {
        return InventoryTypeID;
    }

    public void setInventoryTypeID(Integer inventoryTypeID) {
        InventoryTypeID = inventoryTypeID;
    }

    public Integer getInventoryPeriodID() {
        return InventoryPeriodID;
    }

    public void setInventoryPeriodID(Integer inventoryPeriodID) {
        InventoryPeriodID = inventoryPeriodID;
    }

    @JsonProperty("InventoryState")
    private String InventoryState;
    @JsonProperty("InventoryTypeID")
    private Integer InventoryTypeID;
    @JsonProperty("InventoryPeriodID")
    private Integer InventoryPeriodID;

    /**
     * UserID is not among the parameters, so a sheet built this way has a null UserID until
     * setUserID is called.
     */
    public InventorySheet(String propertyCode, String propertySymbol,  Long inventorySheetID, String sheetDescription, String createdBy,
                          Integer assignedToID, Integer createdByID, String inventoryType, Integer inventoryTypeID, Integer inventoryPeriodID, Integer stateID, String inventoryState, Integer downloaded) {
        PropertyCode = propertyCode;
        PropertySymbol = propertySymbol;
        InventoryID = inventorySheetID;
        InventoryDescription = sheetDescription;
        CreatedBy = createdBy;
        AssignedToID = assignedToID;
        CreatedByID = createdByID;
        InventoryTypeName = inventoryType;
        InventoryTypeID = inventoryTypeID;
        InventoryPeriodID = inventoryPeriodID;
        StateID = stateID;
        InventoryState = inventoryState;
        Downloaded = downloaded;
    }

    public InventorySheet() {
    }

    /**
     * Reads at most one row. moveToNext advances from wherever the cursor is, so a fresh cursor
     * yields its first row and a cursor already past its last row yields null. Null is also
     * returned for a null cursor. Each column name must be in the cursor's projection, because
     * getColumnIndex gives -1 for a missing one and the following get call then fails.
     */
    public static InventorySheet read(Cursor cursor) {
        Log.v("InventorySheet.read", "Start");
        InventorySheet result = null;
        if (cursor == null) {
            Log.v("InventorySheet.read", "cursor is null");
            return result;
        }

        Log.v("InventorySheet.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        if (cursor.moveToNext()) {
            Log.v("InventorySheet.read", "moved to next successfully");
            result = new InventorySheet();
            // Integer and long columns are read with getInt and getLong without a null check, so a
            // NULL value is not kept as null the way InventorySheetItem keeps PhysicalQuantity.
            result.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
            result.setInventorySheetID(cursor.getLong(cursor.getColumnIndex("InventoryID")));
            result.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
            result.setUserID(cursor.getInt(cursor.getColumnIndex("UserID")));
            result.setPropertySymbol(cursor.getString(cursor.getColumnIndex("PropertySymbol")));
            result.setCreatedBy(cursor.getString(cursor.getColumnIndex("CreatedBy")));
            result.setSheetDescription(cursor.getString(cursor.getColumnIndex("InventoryDescription")));
            result.setInventoryType(cursor.getString(cursor.getColumnIndex("InventoryType")));
            result.setInventoryTypeID(cursor.getInt(cursor.getColumnIndex("InventoryTypeID")));
            result.setInventoryPeriodID(cursor.getInt(cursor.getColumnIndex("InventoryPeriodID")));
            result.setStateID(cursor.getInt(cursor.getColumnIndex("StateID")));
            result.setAssignedToID(cursor.getInt(cursor.getColumnIndex("AssignedToID")));
            result.setInventoryState(cursor.getString(cursor.getColumnIndex("InventoryState")));
            result.setCreatedByID(cursor.getInt(cursor.getColumnIndex("CreatedByID")));
            result.setDownloaded(cursor.getInt(cursor.getColumnIndex("Downloaded")));
            Log.v("InventorySheet.read", "InventorySheet filled");
        }
        Log.v("InventorySheet.read", "done!");
        return result;
    }

    /**
     * Reads only the InventoryID column of the next row, so the cursor may come from a query that
     * selects just that column; the temporary InventorySheet only holds the value until it is
     * returned. Returns null when the cursor is null or has no more rows, which is the stop signal
     * for readAllIDs.
     */
    public static Long readID(Cursor cursor) {
        Log.v("Property.read", "Start");
        InventorySheet result = null;
        if (cursor == null) {
            Log.v("Property.read", "cursor is null");
            return null;
        }

        Log.v("Property.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        if (cursor.moveToNext()) {
            Log.v("Property.read", "moved to next successfully");
            result = new InventorySheet();
            result.setInventorySheetID(cursor.getLong(cursor.getColumnIndex("InventoryID")));
            Log.v("Category.read", "Category filled");
        }
        Log.v("Category.read", "done!");
        if (result == null) {
            Log.v("Property.read", "cursor is null");
            return null;
        }
        else return result.getInventorySheetID();
    }

    /**
     * Collects one ID per remaining row, and a null or empty cursor gives an empty list. The
     * cursor is left past its last row and is not closed here.
     */
    public static ArrayList<Long> readAllIDs(Cursor cursor) {
        ArrayList<Long> cards = new ArrayList<>();
        if (cursor == null) return cards;
        Long one = readID(cursor);
        while (one != null) {
            cards.add(one);
            one = readID(cursor);
        }
        return cards;
    }

    /**
     * Writes every mapped column except _ID. Null fields are put as null values, so an update with
     * these values sets those columns to NULL.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("PropertyCode", getPropertyCode());
        values.put("UserID", getUserID());
        values.put("StateID", getStateID());
        values.put("InventoryID", getInventorySheetID());
        values.put("InventoryType", getInventoryType());
        values.put("InventoryTypeID", getInventoryTypeID());
        values.put("InventoryPeriodID", getInventoryPeriodID());
        values.put("CreatedBy", getCreatedBy());
        values.put("AssignedToID", getAssignedToID());
        values.put("CreatedByID", getCreatedByID());
        values.put("InventoryDescription", getSheetDescription());
        values.put("PropertySymbol", getPropertySymbol());
        values.put("InventoryState", getInventoryState());
        values.put("Downloaded", getDownloaded());

        return values;
    }

    /**
     *
     * @param cursor Cursor to read the remaining rows from
     * @return list of all inventory sheets read from the cursor
     */
    public static ArrayList<InventorySheet> readAll(Cursor cursor) {
        ArrayList<InventorySheet> cards = new ArrayList<>();
        if (cursor == null) return cards;
        // Each read call consumes one row; the loop stops at the first null, which read returns
        // only when moveToNext fails or the cursor is null.
        InventorySheet one = read(cursor);
        while (one != null) {
            cards.add(one);
            one = read(cursor);
        }
        return cards;
    }

    /**
     * Matches case-insensitively by substring against the description, creator name, assigned-to
     * ID, sheet ID and type name. && binds tighter than ||, so each null check guards only its own
     * field. Numbers are compared as decimal text: keyword "12" matches sheet ID 3120 because
     * "3120" contains "12". An empty keyword matches any sheet with at least one of these fields
     * non-null, and a null keyword matches nothing.
     */
    @Override
    public boolean isKeywordMatched(String keyword)
    {
        if (keyword == null) return false;
        keyword = keyword.toLowerCase();
        boolean result = false;
        if (getSheetDescription() != null && getSheetDescription().toLowerCase().contains(keyword)
                || getCreatedBy() != null && getCreatedBy().toLowerCase().contains(keyword)
                || getAssignedToID() != null && String.valueOf(getAssignedToID()).toLowerCase().contains(keyword)
                || getInventorySheetID() != null && String.valueOf(getInventorySheetID()).toLowerCase().contains(keyword)
                || getInventoryType() != null && getInventoryType().toLowerCase().contains(keyword)
                ) result = true;
        return result;
    }

    public static final Parcelable.Creator<InventorySheet> CREATOR
            = new Parcelable.Creator<InventorySheet>() {
        @Override
        public InventorySheet createFromParcel(Parcel in) {
            return new InventorySheet();
        }

        @Override
        public InventorySheet[] newArray(int size) {
            return new InventorySheet[size];
        }
    };
}
