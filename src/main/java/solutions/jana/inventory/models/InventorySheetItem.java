/*
 * Maps one counted item of an inventory sheet between JSON (the Jackson field annotations), a
 * SQLite row (getContentValues and the static readers) and keyword search. read consumes one
 * cursor row per call and readAll repeats it until the cursor runs out, so the cursor must be
 * positioned before the first row wanted. Items link to their sheet through InventoryID, the same
 * key InventorySheet uses. PhysicalQuantity stays nullable on both the read and write paths, so a
 * NULL column survives a round trip. Batches travel only through JSON; the database mapping does
 * not include them.
 */
package solutions.jana.inventory.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class InventorySheetItem extends DbModelBase implements Serializable, ISearchable {

    /**
     * The state codes are not contiguous: 4 and 5 have no constant here, and DAMAGED (7) is above
     * UNREGISTERED (6). Test against the named constants rather than a numeric range.
     */
    public static final int ASSET_STATE_UNKNOWN = 0;
    public static final int ASSET_STATE_IN_LOCATION = 1;
    public static final int ASSET_STATE_MIS_PLACED = 2;
    public static final int ASSET_STATE_MISSING = 3;
    public static final int ASSET_STATE_DAMAGED = 7;
    public static final int ASSET_STATE_UNREGISTERED = 6;

    /**
     * Present only in JSON. Neither read nor getContentValues touches this list, so it is null on
     * items loaded from the database.
     */
    @JsonProperty("InventoryItemBatches")
    private ArrayList<InventoryItemBatch> InventoryItemBatches;


    public ArrayList<InventoryItemBatch> getInventoryItemBatches() {
        return InventoryItemBatches;
    }

    public void setInventoryItemBatches(ArrayList<InventoryItemBatch> inventoryItemBatches) {
        InventoryItemBatches = inventoryItemBatches;
    }

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    @JsonProperty("PropertyCode")
    private String PropertyCode;

    public String getItemNameAlternate() {
        return ItemNameAlternate;
    }

    public void setItemNameAlternate(String itemNameAlternate) {
        ItemNameAlternate = itemNameAlternate;
    }

    @JsonProperty("ItemNameAlternate")
    private String ItemNameAlternate;

    public Long getInventorySheetID() {
        return InventoryID;
    }

    public void setInventorySheetID(Long inventorySheetID) {
        InventoryID = inventorySheetID;
    }

    @JsonProperty("InventoryID")
    private Long InventoryID;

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

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getStockUnitCode() {
        return StockUnitCode;
    }

    public void setStockUnitCode(String stockUnitCode) {
        StockUnitCode = stockUnitCode;
    }

    public Integer getStoreID() {
        return StoreID;
    }

    public void setStoreID(Integer storeID) {
        StoreID = storeID;
    }

    public Double getPhysicalQuantity() {
        return PhysicalQuantity;
    }

    public void setPhysicalQuantity(@Nullable Double physicalQuantity) {
        PhysicalQuantity = physicalQuantity;
    }


    @JsonProperty("CategoryName")
    private String CategoryName;

    @JsonProperty("StockUnitCode")
    private String StockUnitCode;

    @JsonProperty("StoreID")
    private Integer StoreID;

    /**
     * Starts as null, not 0.0, so an item with no quantity set can be told apart from a quantity
     * of zero.
     */
    @JsonProperty("PhysicalQuantity")
    @Nullable
    private Double PhysicalQuantity = null;

    public Boolean getUseExpiryDate() {
        return UseExpiryDate;
    }

    public void setUseExpiryDate(Boolean useExpiryDate) {
        UseExpiryDate = useExpiryDate;
    }

    @JsonProperty("UseExpiryDate")
    private Boolean UseExpiryDate;

    /**
     * InventoryItemBatches is not a parameter and stays null until setInventoryItemBatches is
     * called.
     */
    public InventorySheetItem(String propertyCode, Long inventorySheetID, Integer itemID, String itemName, String itemNameAlternate, String itemCode, String additionalCode, String categoryName, Integer storeID, Double physicalQuantity, String stockUnitCode, Boolean useExpiryDate) {
        PropertyCode = propertyCode;

        InventoryID = inventorySheetID;
        ItemID = itemID;
        ItemName = itemName;
        ItemNameAlternate = itemNameAlternate;
        ItemCode = itemCode;
        CategoryName = categoryName;
        UseExpiryDate = useExpiryDate;
        StoreID = storeID;
        PhysicalQuantity = physicalQuantity;
        StockUnitCode = stockUnitCode;
    }

    public InventorySheetItem() {
    }

    /**
     * Returns the next row as an item, or null when the cursor is null or has no more rows;
     * readAll relies on that null to stop. Every column named here must be in the cursor's
     * projection, because getColumnIndex returns -1 for a missing one.
     */
    public static InventorySheetItem read(Cursor cursor) {
        Log.v("SheetAsset.read", "Start");
        InventorySheetItem result = null;
        if (cursor == null) {
            Log.v("SheetAsset.read", "cursor is null");
            return result;
        }

        Log.v("SheetAsset.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        if (cursor.moveToNext()) {
            Log.v("SheetAsset.read", "moved to next successfully");
            result = new InventorySheetItem();
            result.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
            result.setInventorySheetID(cursor.getLong(cursor.getColumnIndex("InventoryID")));
            result.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
            result.setItemNameAlternate(cursor.getString(cursor.getColumnIndex("ItemNameAlternate")));
            result.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
            result.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
            result.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
            result.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
            result.setStockUnitCode(cursor.getString(cursor.getColumnIndex("StockUnitCode")));
            // StoreID goes through getInt with no null check, unlike PhysicalQuantity below.
            result.setStoreID(cursor.getInt(cursor.getColumnIndex("StoreID")));
            // The flag is true only when the column's text is exactly "1". A stored 1 gives true,
            // while 0, NULL or any other text gives false, so a NULL column becomes false rather
            // than null.
            result.setUseExpiryDate(Objects.equals(cursor.getString(cursor.getColumnIndex("UseExpiryDate")), "1"));
            // a NULL column stays null instead of becoming 0
            int columnIndex = cursor.getColumnIndex("PhysicalQuantity");
            // getString returns null for a SQL NULL, and that result is the test used here before
            // calling getDouble.
            if (cursor.getString(columnIndex) == null) {
                result.setPhysicalQuantity(null);
            }
            else {
                result.setPhysicalQuantity(cursor.getDouble(columnIndex));
            }
            Log.v("SheetAsset.read", "SheetAsset filled");
        }
        Log.v("SheetAsset.read", "done!");
        return result;
    }

    /**
     * _ID and the batch list are not written. Null fields, such as a PhysicalQuantity that was
     * never set, are put as null, so the column becomes NULL and read restores null.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("PropertyCode", getPropertyCode());
        values.put("InventoryID", getInventorySheetID());
        values.put("ItemID", getItemID());
        values.put("ItemName", getItemName());
        values.put("ItemNameAlternate", getItemNameAlternate());
        values.put("ItemCode", getItemCode());
        values.put("CategoryName", getCategoryName());
        values.put("StoreID", getStoreID());
        values.put("PhysicalQuantity", getPhysicalQuantity());
        values.put("StockUnitCode", getStockUnitCode());
        // SQLite stores a true Boolean as 1, which read turns back into true by comparing the text
        // with "1".
        values.put("UseExpiryDate", getUseExpiryDate());
        return values;
    }

    /**
     *
     * @param cursor Cursor to read the remaining rows from
     * @return list of all inventory sheet items read from the cursor
     */
    public static ArrayList<InventorySheetItem> readAll(Cursor cursor) {
        ArrayList<InventorySheetItem> cards = new ArrayList<>();
        if (cursor == null) return cards;
        // One row per read call; the cursor is left after its last row and is not closed here.
        InventorySheetItem one = read(cursor);
        while (one != null) {
            cards.add(one);
            one = read(cursor);
        }
        return cards;
    }

    /**
     * Case-insensitive substring match on item name, code and category only; the alternate name
     * and the numeric IDs are not searched. With keyword "bo", an item named "Box" matches through
     * "box". A null keyword matches nothing, and an empty one matches any item with at least one
     * of these fields non-null.
     */
    @Override
    public boolean isKeywordMatched(String keyword)
    {
        if (keyword == null) return false;
        keyword = keyword.toLowerCase();
        boolean result = false;
        if (getItemName() != null && getItemName().toLowerCase().contains(keyword)
                || getItemCode() != null && getItemCode().toLowerCase().contains(keyword)
                || getCategoryName() != null && getCategoryName().toLowerCase().contains(keyword)
                ) result = true;
        return result;
    }

    public static final Parcelable.Creator<InventorySheetItem> CREATOR
            = new Parcelable.Creator<InventorySheetItem>() {
        @Override
        public InventorySheetItem createFromParcel(Parcel in) {
            return new InventorySheetItem();
        }

        @Override
        public InventorySheetItem[] newArray(int size) {
            return new InventorySheetItem[size];
        }
    };
}
