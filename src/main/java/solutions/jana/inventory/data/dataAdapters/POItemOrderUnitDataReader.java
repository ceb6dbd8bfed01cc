/*
 * Queries POItemOrderUnit rows from their content provider by property code, barcode, a unit and
 * purchase order and item combination, or item, and lists unit ids for a property. Methods taking
 * a key return null without querying when that key is null. Methods with a try block close their
 * cursor in finally; the first two close it after reading.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.POItemOrderUnitProviderContract;
import solutions.jana.inventory.models.POItemOrderUnit;

/**
 * Loads POItemOrderUnit data from its ContentProvider into ArrayLists.
 */
public class POItemOrderUnitDataReader extends DataReader {

    public POItemOrderUnitDataReader(Context context) {
        super(context);
    }

    /**
     * Returns every row unfiltered, calling read repeatedly until it returns null, so each read
     * call must take the next row and signal the end with null.
     */
    public ArrayList<POItemOrderUnit> getArrayList(){
        ArrayList<POItemOrderUnit> pois = new ArrayList<>();

        POItemOrderUnit poItemOrderUnit;

        Uri uri = Uri.withAppendedPath(POItemOrderUnitProviderContract.POItemOrderUnit.CONTENT_URI, "");
        Cursor cursor = resolver.query(uri,
                POItemOrderUnitProviderContract.POItemOrderUnit.PROJECTION_ALL, null, null, null);

        poItemOrderUnit = POItemOrderUnit.read(cursor);
        while(poItemOrderUnit!=null){
            pois.add(poItemOrderUnit);
            poItemOrderUnit=POItemOrderUnit.read(cursor);
        }
        if(cursor!=null)
            cursor.close();
        return pois;
    }

    /**
     * Has no null check; a null property code is bound as the text "null".
     */
    public ArrayList<POItemOrderUnit> getArrayListByPropertyCode(String propertyCode){

        String where = "PropertyCode=?";
        String[] whereArgs = new String[]{String.valueOf(propertyCode)};

        Uri uri = Uri.withAppendedPath(POItemOrderUnitProviderContract.POItemOrderUnit.CONTENT_URI, "");
        Cursor cursor = resolver.query(uri,
                POItemOrderUnitProviderContract.POItemOrderUnit.PROJECTION_ALL, where, whereArgs, null);
        ArrayList<POItemOrderUnit> pois = POItemOrderUnit.readAll(cursor);
        if(cursor!=null)
            cursor.close();
        return pois;
    }

    /**
     * Finds the unit whose CapturedBarCode and property code match, or null for a null barcode.
     */
    public POItemOrderUnit getPOItemOrderUnitByBarcode(String barcode,String propertyCode){
        if(barcode==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "CapturedBarCode=?"+" and "+
                    "PropertyCode=?";
            // Argument order follows the placeholders: barcode first, then property code.
            String[] whereArgs = new String[]{barcode, String.valueOf(propertyCode)};
            Uri uri = Uri.withAppendedPath(POItemOrderUnitProviderContract.POItemOrderUnit.CONTENT_URI, "");
            cursor = resolver.query(uri, POItemOrderUnitProviderContract.POItemOrderUnit.PROJECTION_ALL, where, whereArgs, null);
            return POItemOrderUnit.read(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Looks up one conversion row by UnitID, property code, POID and ItemID; only UnitID is
     * null-checked, so other null ids are written as the word null.
     */
    public POItemOrderUnit getPOItemOrderUnitConversionByUnitID(String PropertyCode,Integer UnitID,Integer POID,Integer ItemID){
        if(UnitID==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "UnitID=" + UnitID + " and " +
                    "PropertyCode=?"+" and "+
                    "POID=" + POID+" and "+
                    "ItemID=" + ItemID;
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(POItemOrderUnitProviderContract.POItemOrderUnit.CONTENT_URI, "");
            cursor = resolver.query(uri, POItemOrderUnitProviderContract.POItemOrderUnit.PROJECTION_ALL, where, whereArgs, null);
            return POItemOrderUnit.read(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Lists every unit row for an item in one property, or returns null for a null ItemID.
     */
    public ArrayList<POItemOrderUnit> getPOItemOrderUnitsByItemID(String PropertyCode,Integer ItemID){
        if(ItemID==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "PropertyCode=?" + " and " +
                         "ItemID=" + ItemID;
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};

            Uri uri = Uri.withAppendedPath(POItemOrderUnitProviderContract.POItemOrderUnit.CONTENT_URI, "");
            cursor = resolver.query(uri, POItemOrderUnitProviderContract.POItemOrderUnit.PROJECTION_ALL, where, whereArgs, null);
            return POItemOrderUnit.readAll(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }


    /**
     * Requests only the UnitID column, so readAllIDs reads ids for every row with this property
     * code.
     */
    public ArrayList<Integer> getPOItemUnitsIDsList(String PropertyCode){
        Cursor cursor=null;
        try {
            String[] projection=new String[]{"UnitID"};

            String where = "PropertyCode=?";
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};

            Uri uri = Uri.withAppendedPath(POItemOrderUnitProviderContract.POItemOrderUnit.CONTENT_URI, "");
            cursor = resolver.query(uri, projection, where, whereArgs, null);
            return POItemOrderUnit.readAllIDs(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }
}
