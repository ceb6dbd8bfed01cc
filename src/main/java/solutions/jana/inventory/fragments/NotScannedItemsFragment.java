/*
 * Lists the stock items of one category that have not been scanned. Each item's order units can be
 * opened in a dialog. newInstance stores the category ID and property code as arguments, and
 * onCreate resolves the Category from them. onCreateView wires the list, the search box and three
 * filter buttons. Each button sets StockItemTypeID and reloads, and onCreateLoader builds a
 * StockItemDataSelector from the category, StockItemTypeID and selectionQry. The resulting cursor
 * is bound to the list in bindFragmentData, and onLoadFinished shows the empty layout when no rows
 * came back.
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
import solutions.jana.inventory.layoutAdapters.NotScannedItemsListAdapter;
import solutions.jana.inventory.layoutAdapters.ScannedUnitsListAdapter;
import solutions.jana.inventory.models.Category;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.StockItem;
import solutions.jana.inventory.models.StockItemOrderUnit;

public class NotScannedItemsFragment extends FragmentBase implements IClickableListItem {
    /**
     * Builds a new, empty fragment without reading the parcel, so the category arguments and the
     * current filter are not carried through it.
     */
    public static final Parcelable.Creator<NotScannedItemsFragment> CREATOR =
            new Parcelable.Creator<NotScannedItemsFragment>() {
        @Override
        public NotScannedItemsFragment createFromParcel(Parcel parcel) {
            return new NotScannedItemsFragment();
        }

        @Override
        public NotScannedItemsFragment[] newArray(int size) {
            return new NotScannedItemsFragment[size];
        }
    };
    /**
     * Used as the log tag in isFragmentDataEmpty; getTAG returns the same literal.
     */
    private final String TAG = "NotScannedItemsFragment";
    private static final String BUNDLE_CATEGORY_ID = "CategoryID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";

    private Category category;
    private StockItemDataAdapter stockItemDataAdapter;
    private ArrayList<StockItem> dataSet;
    private CategoryDataReader categoryDataReader;
    private StockItemDataReader stockItemDataReader;
    private RelativeLayout emptyInventorySheetLayout;
    private ListRecyclerView recyclerView;
    /**
     * Created in onCreateView and shared by the search listener, which refreshes it, and by
     * onListItemClick, which reads the clicked item from it.
     */
    NotScannedItemsListAdapter notScannedItemsListAdapter;
    /**
     * Only read and written through isRestartFragmentFlag and setRestartFragmentFlag; nothing in
     * this class acts on it.
     */
    private boolean restartFragmentFlag = false;
    private StockItemOrderUnitDataReader stockItemOrderUnitDataReader;
    private ScannedUnitsListAdapter scannedUnitsListAdapter;
    private StockItemOrderUnitDataAdapter stockItemOrderUnitDataAdapter;
    public static Boolean flag= false;
    private StockItem stockItem;
    private Dialog dialog;
    private double count = 0.0;
    /**
     * Item-type filter passed to the loader: 3 at start and after the All button, 1 after the
     * Stock button, 2 after the Direct button.
     */
    int StockItemTypeID = 3;
    /**
     * Passed unchanged to the selector on every load; no code here changes it from 0.
     */
    int selectionQry = 0;


    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.not_scanned_items_fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("onStart","ON Start Method");

    }

    /**
     * Needs the recyclerView from onCreateView and the category from onCreate, so it can only run
     * once both have been set.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderID, Bundle bundle) {

        // Jumps back to the top so the reloaded list does not open at the scroll position of the
        // previous filter.
        recyclerView.scrollToPosition(0);
        //clear the current selection before reloading data
        recyclerView.getListAdapter().setSelected_ID(-1L, 0);
        StockItemDataSelector dataSelector = new StockItemDataSelector();
        dataSelector.setParentCategoryID(category.getCategoryID());
        dataSelector.setPropertyCode(category.getPropertyCode());
        dataSelector.setStockItemTypeID(StockItemTypeID);
        dataSelector.setSelectionQry(selectionQry);
        return stockItemDataAdapter.reader.getStockItemsLoader(dataSelector);
    }

    /**
     * Hands the finished cursor to the list, which turns each row into a StockItem through
     * StockItemCursorParser.
     */
    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor data) {
        super.bindFragmentData(loader, data);
        recyclerView.bindListAdapter(data, new StockItemCursorParser(), false);
    }
    /**
     * Detaching and reattaching in one transaction tears down and rebuilds the fragment's view, so
     * onCreateView wires the buttons and list again.
     */
    public void Restart(){
     getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        Log.e("onRestart","ON Restart Method");
    }

    //Relies on the recyclerView to know when it's empty
    @Override
    protected boolean isFragmentDataEmpty() {
        boolean isFragmentDataEmpty = recyclerView.isEmpty();
        Log.d(TAG, "isFragmentDataEmpty: " + isFragmentDataEmpty);
        return isFragmentDataEmpty;
    }

    /**
     * The initialLoad argument is ignored: the base class is always told this is an initial load,
     * whichever button or lifecycle step called it.
     */
    @Override
    protected void loadFragmentData(boolean initialLoad) {
        super.loadFragmentData(true);
    }
    /**
     * Runs before onCreateView, so the data readers and the resolved category are ready when the
     * list is built and the loader is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stockItemDataAdapter = new StockItemDataAdapter(getContext());
        categoryDataReader = new  CategoryDataReader(getContext());
        stockItemDataReader = new StockItemDataReader(getContext());
        stockItemOrderUnitDataAdapter = new StockItemOrderUnitDataAdapter(getContext());
        stockItemOrderUnitDataReader= new StockItemOrderUnitDataReader(getContext());
        // If no arguments were set, this looks up category ID 0 with an empty property code.
        category = categoryDataReader.getCategoryByCategoryID(getCategoryID(), getPropertyCode());

    }

    private Button StockFilter, DirectFilter, AllFilter;
    private TextView title;
    SearchView search;

    /**
     * Finds the views inside the fragmentView produced by the base class, attaches the item
     * adapter to the list, and installs the search and filter listeners.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        emptyInventorySheetLayout = (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);
        StockFilter = (Button) fragmentView.findViewById(R.id.query_stock_button);
        DirectFilter = (Button) fragmentView.findViewById(R.id.query_direct_button);
        AllFilter = (Button) fragmentView.findViewById(R.id.query_All_button);

        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);

        notScannedItemsListAdapter = new NotScannedItemsListAdapter(getContext(), this);

        recyclerView.attach(this, notScannedItemsListAdapter, false, true);
        search = (SearchView) fragmentView.findViewById(R.id.search);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView carry out its default submit handling; only
                // text changes filter the list.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The list is filtered again on every keystroke, and filterList's result tells the
                // SearchView whether the change was handled.
                notScannedItemsListAdapter.notifyDataSetChanged();
                return recyclerView.filterList(s, true);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the collapsed search view expands it into an editable field.
                search.setIconified(false);
            }
        });

        // Each filter button follows the same steps: set the type, collapse the search view,
        // reload, then highlight itself and clear the other two buttons' backgrounds. For example,
        // All sets 3 and Direct sets 2.
        AllFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StockItemTypeID= 3;
                search.setIconified(true);
                loadFragmentData(true);
                AllFilter.setBackground(getContext().getDrawable(R.color.secondary_light));
                DirectFilter.setBackground(getContext().getDrawable(R.color.transparent));
                StockFilter.setBackground(getContext().getDrawable(R.color.transparent));}
        });
        StockFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                StockItemTypeID= 1;
                search.setIconified(true);
                loadFragmentData(true);
                StockFilter.setBackground(getContext().getDrawable(R.color.secondary_light));
                DirectFilter.setBackground(getContext().getDrawable(R.color.transparent));
                AllFilter.setBackground(getContext().getDrawable(R.color.transparent));

            }
        });

        DirectFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                StockItemTypeID= 2;
                search.setIconified(true);
                loadFragmentData(true);
                DirectFilter.setBackground(getContext().getDrawable(R.color.secondary_light));
                StockFilter.setBackground(getContext().getDrawable(R.color.transparent));
                AllFilter.setBackground(getContext().getDrawable(R.color.transparent));
            }
        });

        return fragmentView;

    }


    /**
     * The item count is read after the base class has handled the cursor, so the empty layout
     * reflects the newly loaded data.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        if (recyclerView.getListAdapter().getItemCount() == 0)
            emptyInventorySheetLayout.setVisibility(View.VISIBLE);
        else
            emptyInventorySheetLayout.setVisibility(View.GONE);
    }

    /**
     * categoryID must not be null, because putInt takes a primitive int and unboxing a null
     * Integer throws.
     */
    public static NotScannedItemsFragment newInstance(Integer categoryID, String propertyCode) {
        NotScannedItemsFragment notScannedItemsFragment = new NotScannedItemsFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_CATEGORY_ID, categoryID);
        args.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        notScannedItemsFragment.setArguments(args);
        return notScannedItemsFragment;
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
    public void onStop() {
        super.onStop();
        Log.e("onStopItem","ON Stop Item Fragment");

    }

    /**
     * The title is a fixed string resource and does not depend on the category.
     */
    @Override
    protected String getTitle() {
        return getString(R.string.sheet_assets);
    }

    private void setToolbarOptions() {
        setAtionBarEnabled(true);
    }

    /**
     * Returns 0 when the fragment has no arguments or the key is missing.
     */
    private Integer getCategoryID() {
        Integer categoryID = 0;
        if (getArguments() != null) {
            categoryID = getArguments().getInt(BUNDLE_CATEGORY_ID, 0);
        }
        return categoryID;
    }

    /**
     * Returns an empty string when there are no arguments or no stored code.
     */
    private String getPropertyCode() {
        String propertyCode = "";
        if (getArguments() != null) {
            propertyCode = getArguments().getString(BUNDLE_PROPERTY_CODE, "");
        }
        return propertyCode;
    }



    /**
     * Null until onCreateView has run.
     */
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
     * Collapses the search view, as the filter buttons do before they reload.
     */
    public void resetFragment() {
        search.setIconified(true);
        search.setIconified(true);
    }


    /**
     * The item is looked up by position in notScannedItemsListAdapter. Its order units are read by
     * item ID and property code and listed in a freshly built dialog, which is shown before its
     * title and list are filled.
     */
    @Override
    public void onListItemClick(View view, int position, DbModelBase dbModel) {
        /*
        * this dialog comes up when user click on the not scanned item to show
        * the units qty for the selected product
        **/
        dialog = new Dialog(getContext(),R.style.Dialog);
        dialog.setContentView(R.layout.scanned_units_dialog);
        dialog.setCancelable(true);
        dialog.show();
        dialog.setTitle(R.string.enterCounted);
        StockItem item = notScannedItemsListAdapter.getItem(position);
        ArrayList<StockItemOrderUnit> stockItemOrderUnit = stockItemOrderUnitDataReader.getStockItemOrderUnitsByItemID(item.getItemID(), item.getPropertyCode());
        //setup listAdapter
        scannedUnitsListAdapter = new ScannedUnitsListAdapter(getContext(),stockItemOrderUnit);
        // This local list lives inside the dialog and hides the fragment's recyclerView field; the
        // main list is left untouched.
        ListRecyclerView recyclerView =(ListRecyclerView) dialog.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(scannedUnitsListAdapter);
    }

    /**
     * Returns the same literal that TAG holds.
     */
    public String getTAG() {
        return "NotScannedItemsFragment";
    }
}
