/*
 * Holds one invoice line, with its item, store, purchase-order link, quantities, prices, discount,
 * tax and deviation figures, and moves it between three forms. It binds to JSON through the
 * @JsonProperty keys, is filled from a database row by read and readAll, and is turned into
 * ContentValues for writing by getContentValues. read uses up one cursor row per call and returns
 * null when no rows are left; readAll repeats it until then, so both depend on the position of the
 * same cursor. Column names equal the JSON keys except for the free-of-charge quantity, and
 * isKeywordMatched lets a list of lines be filtered by a keyword.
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

/**
 * Gets set_ID, which read uses for the row key, from DbModelBase. It takes part in keyword
 * filtering through ISearchable's isKeywordMatched, and being Serializable lets a whole instance,
 * boxed fields included, be written as a Java object.
 */
public class InvoiceDetails extends DbModelBase implements Serializable, ISearchable {

    public static final Parcelable.Creator<InvoiceDetails> CREATOR = new Parcelable.Creator<InvoiceDetails>() {
        @Override
        public InvoiceDetails createFromParcel(Parcel source) {
            return new InvoiceDetails();
        }

        // Allocates an array of the requested length filled with nulls, as Parcelable.Creator
        // requires when typed arrays are unparcelled.
        @Override
        public InvoiceDetails[] newArray(int size) {
            return new InvoiceDetails[size];
        }
    };
    /**
     * Jackson binds each key straight to the private field it annotates. Renaming a field leaves
     * the JSON form unchanged, but renaming a key changes it. The same keys serve as column names
     * in read and getContentValues, with one exception noted below.
     */
    @JsonProperty("PropertyCode")
    private String PropertyCode;
    @JsonProperty("InvoiceID")
    private Integer InvoiceID;
    @JsonProperty("ItemID")
    private Integer ItemID;
    @JsonProperty("POID")
    private Integer POID;
    @JsonProperty("StoreID")
    private Integer StoreID;
    /**
     * Quantities and money values are boxed Doubles so that a missing value can stay null; read
     * takes care to keep a NULL column as null for each of these fields.
     */
    @JsonProperty("ReceivedQuantity")
    private Double ReceivedQuantity;
    @JsonProperty("UnitPrice")
    private Double UnitPrice;
    @JsonProperty("DiscountPercent")
    private Double DiscountPercent;
    @JsonProperty("DiscountAmount")
    private Double DiscountAmount;
    @JsonProperty("TaxAmount")
    private Double TaxAmount;
    @JsonProperty("CostAmount")
    private Double CostAmount;
    @JsonProperty("ReceivedUnitID")
    private Integer ReceivedUnitID;
    /**
     * The JSON key is FOCReceivedQuantity, but read and getContentValues use the column
     * FOCReceivingQuantity, so the JSON name and the column name have to be changed separately.
     */
    @JsonProperty("FOCReceivedQuantity")
    private Double FOCReceivingQuantity;
    @JsonProperty("TaxID")
    private Integer TaxID;
    @JsonProperty("PORecordNumber")
    private Integer PORecordNumber;
    @JsonProperty("TotalAmount")
    private Double TotalAmount;
    /**
     * Exclude and UseExpiryDate go into ContentValues as Boolean objects. read sets them to true
     * only when the column's text is exactly "1"; any other text, or NULL, gives false and never
     * null.
     */
    @JsonProperty("Exclude")
    private Boolean Exclude;
    @JsonProperty("ItemName")
    private String ItemName;
    @JsonProperty("BarCode")
    private String BarCode;
    @JsonProperty("StoreName")
    private String StoreName;
    @JsonProperty("OrderUnitCode")
    private String OrderUnitCode;
    @JsonProperty("ReceivedCostAmount")
    private Double ReceivedCostAmount;
    @JsonProperty("PriceDeviationPercent")
    private Double PriceDeviationPercent;
    @JsonProperty("QuantityDeviationPercent")
    private Double QuantityDeviationPercent;
    @JsonProperty("RecordNumber")
    private Integer RecordNumber;
    @JsonProperty("UseExpiryDate")
    private Boolean UseExpiryDate;

