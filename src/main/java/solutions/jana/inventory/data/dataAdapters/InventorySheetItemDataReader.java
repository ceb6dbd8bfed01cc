/*
 * Reads inventory sheet item rows from the content provider and turns them into InventorySheetItem
 * models or counts. Each lookup builds a raw SQL selection string, doubling single quotes in text
 * values, and queries CONTENT_URI with the full projection. It either maps the cursor through
 * InventorySheetItem.read or readAll, or takes its row count. Every method that opens a cursor
 * closes it in a finally block after the model is built, so callers never get an open cursor. The
 * exception is the private getInventorySheetAssets, and the loaders hand cursor management to
 * CursorLoader.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InventorySheetItemProviderContract;
import solutions.jana.inventory.models.InventorySheetItem;

public class InventorySheetItemDataReader extends DataReader {

    public InventorySheetItemDataReader(Context context) {
        super(context);
    }

    public InventorySheetItem getInventorySheetAsset(long itemID) {
        Cursor cursor = null;
        try {
            // The item's row ID is appended as a path segment, so the provider addresses a single
            // row rather than taking a selection.
            Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, String.valueOf(itemID));
            cursor = resolver.query(uri, InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, null, null, null);
            InventorySheetItem inventorySheetAsset = InventorySheetItem.read(cursor);
            return inventorySheetAsset;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public InventorySheetItem getInventorySheetAssetByAssetID(Long assetID) {
        Cursor cursor = null;
        // A null assetID returns null before any query is made.
        if (assetID == null)
            return null;

        try {
            // Uses the separate by-asset-ID URI, so the appended value is the asset ID, not the
            // row _ID.
            Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI_BY_ASSET_ID, assetID.toString());
            cursor = resolver.query(uri, InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, null, null, null);
            InventorySheetItem asset = InventorySheetItem.read(cursor);
            return asset;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the open cursor to the caller, who must close it.
     */
    private Cursor getInventorySheetAssets(String Selection) {
        return resolver.query(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null, "ItemCode ASC");
    }

    public InventorySheetItem getInventorySheetAssetbyBarCode(Long inventorySheetID, String barCode) {

        Cursor cursor = null;
        try {
            // For sheet 5 and barcode 12'3 the selection is "InventoryID=5 and BarCode='12''3'".
            String Selection = "InventoryID=" + inventorySheetID
                    + " and BarCode=" + "'" + String.valueOf(barCode).replace("'", "''") + "'";

            cursor = resolver.query(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                    InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null, null);

            InventorySheetItem item = InventorySheetItem.read(cursor);
            return item;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    public InventorySheetItem getInventorySheetItemByItemID(Long inventorySheetID, Integer ItemID) {

        Cursor cursor = null;
        try {
            // ItemID is concatenated unquoted, so it is compared as a number.
            String Selection = "InventoryID=" + inventorySheetID
                    + " and ItemID=" + ItemID;

            cursor = resolver.query(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                    InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null, null);

            InventorySheetItem item = InventorySheetItem.read(cursor);
            return item;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    public Integer getCountedItems(Long inventorySheetID, String propertyCode) {

        Cursor cursor = null;
        try {
            // Counts rows that have any physical quantity stored. The count comes from the cursor
            // size, so the full projection is loaded only to be counted.
            String Selection = "InventoryID=" + inventorySheetID
                    + " and PropertyCode=" + "'" + String.valueOf(propertyCode).replace("'", "''") + "'"
                    + " and PhysicalQuantity IS NOT null";


            cursor = resolver.query(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                    InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null, null);

            int c = cursor.getCount();
            return c;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public Integer getUncountedItems(Long inventorySheetID, String propertyCode) {

        Cursor cursor = null;
        try {
            // Complement of getCountedItems. For the same sheet and property, the two counts
            // together give the total from getInventorySheetItemsCountByInventorySheetID.
            String Selection = "InventoryID=" + inventorySheetID
                    + " and PropertyCode=" + "'" + String.valueOf(propertyCode).replace("'", "''") + "'"
                    + " and PhysicalQuantity IS null";

            cursor = resolver.query(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                    InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null, null);

            int c = cursor.getCount();
            return c;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public InventorySheetItem getInventorySheetAssetbyItemCode(String propertyCode,
                                                               Long inventorySheetID, String itemCode) {
        Cursor cursor = null;
        try {
            // Here the sheet ID is wrapped in quotes, so sheet 5 with property P1 and item A1
            // gives "PropertyCode='P1' and InventoryID='5' and ItemCode='A1'".
            String Selection = "PropertyCode=" + "'" + String.valueOf(propertyCode).replace("'", "''") + "'"
                    + " and InventoryID=" + "'" + inventorySheetID + "'"
                    + " and ItemCode=" + "'" + String.valueOf(itemCode).replace("'", "''") + "'";

            cursor = resolver.query(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                    InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null, null);

            InventorySheetItem item = InventorySheetItem.read(cursor);
            return item;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    public ArrayList<InventorySheetItem> getInventorySheetAssetsByInventorySheetID(Long inventorySheetID, String propertyCode) {
        Cursor cursor = null;
        try {
            String Selection = "InventoryID=" + inventorySheetID
                    + " and PropertyCode=" + "'" + String.valueOf(propertyCode).replace("'", "''") + "'";

            cursor = resolver.query(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                    InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null, null);

            // readAll builds the list before the finally block closes the cursor.
            return InventorySheetItem.readAll(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public Integer getInventorySheetItemsCountByInventorySheetID(Long inventorySheetID, String propertyCode) {

        Cursor cursor = null;
        try {
            String Selection = "InventoryID=" + inventorySheetID
                    + " and PropertyCode=" + "'" + String.valueOf(propertyCode).replace("'", "''") + "'";

            cursor = resolver.query(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                    InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null, null);

            // Counts all items of the sheet and property regardless of counting state.
            int count = cursor.getCount();
            return count;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    private String getInventorySheetAssetsSelection(InventorySheetItemDataSelector selector) {
        // A null selector yields the empty selection string.
        return ((selector != null) ? selector.getSelection() : "");
    }

    // InventorySheetAssets loader that accepts a selection argument
    private CursorLoader getInventorySheetAssetsLoader(String Selection) {
        // Same query as the adapter's loader: full projection, raw selection, ItemCode ascending.
        return new CursorLoader(context, InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI,
                InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, Selection, null,
                "ItemCode ASC");
    }

    // InventorySheetAssets loader
    public CursorLoader getInventorySheetAssetsLoader(InventorySheetItemDataSelector selector) {
        // The selection text comes entirely from the selector's current settings at call time;
        // later changes to the selector do not affect this loader.
        String Selection = getInventorySheetAssetsSelection(selector);
        return getInventorySheetAssetsLoader(Selection);
    }

// InventorySheetAssetss list
public ArrayList<InventorySheetItem> getInventorySheetAssetsList() {
    Cursor cursor = null;
    try {
        Uri uri = Uri.withAppendedPath(InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI, "");
        // No selection is passed, so every item row of every sheet is returned.
        cursor = resolver.query(uri, InventorySheetItemProviderContract.InventorySheetAsset.PROJECTION_ALL, null, null, null);
        ArrayList<InventorySheetItem> inventorySheetAssets = InventorySheetItem.readAll(cursor);
        return inventorySheetAssets;
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
}
}
