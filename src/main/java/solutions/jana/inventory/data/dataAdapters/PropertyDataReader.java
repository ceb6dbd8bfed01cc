/*
 * Reads Property rows from their content provider: all rows into a list, one row by property code,
 * or a CursorLoader filtered by a PropertyDataSelector and sorted by property code. Lookups bind
 * the property code as a "?" argument.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.PropertyProviderContract;
import solutions.jana.inventory.models.Property;

/**
 * Loads Property data from its ContentProvider into ArrayLists or through a CursorLoader.
 */
public class PropertyDataReader extends DataReader {

    public PropertyDataReader(Context context) {
        super(context);
    }

    /**
     * Returns every property by calling read until it yields null, so each call must take the next
     * row and return null at the end.
     */
    public ArrayList<Property> getArrayList(){
        ArrayList<Property> properties = new ArrayList<>();

        Property property;

        Uri uri = Uri.withAppendedPath(PropertyProviderContract.Property.CONTENT_URI, "");
        Cursor cursor = resolver.query(uri,
                PropertyProviderContract.Property.PROJECTION_ALL, null, null, null);

        property = Property.read(cursor);
        while(property!=null){
            properties.add(property);
            property=Property.read(cursor);
        }
        if(cursor!=null)
            cursor.close();
        return properties;
    }

    /**
     * Returns null without querying for a null code, otherwise the model read from the first
     * matching row, closing the cursor in finally.
     */
    public Property getPropertyByPropertyCode(String propertyCode){

        if(propertyCode==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "PropertyCode=?";
            String[] whereArgs = new String[]{propertyCode};
            Uri uri = Uri.withAppendedPath(PropertyProviderContract.Property.CONTENT_URI, "");
            cursor = resolver.query(uri, PropertyProviderContract.Property.PROJECTION_ALL, where, whereArgs, null);
            return Property.read(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * A null selector yields an empty selection string rather than null.
     */
    private String getPropertiesSelection(PropertyDataSelector dataSelector){

        return dataSelector!=null?dataSelector.getSelection():"";
    }

    /**
     * Passes no selection arguments, so the selection text must carry its own values; rows come
     * back in PropertyCode ascending order.
     */
    private CursorLoader getPropertiesLoader(String selection){
        return new CursorLoader(
                context,
                PropertyProviderContract.Property.CONTENT_URI,
                PropertyProviderContract.Property.PROJECTION_ALL,selection,
                null,
                "PropertyCode ASC");
    }

    public CursorLoader getPropertiesLoader(PropertyDataSelector dataSelector){
        return getPropertiesLoader(getPropertiesSelection(dataSelector));
    }
}
