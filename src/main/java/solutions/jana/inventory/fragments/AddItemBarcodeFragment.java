/*
 * Binds scanned barcodes to order units of the stock items in one category and property, both read
 * from the fragment arguments that newInstance stores. fillStockItems loads the items and selects
 * the first one, then fillOrderUnits loads that item's units and selects the first one, and
 * showCapturedBarcode shows what the db holds for the selected pair. The spinner listeners keep
 * selectedStockItem and selectedOrderUnit in step with the lists. onStart and onStop claim and
 * release the scanner with barcodeDataReceiver, whose broadcasts reach captureBarcode.
 * captureBarcode refuses a barcode owned by another unit, otherwise stores it, and may mark the
 * item fully scanned.
 */
package solutions.jana.inventory.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.StockItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemDataReader;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataReader;
import solutions.jana.inventory.layoutAdapters.StockItemOrderUnitsSpinnerAdapter;
import solutions.jana.inventory.models.StockItem;
import solutions.jana.inventory.models.StockItemOrderUnit;
import solutions.jana.inventory.utils.ScannerHelper;

/**
 * @purpose tab 0 ("capture_barcode") of BarcodeCollectionFragment: the user chooses a stock item of the
 * category and one of its order units, then scans; the scanned barcode becomes the unit's captured barcode.
 * A barcode already captured for another unit of the property is refused and the item that owns it is shown.
 * When no unit of the item lacks a barcode any more, the item is marked fully scanned.
 */
public class AddItemBarcodeFragment extends FragmentBase {

    /**
     * Builds a fresh fragment without reading anything from the parcel, so the instance has no
     * arguments: getCategoryID then gives 0 and getPropertyCode an empty string.
     */
    public static final Parcelable.Creator<AddItemBarcodeFragment> CREATOR =
            new Parcelable.Creator<AddItemBarcodeFragment>() {
        @Override
        public AddItemBarcodeFragment createFromParcel(Parcel parcel) {
            return new AddItemBarcodeFragment();
        }

        @Override
        public AddItemBarcodeFragment[] newArray(int size) {
            return new AddItemBarcodeFragment[size];
        }
    };

    private final String TAG = "AddItemBarcodeFragment";
    private static final String BUNDLE_CATEGORY_ID = "CategoryID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";

    // true while this page holds the scanner (read and written by BarcodeCollectionFragment)
    public boolean flag = false;
    // true while barcodeDataReceiver is registered, so it is never registered or unregistered twice
    private boolean receiverRegistered = false;

    //DataAdapters
    private StockItemDataReader stockItemDataReader;
    private StockItemDataAdapter stockItemDataAdapter;
    private StockItemOrderUnitDataReader stockItemOrderUnitDataReader;
    private StockItemOrderUnitDataAdapter stockItemOrderUnitDataAdapter;

    //data
    private ArrayList<StockItem> stockItems = new ArrayList<>();
    private ArrayList<StockItemOrderUnit> orderUnits = new ArrayList<>();
    private StockItem selectedStockItem;
    private StockItemOrderUnit selectedOrderUnit;

    //UI Components
    private Spinner itemSpinner;
    private Spinner unitSpinner;
    private TextView barcodeText;
    private AlertDialog alertDialog;

