/*
 * Holds one order unit of an inventory item: barcode, captured barcode, unit code and id,
 * conversion factor and the owning property, item and inventory ids. Jackson maps it to JSON
 * through the annotated fields, and it maps to a database row through the static Cursor readers
 * and getContentValues. Every static reader advances the shared Cursor by one row per call and
 * returns null once moveToNext fails. The readAll variants loop on that null, so the cursor should
 * sit before the first wanted row and is left exhausted afterwards. Instances sort by ItemID then
 * UnitID, and keyword search checks only the captured barcode.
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

public class InventoryItemOrderUnit extends DbModelBase implements Serializable, ISearchable, Comparable<InventoryItemOrderUnit> {

	/**
	 * The JSON property names here are the same strings used as column names in read and
	 * getContentValues.
	 */
	@JsonProperty("BarCode")
	private String BarCode;
	@JsonProperty("CapturedBarCode")
	private String CapturedBarCode;
	@JsonProperty("UnitCode")
	private String UnitCode;
	@JsonProperty("UnitID")
	private Integer UnitID;
	@JsonProperty("InventoryID")
	private Integer InventoryID;
	@JsonProperty("ConversionFactor")
	private Double ConversionFactor;

	public String getPropertyCode() {
		return PropertyCode;
	}

	public void setPropertyCode(String propertyCode) {
		PropertyCode = propertyCode;
	}

	public Integer getItemID() {
		return ItemID;
	}

	public void setItemID(Integer itemID) {
		ItemID = itemID;
	}

	public String getBarCode() {
		return BarCode;
	}

	public void setBarCode(String barCode) {
		BarCode = barCode;
	}

	public String getCapturedBarCode() {
		return CapturedBarCode;
	}

	public void setCapturedBarCode(String capturedBarCode) {
		CapturedBarCode = capturedBarCode;
	}

	public String getUnitCode() {
		return UnitCode;
	}

	public void setUnitCode(String unitCode) {
		UnitCode = unitCode;
	}

	public Integer getUnitID() {
		return UnitID;
	}

	public void setUnitID(Integer unitID) {
		UnitID = unitID;
	}

	public Double getConversionFactor() {
		return ConversionFactor;
	}

	public void setConversionFactor(Double conversionFactor) {
		ConversionFactor = conversionFactor;
	}

	public Integer getInventoryID() {
		return InventoryID;
	}

	public void setInventoryID(Integer inventoryID) {
		InventoryID = inventoryID;
	}

	/**
	 * Arguments come in a different order from the assignments: conversion is passed before
	 * inventoryId.
	 */
	public InventoryItemOrderUnit(String propertyCode, Integer itemId,
			String barCode, String captureBarCode, String unitCode,
			Integer unitId, Double conversion, Integer inventoryId) {
		PropertyCode = propertyCode;
		ItemID = itemId;
		BarCode = barCode;
		CapturedBarCode = captureBarCode;
		UnitCode = unitCode;
		UnitID = unitId;
		InventoryID = inventoryId;
		ConversionFactor = conversion;
	}

	/**
	 * Used by the Cursor readers below, and by Jackson, which needs a no-argument constructor
	 * before it fills the annotated fields.
	 */
	public InventoryItemOrderUnit() {
	}

	public static final Parcelable.Creator<InventoryItemOrderUnit> CREATOR = new Parcelable.Creator<InventoryItemOrderUnit>() {
		@Override
		public InventoryItemOrderUnit createFromParcel(Parcel source) {
			return new InventoryItemOrderUnit();
		}

		@Override
		public InventoryItemOrderUnit[] newArray(int size) {
			return new InventoryItemOrderUnit[size];
		}
	};

	/**
	 * These two fields belong with the JSON fields at the top and are mapped the same way.
	 */
	@JsonProperty("PropertyCode")
	private String PropertyCode;

	@JsonProperty("ItemID")
	private Integer ItemID;

	/**
	 * Returns inventory item unit
	 * 
	 * @param cursor
	 */
	public static InventoryItemOrderUnit read(Cursor cursor) {
		Log.v("InventoryItemUnit.read", "Start");
		if (cursor == null) {
			Log.v("InventoryItemUnit.read", "cursor is null");
			return null;
		}
		Log.v("InventoryItemUnit.read",
				"isBeforeFirst=" + cursor.isBeforeFirst());
		InventoryItemOrderUnit unit = null;
		// Each call consumes exactly one row; when no row is left, unit stays null, which is the
		// stop signal readAll relies on.
		if (cursor.moveToNext()) {
			Log.v("InventoryItemUnit.read", "moved to next successfully");
			unit = new InventoryItemOrderUnit();
			// _ID is filled here but getContentValues does not write it back.
			unit.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
			unit.setPropertyCode(cursor.getString(cursor
					.getColumnIndex("PropertyCode")));
			unit.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
			unit.setBarCode(cursor.getString(cursor.getColumnIndex("BarCode")));
			unit.setUnitID(cursor.getInt(cursor.getColumnIndex("UnitID")));
			unit.setUnitCode(cursor.getString(cursor.getColumnIndex("UnitCode")));
			unit.setCapturedBarCode(cursor.getString(cursor
					.getColumnIndex("CapturedBarCode")));
			unit.setInventoryID(cursor.getInt(cursor
					.getColumnIndex("InventoryID")));
			int conversionindex = cursor.getColumnIndex("ConversionFactor");
			// The null check on the string value keeps a NULL column as a null Double instead of
			// reading it as a number.
			if (cursor.getString(conversionindex) == null) {
				unit.setConversionFactor(null);
			} else {
				unit.setConversionFactor(cursor.getDouble(conversionindex));
			}
			Log.v("InventoryItemUnit.read", "InventoryItemUnit filled");

		}
		Log.v("InventoryItemUnit.read", "done!");
		return unit;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("PropertyCode", getPropertyCode());
		values.put("ItemID", getItemID());
		values.put("BarCode", getBarCode());
		values.put("UnitID", getUnitID());
		values.put("UnitCode", getUnitCode());
		values.put("CapturedBarCode", getCapturedBarCode());
		values.put("ConversionFactor", getConversionFactor());
		values.put("InventoryID", getInventoryID());

		return values;
	}

	@Override
	public int compareTo(InventoryItemOrderUnit another) {
		int result = this.getItemID().compareTo(another.getItemID());
		return result != 0 ? result : this.getUnitID().compareTo(another.getUnitID());
	}

	@Override
	public boolean equals(Object other) {
		// Equality rests entirely on the two objects' toString output, so any type that is not
		// InventoryItemOrderUnit, or null, is unequal.
		return (other == null || !(other instanceof InventoryItemOrderUnit)) ? false
				: (this.toString().equals(
						((InventoryItemOrderUnit)other).toString()));
	}

	@Override
	public boolean isKeywordMatched(String key) {
		if (key == null)
			return false;
		String keyword = key.toLowerCase();
		boolean result = false;
		if (CapturedBarCode != null
				&& CapturedBarCode.toLowerCase().contains(keyword))
			result = true;
		return result;
	}

	/**
	 * Returns an empty list for a null cursor. Otherwise it collects one unit per remaining row,
	 * in cursor order, starting from the current position.
	 */
	public static ArrayList<InventoryItemOrderUnit> readAll(Cursor cursor) {
		ArrayList<InventoryItemOrderUnit> result = new ArrayList<InventoryItemOrderUnit>();

		if (cursor == null)
			return result;

		InventoryItemOrderUnit tmp = read(cursor);

		while (tmp != null) {

			result.add(tmp);
			tmp = read(cursor);
		}

		return result;
	}

	/**
	 * Reads only the UnitID column of the next row and returns it, or null when no row is left.
	 */
	public static Integer readID(Cursor cursor) {
		Log.v("InventoryItemUnit.read", "Start");
		if (cursor == null) {
			Log.v("InventoryItemUnit.read", "cursor is null");
			return null;
		}
		Log.v("InventoryItemUnit.read",
				"isBeforeFirst=" + cursor.isBeforeFirst());
		InventoryItemOrderUnit unit = null;
		if (cursor.moveToNext()) {
			Log.v("InventoryItemUnit.read", "moved to next successfully");
			unit = new InventoryItemOrderUnit();
			unit.setUnitID(cursor.getInt(cursor.getColumnIndex("UnitID")));
			Log.v("InventoryItemUnit.read", "InventoryItemUnit filled");

		}
		Log.v("InventoryItemUnit.read", "done!");
		// A null unit here means moveToNext failed, so null marks the end of the rows and not a
		// null column.
		if (unit == null) {
			Log.v("InventoryItemUnit.read", "cursor is null");
			return null;
		}
		return unit.getUnitID();
	}

	/**
	 * Collects the UnitID of each remaining row through readID, stopping at its first null.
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
	 * Same row-at-a-time pattern as readID, but returns the ItemID column.
	 */
	public static Integer readItemID(Cursor cursor) {
		Log.v("InventoryItemUnit.read", "Start");
		if (cursor == null) {
			Log.v("InventoryItemUnit.read", "cursor is null");
			return null;
		}
		Log.v("InventoryItemUnit.read",
				"isBeforeFirst=" + cursor.isBeforeFirst());
		InventoryItemOrderUnit unit = null;
		if (cursor.moveToNext()) {
			Log.v("InventoryItemUnit.read", "moved to next successfully");
			unit = new InventoryItemOrderUnit();
			unit.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
			Log.v("InventoryItemUnit.read", "InventoryItemUnit filled");

		}
		Log.v("InventoryItemUnit.read", "done!");
		if (unit == null) {
			Log.v("InventoryItemUnit.read", "cursor is null");
			return null;
		}
		return unit.getItemID();
	}

	/**
	 * Collects the ItemID of each remaining row through readItemID. Like readAllIDs, it returns an
	 * empty list for a null cursor.
	 */
	public static ArrayList<Integer> readAllItemsIDs(Cursor cursor) {
		ArrayList<Integer> result = new ArrayList<Integer>();

		if (cursor == null)
			return result;

		Integer tmp = readItemID(cursor);

		while (tmp != null) {

			result.add(tmp);
			tmp = readItemID(cursor);
		}

		return result;
	}
}
