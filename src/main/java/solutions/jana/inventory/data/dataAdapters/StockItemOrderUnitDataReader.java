/*
 * Answers read-only queries on stock item order units through the content resolver. Each public
 * method builds a selection from an item ID, unit ID, property code or barcode, queries the
 * provider, and turns the cursor into a model, a list, a count or an ID list. Text values pass
 * through escapeQuotes before being placed inside single quotes, while integer IDs are
 * concatenated as they are. Every method but getArrayList closes its cursor in a finally block, so
 * any value must be taken out of the cursor before the method returns.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.StockItemOrderUnitProviderContract;
import solutions.jana.inventory.models.StockItemOrderUnit;

public class StockItemOrderUnitDataReader extends DataReader
{

	public StockItemOrderUnitDataReader(Context context)
	{
		super(context);
	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeQuotes(String value)
	{
		// For example O'Neil becomes O''Neil, which SQL reads back as O'Neil. A null is returned
		// unchanged, and concatenating it into a clause puts the text null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reads every order unit with no selection, calling read until it returns null. The loop ends
	 * at the first null, and the cursor is closed only after the loop finishes.
	 */
	public ArrayList<StockItemOrderUnit> getArrayList()
	{
		ArrayList<StockItemOrderUnit> stockItemOrderUnitsList = new ArrayList<>();

		Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
		Cursor cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, null, null, null);

		StockItemOrderUnit record = StockItemOrderUnit.read(cursor);
		while (record != null)
		{
			stockItemOrderUnitsList.add(record);
			record = StockItemOrderUnit.read(cursor);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return stockItemOrderUnitsList;
	}

	/**
	 * Returns the record from a single read call on rows matching both UnitID and PropertyCode, so
	 * any further matching rows are ignored. A null ID returns null before any query is made.
	 */
	public StockItemOrderUnit getStockItemOrderUnitByUnitID(Integer stockItemOrderUnitID, String propertyCode)
	{
		if (stockItemOrderUnitID == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			// For ID 7 and property AB, the clause is UnitID=7 and PropertyCode='AB'.
			String selectClause = "UnitID=" + stockItemOrderUnitID
									+ " and PropertyCode='"
									+ escapeQuotes(propertyCode) + "'";
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, selectClause, null, null);

			// The record is built here, before the finally block closes the cursor; data left in
			// the cursor would be unreadable after return.
			StockItemOrderUnit record = StockItemOrderUnit.read(cursor);

			return record;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * readAll consumes every row for the item within the property. A null itemID returns null
	 * rather than an empty list.
	 */
	public ArrayList<StockItemOrderUnit> getStockItemOrderUnitsByItemID(Integer itemID, String propertyCode)
	{
		if (itemID == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String selectClause = "ItemID=" + itemID
									+ " and PropertyCode='"
									+ escapeQuotes(propertyCode) + "'";
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, selectClause, null, null);

			ArrayList<StockItemOrderUnit> stockItemOrderUnits = StockItemOrderUnit.readAll(cursor);

			return stockItemOrderUnits;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Requests only the CapturedBarCode column for one item and unit in a property. Only itemID is
	 * checked for null, so a null orderUnitID is written into the clause as UnitID=null.
	 */
	public String getBarCodeByOrderUnitIDAndByItemID(Integer itemID, String propertyCode, Integer orderUnitID)
	{
		if (itemID == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String selectClause = "ItemID=" + itemID
				+ " and PropertyCode='"
				+ escapeQuotes(propertyCode) + "' and UnitID=" + orderUnitID;
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, new String[] {"CapturedBarCode"}, selectClause, null, null);

			String result = "";
			// moveToFirst is false for an empty result, which leaves result at its initial empty
			// string; otherwise the first row's value is taken.
			if (cursor.moveToFirst())
			{
				result = cursor.getString(cursor.getColumnIndex("CapturedBarCode"));
			}
			return result;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Same clause as the barcode lookup, but with the full projection so read can build the whole
	 * model from the first match.
	 */
	public StockItemOrderUnit getOrderUnitByOrderUnitIDAndByItemID(Integer itemID, String propertyCode, Integer orderUnitID)
	{
		if (itemID == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String selectClause = "ItemID=" + itemID
				+ " and PropertyCode='"
				+ escapeQuotes(propertyCode) + "' and UnitID=" + orderUnitID;
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, selectClause, null, null);

			StockItemOrderUnit record = StockItemOrderUnit.read(cursor);

			return record;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	public ArrayList<StockItemOrderUnit> getUpdatedItems(String propertyCode)
	{
		if (propertyCode == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			// Three branches are needed because in SQL BarCode<>CapturedBarCode is NULL, not true,
			// when either side is NULL. BarCode NULL with CapturedBarCode 'X' matches only the
			// first branch, 'X' with NULL only the second, and 'X' against 'Y' only the third. Two
			// NULLs match none.
			String selectClause = "PropertyCode='"
				+ escapeQuotes(propertyCode) + "' and ((BarCode is NULL and "
				+ "CapturedBarCode is NOT NULL )or ("
				+ "BarCode is NOT NULL and "
				+ "CapturedBarCode is NULL ) or ("
				+ "BarCode<>"
				+ "CapturedBarCode))";
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, selectClause, null, null);

			ArrayList<StockItemOrderUnit> stockItemOrderUnits = StockItemOrderUnit.readAll(cursor);

			return stockItemOrderUnits;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Collects the item IDs in a property that still have at least one unit whose CapturedBarCode
	 * is NULL or empty.
	 */
	public ArrayList<Integer> getNotFullyScannedStockItemOrderUnitsByItemID(String propertyCode)
	{
		if (propertyCode == null)
		{
			return null;
		}

		// DISTINCT travels inside the projection entry so that, once it is placed after SELECT, an
		// item with several unscanned units comes back once.
		String[] distinctStockItemField = {"DISTINCT ItemID"};

		Cursor cursor = null;
		try
		{
			String selectClause = "PropertyCode='"
				+ escapeQuotes(propertyCode) + "' and ((CapturedBarCode is  NULL or "
				+ "CapturedBarCode='')"+")";

			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, distinctStockItemField, selectClause, null, null);

			ArrayList<Integer> result = StockItemOrderUnit.readAllItemsIDs(cursor);

			return result;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Counts rows rather than reading them; getCount runs before the finally block closes the
	 * cursor. An item with three units, one of them captured, gives 2.
	 */
	public Integer getNotFullyScannedStockItemOrderUnitsCountByItemID(Integer itemID, String propertyCode)
	{
		if (itemID == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String selectClause = "ItemID=" + itemID
				+" and PropertyCode='"
				+ escapeQuotes(propertyCode) + "' and ((CapturedBarCode is  NULL or "
				+ "CapturedBarCode='')"+")";

			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, selectClause, null, null);

			return cursor.getCount();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Lists UnitID values for every row of the property given as OrdersList. That parameter is
	 * matched against PropertyCode, is not checked for null, and only the UnitID column is
	 * requested for readAllIDs.
	 */
	public ArrayList<Integer> getOrderUnitsIDsList(String OrdersList)
	{
		String[] distinctOrderUnitField = {"UnitID"};

		Cursor cursor = null;
		try
		{
			String selectClause = "PropertyCode='" + escapeQuotes(OrdersList) + "'";
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, distinctOrderUnitField, selectClause, null, null);

			ArrayList<Integer> result = StockItemOrderUnit.readAllIDs(cursor);

			return result;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Uses the same property filter as the ID list, but queries the full projection and passes the
	 * cursor to readAllCompositeKeys.
	 */
	public ArrayList<String> getOrderUnitsCompositeKeysList(String OrdersList)
	{
		Cursor cursor = null;
		try
		{
			String selectClause = "PropertyCode='" + escapeQuotes(OrdersList) + "'";
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, selectClause, null, null);

			ArrayList<String> result = StockItemOrderUnit.readAllCompositeKeys(cursor);

			return result;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Returns the first unit found for the property, from a single read call.
	 */
	public StockItemOrderUnit getStockItemOrderUnitByPropertyCode(String propertyCode)
	{
		if (propertyCode == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String selectClause = "PropertyCode='" + escapeQuotes(propertyCode) + "'";
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, selectClause, null, null);

			StockItemOrderUnit record = StockItemOrderUnit.read(cursor);

			return record;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Counts the units in the property whose CapturedBarCode equals barCode; a result above zero
	 * means some unit already carries that code.
	 */
	public Integer getItemCountByBarcode(String propertyCode, String barCode)
	{
		if (propertyCode == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String selectClause = "PropertyCode='" + escapeQuotes(propertyCode)
				+ "' and CapturedBarCode='" + escapeQuotes(barCode) + "'";
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, selectClause, null, null);

			return cursor.getCount();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	/**
	 * Same match as the count above, but returns the unit that read builds from the first matching
	 * row.
	 */
	public StockItemOrderUnit getExistItemByBarcode(String propertyCode, String barCode)
	{
		if (propertyCode == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String selectClause = "PropertyCode='" + escapeQuotes(propertyCode)
				+ "' and CapturedBarCode='" + escapeQuotes(barCode) + "'";
			Uri uri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, "");
			cursor = resolver.query(uri, StockItemOrderUnitProviderContract.StockItemOrderUnit.PROJECTION_ALL, selectClause, null, null);

			StockItemOrderUnit record = StockItemOrderUnit.read(cursor);

			return record;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}
}