    public String getTAG() {
        return TAG;
    }

    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.add_item_barcode_fragment);
    }

    /**
     * categoryID is stored with putInt, so it is unboxed here and must not be null; getCategoryID
     * and getPropertyCode read these same keys back.
     */
    public static AddItemBarcodeFragment newInstance(Integer categoryID, String propertyCode) {
        AddItemBarcodeFragment addItemBarcodeFragment = new AddItemBarcodeFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_CATEGORY_ID, categoryID);
        args.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        addItemBarcodeFragment.setArguments(args);
        return addItemBarcodeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The readers and adapters are built here, before onCreateView calls fillStockItems, which
        // queries through them.
        stockItemDataReader = new StockItemDataReader(getContext());
        stockItemDataAdapter = new StockItemDataAdapter(getContext());
        stockItemOrderUnitDataReader = new StockItemOrderUnitDataReader(getContext());
        stockItemOrderUnitDataAdapter = new StockItemOrderUnitDataAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);

        itemSpinner = (Spinner) fragmentView.findViewById(R.id.item_spinner);
        unitSpinner = (Spinner) fragmentView.findViewById(R.id.unit_spinner);
        barcodeText = (TextView) fragmentView.findViewById(R.id.barcode);

        itemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The reference check skips a report of the item that fillStockItems already
                // selected, so the unit list is not rebuilt a second time; the bounds check
                // ignores positions outside the current list.
                if (position >= 0 && position < stockItems.size() && stockItems.get(position) != selectedStockItem) {
                    selectedStockItem = stockItems.get(position);
                    fillOrderUnits();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // No reference check here: reselecting a unit only rereads its barcode with one
                // query.
                if (position >= 0 && position < orderUnits.size()) {
                    selectedOrderUnit = orderUnits.get(position);
                    showCapturedBarcode();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Loads the first item and unit right away, so a barcode is shown before any spinner
        // callback arrives.
        fillStockItems();

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // claim only when this page is the one shown (the pager keeps its neighbour started too)
        if (!flag && getUserVisibleHint()) {
            claimScanner();
            flag = true;
        }
        Log.e("onStart", "ON Start AddItemBarcode Method");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases only when this page holds the scanner, and clears flag so that a later visible
        // onStart claims it again.
        if (flag) {
            releaseScanner();
            flag = false;
        }
        Log.e("onStop", "ON Stop AddItemBarcode Fragment");
    }

    @Override
    protected String getTitle() {
        return getString(R.string.capture_barcode);
    }

    /**
     * Gives 0 when the fragment has no arguments or no category was put.
     */
    private Integer getCategoryID() {
        Integer categoryID = 0;
        if (getArguments() != null) {
            categoryID = getArguments().getInt(BUNDLE_CATEGORY_ID, 0);
        }
        return categoryID;
    }

    private String getPropertyCode() {
        String propertyCode = "";
        if (getArguments() != null) {
            propertyCode = getArguments().getString(BUNDLE_PROPERTY_CODE, "");
        }
        return propertyCode;
    }

    /**
     * clears the scan state: closes the last alert and goes back to the first item and unit of the category
     */
    public void resetFragmentData() {
        // The dialog is dismissed before the reference is dropped, so no alert from an earlier
        // scan stays on screen.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;

        // Skipped until onCreate and onCreateView have run, because fillStockItems uses the reader
        // and the spinners.
        if (fragmentView != null && stockItemDataReader != null) {
            fillStockItems();
        }
    }

    // the stock items of the category; the first one is selected
    private void fillStockItems() {
        ArrayList<StockItem> items = stockItemDataReader.getStockItemByCategoryID(getCategoryID(), getPropertyCode());
        // A null result becomes an empty list, so the adapter and the listener bounds checks never
        // see null. An empty category leaves selectedStockItem null and, through fillOrderUnits,
        // an empty unit spinner and a blank barcode.
        stockItems = (items != null) ? items : new ArrayList<StockItem>();

        ArrayAdapter<StockItem> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, stockItems);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        itemSpinner.setAdapter(adapter);

        // selectedStockItem is set before the spinner reports position 0, so the item listener
        // finds it unchanged and does not call fillOrderUnits again.
        selectedStockItem = stockItems.isEmpty() ? null : stockItems.get(0);
        if (selectedStockItem != null) {
            itemSpinner.setSelection(0);
        }
        fillOrderUnits();
    }

    // the order units of the selected item; the first one is selected
    private void fillOrderUnits() {
        ArrayList<StockItemOrderUnit> units = null;
        // With no item selected, no query runs and the unit list stays empty.
        if (selectedStockItem != null) {
            units = stockItemOrderUnitDataReader.getStockItemOrderUnitsByItemID(selectedStockItem.getItemID(), getPropertyCode());
        }
        orderUnits = (units != null) ? units : new ArrayList<StockItemOrderUnit>();

        unitSpinner.setAdapter(new StockItemOrderUnitsSpinnerAdapter(getContext(), orderUnits));

        // selectedOrderUnit is set here for the same reason as in fillStockItems; with no units it
        // is null and showCapturedBarcode blanks the text.
        selectedOrderUnit = orderUnits.isEmpty() ? null : orderUnits.get(0);
        if (selectedOrderUnit != null) {
            unitSpinner.setSelection(0);
        }
        showCapturedBarcode();
    }

    // the barcode captured so far for the selected unit
    private void showCapturedBarcode() {
        // Runs after every change of item or unit and after a successful capture, so the text
        // follows the db for the current pair.
        String barcode = null;
        if (selectedStockItem != null && selectedOrderUnit != null) {
            barcode = stockItemOrderUnitDataReader.getBarCodeByOrderUnitIDAndByItemID(selectedStockItem.getItemID(), getPropertyCode(), selectedOrderUnit.getUnitID());
        }
        barcodeText.setText(barcode == null ? "" : barcode);
    }

    /**
     * stores a scanned barcode as the captured barcode of the selected unit
     */
    private void captureBarcode(String scannedBarcode) {
        // Blank scans, and scans with no item or unit selected, are dropped without any message.
        if (scannedBarcode == null || scannedBarcode.trim().isEmpty()
                || selectedStockItem == null || selectedOrderUnit == null) {
            return;
        }
        // The barcode is trimmed before any lookup, so " 0123 " is both checked and stored as
        // "0123".
        String barcode = scannedBarcode.trim();
        String propertyCode = getPropertyCode();
        Integer itemID = selectedStockItem.getItemID();
        Integer unitID = selectedOrderUnit.getUnitID();

        // a barcode may be captured for one unit of the property only
        StockItemOrderUnit owner = stockItemOrderUnitDataReader.getExistItemByBarcode(propertyCode, barcode);
        if (owner != null) {
            // Example: the barcode is owned by item 5 unit 2. With item 5 unit 3 selected the
            // alert names item 5; with item 5 unit 2 selected the scan is silently ignored.
            if (!(itemID.equals(owner.getItemID()) && unitID.equals(owner.getUnitID()))) {
                showBarcodeOwner(owner);
            }
            // else: it is already this unit's barcode, nothing to store
            return;
        }

        // The unit is read again from the db rather than taken from selectedOrderUnit, and nothing
        // is stored if it no longer exists.
        StockItemOrderUnit orderUnit = stockItemOrderUnitDataReader.getOrderUnitByOrderUnitIDAndByItemID(itemID, propertyCode, unitID);
        if (orderUnit == null) {
            return;
        }

        try {
            int result = stockItemOrderUnitDataAdapter.updateStockItemBarCodeByUnit(orderUnit, barcode, propertyCode);
            // -1 is taken as a refused update: the barcode is looked up again, any unit that now
            // owns it is shown, and the scan ends without the success toast.
            if (result == -1) {
                StockItemOrderUnit existing = stockItemOrderUnitDataReader.getExistItemByBarcode(propertyCode, barcode);
                if (existing != null) {
                    showBarcodeOwner(existing);
                }
                return;
            }

            // the item is fully scanned once none of its units lacks a barcode
            Integer notScannedUnits = stockItemOrderUnitDataReader.getNotFullyScannedStockItemOrderUnitsCountByItemID(itemID, propertyCode);
            // A null count leaves the item unmarked. With units A and B where B still lacks a
            // barcode, capturing A gives a count of 1 and nothing changes; capturing B then gives
            // 0 and the item is marked.
            if (notScannedUnits != null && notScannedUnits == 0) {
                ArrayList<Integer> itemIDs = new ArrayList<>();
                itemIDs.add(itemID);
                stockItemDataAdapter.updateStockItemWithFullyScanned(itemIDs, propertyCode);
            }

            showCapturedBarcode();
            Toast.makeText(getContext(), R.string.updated_successfully, Toast.LENGTH_SHORT).show();
        } catch (ParseException e) {
            Log.e(TAG, "captureBarcode: " + e.getMessage());
        }
    }

    // refuses the scan: shows the item and unit that already own the barcode
    private void showBarcodeOwner(StockItemOrderUnit owner) {
        // The lookup uses the owner's own property code; if the item is not found, its numeric ID
        // is shown in place of a name.
        StockItem ownerItem = stockItemDataReader.getStockItemByItemID(owner.getItemID(), owner.getPropertyCode());
        String ownerName = (ownerItem != null) ? ownerItem.toString() : String.valueOf(owner.getItemID());
        String message = getString(R.string.barcode_already_captured) + "\n" + ownerName
                + (owner.getUnitCode() != null ? " (" + owner.getUnitCode() + ")" : "");

        // Only one alert is kept, and it is held in alertDialog so that resetFragmentData can
        // close it.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.alert);
        builder.setMessage(message)
                .setCancelable(true);
        alertDialog = builder.create();
        alertDialog.show();
    }

    private BroadcastReceiver barcodeDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored, and so is an intent without a version extra, which
            // reads as 0.
            if (ScannerHelper.ACTION_BARCODE_DATA.equals(intent.getAction()) && intent.getIntExtra("version", 0) >= 1) {
                String tagCodeFromHoneywell = intent.getStringExtra("data");
                // Broadcasts that arrive while the fragment is detached or has no view are
                // dropped, since captureBarcode uses the views and getContext.
                if (isAdded() && fragmentView != null) {
                    captureBarcode(tagCodeFromHoneywell);
                }
            }
        }
    };

    /**
     * Does nothing when already registered or when no activity is attached; in that case
     * receiverRegistered stays false, so a later call can try again.
     */
    public void claimScanner() {
        if (receiverRegistered || getActivity() == null)
            return;

        ScannerHelper.claimScanner(getActivity(), barcodeDataReceiver);
        receiverRegistered = true;
    }

    public void releaseScanner() {
        // Does nothing when the receiver is not registered or no activity is attached, so it never
        // releases twice.
        if (!receiverRegistered || getActivity() == null)
            return;

        ScannerHelper.releaseScanner(getActivity(), barcodeDataReceiver);
        receiverRegistered = false;
    }
}
