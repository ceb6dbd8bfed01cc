/*
 * Holds one purchase-order line as a mutable record and moves it between three forms: JSON through
 * the Jackson field annotations, a SQLite row through read and getContentValues, and keyword
 * search through isKeywordMatched. getContentValues writes each field under a column name, and
 * read pulls the same columns back, so the two must list matching names. That includes
 * TaxPercentage and DiscountPercentage, which differ from the field names. The static readers
 * share one cursor and advance it one row per call, so readAll and readAllIDs repeat read or
 * readID until no row is left. Every field is a boxed or reference type, so a missing number, date
 * or flag can stay null.
 */
package solutions.jana.inventory.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;

import solutions.jana.inventory.utils.DateTimeHelper;

public class PurchaseOrderItem extends DbModelBase  implements Serializable, ISearchable {
    /**
     * Factory that Android's parcel machinery calls to rebuild items and to size arrays of them.
     */
    public static final Parcelable.Creator<PurchaseOrderItem> CREATOR
            = new Parcelable.Creator<PurchaseOrderItem>() {
        @Override
        public PurchaseOrderItem createFromParcel(Parcel in) {

            return new PurchaseOrderItem();
        }

        @Override
        public PurchaseOrderItem [] newArray(int size) {
            // Every slot of the returned array starts as null.
            return new PurchaseOrderItem[size];
        }
    };


    /**
     * Each field names its JSON key through the org.codehaus Jackson JsonProperty annotation, so
     * the key stays fixed by the annotation even if a field is renamed.
     */
    @JsonProperty("PropertyCode")
    private String PropertyCode;

    @JsonProperty("POID")
    private Integer POID;

    @JsonProperty("ItemID")
    private Integer ItemID;

    @JsonProperty("ItemName")
    private String ItemName;

    @JsonProperty("ItemCode")
    private String ItemCode;

    @JsonProperty("StoreID")
    private Integer StoreID;

    @JsonProperty("StoreName")
    private String StoreName;

    /**
     * Quantities, prices and amounts are boxed Double so that null can mean no value; read keeps a
     * SQL NULL as null rather than turning it into a number.
     */
    @JsonProperty("OrderedQuantity")
    private Double OrderedQuantity;

    @JsonProperty("ReceivingQuantity")
    private Double ReceivingQuantity;

    @JsonProperty("OrderedPrice")
    private Double OrderedPrice;

    /**
     * Stored in the database under the column DiscountPercentage, not under this JSON name.
     */
    @JsonProperty("DiscountPercent")
    private Double DiscountPercent;

    @JsonProperty("DiscountAmount")
    private Double DiscountAmount;

    /**
     * Stored in the database under the column TaxPercentage, not under this JSON name.
     */
    @JsonProperty("TaxPercent")
    private Double TaxPercent;

    @JsonProperty("OrderUnitCode")
    private String OrderUnitCode;

    @JsonProperty("CostAmount")
    private Double CostAmount;

    @JsonProperty("OrderUnitID")
    private Integer OrderUnitID;

    /**
     * Written to the database as text produced by DateTimeHelper, or as the literal string NULL
     * when unset.
     */
    @JsonProperty("POExpectedDate")
    private Date POExpectedDate;

    @JsonProperty("ItemStateID")
    private Integer ItemStateID;

    @JsonProperty("CurrencyDecimals")
    private Integer CurrencyDecimals;

    @JsonProperty("RemainingQuantity")
    private Double RemainingQuantity;

    @JsonProperty("FOCOrderedQuantity")
    private Double FOCOrderedQuantity;

    @JsonProperty("FOCReceivedQuantity")
    private Double FOCReceivedQuantity;

    @JsonProperty("FOCRemainingQuantity")
    private Double FOCRemainingQuantity;

    @JsonProperty("TaxID")
    private Integer TaxID;

    @JsonProperty("RecordNumber")
    private Integer RecordNumber;

