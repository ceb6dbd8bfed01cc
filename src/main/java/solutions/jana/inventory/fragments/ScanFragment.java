/*
 * Counts stock for one inventory sheet, chosen by the sheet ID and property code in the fragment
 * arguments, from a scanned or typed code. findItem resolves the code to sheet items, first
 * through units whose captured barcode equals it, otherwise by item code. A failed lookup shows an
 * alert, a single match opens the quantity dialog at once, and several matches fill a radio list
 * with a select button. scannedUnitsByItemID keeps the scanned unit for each matched item, so the
 * unit can be given to the dialog later. Closing or cancelling the dialog calls resetFragmentData,
 * which clears all of this state so the next code starts afresh.
 */
package solutions.jana.inventory.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import solutions.jana.inventory.R;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.components.ScanDialog;
import solutions.jana.inventory.data.dataAdapters.InventoryItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataReader;
import solutions.jana.inventory.layoutAdapters.InventorySheetItemsSearchListAdapter;
import solutions.jana.inventory.models.InventoryItemOrderUnit;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.utils.ScannerHelper;

/**
 * Tab 0 ("inventory_count") of InventorySheetFragment: count stock by scanning.
 * A scanned barcode (or a typed barcode / item code) finds the sheet item; when several items match,
 * one is picked from a radio list; the counted quantity is entered in the quantity dialog and saved.
 */
public class ScanFragment extends FragmentBase {

    /**
     * Reads nothing from the parcel, so each instance it creates has sheet ID 0 and property code
     * "".
     */
    public static final Parcelable.Creator<ScanFragment> CREATOR = new Parcelable.Creator<ScanFragment>() {
        @Override
        public ScanFragment createFromParcel(Parcel in) {
            return new ScanFragment();
        }

        @Override
        public ScanFragment[] newArray(int size) {
            return new ScanFragment[size];
        }
    };

    private final String TAG = "ScanFragment";

    /**
     * BUNDLE KEYS
     */
    private static final String BUNDLE_INVENTORY_SHEET_ID = "InventorySheetID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";

    // true while this tab holds the scanner
    public static Boolean flag = false;

    //DataAdapters
    private InventorySheetItemDataReader inventorySheetItemDataReader;
    private InventoryItemOrderUnitDataReader inventoryItemOrderUnitDataReader;

    //UI Components
    private SearchView search;
    private ListRecyclerView recyclerView;
    private Button selectItem;
    private InventorySheetItemsSearchListAdapter inventorySheetItemsSearchListAdapter;
    private boolean scannerClaimed = false;

    //Scan state
    String tagCode = "";
    /**
     * Filled by findItem with the first matching unit per item ID; it doubles as the duplicate
     * check for that loop and is cleared by clearScanState.
     */
    private final HashMap<Integer, InventoryItemOrderUnit> scannedUnitsByItemID = new HashMap<>();

    //Quantity dialog
    private ScanDialog scanDialog;

    public ScanFragment() {

    }

