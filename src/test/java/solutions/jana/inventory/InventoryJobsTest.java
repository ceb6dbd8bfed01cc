/*
 * Drives the inventory-count screens under Robolectric, from login to uploading a counted sheet,
 * and checks each step three ways: what the screens show, what the local database holds for
 * property "P01", and what the fake `server` records. Each test logs in through the inherited
 * `logIn`, runs a first sync, and opens the sheet list with `inventoryHome`. It then acts only
 * through views: clicks, typed text, swipes, date pickers and scanner broadcasts. Every action
 * ends in `settle`, which idles the main looper and waits until the support library's loader pool
 * is empty. Lists reload on that pool, so an assertion made earlier would read stale rows. The
 * helpers fall into three groups: the screen helpers act, the "what the user sees" helpers read
 * laid-out lists, and the "what is stored" helpers read the data readers directly.
 */
package solutions.jana.inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SyncResult;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.activities.StartupActivity;
import solutions.jana.inventory.data.dataAdapters.InventoryItemBatchDataReader;
import solutions.jana.inventory.data.dataAdapters.InventoryItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataReader;
import solutions.jana.inventory.fragments.ItemsFragment;
import solutions.jana.inventory.fragments.ScanFragment;
import solutions.jana.inventory.fragments.SummaryFragment;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.models.InventoryItemBatch;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.sync.SyncAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InventoryJobsTest extends AppTestBase {

    @Before
    public void freshProcess() {
        // the tabs' scanner flags are process-wide statics; each test is a fresh app start
        ScanFragment.flag = false;
        ItemsFragment.flag = false;
    }

    /**
     * The list starts as 1001, 1002, 1004, 2001. The server then gives 1003 to user 7 and moves
     * 1002 to user 8. A fetch without removal only adds 1003, so 1002 stays. A fetch with the
     * checkbox ticked also drops 1002, from both the list and the database, which leaves 4 stored
     * sheets.
     */
    @Test
    public void fetchSheets() {
        FragmentLoaderActivity home = inventoryHome();
        assertEquals("[1001, 1002, 1004, 2001]", shownSheets(home).toString());
        server.state().sheet("P01", 1003).assignedTo = 7;
        server.state().sheet("P01", 1002).assignedTo = 8;

        fetch(home, false);
        assertEquals("[1001, 1002, 1003, 1004, 2001]", shownSheets(home).toString());

        fetch(home, true);
        assertEquals("[1001, 1003, 1004, 2001]", shownSheets(home).toString());
        assertNull(new InventorySheetDataReader(app).getInventorySheetByInventorySheetID(1002L, "P01"));
        assertEquals(4, new InventorySheetDataReader(app).getArrayList().size());
    }

    /**
     * Downloading sheet 1001 brings 4 items and 8 order units. The row's download button then
     * gives way to the reset button, and the sheet's downloaded flag becomes 1.
     */
    @Test
    public void downloadSheetItems() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        View row = sheetRow(home, 1001);
        assertEquals("4", text(row, R.id.total_expected_items_count));
        assertEquals("0", text(row, R.id.counted_item_count));
        assertEquals(View.GONE, row.findViewById(R.id.download_container).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.reset_container).getVisibility());
        assertEquals(4, items(1001).size());
        assertEquals(8, units(1001).size());
        assertEquals(Integer.valueOf(1), new InventorySheetDataReader(app).getInventorySheetByInventorySheetID(1001L, "P01").getDownloaded());
    }

    /**
     * Water is counted 10 with one batch and rice is counted 7; the server then sets rice to 40.
     * Confirming the reset from the server clears water's count to null, takes 40 for rice and
     * removes the batches. The order units stay, so the row shows 1 counted item.
     */
    @Test
    public void overwriteSheetItemsFromServer() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        FragmentLoaderActivity sheet = openSheet(home, 1001);
        countInList(sheet, "Mineral Water 500ml", "10");
        addBatch(batchDialog(sheet, "Mineral Water 500ml"), 30, "10");
        countInList(sheet, "Rice 5kg", "7");
        server.state().sheet("P01", 1001).item(502).qty = 40.0;

        sheetRow(home, 1001).findViewById(R.id.reset_items).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.locally_physicalQty_will_be_cleared), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertNull(quantity(1001, 501));
        assertEquals(Double.valueOf(40), quantity(1001, 502));
        assertEquals(0, batches(1001).size());
        assertEquals(8, units(1001).size());
        assertEquals("1", text(sheetRow(home, 1001), R.id.counted_item_count));
    }

    /**
     * The left swipe reveals the row's right-hand button labelled "delete". Clicking it removes
     * the sheet from the list along with its stored items and units.
     */
    @Test
    public void deleteSheetFromDevice() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        View row = sheetRow(home, 1001);
        swipeLeft(home, row);
        TextView delete = row.findViewById(R.id.right_button);
        assertEquals(app.getString(R.string.delete), delete.getText().toString());
        delete.performClick();
        settle();

        assertEquals("[1002, 1004, 2001]", shownSheets(home).toString());
        assertNull(new InventorySheetDataReader(app).getInventorySheetByInventorySheetID(1001L, "P01"));
        assertEquals(0, items(1001).size());
        assertEquals(0, units(1001).size());
    }

    /**
     * The case code opens the count dialog already filled with 24, and saving stores 24 for item
     * 501. An unknown code raises the alert4 message and counts nothing, so the counted total
     * stays at 1.
     */
    @Test
    public void countByScanning() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        openSheet(home, 1001);
        scan("16281000000018"); // a case of 24 bottles
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mineral Water 500ml\nBTL", text(dialog.findViewById(R.id.item_name)));
        assertEquals("24", text(dialog.findViewById(R.id.physical_qty)));
        dialog.findViewById(R.id.save).performClick();
        settle();
        assertEquals(app.getString(R.string.updated_successfully), toast());
        assertEquals(Double.valueOf(24), quantity(1001, 501));

        scan("9999999999999");
        assertEquals(app.getString(R.string.alert4), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, countedItems(1001));
    }

    /**
     * A decimal count of 7.5 is stored and shown as typed. The search query "sugar" leaves only
     * the row named "Sugar".
     */
    @Test
    public void enterCountInItemListAndSearch() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        FragmentLoaderActivity sheet = openSheet(home, 1001);
        countInList(sheet, "Rice 5kg", "7.5");
        assertEquals(Double.valueOf(7.5), quantity(1001, 502));
        assertEquals("7.5", text(itemRow(sheet, "Rice 5kg"), R.id.quantity));

        ((SearchView) page(sheet, ItemsFragment.class).getView().findViewById(R.id.search)).setQuery("sugar", false);
        settle();
        assertEquals("[Sugar]", shownItems(sheet).toString());
    }

    /**
     * After counting 30, the batch dialog proposes "30.0"; adding a 20 batch lowers the proposal
     * to "10.0". The batch is stored with an MM/dd/yyyy date but listed as dd/MM/yyyy. A second
     * batch on the same day is refused as a duplicate. 15 is refused because only 10 remain, so
     * one batch is left.
     */
    @Test
    public void recordExpiryBatches() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        FragmentLoaderActivity sheet = openSheet(home, 1001);
        countInList(sheet, "Mineral Water 500ml", "30");
        Dialog dialog = batchDialog(sheet, "Mineral Water 500ml");
        assertEquals("30.0", text(dialog.findViewById(R.id.batch_qty)));

        addBatch(dialog, 30, "20");
        assertEquals("10.0", text(dialog.findViewById(R.id.batch_qty)));
        assertEquals(1, batches(1001).size());
        assertEquals(date(30, "MM/dd/yyyy"), batches(1001).get(0).getExpiryDate());
        assertEquals(Double.valueOf(20), batches(1001).get(0).getPhysicalQuantity());
        View shown = list(dialog.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals(date(30, "dd/MM/yyyy"), text(shown, R.id.expiry_date));

        addBatch(dialog, 30, "5");
        assertEquals(app.getString(R.string.duplicate_date), toast());
        addBatch(dialog, 60, "15");
        assertEquals(app.getString(R.string.invalid_quantity_value), toast());
        assertEquals(1, batches(1001).size());
    }

    /**
     * With rice and sugar counted, the summary tab shows all 4 items of the sheet as expected and
     * 2 as counted.
     */
    @Test
    public void summaryShowsTotalAndCountedItems() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        FragmentLoaderActivity sheet = openSheet(home, 1001);
        countInList(sheet, "Rice 5kg", "7");
        countInList(sheet, "Sugar", "3");
        tab(sheet, 2);
        View summary = page(sheet, SummaryFragment.class).getView();
        assertEquals("4", text(summary, R.id.total_expected_assets_value));
        assertEquals("2", text(summary, R.id.counted_item_value));
    }

    /**
     * The first upload sends rice's 7.5 to the server. Water is then counted without expiry
     * batches. The next upload is refused with the expiry error, the server keeps water's quantity
     * null, and water's batch icon is tinted with the fail colour.
     */
    @Test
    public void uploadCounts() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        FragmentLoaderActivity sheet = openSheet(home, 1001);
        countInList(sheet, "Rice 5kg", "7.5");
        sheetAction(sheet, R.string.upload);
        assertEquals(app.getString(R.string.uploaded_successfully), toast());
        assertEquals(Double.valueOf(7.5), server.state().sheet("P01", 1001).item(502).qty);

        countInList(sheet, "Mineral Water 500ml", "24"); // counted, but no expiry batches
        sheetAction(sheet, R.string.upload);
        assertEquals(app.getString(R.string.expiry_Error), toast());
        assertNull(server.state().sheet("P01", 1001).item(501).qty);
        tab(sheet, 1);
        ImageView batchIcon = itemRow(sheet, "Mineral Water 500ml").findViewById(R.id.batches_Image);
        assertEquals(new PorterDuffColorFilter(app.getResources().getColor(R.color.fail), PorterDuff.Mode.SRC_IN), batchIcon.getColorFilter());
    }

    /**
     * Sheet 1002 needs a count on every item before "upload and sign". With only dish soap counted
     * it is refused and nothing reaches the server. A count of 0 for orange juice is enough. The
     * sheet then reaches state 2 on the server, is deleted from the device, and the app restarts
     * at StartupActivity.
     */
    @Test
    public void uploadAndSign() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1002);
        FragmentLoaderActivity sheet = openSheet(home, 1002);
        countInList(sheet, "Dish Soap 5L", "3");
        sheetAction(sheet, R.string.upload_and_sign);
        assertEquals(app.getString(R.string.no_physical_qty), toast());
        assertNull(server.state().sheet("P01", 1002).item(504).qty);

        countInList(sheet, "Orange Juice 1L", "0");
        sheetAction(sheet, R.string.upload_and_sign);
        assertEquals(2, server.state().sheet("P01", 1002).state);
        assertEquals(Double.valueOf(3), server.state().sheet("P01", 1002).item(504).qty);
        assertNull(new InventorySheetDataReader(app).getInventorySheetByInventorySheetID(1002L, "P01"));
        assertEquals(0, items(1002).size());
        assertEquals(StartupActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A local reset, once confirmed, clears every count and batch of the sheet and leaves the
     * summary at 0 counted.
     */
    @Test
    public void resetLocalCounts() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        FragmentLoaderActivity sheet = openSheet(home, 1001);
        countInList(sheet, "Mineral Water 500ml", "5");
        addBatch(batchDialog(sheet, "Mineral Water 500ml"), 30, "5");
        countInList(sheet, "Rice 5kg", "2");

        sheetAction(sheet, R.string.reset);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.physicalQty_will_be_cleared), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(app.getString(R.string.reset_successfully), toast());
        assertEquals("0", text(page(sheet, SummaryFragment.class).getView(), R.id.counted_item_value));
        assertEquals(0, countedItems(1001));
        assertEquals(0, batches(1001).size());
    }

    /**
     * Tapping a sheet that is not downloaded only shows a toast and starts no activity. A sheet
     * with no items on the server raises the download-failed alert. A sheet assigned to someone
     * else shows the server's own message, stores nothing and keeps its download button. A stopped
     * server turns a fetch into the network-error toast.
     */
    @Test
    public void sheetListRefusalsAndServerErrors() {
        FragmentLoaderActivity home = inventoryHome();
        sheetRow(home, 1001).performClick();
        settle();
        assertEquals(app.getString(R.string.download_items), toast());
        assertNull(shadowOf(home).getNextStartedActivity());

        server.state().sheet("P01", 1004).items.clear();
        download(home, 1004);
        assertEquals(app.getString(R.string.download_items_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        server.state().sheet("P01", 1002).assignedTo = 8;
        download(home, 1002);
        assertEquals("Access denied: inventory sheet 1002 is not assigned to you", toast());
        assertEquals(0, items(1002).size());
        assertEquals(View.VISIBLE, sheetRow(home, 1002).findViewById(R.id.download_container).getVisibility());

        server.stop();
        fetch(home, false);
        assertEquals(app.getString(R.string.network_error), toast());
    }

    /**
     * An empty quantity is refused as incomplete. A quantity for an item not yet counted is
     * refused as invalid. Once water is counted, "0", "." and "-2" are each refused without a
     * toast: the field is left with the validation background and no batch is stored.
     */
    @Test
    public void batchEntryRefusesIncompleteInput() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1001);
        FragmentLoaderActivity sheet = openSheet(home, 1001);
        Dialog dialog = batchDialog(sheet, "Mineral Water 500ml");
        assertEquals("", text(dialog.findViewById(R.id.batch_qty)));
        addBatch(dialog, 30, "");
        assertEquals(app.getString(R.string.all_fields_required), toast());
        addBatch(dialog, 30, "5"); // the item is not counted yet
        assertEquals(app.getString(R.string.invalid_quantity_value), toast());

        countInList(sheet, "Mineral Water 500ml", "10");
        dialog = batchDialog(sheet, "Mineral Water 500ml");
        for (String refused : new String[]{"0", ".", "-2"})
            addBatch(dialog, 30, refused);
        assertEquals(R.drawable.edittext_validation, shadowOf(dialog.findViewById(R.id.batch_qty).getBackground()).getCreatedFromResId());
        assertEquals(0, batches(1001).size());
    }

    /**
     * On sheet 1004 both upload entries are disabled, and the server keeps its 35 for rice. Sheet
     * 1001 is closed on the server after opening, so its upload gets the server's "closed" message
     * and rice stays null there.
     */
    @Test
    public void closedSheetsAreNotUploaded() {
        FragmentLoaderActivity home = inventoryHome();
        download(home, 1004); // read-only (state 3) on the device
        FragmentLoaderActivity closed = openSheet(home, 1004);
        countInList(closed, "Rice 5kg", "36");
        assertFalse(sheetAction(closed, R.string.upload).isEnabled());
        assertFalse(sheetAction(closed, R.string.upload_and_sign).isEnabled());
        assertEquals(Double.valueOf(35), server.state().sheet("P01", 1004).item(502).qty);

        download(home, 1001);
        FragmentLoaderActivity sheet = openSheet(home, 1001);
        countInList(sheet, "Rice 5kg", "2");
        server.state().sheet("P01", 1001).state = 3; // closed in the back office meanwhile
        sheetAction(sheet, R.string.upload);
        assertEquals("Inventory sheet 1001 is closed", toast());
        assertNull(server.state().sheet("P01", 1001).item(502).qty);
    }

    // ---- the screens

    private FragmentLoaderActivity inventoryHome() {
        // The sync adapter runs on the test thread with the app's sync account, so the sheet list
        // is filled before the dashboard opens. The dashboard's `R.id.vendors` tile then opens the
        // sheet list.
        MainActivity main = logIn();
        new SyncAdapter(app, true).onPerformSync(ApplicationSingleton.getInstance().syncAccount, new Bundle(),
                "solutions.jana.inventory", null, new SyncResult());
        settle();
        MainActivity dashboard = next(main, MainActivity.class);
        click(dashboard, R.id.vendors);
        return next(dashboard, FragmentLoaderActivity.class);
    }

    private void fetch(FragmentLoaderActivity home, boolean removeMissing) {
        // The floating button opens the fetch dialog. Its checkbox decides whether sheets the
        // server no longer lists are removed.
        click(home, R.id.actionbar_fab);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.fetch_data_title), shadowOf(dialog).getTitle().toString());
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(removeMissing);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static void download(FragmentLoaderActivity home, long sheetId) {
        // Only downloads the sheet. The row then switches from the download button to the reset
        // button.
        sheetRow(home, sheetId).findViewById(R.id.download_items).performClick();
        settle();
    }

    private static FragmentLoaderActivity openSheet(FragmentLoaderActivity home, long sheetId) {
        // A sheet opens only after its items are downloaded; otherwise `next` finds no started
        // activity. The final `list` call lays out the new activity so its tabs have rows.
        sheetRow(home, sheetId).performClick();
        settle();
        FragmentLoaderActivity sheet = next(home, FragmentLoaderActivity.class);
        list(sheet.getWindow().getDecorView());
        return sheet;
    }

    private static void tab(FragmentLoaderActivity sheet, int position) {
        ((TabLayout) sheet.findViewById(R.id.tab_layout)).getTabAt(position).select();
        settle();
        list(sheet.getWindow().getDecorView());
    }

    private void scan(String code) {
        // The broadcast carries the code in "data" with version 1, the shape the app's scanner
        // receiver reads.
        app.sendBroadcast(new Intent("com.honeywell.sample.action.BARCODE_DATA").putExtra("data", code).putExtra("version", 1));
        settle();
    }

    /** Items tab: tap the item, type the counted quantity, save. */
    private static void countInList(FragmentLoaderActivity sheet, String name, String quantity) {
        // Switches to the items tab first, because `itemRow` only finds rows in a laid-out items
        // list.
        tab(sheet, 1);
        itemRow(sheet, name).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.physical_qty)).setText(quantity);
        dialog.findViewById(R.id.save).performClick();
        settle();
    }

    private static Dialog batchDialog(FragmentLoaderActivity sheet, String name) {
        tab(sheet, 1);
        itemRow(sheet, name).findViewById(R.id.batches_Image).performClick();
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /** Batch dialog: pick the expiry date (days from today) in the date picker, type the quantity, add. */
    private static void addBatch(Dialog dialog, int days, String quantity) {
        dialog.findViewById(R.id.expiry_date_btn).performClick();
        settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picked day is today plus `days`, so `date(days, ...)` gives the same day for
        // comparisons. For example, 30 days from 15 March is 14 April; `Calendar.add` carries the
        // month over.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        ((EditText) dialog.findViewById(R.id.batch_qty)).setText(quantity);
        dialog.findViewById(R.id.add).performClick();
        settle();
    }

    /** Summary tab: FAB → bottom sheet → the item with this label (returned). */
    private static View sheetAction(FragmentLoaderActivity sheet, int label) {
        // The action sheet belongs to the summary tab's floating button, so that tab is selected
        // first.
        tab(sheet, 2);
        page(sheet, SummaryFragment.class).getView().findViewById(R.id.actionbar_fab).performClick();
        settle();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_items_container);
        // Entries are matched by their label text. The clicked entry is returned so callers such
        // as `closedSheetsAreNotUploaded` can check `isEnabled()`.
        for (int i = 0; i < items.getChildCount(); i++)
            if (text(items.getChildAt(i), R.id.bottom_sheet_item_text).equals(sheet.getString(label))) {
                View item = items.getChildAt(i).findViewById(R.id.bottom_sheet_item);
                item.performClick();
                settle();
                return item;
            }
        // `fail` throws, so the `return null` below only satisfies the compiler.
        fail("no bottom sheet item " + sheet.getString(label));
        return null;
    }

    /** A left swipe over the row, as MotionEvents through the window. */
    private static void swipeLeft(Activity activity, View row) {
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = activity.getWindow().getDecorView();
        // The finger starts 20 px inside the right edge and ends 20 px inside the left edge,
        // passing through the middle and 60 px. On a 480 px row at x 0 that is 460, 240, 60 and
        // 20, one event every 50 ms.
        float[] xs = {at[0] + row.getWidth() - 20, at[0] + row.getWidth() / 2f, at[0] + 60, at[0] + 20};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + 50 * i, actions[i], xs[i], y, 0);
            decor.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** Idles the main looper until the loaders' background thread is done too (lists reload there). */
    private static void settle() {
        ThreadPoolExecutor loaders = loaderThreads();
        // The loop stops only when three things hold together: the pool has no running task, its
        // queue is empty and the main looper is idle. Finishing one side can start work on the
        // other, so all three are checked together. 500 rounds with a 2 ms sleep allow roughly a
        // second, plus idling time, before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle())
                return;
            try { Thread.sleep(2); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("the loaders did not finish");
    }

    private static ThreadPoolExecutor loaderThreads() {
        try {
            // Reads the support library's public static loader pool, the one the lists load on.
            Field field = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            field.setAccessible(true);
            return (ThreadPoolExecutor) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    // ---- what the user sees

    /** The list after a layout pass (a RecyclerView has no rows before). */
    private static RecyclerView list(View view) {
        settle();
        View decor = view.getRootView();
        // A fixed 480 x 2000 px window makes the list create and bind its rows. Only rows that fit
        // in that height exist, so `shown` and `row` see only those.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 2000);
        // Accepts either the list itself or any view above one with id `recyclerView`.
        return view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.recyclerView);
    }

    private static ArrayList<String> shownSheets(Activity home) {
        return shown(list(home.getWindow().getDecorView()), R.id.sheet_ID);
    }

    private static ArrayList<String> shownItems(FragmentLoaderActivity sheet) {
        return shown(list(page(sheet, ItemsFragment.class).getView()), R.id.asset_name);
    }

    private static ArrayList<String> shown(RecyclerView recycler, int id) {
        // Child order is screen order, so the returned strings follow the list from top to bottom.
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++)
            texts.add(text(recycler.getChildAt(i), id));
        return texts;
    }

    private static View sheetRow(Activity home, long sheetId) {
        // The sheet id is compared as the text shown in `sheet_ID`, for example "1001".
        return row(list(home.getWindow().getDecorView()), R.id.sheet_ID, "" + sheetId);
    }

    private static View itemRow(FragmentLoaderActivity sheet, String name) {
        return row(list(page(sheet, ItemsFragment.class).getView()), R.id.asset_name, name);
    }

    private static View row(RecyclerView recycler, int id, String text) {
        // Returns the first row whose text view matches exactly.
        for (int i = 0; i < recycler.getChildCount(); i++)
            if (text(recycler.getChildAt(i), id).equals(text))
                return recycler.getChildAt(i);
        fail("no row " + text);
        return null;
    }

    private static <T extends Fragment> T page(FragmentLoaderActivity sheet, Class<T> type) {
        // The tab pages are child fragments of the activity's own fragments, so two levels are
        // searched.
        for (Fragment fragment : sheet.getSupportFragmentManager().getFragments())
            for (Fragment page : fragment.getChildFragmentManager().getFragments())
                if (type.isInstance(page))
                    return type.cast(page);
        fail("no page " + type.getSimpleName());
        return null;
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String date(int days, String pattern) {
        // Formats the day that lies `days` ahead in the given pattern, using the JVM's default
        // zone and locale, so it matches what `addBatch` picked.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern).format(day.getTime());
    }

    // ---- what is stored

    private ArrayList<InventorySheetItem> items(long sheetId) {
        // A new reader on each call, so every check reads the database as it is at that moment.
        return new InventorySheetItemDataReader(app).getInventorySheetAssetsByInventorySheetID(sheetId, "P01");
    }

    private Double quantity(long sheetId, int itemId) {
        // Returns null for an item that exists but has no count yet, and fails when the sheet has
        // no such item.
        for (InventorySheetItem item : items(sheetId))
            if (item.getItemID() == itemId)
                return item.getPhysicalQuantity();
        fail("no item " + itemId);
        return null;
    }

    private int countedItems(long sheetId) {
        // Counts the sheet's items that hold a physical quantity; `uploadAndSign` shows that a
        // count of 0 also counts.
        return new InventorySheetItemDataReader(app).getCountedItems(sheetId, "P01");
    }

    private ArrayList<InventoryItemBatch> batches(long sheetId) {
        return new InventoryItemBatchDataReader(app).getInventoryItemBatches("P01", sheetId);
    }

    private ArrayList<?> units(long sheetId) {
        return new InventoryItemOrderUnitDataReader(app).getInventoryItemOrderUnitsByInventoryID("P01", sheetId);
    }
}
