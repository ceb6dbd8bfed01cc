/*
 * Drives the barcode-capture screens as a user would, from login and the first sync through
 * category lists, item tabs and the floating action sheet. It then checks what the screens show,
 * what the local readers hold and what the server's state holds. Each test starts with capture(),
 * which downloads the property's master data, so every test sees the same starting counts for P01.
 * Barcodes arrive through the same broadcast a hardware scanner sends, and the helpers lay windows
 * out at a fixed size and run the looper so lists have rows before they are read. Between steps
 * the tests edit the server's state directly to stage conflicts, refusals and errors.
 */
package solutions.jana.inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.data.dataAdapters.CategoryDataReader;
import solutions.jana.inventory.data.dataAdapters.StockItemDataReader;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataReader;
import solutions.jana.inventory.fragments.BarcodeCollectionFragment;
import solutions.jana.inventory.fragments.CaptureBarcodeFragment;
import solutions.jana.inventory.fragments.NotScannedItemsFragment;
import solutions.jana.inventory.fragments.ScannedItemsFragment;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.stub.JanaState;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BarcodeJobsTest extends AppTestBase {

    /**
     * Item IDs and order-unit IDs as the server's data for P01 numbers them; lookups pair an item
     * with one of its units, e.g. ORANGE_JUICE with CASE.
     */
    private static final int MINERAL_WATER = 501, RICE = 502, ORANGE_JUICE = 503;
    private static final int BTL = 1, CASE = 2, BOX = 6;

    /**
     * After the first sync P01 has 3 categories, 5 stock items and 10 item-unit pairs, and P02 has
     * none. The category rows show scanned over total counts: Beverages starts at 1/2 because
     * mineral water is already fully scanned while orange juice's case has no barcode.
     */
    @Test
    public void openCaptureDownloadsMasterDataAndShowsScannedCounts() {
        FragmentLoaderActivity capture = capture();
        assertTrue(fragment(capture) instanceof CaptureBarcodeFragment);
        assertEquals("Grand Hotel", capture.getSupportActionBar().getTitle());
        assertNotNull(capture.findViewById(R.id.spinner));
        assertEquals(3, new CategoryDataReader(app).getCategoryByPropertyCode("P01").size());
        assertEquals(0, new CategoryDataReader(app).getCategoryByPropertyCode("P02").size());
        assertEquals(5, new StockItemDataReader(app).getStockItemsByPropertyCode("P01").size());
        assertEquals(10, units().getOrderUnitsCompositeKeysList("P01").size());
        assertEquals("6281000000011", units().getBarCodeByOrderUnitIDAndByItemID(MINERAL_WATER, "P01", BTL));
        RecyclerView list = list(capture);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Beverages", rowText(capture, list, 0, R.id.category_name));
        assertEquals("1/2", rowText(capture, list, 0, R.id.stock_count));
        assertEquals("0/1", rowText(capture, list, 1, R.id.direct_count));
        assertEquals("0/2", rowText(capture, list, 2, R.id.stock_count));
    }

    /**
     * Spinner position 1 of each list picks orange juice and its case, whose barcode field starts
     * empty. Capturing a barcode for the last unit without one marks the whole item fully scanned.
     * The second scan reuses mineral water's bottle barcode, so an alert names the item that owns
     * it and the case keeps the barcode captured first.
     */
    @Test
    public void scanCapturesUnitBarcodeRefusesDuplicateAndMarksItemFullyScanned() {
        FragmentLoaderActivity beverages = openCategory(capture(), 0);
        assertEquals("Beverages", beverages.getSupportActionBar().getTitle());
        select(beverages, R.id.item_spinner, 1);
        select(beverages, R.id.unit_spinner, 1);
        assertEquals("", ((TextView) beverages.findViewById(R.id.barcode)).getText().toString());

        scan("16281000000030");
        assertEquals("Updated successfully", toast());
        assertEquals("16281000000030", ((TextView) beverages.findViewById(R.id.barcode)).getText().toString());
        assertEquals("16281000000030", units().getBarCodeByOrderUnitIDAndByItemID(ORANGE_JUICE, "P01", CASE));
        assertTrue(new StockItemDataReader(app).getStockItemByItemID(ORANGE_JUICE, "P01").getFullyScanned());

        scan("6281000000011");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        String message = shadowOf((AlertDialog) alert).getMessage().toString();
        assertTrue(message, message.startsWith("This barcode is already captured for") && message.contains("Mineral Water 500ml"));
        assertEquals("16281000000030", units().getBarCodeByOrderUnitIDAndByItemID(ORANGE_JUICE, "P01", CASE));
    }

    /**
     * In Beverages only orange juice lacks a barcode on a unit, so the not-scanned tab lists just
     * that row; its units dialog shows the bottle's barcode and an empty one for the case. The
     * scanned tab holds mineral water under the stock filter and nothing under the direct filter.
     * Search counts are asserted at once, while each filter button is followed by await because it
     * reloads the list.
     */
    @Test
    public void notScannedAndScannedTabsFilterSearchAndShowUnitBarcodes() {
        FragmentLoaderActivity beverages = openCategory(capture(), 0);
        tab(beverages, 1);
        View notScanned = page(beverages, NotScannedItemsFragment.class).getView();
        RecyclerView rows = (RecyclerView) notScanned.findViewById(R.id.recyclerView);
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Orange Juice 1L", rowText(beverages, rows, 0, R.id.asset_name));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Dialog unitsDialog = ShadowDialog.getLatestDialog();
        layout(unitsDialog.getWindow().getDecorView());
        RecyclerView unitRows = (RecyclerView) unitsDialog.findViewById(R.id.recyclerView);
        assertEquals(2, unitRows.getAdapter().getItemCount());
        assertEquals("BTL", rowText(null, unitRows, 0, R.id.unit_code));
        assertEquals("6281000000035", rowText(null, unitRows, 0, R.id.barcode));
        assertEquals("CASE", rowText(null, unitRows, 1, R.id.unit_code));
        assertEquals("", rowText(null, unitRows, 1, R.id.barcode));
        unitsDialog.dismiss();

        tab(beverages, 2);
        View scanned = page(beverages, ScannedItemsFragment.class).getView();
        RecyclerView scannedRows = (RecyclerView) scanned.findViewById(R.id.recyclerView);
        await(() -> scannedRows.getAdapter().getItemCount() == 1);
        assertEquals("BEV-001", rowText(beverages, scannedRows, 0, R.id.Asset_tag_code));
        scanned.findViewById(R.id.query_direct_button).performClick();
        await(() -> scannedRows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, scanned.findViewById(R.id.empty_layout).getVisibility());
        scanned.findViewById(R.id.query_stock_button).performClick();
        await(() -> scannedRows.getAdapter().getItemCount() == 1);
        SearchView search = (SearchView) scanned.findViewById(R.id.search);
        search.setQuery("juice", false);
        assertEquals(0, scannedRows.getAdapter().getItemCount());
        search.setQuery("water", false);
        assertEquals(1, scannedRows.getAdapter().getItemCount());
        scanned.findViewById(R.id.query_All_button).performClick();
        await(() -> scannedRows.getAdapter().getItemCount() == 1);
        assertEquals("Mineral Water 500ml", rowText(beverages, scannedRows, 0, R.id.asset_name));
    }

    /**
     * A fetch without overwrite adds the new Frozen category as row 3 and item 50's unit, but does
     * not apply the case barcode the server now holds for orange juice. Overwrite replaces the
     * local data with the server's, so orange juice gains that barcode, turns fully scanned and
     * Beverages reads 2/2.
     */
    @Test
    public void fetchAddsOnlyNewDataAndOverwriteReplacesIt() {
        FragmentLoaderActivity capture = capture();
        JanaState state = server.state();
        JanaState.Category frozen = new JanaState.Category();
        frozen.property = "P01";
        frozen.id = 13;
        frozen.code = "FRZ";
        frozen.name = "Frozen";
        state.categories.add(frozen);
        state.item("P01", ORANGE_JUICE).unit(CASE).barcode = "16281000000030";
        // item 50's unit 11 is new, though item 501's unit 1 is stored
        JanaState.Unit pack = new JanaState.Unit();
        pack.id = 11;
        pack.code = "PK";
        state.units.add(pack);
        JanaState.Item ice = new JanaState.Item();
        ice.property = "P01";
        ice.id = 50;
        ice.code = "FRZ-001";
        ice.name = "Ice Cubes 2kg";
        ice.category = 13;
        ice.stockUnit = 11;
        ice.units.add(new JanaState.ItemUnit());
        ice.units.get(0).unit = 11;
        ice.units.get(0).barcode = "6281000000509";
        state.items.add(ice);

        fetch(capture, false);
        RecyclerView list = list(capture);
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("Frozen", rowText(capture, list, 3, R.id.category_name));
        assertNull(units().getBarCodeByOrderUnitIDAndByItemID(ORANGE_JUICE, "P01", CASE));
        assertEquals("6281000000509", units().getBarCodeByOrderUnitIDAndByItemID(50, "P01", 11));

        fetch(capture, true);
        assertEquals("Data overwritten successfully", toast());
        assertEquals("16281000000030", units().getBarCodeByOrderUnitIDAndByItemID(ORANGE_JUICE, "P01", CASE));
        assertTrue(new StockItemDataReader(app).getStockItemByItemID(ORANGE_JUICE, "P01").getFullyScanned());
        assertEquals("2/2", rowText(capture, list, 0, R.id.stock_count));
    }

    /**
     * Two captures are made: 777 on the unit at spinner position 0 of the default item, and the
     * orange juice case. While the capture right is off the upload is refused and both stay
     * pending. Once the right is restored the server already gives 777 to the rice box, so one
     * capture is skipped: the toast counts it, mineral water's bottle keeps its original barcode
     * on both sides, the device takes the rice box's 777, and nothing stays pending.
     */
    @Test
    public void uploadStoresCapturedBarcodesAndCountsSkippedItems() {
        FragmentLoaderActivity capture = capture();
        FragmentLoaderActivity beverages = openCategory(capture, 0);
        select(beverages, R.id.unit_spinner, 0);
        scan("777");
        select(beverages, R.id.item_spinner, 1);
        select(beverages, R.id.unit_spinner, 1);
        scan("16281000000030");
        // meanwhile another device gave 777 to the rice box on the server
        server.state().item("P01", RICE).unit(BOX).barcode = "777";
        // a refused upload keeps the captured barcodes for the next one
        server.state().access(server.state().userByLogin(USER), "P01").captureBarcodes = false;
        action(capture, R.string.upload);
        assertEquals(2, units().getUpdatedItems("P01").size());
        server.state().access(server.state().userByLogin(USER), "P01").captureBarcodes = true;

        action(capture, R.string.upload);
        assertEquals("Updated successfully\n(1 items skipped)", toast());
        assertEquals("16281000000030", server.state().item("P01", ORANGE_JUICE).unit(CASE).barcode);
        assertEquals("6281000000011", server.state().item("P01", MINERAL_WATER).unit(BTL).barcode);
        assertEquals("6281000000011", units().getBarCodeByOrderUnitIDAndByItemID(MINERAL_WATER, "P01", BTL));
        assertEquals("777", units().getBarCodeByOrderUnitIDAndByItemID(RICE, "P01", BOX));
        assertEquals(0, units().getUpdatedItems("P01").size());
    }

    /**
     * Reset, once confirmed, undoes what was captured on the device: the orange juice case loses
     * its barcode and its fully-scanned mark, mineral water keeps the mark it had from the
     * download, and Beverages returns to 1/2.
     */
    @Test
    public void resetUndoesCapturedBarcodesAndFullyScannedMarks() {
        FragmentLoaderActivity capture = capture();
        FragmentLoaderActivity beverages = openCategory(capture, 0);
        select(beverages, R.id.item_spinner, 1);
        select(beverages, R.id.unit_spinner, 1);
        scan("16281000000030");
        assertTrue(new StockItemDataReader(app).getStockItemByItemID(ORANGE_JUICE, "P01").getFullyScanned());

        action(capture, R.string.reset);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Reset data", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Reset completed successfully", toast());
        assertNull(units().getBarCodeByOrderUnitIDAndByItemID(ORANGE_JUICE, "P01", CASE));
        assertFalse(new StockItemDataReader(app).getStockItemByItemID(ORANGE_JUICE, "P01").getFullyScanned());
        assertTrue(new StockItemDataReader(app).getStockItemByItemID(MINERAL_WATER, "P01").getFullyScanned());
        assertEquals(0, units().getUpdatedItems("P01").size());
        assertEquals("1/2", rowText(capture, list(capture), 0, R.id.stock_count));
    }

    /**
     * Overwriting from a server that has no categories or items for P01 is refused for both parts,
     * and the stored 3 categories, 5 items and 10 unit pairs stay. A blocked user and a missing
     * capture right each produce the server's message as a toast.
     */
    @Test
    public void overwriteRefusesEmptyServerDataAndServerErrorsAreShown() {
        FragmentLoaderActivity capture = capture();
        server.state().items.removeIf(item -> item.property.equals("P01"));
        server.state().categories.removeIf(category -> category.property.equals("P01"));
        fetch(capture, true);
        assertTrue(alertShown("Overwrite categories Failed"));
        assertTrue(alertShown("Overwriting the stock items failed"));
        assertEquals(3, new CategoryDataReader(app).getCategoryByPropertyCode("P01").size());
        assertEquals(5, new StockItemDataReader(app).getStockItemsByPropertyCode("P01").size());
        assertEquals(10, units().getOrderUnitsCompositeKeysList("P01").size());

        server.state().userByLogin(USER).blocked = true;
        fetch(capture, true);
        assertTrue(ShadowToast.showedToast("The user is blocked"));
        assertEquals(3, new CategoryDataReader(app).getCategoryByPropertyCode("P01").size());

        server.state().userByLogin(USER).blocked = false;
        server.state().access(server.state().userByLogin(USER), "P01").captureBarcodes = false;
        action(capture, R.string.upload);
        assertTrue(ShadowToast.showedToast("Access denied: no right to capture barcodes on property P01"));
    }

    // ---- the user's and the device's parts

    private FragmentLoaderActivity capture() {
        // Logs in, runs one sync to download the master data, then opens the capture tile and
        // waits until the category list has rows.
        MainActivity main = logIn();
        // onPerformSync is called directly on the test thread, so the download has finished before
        // idle() and the dashboard.
        new SyncAdapter(app, true).onPerformSync(ApplicationSingleton.getInstance().syncAccount, new Bundle(),
                "solutions.jana.inventory", null, new SyncResult());
        idle();
        MainActivity dashboard = next(main, MainActivity.class);
        click(dashboard, R.id.capture_barcodes);
        FragmentLoaderActivity capture = next(dashboard, FragmentLoaderActivity.class);
        // await rather than idle, because the list fills from a loader on a background thread.
        await(() -> list(capture).getAdapter().getItemCount() > 0);
        return capture;
    }

    /**
     * Lays the window out so the list creates view holders, taps the row, and takes the activity
     * the tap started; the second layout and idle give the collection screen's spinners and lists
     * their rows.
     */
    private FragmentLoaderActivity openCategory(FragmentLoaderActivity capture, int position) {
        RecyclerView list = list(capture);
        layout(capture.getWindow().getDecorView());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        FragmentLoaderActivity collection = next(capture, FragmentLoaderActivity.class);
        assertTrue(fragment(collection) instanceof BarcodeCollectionFragment);
        layout(collection.getWindow().getDecorView());
        idle();
        return collection;
    }

    /**
     * The code travels in the data extra; idle lets the open screen's receiver handle it before
     * the caller checks results.
     */
    private void scan(String code) {
        app.sendBroadcast(new Intent("com.honeywell.sample.action.BARCODE_DATA").putExtra("data", code).putExtra("version", 1));
        idle();
    }

    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Layout and idle after setSelection let the changed selection be handled before the next
        // step reads the barcode field or scans.
        layout(activity.getWindow().getDecorView());
        idle();
    }

    private static void tab(FragmentLoaderActivity collection, int position) {
        ((android.support.design.widget.TabLayout) collection.findViewById(R.id.tab_layout)).getTabAt(position).select();
        // The first idle lets the page switch; the layout and the second idle give the new page's
        // list a size and rows.
        idle();
        layout(collection.getWindow().getDecorView());
        idle();
    }

    /**
     * Pages sit in the child fragment managers of the activity's fragments, so both levels are
     * searched; the first page of the wanted class is returned, and finding none fails the test.
     */
    private static Fragment page(FragmentLoaderActivity collection, Class<? extends Fragment> type) {
        for (Fragment f : collection.getSupportFragmentManager().getFragments())
            for (Fragment page : f.getChildFragmentManager().getFragments())
                if (type.isInstance(page)) return page;
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Bottom sheet of the capture screen's FAB, then the named action. */
    private static void action(FragmentLoaderActivity capture, int label) {
        click(capture, R.id.actionbar_fab);
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_items_container);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            TextView text = (TextView) item.findViewById(R.id.bottom_sheet_item_text);
            // Rows are matched by their shown text against the string resource, so the label must
            // equal it exactly; rows without a text view are skipped. The click goes to the row's
            // bottom_sheet_item view rather than the row itself.
            if (text != null && text.getText().toString().equals(capture.getString(label))) {
                item.findViewById(R.id.bottom_sheet_item).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no action " + capture.getString(label));
    }

    /**
     * Opens the fetch action, checks the dialog's title, sets the overwrite check box to the
     * wanted state and confirms.
     */
    private static void fetch(FragmentLoaderActivity capture, boolean overwrite) {
        action(capture, R.string.fetch);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Fetch data", shadowOf(dialog).getTitle().toString());
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(overwrite);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- reading what the user sees

    private static boolean alertShown(String message) {
        // Searches every dialog shown so far, not only the latest, because one overwrite can show
        // two failure alerts; the message must match exactly, and alerts without a message are
        // skipped.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null
                    && message.equals(shadowOf((AlertDialog) d).getMessage().toString())) return true;
        return false;
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static String rowText(Activity activity, RecyclerView list, int position, int id) {
        // With a null activity, as for a list inside a dialog, the list's root view is laid out
        // instead of an activity window; a position with no view holder after layout fails the
        // test.
        layout(activity != null ? activity.getWindow().getDecorView() : list.getRootView());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, row);
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static void layout(View root) {
        // A fixed 480 by 1600 window: without a measure and layout pass the RecyclerView creates
        // no view holders and findViewHolderForAdapterPosition returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /** Lets the loaders' background threads finish and the looper run until the screen shows the result. */
    private static void await(BooleanSupplier shown) {
        // Up to 200 rounds of idle plus a 10 ms sleep, at least 2 s of sleeping in all; running
        // out does not fail here, so the caller's next assertion reports the wrong count. One more
        // idle follows once the condition holds.
        for (int i = 0; i < 200 && !shown.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    private StockItemOrderUnitDataReader units() {
        // A new reader on each call; the tests keep no reader between steps.
        return new StockItemOrderUnitDataReader(app);
    }
}