    /**
     * Written through ContentValues as a Boolean; read turns it back into true only when the
     * column's text is exactly "1".
     */
    @JsonProperty("UseExpiryDate")
    private Boolean UseExpiryDate;

    @JsonProperty("ReceivedCostAmount")
    private Double ReceivedCostAmount;

    @JsonProperty("PriceDeviationPercent")
    private Double PriceDeviationPercent;

    @JsonProperty("QuantityDeviationPercent")
    private Double QuantityDeviationPercent;

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public Integer getPOID() {
        return POID;
    }

    public void setPOID(Integer POID) { this.POID = POID; }

    public Integer getItemID() {
        return ItemID;
    }

    public void setItemID(Integer itemID) {
        ItemID = itemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public Integer getItemStateID() {
        return ItemStateID;
    }

    public void setItemStateID(Integer itemStateID) {
        ItemStateID = itemStateID;
    }


    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getOrderUnitCode() {
        return OrderUnitCode;
    }

    public void setOrderUnitCode(String orderUnitCode) {
        OrderUnitCode = orderUnitCode;
    }

    public Integer getStoreID() {
        return StoreID;
    }

    public void setStoreID(Integer storeID) {
        StoreID = storeID;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public Double getOrderedQuantity() {
        return OrderedQuantity;
    }

    public void setOrderedQuantity(Double orderedQuantity) {
        OrderedQuantity = orderedQuantity;
    }

    public Double getReceivingQuantity() {
        return ReceivingQuantity;
    }

    public void setReceivingQuantity(Double receivingQuantity) {
        ReceivingQuantity = receivingQuantity;
    }

    public Double getOrderedPrice() {
        return OrderedPrice;
    }

    public void setOrderedPrice(Double orderedPrice) {
        OrderedPrice = orderedPrice;
    }

    public Double getDiscountAmount() { return DiscountAmount; }

    public void setDiscountAmount(Double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public Double getDiscountPercent() { return DiscountPercent; }

    public void setDiscountPercent(Double discountPercent) {
        DiscountPercent = discountPercent;
    }
    public Double getTaxPercent() {
        return TaxPercent;
    }

    public void setTaxPercent(Double taxPercent) {
        TaxPercent = taxPercent;
    }



    public Date getPOExpectedDate() {
        return POExpectedDate;
    }

    public void setPOExpectedDate(Date POExpectedDate) {
        this.POExpectedDate = POExpectedDate;
    }

    public Double getCostAmount() { return CostAmount; }

    public void setCostAmount(Double costAmount) {
        CostAmount = costAmount;
    }

    public Integer getOrderUnitID() {
        return OrderUnitID;
    }

    public void setOrderUnitID(Integer orderUnitID) {
        OrderUnitID = orderUnitID;
    }

    public Integer getCurrencyDecimals() {
        return CurrencyDecimals;
    }

    public void setCurrencyDecimals(Integer currencyDecimals) {
        CurrencyDecimals = currencyDecimals;
    }


    public Double getRemainingQuantity() {
        return RemainingQuantity;
    }

    public void setRemainingQuantity(Double remainingQuantity) {
        RemainingQuantity = remainingQuantity;
    }

    public Double getFOCRemainingQuantity() {
        return FOCRemainingQuantity;
    }

    public void setFOCRemainingQuantity(Double FOCRemainingQuantity) {
        this.FOCRemainingQuantity = FOCRemainingQuantity;
    }

    public Double getFOCReceivedQuantity() {
        return FOCReceivedQuantity;
    }

    public void setFOCReceivedQuantity(Double FOCReceivedQuantity) {
        this.FOCReceivedQuantity = FOCReceivedQuantity;
    }

    public Double getFOCOrderedQuantity() {
        return FOCOrderedQuantity;
    }

    public void setFOCOrderedQuantity(Double FOCOrderedQuantity) {
        this.FOCOrderedQuantity = FOCOrderedQuantity;
    }

    public Boolean getUseExpiryDate() {
        return UseExpiryDate;
    }

    public void setUseExpiryDate(Boolean useExpiryDate) {
        UseExpiryDate = useExpiryDate;
    }

    public Integer getTaxID() {
        return TaxID;
    }

    public void setTaxID(Integer taxID) {
        TaxID = taxID;
    }

    public Integer getRecordNumber() {
        return RecordNumber;
    }

    public void setRecordNumber(Integer recordNumber) {
        RecordNumber = recordNumber;
    }

    public Double getPriceDeviationPercent() {
        return PriceDeviationPercent;
    }

    public void setPriceDeviationPercent(Double priceDeviationPercent) {
        PriceDeviationPercent = priceDeviationPercent;
    }

    public Double getQuantityDeviationPercent() {
        return QuantityDeviationPercent;
    }

    public void setQuantityDeviationPercent(Double quantityDeviationPercent) {
        QuantityDeviationPercent = quantityDeviationPercent;
    }

    public Double getReceivedCostAmount() {
        return ReceivedCostAmount;
    }

    public void setReceivedCostAmount(Double receivedCostAmount) {
        ReceivedCostAmount = receivedCostAmount;
    }



    /**
     * Assigns each field from its matching argument. The parameter order differs from the field
     * order: storeName comes before storeID, and the FOC quantities run remaining, received,
     * ordered, so positional calls must follow the parameter list. useExpiryDate is a primitive
     * boolean that gets autoboxed, so items built here never hold a null UseExpiryDate.
     */
    public PurchaseOrderItem(String propertyCode, Integer POID, Integer itemID, String itemName, String itemCode, String storeCode, String storeName, Integer storeID,
                             Double orderedQuantity, Double receivingQuantity, Double orderedPrice, Double discountPercent, Double discountAmount, Double taxPercent, String orderUnitCode, Integer orderUnitID, Double costAmount,
                             Date POExpectedDate, Integer itemStateID, Integer currencyDecimals, Double remainingQuantity, Double FOCRemainingQuantity, Double FOCReceivedQuantity, Double FOCOrderedQuantity,
                             Integer taxID, Integer recordNumber, boolean useExpiryDate, Double priceDeviationPercent, Double quantityDeviationPercent, Double receivedCostAmount) {
        PropertyCode = propertyCode;
        this.POID = POID;
        ItemID = itemID;
        ItemName = itemName;
        ItemCode = itemCode;
        StoreID = storeID;
        StoreName = storeName;
        OrderedQuantity = orderedQuantity;
        ReceivingQuantity = receivingQuantity;
        OrderedPrice = orderedPrice;
        DiscountPercent = discountPercent;
        DiscountAmount = discountAmount;
        TaxPercent = taxPercent;
        OrderUnitCode = orderUnitCode;
        CostAmount = costAmount;
        OrderUnitID = orderUnitID;
        this.POExpectedDate = POExpectedDate;
        ItemStateID = itemStateID;
        CurrencyDecimals = currencyDecimals;
        RemainingQuantity = remainingQuantity;
        this.FOCOrderedQuantity = FOCOrderedQuantity;
        this.FOCReceivedQuantity = FOCReceivedQuantity;
        this.FOCRemainingQuantity = FOCRemainingQuantity;
        TaxID = taxID;
        RecordNumber = recordNumber;
        UseExpiryDate = useExpiryDate;
        ReceivedCostAmount = receivedCostAmount;
        PriceDeviationPercent = priceDeviationPercent;
        QuantityDeviationPercent = quantityDeviationPercent;
    }

    /**
     * Empty item with every field null; read, readID and CREATOR start from this and fill fields
     * one by one.
     */
    public PurchaseOrderItem() {

    }



    /**
     * Advances the cursor one row with moveToNext and maps that row to a new item. Returns null
     * when the cursor is null or already past its last row. The cursor stays open and keeps its
     * new position, which is what lets readAll call this repeatedly. Every column named below must
     * be in the query's projection, since getColumnIndex returns -1 for an absent one.
     */
    public static PurchaseOrderItem read(Cursor cursor) {
        Log.v("PurchaseOrderItem.read", "Start");
        if (cursor == null) {
            Log.v("PurchaseOrderItem.read", "cursor is null");
            return null;
        } else {
            // Tracing only; a cursor fresh from a query sits before its first row, so the first
            // call reads row one.
            Log.v("PurchaseOrderItem.read", "isBeforeFirst=" + cursor.isBeforeFirst());
        }
        // Local named like the class; from here on, PurchaseOrderItem.setX calls go to this
        // instance, while new PurchaseOrderItem() still names the type.
        PurchaseOrderItem PurchaseOrderItem = null;
        if (cursor.moveToNext()) {
            Log.v("PurchaseOrderItem.read", "moved to next successfully");
            PurchaseOrderItem = new PurchaseOrderItem();

            // The key goes to the inherited set_ID. Integer columns go through getInt, which
            // returns a primitive int, so these fields always hold a number after a read, never
            // null.
            PurchaseOrderItem.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
            PurchaseOrderItem.setPOID(cursor.getInt(cursor.getColumnIndex("POID")));
            PurchaseOrderItem.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
            PurchaseOrderItem.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
            PurchaseOrderItem.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
            PurchaseOrderItem.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
            PurchaseOrderItem.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
            PurchaseOrderItem.setOrderUnitCode(cursor.getString(cursor.getColumnIndex("OrderUnitCode")));
            PurchaseOrderItem.setStoreID(cursor.getInt(cursor.getColumnIndex("StoreID")));
            PurchaseOrderItem.setOrderUnitID(cursor.getInt(cursor.getColumnIndex("OrderUnitID")));
            PurchaseOrderItem.setItemStateID(cursor.getInt(cursor.getColumnIndex("ItemStateID")));
            PurchaseOrderItem.setCurrencyDecimals(cursor.getInt(cursor.getColumnIndex("CurrencyDecimals")));
            PurchaseOrderItem.setTaxID(cursor.getInt(cursor.getColumnIndex("TaxID")));
            PurchaseOrderItem.setRecordNumber(cursor.getInt(cursor.getColumnIndex("RecordNumber")));

            String dbValue;
            dbValue = cursor.getString(cursor.getColumnIndex("UseExpiryDate"));
            // Only the text "1" gives true; "0", a SQL NULL (Objects.equals accepts the null) or
            // any other text gives false, so the flag is never null after a read.
            PurchaseOrderItem.setUseExpiryDate(Objects.equals(dbValue, "1"));
            Log.v("purchaseOrder.read", "purchaseOrder filled");

            try {
                // If DateTimeHelper throws ParseException, the stack trace is printed,
                // POExpectedDate stays null, and reading the rest of the row continues.
                PurchaseOrderItem.setPOExpectedDate(DateTimeHelper.getSystemDateTime(cursor.getString(cursor.getColumnIndex("POExpectedDate"))));
            }catch (ParseException ex){
                ex.printStackTrace();
            }

            // Each Double column is first probed with getString, because getDouble returns a
            // primitive and cannot express SQL NULL. A null string keeps the field null; otherwise
            // the numeric value is boxed. Example: a NULL OrderedQuantity stays null instead of
            // becoming a number.
            int index;
            index = cursor.getColumnIndex("OrderedQuantity");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setOrderedQuantity(null);
            else
                PurchaseOrderItem.setOrderedQuantity(cursor.getDouble(index));

            index = cursor.getColumnIndex("ReceivingQuantity");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setReceivingQuantity(null);
            else
                PurchaseOrderItem.setReceivingQuantity(cursor.getDouble(index));

            index = cursor.getColumnIndex("OrderedPrice");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setOrderedPrice(null);
            else
                PurchaseOrderItem.setOrderedPrice(cursor.getDouble(index));

            index = cursor.getColumnIndex("DiscountAmount");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setDiscountAmount(null);
            else
                PurchaseOrderItem.setDiscountAmount(cursor.getDouble(index));

            // The column is TaxPercentage, matching getContentValues, not the TaxPercent field
            // name.
            index = cursor.getColumnIndex("TaxPercentage");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setTaxPercent(null);
            else
                PurchaseOrderItem.setTaxPercent(cursor.getDouble(index));


            index = cursor.getColumnIndex("CostAmount");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setCostAmount(null);
            else
                PurchaseOrderItem.setCostAmount(cursor.getDouble(index));

            index = cursor.getColumnIndex("RemainingQuantity");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setRemainingQuantity(null);
            else
                PurchaseOrderItem.setRemainingQuantity(cursor.getDouble(index));


            index = cursor.getColumnIndex("FOCRemainingQuantity");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setFOCRemainingQuantity(null);
            else
                PurchaseOrderItem.setFOCRemainingQuantity(cursor.getDouble(index));

            index = cursor.getColumnIndex("FOCReceivedQuantity");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setFOCReceivedQuantity(null);
            else
                PurchaseOrderItem.setFOCReceivedQuantity(cursor.getDouble(index));


            index = cursor.getColumnIndex("FOCOrderedQuantity");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setFOCOrderedQuantity(null);
            else
                PurchaseOrderItem.setFOCOrderedQuantity(cursor.getDouble(index));

            // The column is DiscountPercentage, paired with the same key in getContentValues.
            index = cursor.getColumnIndex("DiscountPercentage");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setDiscountPercent(null);
            else
                PurchaseOrderItem.setDiscountPercent(cursor.getDouble(index));

            index = cursor.getColumnIndex("PriceDeviationPercent");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setPriceDeviationPercent(null);
            else
                PurchaseOrderItem.setPriceDeviationPercent(cursor.getDouble(index));

            index = cursor.getColumnIndex("QuantityDeviationPercent");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setQuantityDeviationPercent(null);
            else
                PurchaseOrderItem.setQuantityDeviationPercent(cursor.getDouble(index));

            index = cursor.getColumnIndex("ReceivedCostAmount");
            if (cursor.getString(index)==null)
                PurchaseOrderItem.setReceivedCostAmount(null);
            else
                PurchaseOrderItem.setReceivedCostAmount(cursor.getDouble(index));

        }
        Log.v("purchaseOrder.read", "done!");
        // Null means no row was left; readAll relies on that as its stop signal.
        return PurchaseOrderItem;
    }


    /**
     * Packs the fields into ContentValues under the column names read expects, ready for a SQLite
     * insert or update. A null boxed value is put as null, so that column is written as SQL NULL.
     * The _ID key is not added here.
     */
    @Override
    public ContentValues getContentValues() {
         ContentValues values = new ContentValues();

        values.put("PropertyCode", getPropertyCode());
        values.put("POID", getPOID());
        values.put("ItemID", getItemID());
        values.put("ItemName", getItemName());
        values.put("ItemCode", getItemCode());
        values.put("StoreID", getStoreID());
        values.put("OrderUnitCode", getOrderUnitCode());
        values.put("OrderUnitID", getOrderUnitID());
        values.put("StoreName", getStoreName());
        values.put("DiscountAmount", getDiscountAmount());
        // Column names here and in read must stay paired: DiscountPercent and TaxPercent are
        // written as DiscountPercentage and TaxPercentage.
        values.put("DiscountPercentage", getDiscountPercent());
        values.put("TaxPercentage", getTaxPercent());
        values.put("OrderedQuantity", getOrderedQuantity());
        values.put("ReceivingQuantity", getReceivingQuantity());
        values.put("OrderedPrice", getOrderedPrice());
        values.put("ItemStateID", getItemStateID());
        values.put("CurrencyDecimals", getCurrencyDecimals());
        values.put("TaxID", getTaxID());
        values.put("RecordNumber", getRecordNumber());
        values.put("RemainingQuantity", getRemainingQuantity());
        values.put("FOCOrderedQuantity", getFOCOrderedQuantity());
        values.put("FOCReceivedQuantity", getFOCReceivedQuantity());
        values.put("FOCRemainingQuantity", getFOCRemainingQuantity());

        values.put("QuantityDeviationPercent", getQuantityDeviationPercent());
        values.put("PriceDeviationPercent", getPriceDeviationPercent());

        values.put("ReceivedCostAmount", getReceivedCostAmount());
        values.put("CostAmount", getCostAmount());

        // An unset date is written as the four-letter text NULL rather than SQL NULL, so the
        // column then holds a string. read passes that text to DateTimeHelper like any other
        // value.
        if (getPOExpectedDate()!=null)
            values.put("POExpectedDate", DateTimeHelper.getSystemDateTimeString(getPOExpectedDate()));
        else
            values.put("POExpectedDate", "NULL");

        // The Boolean is put directly; read recovers it by comparing the column's text to "1".
        values.put("UseExpiryDate", getUseExpiryDate());

        return values;
    }

    /**
     * Collects items by calling read until it returns null, so rows are taken from the cursor's
     * current position onward and rows already passed are skipped. Example: a fresh cursor with
     * three rows yields three items, and the fourth call ends the loop. A null or exhausted cursor
     * gives an empty list, never null, and the cursor is left open.
     */
    public static ArrayList<PurchaseOrderItem> readAll(Cursor cursor) {
        ArrayList<PurchaseOrderItem> results = new ArrayList<>();
        if (cursor == null) {
            return results;
        }
        PurchaseOrderItem PurchaseOrderItem;
        PurchaseOrderItem = read(cursor);
        while (PurchaseOrderItem != null) {
            results.add(PurchaseOrderItem);
            PurchaseOrderItem = read(cursor);
        }
        return results;
    }

    /**
     * Steps the cursor one row just as read does, but fills only ItemID through a throwaway item
     * and returns that id. Returns null for a null cursor or when no row is left. Because getInt
     * yields a primitive, a row always produces a non-null id, so null reliably marks the end.
     */
    public static Integer readID(Cursor cursor) {
        Log.v("Property.read", "Start");
        if (cursor == null) {
            Log.v("Property.read", "cursor is null");
            return null;
        } else {
            Log.v("Property.read", "isBeforeFirst=" + cursor.isBeforeFirst());
        }
        PurchaseOrderItem category = null;
        if (cursor.moveToNext()) {
            Log.v("Property.read", "moved to next successfully");
            category = new PurchaseOrderItem();
            category.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
            Log.v("Category.read", "Category filled");
        }
        Log.v("Category.read", "done!");
        if (category == null) {
            Log.v("Property.read", "cursor is null");
            return null;
        }
        return category.getItemID();
    }

    /**
     * Gathers the ItemID of each remaining row by repeating readID until it returns null, so the
     * query only needs an ItemID column. Example: rows with ItemID 7, 7 and 9 give [7, 7, 9], with
     * duplicates kept. A null cursor gives an empty list.
     */
    public static ArrayList<Integer> readAllIDs(Cursor cursor) {
        ArrayList<Integer> results = new ArrayList<>();
        if (cursor == null) {
            return results;
        }
        Integer property;
        property = readID(cursor);
        while (property !=null) {
            results.add(property);
            property = readID(cursor);
        }
        return results;
    }
    /**
     * Case-insensitive substring match against the item name, the decimal text of POID and the
     * store name; one hit is enough, and null fields are skipped. Example: "12" matches POID 4120
     * because "4120" contains "12". A null search string matches nothing, while an empty one
     * matches any item that has at least one of those three fields set.
     */
    @Override
    public boolean isKeywordMatched(String searchString){
        if (searchString == null) {
            return false;
        }
        // The search text is lowercased once here, and each field is lowercased before contains,
        // so letter case never matters on either side.
        searchString = searchString.toLowerCase();
        return ((getItemName()!=null && getItemName().toLowerCase().contains(searchString))
                || (getPOID()!=null && getPOID().toString().toLowerCase().contains(searchString))
                || (getStoreName()!=null && getStoreName().toLowerCase().contains(searchString)));
    }
}
