package solutions.jana.inventory.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.components.RecyclerTouchListener;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataSelector;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataAdapters.TaxDataReader;
import solutions.jana.inventory.data.dataParsers.InvoiceDetailsCursorParser;
import solutions.jana.inventory.layoutAdapters.IncludeItemsListAdapter;
import solutions.jana.inventory.models.InvoiceDetails;

public class InvoiceDetailBatchesFragment extends FragmentBase {

    // ------ Static Declarations ------
    static final String TAG = "IncludeItems";

    // --- Bundle Keys ---
    private static final String BUNDLE_VENDOR_ID = "VendorID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";
    private static final String BUNDLE_VENDOR_NAME = "VendorName";
    private static final String BUNDLE_CURRENCY_CODE = "CurrencyCode";
    private static final String BUNDLE_CURRENCY_DECIMALS = "CurrencyDecimals";
    private static final String BUNDLE_INVOICE_ID = "InvoiceID";

    private static View view;

    public static final Parcelable.Creator<InvoiceDetailBatchesFragment> CREATOR = new Parcelable.Creator<InvoiceDetailBatchesFragment>() {
        @Override
        public InvoiceDetailBatchesFragment createFromParcel(Parcel in) {
            return new InvoiceDetailBatchesFragment();
        }

        @Override
        public InvoiceDetailBatchesFragment[] newArray(int size) {
            return new InvoiceDetailBatchesFragment[size];
        }
    };

    // ------ Instance Variables ------

    private PurchaseOrderDataReader purchaseOrderDataReader;
    private PurchaseOrderDataAdapter purchaseOrderDataAdapter;
    private IncludeItemsListAdapter includeItemsListAdapter;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;
    private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private InvoiceDetailsDataReader invoiceDetailsDataReader;
    private InvoiceDetailsDataAdapter invoiceDetailsDataAdapter;
    private TaxDataReader taxDataReader;
    private InvoiceDataReader invoiceDataReader;
    private InvoiceDataAdapter invoiceDataAdapter;
    private ListRecyclerView recyclerView;

    //region View Objects
    private RelativeLayout emptyInventorySheetLayout;
    private FloatingActionButton addFab;
    private ProgressDialog progressDialog;

    Integer InvoiceID;
    private MenuItem toolbarOptionsMenu;
    private String currentPropertyCode;

    //endregion

    // Declare Variables
    private ArrayList<InvoiceDetails> item_models,multiselect_list = new ArrayList<>();
    private boolean isMultiSelect = false;
    private android.view.ActionMode mActionMode;
    private ArrayList<Integer> selectedIds = new ArrayList<>();

    // Create ActionMode Callback
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.getMenuInflater().inflate(R.menu.menu_purchase, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {

                case R.id.action_select_all:
                    // Select All
                    for(int i=0;i<item_models.size();i++) {
                        if(!multiselect_list.contains(item_models.get(i)))
                            multiselect_list.add(item_models.get(i));
                    }
                    mActionMode.setTitle(""+multiselect_list.size()+" Selected");
                    refreshAdapter();
                    return true;

                default:
                    return false;
            }
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    };


