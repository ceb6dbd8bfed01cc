package solutions.jana.inventory.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.data.dataAdapters.InventoryItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataSelector;
import solutions.jana.inventory.data.dataParsers.InventorySheetItemCursorParser;
import solutions.jana.inventory.layoutAdapters.InventorySheetItemsListAdapter;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.InventoryItemOrderUnit;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.InventorySheetItem;

/**
 * Tab 1 ("enterCountedStock") of InventorySheetFragment: the items of an inventory sheet with their
 * counted quantities. A tap on a row opens the quantity dialog; while it is open, scanning a barcode of
 * the item adds the conversion factor of the scanned unit.
 */
public class ItemsFragment extends FragmentBase implements IClickableListItem {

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

    private static final String ACTION_BARCODE_DATA = "com.honeywell.sample.action.BARCODE_DATA";
    private static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
    private static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";
    private static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
    private static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
    private static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";

    // true while this tab holds the scanner
    public static Boolean flag = false;

    //DataAdapters
    private InventorySheetDataReader inventorySheetDataReader;
    private InventorySheetItemDataAdapter inventorySheetItemDataAdapter;
    private InventorySheetItemDataReader inventorySheetItemDataReader;
    private InventoryItemOrderUnitDataReader inventoryItemOrderUnitDataReader;
    private InventorySheet inventorySheet;

    //UI Components
    private RelativeLayout emptyInventorySheetLayout;
    private ListRecyclerView recyclerView;
    private InventorySheetItemsListAdapter inventorySheetItemsListAdapter;
    private SearchView search;
    private boolean restartFragmentFlag = false;
    private boolean scannerClaimed = false;

    //Quantity dialog
    private Dialog dialog;
    private InventorySheetItem inventorySheetItem = null;
    private TextView title;
    private Button increaseQty;
    private Button decreaseQty;
    private Button save;
    private Button cancel;
    private Button next;
    private Button previous;
    private EditText physicalQuantity;
    String tagCode = "";
    Double physicalQty = null;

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
        inventorySheetItemDataAdapter = new InventorySheetItemDataAdapter(getContext());
        inventorySheetItemDataReader = new InventorySheetItemDataReader(getContext());
        inventoryItemOrderUnitDataReader = new InventoryItemOrderUnitDataReader(getContext());