    public static ScanFragment newInstance(long inventorySheetID, String propertyCode) {
        ScanFragment fragment = new ScanFragment();
        Bundle args = new Bundle();
        args.putLong(BUNDLE_INVENTORY_SHEET_ID, inventorySheetID);
        args.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.fragment_scan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inventorySheetItemDataReader = new InventorySheetItemDataReader(getContext());
        inventoryItemOrderUnitDataReader = new InventoryItemOrderUnitDataReader(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        search = (SearchView) fragmentView.findViewById(R.id.search);
        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);
        selectItem = (Button) fragmentView.findViewById(R.id.select_item);

        // The list is hidden until a lookup matches more than one item, and its size changes with
        // every lookup.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setVisibility(View.GONE);
        selectItem.setVisibility(View.GONE);

        // a typed barcode or item code is looked up on submit
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled; the keyboard is hidden first so the
                // alert or dialog that follows is not covered.
                hideKeyboard(search);
                findItem(query, false);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setIconified(false);
            }
        });

        selectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter means no multi-match list is showing. For a typed item code the
                // map is empty, so the unit passed on is null and the dialog counts nothing at
                // once.
                InventorySheetItem selectedItem = (inventorySheetItemsSearchListAdapter != null) ? inventorySheetItemsSearchListAdapter.getSelectedItem() : null;
                if (selectedItem == null)
                    Toast.makeText(getContext(), R.string.choose_item, Toast.LENGTH_SHORT).show();
                else
                    quantityDialog(selectedItem, scannedUnitsByItemID.get(selectedItem.getItemID()));
            }
        });

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // the pager's current tab takes the scanner (also the first time: this is the first tab)
        if (!flag && getUserVisibleHint()) {
            claimScanner();
            flag = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (flag) {
            releaseScanner();
            flag = false;
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.inventory_count);
    }

    public String getTAG() {
        return TAG;
    }

    private long getInventorySheetID() {
        if (getArguments() != null)
            return getArguments().getLong(BUNDLE_INVENTORY_SHEET_ID, 0);

        return 0;
    }

    private String getPropertyCode() {
        if (getArguments() != null)
            return getArguments().getString(BUNDLE_PROPERTY_CODE, "");

        return "";
    }

    /**
     * Clears the current scan state: the typed code, the matched items and an open quantity dialog.
     */
    public void resetFragmentData() {
        clearScanState();

        // Submit is false, so clearing the text does not trigger onQueryTextSubmit and start
        // another lookup.
        if (search != null)
            search.setQuery("", false);
    }

    /**
     * Drops the adapter reference as well, so a select button tap after a reset reports that no
     * item is chosen.
     */
    private void clearScanState() {
        tagCode = "";
        scannedUnitsByItemID.clear();
        inventorySheetItemsSearchListAdapter = null;

        if (scanDialog != null && scanDialog.isShowing())
            scanDialog.dismiss();

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.setVisibility(View.GONE);
        }
        if (selectItem != null)
            selectItem.setVisibility(View.GONE);
    }

    //region Item lookup

    /**
     * Finds the sheet items of a code: the items whose unit carries this captured barcode, otherwise
     * the item with this item code.
     */
    private void findItem(String code, boolean scanned) {
        // Blank or null codes are ignored without touching the current state or an open dialog.
        if (code == null || code.trim().isEmpty())
            return;

        // Clearing first empties the map, which the loop below uses to skip items it has already
        // matched.
        clearScanState();
        tagCode = code.trim();

        ArrayList<InventorySheetItem> matchedItems = new ArrayList<>();

        // A non-null unit only shows that the barcode is known for this sheet; the loop below
        // collects every unit that carries it.
        InventoryItemOrderUnit unit = inventoryItemOrderUnitDataReader.getInventoryItemOrderUnitByBarcode(tagCode, getPropertyCode(), getInventorySheetID());
        if (unit != null) {
            // the same barcode may have been captured for units of several items
            ArrayList<InventoryItemOrderUnit> sheetUnits = inventoryItemOrderUnitDataReader.getInventoryItemOrderUnitsByInventoryID(getPropertyCode(), getInventorySheetID());

            for (InventoryItemOrderUnit sheetUnit : sheetUnits) {
                // Example: if units of item 7 and item 9 carry "123" and item 7 has two such
                // units, the second unit of item 7 is skipped, giving two matches, and the map
                // keeps item 7's first unit.
                if (!tagCode.equals(sheetUnit.getCapturedBarCode()) || scannedUnitsByItemID.containsKey(sheetUnit.getItemID()))
                    continue;

                InventorySheetItem item = inventorySheetItemDataReader.getInventorySheetItemByItemID(getInventorySheetID(), sheetUnit.getItemID());
                // A unit whose item is not on this sheet is not recorded, so it neither matches
                // nor blocks another unit of the same item.
                if (item != null) {
                    scannedUnitsByItemID.put(sheetUnit.getItemID(), sheetUnit);
                    matchedItems.add(item);
                }
            }
        } else {
            InventorySheetItem item = inventorySheetItemDataReader.getInventorySheetAssetbyItemCode(getPropertyCode(), getInventorySheetID(), tagCode);
            if (item != null)
                matchedItems.add(item);
        }

        if (matchedItems.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.alert);
            // A scanned code gets a different message from a typed one that finds nothing.
            builder.setMessage(scanned ? R.string.alert4 : R.string.no_results_found)
                    .setCancelable(true);
            builder.create().show();
        } else if (matchedItems.size() == 1) {
            InventorySheetItem item = matchedItems.get(0);
            // For an item found by item code the map has no entry, so the unit passed is null.
            quantityDialog(item, scannedUnitsByItemID.get(item.getItemID()));
        } else {
            // several items: the user picks one
            inventorySheetItemsSearchListAdapter = new InventorySheetItemsSearchListAdapter(getContext(), matchedItems, tagCode);
            recyclerView.setAdapter(inventorySheetItemsSearchListAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            selectItem.setVisibility(View.VISIBLE);
        }
    }

    //endregion

    //region Quantity dialog

    /**
     * @param item       the item to count
     * @param scannedUnit the unit whose barcode was scanned: one of it is counted at once; null for a typed item code
     */
    private void quantityDialog(InventorySheetItem item, InventoryItemOrderUnit scannedUnit) {
        // Both the cancel and the close path reset the tab. The success toast is shown only when
        // the dialog reports that it saved.
        scanDialog = new ScanDialog(getContext(), getString(R.string.enterCounted), item);
        scanDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                resetFragmentData();
            }
        });
        scanDialog.setOnCloseListener(new ScanDialog.OnCloseListener() {
            @Override
            public void onClose(boolean saved) {
                if (saved)
                    Toast.makeText(getContext(), R.string.updated_successfully, Toast.LENGTH_SHORT).show();
                resetFragmentData();
            }
        });

        // The unit is added before show, so the dialog opens with one of the scanned unit already
        // counted.
        if (scannedUnit != null)
            scanDialog.addUnit(scannedUnit);

        scanDialog.show();
    }

    private void hideKeyboard(View view) {
        // Does nothing without a view or context, for example once the fragment is detached.
        if (view == null || getContext() == null)
            return;

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //endregion

    //region Scanner

    private BroadcastReceiver barcodeDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ScannerHelper.ACTION_BARCODE_DATA.equals(intent.getAction()) && intent.getIntExtra("version", 0) >= 1) {

                String scannedCode = intent.getStringExtra("data");
                // A broadcast without data is dropped before the state is touched.
                if (scannedCode == null)
                    return;

                if (scanDialog != null && scanDialog.isShowing()) {
                    // the quantity dialog is open: a scan of this item counts one more unit
                    scanDialog.scan(scannedCode);
                } else {
                    // true selects the scan-specific alert when nothing matches.
                    findItem(scannedCode, true);
                }
            }
        }
    };

    public void claimScanner() {
        // The scannerClaimed guard keeps the receiver from being registered twice; with no
        // activity nothing changes, so a later call can still claim.
        if (scannerClaimed || getActivity() == null)
            return;

        ScannerHelper.claimScanner(getActivity(), barcodeDataReceiver);
        scannerClaimed = true;
    }

    public void releaseScanner() {
        // Only a receiver this instance registered is unregistered; with no activity,
        // scannerClaimed stays true for a later call.
        if (!scannerClaimed || getActivity() == null)
            return;

        ScannerHelper.releaseScanner(getActivity(), barcodeDataReceiver);
        scannerClaimed = false;
    }

    //endregion
}
