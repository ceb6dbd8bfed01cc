/*
 * Shows the stock items of one category, found by the category ID and property code passed in the
 * arguments, in a list fed by a cursor loader. onCreate resolves the category. onCreateView builds
 * the list, the search box and three filter buttons. onCreateLoader then builds a query from the
 * category and the current item type. The All, Stock and Direct buttons set the item type to 3, 1
 * and 2 and reload, and typing in the search view filters the loaded list. Clicking an item opens
 * a dialog that lists that item's order units, read directly from the database.
 */
package solutions.jana.inventory.fragments;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.data.dataAdapters.CategoryDataReader;
import solutions.jana.inventory.data.dataAdapters.StockItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemDataReader;
import solutions.jana.inventory.data.dataAdapters.StockItemDataSelector;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataParsers.StockItemCursorParser;
import solutions.jana.inventory.layoutAdapters.ScannedItemsListAdapter;
import solutions.jana.inventory.layoutAdapters.ScannedUnitsListAdapter;
import solutions.jana.inventory.models.Category;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.StockItem;
import solutions.jana.inventory.models.StockItemOrderUnit;

/**
 * Registers itself as the list's click handler, so onListItemClick receives every row tap.
 */
public class ScannedItemsFragment extends FragmentBase implements IClickableListItem {

    /**
     * BUNDLE KEYS
     */
	private static final String BUNDLE_CATEGORY_ID = "CategoryID";
    /**
     * Argument keys written by newInstance and read back by getCategoryID and getPropertyCode.
     */
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";


    private final String TAG = "ScannedItemsFragment";
    private RelativeLayout emptyInventorySheetLayout;
    private Category category;
    private StockItemDataAdapter stockItemDataAdapter;
    private StockItemDataReader stockItemDataReader;
    private ListRecyclerView recyclerView;
    private TextView title;
    private CategoryDataReader categoryDataReader;
    private ArrayList<StockItem> dataSet;
    private StockItemOrderUnitDataAdapter stockItemOrderUnitDataAdapter;
    private StockItemOrderUnitDataReader stockItemOrderUnitDataReader;
    private StockItem stockItem;
    private boolean restartFragmentFlag = false;
    private Dialog dialog;
    private double count =0;
    /**
     * Item type used by the loader query: 3 for All, which is the default and matches the initial
     * filter, 1 for Stock and 2 for Direct.
     */
    int StockItemTypeID= 3;
    /**
     * Passed unchanged into every selector and never reassigned in this class.
     */
    int selectionQry= 1;
    private Button StockFilter;
    private Button DirectFilter;
    private Button AllFilter;
       private ScannedUnitsListAdapter scannedUnitsListAdapter;
    ScannedItemsListAdapter ScannedItemsListAdapter;
    SearchView search;

    public static Boolean flag = false;

    /**
     * Fragments created from a parcel carry no arguments, so their category lookup uses ID 0 and
     * an empty property code.
     */
    public static final Parcelable.Creator<ScannedItemsFragment> CREATOR = new Parcelable.Creator<ScannedItemsFragment>() {
        @Override
        public ScannedItemsFragment createFromParcel(Parcel in) {
            return new ScannedItemsFragment();
        }

        @Override
        public ScannedItemsFragment[] newArray(int size) {
            return new ScannedItemsFragment[size];
        }
    };

