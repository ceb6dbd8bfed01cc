/*
 * Holds a purchase order header (vendor, description, order and expected dates, currency, pending
 * amount, state) plus its item list, and maps it between JSON, SQLite rows and keyword search.
 * read advances the cursor one row per call, and readAll and readAllIDs repeat their readers until
 * null. Dates are strings produced and parsed by DateTimeHelper in the database and Date objects
 * in memory. The item list travels only in JSON; neither read nor getContentValues touches it.
 * SearchMode, stored with the row, decides which fields isKeywordMatched searches.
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

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import solutions.jana.inventory.utils.DateTimeHelper;

/**
 * Unknown JSON keys are ignored on reading; NON_DEFAULT inclusion leaves properties at their
 * default values out when writing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class PurchaseOrder extends DbModelBase implements Serializable, ISearchable
{
    @JsonProperty("PropertyCode")
    private String PropertyCode;

    @JsonProperty("POID")
    private Integer POID;
    @JsonProperty("VendorID")
    private Integer VendorID;
    @JsonProperty("VendorName")
    private String VendorName;
    @JsonProperty("PODescription")
    private String PODescription;
    /**
     * Held as a Date here but stored as a DateTimeHelper string in the database row.
     */
    @JsonProperty("PODate")
    private Date PODate;
    @JsonProperty("POExpectedDate")
    private Date POExpectedDate;
    @JsonProperty("CurrencyCode")
    private String CurrencyCode;

    @JsonProperty("TotalPendingAmount")
    private Double TotalPendingAmount;
    @JsonProperty("StateID")
    private Integer StateID;
    @JsonProperty("CurrencyDecimals")
    private Integer CurrencyDecimals;
    /**
     * Value 1 limits keyword search to the vendor name; any other value, including null, searches
     * POID, description and currency code instead.
     */
    @JsonProperty("SearchMode")
    private Integer SearchMode;
    /**
     * Mapped to the JSON key PurchaseOrderItems; it is neither stored in nor read from the
     * database row.
     */
    @JsonProperty("PurchaseOrderItems")
    private ArrayList<PurchaseOrderItem> POItem;
    public ArrayList<PurchaseOrderItem> getPOItem() {
        return this.POItem;
    }

    public void setPOItem(ArrayList<PurchaseOrderItem> POItem) {
        this.POItem = POItem;
    }
    public Integer getSearchMode()
    {
        return this.SearchMode;
    }
    public void setSearchMode(Integer value)
    {
        this.SearchMode=value;
    }

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public String getVendorName() {
        return VendorName;
    }

    public void setVendorName(String VendorName) {
        this.VendorName = VendorName;
    }
    public String getCurrencyCode() {
        return this.CurrencyCode;
    }

    public void setCurrencyCode(String CurrencyCode) {
        this.CurrencyCode = CurrencyCode;
    }
    public String getPODescription() {
        return this.PODescription;
    }

    public void setPODescription(String PODescription) {
        this.PODescription = PODescription;
    }
    public Double getTotalPendingAmount() {
        return this.TotalPendingAmount;
    }

    public void setTotalPendingAmount(Double TotalPendingAmount) {
        this.TotalPendingAmount = TotalPendingAmount;
    }
    public Integer getVendorID() {
        return this.VendorID;
    }

    public void setVendorID(Integer VendorID) {
        this.VendorID = VendorID;
    }
    public Integer getStateID() {
        return this.StateID;
    }

    public void setStateID(Integer StateID) {
        this.StateID = StateID;
    }

    public Integer getPOID() {
        return POID;
    }

    public void setPOID(Integer POID) {
        this.POID = POID;
    }

    public Date getPODate() {
        return this.PODate;
    }

    public void setPODate(Date PODate) {
        this.PODate = PODate;
    }
    public Date getPOExpectedDate() {
        return this.POExpectedDate;
    }

    public void setPOExpectedDate(Date POExpectedDate) {
        this.POExpectedDate = POExpectedDate;
    }
    public Integer getCurrencyDecimals() {
        return this.CurrencyDecimals;
    }

    public void setCurrencyDecimals(Integer value) {
        this.CurrencyDecimals = value;
    }

    /**
     * The pending amount comes before the dates in the argument list; SearchMode, the item list
     * and _ID are left unset.
     */
    public PurchaseOrder(String PropertyCode,Integer POID,Integer VendorID,String VendorName,String PODescription,Double TotalPendingAmount,Date PODate,Date POExpectedDate, String CurrencyCode,Integer stateid,
    Integer  currencydecimals) {
        this.PropertyCode=PropertyCode;
        this.POID = POID;
        this.VendorID=VendorID;
        this.VendorName=VendorName;
        this.PODescription=PODescription;
        this.PODate=PODate;
        this.POExpectedDate=POExpectedDate;
        this.CurrencyCode=CurrencyCode;
        this.TotalPendingAmount=TotalPendingAmount;
        this.StateID=stateid;
        this.CurrencyDecimals=currencydecimals;
    }

    public PurchaseOrder() {
    }
    /**
     * Consumes the next cursor row and builds a PurchaseOrder from it, or returns null for a null
     * or exhausted cursor. Every column named below must be present in the query. Integer columns
     * go through getInt, so they never come back as null.
     */
    public static PurchaseOrder read(Cursor cursor)
    {
      Log.v("purchaseOrder.read","Start");
      PurchaseOrder purchaseOrder=null;
      if(cursor == null) {
        Log.v("purchaseOrder.read", "cursor is null");
        return null;
      }
      Log.v("purchaseOrder.read", "isBeforeFirst=" + cursor.isBeforeFirst());
        if(cursor.moveToNext()) {
            Log.v("purchaseOrder.read", "moved to next successfully");
            purchaseOrder = new PurchaseOrder();
            purchaseOrder.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
            purchaseOrder.setPOID(cursor.getInt(cursor.getColumnIndex("POID")));
            purchaseOrder.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
            purchaseOrder.setVendorName(cursor.getString(cursor.getColumnIndex("VendorName")));
            purchaseOrder.setCurrencyCode(cursor.getString(cursor.getColumnIndex("CurrencyCode")));
            purchaseOrder.setPODescription(cursor.getString(cursor.getColumnIndex("PODescription")));
            purchaseOrder.setVendorID(cursor.getInt(cursor.getColumnIndex("VendorID")));
            purchaseOrder.setStateID(cursor.getInt(cursor.getColumnIndex("StateID")));
            purchaseOrder.setCurrencyDecimals(cursor.getInt(cursor.getColumnIndex("CurrencyDecimals")));
            purchaseOrder.setSearchMode(cursor.getInt(cursor.getColumnIndex("SearchMode")));
            // Each date is parsed in its own try block, so a ParseException leaves only that date
            // null and the rest of the row is still filled.
            try {
                purchaseOrder.setPODate(DateTimeHelper.getSystemDateTime(cursor.getString(cursor.getColumnIndex("PODate"))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                purchaseOrder.setPOExpectedDate(DateTimeHelper.getSystemDateTime(cursor.getString(cursor.getColumnIndex("POExpectedDate"))));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int totalPendingIndex= cursor.getColumnIndex("TotalPendingAmount");
            // getString is null only for an SQL NULL, which keeps a missing pending amount as null
            // instead of a number.
            if (cursor.getString(totalPendingIndex) == null)
                purchaseOrder.setTotalPendingAmount(null);
            else
                purchaseOrder.setTotalPendingAmount(cursor.getDouble(totalPendingIndex));
           Log.v("purchaseOrder.read","purchaseOrder filled");
         }
        Log.v("purchaseOrder.read", "done!");
        return purchaseOrder;

    }
    /**
     * Writes every scalar field except _ID; the item list is not included.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("PropertyCode",getPropertyCode());
        values.put("POID", getPOID());
        values.put("VendorID",getVendorID());
        values.put("StateID",getStateID());
        values.put("VendorName",getVendorName());
        values.put("CurrencyCode",getCurrencyCode());
        values.put("CurrencyDecimals",getCurrencyDecimals() );
        values.put("PODescription", getPODescription());
        values.put("TotalPendingAmount", getTotalPendingAmount());
        values.put("SearchMode", getSearchMode());
        // A null date is stored as the text NULL rather than an SQL NULL; read passes that text to
        // DateTimeHelper, and if parsing throws ParseException the date stays null.
        if (this.getPODate() != null) values.put("PODate", DateTimeHelper.getSystemDateTimeString(this.getPODate()));
        else values.put("PODate", "NULL");
        if (this.getPOExpectedDate() != null)values.put("POExpectedDate", DateTimeHelper.getSystemDateTimeString(this.getPOExpectedDate()));
        else values.put("POExpectedDate", "NULL");
        return values;
    }

    /**
     * Returns an empty list for a null or exhausted cursor, otherwise one order per remaining row
     * from the current cursor position.
     */
    public static ArrayList<PurchaseOrder> readAll(Cursor cursor)
    {
      ArrayList<PurchaseOrder> pos= new ArrayList<PurchaseOrder>();
      if(cursor==null) return pos;
      PurchaseOrder po = read(cursor);
      while(po != null) {
        pos.add(po);
        po = read(cursor);
      }
      return pos;
    }
    /**
     * Reads only POID from the next row through a throwaway instance; null marks a null cursor or
     * the end of the rows.
     */
    public static Integer readID(Cursor cursor)
    {
        Log.v("Property.read", "Start");
        if(cursor == null) {
            Log.v("Property.read", "cursor is null");
            return null;
        }
        Log.v("Property.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        PurchaseOrder po = null;
        if(cursor.moveToNext()) {
            Log.v("Property.read", "moved to next successfully");
            po = new PurchaseOrder();
            po.setPOID(cursor.getInt(cursor.getColumnIndex("POID")));
            Log.v("Category.read", "Category filled");
        }
        Log.v("Category.read", "done!");
        if(po==null)
        {
            Log.v("Property.read", "cursor is null");
            return null;
        }
        return po.getPOID();

    }
    /**
     * readID returns null only at the end, so this gathers the POID of every remaining row,
     * duplicates kept.
     */
    public static ArrayList<Integer> readAllIDs(Cursor cursor)
    {
        ArrayList<Integer> pos= new ArrayList<Integer>();
        if(cursor==null) return pos;
        Integer ID = readID(cursor);
        while(ID != null) {
           pos.add(ID);
            ID = readID(cursor);
        }
        return pos;
    }

    /**
     * The keyword is lower-cased and each field is tested as a lower-cased substring. In
     * SearchMode 1 only the vendor name counts; otherwise a match in the POID digits, the
     * description or the currency code gives true, so with POID 1045 the keyword 04 matches. A
     * null keyword never matches, and an empty keyword matches as soon as a checked field is
     * non-null.
     */
    @Override
    public boolean isKeywordMatched(String keyword)
    {
        if( keyword ==null) return false;
        boolean found=false;
        keyword=keyword.toLowerCase();

        if (this.getSearchMode()!=null && this.getSearchMode()==1)
        {
            if (this.getVendorName()!=null && this.getVendorName().toLowerCase().contains(keyword)) {
                found=true;

            }
            return  found;
        }
        else if (this.getPOID()!=null && this.getPOID().toString().toLowerCase().contains(keyword)) {
            found=true;
        }
        else if (this.getPODescription()!=null && this.getPODescription().toLowerCase().contains(keyword)) {
            found=true;
        }
        else if (this.getCurrencyCode()!=null && this.getCurrencyCode().toLowerCase().contains(keyword)) {
            found=true;

        }
        return found;
    }
    /**
     * createFromParcel reads nothing from the Parcel and returns an empty PurchaseOrder.
     */
    public static final Parcelable.Creator<PurchaseOrder> CREATOR = new Parcelable.Creator<PurchaseOrder>() {
        @Override
        public PurchaseOrder createFromParcel(Parcel source) {
            return new PurchaseOrder();
        }

        @Override
        public PurchaseOrder[] newArray(int size) {
            return new PurchaseOrder[size];
        }
    };
}