    /**
     * Stores every argument as given, nulls included, with no checks or derived values. The
     * parameter order differs from the field order: TotalAmount comes fourth, right after POID,
     * and ReceivedCostAmount follows the two deviation percents instead of preceding them.
     * Positional callers must follow this parameter list, not the field list.
     */
    public InvoiceDetails(String PropertyCode,
                          Integer InvoiceID,
                          Integer POID,
                          Double TotalAmount,
                          Integer ItemID,
                          Integer StoreID,
                          Double ReceivedQuantity,
                          Double UnitPrice,
                          Double DiscountPercent,
                          Double DiscountAmount,
                          Double TaxAmount,
                          Integer ReceivedUnitID,
                          Double CostAmount,
                          Double FOCReceivingQuantity,
                          Integer TaxID,
                          Integer PORecordNumber,
                          Boolean Exclude,
                          String ItemName,
                          String BarCode,
                          String StoreName,
                          String OrderUnitCode,
                          Double PriceDeviationPercent,
                          Double QuantityDeviationPercent,
                          Double ReceivedCostAmount,
                          Integer RecordNumber,
                          Boolean UseExpiryDate) {
        super();
        this.PropertyCode = PropertyCode;
        this.InvoiceID = InvoiceID;
        this.ItemID = ItemID;
        this.POID = POID;
        this.StoreID = StoreID;
        this.ReceivedQuantity = ReceivedQuantity;
        this.UnitPrice = UnitPrice;
        this.DiscountPercent = DiscountPercent;
        this.DiscountAmount = DiscountAmount;
        this.TaxAmount = TaxAmount;
        this.CostAmount = CostAmount;
        this.ReceivedUnitID = ReceivedUnitID;
        this.FOCReceivingQuantity = FOCReceivingQuantity;
        this.TaxID = TaxID;
        this.PORecordNumber = PORecordNumber;
        this.TotalAmount = TotalAmount;
        this.Exclude = Exclude;
        this.ItemName = ItemName;
        this.BarCode = BarCode;
        this.StoreName = StoreName;
        this.OrderUnitCode = OrderUnitCode;
        this.ReceivedCostAmount = ReceivedCostAmount;
        this.PriceDeviationPercent = PriceDeviationPercent;
        this.QuantityDeviationPercent = QuantityDeviationPercent;
        this.RecordNumber = RecordNumber;
        this.UseExpiryDate = UseExpiryDate;
    }

    /**
     * Used by read, by the parcel factory and by Jackson, which fills the fields afterwards; every
     * field declared here starts as null.
     */
    public InvoiceDetails() {
        super();
    }

    public String getPropertyCode() {
        return this.PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public Integer getInvoiceID() {
        return this.InvoiceID;
    }

    public void setInvoiceID(Integer invoiceID) {
        InvoiceID = invoiceID;
    }

    public Integer getPOID() {
        return this.POID;
    }

    public void setPOID(Integer POID) {
        this.POID = POID;
    }

    public Integer getItemID() {
        return this.ItemID;
    }

    public void setItemID(Integer itemID) {
        this.ItemID = itemID;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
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
        this.StoreID = storeID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public Double getReceivedQuantity() {
        return ReceivedQuantity;
    }

    public void setReceivedQuantity(Double receivedQuantity) {
        this.ReceivedQuantity = receivedQuantity;
    }

    public Double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.UnitPrice = unitPrice;
    }

    public Double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(Double discountAmount) {
        this.DiscountAmount = discountAmount;
    }

    public Double getDiscountPercent() {
        return DiscountPercent;
    }

    public void setDiscountPercent(Double discountPercent) {
        this.DiscountPercent = discountPercent;
    }

    public Double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(Double taxAmount) {
        this.TaxAmount = taxAmount;
    }

    public Double getCostAmount() {
        return CostAmount;
    }

    public void setCostAmount(Double costAmount) {
        this.CostAmount = costAmount;
    }

    public Integer getReceivedUnitID() {
        return ReceivedUnitID;
    }

    public void setReceivedUnitID(Integer receivedUnitID) {
        this.ReceivedUnitID = receivedUnitID;
    }

    public Double getFOCReceivingQuantity() {
        return FOCReceivingQuantity;
    }

    public void setFOCReceivingQuantity(Double FOCReceivingQuantity) {
        this.FOCReceivingQuantity = FOCReceivingQuantity;
    }

    public Integer getTaxID() {
        return TaxID;
    }

    public void setTaxID(Integer taxID) {
        this.TaxID = taxID;
    }

    public Integer getPORecordNumber() {
        return PORecordNumber;
    }

    /**
     * Despite the parameter name, this sets the PORecordNumber field, which getContentValues
     * writes to the column of the same name.
     */
    public void setPORecordNumber(Integer POItemRecordNumber) {
        this.PORecordNumber = POItemRecordNumber;
    }

    public Double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        TotalAmount = totalAmount;
    }

    public Boolean getExclude() {
        return Exclude;
    }

    public void setExclude(Boolean exclude) {
        this.Exclude = exclude;
    }

