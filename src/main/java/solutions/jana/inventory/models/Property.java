/*
 * Holds a property's code, symbol and name and maps it between JSON, SQLite rows and keyword
 * search. read consumes one cursor row per call, and readAll repeats it until it returns null,
 * while getContentValues writes the same three columns without _ID. toString returns the name, and
 * search tries the name first, then the symbol.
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

public class Property extends DbModelBase implements Serializable, ISearchable {

  @JsonProperty("PropertyCode")
  private String PropertyCode;
  @JsonProperty("PropertySymbol")
  private String PropertySymbol;
  @JsonProperty("PropertyName")
  private String PropertyName;

  public String getPropertyCode() {
    return this.PropertyCode;
  }

  public void setPropertyCode(String PropertyCode) {
    this.PropertyCode = PropertyCode;
  }

  public String getPropertyName() {
    return this.PropertyName;
  }

  public void setPropertyName(String PropertyName) {
    this.PropertyName = PropertyName;
  }


  public String getPropertySymbol() {
    return this.PropertySymbol;
  }

  public void setPropertySymbol(String PropertySymbol) {
    this.PropertySymbol = PropertySymbol;
  }

  /**
   * Parameter order is code, symbol, name, which differs from the assignment order below but fills
   * each field from its matching argument.
   */
  public Property(String propertycode,String propertysymbol, String propertyname) {
    this.PropertyCode = propertycode;
    this.PropertyName = propertyname;
    this.PropertySymbol=propertysymbol;
  }

  public Property() {
  }

  /**
   * Advances the cursor one row and fills a new Property from it; null means a null cursor or no
   * more rows, and every named column must be in the query.
   */
  public static Property read(Cursor cursor) {
    Log.v("Property.read", "Start");
    Property prop = null;
    if (cursor == null) {
      Log.v("Property.read", "cursor is null");
      return null;
    }
    Log.v("Property.read", "isBeforeFirst=" + cursor.isBeforeFirst());
    if (cursor.moveToNext()) {
      Log.v("Property.read", "moved to next successfully");
      prop = new Property();
      prop.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
      prop.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
      prop.setPropertySymbol(cursor.getString(cursor.getColumnIndex("PropertySymbol")));
      prop.setPropertyName(cursor.getString(cursor.getColumnIndex("PropertyName")));
      Log.v("Property.read", "Property filled");
    }

    Log.v("Property.read", "done!");
    return prop;
  }
  public ContentValues getContentValues() {
    ContentValues values = new ContentValues();

    values.put("PropertyCode",getPropertyCode());
    values.put("PropertySymbol",getPropertySymbol());
    values.put("PropertyName",getPropertyName());

    return values;
  }
  /**
   * The text form is just the name, so it is null when no name is set.
   */
  @Override
  public String toString() {
      return getPropertyName();
  }

  /**
   * Empty list for a null or exhausted cursor; otherwise every remaining row from the current
   * cursor position.
   */
  public static ArrayList<Property> readAll(Cursor cursor) {

    ArrayList<Property>props = new ArrayList<Property>();
    if (cursor == null) return props;
    Property prop = read(cursor);
    while (prop != null) {
      props.add(prop);
      prop = read(cursor);
    }
    return props;
  }
     /**
      * Lower-cases the keyword and checks the name, then the symbol only if the name did not
      * match; for example symbol HQ and keyword h match even when the name has no h. A null
      * keyword never matches.
      */
     @Override
    public boolean isKeywordMatched(String keyword)
    {
        if( keyword ==null) return false;
        boolean found=false;
        keyword=keyword.toLowerCase();

       if (this.getPropertyName()!=null && this.getPropertyName().toLowerCase().contains(keyword)) {
            found=true;
        }

        else if (this.getPropertySymbol()!=null && this.getPropertySymbol().toLowerCase().contains(keyword)) {
            found=true;
        }
        return found;
    }
    /**
     * createFromParcel ignores the Parcel contents and returns an empty Property.
     */
    public static final Parcelable.Creator<Property> CREATOR = new Parcelable.Creator<Property>() {
        @Override
        public Property createFromParcel(Parcel source) {
            return new Property();
        }

        @Override
        public Property[] newArray(int size) {
            return new Property[size];
        }
    };
}
