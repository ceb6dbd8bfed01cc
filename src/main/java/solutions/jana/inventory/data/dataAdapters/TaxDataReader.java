/*
 * Reads Tax rows from the tax content provider, both directly and through a CursorLoader. Direct
 * reads return every tax, the taxes of one property, a single tax by property and TaxID, or the
 * TaxID values of a property. Property codes are quote-escaped before being placed in the
 * selection. The loader path takes its selection from a TaxDataSelector and sorts by TaxID
 * ascending.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.TaxProviderContract;
import solutions.jana.inventory.models.Tax;

public class TaxDataReader extends DataReader
{

	public TaxDataReader(Context context)
	{
		super(context);
	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeQuotes(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Reads every tax with no selection, calling read until it returns null, then closes the
	 * cursor.
	 */
	public ArrayList<Tax> getArrayList()
	{
		ArrayList<Tax> taxesList = new ArrayList<>();

		Uri uri = Uri.withAppendedPath(TaxProviderContract.Tax.CONTENT_URI, "");
		Cursor cursor = resolver.query(uri, TaxProviderContract.Tax.PROJECTION_ALL, null, null, null);

		Tax record = Tax.read(cursor);
		while (record != null)
		{
			taxesList.add(record);
			record = Tax.read(cursor);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return taxesList;
	}

	/**
	 * Same loop as getArrayList but filtered by property. PropertyCode is not checked for null, so
	 * a null becomes the text null inside the quotes.
	 */
	public ArrayList<Tax> getArrayListByProperty(String PropertyCode)
	{
		ArrayList<Tax> taxesList = new ArrayList<>();

		String selectClause = "PropertyCode='" + escapeQuotes(PropertyCode) + "'";
		Uri uri = Uri.withAppendedPath(TaxProviderContract.Tax.CONTENT_URI, "");
		Cursor cursor = resolver.query(uri, TaxProviderContract.Tax.PROJECTION_ALL, selectClause, null, null);

		Tax record = Tax.read(cursor);
		while (record != null)
		{
			taxesList.add(record);
			record = Tax.read(cursor);
		}

		if (cursor != null)
		{
			cursor.close();
		}

		return taxesList;
	}

	/**
	 * TaxDataAdapter.deleteTaxes uses this lookup to find the _ID of a row to delete. Only the
	 * first read result is returned, and the cursor is closed in finally after the record is
	 * built.
	 */
	public Tax getTaxByTaxID(String propertyCode, Integer taxID)
	{
		if (taxID == null)
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String selectClause = "PropertyCode='" + escapeQuotes(propertyCode) + "' and TaxID=" + taxID;
			Uri uri = Uri.withAppendedPath(TaxProviderContract.Tax.CONTENT_URI, "");
			cursor = resolver.query(uri, TaxProviderContract.Tax.PROJECTION_ALL, selectClause, null, null);

			Tax record = Tax.read(cursor);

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
	 * Requests only the TaxID column for the property and hands the cursor to readAllIDs before it
	 * is closed.
	 */
	public ArrayList<Integer> getTaxesIDsList(String PropertyCode)
	{
		String[] taxesIDField = {"TaxID"};

		Cursor cursor = null;
		try
		{
			String selectClause = "PropertyCode='" + escapeQuotes(PropertyCode) + "'";
			Uri uri = Uri.withAppendedPath(TaxProviderContract.Tax.CONTENT_URI, "");
			cursor = resolver.query(uri, taxesIDField, selectClause, null, null);

			ArrayList<Integer> result = Tax.readAllIDs(cursor);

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
	 * The selection starts as an empty string and is replaced only when a selector is given.
	 */
	private String getTaxesSelection(TaxDataSelector taxDataSelector)
	{
		String selection = "";

		if (taxDataSelector != null)
		{
			selection = taxDataSelector.getSelection();
		}

		return selection;
	}

	/**
	 * A CursorLoader runs the query off the main thread when started by a loader manager; sorting
	 * by TaxID ascending fixes the row order.
	 */
	private CursorLoader getTaxesLoader(final String selection)
	{
		final String sortOrder = "TaxID ASC";

		final CursorLoader loader = new CursorLoader(context, TaxProviderContract.Tax.CONTENT_URI, TaxProviderContract.Tax.PROJECTION_ALL, selection, null, sortOrder);

		return loader;
	}

	/**
	 * Public entry that turns the selector into a selection string and builds the loader from it.
	 */
	public CursorLoader getTaxesLoader(TaxDataSelector selector)
	{
		final String selection = getTaxesSelection(selector);

		return getTaxesLoader(selection);
	}
}