        inventorySheet = inventorySheetDataReader.getInventorySheetByInventorySheetID(getInventorySheetID(), getPropertyCode());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        emptyInventorySheetLayout = (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);
        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);

        // read again on every (re)creation: Restart() shows the batches SummaryFragment found invalid
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String invalidInventoryItemBatchJson = sharedPreferences.getString(PREFERENCES_INVALID_BATCHES, null);

        inventorySheetItemsListAdapter = new InventorySheetItemsListAdapter(getContext(), this, inventorySheet,
                new ArrayList<InventorySheetItem>(), invalidInventoryItemBatchJson);

        recyclerView.attach(this, inventorySheetItemsListAdapter, false, true);

        search = (SearchView) fragmentView.findViewById(R.id.search);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                inventorySheetItemsListAdapter.notifyDataSetChanged();
                return recyclerView.filterList(newText, true);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.setIconified(false);
            }
        });

        return fragmentView;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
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
        recyclerView.bindListAdapter(cursor, new InventorySheetItemCursorParser(), false);
    }

    @Override
    protected void loadFragmentData(boolean restartLoader) {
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
            search.setIconified(true);
            search.setIconified(true);
        }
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

    //region Quantity dialog

    @Override
    public void onListItemClick(View view, int position, DbModelBase clickedModel) {
        inventorySheetItem = inventorySheetItemsListAdapter.getItem(position);
        if (inventorySheetItem == null)
            return;

        dialog = new Dialog(getContext(), R.style.Dialog);
        dialog.setContentView(R.layout.fragment_quantity);
        dialog.setCancelable(false);
        quantityDialog();
        dialog.show();
    }

    private void quantityDialog() {
        dialog.setTitle(R.string.enterCounted);

        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        title = (TextView) dialog.findViewById(R.id.item_name);
        increaseQty = (Button) dialog.findViewById(R.id.increase_qty_button);
        decreaseQty = (Button) dialog.findViewById(R.id.decrease_qty_button);
        save = (Button) dialog.findViewById(R.id.save);
        cancel = (Button) dialog.findViewById(R.id.cancel_button);
        next = (Button) dialog.findViewById(R.id.next);
        previous = (Button) dialog.findViewById(R.id.previous);
        physicalQuantity = (EditText) dialog.findViewById(R.id.physical_qty);
        physicalQuantity.requestFocus();

        next.setVisibility(View.GONE);
        previous.setVisibility(View.GONE);

        physicalQuantity.setFilters(new InputFilter[]{
                inventorySheetItemsListAdapter.new DecimalDigitsInputFilter(7, 3)});

        title.setText(inventorySheetItem.getItemName() + "\n" + inventorySheetItem.getStockUnitCode());
        physicalQuantity.setText(formatQuantity(inventorySheetItem.getPhysicalQuantity()));

        increaseQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseQty.setClickable(true);
                addQuantity(1.0);
            }
        });

        decreaseQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                physicalQty = getTypedQuantity();
                if (physicalQty <= 0.0)
                    decreaseQty.setClickable(false);
                else
                    addQuantity(-Math.min(1.0, physicalQty));
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typedQuantity = InventorySheetItemsListAdapter.convertAllIndianToArabic(physicalQuantity.getText().toString());
                Double quantity = null;

                if (!typedQuantity.isEmpty()) {
                    try {
                        quantity = round(Double.parseDouble(typedQuantity), 3);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getContext(), R.string.invalid_quantity_value, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // an emptied field leaves the item uncounted
                inventorySheetItem.setPhysicalQuantity(quantity);
                try {
                    inventorySheetItemDataAdapter.updateItemPhysicalQty(inventorySheetItem);
                    Log.v(TAG, "updated successfully ");
                } catch (ParseException p) {
                    Log.v(TAG, "updateItemPhysicalQty failed", p);
                }

                closeQuantityDialog();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeQuantityDialog();
            }
        });
    }

    private void closeQuantityDialog() {
        inventorySheetItem = null;
        physicalQty = null;

        View focus = dialog.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        dialog.dismiss();
    }

    private Double getTypedQuantity() {
        String typedQuantity = InventorySheetItemsListAdapter.convertAllIndianToArabic(physicalQuantity.getText().toString());
        try {
            return typedQuantity.isEmpty() ? 0.0 : Double.parseDouble(typedQuantity);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    private void addQuantity(double quantity) {
        physicalQty = round(getTypedQuantity() + quantity, 3);
        physicalQuantity.setText(formatQuantity(physicalQty));
    }

    private static String formatQuantity(Double quantity) {
        if (quantity == null)
            return null;

        if (quantity % 1 != 0)
            return InventorySheetItemsListAdapter.convertAllIndianToArabic(String.format("%s", quantity));

        return InventorySheetItemsListAdapter.convertAllIndianToArabic(String.format("%.0f", quantity));
    }

    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    //endregion

    //region Scanner

    private BroadcastReceiver barcodeDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (ACTION_BARCODE_DATA.equals(intent.getAction()) && intent.getIntExtra("version", 0) >= 1) {

                tagCode = intent.getStringExtra("data");

                // a scan counts one unit of the item whose quantity dialog is open
                if (tagCode != null && inventorySheetItem != null && dialog != null && dialog.isShowing()) {

                    InventoryItemOrderUnit scannedUnit = null;
                    ArrayList<InventoryItemOrderUnit> itemUnits = inventoryItemOrderUnitDataReader.getInventoryItemOrderUnitsByItemID(
                            getPropertyCode(), inventorySheetItem.getItemID(), getInventorySheetID());
                    if (itemUnits != null) {
                        for (InventoryItemOrderUnit unit : itemUnits) {
                            if (tagCode.equals(unit.getCapturedBarCode())) {
                                scannedUnit = unit;
                                break;
                            }
                        }
                    }

                    if (scannedUnit != null) {
                        addQuantity(scannedUnit.getConversionFactor() == null ? 1.0 : scannedUnit.getConversionFactor());
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.alert);
                        if (inventoryItemOrderUnitDataReader.getInventoryItemOrderUnitByBarcode(tagCode, getPropertyCode(), getInventorySheetID()) == null)
                            builder.setMessage(R.string.alert4);
                        else
                            builder.setMessage(R.string.alert2);
                        builder.setCancelable(true);
                        builder.create().show();
                    }
                }
            }
        }
    };

    public void claimScanner() {
        if (scannerClaimed || getActivity() == null)
            return;

        //scanner redirect
        IntentFilter filter = new IntentFilter(ACTION_BARCODE_DATA);
        getActivity().registerReceiver(barcodeDataReceiver, filter);

        // Profile config
        Bundle profileConfig = new Bundle();
        profileConfig.putBoolean("DPR_DATA_INTENT", true);
        profileConfig.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);

        getActivity().sendBroadcast(new Intent(ACTION_CLAIM_SCANNER)
                .putExtra(EXTRA_SCANNER, "dcs.scanner.imager")
                .putExtra(EXTRA_PROFILE, "DEFAULT")
                .putExtra(EXTRA_PROPERTIES, profileConfig));

        scannerClaimed = true;
    }

    public void releaseScanner() {
        if (!scannerClaimed || getActivity() == null)
            return;

        getActivity().unregisterReceiver(barcodeDataReceiver);
        getActivity().sendBroadcast(new Intent(ACTION_RELEASE_SCANNER));

        scannerClaimed = false;
    }

    //endregion
}
