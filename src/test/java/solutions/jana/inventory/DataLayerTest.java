/*
 * Tests the inventory-sheet data layer below the screens. It covers the content provider's
 * inserts, updates and deletes with the notifications observers receive, and the list adapter
 * filled from a provider cursor and filtered by search text. It also covers the toast shown when
 * the server refuses a property switch or cannot be reached. The first test's observer records
 * each changed URI in changes, so the list's size counts notifications sent. sheet1001Items
 * supplies the three rows the list and provider tests start from.
 */
package solutions.jana.inventory;

import android.app.Dialog;
import android.content.SyncResult;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataReader;
import solutions.jana.inventory.data.dataParsers.InventorySheetItemCursorParser;
import solutions.jana.inventory.data.providers.InventorySheetItemProviderContract.InventorySheetAsset;
import solutions.jana.inventory.layoutAdapters.InventorySheetItemsListAdapter;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.sync.SyncAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DataLayerTest extends AppTestBase {

    /**
     * Its size counts notifications, e.g. 4 after the bulk insert, the single add, the quantity
     * update and the first delete.
     */
    private final List<Uri> changes = new ArrayList<>();

    /**
     * Each step is checked against the running count of notifications. The new sheet goes to
     * another table, so the items' observer hears nothing and the count stays 4.
     */
    @Test
    public void providerStoresChangesAndNotifiesOnce() throws Exception {
        // A null handler makes onChange run on the thread that notifies, so changes is filled
        // before the next assertion.
        app.getContentResolver().registerContentObserver(InventorySheetAsset.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        InventorySheetItemDataAdapter adapter = new InventorySheetItemDataAdapter(app);
        InventorySheetItemDataReader reader = new InventorySheetItemDataReader(app);

        assertEquals(3, adapter.addInventorySheetAssets(sheet1001Items()));
        // the bulk insert is one transaction and one notification
        assertEquals(List.of(InventorySheetAsset.CONTENT_URI), changes);
        long soapID = adapter.addNewInventorySheetAsset(
                new InventorySheetItem("P01", 1002L, 504, "Dish Soap 5L", null, "CLN-001", null, "Cleaning", 4, null, "PCS", false));
        assertEquals(2, changes.size());

        assertEquals(3, reader.getInventorySheetAssetsByInventorySheetID(1001L, "P01").size());
        InventorySheetItem water = reader.getInventorySheetItemByItemID(1001L, 501);
        assertEquals("Mineral Water 500ml", water.getItemName());
        assertEquals("BEV-001", water.getItemCode());
        assertTrue(water.getUseExpiryDate());
        assertNull(water.getPhysicalQuantity());

        assertEquals(1, adapter.updateItemPhysicalQty(water.get_ID(), 12.5));
        assertEquals(Double.valueOf(12.5), reader.getInventorySheetAsset(water.get_ID()).getPhysicalQuantity());
        // An update notifies the row's own URI, the base URI with the row ID appended, not the
        // base URI.
        assertEquals(Uri.withAppendedPath(InventorySheetAsset.CONTENT_URI, water.get_ID().toString()), changes.get(2));

        InventorySheet sheet = new InventorySheet();
        sheet.setInventorySheetID(1001L);
        sheet.setPropertyCode("P01");
        // deleteItems goes by the sheet's ID and property, so the soap row of sheet 1002 survives.
        adapter.deleteItems(sheet);
        assertEquals(Integer.valueOf(0), reader.getInventorySheetItemsCountByInventorySheetID(1001L, "P01"));
        assertEquals("Dish Soap 5L", reader.getInventorySheetAsset(soapID).getItemName());
        assertEquals(4, changes.size());
        // a delete that removes nothing notifies nobody
        adapter.deleteItems(sheet);
        assertEquals(4, changes.size());

        // a new sheet is a row of the sheets' table, with its status
        adapter.addNewInventorySheet("P01", "Grand Hotel", "GH", 1003L, "Kitchen", "Open", "admin", null, false);
        assertEquals("Open", new InventorySheetDataReader(app).getInventorySheetByInventorySheetID(1003L, "P01").getInventoryState());
        assertEquals(4, changes.size());
    }

    /**
     * Rows are sorted by item code, so position 0 is BEV-001 mineral water, then BEV-002 orange
     * juice and DRY-010 rice. The filter ignores case: bev keeps the two Beverages rows and DRY
     * GOODS the rice row of Dry goods. fillData reports once through the listener.
     */
    @Test
    public void listAdapterFillsFromCursorAndFilters() {
        new InventorySheetItemDataAdapter(app).addInventorySheetAssets(sheet1001Items());
        InventorySheetItemsListAdapter list = new InventorySheetItemsListAdapter(app);
        List<Object> filled = new ArrayList<>();

        list.fillData(query(), new InventorySheetItemCursorParser(), new Listener(filled));
        assertEquals(1, filled.size());
        assertEquals(3, list.getItemCount());
        assertEquals("Mineral Water 500ml", row(list, 0));

        list.filter("bev");
        assertEquals(2, list.getItemCount());
        list.filter("DRY GOODS");
        assertEquals(1, list.getItemCount());
        assertEquals("Rice 5kg", row(list, 0));
        list.filter("tea");
        assertEquals(0, list.getItemCount());

        // a refill keeps the search
        list.filter("juice");
        list.fillData(query(), new InventorySheetItemCursorParser(), new Listener(filled));
        assertEquals(1, list.getItemCount());
        assertEquals("Orange Juice 1L", row(list, 0));
        list.filter("");
        assertEquals(3, list.getItemCount());
    }

    /**
     * The server marks the session inactive after the first sync, so switching to the other
     * property is refused with the server's text and the stored current property stays. With the
     * server stopped no answer comes, which shows as a network error.
     */
    @Test
    public void serverErrorCodeTextIsShown() {
        MainActivity main = logIn();
        new SyncAdapter(app, true).onPerformSync(ApplicationSingleton.getInstance().syncAccount, new Bundle(),
                "com.skysoftware.horizonqms.qmsmobile.data.providers.jobsprovider", null, new SyncResult());
        idle();
        MainActivity home = next(main, MainActivity.class);
        synchronized (server.state()) {
            server.state().session(userData("UserKey")).active = false;
        }

        assertTrue(shadowOf(home).clickMenuItem(R.id.action_switch_property));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup radios = dialog.findViewById(R.id.radio_group);
        for (int i = 0; i < radios.getChildCount(); i++) {
            RadioButton radio = (RadioButton) radios.getChildAt(i);
            if (radio.getText().toString().equals("Beach Resort")) {
                radio.performClick();
            }
        }
        dialog.findViewById(R.id.save_dialog).performClick();
        idle();
        assertEquals("Access denied: the session is not valid, please log in again", toast());
        assertEquals("Grand Hotel", userData("CurrentPropertyName"));

        // no answer at all is a network error
        server.stop();
        // The dialog stays open after the refusal, so save can be pressed again.
        dialog.findViewById(R.id.save_dialog).performClick();
        idle();
        assertEquals("Network error", toast());
    }

    /**
     * Three rows of sheet 1001 in P01: two Beverages items with expiry dates in use and one Dry
     * goods item without.
     */
    private static ArrayList<InventorySheetItem> sheet1001Items() {
        ArrayList<InventorySheetItem> items = new ArrayList<>();
        items.add(new InventorySheetItem("P01", 1001L, 501, "Mineral Water 500ml", null, "BEV-001", null, "Beverages", 3, null, "BTL", true));
        items.add(new InventorySheetItem("P01", 1001L, 502, "Rice 5kg", null, "DRY-010", null, "Dry goods", 3, null, "BAG", false));
        items.add(new InventorySheetItem("P01", 1001L, 503, "Orange Juice 1L", null, "BEV-002", null, "Beverages", 3, null, "BTL", true));
        return items;
    }

    /**
     * Only the rows of sheet 1001, ordered by item code, as the list adapter receives them.
     */
    private Cursor query() {
        return app.getContentResolver().query(InventorySheetAsset.CONTENT_URI, InventorySheetAsset.PROJECTION_ALL,
                "InventoryID=1001", null, "ItemCode ASC");
    }

    /** The name the list's row shows at the position. */
    private String row(InventorySheetItemsListAdapter list, int position) {
        // A new holder in a throwaway parent on each call, bound to the position, so the text
        // follows the adapter's current filtered rows.
        InventorySheetItemsListAdapter.InventorySheetAssetViewHolder holder = list.createViewHolder(new FrameLayout(app), 0);
        list.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.asset_name)).getText().toString();
    }

    /**
     * Collects what fillData reports; an error fails the test at once.
     */
    private static class Listener implements IAsyncTaskCallbackListener {
        private final List<Object> filled;

        Listener(List<Object> filled) {
            this.filled = filled;
        }

        @Override
        public void onFinish(Object responseObject) {
            filled.add(responseObject);
        }

        @Override
        public void onError(Throwable ex) {
            fail(ex.toString());
        }
    }
}
