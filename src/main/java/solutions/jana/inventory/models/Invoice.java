/*
 * Models an invoice header with its vendor, currency and totals, plus child lists of detail lines,
 * detail batches and documents that are filled only through the Jackson-mapped JSON fields. read
 * turns the cursor's next row into an Invoice by column name, and readAll repeats it until the
 * cursor runs out. Both therefore consume rows from the cursor's current position onward.
 * getContentValues maps the same scalar columns back for a database write and leaves the three
 * lists out. isKeywordMatched lets a search filter invoices by number or vendor name.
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
 * Each field name serves as both the JSON key and the database column name used by read and
 * getContentValues, so renaming one side breaks the mapping.
 */
@SuppressWarnings("serial")
public class Invoice extends DbModelBase implements Serializable, ISearchable {

    @JsonProperty("PropertyCode")
    private String PropertyCode;

    @JsonProperty("InvoiceID")
    private Integer InvoiceID;

    @JsonProperty("InvoiceNumber")
    private String InvoiceNumber;

    @JsonProperty("InvoiceDate")
    private String InvoiceDate;

    @JsonProperty("CurrencyCode")
    private String CurrencyCode;

    /**
     * The amounts are boxed Doubles so that a NULL column or a missing JSON value stays null
     * instead of becoming 0.
     */
    @JsonProperty("TotalAmount")
    private Double TotalAmount;

    @JsonProperty("VendorTotalVat")
    private Double VendorTotalVat;

    @JsonProperty("CreatedByID")
    private Integer CreatedByID;

    @JsonProperty("VendorID")
    private Integer VendorID;

    @JsonProperty("VendorName")
    private String VendorName;

    @JsonProperty("CurrencyDecimals")
    private Integer CurrencyDecimals;

    public ArrayList<InvoiceDetails> getInvoiceDetails() {
        return InvoiceDetails;
    }

    public void setInvoiceDetails(ArrayList<InvoiceDetails> invoiceDetails) {
        InvoiceDetails = invoiceDetails;
    }

    public ArrayList<InvoiceDetailBatch> getInvoiceDetailBatches() {
        return InvoiceDetailBatches;
    }

    public void setInvoiceDetailBatches(ArrayList<InvoiceDetailBatch> invoiceDetailBatches) {
        InvoiceDetailBatches = invoiceDetailBatches;
    }

    public ArrayList<InvoiceDocument> getInvoiceDocuments() {
        return InvoiceDocuments;
    }

    public void setInvoiceDocuments(ArrayList<InvoiceDocument> invoiceDocuments) {
        InvoiceDocuments = invoiceDocuments;
    }

    /**
     * read never sets the child collections, so an Invoice loaded from the database has null lists
     * until JSON mapping or the setters fill them. The getters return the held list itself, so a
     * caller who edits it changes this invoice.
     */
    @JsonProperty("InvoiceDetails")
    private ArrayList<InvoiceDetails> InvoiceDetails;

    @JsonProperty("InvoiceDetailBatches")
    private ArrayList<InvoiceDetailBatch> InvoiceDetailBatches;