    /**
     * Method Name: initializeFragmentData
     * Parameters: Context
     *
     * @param context
     * @return void
     * Purpose: this method sets the fragment layout
     * Calls Methods:
     * Post Conditions:
     */
    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.include_items_fragment);
    }


    /**
     * Method Name: newInstance(...)
     * Parameters: int vendorID for the selected invoice
     *             String propertyCode for the current property
     *             String vendorName from the selected invoice
     *             String currencyCode from the selected invoice
     *             Integer currencyDecimals
     *             Integer invoiceID of the selected invoice
     *
     * @return InvoiceDetailBatchesFragment instance
     * Purpose: This method instantiates InvoiceDetailBatchesFragment
     * Calls Methods:
     * Post Conditions:
     */
    public static InvoiceDetailBatchesFragment newInstance(int vendorID, String propertyCode, String vendorName,String currencyCode,Integer currencyDecimals,Integer invoiceID) {
        InvoiceDetailBatchesFragment fragment = new InvoiceDetailBatchesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_VENDOR_ID, vendorID);
        bundle.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        bundle.putString(BUNDLE_VENDOR_NAME, vendorName);
        bundle.putString(BUNDLE_CURRENCY_CODE, currencyCode);
        bundle.putInt(BUNDLE_CURRENCY_DECIMALS, currencyDecimals);
        bundle.putInt(BUNDLE_INVOICE_ID, invoiceID);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Method Name: getVendorID
     * Parameters: none
     *
     * @return int vendorID
     * Purpose: This method reads the vendorID from the bundle instantiated with the fragment
     * Returns 0 if no vendorID was found
     * Calls Methods:
     * Post Conditions:
     */
    private int getVendorID() {
        int vendorID = 0;
        if (this.getArguments() != null) {
            vendorID = this.getArguments().getInt(BUNDLE_VENDOR_ID, 0);
        }
        return vendorID;
    }

    private int getCurrencyDecimals() {
        int decimals = 0;
        if (this.getArguments() != null) {
            decimals = this.getArguments().getInt(BUNDLE_CURRENCY_DECIMALS, 0);
        }
        return decimals;
    }

    /**
     * Method Name: getPropertyCode
     * Parameters: none
     *
     * @return String propertyCode
     * Purpose: This method reads the propertyCode from the bundle instantiated with the fragment
     * Returns empty string if no propertyCode was found
     * Calls Methods:
     * Post Conditions:
     */
    private String getPropertyCode() {
        String propertyCode = "";
        if (this.getArguments() != null) {
            propertyCode = this.getArguments().getString(BUNDLE_PROPERTY_CODE, "");
        }
        return propertyCode;
    }

    /**
     * Method Name: getCurrencyCode
     * Parameters: none
     *
     * @return String currencyCode
     * Purpose: This method reads the currencyCode from the bundle instantiated with the fragment
     * Returns empty string if no currencyCode was found
     * Calls Methods:
     * Post Conditions:
     */
    private String getCurrencyCode() {
        String currencyCode = "";
        if (this.getArguments() != null) {
            currencyCode = this.getArguments().getString(BUNDLE_CURRENCY_CODE, "");
        }
        return currencyCode;
    }

    /**
     * Method Name: getVendorName
     * Parameters: none
     *
     * @return String vendorName (used for title)
     * Purpose: This method reads the vendorName from the bundle instantiated with the fragment
     * Returns empty string if no vendorName was found
     * Calls Methods:
     * Post Conditions:
     */
    private String getVendorName() {
        String propertyName = "";
        if (this.getArguments() != null) {
            propertyName = this.getArguments().getString(BUNDLE_VENDOR_NAME, "");
        }
        return propertyName;
    }

    /**
     * Method Name: getInvoiceID
     * Parameters: none
     *
     * @return Integer InvoiceID
     * Purpose: This method reads the InvoiceID from the bundle instantiated with the fragment
     * Returns 0 if no InvoiceID was found
     * Calls Methods:
     * Post Conditions:
     */
    private Integer getInvoiceID() {
        Integer invoiceID = 0;
        if (this.getArguments() != null) {
            invoiceID = this.getArguments().getInt(BUNDLE_INVOICE_ID, 0);
        }
        return invoiceID;
    }


    /**
     * Method Name: getTitle
     * Parameters: none
     * @return String mTitle
     * Purpose: this method returns the mTitle to set for the toolbar and navigation drawer
     * Calls Methods:
     * Post Conditions:
     */
    @Override
    protected String getTitle() {
        return getVendorName();
    }

    /**
     * Method Name: onCreateLoader
     * Parameters: int id and Bundle args
     * @return cursor loader
     * Purpose: this method specifies propertyCode and invoiceID and returns the matching invoice details loader
     * Calls Methods:
     * Post Conditions:
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        recyclerView.scrollToPosition(0);
        recyclerView.getListAdapter().setSelected_ID(-1L, 0);
        InvoiceDetailsDataSelector selector = new InvoiceDetailsDataSelector();
        selector.setPropertyCode(getPropertyCode());
        selector.setInvoiceID(getInvoiceID());
        return InvoiceDetailsDataAdapter.reader.getInvoiceLoader(selector);
    }

    /**
     * Method Name: bindFragmentData
     * Parameters: Loader and cursor instances
     * @return none
     * Purpose: this method binds the cursor to the list adapter
     * Calls Methods:
     * Post Conditions:
     */
    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor data) {
        super.bindFragmentData(loader, data);

        recyclerView.bindListAdapter(data, new InvoiceDetailsCursorParser(), true);
    }

    /**
     * Method Name: loadFragmentData
     * Parameters: boolean reload
     * @return none
     * Purpose: this method always reloads the data
     * Calls Methods: super.loadFragmentData
     * Post Conditions:
     */
    @Override
    protected void loadFragmentData(boolean reload) {
        super.loadFragmentData(true);
    }

    /**
     * Method Name: onCreate
     * Parameters: Bundle savedInstanceState
     * @return none
     * Purpose: this initializes the Purchase Order, Purchase Order Item, Invoice, Invoice Details and Tax DataAdapter and DataReader objects
     * additionally sets the toolbar options menu
     * Calls Methods:
     * Post Conditions:
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        purchaseOrderDataAdapter = new PurchaseOrderDataAdapter(getContext());
        purchaseOrderDataReader = new PurchaseOrderDataReader(getContext());

        purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(getContext());
        purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(getContext());

        invoiceDetailsDataAdapter = new InvoiceDetailsDataAdapter(getContext());
        invoiceDetailsDataReader = new InvoiceDetailsDataReader(getContext());

        invoiceDataAdapter = new InvoiceDataAdapter(getContext());
        invoiceDataReader = new InvoiceDataReader(getContext());

        taxDataReader = new TaxDataReader(getContext());

        setHasOptionsMenu(true);
        setAtionBarEnabled(true);
        setToolbarMenuId(R.menu.menu_main);

    }


    /**
     * Method Name: onCreateOptionsMenu
     * Parameters: Menu menu, MenuInflater inflater
     * @return none
     * Purpose: overrides parent but still calls parent method
     * Calls Methods: super.onCreateOptionsMenu
     * Post Conditions:
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Method Name: onCreateView
     * Parameters: LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
     * @return View
     * Purpose: this method returns a fragment view that can be used on the front end of the app
     * Calls Methods: super.onCreateView method
     * Post Conditions:
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        emptyInventorySheetLayout = (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);

        // this initializes and reads the recycler view
        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);

        item_models =  invoiceDetailsDataReader.getExcludedInvoiceDetailsByInvoiceID(getPropertyCode(),getInvoiceID());

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (!isMultiSelect)
                    multiselect_list = new ArrayList<>();
                isMultiSelect = true;
                multi_select(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));


        includeItemsListAdapter = new IncludeItemsListAdapter(getContext(), item_models,item_models,multiselect_list);
        recyclerView.attach(this, includeItemsListAdapter, false, true);

        return fragmentView;
  }


    public void multi_select(int position) {
        if (multiselect_list.contains(item_models.get(position)))
            multiselect_list.remove(item_models.get(position));
        else
            multiselect_list.add(item_models.get(position));

        refreshAdapter();

    }


    public void refreshAdapter()
    {
        includeItemsListAdapter.SelectedPO=multiselect_list;
        includeItemsListAdapter.arrayList=item_models;
        includeItemsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader,data);
        if (recyclerView.getListAdapter().getItemCount() == 0) {
            emptyInventorySheetLayout.setVisibility(View.VISIBLE);
        } else {
            emptyInventorySheetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Method Name: onStart
     * Parameters: none
     * @return void
     * Purpose: this method overrides parent but continues to call super.onStart method
     * Calls Methods:
     * Post Conditions:
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Method Name: onPause
     * Parameters: none
     * @return void
     * Purpose: this method overrides parent but continues to call super.onPause method
     * Calls Methods:
     * Post Conditions:
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Method Name: onStop
     * Parameters: none
     * @return void
     * Purpose: this method overrides parent but continues to call super.onStop method
     * Calls Methods:
     * Post Conditions:
     */
    @Override
    public void onStop() {

        super.onStop();
    }

    public static String convertAllIndianToArabic(String str){
        String tmpInput = str;
        for(int i=0;i<tmpInput.length();i++){
            if(tmpInput.charAt(i)  =='\u0660')
                tmpInput = tmpInput.substring(0,i)+"0"+ tmpInput.substring(i+1);

            else if(tmpInput.charAt(i) =='\u0661')
                tmpInput = tmpInput.substring(0,i)+"1"+ tmpInput.substring(i+1);

            else if(tmpInput.charAt(i) =='\u0662')
                tmpInput = tmpInput.substring(0,i)+"2"+tmpInput.substring(i+1);

            else if(tmpInput.charAt(i) =='\u0663')
                tmpInput = tmpInput.substring(0,i)+"3"+tmpInput.substring(i+1);

            else if(tmpInput.charAt(i) =='\u0664')
                tmpInput = tmpInput.substring(0,i)+"4"+tmpInput.substring(i+1);

            else if(tmpInput.charAt(i) =='\u0665')
                tmpInput = tmpInput.substring(0,i)+"5"+tmpInput.substring(i+1);

            else if(tmpInput.charAt(i) =='\u0666')
                tmpInput = tmpInput.substring(0,i)+"6"+tmpInput.substring(i+1);

            else if(tmpInput.charAt(i) =='\u0667')
                tmpInput = tmpInput.substring(0,i)+"7"+tmpInput.substring(i+1);

            else if(tmpInput.charAt(i) =='\u0668')
                tmpInput = tmpInput.substring(0,i)+"8"+tmpInput.substring(i+1);

            else if(tmpInput.charAt(i) =='\u0669')
                tmpInput = tmpInput.substring(0,i)+"9"+tmpInput.substring(i+1);

            else if (tmpInput.charAt(i) =='\u066b')
                tmpInput =tmpInput.substring(0,i)+"."+tmpInput.substring((i+1));
        }
        return tmpInput;
    }

}
