/*
 * Writes POItemOrderUnit rows through their content provider: bulk inserts in chunks of up to 250,
 * single inserts, deleting every row, and batch commits sent to the provider's authority. Each
 * constructor call replaces the static reader shared by all code that uses the class.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.POItemOrderUnitProviderContract;
import solutions.jana.inventory.models.POItemOrderUnit;

public class POItemOrderUnitDataAdapter extends DataAdapter {

	private static final String TAG = "POItemOrderUnit";

	int result = 0;

	private Context mContext;

	private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;

    /**
     * Static, so constructing another adapter replaces the reader for everyone.
     */
    public static POItemOrderUnitDataReader reader;
    public POItemOrderUnitDataAdapter(Context context) {
        super(context);
        mContext = context; reader = new POItemOrderUnitDataReader(context);

    }

	// *Abstract Methods***************************************************
	@Override
	public int commitOperations(ArrayList<ContentProviderOperation> batchOperations) {		
		// Sends the batch to the provider with this authority, in chunks of at most 250
		// operations.
		return commitOperations("solutions.jana.inventory.data.providers.poItemOrderUnitProvider",
				batchOperations, MAX_NUMBER_OF_BULK_ITEMS);
	}
	// *CRUD Methods *****************************************************
	public int addPOItemOrderUnits(ArrayList<POItemOrderUnit> pOItemOrderUnitsList) {
		return addBulkItems(POItemOrderUnitProviderContract.POItemOrderUnit.CONTENT_URI,
                pOItemOrderUnitsList, MAX_NUMBER_OF_BULK_ITEMS);
	}

    public long addNewPOItemOrderUnit(POItemOrderUnit pOItemOrderUnit) {
        // The id passes through intValue before being widened back to long, so it is limited to
        // int range.
        long result = addItem(POItemOrderUnitProviderContract.POItemOrderUnit.CONTENT_URI, pOItemOrderUnit).intValue();
        return result;
    }

    public int deleteAllPOItemOrderUnits() {
		return deleteAllItems(POItemOrderUnitProviderContract.POItemOrderUnit.CONTENT_URI);
	}
}
