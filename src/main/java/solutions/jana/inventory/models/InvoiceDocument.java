/*
 * Holds a document linked to an invoice: its name, type, creator, raw bytes and a path. It
 * converts between JSON through the @JsonProperty keys, a database row read from a Cursor, and
 * ContentValues for writing. read takes one cursor row per call and readAll repeats it until read
 * returns null, so both depend on the same cursor position. Unlike the invoice line model,
 * getContentValues also writes _ID, so the id that read set goes back into the written row.
 * isKeywordMatched filters documents by name or type.
 */
package solutions.jana.inventory.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public class InvoiceDocument extends DbModelBase {

    public static final Parcelable.Creator<InvoiceDocument> CREATOR = new Parcelable.Creator<InvoiceDocument>() {
        @Override
        public InvoiceDocument createFromParcel(Parcel source) {
            return new InvoiceDocument();
        }

        @Override
        public InvoiceDocument[] newArray(int size) {
            return new InvoiceDocument[size];
        }
    };
    @JsonProperty("PropertyCode")
    private String PropertyCode;
    @JsonProperty("InvoiceID")
    private Integer InvoiceID;
    @JsonProperty("CreatedByID")
    private Integer CreatedByID;
    @JsonProperty("DocumentName")
    private String DocumentName;
    @JsonProperty("DocumentType")
    private String DocumentType;
    /**
     * The file content is held in memory as a byte array. read fills it with getBlob and
     * getContentValues puts it back as a blob, while in JSON Jackson carries a byte array as a
     * Base64 string.
     */
    @JsonProperty("DocumentFile")
    private byte[] DocumentFile;
    @JsonProperty("DocumentPath")
    private String DocumentPath;

    /**
     * Stores each argument as given. The byte array is kept by reference, so any later change the
     * caller makes to that array shows up in this object.
     */
    public InvoiceDocument(String PropertyCode,
                           Integer InvoiceID,
                           Integer CreatedByID,
                           String DocumentName,
                           String DocumentType,
                           byte[] DocumentFile,
                           String DocumentPath) {
        super();
        this.PropertyCode = PropertyCode;
        this.InvoiceID = InvoiceID;
        this.CreatedByID = CreatedByID;
        this.DocumentName = DocumentName;
        this.DocumentType = DocumentType;
        this.DocumentFile = DocumentFile;
        this.DocumentPath = DocumentPath;
    }

    public InvoiceDocument() {
        super();
    }

    public String getPropertyCode() {
        return this.PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        this.PropertyCode = propertyCode;
    }

    public Integer getInvoiceID() {
        return InvoiceID;
    }

    public void setInvoiceID(Integer InvoiceID) {
        this.InvoiceID = InvoiceID;
    }

    public String getDocumentName() {
        return DocumentName;
    }

    public void setDocumentName(String DocumentName) {
        this.DocumentName = DocumentName;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String DocumentType) {
        this.DocumentType = DocumentType;
    }

    /**
     * Returns the internal array itself, not a copy, so writing into it changes this document's
     * content.
     */
    public byte[] getDocumentFile() {
        return DocumentFile;
    }

    public void setDocumentFile(byte[] DocumentFile) {
        this.DocumentFile = DocumentFile;
    }

    public Integer getCreatedByID() {
        return CreatedByID;
    }

    public void setCreatedByID(Integer CreatedByID) {
        this.CreatedByID = CreatedByID;
    }

    public void setDocumentPath(String DocumentPath) {
        this.DocumentPath = DocumentPath;
    }

    public String getDocumentPath() {
        return this.DocumentPath;
    }

    /**
     * Puts _ID along with every other field, so the written row keeps the key that read set. Null
     * fields are put as null values, and the document bytes go in as a blob.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("_ID", this.get_ID());
        values.put("PropertyCode", this.getPropertyCode());
        values.put("InvoiceID", this.getInvoiceID());
        values.put("CreatedByID", this.getCreatedByID());
        values.put("DocumentName", this.getDocumentName());
        values.put("DocumentType", this.getDocumentType());
        values.put("DocumentFile", this.getDocumentFile());
        values.put("DocumentPath", this.getDocumentPath());

        return values;
    }

    /**
     * Follows the same row-at-a-time rules as the invoice line reader. moveToNext advances the
     * caller's cursor, and null is returned for a null cursor or when no rows are left. The cursor
     * is not closed, and if it already sits on a row, that row is skipped.
     */
    public static InvoiceDocument read(Cursor cursor) {
        Log.v("InvoiceDocument.read", "Start");
        if (cursor == null) {
            Log.v("InvoiceDocument.read", "cursor is null");
            return null;
        }
        Log.v("InvoiceDocument.read", "isBeforeFirst=" + cursor.isBeforeFirst());
        InvoiceDocument returnVal = null;
        if (cursor.moveToNext()) {
            Log.v("InvoiceDocument.read", "moved to next successfully");
            returnVal = new InvoiceDocument();

            returnVal.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
            returnVal.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
            // InvoiceID and CreatedByID come from getInt, so after read they hold a number even
            // when the column is NULL; the text columns keep NULL as null.
            returnVal.setInvoiceID(cursor.getInt(cursor.getColumnIndex("InvoiceID")));
            returnVal.setCreatedByID(cursor.getInt(cursor.getColumnIndex("CreatedByID")));
            returnVal.setDocumentName(cursor.getString((cursor.getColumnIndex("DocumentName"))));
            returnVal.setDocumentType(cursor.getString((cursor.getColumnIndex("DocumentType"))));
            returnVal.setDocumentFile(cursor.getBlob(cursor.getColumnIndex("DocumentFile")));
            returnVal.setDocumentPath(cursor.getString((cursor.getColumnIndex("DocumentPath"))));
            Log.v("InvoiceDocument.read", "Invoice filled");
        }
        Log.v("InvoiceDocument.read", "done!");
        return returnVal;
    }

    /**
     * Gathers the remaining rows in cursor order by calling read until it returns null; a null or
     * empty cursor yields an empty list. The bytes of every document read are held in memory at
     * the same time.
     */
    public static ArrayList<InvoiceDocument> readAll(Cursor cursor) {
        ArrayList<InvoiceDocument> returnVal = new ArrayList<>();
        if (cursor == null) return returnVal;

        InvoiceDocument d = read(cursor);
        while (d != null) {
            returnVal.add(d);
            d = read(cursor);
        }

        return returnVal;
    }

    /**
     * Does a case-insensitive substring match on name and type only, so path and bytes are never
     * searched; a null keyword matches nothing. Example: "pdf" matches a document whose type is
     * "PDF".
     */
    @Override
    public boolean isKeywordMatched(String keyword) {
        if (keyword == null) return false;
        keyword = keyword.toLowerCase();
        return ((this.getDocumentName() != null && String.valueOf(this.getDocumentName()).toLowerCase().contains(keyword))
                || (this.getDocumentType() != null && this.getDocumentType().toLowerCase().contains(keyword)));
    }
}
