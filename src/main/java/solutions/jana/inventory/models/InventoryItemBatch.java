/*
 * Maps one stored inventory batch row, which holds an expiry date, a physical quantity and item,
 * store, inventory and record ids, between a database Cursor, ContentValues for writing, and JSON
 * through the Jackson property names. read pulls one row per call by advancing the cursor, and
 * readAll repeats it until read returns null. readID and readAllIDs step through rows the same way
 * but keep only the _ID column. Because each call moves the shared cursor forward, mixing read and
 * readID on one cursor splits its rows between them.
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

public class InventoryItemBatch extends DbModelBase implements Serializable, ISearchable {

	@JsonProperty("ExpiryDate")
	private String ExpiryDate;
	@JsonProperty("PhysicalQuantity")
	private Double PhysicalQuantity;
	@JsonProperty("ItemID")
	private Integer ItemID;

	public String getPropertyCode() {
		return PropertyCode;
	}

	public void setPropertyCode(String propertyCode) {
		PropertyCode = propertyCode;
	}

	public Long getInventoryID() {
		return InventoryID;
	}

	public void setInventoryID(Long inventoryID) {
		InventoryID = inventoryID;
	}

	public Integer getRecordID() {
		return RecordID;
	}

	public void setRecordID(Integer recordID) {
		RecordID = recordID;
	}

	public String getExpiryDate() {
		return ExpiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		ExpiryDate = expiryDate;
	}

	public Double getPhysicalQuantity() {
		return PhysicalQuantity;
	}

	public void setPhysicalQuantity(Double physicalQuantity) {
		PhysicalQuantity = physicalQuantity;
	}

	public Integer getItemID() {
		return ItemID;
	}

	public void setItemID(Integer itemID) {
		ItemID = itemID;
	}
	
	public Integer getStoreID() {
		return StoreID;
	}

	public void setStoreID(Integer storeID) {
		StoreID = storeID;
	}


	/**
	 * The parameter order differs from the field order: physicalQuantity comes before expiryDate
	 * and storeID before itemID, so positional callers must follow this list.
	 */
	public InventoryItemBatch(String propertyCode, Long inventoryID, Integer recordID,
							Double physicalQuantity, String expiryDate, Integer storeID, Integer itemID) {
	
		this.PropertyCode = propertyCode;
		this.InventoryID = inventoryID;
		this.RecordID = recordID;
		this.ExpiryDate = expiryDate;
		this.PhysicalQuantity = physicalQuantity;
		this.StoreID = storeID;
		this.ItemID = itemID;
	}

	/**
	 * Leaves every field null; read starts from this and then sets each column it finds.
	 */
	public InventoryItemBatch() {
	
	}

	public static final Parcelable.Creator<InventoryItemBatch> CREATOR = new Parcelable.Creator<InventoryItemBatch>() {
		@Override
		public InventoryItemBatch createFromParcel(Parcel source) {
			return new InventoryItemBatch();
		}

		@Override
		public InventoryItemBatch[] newArray(int size) {
			return new InventoryItemBatch[size];
		}
	};


	@JsonProperty("PropertyCode")
	private String PropertyCode;
	
	@JsonProperty("StoreID")
	private Integer StoreID;


	@JsonProperty("InventoryID")
	private Long InventoryID;

	@JsonProperty("RecordID")
	private Integer RecordID;


	/**
	 * Advances with moveToNext before reading, so a cursor still before its first row, as a fresh
	 * query result is, yields that first row, while a cursor already moved onto a row skips it.
	 * Returns null for a null cursor or when no row is left, which is the stop signal readAll
	 * relies on.
	 */
	public static InventoryItemBatch read(Cursor cursor) {
		Log.v("InventoryItemBatch.read", "Start");
		if (cursor == null) {
			Log.v("InventoryItemBatch.read", "cursor is null");
			return null;
		}
		Log.v("InventoryItemBatch.read", "isBeforeFirst="
				+ cursor.isBeforeFirst());
		InventoryItemBatch batch = null;
		if (cursor.moveToNext()) {
			Log.v("InventoryItemBatch.read", "moved to next successfully");
			batch = new InventoryItemBatch();
			
			// getInt and getLong return primitives, so these ids are never null after a read, even
			// where the column holds NULL.
			batch.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
			
			batch.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
			
			batch.setExpiryDate(cursor.getString(cursor.getColumnIndex("ExpiryDate")));
			batch.setInventoryID(cursor.getLong(cursor.getColumnIndex("InventoryID")));
			
			batch.setRecordID(cursor.getInt(cursor.getColumnIndex("RecordID")));
			
			
			batch.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
			batch.setStoreID(cursor.getInt(cursor.getColumnIndex("StoreID")));
		
			// getDouble alone cannot show a NULL column, so the value is first fetched as a
			// string; a NULL stays null, while a stored 2.5 becomes 2.5.
			int physicalQuantityindex = cursor.getColumnIndex("PhysicalQuantity");
			if (cursor.getString(physicalQuantityindex) == null) {
				batch.setPhysicalQuantity(null);
			} else {
				batch.setPhysicalQuantity(cursor.getDouble(physicalQuantityindex));
			}
			Log.v("InventoryItemBatch.read", "InventoryItemBatch filled");

		}
		Log.v("InventoryItemBatch.read", "done!");
		return batch;
	}

	@Override
	public ContentValues getContentValues() {
		// Uses the same column names that read looks up, so a written row can be read back by
		// read; _ID is not put here.
		ContentValues values = new ContentValues();
		values.put("RecordID", getRecordID());
		values.put("PropertyCode", getPropertyCode());
		values.put("InventoryID", getInventoryID());
		values.put("ExpiryDate", getExpiryDate());
		values.put("PhysicalQuantity", getPhysicalQuantity());
		values.put("StoreID", getStoreID());
		values.put("ItemID", getItemID());
		

		return values;
	}

	/**
	 * Reads only _ID from the next row and returns it, or returns null when the cursor is null or
	 * exhausted; it advances the cursor just as read does.
	 */
	public static Integer readID(Cursor cursor) {
		Log.v("InventoryItemBatch.read", "Start");
		if (cursor == null) {
			Log.v("InventoryItemBatch.read", "cursor is null");
			return null;
		}
		Log.v("InventoryItemBatch.read", "isBeforeFirst="
				+ cursor.isBeforeFirst());
		InventoryItemBatch batch = null;
		if (cursor.moveToNext()) {
			Log.v("InventoryItemBatch.read", "moved to next successfully");
			batch = new InventoryItemBatch();
			batch.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
			 

			Log.v("InvoiceDetailBatch.read", "InvoiceDetailBatch filled");
		}
		Log.v("InvoiceDetailBatch.read", "done!");
		if (batch == null) {
			Log.v("InvoiceDetailBatch.read", "cursor is null");
			return null;
		}
		return batch.get_ID();
	}

	/**
	 * Collects _ID values in cursor order until readID returns null; a null or empty cursor gives
	 * an empty list, and duplicate ids are kept.
	 */
	public static ArrayList<Integer> readAllIDs(Cursor cursor) {
		ArrayList<Integer> result = new ArrayList<Integer>();

		if (cursor == null)
			return result;

		Integer tmp = readID(cursor);

		while (tmp != null) {

			result.add(tmp);
			tmp = readID(cursor);
		}

		return result;
	}

	/**
	 * For a fresh cursor over three rows, read succeeds three times and the fourth call returns
	 * null, giving a list of three batches.
	 */
	public static ArrayList<InventoryItemBatch> readAll(Cursor cursor) {
		ArrayList<InventoryItemBatch> result = new ArrayList<InventoryItemBatch>();

		if (cursor == null)
			return result;

		InventoryItemBatch tmp = read(cursor);

		while (tmp != null) {

			result.add(tmp);
			tmp = read(cursor);
		}

		return result;
	}

}
