/*
 * Writes Tax rows through the tax content provider. It inserts lists in bulk, inserts single
 * taxes, deletes every tax, and deletes selected taxes after looking up each stored row with
 * TaxDataReader by property code and TaxID. Bulk inserts and committed operation batches both use
 * the limit of 250 items. The static reader is shared by all instances, and each new adapter
 * replaces it.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.TaxProviderContract;
import solutions.jana.inventory.models.Tax;

public class TaxDataAdapter extends DataAdapter
{
	private final static String TAG = "TaxFactory";
	/**
	 * Static, so every adapter shares the reader that the most recently constructed one assigned.
	 */
	public static TaxDataReader reader;

	int result = 0;
	private final static int MAX_NUMBER_OF_BULK_ITEMS = 250;
	private Context mContext;

	public TaxDataAdapter(Context context)
	{
		super(context);
		mContext = context;
		reader = new TaxDataReader(context);
	}

	public int addTaxes(ArrayList<Tax> taxesList)
	{
		int count = addBulkItems(TaxProviderContract.Tax.CONTENT_URI, taxesList, MAX_NUMBER_OF_BULK_ITEMS);

		return count;
	}

	public void deleteTaxes(ArrayList<Tax> taxesList)
	{
		// The stored row is fetched to get its _ID, which deleteItem takes. Taxes with no stored
		// match for their property and TaxID are skipped.
		TaxDataReader reader = new TaxDataReader(mContext);
		for (Tax item : taxesList)
		{
			Tax oldNotUsedTax = reader.getTaxByTaxID(item.getPropertyCode(), item.getTaxID());

			if (oldNotUsedTax != null)
			{
				deleteItem(TaxProviderContract.Tax.CONTENT_URI, oldNotUsedTax.get_ID().intValue());
			}
		}
	}

	public long addNewTax(Tax itemToSave)
	{
		long taxID = addItem(TaxProviderContract.Tax.CONTENT_URI, itemToSave).intValue();

		return taxID;
	}

	public int deleteAllTaxes()
	{
		int returnValue = deleteAllItems(TaxProviderContract.Tax.CONTENT_URI);
		return returnValue;
	}

	@Override
	public int commitOperations(ArrayList<ContentProviderOperation> operationsList)
	{
		// Routes the batch to the taxes provider by its authority string, with the same 250-item
		// limit used for bulk inserts.
		return commitOperations("solutions.jana.inventory.data.providers.taxesProvider", operationsList, MAX_NUMBER_OF_BULK_ITEMS);
	}
}
