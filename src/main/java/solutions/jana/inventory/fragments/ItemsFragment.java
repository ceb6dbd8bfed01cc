/*
 * Shows the items of one inventory sheet, chosen by the sheet ID and property code in the fragment
 * arguments, as a searchable list, and opens a quantity dialog for a tapped row. onCreate reads
 * the sheet once. onCreateView builds the list adapter with the invalid batch JSON from shared
 * preferences and wires the search filter. The cursor from the loader built in onCreateLoader is
 * bound to the list in bindFragmentData, and onLoadFinished then shows or hides the empty layout.
 * While started and visible, the tab registers a barcode receiver through ScannerHelper, and its
 * scans only reach an open quantity dialog.
 */
package solutions.jana.inventory.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.components.ScanDialog;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataSelector;
import solutions.jana.inventory.data.dataParsers.InventorySheetItemCursorParser;
import solutions.jana.inventory.layoutAdapters.InventorySheetItemsListAdapter;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.utils.ScannerHelper;

/**
 * Tab 1 ("enterCountedStock") of InventorySheetFragment: the items of an inventory sheet with their
 * counted quantities. A tap on a row opens the quantity dialog; while it is open, scanning a barcode of
 * the item adds the conversion factor of the scanned unit.
 */
public class ItemsFragment extends FragmentBase implements IClickableListItem {

    /**
     * Reads nothing from the parcel: every instance it creates has no arguments, so its sheet ID
     * is 0 and its property code is "".
     */
    public static final Parcelable.Creator<ItemsFragment> CREATOR = new Parcelable.Creator<ItemsFragment>() {
        @Override
        public ItemsFragment createFromParcel(Parcel in) {
            return new ItemsFragment();
        }

        @Override
        public ItemsFragment[] newArray(int size) {
            return new ItemsFragment[size];
        }
    };

    private final String TAG = "ItemsFragment";

    /**
     * BUNDLE KEYS
     */
    private static final String BUNDLE_INVENTORY_SHEET_ID = "InventorySheetID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";

    // written by SummaryFragment when an upload reports invalid expiry batches
    public static final String MY_SHARED_PREFERENCES = "InvalidItemBatches";
    private static final String PREFERENCES_INVALID_BATCHES = "InvalidBatches";


    // true while this tab holds the scanner
    public static Boolean flag = false;

    //DataAdapters
    private InventorySheetDataReader inventorySheetDataReader;
    private InventorySheetItemDataReader inventorySheetItemDataReader;
    private InventorySheet inventorySheet;

    //UI Components
    private RelativeLayout emptyInventorySheetLayout;
    private ListRecyclerView recyclerView;
    private InventorySheetItemsListAdapter inventorySheetItemsListAdapter;
    private SearchView search;
    private boolean restartFragmentFlag = false;
    private boolean scannerClaimed = false;

    //Quantity dialog
    private ScanDialog dialog;
    /**
     * Last code received from the scanner; it is stored even when no dialog is open to take it.
     */
    String tagCode = "";

    public ItemsFragment() {

    }

    public static ItemsFragment newInstance(long inventorySheetID, String propertyCode) {
        ItemsFragment fragment = new ItemsFragment();
        Bundle args = new Bundle();
        args.putLong(BUNDLE_INVENTORY_SHEET_ID, inventorySheetID);
        args.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.fragment_items);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inventorySheetDataReader = new InventorySheetDataReader(getContext());
        inventorySheetItemDataReader = new InventorySheetItemDataReader(getContext());

        // Loaded once per fragment creation and handed to each adapter built in onCreateView, so a
        // view rebuild does not reload the sheet.
        inventorySheet = inventorySheetDataReader.getInventorySheetByInventorySheetID(getInventorySheetID(), getPropertyCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        emptyInventorySheetLayout = (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);
        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);

        // read again on every (re)creation: Restart() shows the batches SummaryFragment found invalid
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // Null when SummaryFragment has stored nothing under this key.
        String invalidInventoryItemBatchJson = sharedPreferences.getString(PREFERENCES_INVALID_BATCHES, null);

        // The adapter starts with an empty list; rows arrive only when a loaded cursor is bound in
        // bindFragmentData.
        inventorySheetItemsListAdapter = new InventorySheetItemsListAdapter(getContext(), this, inventorySheet,
                new ArrayList<InventorySheetItem>(), invalidInventoryItemBatchJson);

        recyclerView.attach(this, inventorySheetItemsListAdapter, false, true);

