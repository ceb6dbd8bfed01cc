/*
 * Writes Property rows through their content provider: bulk inserts in chunks of up to 250, single
 * inserts, deleting every row, and deleting a list of properties matched by property code. Batch
 * operations go to the properties provider authority. Each constructor call replaces the static
 * reader shared by all code that uses the class.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.Context;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.PropertyProviderContract;
import solutions.jana.inventory.models.Property;

public class PropertyDataAdapter extends DataAdapter {

	private static final String TAG = "PropertyFactory";

	int result = 0;

	private Context mContext;

	private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;

    /**
     * Static, so each new adapter replaces the reader seen by all callers.
     */
    public static PropertyDataReader reader;
    public PropertyDataAdapter(Context context) {
        super(context);
        mContext = context; reader = new PropertyDataReader(context);

    }

	// *Abstract Methods***************************************************
	@Override
	public int commitOperations(ArrayList<ContentProviderOperation> batchOperations) {		
		// Sends batches to the properties provider authority in chunks of at most 250 operations.
		return commitOperations("solutions.jana.inventory.data.providers.propertiesProvider",
				batchOperations, MAX_NUMBER_OF_BULK_ITEMS);
	}
	// *CRUD Methods *****************************************************
	public int addProperties(ArrayList<Property> properties) {
		return addBulkItems(PropertyProviderContract.Property.CONTENT_URI,
				properties, MAX_NUMBER_OF_BULK_ITEMS);
	}

	/**
	 * For each given property, looks up the stored row by property code and deletes it by that
	 * row's _ID, so the _IDs on the passed objects are ignored; codes with no stored row are
	 * skipped, and each property costs one query and one delete.
	 */
	public void deleteProperties(ArrayList<Property> properties){
		PropertyDataReader propertyDataReader=new PropertyDataReader(mContext);
		Property _property;
		for(Property property : properties){
			_property=propertyDataReader.getPropertyByPropertyCode(property.getPropertyCode());
			if(_property!=null)
				deleteItem(PropertyProviderContract.Property.CONTENT_URI,_property.get_ID().intValue());
		}
	}

    public long addNewProperty(Property property) {
        // The inserted id goes through intValue before being widened to long, limiting it to int
        // range.
        long result = addItem(PropertyProviderContract.Property.CONTENT_URI, property).intValue();
        return result;
    }

    public int deleteAllProperties() {
		return deleteAllItems(PropertyProviderContract.Property.CONTENT_URI);
	}
}
