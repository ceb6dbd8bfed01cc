/*
 * Represents one purchase-order unit row: property, item, scanned and stored barcodes, unit, PO id
 * and conversion factor. Rows move between the database and objects through read and
 * getContentValues, and the JsonProperty names match the column names. The static read helpers
 * each advance a shared Cursor by one row per call, and the readAll variants keep calling them
 * until they return null. Instances sort by item and then by unit, and keyword search looks only
 * at the captured barcode.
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

public class POItemOrderUnit extends DbModelBase implements Serializable, ISearchable, Comparable<POItemOrderUnit> {
  @JsonProperty("PropertyCode")
  private String PropertyCode;
  @JsonProperty("ItemID")
  private Integer ItemID;
  @JsonProperty("BarCode")
  private String BarCode;
  /**
   * The only field isKeywordMatched searches.
   */
  @JsonProperty("CapturedBarCode")
  private String CapturedBarCode;
  @JsonProperty("UnitCode")
  private String UnitCode;
  @JsonProperty("UnitID")
  private Integer UnitID;
  @JsonProperty("POID")
  private Integer POID;
  /**
   * Boxed so it can stay null; read keeps a NULL column as null instead of a number.
   */
  @JsonProperty("ConversionFactor")
  private Double ConversionFactor;

  public String getPropertyCode()
  {
    return PropertyCode;
  }
  public void setPropertyCode(String value)
  {
    PropertyCode = value;
  }

  public Integer getItemID()
  {
    return ItemID;
  }
  public void setItemID(Integer value)
  {
    ItemID= value;
  }

  public String getBarCode() {
    return BarCode;
  }
  public void setBarCode(String value)
  {
    BarCode= value;
  }
    public String getCapturedBarCode() {
        return this.CapturedBarCode;
    }

    public void setCapturedBarCode(String CapturedBarCode) {
        this.CapturedBarCode = CapturedBarCode;
    }
  public String getUnitCode() {
    return UnitCode;
  }
  public void setUnitCode(String value)
  {
    UnitCode= value;
  }

  public Integer getUnitID() {
    return UnitID;
  }
  public void setUnitID(Integer value)
  {
    UnitID= value;
  }
  public Double getConversionFactor() {
      return this.ConversionFactor;
  }

  public void setConversionFactor(Double ConversionFactor) {
      this.ConversionFactor = ConversionFactor;
  }
    public Integer getPOID() {
        return POID;
    }

    public void setPOID(Integer POID) {
        this.POID = POID;
    }

  /**
   * The conversion factor comes before the PO id in the parameter order, unlike the field order.
   */
  public POItemOrderUnit(String propertyCode, Integer itemID,String barcode,String capturedBarCode, String unitcode, Integer unitid,Double conversionfactor,Integer poid)
  {
      this.PropertyCode=propertyCode;
      this.ItemID=itemID;
      this.BarCode=barcode;
      this.CapturedBarCode = capturedBarCode;
      this.UnitCode=unitcode;
      this.UnitID=unitid;
      this.POID=poid;
      this.ConversionFactor=conversionfactor;

  }

  public POItemOrderUnit()
  {
  }
  /**
   * Moves the cursor forward exactly one row, so repeated calls walk the result set from its
   * current position. It returns null for a null cursor or when no row is left, and readAll relies
   * on that to stop. Columns are looked up by name, so the query must select all of them,
   * including _ID.
   */
  public static POItemOrderUnit read(Cursor cursor)
  {
      Log.v("POItemUnit.read", "Start");
      POItemOrderUnit poItemUnit = null;
      if(cursor == null) {
        Log.v("POItemUnit.read", "cursor is null");
        return null;
      }
      Log.v("poItemUnit.read", "isBeforeFirst=" + cursor.isBeforeFirst());

      if(cursor.moveToNext()) {
        Log.v("poItemUnit.read", "moved to next successfully");
          poItemUnit = new POItemOrderUnit();
          poItemUnit.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
          poItemUnit.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
          poItemUnit.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
          poItemUnit.setBarCode(cursor.getString(cursor.getColumnIndex("BarCode")));
          poItemUnit.setUnitID(cursor.getInt(cursor.getColumnIndex("UnitID")));
          poItemUnit.setUnitCode(cursor.getString(cursor.getColumnIndex("UnitCode")));
          poItemUnit.setCapturedBarCode(cursor.getString(cursor.getColumnIndex("CapturedBarCode")));
          poItemUnit.setPOID(cursor.getInt(cursor.getColumnIndex("POID")));
          int ConversionFactorindex = cursor.getColumnIndex("ConversionFactor");
          // A getString null check detects a NULL column before getDouble is tried, so a missing
          // factor is kept as null.
          if (cursor.getString(ConversionFactorindex)==null)
            poItemUnit.setConversionFactor(null);
          else
            poItemUnit.setConversionFactor(cursor.getDouble(ConversionFactorindex));

          Log.v("poItemUnit.read", "poItemUnit filled");
      }

      Log.v("poItemUnit.read", "done!");
      return poItemUnit;
  }

    /**
     * Uses the same column names that read uses, but leaves out _ID so the row id is not written.
     * Null fields are stored as NULL.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("PropertyCode",getPropertyCode());
        values.put("ItemID", getItemID());
        values.put("BarCode",getBarCode());
        values.put("UnitID", getUnitID());
        values.put("UnitCode",getUnitCode());
        values.put("CapturedBarCode",getCapturedBarCode());
        values.put("ConversionFactor", getConversionFactor());
        values.put("POID", getPOID());

        return values;
    }

    @Override
    public int compareTo(POItemOrderUnit poItemUnit) {
        // Orders by ItemID and then by UnitID. For example, item 5 unit 2 sorts before item 5 unit
        // 3, which sorts before item 6 unit 1. A null ItemID or UnitID on either side throws
        // NullPointerException.
        int result = this.getItemID().compareTo(poItemUnit.getItemID());
        return result != 0 ? result : this.getUnitID().compareTo(poItemUnit.getUnitID());
    }

    @Override
    public boolean equals(Object itemUnit) {
        // Any POItemOrderUnit is equal when its toString() text matches this one. Anything else,
        // including null, is not equal.
        return (itemUnit != null && itemUnit instanceof POItemOrderUnit) ? this.toString().equals(itemUnit.toString()) : false;
    }
  /**
   * Consumes the cursor from its current position to the end. It returns an empty list for a null
   * cursor or one already past its last row.
   */
  public static ArrayList<POItemOrderUnit> readAll(Cursor cursor)
  {

      ArrayList<POItemOrderUnit> itemUnits= new ArrayList<POItemOrderUnit>();
      if(cursor==null) return itemUnits;
      POItemOrderUnit poItemUnit = read(cursor);
      while(poItemUnit != null) {
          itemUnits.add(poItemUnit);
          poItemUnit = read(cursor);
      }
      return itemUnits;
  }
    /**
     * Like read, but it advances one row and takes only the UnitID column. It returns null when no
     * row is left, which is how readAllIDs ends its loop.
     */
    public static Integer readID(Cursor cursor)
    {
        Log.v("poItemUnit.read", "Start");
        if(cursor == null) {
            Log.v("poItemUnit.read", "cursor is null");
            return null;
        }
        Log.v("poItemUnit.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        POItemOrderUnit poItemUnit = null;
        if(cursor.moveToNext()) {
            Log.v("poItemUnit.read", "moved to next successfully");
            poItemUnit = new POItemOrderUnit();
            poItemUnit.setUnitID(cursor.getInt(cursor.getColumnIndex("UnitID")));
            Log.v("POItemUnit.read", "POItemUnit filled");
        }
        Log.v("POItemUnit.read", "done!");
        if(poItemUnit==null)
        {
            Log.v("POItemUnit.read", "cursor is null");
            return null;
        }
        return poItemUnit.getUnitID();

    }
    /**
     * Collects UnitIDs until readID returns null. In practice that happens only when the rows run
     * out, because getInt always produces a value.
     */
    public static ArrayList<Integer> readAllIDs(Cursor cursor)
    {
        ArrayList<Integer> Units= new ArrayList<Integer>();
        if(cursor==null) return Units;
        Integer ID = readID(cursor);
        while(ID != null) {
            Units.add(ID);
            ID = readID(cursor);
        }
        return Units;
    }
    /**
     * Same pattern as readID, but it projects the ItemID column instead.
     */
    public static Integer readItemID(Cursor cursor)
    {
        Log.v("poItemUnit.read", "Start");
        if(cursor == null) {
            Log.v("poItemUnit.read", "cursor is null");
            return null;
        }
        Log.v("poItemUnit.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        POItemOrderUnit poItemUnit = null;
        if(cursor.moveToNext()) {
            Log.v("poItemUnit.read", "moved to next successfully");
            poItemUnit = new POItemOrderUnit();
            poItemUnit.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
            Log.v("POItemUnit.read", "POItemUnit filled");
        }
        Log.v("POItemUnit.read", "done!");
        if(poItemUnit==null)
        {
            Log.v("poItemUnit.read", "cursor is null");
            return null;
        }
        return poItemUnit.getItemID();
    }
    /**
     * Collects ItemIDs from the remaining rows until readItemID returns null, leaving the cursor
     * past the last row.
     */
    public static ArrayList<Integer> readAllItemsIDs(Cursor cursor)
    {
        ArrayList<Integer> Item= new ArrayList<Integer>();
        if(cursor==null) return Item;
        Integer ID = readItemID(cursor);
        while(ID != null) {
            Item.add(ID);
            ID = readItemID(cursor);
        }
        return Item;
    }
    @Override
    public boolean isKeywordMatched(String keyword)
    {
        // A null keyword never matches.
        if( keyword ==null) return false;
        boolean found=false;
        // Both sides are lower-cased, so the match ignores case. For example, "AB1" matches a
        // captured barcode of "xab12". An empty keyword matches any non-null captured barcode.
        keyword=keyword.toLowerCase();

        if (this.getCapturedBarCode()!=null && this.getCapturedBarCode().toLowerCase().contains(keyword))found=true;



        return found;
    }
    /**
     * Required for Parcelable. createFromParcel returns a new instance built with the no-argument
     * constructor, and newArray allocates an array of the requested size.
     */
    public static final Parcelable.Creator<POItemOrderUnit> CREATOR = new Parcelable.Creator<POItemOrderUnit>() {
        @Override
        public POItemOrderUnit createFromParcel(Parcel source) {
            return new POItemOrderUnit();
        }

        @Override
        public POItemOrderUnit[] newArray(int size) {
            return new POItemOrderUnit[size];
        }
    };
}