    public Double getPriceDeviationPercent() {
        return PriceDeviationPercent;
    }

    public void setPriceDeviationPercent(Double priceDeviationPercent) {
        this.PriceDeviationPercent = priceDeviationPercent;
    }

    public Double getQuantityDeviationPercent() {
        return QuantityDeviationPercent;
    }

    public void setQuantityDeviationPercent(Double quantityDeviationPercent) {
        this.QuantityDeviationPercent = quantityDeviationPercent;
    }

    public Double getReceivedCostAmount() {
        return ReceivedCostAmount;
    }

    public void setReceivedCostAmount(Double receivedCostAmount) {
        this.ReceivedCostAmount = receivedCostAmount;
    }

    public Boolean getUseExpiryDate() {
        return UseExpiryDate;
    }

    public void setUseExpiryDate(Boolean useExpiryDate) {
        this.UseExpiryDate = useExpiryDate;
    }

    public Integer getRecordNumber() {
        return RecordNumber;
    }

    public void setRecordNumber(Integer recordNumber) {
        this.RecordNumber = recordNumber;
    }

    /**
     * Reads the next row into a new object. moveToNext advances the caller's cursor by one, so
     * each call uses up exactly one row, and anything else that moves the cursor between calls
     * changes which rows are read. It returns null for a null cursor or when no row is left, which
     * is the signal readAll stops on. The cursor is never closed here. Example: a fresh cursor
     * over two rows gives the first row, then the second, then null.
     */
    public static InvoiceDetails read(Cursor cursor) {
        Log.v("InvoiceDetails.read", "Start");
        if (cursor == null) {
            Log.v("Invoice.read", "cursor is null");
            return null;
        }
        // isBeforeFirst is only logged. A cursor that already sits on a row is not rewound, so
        // that row is skipped and reading starts with the next one.
        Log.v("InvoiceDetails.read", "isBeforeFirst=" + cursor.isBeforeFirst());
        InvoiceDetails returnVal = null;
        if (cursor.moveToNext()) {
            Log.v("InvoiceDetails.read", "moved to next successfully");
            returnVal = new InvoiceDetails();

            // Each column index is looked up by name on every call, so the order of columns in the
            // query does not matter, only that each named column is present.
            returnVal.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
            returnVal.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
            // The Integer fields are filled from getInt, which returns a primitive, so after read
            // they always hold a number and are never null, unlike the Double fields further down.
            returnVal.setInvoiceID(cursor.getInt(cursor.getColumnIndex("InvoiceID")));
            returnVal.setRecordNumber(cursor.getInt(cursor.getColumnIndex("RecordNumber")));
            returnVal.setPOID(cursor.getInt(cursor.getColumnIndex("POID")));
            returnVal.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
            returnVal.setStoreID(cursor.getInt(cursor.getColumnIndex("StoreID")));
            returnVal.setReceivedUnitID(cursor.getInt(cursor.getColumnIndex("ReceivedUnitID")));
            returnVal.setTaxID(cursor.getInt(cursor.getColumnIndex("TaxID")));
            returnVal.setPORecordNumber(cursor.getInt(cursor.getColumnIndex("PORecordNumber")));
            // Only the exact text "1" counts as true. For example, "1" gives true, while "0",
            // "true" or NULL all give false.
            returnVal.setExclude("1".equals(cursor.getString(cursor.getColumnIndex("Exclude"))));
            returnVal.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
            returnVal.setBarCode(cursor.getString(cursor.getColumnIndex("BarCode")));
            returnVal.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
            returnVal.setOrderUnitCode(cursor.getString(cursor.getColumnIndex("OrderUnitCode")));

            returnVal.setUseExpiryDate("1".equals(cursor.getString(cursor.getColumnIndex("UseExpiryDate"))));

            // iAtCol is reused for each Double column in turn. Each value is fetched as text first
            // because getString gives null for a NULL column, while getDouble returns a primitive
            // that cannot express NULL. Example: UnitPrice NULL leaves getUnitPrice() null, and
            // UnitPrice 12.5 gives 12.5.
            int iAtCol = cursor.getColumnIndex("TotalAmount");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setTotalAmount(null);
            } else {
                returnVal.setTotalAmount(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("UnitPrice");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setUnitPrice(null);
            } else {
                returnVal.setUnitPrice(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("DiscountAmount");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setDiscountAmount(null);
            } else {
                returnVal.setDiscountAmount(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("TaxAmount");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setTaxAmount(null);
            } else {
                returnVal.setTaxAmount(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("CostAmount");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setCostAmount(null);
            } else {
                returnVal.setCostAmount(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("FOCReceivingQuantity");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setFOCReceivingQuantity(null);
            } else {
                returnVal.setFOCReceivingQuantity(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("DiscountPercent");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setDiscountPercent(null);
            } else {
                returnVal.setDiscountPercent(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("ReceivedQuantity");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setReceivedQuantity(null);
            } else {
                returnVal.setReceivedQuantity(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("PriceDeviationPercent");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setPriceDeviationPercent(null);
            } else {
                returnVal.setPriceDeviationPercent(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("QuantityDeviationPercent");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setQuantityDeviationPercent(null);
            } else {
                returnVal.setQuantityDeviationPercent(cursor.getDouble(iAtCol));
            }
            iAtCol = cursor.getColumnIndex("ReceivedCostAmount");
            if (cursor.getString(iAtCol) == null) {
                returnVal.setReceivedCostAmount(null);
            } else {
                returnVal.setReceivedCostAmount(cursor.getDouble(iAtCol));
            }
            Log.v("InvoiceDetails.read", "InvoiceDetails filled");
        }
        Log.v("InvoiceDetails.read", "done!");
        // returnVal stays null when moveToNext finds no row, so an exhausted cursor yields null
        // and never a half-filled object.
        return returnVal;
    }

    /**
     * Builds the column-to-value map for writing this line, using the column names read expects.
     * Null fields are put as null values and become NULL columns. read turns these back into null
     * only for the Double and String fields; a null Integer comes back as a number through getInt,
     * and a null Boolean comes back as false. No _ID entry is put, so the map carries no row key.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("PropertyCode", this.getPropertyCode());
        values.put("InvoiceID", this.getInvoiceID());
        values.put("RecordNumber", this.getRecordNumber());
        values.put("POID", this.getPOID());
        values.put("TotalAmount", this.getTotalAmount());
        values.put("ItemID", this.getItemID());
        values.put("StoreID", this.getStoreID());
        values.put("ReceivedUnitID", this.getReceivedUnitID());
        values.put("DiscountAmount", this.getDiscountAmount());
        values.put("DiscountPercent", this.getDiscountPercent());
        values.put("TaxAmount", this.getTaxAmount());
        values.put("ReceivedQuantity", this.getReceivedQuantity());
        values.put("UnitPrice", this.getUnitPrice());
        values.put("TaxID", this.getTaxID());
        values.put("PORecordNumber", this.getPORecordNumber());
        values.put("FOCReceivingQuantity", this.getFOCReceivingQuantity());
        values.put("CostAmount", this.getCostAmount());
        values.put("Exclude", this.getExclude());
        values.put("ItemName", this.getItemName());
        values.put("BarCode", this.getBarCode());
        values.put("StoreID", this.getStoreID());
        values.put("StoreName", this.getStoreName());
        values.put("OrderUnitCode", this.getOrderUnitCode());
        values.put("QuantityDeviationPercent", this.getQuantityDeviationPercent());
        values.put("PriceDeviationPercent", this.getPriceDeviationPercent());
        values.put("ReceivedCostAmount", this.getReceivedCostAmount());
        values.put("UseExpiryDate", this.getUseExpiryDate());

        return values;
    }

    /**
     * Collects every remaining row by calling read until it returns null, adding rows in cursor
     * order starting from the cursor's current position. A null or empty cursor gives an empty
     * list, never null. Example: a fresh cursor over 3 rows takes four read calls and returns 3
     * lines, leaving the cursor past the last row and still open.
     */
    public static ArrayList<InvoiceDetails> readAll(Cursor cursor) {
        ArrayList<InvoiceDetails> returnVal = new ArrayList<>();
        if (cursor == null) return returnVal;

        InvoiceDetails d = read(cursor);
        while (d != null) {
            returnVal.add(d);
            d = read(cursor);
        }

        return returnVal;
    }

    /**
     * Does a case-insensitive substring search. The keyword is lower-cased once and checked
     * against the lower-cased item name, the decimal text of POID and the store name, stopping at
     * the first match. A null field is skipped, and a null keyword matches nothing. Example: "12"
     * matches POID 3125 because "3125" contains "12", and "MILK" matches the item name "Fresh
     * Milk".
     */
    @Override
    public boolean isKeywordMatched(String keyword) {
        if (keyword == null) return false;
        keyword = keyword.toLowerCase();
        return ((this.getItemName() != null && this.getItemName().toLowerCase().contains(keyword))
                || (this.getPOID() != null && this.getPOID().toString().toLowerCase().contains(keyword))
                || (this.getStoreName() != null && this.getStoreName().toLowerCase().contains(keyword)));
    }
}