    @JsonProperty("InvoiceDocuments")
    private ArrayList<InvoiceDocument> InvoiceDocuments;

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public Double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        TotalAmount = totalAmount;
    }

    public Double getVendorTotalVat() {
        return VendorTotalVat;
    }

    public void setVendorTotalVat(Double vendorTotalVat) {
        VendorTotalVat = vendorTotalVat;
    }

    public Integer getCreatedByID() {
        return CreatedByID;
    }

    public void setCreatedByID(Integer createdByID) {
        CreatedByID = createdByID;
    }

    public Integer getVendorID() {
        return VendorID;
    }

    public void setVendorID(Integer vendorID) {
        VendorID = vendorID;
    }

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public Integer getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(Integer invoiceID) {
        InvoiceID = invoiceID;
    }

    public String getInvoiceNumber() {
        return InvoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        InvoiceNumber = invoiceNumber;
    }

    public String getVendorName() {
        return VendorName;
    }

    public void setVendorName(String vendorName) {
        VendorName = vendorName;
    }

    public Integer getCurrencyDecimals() {
        return CurrencyDecimals;
    }

    public void setCurrencyDecimals(Integer currencyDecimals) {
        CurrencyDecimals = currencyDecimals;
    }

    /**
     * Arguments are positional, and their order (vendorID third, totalAmount before
     * vendorTotalVat) differs from the field declarations, so callers must follow this signature
     * rather than the field list.
     */
    public Invoice(String propertyCode, Integer invoiceID, Integer vendorID, String invoiceNumber, String currencyCode, Integer createdByID, String invoiceDate, Double totalAmount, Double vendorTotalVat, String vendorName, Integer currencyDecimals) {
        this.PropertyCode = propertyCode;
        this.InvoiceID = invoiceID;
        this.InvoiceNumber = invoiceNumber;
        this.CurrencyCode = currencyCode;
        this.CreatedByID = createdByID;
        this.InvoiceDate = invoiceDate;
        this.VendorTotalVat = vendorTotalVat;
        this.TotalAmount = totalAmount;
        this.VendorID = vendorID;
        this.VendorName = vendorName;
        this.CurrencyDecimals = currencyDecimals;
    }

    /**
     * read and CREATOR use this constructor, and Jackson needs it to build instances. It leaves
     * every field null.
     */
    public Invoice  () {
    }

    /**
     * Advances the cursor by one row and returns that row as an Invoice, or null when the cursor
     * is null or has no next row. readAll loops on that null. Columns are looked up by name, so
     * the query must select all of them, including _ID.
     */
    public static Invoice read(final Cursor cursor) {
        Log.v("Invoice.read", "Start");

        if ( cursor == null ) {
            Log.v("Invoice.read", "cursor is null");
            return null;
        }

        Log.v("Invoice.read", "isBeforeFirst=" + cursor.isBeforeFirst());

        Invoice result = null;

        // On a fresh query cursor, which sits before the first row, moveToNext lands on the first
        // row, so no moveToFirst is needed.
        boolean success = cursor.moveToNext();
        if ( success ) {
            Log.v("Invoice.read", "moved to next successfully");
            result = new Invoice();

            result.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));

            result.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));

            result.setInvoiceID(cursor.getInt(cursor.getColumnIndex("InvoiceID")));

            result.setInvoiceNumber(cursor.getString(cursor.getColumnIndex("InvoiceNumber")));

            result.setCurrencyCode(cursor.getString(cursor.getColumnIndex("CurrencyCode")));

            result.setCreatedByID(cursor.getInt(cursor.getColumnIndex("CreatedByID")));

            result.setVendorID(cursor.getInt(cursor.getColumnIndex("VendorID")));

            result.setVendorName(cursor.getString(cursor.getColumnIndex("VendorName")));

            result.setCurrencyDecimals(cursor.getInt(cursor.getColumnIndex("CurrencyDecimals")));

            result.setInvoiceDate(cursor.getString(cursor.getColumnIndex("InvoiceDate")));

            // A null from getString marks a SQL NULL, and checking it first keeps the amount null
            // instead of whatever number getDouble would give. For example, a row with
            // VendorTotalVat NULL and TotalAmount 125.5 yields vendorTotalVat null and totalAmount
            // 125.5.
            int indexVendorTotalVat = cursor.getColumnIndex("VendorTotalVat");

            if (cursor.getString(indexVendorTotalVat) == null) {
                result.setVendorTotalVat(null);
            } else {
                result.setVendorTotalVat(cursor.getDouble(indexVendorTotalVat));
            }

            int indexTotalAmount = cursor.getColumnIndex("TotalAmount");

            if (cursor.getString(indexTotalAmount) == null) {
                result.setTotalAmount(null);
            } else {
                result.setTotalAmount(cursor.getDouble(indexTotalAmount));
            }

            Log.v("Invoice.read", "Invoice filled");
        }

        Log.v("Invoice.read", "done!");
        return result;
    }

    /**
     * Writes the scalar fields, including _ID, under the same column names read expects. A null
     * field is put as a null value, so its column becomes NULL. The child lists are not part of
     * the row.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("_ID", this.get_ID());
        values.put("PropertyCode", this.getPropertyCode());
        values.put("InvoiceID", this.getInvoiceID());
        values.put("InvoiceNumber", this.getInvoiceNumber());
        values.put("TotalAmount", this.getTotalAmount());
        values.put("VendorTotalVat", this.getVendorTotalVat());
        values.put("CreatedByID", this.getCreatedByID());
        values.put("CurrencyCode", this.getCurrencyCode());
        values.put("VendorID", this.getVendorID());
        values.put("VendorName", this.getVendorName());
        values.put("CurrencyDecimals", this.getCurrencyDecimals());
        values.put("InvoiceDate", this.getInvoiceDate());

        return values;
    }

    /**
     * Collects every remaining row from the cursor's current position, so rows already passed are
     * skipped. A null or empty cursor yields an empty list, never null. The cursor is left past
     * its last row and is not closed here.
     */
    public static ArrayList<Invoice> readAll(Cursor cursor) {
        ArrayList<Invoice> result = new ArrayList<Invoice>();

        if ( cursor == null ) {
            return result;
        }

        Invoice invoice = Invoice.read(cursor);

        while (invoice != null) {
            result.add(invoice);
            invoice = Invoice.read(cursor);
        }

        return result;
    }

    /**
     * Performs a case-insensitive substring match on the invoice number or the vendor name. A null
     * keyword matches nothing, while an empty keyword matches any invoice with a non-null number
     * or name. For example, keyword "ACM" is lowercased to "acm" and matches vendor "Acme Ltd"
     * lowercased to "acme ltd".
     */
    @Override
    public boolean isKeywordMatched(String keyword) {
        if(keyword!= null)
        {
            keyword= keyword.toLowerCase();
        }

        else {
            return false;
        }
        if((getInvoiceNumber()!= null && String.valueOf(getInvoiceNumber()).toLowerCase().contains(keyword)) || (getVendorName()!= null && getVendorName().toLowerCase().contains(keyword)  )) {
            return true;
        } else {
            return false;
        }
    }

    // Unparcelling yields an empty Invoice; the parcel contents are ignored.
    public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>() {
        @Override
        public Invoice createFromParcel(Parcel in) {
            return new Invoice();
        }

        @Override
        public Invoice[] newArray(int size) {
            return new Invoice[size];
        }
    };

}
