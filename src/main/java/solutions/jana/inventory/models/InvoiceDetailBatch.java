/*
 * Models one batch row of an invoice detail: an expiry date and a quantity, keyed by property
 * code, invoice ID and record number. read and readAll load whole rows from a cursor by column
 * name, advancing one row per call. readID and readAllIDs walk the same kind of cursor but keep
 * only the _ID column. getContentValues writes the fields back under the same column names.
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
 * Field names double as JSON keys and column names. The getter for BatchQuantity is named
 * getBatchesQuantity, and getContentValues reads the value through it.
 */
@SuppressWarnings("serial")
public class InvoiceDetailBatch extends DbModelBase implements Serializable, ISearchable {
    @JsonProperty("PropertyCode")
    private String PropertyCode;

    @JsonProperty("InvoiceID")
    private Integer InvoiceID;

    @JsonProperty("RecordNumber")
    private Integer RecordNumber;

    @JsonProperty("ExpiryDate")
    private String ExpiryDate;

    /**
     * Boxed so that a NULL column or a missing JSON value stays null rather than 0.
     */
    @JsonProperty("BatchQuantity")
    private Double BatchQuantity;

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public Integer getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(Integer invoiceID) {
        InvoiceID = invoiceID;
    }

    public Integer getRecordNumber() {
        return RecordNumber;
    }

    public void setRecordNumber(Integer recordNumber) {
        RecordNumber = recordNumber;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        ExpiryDate = expiryDate;
    }

    public Double getBatchesQuantity() {
        return BatchQuantity;
    }

    public void setBatchQuantity(Double batchQuantity) {
        BatchQuantity = batchQuantity;
    }

    /**
     * Arguments are positional, and batchQuantity comes before expiryDate, unlike the field order.
     */
    public InvoiceDetailBatch(String propertyCode, Integer invoiceID, Integer recordNumber, Double batchQuantity, String expiryDate){
        this.PropertyCode = propertyCode;
        this.InvoiceID = invoiceID;
        this.RecordNumber = recordNumber;
        this.ExpiryDate = expiryDate;
        this.BatchQuantity = batchQuantity;
    }
    /**
     * read, readID and CREATOR use this constructor, and Jackson needs it. It leaves every field
     * null.
     */
    public InvoiceDetailBatch  () {
    }

    /**
     * Returns the next row as a batch, or null when the cursor is null or has no next row. Each
     * call consumes one row, so mixing read and readID on one cursor makes each skip the rows the
     * other took.
     */
    public static InvoiceDetailBatch read(final Cursor cursor) {
        Log.v("InvoiceDetailBatch.read", "Start");

        if ( cursor == null ) {
            Log.v("InvoiceDetailBatch.read", "cursor is null");
            return null;
        }

        Log.v("InvoiceDetailBatch.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        InvoiceDetailBatch result = null;

        boolean success = cursor.moveToNext();
        if ( success ) {
            Log.v("InvoiceDetailBatch.read", "moved to next successfully");
            result = new InvoiceDetailBatch();

            result.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
            result.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
            result.setExpiryDate(cursor.getString(cursor.getColumnIndex("ExpiryDate")));

            result.setInvoiceID(cursor.getInt(cursor.getColumnIndex("InvoiceID")));

            result.setRecordNumber(cursor.getInt(cursor.getColumnIndex("RecordNumber")));

            // For example, a NULL BatchQuantity yields null, while 12.0 yields 12.0; checking
            // getString first keeps NULL from turning into a number.
            int indexBatchQuantity = cursor.getColumnIndex("BatchQuantity");

            if (cursor.getString(indexBatchQuantity) == null) {
                result.setBatchQuantity(null);
            } else {
                result.setBatchQuantity(cursor.getDouble(indexBatchQuantity));
            }

            Log.v("InvoiceDetailBatch.read", "InvoiceDetailBatch filled");
        }

        Log.v("InvoiceDetailBatch.read", "done!");
        return result;
    }

    /**
     * Includes _ID, so a write carries the row's local key; a null quantity is put as null.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("_ID", this.get_ID());
        values.put("RecordNumber", this.getRecordNumber());
        values.put("PropertyCode", this.getPropertyCode());
        values.put("InvoiceID", this.getInvoiceID());
        values.put("ExpiryDate", this.getExpiryDate());
        values.put("BatchQuantity", this.getBatchesQuantity());
        return values;
    }

    /**
     * Follows the same row-advancing contract as read but needs only the _ID column, so it also
     * works on a cursor that selects just _ID. The temporary InvoiceDetailBatch only carries the
     * value to the return.
     */
    public static Integer readID(final Cursor cursor) {
        Log.v("InvoiceDetailBatch.read", "Start");

        if ( cursor == null ) {
            Log.v("InvoiceDetailBatch.read", "cursor is null");
            return null;
        }

        Log.v("InvoiceDetailBatch.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        InvoiceDetailBatch result = null;

        boolean success = cursor.moveToNext();
        if ( success ) {
            Log.v("InvoiceDetailBatch.read", "moved to next successfully");
            result = new InvoiceDetailBatch();

            result.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));

            Log.v("InvoiceDetailBatch.read", "InvoiceDetailBatch filled");
        }

        Log.v("InvoiceDetailBatch.read", "done!");

        // A null result here means moveToNext failed, which is the end signal readAllIDs loops on.
        if ( result == null ) {
            Log.v("InvoiceDetailBatch.read", "cursor is null");
            return null;
        }

        return result.get_ID();
    }

    /**
     * Gathers the _ID of each remaining row in cursor order. A null cursor or one with no rows
     * left gives an empty list.
     */
    public static ArrayList<Integer> readAllIDs(Cursor cursor) {
        ArrayList<Integer> result = new ArrayList<Integer>();

        if ( cursor == null ) {
            return result;
        }

        Integer ID = InvoiceDetailBatch.readID(cursor);

        while (ID != null) {
            result.add(ID);
            ID = InvoiceDetailBatch.readID(cursor);
        }

        return result;
    }

    /**
     * Builds full batches for every remaining row in cursor order. A null or exhausted cursor
     * yields an empty list, and the cursor is left past its last row.
     */
    public static ArrayList<InvoiceDetailBatch> readAll(Cursor cursor) {
        ArrayList<InvoiceDetailBatch> result = new ArrayList<InvoiceDetailBatch>();

        if ( cursor == null ) {
            return result;
        }

        InvoiceDetailBatch invoiceDetailBatch = InvoiceDetailBatch.read(cursor);

        while (invoiceDetailBatch != null) {
            result.add(invoiceDetailBatch);
            invoiceDetailBatch = InvoiceDetailBatch.read(cursor);
        }

        return result;
    }

    // Unparcelling yields an empty InvoiceDetailBatch; the parcel contents are ignored.
    public static final Parcelable.Creator<InvoiceDetailBatch> CREATOR = new Parcelable.Creator<InvoiceDetailBatch>() {
        @Override
        public InvoiceDetailBatch createFromParcel(Parcel in) {
            return new InvoiceDetailBatch();
        }

        @Override
        public InvoiceDetailBatch[] newArray(int size) {
            return new InvoiceDetailBatch[size];
        }
    };

}