        search = (SearchView) fragmentView.findViewById(R.id.search);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Refreshes the adapter before filtering; the filter's result is returned as the
                // listener's answer to the SearchView.
                inventorySheetItemsListAdapter.notifyDataSetChanged();
                return recyclerView.filterList(newText, true);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling;
                // filtering already happens as the text changes.
                return false;
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the collapsed search view expands it for typing instead of
                // needing the icon.
                search.setIconified(false);
            }
        });

        return fragmentView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every new query starts at the top with the adapter's selected ID reset to -1, so no row
        // stays selected from the previous cursor.
        recyclerView.scrollToPosition(0);
        recyclerView.getListAdapter().setSelected_ID(-1L, 0);

        InventorySheetItemDataSelector selector = new InventorySheetItemDataSelector();
        selector.setInventorySheetID(getInventorySheetID());
        selector.setPropertyCode(getPropertyCode());
        selector.setSelectionQry(2);

        return inventorySheetItemDataReader.getInventorySheetAssetsLoader(selector);
    }

    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor cursor) {
        super.bindFragmentData(loader, cursor);
        // Parses each cursor row into an InventorySheetItem for the list.
        recyclerView.bindListAdapter(cursor, new InventorySheetItemCursorParser(), false);
    }

    @Override
    protected void loadFragmentData(boolean restartLoader) {
        // Passes true whatever the caller asks, so each load restarts the loader and queries the
        // sheet items again.
        super.loadFragmentData(true);
    }

    @Override
    protected boolean isFragmentDataEmpty() {
        boolean isEmpty = recyclerView.isEmpty();
        Log.d(TAG, "isFragmentDataEmpty: " + isEmpty);
        return isEmpty;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);

        // Tests the adapter's item count after the base class has handled the finished load.
        if (recyclerView.getListAdapter().getItemCount() == 0) {
            emptyInventorySheetLayout.setVisibility(View.VISIBLE);
        } else {
            emptyInventorySheetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // the pager's current tab takes the scanner back when the screen returns
        if (!flag && getUserVisibleHint()) {
            claimScanner();
            flag = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // flag is static, so it is shared by every ItemsFragment; releaseScanner checks
        // scannerClaimed as well, so an instance that never claimed the scanner does nothing here.
        if (flag) {
            releaseScanner();
            flag = false;
        }
    }

    @Override
    protected String getTitle() {
        return getString(R.string.sheet_assets);
    }

    public void Restart() {
        // Detaching and reattaching the same fragment destroys and rebuilds its view, so
        // onCreateView runs again with a fresh adapter.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        Log.e("onRestart", "ON Restart Method");
    }

    public ListRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isRestartFragmentFlag() {
        return restartFragmentFlag;
    }

    public void setRestartFragmentFlag(boolean restartFragmentFlag) {
        this.restartFragmentFlag = restartFragmentFlag;
    }

    public void resetFragment() {
        if (search != null) {
            // When the query holds text, the first call only clears it and the second collapses
            // the view; with an empty query, one call would collapse it.
            search.setIconified(true);
            search.setIconified(true);
        }
    }

    public String getTAG() {
        return TAG;
    }

    private long getInventorySheetID() {
        // With no arguments the ID is 0 and the property code "", as for an instance made by
        // CREATOR.
        if (getArguments() != null)
            return getArguments().getLong(BUNDLE_INVENTORY_SHEET_ID, 0);

        return 0;
    }

    private String getPropertyCode() {
        if (getArguments() != null)
            return getArguments().getString(BUNDLE_PROPERTY_CODE, "");

        return "";
    }

    //region Quantity dialog

    @Override
    public void onListItemClick(View view, int position, DbModelBase clickedModel) {
        // The item comes from the adapter by position; a position with no item opens nothing.
        InventorySheetItem inventorySheetItem = inventorySheetItemsListAdapter.getItem(position);
        if (inventorySheetItem == null)
            return;

        dialog = new ScanDialog(getContext(), R.style.Dialog, getString(R.string.enterCounted), inventorySheetItem);
        // Back presses and taps outside do not close the dialog, so it closes only through its own
        // controls.
        dialog.setCancelable(false);

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.show();
    }

    //endregion

    //region Scanner

    private BroadcastReceiver barcodeDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A broadcast without a version extra reads as 0 and is ignored, as is any other
            // action.
            if (ScannerHelper.ACTION_BARCODE_DATA.equals(intent.getAction()) && intent.getIntExtra("version", 0) >= 1) {

                tagCode = intent.getStringExtra("data");

                // a scan counts one unit of the item whose quantity dialog is open
                if (tagCode != null && dialog != null && dialog.isShowing())
                    dialog.scan(tagCode);
            }
        }
    };

    public void claimScanner() {
        // The scannerClaimed guard keeps the receiver from being registered twice; with no
        // activity nothing changes, so a later call can still claim the scanner.
        if (scannerClaimed || getActivity() == null)
            return;

        ScannerHelper.claimScanner(getActivity(), barcodeDataReceiver);
        scannerClaimed = true;
    }

    public void releaseScanner() {
        // Only a receiver this instance registered is unregistered; with no activity,
        // scannerClaimed stays true and a later call can still release it.
        if (!scannerClaimed || getActivity() == null)
            return;

        ScannerHelper.releaseScanner(getActivity(), barcodeDataReceiver);
        scannerClaimed = false;
    }

    //endregion
}