    public ScannedItemsFragment() {

    }
    @Override
    protected void initializeFragmentData(Context context) {

        setFragmentLayoutID(R.layout.scanned_items_fragment);
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.e("onStart", "ON Start Method");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each new query scrolls to the top and clears the selection with -1, so the old highlight
        // does not carry over to the reloaded rows.
        recyclerView.scrollToPosition(0);
        recyclerView.getListAdapter().setSelected_ID(-1l,0);
        StockItemDataSelector selector = new StockItemDataSelector();
        // Reads the category resolved in onCreate and the current filter type, so a filter change
        // must set StockItemTypeID before the reload.
        selector.setParentCategoryID(category.getCategoryID());
        selector.setPropertyCode(category.getPropertyCode());
        selector.setStockItemTypeID(StockItemTypeID);
        selector.setSelectionQry(selectionQry);

        return stockItemDataAdapter.reader.getStockItemsLoader(selector);
    }

    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor cursor) {
        super.bindFragmentData(loader, cursor);
        // Each loaded row is turned into a stock item by StockItemCursorParser when the cursor is
        // bound to the list.
        recyclerView.bindListAdapter(cursor, new StockItemCursorParser(), false);

    }

    public void Restart() {
        // Detaching and reattaching tears down and rebuilds this fragment's view in one
        // transaction.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        Log.e("onRestart", "ON Restart Method");

    }

    @Override
    protected boolean isFragmentDataEmpty() {
        boolean isEmpty = recyclerView.isEmpty();
        Log.d(TAG, "isFragmentDataEmpty: " + isEmpty);
        return isEmpty;
    }

    @Override
    protected void loadFragmentData(boolean retry)
    {
        // The retry flag is ignored; the base method always receives true.
        super.loadFragmentData(true);

    }
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockItemDataAdapter = new StockItemDataAdapter(getContext());
        categoryDataReader = new CategoryDataReader(getContext());
        stockItemDataReader = new StockItemDataReader(getContext());
        stockItemOrderUnitDataAdapter = new StockItemOrderUnitDataAdapter(getContext());
        stockItemOrderUnitDataReader = new StockItemOrderUnitDataReader(getContext());

        // The category is resolved once per creation, so a filter change re-queries the same
        // category.
        category = categoryDataReader.getCategoryByCategoryID(getCategoryID(),getPropertyCode());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        emptyInventorySheetLayout= (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);

        StockFilter = (Button)fragmentView.findViewById(R.id.query_stock_button);
        DirectFilter = (Button)fragmentView.findViewById(R.id.query_direct_button);
        AllFilter = (Button)fragmentView.findViewById(R.id.query_All_button);

        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);

        // Passing this as the listener sends row clicks to onListItemClick.
        ScannedItemsListAdapter = new ScannedItemsListAdapter(getContext(),this);

        recyclerView.attach(this,ScannedItemsListAdapter,false,true);

        search = (SearchView) fragmentView.findViewById(R.id.search);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                ScannedItemsListAdapter.notifyDataSetChanged();
                // Filters the list already loaded in the adapter rather than starting a new query.
                return recyclerView.filterList(newText,true);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                return false;
            }
        });


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Tapping anywhere on the collapsed search view expands it for input.
                    search.setIconified(false);

            }
        });
            AllFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapsing the search view before reloading keeps a stale text filter from
                    // being applied to the new rows. The tapped button gets the highlight colour
                    // and the other two are cleared.
                    StockItemTypeID = 3;
                    search.setIconified(true);
                    loadFragmentData(true);
                    AllFilter.setBackground(getContext().getDrawable(R.color.secondary_light));
                    DirectFilter.setBackground(getContext().getDrawable(R.color.transparent));
                    StockFilter.setBackground(getContext().getDrawable(R.color.transparent));
                }
            });


            StockFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stock filter: same steps as All but with type 1.
                    StockItemTypeID = 1;
                    search.setIconified(true);
                    loadFragmentData(true);
                    StockFilter.setBackground(getContext().getDrawable(R.color.secondary_light));
                    DirectFilter.setBackground(getContext().getDrawable(R.color.transparent));
                    AllFilter.setBackground(getContext().getDrawable(R.color.transparent));

                }
        });
            DirectFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direct filter: same steps as All but with type 2.
                StockItemTypeID = 2;
                search.setIconified(true);
                loadFragmentData(true);
                DirectFilter.setBackground(getContext().getDrawable(R.color.secondary_light));
                StockFilter.setBackground(getContext().getDrawable(R.color.transparent));
                AllFilter.setBackground(getContext().getDrawable(R.color.transparent));
            }
        });
        return fragmentView;

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        super.onLoadFinished(loader, cursor);
        // Runs after the base handling, so the count reflects the newly bound cursor; zero rows
        // shows the empty layout.
        if(recyclerView.getListAdapter().getItemCount() == 0) {
            emptyInventorySheetLayout.setVisibility(View.VISIBLE);
        } else {
            emptyInventorySheetLayout.setVisibility(View.GONE);
        }
    }

    /**
     *
     * @param categoryID
     * @param propertyCode
     * @return an Scanned Items fragment instance.
     */

    public static ScannedItemsFragment newInstance(Integer categoryID, String propertyCode) {
        ScannedItemsFragment fragment = new ScannedItemsFragment();
        Bundle args = new Bundle();
        // The Integer is unboxed here, so a null categoryID throws a NullPointerException.
        args.putInt(BUNDLE_CATEGORY_ID, categoryID);
        args.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
        Log.e("onStopItem", "ON Stop Item Fragment");
    }

    @Override
    protected String getTitle() {
        return getString(R.string.sheet_assets);
    }

    private void setToolbarOptions() {
        setAtionBarEnabled(true);
    }

    private Integer getCategoryID() {
        // Falls back to 0 when the fragment has no arguments, and getInt also returns 0 when the
        // key is absent.
        Integer item = 0;

        if(getArguments() != null) {
            item = getArguments().getInt(BUNDLE_CATEGORY_ID,0);
        }
        return item;
    }

    private String getPropertyCode() {
        String item = "";

        if(getArguments() != null) {
            // Falls back to an empty string when there are no arguments or the key is missing.
            item = getArguments().getString(BUNDLE_PROPERTY_CODE,"");
        }
        return item;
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
    /**
     * Depends on onCreateView having assigned search; before that, the field is null.
     */
    public void resetFragment()
    {
        search.setIconified(true);
        search.setIconified(true);

    }
    public String getTAG() {
        return TAG;
    }
    @Override
    public void onListItemClick(final View view, final int position, DbModelBase clickedModel) {

        // A new dialog is built on every click and replaces the field, so only the latest dialog
        // stays referenced.
        dialog = new Dialog(getContext(),R.style.Dialog);
        dialog.setContentView(R.layout.scanned_units_dialog);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setTitle(R.string.enterCounted);
        ListRecyclerView recyclerView;

        // The item is taken from the adapter by position, not from clickedModel.
        StockItem stockItem = ScannedItemsListAdapter.getItem(position);

        // The order units are read synchronously on the calling thread, by the item's ID and
        // property code.
        ArrayList<StockItemOrderUnit>  dataSet= stockItemOrderUnitDataReader.getStockItemOrderUnitsByItemID(stockItem.getItemID(),stockItem.getPropertyCode());

        scannedUnitsListAdapter = new ScannedUnitsListAdapter(getContext(), dataSet);

        recyclerView = (ListRecyclerView)dialog.findViewById(R.id.recyclerView);
        ScannedUnitsListAdapter listAdapter1 = scannedUnitsListAdapter;
        final LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getContext());

        // false is passed because the number of order units differs from item to item.
        recyclerView.setHasFixedSize(false);
        // use a linear layout manager

        recyclerView.setLayoutManager(mLayoutManager1);

        recyclerView.setAdapter(listAdapter1);


        }

    }
