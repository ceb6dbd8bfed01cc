/*
 * Writes order unit rows through the order unit content provider. It uses the base class helpers
 * for single, bulk, delete-all and batch operations, with a limit of 250. Before storing a
 * captured barcode, it checks through the static reader that no row of the property already holds
 * it. Each construction replaces that static reader for all instances.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.data.providers.StockItemOrderUnitProviderContract;
import solutions.jana.inventory.models.StockItemOrderUnit;

public class StockItemOrderUnitDataAdapter extends DataAdapter {

    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;
    private static final String TAG = "StockItemOrderUnit";
    public static StockItemOrderUnitDataReader reader;
    int result = 0;
    private Context mContext;

    public StockItemOrderUnitDataAdapter(Context context) {
        super(context);
        mContext = context;
        reader = new StockItemOrderUnitDataReader(context);
    }

    public int addStockItemOrderUnits(ArrayList<StockItemOrderUnit> StockItemOrderUnits) {
        return addBulkItems(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, StockItemOrderUnits, MAX_NUMBER_OF_BULK_ITEMS);
    }

    /**
     * Looks up each unit's stored row by UnitID and PropertyCode and deletes by that row's _ID.
     * Units with no match are skipped.
     */
    public void deleteStockItemOrderUnits(ArrayList<StockItemOrderUnit> StockItemOrderUnits) {

        StockItemOrderUnitDataReader reader = new StockItemOrderUnitDataReader(mContext);
        StockItemOrderUnit StockItemOrderUnit;
        for (StockItemOrderUnit Item : StockItemOrderUnits) {
            StockItemOrderUnit = reader.getStockItemOrderUnitByUnitID(Item.getUnitID(), Item.getPropertyCode());
            if (StockItemOrderUnit != null)
                deleteItem(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, StockItemOrderUnit.get_ID());
        }
    }

    public long addNewStockItemOrderUnit(StockItemOrderUnit StockItemOrderUnit) {
        return addItem(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, StockItemOrderUnit);
    }

    public int deleteAllStockItemOrderUnits() {
        return deleteAllItems(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI);
    }

    /**
     * Returns -1, with nothing written, when the barcode count for the property is 1 or more.
     * Otherwise it sets the barcode on the item, writes all its values to the row addressed by its
     * _ID, and returns the updated row count.
     */
    public int updateStockItemBarCodeByUnit(StockItemOrderUnit item, String capturedBarcode, String PropertyCode) throws ParseException {
        if (reader.getItemCountByBarcode(PropertyCode, capturedBarcode) >= 1) {
            return -1;
        } else {
            item.setCapturedBarCode(capturedBarcode);
            ContentValues values = item.getContentValues();
            Uri updateUri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, item.get_ID().toString());
            return resolver.update(updateUri, values, null, null);
        }
    }

    /**
     * Unlike updateStockItemBarCodeByUnit, it skips the duplicate check and discards the update
     * count. The propertyCode argument is not read.
     */
    public void ResetItemBarCode(String propertyCode, StockItemOrderUnit item, String capturedBarCode) throws ParseException {
        item.setCapturedBarCode(capturedBarCode);
        ContentValues values = item.getContentValues();
        Uri updateUri = Uri.withAppendedPath(StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI, item.get_ID().toString());
        resolver.update(updateUri, values, null, null);
    }

    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> operations) {
        // Same batching as the stock item adapter, but against the order unit provider's
        // authority.
        return commitOperations("solutions.jana.inventory.data.providers" + ".stockItemOrderUnitProvider", operations, MAX_NUMBER_OF_BULK_ITEMS);
    }
}
