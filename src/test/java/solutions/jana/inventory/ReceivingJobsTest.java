package solutions.jana.inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.POItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataAdapters.TaxDataReader;
import solutions.jana.inventory.data.providers.PurchaseOrderProviderContract;
import solutions.jana.inventory.fragments.InvoiceCreationFragment;
import solutions.jana.inventory.fragments.InvoiceDetailBatchesFragment;
import solutions.jana.inventory.fragments.PendingInvoicesFragment;
import solutions.jana.inventory.fragments.PurchaseOrderFragment;
import solutions.jana.inventory.fragments.PurchaseOrdersForVendorFragment;
import solutions.jana.inventory.fragments.ReceivingInvoicesFragment;
import solutions.jana.inventory.layoutAdapters.ListAdapterBase;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.Invoice;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.models.PurchaseOrder;
import solutions.jana.inventory.models.PurchaseOrderItem;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.sync.SyncAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReceivingJobsTest extends AppTestBase {

    private static final String P01 = "P01";
    private static final String WATER = "Mineral Water 500ml";
    private static final String SUGAR = "Sugar";

    private FragmentLoaderActivity receiving, vendors, pos, invoice;
    private int invoiceID;
    /** The app's own activities, top first, driven through their lifecycle as Android drives them. */
    private final ArrayDeque<ActivityController<FragmentLoaderActivity>> stack = new ArrayDeque<>();

    // region screens

    /** logIn → first sync → licence set by the test → Dashboard → Receiving tile. */
    private void receiving() {
        MainActivity main = logIn();
        new SyncAdapter(app, true).onPerformSync(ApplicationSingleton.getInstance().syncAccount, new Bundle(),
                "solutions.jana.inventory.sync", null, new SyncResult());
        idle();
        setUserData("LicensedForReceiving", "true");
        MainActivity dashboard = next(main, MainActivity.class);
        click(dashboard, R.id.invoices);
        receiving = open(dashboard);
        assertTrue(fragment(receiving) instanceof ReceivingInvoicesFragment);
        // Android also notifies the observers of the URIs below a changed one (the vendors' list reads
        // PurchaseOrders/Vendors); Robolectric does not, so the test does that part of the platform
        final Uri vendorsUri = PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI_BY_VENDOR_ID;
        app.getContentResolver().registerContentObserver(PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                if (!vendorsUri.equals(uri)) app.getContentResolver().notifyChange(vendorsUri, null);
            }
        });
    }

    /** Receiving → vendors tile: the vendors with pending POs (downloaded on opening). */
    private void vendors() {
        receiving();
        openVendors();
    }

    private void openVendors() {
        backTo(receiving);
        click(receiving, R.id.vendors);
        vendors = open(receiving);
        assertTrue(fragment(vendors) instanceof PurchaseOrderFragment);
    }

    /** Vendors → tap Fresh Foods LLC (POs 3001 and 3002). */
    private void freshFoodsPOs() {
        receiving();
        openFreshFoods();
    }

    private void openFreshFoods() {
        openVendors();
        row(vendors, 1).performClick();
        idle();
        pos = open(vendors);
        assertTrue(fragment(pos) instanceof PurchaseOrdersForVendorFragment);
    }

    /** Long-presses the first listed PO (through the app's RecyclerTouchListener) and creates the invoice. */
    private void createInvoice() {
        longPress(pos, row(pos, 0));
        click(pos, R.id.action_button);
        openInvoice(pos);
    }

    private void openInvoice(Activity from) {
        invoice = open(from);
        assertTrue(fragment(invoice) instanceof InvoiceCreationFragment);
        invoiceID = fragment(invoice).getArguments().getInt("InvoiceID");
    }

    /** Tab invoice_datails of the invoice being created or modified. */
    private void detailsTab() {
        ((TabLayout) invoice.findViewById(R.id.tab_layout)).getTabAt(1).select();
        idle();
    }

    private void saveInvoice(String number) {
        detailsTab();
        type(invoice, R.id.invoice_number, number);
        type(invoice, R.id.vendor_total_vat, "13.2");
        click(invoice, R.id.save);
    }

    private void saveAndClose(String number) {
        saveInvoice(number);
        closed();
    }

    /** Back to Receiving → prepared invoices tile. */
    private FragmentLoaderActivity preparedInvoices() {
        backTo(receiving);
        click(receiving, R.id.invoices);
        FragmentLoaderActivity prepared = open(receiving);
        assertTrue(fragment(prepared) instanceof PendingInvoicesFragment);
        return prepared;
    }

    /** Taps a line of the invoice's items tab: the quantity dialog, its field focused. */
    private Dialog quantityDialog(String item) {
        row(invoice, rowOf(item)).performClick();
        idle();
        Dialog dialog = dialogWith(R.id.physical_qty);
        dialog.findViewById(R.id.physical_qty).requestFocus();
        return dialog;
    }

    private void receive(String item, String quantity) {
        Dialog dialog = quantityDialog(item);
        ((EditText) dialog.findViewById(R.id.physical_qty)).setText(quantity);
        dialog.findViewById(R.id.save).performClick();
        idle();
    }

    /** The line's "more" button: the invoice-line details dialog. */
    private Dialog detailsDialog(String item) {
        row(invoice, rowOf(item)).findViewById(R.id.more).performClick();
        idle();
        return dialogWith(R.id.save_dialog);
    }

    /** Builds the activity that the top one started: the top one is paused, then stopped once covered. */
    private FragmentLoaderActivity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!stack.isEmpty()) stack.peek().pause();
        ActivityController<FragmentLoaderActivity> started = Robolectric.buildActivity(FragmentLoaderActivity.class, intent).setup();
        if (!stack.isEmpty()) stack.peek().stop();
        stack.push(started);
        idle();
        return started.get();
    }

    /** The top activity has finished: Android brings back the one below and destroys it. */
    private void closed() {
        ActivityController<FragmentLoaderActivity> top = stack.pop();
        assertTrue(top.get().isFinishing());
        top.pause();
        stack.peek().restart().resume();
        top.stop().destroy();
        idle();
    }

    /** The user presses back until the activity is on top. */
    private void backTo(Activity activity) {
        while (stack.peek().get() != activity) {
            stack.peek().get().onBackPressed();
            closed();
        }
    }

    // endregion

    // region lists, touches, dialogs

    /** Also lets the lists' loaders finish: they load on the support library's own threads, not as AsyncTasks. */
    protected static void idle() {
        try {
            settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void settle() throws InterruptedException {
        ThreadPoolExecutor loaders = (ThreadPoolExecutor) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(ReceivingJobsTest.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
        // with every core thread running, a new load waits in the queue until a thread takes it
        loaders.prestartAllCoreThreads();
        long completed;
        do {
            completed = loaders.getCompletedTaskCount();
            AppTestBase.idle();
            while (loaders.getActiveCount() > 0 || !loaders.getQueue().isEmpty()) Thread.sleep(2);
            Thread.sleep(5);
            AppTestBase.idle();
        } while (loaders.getActiveCount() > 0 || !loaders.getQueue().isEmpty() || loaders.getCompletedTaskCount() != completed);
    }

    protected static void click(Activity activity, int id) {
        idle();
        AppTestBase.click(activity, id);
        idle();
    }

    /** Lays the window out, so that lists have rows and rows have places on the screen. */
    private static void layout(View decor) {
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static RecyclerView list(Activity activity) {
        idle();
        layout(activity.getWindow().getDecorView());
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private static View row(Activity activity, int position) {
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private int rowOf(String item) {
        ListAdapterBase adapter = (ListAdapterBase) list(invoice).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++)
            if (item.equals(((InvoiceDetails) adapter.getItem(i)).getItemName())) return i;
        throw new AssertionError("no line " + item);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger on the window: down on the row, moved by dx, held for holdMs, then up. */
    private static void touch(View window, View row, float dx, long holdMs) {
        int[] xy = new int[2];
        row.getLocationInWindow(xy);
        float x = xy[0] + row.getWidth() * (dx < 0 ? 0.9f : 0.5f), y = xy[1] + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMs > 0) ShadowLooper.idleMainLooper(holdMs, TimeUnit.MILLISECONDS);
        if (dx != 0) window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    private static void tap(Activity activity, View row) {
        touch(activity.getWindow().getDecorView(), row, 0, 0);
    }

    private static void longPress(Activity activity, View row) {
        touch(activity.getWindow().getDecorView(), row, 0, ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100);
    }

    /** Swipes the row to the left and returns it with its option buttons showing. */
    private static View swipe(Activity activity, int position) {
        View row = row(activity, position);
        touch(activity.getWindow().getDecorView(), row, -row.getWidth() * 0.8f, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_swipe_layout).getVisibility());
        return row;
    }

    /** The last dialog shown that holds the view. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).findViewById(id) != null) return shown.get(i);
        throw new AssertionError("no dialog with " + id);
    }

    /** The last alert shown whose message begins with the string. */
    private AlertDialog alert(int message) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView text = (TextView) shown.get(i).findViewById(android.R.id.message);
            if (text != null && text.getText().toString().startsWith(app.getString(message))) return (AlertDialog) shown.get(i);
        }
        throw new AssertionError("no alert " + app.getString(message));
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static DatePickerDialog datePicker() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        return (DatePickerDialog) shown.get(shown.size() - 1);
    }

    private static void pickDate(Calendar date) {
        DatePickerDialog picker = datePicker();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static Calendar inDays(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        return date;
    }

    /** Types into a field of a dialog as the user does: the field takes the focus first. */
    private static void edit(Dialog dialog, int id, String text) {
        EditText field = (EditText) dialog.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private void scan(String code) {
        app.sendBroadcast(new Intent("com.honeywell.sample.action.BARCODE_DATA").putExtra("data", code).putExtra("version", 1));
        idle();
    }

    // endregion

    // region stored data

    private InvoiceDetails line(String item) {
        for (InvoiceDetails line : new InvoiceDetailsDataReader(app).getAllInvoiceDetailsByInvoiceID(P01, invoiceID))
            if (item.equals(line.getItemName())) return line;
        throw new AssertionError("no stored line " + item);
    }

    private PurchaseOrderItem poLine(int poid, int line) {
        return new PurchaseOrderItemDataReader(app).getPurchaseOrderItem(poid, P01, line);
    }

    private PurchaseOrder po(int poid) {
        return new PurchaseOrderDataReader(app).getPurchaseOrderByPOID(poid, P01);
    }

    private ArrayList<Invoice> invoices() {
        return new InvoiceDataReader(app).getInvoicesByProperty(P01);
    }

    // endregion

    @Test
    public void vendorsWithPendingPOsAndFetchForADate() {
        vendors();
        assertEquals(3, new PurchaseOrderDataReader(app).getArrayListByPropertyCode(P01).size());
        assertFalse(new POItemOrderUnitDataReader(app).getArrayListByPropertyCode(P01).isEmpty());
        assertEquals(2, new TaxDataReader(app).getArrayListByProperty(P01).size());
        assertEquals(2, list(vendors).getAdapter().getItemCount());
        assertEquals("Fresh Foods LLC", text(row(vendors, 1), R.id.vendor_name));
        assertEquals(": 2", text(row(vendors, 1), R.id.number_of_PO));

        click(vendors, R.id.actionbar_fab);
        AlertDialog fetch = (AlertDialog) dialogWith(R.id.expected_date);
        fetch.findViewById(R.id.expected_date).performClick();
        idle();
        pickDate(inDays(10));
        press(fetch, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.uploaded_successfully), toast());
        assertEquals(4, new PurchaseOrderDataReader(app).getArrayListByPropertyCode(P01).size());
        assertEquals(3, list(vendors).getAdapter().getItemCount());
        assertEquals("Gulf Beverages Co.", text(row(vendors, 2), R.id.vendor_name));
    }

    @Test
    public void selectPOsAndCreateAnInvoice() {
        freshFoodsPOs();
        assertEquals(2, list(pos).getAdapter().getItemCount());
        click(pos, R.id.action_button);
        assertEquals(app.getString(R.string.selectPOs), toast());

        longPress(pos, row(pos, 0));
        tap(pos, row(pos, 1));
        tap(pos, row(pos, 1));
        pos.findViewById(R.id.action_select_all).performClick();
        idle();
        assertEquals(View.VISIBLE, row(pos, 1).findViewById(R.id.check).getVisibility());
        click(pos, R.id.action_button);
        openInvoice(pos);

        assertEquals(1, invoices().size());
        assertEquals(4, new InvoiceDetailsDataReader(app).getAllInvoiceDetailsByInvoiceID(P01, invoiceID).size());
        InvoiceDetails water = line(WATER);
        assertEquals(10.0, water.getReceivedQuantity(), 0.001);
        assertEquals(114.0, water.getCostAmount(), 0.001);
        assertEquals(119.7, water.getTotalAmount(), 0.001);
        assertEquals(4, list(invoice).getAdapter().getItemCount());
    }

    @Test
    public void receivedQuantityByTapButtonsAndScanner() {
        freshFoodsPOs();
        createInvoice();
        Dialog dialog = quantityDialog(WATER);
        EditText quantity = (EditText) dialog.findViewById(R.id.physical_qty);
        assertEquals("10", quantity.getText().toString());
        dialog.findViewById(R.id.increase_qty_button).performClick();
        assertEquals("11", quantity.getText().toString());
        dialog.findViewById(R.id.decrease_qty_button).performClick();
        assertEquals("10", quantity.getText().toString());
        scan("16281000000018");
        assertEquals("11", quantity.getText().toString());
        dialog.findViewById(R.id.save).performClick();
        idle();
        assertEquals(11.0, line(WATER).getReceivedQuantity(), 0.001);
        assertEquals(131.67, line(WATER).getTotalAmount(), 0.001);
        assertEquals(6.27, line(WATER).getTaxAmount(), 0.001);

        dialog = quantityDialog(WATER);
        scan("9999999999999");
        assertNotNull(alert(R.string.alert4));
        ((EditText) dialog.findViewById(R.id.physical_qty)).setText("12");
        dialog.findViewById(R.id.save).performClick();
        idle();
        assertEquals(app.getString(R.string.rec_qty_deviation), toast());
        assertEquals(11.0, line(WATER).getReceivedQuantity(), 0.001);
    }

    @Test
    public void editLineDetailsAndExpiryBatches() {
        freshFoodsPOs();
        longPress(pos, row(pos, 0));
        tap(pos, row(pos, 1));
        click(pos, R.id.action_button);
        openInvoice(pos);

        Dialog dialog = detailsDialog(SUGAR);
        edit(dialog, R.id.received_qty_amount, "40");
        edit(dialog, R.id.foc_amount, "4");
        edit(dialog, R.id.price_rec_amount, "1.25");
        edit(dialog, R.id.discount_percent, "5");
        ((Spinner) dialog.findViewById(R.id.tax_rec_rate)).setSelection(0);
        layout(dialog.getWindow().getDecorView());
        idle();
        dialog.findViewById(R.id.save_dialog).performClick();
        idle();
        InvoiceDetails sugar = line(SUGAR);
        assertEquals(40.0, sugar.getReceivedQuantity(), 0.001);
        assertEquals(4.0, sugar.getFOCReceivingQuantity(), 0.001);
        assertEquals(1.25, sugar.getUnitPrice(), 0.001);
        assertEquals(2.5, sugar.getDiscountAmount(), 0.001);
        assertEquals(47.5, sugar.getCostAmount(), 0.001);
        assertEquals(1, (int) sugar.getTaxID());
        assertEquals(2.38, sugar.getTaxAmount(), 0.001);
        assertEquals(49.88, sugar.getTotalAmount(), 0.001);

        dialog = detailsDialog(WATER);
        dialog.findViewById(R.id.batches).performClick();
        idle();
        Dialog batches = dialogWith(R.id.batch_qty);
        assertEquals("11.0", text(batches, R.id.batch_qty));
        batches.findViewById(R.id.expiry_date_btn).performClick();
        idle();
        pickDate(inDays(200));
        batches.findViewById(R.id.add).performClick();
        idle();
        assertEquals(1, new InvoiceDetailBatchDataReader(app).getInvoiceDetailBatchesByInvoiceID(P01, invoiceID).size());
        dialog.findViewById(R.id.save_dialog).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(11.0, new InvoiceDetailBatchDataReader(app).getBatchQtySummation(P01, invoiceID, line(WATER).getRecordNumber()), 0.001);

        // Cancel, back from the batches, keeps the batches saved before
        dialog = detailsDialog(WATER);
        dialog.findViewById(R.id.batches).performClick();
        idle();
        dialogWith(R.id.batch_qty).onBackPressed();
        dialog.findViewById(R.id.cancel_dialog).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, new InvoiceDetailBatchDataReader(app).getInvoiceDetailBatchesByInvoiceID(P01, invoiceID).size());
    }

    @Test
    public void lineDetailsAndBatchValidationsRefuseBadInput() {
        freshFoodsPOs();
        createInvoice();
        Dialog dialog = detailsDialog(WATER);
        String[][] refused = {
                {"" + R.id.price_rec_amount, "20", "12", "" + R.string.rec_pric_deviation},
                {"" + R.id.received_qty_amount, "12", "10", "" + R.string.rec_qty_deviation},
                {"" + R.id.received_qty_amount, "-1", "10", "" + R.string.invalid_quantity_value},
                {"" + R.id.price_rec_amount, "0", "12", "" + R.string.invalid_price_value},
                {"" + R.id.discount_percent, "150", "5", "" + R.string.invalid_discount_percent_value},
                {"" + R.id.discount_amount, "500", "6", "" + R.string.invalid_discount_amount_value}};
        for (String[] bad : refused) {
            edit(dialog, Integer.parseInt(bad[0]), bad[1]);
            dialog.findViewById(R.id.save_dialog).performClick();
            idle();
            assertEquals(bad[1], app.getString(Integer.parseInt(bad[3])), toast());
            edit(dialog, Integer.parseInt(bad[0]), bad[2]);
        }
        dialog.findViewById(R.id.save_dialog).performClick();
        idle();
        assertEquals(app.getString(R.string.invalid_expiry_quantity_value), toast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.batches).performClick();
        idle();
        Dialog batches = dialogWith(R.id.batch_qty);
        batches.findViewById(R.id.expiry_date_btn).performClick();
        idle();
        press(datePicker(), DialogInterface.BUTTON_NEGATIVE);
        batches.findViewById(R.id.add).performClick();
        assertEquals(app.getString(R.string.all_fields_required), toast());
        batches.findViewById(R.id.expiry_date_btn).performClick();
        idle();
        pickDate(inDays(200));
        String[][] batchRefused = {{"0", null}, {".", null}, {"-2", null}, {"12", "" + R.string.invalid_quantity_value}};
        for (String[] bad : batchRefused) {
            ((EditText) batches.findViewById(R.id.batch_qty)).setText(bad[0]);
            batches.findViewById(R.id.add).performClick();
            idle();
            if (bad[1] != null) assertEquals(app.getString(Integer.parseInt(bad[1])), toast());
        }
        assertEquals(0, new InvoiceDetailBatchDataReader(app).getInvoiceDetailBatchesByInvoiceID(P01, invoiceID).size());
        ((EditText) batches.findViewById(R.id.batch_qty)).setText("5");
        batches.findViewById(R.id.add).performClick();
        ((EditText) batches.findViewById(R.id.batch_qty)).setText("3");
        batches.findViewById(R.id.add).performClick();
        idle();
        assertEquals(app.getString(R.string.duplicate_date), toast());
        assertEquals(1, new InvoiceDetailBatchDataReader(app).getInvoiceDetailBatchesByInvoiceID(P01, invoiceID).size());
    }

    @Test
    public void excludeALineAndIncludeItAgain() {
        freshFoodsPOs();
        createInvoice();
        click(invoice, R.id.actionbar_fab);
        assertEquals(app.getString(R.string.no_excluded_items), toast());
        row(invoice, rowOf(WATER)).findViewById(R.id.exclude).performClick();
        idle();
        press(alert(R.string.exclude_item), DialogInterface.BUTTON_POSITIVE);
        assertTrue(line(WATER).getExclude());
        assertEquals(1, list(invoice).getAdapter().getItemCount());
        InvoiceDetailBatchesFragment excludedItems = InvoiceDetailBatchesFragment.newInstance(0, P01, "Fresh Foods LLC", "USD", 2, invoiceID);
        invoice.getSupportFragmentManager().beginTransaction().add(excludedItems, "excluded").commitNow();
        assertEquals(1, ((RecyclerView) excludedItems.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        click(invoice, R.id.actionbar_fab);
        Dialog excluded = dialogWith(R.id.include);
        excluded.findViewById(R.id.include).performClick();
        assertEquals(app.getString(R.string.choose_item), toast());
        View window = excluded.getWindow().getDecorView();
        layout(window);
        touch(window, ((RecyclerView) excluded.findViewById(R.id.recyclerView)).getChildAt(0), 0, 0);
        excluded.findViewById(R.id.include).performClick();
        idle();
        assertFalse(excluded.isShowing());
        assertFalse(line(WATER).getExclude());
        assertEquals(2, list(invoice).getAdapter().getItemCount());
    }

    @Test
    public void invoiceHeaderTotalsDuplicateNumberAndSave() {
        freshFoodsPOs();
        createInvoice();
        detailsTab();
        assertEquals("Fresh Foods LLC", text(invoice, R.id.vendor_name));
        assertEquals("277.20", text(invoice, R.id.total_amount));
        assertEquals("13.20", text(invoice, R.id.total_tax_amount));
        type(invoice, R.id.invoice_number, "A-1");
        type(invoice, R.id.vendor_total_vat, "13.2");
        click(invoice, R.id.invoice_date);
        pickDate(inDays(-1));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(inDays(-1).getTime()), text(invoice, R.id.invoice_date));
        click(invoice, R.id.save);
        assertEquals(app.getString(R.string.updated_successfully), toast());
        closed();
        Invoice saved = new InvoiceDataReader(app).getInvoiceByInvoiceID(P01, invoiceID);
        assertEquals("A-1", saved.getInvoiceNumber());
        assertEquals(13.2, saved.getVendorTotalVat(), 0.001);
        assertEquals(277.2, saved.getTotalAmount(), 0.001);
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(inDays(-1).getTime()), saved.getInvoiceDate());
        assertEquals(2, (int) po(3001).getStateID());
        assertEquals(0.0, poLine(3001, 1).getRemainingQuantity(), 0.001);
        assertEquals(1, list(pos).getAdapter().getItemCount());
        createInvoice();
        saveInvoice("A-1");
        assertEquals(app.getString(R.string.duplicate_invoice_number), toast());
        assertFalse(invoice.isFinishing());
        type(invoice, R.id.invoice_number, "B-1");
        click(invoice, R.id.save);
        closed();
        assertEquals(2, list(preparedInvoices()).getAdapter().getItemCount());
    }

    @Test
    public void backDiscardsANewInvoiceAndDeletesAModifiedOne() {
        freshFoodsPOs();
        createInvoice();
        invoice.onBackPressed();
        idle();
        press(alert(R.string.discard_changes_message), DialogInterface.BUTTON_POSITIVE);
        closed();
        assertTrue(invoices().isEmpty());

        createInvoice();
        saveAndClose("A-1");
        FragmentLoaderActivity prepared = preparedInvoices();
        row(prepared, 0).performClick();
        idle();
        press(alert(R.string.modify_invoice), DialogInterface.BUTTON_POSITIVE);
        openInvoice(prepared);
        invoice.onBackPressed();
        idle();
        press(alert(R.string.delete_invoice), DialogInterface.BUTTON_POSITIVE);
        closed();
        assertTrue(invoices().isEmpty());
        assertEquals(10.0, poLine(3001, 1).getRemainingQuantity(), 0.001);
        assertEquals(0, (int) poLine(3001, 1).getItemStateID());
        assertEquals(0, (int) po(3001).getStateID());
    }

    @Test
    public void preparedInvoicesListedAndOneReopenedForChanges() {
        freshFoodsPOs();
        createInvoice();
        saveAndClose("A-1");
        FragmentLoaderActivity prepared = preparedInvoices();
        View row = row(prepared, 0);
        assertEquals("Fresh Foods LLC", text(row, R.id.vendor_name));
        assertTrue(text(row, R.id.invoice_number).contains("A-1"));
        assertTrue(text(row, R.id.total_pending_amount).contains("277.20"));
        row.performClick();
        idle();
        press(alert(R.string.modify_invoice), DialogInterface.BUTTON_POSITIVE);
        openInvoice(prepared);
        assertEquals(2, list(invoice).getAdapter().getItemCount());
        receive(WATER, "8");
        detailsTab();
        assertEquals("A-1", text(invoice, R.id.invoice_number));
        type(invoice, R.id.invoice_number, "A-2");
        click(invoice, R.id.save);
        closed();
        assertEquals(8.0, line(WATER).getReceivedQuantity(), 0.001);
        assertEquals(2.0, poLine(3001, 1).getRemainingQuantity(), 0.001);
        assertEquals(1, (int) po(3001).getStateID());
        assertTrue(text(row(prepared, 0), R.id.invoice_number).contains("A-2"));
    }

    @Test
    public void deleteAPreparedInvoice() {
        freshFoodsPOs();
        createInvoice();
        saveAndClose("A-1");
        FragmentLoaderActivity prepared = preparedInvoices();
        swipe(prepared, 0).findViewById(R.id.right_button).performClick();
        idle();
        press(alert(R.string.delete_invoice), DialogInterface.BUTTON_POSITIVE);
        assertTrue(invoices().isEmpty());
        assertEquals(0, list(prepared).getAdapter().getItemCount());
        assertEquals(10.0, poLine(3001, 1).getRemainingQuantity(), 0.001);
        assertEquals(5.0, poLine(3001, 2).getRemainingQuantity(), 0.001);
        assertEquals(0, (int) poLine(3001, 2).getItemStateID());
        assertEquals(0, (int) po(3001).getStateID());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadOneInvoiceThenAll() {
        // all of PO 3002 and 3 of the 10 cases of water of PO 3001, with a photo of the paper invoice
        freshFoodsPOs();
        longPress(pos, row(pos, 0));
        pos.findViewById(R.id.action_select_all).performClick();
        click(pos, R.id.action_button);
        openInvoice(pos);
        receive(WATER, "3");
        detailsTab();
        click(invoice, R.id.add_document);
        // the camera's part: it writes a photo where the app asked, and answers OK
        ShadowActivity.IntentForResult capture = shadowOf(invoice).getNextStartedActivityForResult();
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        shadowOf(app.getContentResolver()).registerInputStream((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(photo.toByteArray()));
        shadowOf(invoice).receiveResult(capture.intent, Activity.RESULT_OK, null);
        saveAndClose("A-1");
        FragmentLoaderActivity prepared = preparedInvoices();
        swipe(prepared, 0).findViewById(R.id.left_button).performClick();
        idle();
        assertEquals(app.getString(R.string.uploaded_successfully), toast());
        assertEquals(3.0, server.state().po(P01, 3001).line(1).received, 0.001);
        assertEquals(20.0, server.state().po(P01, 3002).line(1).received, 0.001);
        byte[] uploaded = server.state().invoices.get(0).documents.get(0).bytes;
        assertEquals(40, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
        assertTrue(invoices().isEmpty());
        assertEquals(3.0, poLine(3001, 1).getReceivingQuantity(), 0.001);
        assertNull(po(3002));

        // B-1: 3 more cases of water, then upload all
        openFreshFoods();
        createInvoice();
        receive(WATER, "3");
        saveAndClose("B-1");
        // an invoice of another property stays on the device
        Invoice other = invoices().get(0);
        other.set_ID(null);
        other.setPropertyCode("P02");
        new InvoiceDataAdapter(app).addNewInvoice(other);
        prepared = preparedInvoices();
        click(prepared, R.id.actionbar_fab);
        press(alert(R.string.upload_invoices), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.uploaded_successfully), toast());
        assertEquals(6.0, server.state().po(P01, 3001).line(1).received, 0.001);
        assertTrue(invoices().isEmpty());
        assertEquals(0, list(prepared).getAdapter().getItemCount());
        assertEquals(6.0, poLine(3001, 1).getReceivingQuantity(), 0.001);
        assertEquals(1, new InvoiceDataReader(app).getInvoicesByProperty("P02").size());

        final ArrayList<PurchaseOrder> later = new ArrayList<>();
        new DataRequest(app).getPurchaseOrder(new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object result) {
                later.addAll((ArrayList<PurchaseOrder>) result);
            }

            @Override
            public void onError(Throwable e) {
                fail(e.toString());
            }
        }, P01, inDays(1).getTime()).execute();
        idle();
        assertEquals(2, later.size());
        assertEquals(3001, (int) later.get(0).getPOID());
        assertEquals(6.0, later.get(0).getPOItem().get(0).getReceivingQuantity(), 0.001);
        assertEquals(4.0, later.get(0).getPOItem().get(0).getRemainingQuantity(), 0.001);
        assertEquals(3003, (int) later.get(1).getPOID());
    }

    /** Saves an invoice receiving 5 of the 10 cases of water of PO 3001, which stays listed as partly received. */
    private void partlyReceive3001() {
        freshFoodsPOs();
        createInvoice();
        receive(WATER, "5");
        saveAndClose("A-1");
        assertEquals(2, list(pos).getAdapter().getItemCount());
    }

    @Test
    public void removeAPOFromTheDevice() {
        partlyReceive3001();
        swipe(pos, 0).findViewById(R.id.left_button).performClick();
        idle();
        assertNotNull(alert(R.string.cant_delete_PO));
        assertNotNull(po(3001));

        swipe(pos, 1).findViewById(R.id.left_button).performClick();
        idle();
        press(alert(R.string.delete_po), DialogInterface.BUTTON_POSITIVE);
        assertNull(po(3002));
        assertNull(poLine(3002, 1));
        assertEquals(1, list(pos).getAdapter().getItemCount());
    }

    @Test
    public void refetchOnePO() {
        partlyReceive3001();
        swipe(pos, 0).findViewById(R.id.right_button).performClick();
        idle();
        assertNotNull(alert(R.string.cant_fetch_PO));

        // meanwhile another device receives 5 bags of rice of PO 3002
        server.state().po(P01, 3002).line(1).received = 5;
        swipe(pos, 1).findViewById(R.id.right_button).performClick();
        idle();
        press(alert(R.string.fetch_PO), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.updated_successfully), toast());
        assertEquals(5.0, poLine(3002, 1).getReceivingQuantity(), 0.001);
        assertEquals(15.0, poLine(3002, 1).getRemainingQuantity(), 0.001);
        assertEquals(1, (int) po(3002).getStateID());
        assertEquals(2, list(pos).getAdapter().getItemCount());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
