/*
 * Maps one tax entry, meaning its code, id and total rate, between an SQLite row, a ContentValues
 * set for writing and JSON fields. read and readID each take one Cursor row with moveToNext: the
 * first builds a full Tax and the second returns just its TaxID. readAll and readAllIDs repeat
 * them until they return null at the end of the cursor. The cursor's position is the shared state,
 * and none of these calls closes it.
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

public class Tax extends DbModelBase implements Serializable, ISearchable {

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    @JsonProperty("PropertyCode")
    private String PropertyCode;

    public String getTaxCode() {
        return TaxCode;
    }

    public void setTaxCode(String taxCode) {
        TaxCode = taxCode;
    }

    @JsonProperty("TaxCode")
    private String TaxCode;

    public Integer getTaxID() {
        return TaxID;
    }

    public void setTaxID(Integer taxID) {
        TaxID = taxID;
    }

    @JsonProperty("TaxID")
    private Integer TaxID;


    public Double getTotalTaxRate() {
        return TotalTaxRate;
    }

    public void setTotalTaxRate(Double totalTaxRate) {
        TotalTaxRate = totalTaxRate;
    }

    @JsonProperty("TotalTaxRate")
    private Double TotalTaxRate;

    /**
     * Sets all four data fields; _ID stays unset until read fills it.
     */
    public Tax(String propertyCode
            , String taxCode
            , Integer taxID
            , Double totalTaxRate
    ) {
        this.PropertyCode = propertyCode;
        this.TaxID = taxID;
        this.TaxCode = taxCode;
        this.TotalTaxRate = totalTaxRate;
    }

    public Tax() {
    }

    /**
     * Takes the next row and builds a Tax from it, or returns null for a null cursor or when no
     * row remains, which stops readAll. The cursor must contain _ID, PropertyCode, TaxCode, TaxID
     * and TotalTaxRate, because getColumnIndex returns -1 for a missing name.
     */
    public static Tax read(Cursor cursor) {
        Log.v("Tax.read", "Start");
        final Tax tax;
        if (cursor == null) {
            Log.v("Tax.read", "cursor is null");
            return null;

        } else {
            Log.v("Tax.read", "isBeforeFirst=" + cursor.isBeforeFirst());
            if (cursor.moveToNext()) {
                Log.v("Tax.read", "moved to next successfully");
                tax = new Tax();
                tax.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
                tax.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
                tax.setTaxCode(cursor.getString(cursor.getColumnIndex("TaxCode")));
                // TaxID comes through getInt as a primitive, so it is never null after read.
                tax.setTaxID(cursor.getInt(cursor.getColumnIndex("TaxID")));
                // a NULL column stays null instead of becoming 0
                final int trCol = cursor.getColumnIndex("TotalTaxRate");
                // For example, a stored 7.5 reads as 7.5, a stored 0 reads as 0.0, and only NULL
                // takes the null branch.
                if(cursor.getString(trCol)==null) tax.setTotalTaxRate(null);
                else tax.setTotalTaxRate(cursor.getDouble(trCol));
                Log.v("Tax.read", "Tax filled");

            } else {
                tax = null;
            }
        }

        Log.v("Tax.read", "done!");

        return tax;
    }

    public static final Parcelable.Creator<Tax> CREATOR = new Parcelable.Creator<Tax>() {
        @Override
        public Tax createFromParcel(Parcel in) {
            return new Tax();
        }

        @Override
        public Tax[] newArray(int size) {
            return new Tax[size];
        }
    };

    /**
     * Writes the four data columns read expects; _ID is not included, and a null rate is put as a
     * null value.
     */
    @Override
    public ContentValues getContentValues() {

        final ContentValues contentValues = new ContentValues();
        contentValues.put("PropertyCode", getPropertyCode());
        contentValues.put("TaxID", getTaxID());
        contentValues.put("TaxCode", getTaxCode());
        contentValues.put("TotalTaxRate", getTotalTaxRate());
        return contentValues;
    }

    /**
     * Returns the TaxID of the next row, and only that column has to be in the cursor. Boxed from
     * getInt, it is non-null for any row, so null means the cursor is null or out of rows.
     */
    public static Integer readID(Cursor cursor) {
        Log.v("Tax.read", "Start");
        final Tax tax;
        if (cursor == null) {
            Log.v("Tax.read", "cursor is null");
            return null;

        } else {
            Log.v("Tax.read", "isBeforeFirst=" + cursor.isBeforeFirst());
            if (cursor.moveToNext()) {
                Log.v("Tax.read", "moved to next successfully");
                tax = new Tax();
                tax.setTaxID(cursor.getInt(cursor.getColumnIndex("TaxID")));
                Log.v("Tax.read", "Tax filled");

            } else {
                tax = null;
            }
        }

        Log.v("Tax.read", "done!");

        if (tax == null) {
            Log.v("Tax.read", "cursor is null");
            return null;
        }

        return tax.getTaxID();
    }

    /**
     * Collects the TaxID of each remaining row in cursor order, keeping duplicates. A null or
     * exhausted cursor gives an empty list.
     */
    public static ArrayList<Integer> readAllIDs(Cursor cursor) {
        final ArrayList<Integer> list = new ArrayList<>();
        if (cursor == null) return list;
        Integer taxID = Tax.readID(cursor);
        while (taxID != null) {
            list.add(taxID);
            taxID = Tax.readID(cursor);

        }
        return list;
    }

    /**
     * Calls read until it returns null and gathers every row from the cursor's current position to
     * its end, returning an empty list rather than null when nothing is left.
     */
    public static ArrayList<Tax> readAll(Cursor cursor) {
        final ArrayList<Tax> list = new ArrayList<>();
        if (cursor == null) return list;
        Tax tax = Tax.read(cursor);
        while (tax != null) {
            list.add(tax);
            tax = Tax.read(cursor);
        }
        return list;
    }



}
