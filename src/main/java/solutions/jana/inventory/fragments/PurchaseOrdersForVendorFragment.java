/*
 * Shows one vendor's purchase orders for a property and currency, lets the user pick several of
 * them and turns them into a new invoice. The vendor, property, currency and decimal settings come
 * from the fragment arguments, which feed both the list loader and the invoice builder. A long
 * press starts an action mode that owns the selection in multiselect_list, and the floating text
 * button runs createInvoice off the UI thread before opening the invoice screen. Swiping a row
 * offers delete or re-fetch of that order, each allowed only when no invoice details reference it.
 * Amounts are rounded half-up to the currency's decimal places through round.
 */
package solutions.jana.inventory.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IActionbar;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.behaviors.ISearchableFragment;
import solutions.jana.inventory.behaviors.ISwipeableListItem;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.components.RecyclerTouchListener;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.components.RecyclerView.SwipeableItemClickListener;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.components.fab.FloatingActionsMenu;
import solutions.jana.inventory.data.dataAdapters.DataSelector;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataSelector;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataAdapters.TaxDataReader;
import solutions.jana.inventory.data.dataParsers.PurchaseOrderCursorParser;
import solutions.jana.inventory.layoutAdapters.PurchaseOrderForVendorListAdapter;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.Invoice;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.models.PurchaseOrder;
import solutions.jana.inventory.models.PurchaseOrderItem;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;

public class PurchaseOrdersForVendorFragment extends FragmentBase implements IActionbar, IClickableListItem, ISearchableFragment, ISwipeableListItem {

    /**
     * ID of the invoice made by the latest createInvoice call, written from the background task
     * just before the invoice screen is opened.
     */
    Integer InvoiceID;
    static final String TAG = "PurchaseOrder";
    private ProgressDialog progressDialog;

    private RelativeLayout emptyInventorySheetLayout;
    private static View view;
    private String currentPropertyCode;
    private ActionMode mActionMode;
    private ListRecyclerView recyclerView;
    private PurchaseOrderForVendorListAdapter purchaseOrderForVendorListAdapter;
    /**
     * Purchase orders chosen in the action mode. Long press and onDestroyActionMode replace this
     * list with a new one, so refreshAdapter hands the current reference back to the list adapter
     * each time.
     */
    private ArrayList<PurchaseOrder> multiselect_list = new ArrayList<>();
    /**
     * Rows used for selection by position, loaded from purchaseOrderDataReader in onCreateView and
     * again in onCreateLoader. multi_select expects it to hold rows in the same order as the list
     * on screen.
     */
    private ArrayList<PurchaseOrder> item_models;
    private boolean isMultiSelect = false;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private FloatingTextButton floatingTextButton;
    private FloatingActionButton addFab;
    private MenuItem toolbarOptionsMenu;
    private PurchaseOrderDataAdapter purchaseOrderDataAdapter;
    private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private PurchaseOrderDataReader purchaseOrderDataReader;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;
    private TaxDataReader taxDataReader;
    private InvoiceDataAdapter invoiceDataAdapter;
    private InvoiceDataReader invoiceDataReader;
    private InvoiceDetailsDataAdapter invoiceDetailsDataAdapter;
    private InvoiceDetailsDataReader invoiceDetailsDataReader;

    /**
     * Argument keys shared by newInstance and the private getters below.
     */
    private static final String BUNDLE_VENDOR_ID = "VendorID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";
    private static final String BUNDLE_VENDOR_NAME = "VendorName";
    private static final String BUNDLE_CURRENCY_CODE = "CurrencyCode";
    private static final String BUNDLE_CURRENCY_DECIMALS = "CurrencyDecimals";

    /**
     * Builds a plain new fragment and reads nothing from the parcel, so vendor and currency
     * arguments are not carried through it.
     */
    public static final Parcelable.Creator<PurchaseOrdersForVendorFragment> CREATOR = new Parcelable.Creator<PurchaseOrdersForVendorFragment>() {
        @Override
        public PurchaseOrdersForVendorFragment createFromParcel(Parcel in) {
            return new PurchaseOrdersForVendorFragment();
        }

        @Override
        public PurchaseOrdersForVendorFragment[] newArray(int size) {
            return new PurchaseOrdersForVendorFragment[size];
        }
    };

    /**
     * Tells the base class which layout to inflate in onCreateView.
     */
    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.purchase_order_for_vendor_fragment);
    }

    /**
     * Packs every value the fragment needs into its arguments. currencyDecimals is unboxed by
     * putInt, so it must not be null.
     */
    public static PurchaseOrdersForVendorFragment newInstance(int vendorID, String propcode, String vendorname, String currencyCode, Integer currencyDecimals) {
        PurchaseOrdersForVendorFragment fragment = new PurchaseOrdersForVendorFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_VENDOR_ID, vendorID);
        args.putString(BUNDLE_PROPERTY_CODE, propcode);
        args.putString(BUNDLE_VENDOR_NAME, vendorname);
        args.putString(BUNDLE_CURRENCY_CODE, currencyCode);
        args.putInt(BUNDLE_CURRENCY_DECIMALS, currencyDecimals);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns 0 when the fragment has no arguments or the key is absent. The other getters default
     * the same way: 0 for numbers and an empty string for text.
     */
    private int getVendorID() {
        if (getArguments() != null)
            return getArguments().getInt(BUNDLE_VENDOR_ID, 0);
        return 0;
    }

    private int getCurrencyDecimals(){
        if(getArguments() != null)
            return getArguments().getInt(BUNDLE_CURRENCY_DECIMALS,0);
        return 0;
    }

    private String getPropertyCode() {
        if (getArguments() != null)
            return getArguments().getString(BUNDLE_PROPERTY_CODE, "");
        return "";
    }

    private String getCurrencyCode(){
        if(getArguments() != null)
            return getArguments().getString(BUNDLE_CURRENCY_CODE,"");
        return "";
    }

    private String getVendorName() {
        if (getArguments() != null)
            return getArguments().getString(BUNDLE_VENDOR_NAME, "");
        return "";
    }

    /**
     * Shows the vendor name as the screen title.
     */
    @Override
    protected String getTitle() {
        return getVendorName();
    }


    /**
     * Runs each time the list is reloaded. It scrolls to the top, clears the list's highlighted
     * row, builds a selector from the vendor, property and currency arguments, refreshes
     * item_models, and then returns the cursor loader that fills the recycler view.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        recyclerView.scrollToPosition(0);
        recyclerView.getListAdapter().setSelected_ID(-1L, 0);

        PurchaseOrderDataSelector purchaseOrderDataSelector = new PurchaseOrderDataSelector();
        purchaseOrderDataSelector.setVendorID(getVendorID());
        purchaseOrderDataSelector.setPropertyCode(getPropertyCode());
        purchaseOrderDataSelector.setCurrencyCode(getCurrencyCode());

        // Reloaded here so that the positions multi_select uses keep matching the rows the new
        // cursor will show.
        item_models = purchaseOrderDataReader.getPOByVendorIDView(getVendorID(), getCurrencyCode(), getPropertyCode());

        return PurchaseOrderDataAdapter.reader
                       .getPurchaseOrdersForVendorLoader(purchaseOrderDataSelector);

    }

    /**
     * Binds the loaded cursor to the recycler view, with PurchaseOrderCursorParser turning rows
     * into PurchaseOrder items.
     */
    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor cursor) {
        super.bindFragmentData(loader, cursor);
        recyclerView.bindListAdapter(cursor, new PurchaseOrderCursorParser(), true);
    }

    /**
     * Ignores the caller's flag and always asks the base class to load from the data store.
     */
    @Override
    protected void loadFragmentData(boolean loadFragmentDataFromDataStore) {
        super.loadFragmentData(true);
    }


    /**
     * Creates the data adapters and readers that the loader, createInvoice and the swipe actions
     * use. They need a Context, so they are built here rather than at field declaration.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        return;
    }

    /**
     * Wires up the views after the base class has inflated fragmentView: row taps and long presses
     * drive multi-selection, and the floating text button turns the selection into an invoice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        emptyInventorySheetLayout = (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);
        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);

        item_models = purchaseOrderDataReader.getPOByVendorIDView(getVendorID(), getCurrencyCode(), getPropertyCode());
        floatingTextButton = (FloatingTextButton) fragmentView.findViewById(R.id.action_button);

        // A tap changes the selection only while the action mode is open. If that tap empties the
        // selection, the action mode is closed.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (mActionMode != null) {
                    multi_select(position);
                }
                if (multiselect_list.size() == 0 && mActionMode != null) {
                    mActionMode.finish();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press outside the action mode starts a fresh selection with the pressed
                // row already selected. A long press during the action mode does nothing.
                if (mActionMode == null) {
                    multiselect_list = new ArrayList<>();
                    isMultiSelect = true;
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                    multi_select(position);
                }
            }
        }));

        // The adapter receives the current selection list so it can highlight selected rows. Later
        // lists reach it through refreshAdapter.
        purchaseOrderForVendorListAdapter = new PurchaseOrderForVendorListAdapter(getActivity(), item_models, multiselect_list);
        recyclerView.attach(this, purchaseOrderForVendorListAdapter, false, true);


        floatingTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing selected the user only gets a hint. Otherwise the PO IDs are copied
                // out first, because finishing the action mode further down replaces
                // multiselect_list while the task may still be running.
                if (multiselect_list.size() == 0)
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.selectPOs), Toast.LENGTH_LONG).show();
                else {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getContext().getResources().getString(R.string.creating_invoice));
                    progressDialog.setCancelable(false);
                    // Handler on the main looper, so the error toast raised in doInBackground is
                    // shown on the UI thread.
                    final Handler handler = new Handler(getContext().getMainLooper());

                    final ArrayList<Integer> POIDs = new ArrayList<>();
                    for (PurchaseOrder po : multiselect_list) {
                        POIDs.add(po.getPOID());
                    }

                    // Builds the invoice and its details in the background, then opens
                    // InvoiceCreationFragment inside FragmentLoaderActivity with request code 1.
                    // Any exception, such as a UserID that is not a number, only shows its message
                    // as a toast.
                    AsyncTask<Void, Integer, Boolean> test = new AsyncTask<Void, Integer, Boolean>() {
                        @Override
                        protected void onPreExecute() {
                            progressDialog.show();
                        }

                        @Override
                        protected Boolean doInBackground(Void... voids) {
                            try {


                                InvoiceID = createInvoice(POIDs);

                                progressDialog.dismiss();
                                InvoiceCreationFragment invoiceCreationFragment =
                                        InvoiceCreationFragment.newInstance(
                                                getPropertyCode(),//PropertyCode
                                                getCurrencyCode(),//CurrencyCode
                                                POIDs,
                                                InvoiceID,
                                                getCurrencyDecimals(),
                                                getVendorName(),
                                                getVendorID(),
                                        false
                                        );

                                Intent intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, invoiceCreationFragment);
                                startActivityForResult(intent, 1);

                            } catch (final Exception e) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                                progressDialog.dismiss();
                            }
                            // The result is always true, and onPostExecute does nothing with it.
                            return true;
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {

                        }
                    }.execute();
                    // Runs right after the task starts, not after it ends, so the selection and
                    // its highlights are cleared at once.
                    if (mActionMode != null) {
                        mActionMode.finish();
                    }
                }

            }
        });
        return fragmentView;
    }

    /**
     * Toggles the row at position in the selection and shows the selected count as the action mode
     * title. For example, with rows A, B and C, tapping A and then C gives the title "2", and
     * tapping A again gives "1".
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(item_models.get(position)))
                multiselect_list.remove(item_models.get(position));
            else
                multiselect_list.add(item_models.get(position));
            if (multiselect_list.size() > 0)
                mActionMode.setTitle("" + multiselect_list.size());
            else
                mActionMode.setTitle("" + multiselect_list.size());
            refreshAdapter();

        }
    }

    /**
     * Points the list adapter at the current selection and rows and redraws it. This is needed
     * because both lists can be replaced with new instances.
     */
    public void refreshAdapter() {
        purchaseOrderForVendorListAdapter.SelectedPO = multiselect_list;
        purchaseOrderForVendorListAdapter.arrayList = item_models;
        purchaseOrderForVendorListAdapter.notifyDataSetChanged();
    }

    /**
     * Callback for the contextual action bar that holds the multi-selection. Its lifetime decides
     * when mActionMode is non-null, which the touch and swipe handlers check.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // inflate contextual menu
            mode.getMenuInflater().inflate(R.menu.menu_purchase, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_select_all:

                    // Adds only rows that are not yet selected, so selecting all after a partial
                    // pick leaves no duplicates. For example, 2 of 5 selected gives 5, not 7.
                    for (int i = 0; i < item_models.size(); i++) {
                        if (!multiselect_list.contains(item_models.get(i)))
                            multiselect_list.add(item_models.get(i));
                    }

                    mActionMode.setTitle("" + multiselect_list.size());
                    refreshAdapter();

                    break;

                default:
                    return false;
            }

            return true;
        }

        // Called when the action mode ends for any reason, including taps, search and the invoice
        // button. It drops the selection and redraws the rows without highlights.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    };


    /**
     * Shows the empty-state layout when the loaded list has no rows and hides it otherwise.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);

        if (recyclerView.getListAdapter().getItemCount() == 0) {

            emptyInventorySheetLayout.setVisibility(View.VISIBLE);

        } else {
            emptyInventorySheetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a local invoice for the vendor dated today, then adds one invoice detail per
     * purchase order item of the given POs, receiving each item's remaining quantity at its
     * ordered price. It returns the new invoice ID. It reads from the database and must run off
     * the UI thread, which is how the button task calls it.
     */
    private Integer createInvoice(ArrayList<Integer> POIDs) {

        AccountManager accountManager = SyncAdapter.getSyncAccountManager(getContext());
        Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
        // The creator ID is stored as text in the sync account's user data. Integer.valueOf throws
        // if it is missing or not numeric, which stops the invoice before anything is written.
        String UserID = accountManager.getUserData(syncAccount, "UserID");
        Invoice invoice = new Invoice();
        invoice.setPropertyCode(getPropertyCode());
        invoice.setCurrencyCode(getCurrencyCode());
        invoice.setCreatedByID(Integer.valueOf(UserID));
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        Date date = Calendar.getInstance().getTime();
        // The formatted date is passed through convertAllIndianToArabic so that any Arabic-Indic
        // digits are stored as ASCII digits.
        invoice.setInvoiceDate(convertAllIndianToArabic(dateFormat.format(date)));
        invoice.setVendorID(getVendorID());
        invoice.setCurrencyDecimals(getCurrencyDecimals());
        invoice.setVendorName(getVendorName());

        // The ID returned by the insert is written back as both InvoiceID and _ID and then saved
        // again, so the stored row carries its own ID. A ParseException from that update is only
        // printed.
        Integer invoiceID = invoiceDataAdapter.addNewInvoice(invoice);
        invoice.setInvoiceID(invoiceID);
        invoice.set_ID(invoiceID);

        try {
            invoiceDataAdapter.updateInvoice(invoice);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ArrayList<PurchaseOrderItem> purchaseOrderItems = new ArrayList<>();

        purchaseOrderItems = purchaseOrderItemDataReader.getPurchaseOrderItemsByPOsIDs(POIDs,getPropertyCode());
        for (PurchaseOrderItem purchaseOrderItem : purchaseOrderItems) {

            // Discount is the remaining quantity times the ordered price, rounded, times the
            // discount percent (none if null), rounded again. For example, with 2 decimals, 4
            // units at 2.5 and 15 percent give 10.0 × 0.15 = 1.5.
            Double totalDiscount = round(round(purchaseOrderItem.getRemainingQuantity() * purchaseOrderItem.getOrderedPrice(), getCurrencyDecimals()) * (purchaseOrderItem.getDiscountPercent() == null ? 0 : (purchaseOrderItem.getDiscountPercent() / 100d)), getCurrencyDecimals());
            // Cost rounds quantity and price separately, rounds their product, then subtracts the
            // discount and rounds once more. The same example gives 10.0 − 1.5 = 8.5.
            Double totalCost = round(round(round(purchaseOrderItem.getRemainingQuantity(), getCurrencyDecimals()) * round(purchaseOrderItem.getOrderedPrice(), getCurrencyDecimals()), getCurrencyDecimals()) - totalDiscount, getCurrencyDecimals());
            InvoiceDetails invoiceDetails = new InvoiceDetails();
            invoiceDetails.setPropertyCode(purchaseOrderItem.getPropertyCode());
            invoiceDetails.setInvoiceID(invoice.getInvoiceID());
            invoiceDetails.setPOID(purchaseOrderItem.getPOID());
            invoiceDetails.setPORecordNumber(purchaseOrderItem.getRecordNumber());
            invoiceDetails.setStoreID(purchaseOrderItem.getStoreID());
            invoiceDetails.setItemID(purchaseOrderItem.getItemID());

            //Received quantity of the invoice detail = remaining quantity of the purchase order item
            invoiceDetails.setReceivedQuantity(purchaseOrderItem.getRemainingQuantity());


            //Received unit of the invoice detail = order unit id of the purchase order item
            invoiceDetails.setReceivedUnitID(purchaseOrderItem.getOrderUnitID());

            //FOC quantity of the invoice detail = remaining FOC quantity of the purchase order item
            invoiceDetails.setFOCReceivingQuantity(purchaseOrderItem.getFOCRemainingQuantity());

            //Unit price of the invoice detail = ordered price of the purchase order item
            invoiceDetails.setUnitPrice(purchaseOrderItem.getOrderedPrice());
            invoiceDetails.setDiscountPercent(purchaseOrderItem.getDiscountPercent());

            invoiceDetails.setDiscountAmount(totalDiscount);
            invoiceDetails.setCostAmount(totalCost);
            invoiceDetails.setTaxID(purchaseOrderItem.getTaxID());
            invoiceDetails.setOrderUnitCode(purchaseOrderItem.getOrderUnitCode());
            invoiceDetails.setStoreName(purchaseOrderItem.getStoreName());
            invoiceDetails.setItemName(purchaseOrderItem.getItemName());
            invoiceDetails.setPriceDeviationPercent(purchaseOrderItem.getPriceDeviationPercent());
            invoiceDetails.setQuantityDeviationPercent(purchaseOrderItem.getQuantityDeviationPercent());

            invoiceDetails.setReceivedCostAmount(purchaseOrderItem.getReceivedCostAmount());
            // The tax rate is looked up per item by property and tax ID. With a rate of 5, a cost
            // of 8.5 gives 8.5 × 5 / 100 = 0.425, which rounds half-up to 0.43 and makes a total
            // of about 8.93. The total is not rounded again.
            Double taxRate = taxDataReader.getTaxByTaxID(purchaseOrderItem.getPropertyCode(), purchaseOrderItem.getTaxID()).getTotalTaxRate();
            Double taxAmount = round((totalCost * taxRate) / 100 , getCurrencyDecimals());
            invoiceDetails.setTaxAmount(taxAmount);
            invoiceDetails.setTotalAmount(totalCost + taxAmount);
            invoiceDetails.setExclude(false);
            invoiceDetails.setUseExpiryDate(purchaseOrderItem.getUseExpiryDate());
            // As with the invoice, the inserted detail's ID is written back as RecordNumber and
            // _ID and then saved again.
            Integer createdInvoiceDetailID = invoiceDetailsDataAdapter.addNewInvoiceDetails(invoiceDetails);

            invoiceDetails.setRecordNumber(createdInvoiceDetailID);
            invoiceDetails.set_ID(createdInvoiceDetailID);
            try {
                invoiceDetailsDataAdapter.updateInvoiceDetails(invoiceDetails);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return invoice.getInvoiceID();

    }

    /**
     * Tells the base class to use the floating action button style. The FAB and action-bar setup
     * hooks below do nothing.
     */
    @Override
    public ActionbarStyle getActionbarStyle() {
        return ActionbarStyle.FLOATING_ACTION_BUTTON;
    }

    @Override
    public void initializeActionbarButtons(ArrayList<RelativeLayout> actionButtons) {

    }

    @Override
    public void initializeFloatingActionButton(FloatingActionButton fabButton) {

    }

    @Override
    public void initializeFloatingActionMenu(FloatingActionsMenu fabMenu) {

    }

    /**
     * Enables toolbar search but not filtering, so the filter dialog hooks below are never needed.
     */
    @Override
    public boolean isToolbarSearchMenuEnabled() {
        return true;
    }

    @Override
    public boolean isToolbarFilterMenuEnabled() {
        return false;
    }

    @Override
    public void loadFilterDialog() {

    }

    @Override
    public void onFilterDialogCancel() {

    }

    @Override
    public void onFilterDialogSave(DataSelector filterDataSelector) {

    }

    @Override
    public boolean OnSearchClose() {
        return true;
    }

    @Override
    public boolean OnSearchClosing(MenuItem searchItem) {
        return false;
    }

    @Override
    public boolean OnSearchOpen(View searchView) {
        return false;
    }

    /**
     * Once a search is applied, any open action mode is closed so its selection is dropped before
     * the list is redrawn. The list is scrolled to the top unless originalQuery is set.
     */
    @Override
    public boolean OnSearchQueryApplied(String query, boolean originalQuery) {

        if (!originalQuery) {
            recyclerView.scrollToPosition(0);
        }
        if (mActionMode != null)
            mActionMode.finish();

        recyclerView.getListAdapter().notifyDataSetChanged();
        return false;

    }

    /**
     * Both search handlers filter the list through the recycler view. They differ only in the flag
     * passed, true while typing and false on submit.
     */
    @Override
    public boolean OnSearchQueryChange(String query) {

        return recyclerView.filterList(query, true);
    }

    @Override
    public boolean OnSearchQuerySubmit(String query, boolean searchAgain) {

        return recyclerView.filterList(query, false);
    }

    @Override
    public void onListItemClick(View view, int clickedItemIndex, DbModelBase clickedItemViewModel) {

    }

    @Override
    public SwipeableItemClickListener.SwipeMode getSwipeMode() {
        return null;
    }

    /**
     * Sets up the swiped row's options: the label shows "#" and the PO ID, the first button
     * deletes the order, the second fetches it again from the server, and the third is hidden.
     * Both actions are blocked when any invoice detail for the property references the PO.
     */
    @Override
    public void onListItemSwipeCustomizeOptionLayout(final SwipeableItemClickListener.SwipedItem swipedItem, final TextView labelTextView, Button swipeOptionButton1, Button swipeOptionButton2, Button swipeOptionButton3) {
        if (swipedItem != null && swipedItem.getItem() != null) {

            final PurchaseOrder purchaseOrder = (PurchaseOrder) swipedItem.getItem();

            if (purchaseOrder == null)
                return;

            // Customize option buttons for all swiped items in this list
            swipeOptionButton3.setVisibility(View.GONE);

            // Customize option buttons for specific swiped items in this list

            labelTextView.setText("#" + purchaseOrder.getPOID());
            swipeOptionButton1.setText(R.string.delete);
            swipeOptionButton2.setText(R.string.fetch);

            swipeOptionButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipedItem.cancelSwipe();
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getContext().getString(R.string.delete_po));
                    progressDialog.setCancelable(false);

                    // Invoice details that point at this PO. If there is even one, deleting is
                    // refused with an alert.
                    List<InvoiceDetails> invoiceDetailsForPO = invoiceDetailsDataReader.getInvoiceDetailsByPOID(purchaseOrder.getPOID(), purchaseOrder.getPropertyCode());

                    if (invoiceDetailsForPO.size() < 1) {

                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        if (mActionMode != null) mActionMode.finish();

                                        AsyncTask<Void, Integer, Boolean> test = new AsyncTask<Void, Integer, Boolean>() {
                                            @Override
                                            protected void onPreExecute() {
                                                progressDialog.show();
                                            }

                                            // The delete runs in the background, and the progress
                                            // dialog is closed in onPostExecute on the UI thread.
                                            @Override
                                            protected Boolean doInBackground(Void... voids) {
                                                    purchaseOrderDataAdapter.deletePO(purchaseOrder);
                                                return true;
                                            }
                                            @Override
                                            protected void onPostExecute(Boolean aBoolean) {
                                                progressDialog.dismiss();
                                            }
                                        }.execute();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        if (mActionMode != null) mActionMode.finish();
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(getContext().getString(R.string.delete_po) + " #" + purchaseOrder.getPOID() + " ?").setPositiveButton(getContext().getString(R.string.yes), dialogClickListener)
                                .setNegativeButton(getContext().getString(R.string.no), dialogClickListener).show();
                    } else {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.alert);
                        builder.setMessage(R.string.cant_delete_PO)
                                .setCancelable(true);
                        AlertDialog setAlert = builder.create();
                        setAlert.show();
                        builder = null;
                    }

                }
            });

            swipeOptionButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    swipedItem.cancelSwipe();

                    List<InvoiceDetails> invoiceDetailsForPO = invoiceDetailsDataReader.getInvoiceDetailsByPOID(purchaseOrder.getPOID(), purchaseOrder.getPropertyCode());

                    if (invoiceDetailsForPO.size() < 1) {
                        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        if (mActionMode != null) mActionMode.finish();

                                        // This local dialog shadows the progressDialog field, and
                                        // only this local one is shown and closed by the fetch
                                        // callbacks.
                                        final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.fetch_data));
                                        // callback for handling fetched result
                                        final IAsyncTaskCallbackListener callbackListener = new IAsyncTaskCallbackListener() {
                                            @Override
                                            public void onFinish(Object result) {
                                                // The fetched order is stored only if its POID is
                                                // not among the IDs already held for
                                                // currentPropertyCode. Otherwise nothing is written.
                                                // In both cases the list reloads and a success toast
                                                // appears.
                                                PurchaseOrder po = (PurchaseOrder) result;
                                                PurchaseOrder oldPO = new PurchaseOrder();

                                                // store the fetched po if it is not already assigned
                                                List<Integer> existingAssignedPOIDs = purchaseOrderDataReader.getPOIDsList(currentPropertyCode);

                                                if (!existingAssignedPOIDs.contains(po.getPOID())) {
                                                    // Any row matching the fetched order is deleted
                                                    // before the order and its items are inserted again.
                                                    purchaseOrderDataAdapter.deletePO(po);
                                                    purchaseOrderDataAdapter.addNewPurchaseOrder(po);
                                                    purchaseOrderItemDataAdapter.addPurchaseOrderItems(po.getPOItem());
                                                }
                                                loadFragmentData(true);
                                                progressDialog.dismiss();
                                                Toast.makeText(getContext(), R.string.updated_successfully, Toast.LENGTH_SHORT).show();
                                            }

                                            // Closes the progress dialog for any error, but shows
                                            // a message only for JANAWebServiceException. With a
                                            // cause it shows the network error. Without one, a
                                            // message containing "ErrorCode" shows the text
                                            // between the first "[" and the first "]", for example
                                            // "E12" from "ErrorCode [E12]". Any other message
                                            // falls back to the network error.
                                            @Override
                                            public void onError(Throwable error) {
                                                progressDialog.dismiss();

                                                if (JANAWebServiceException.class.isInstance(error)) {
                                                    JANAWebServiceException exception = (JANAWebServiceException) error;

                                                    if (exception.getCause() != null) {
                                                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        String errorMsg = exception.getMessage();
                                                        if (errorMsg.contains("ErrorCode")) {
                                                            String errorCode = errorMsg.substring(errorMsg.indexOf("[") + 1, errorMsg.indexOf("]"));
                                                            Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }
                                            }
                                        };

                                        // fetch current po from api by poid callback posting result
                                        DataRequest.GetPurchaseOrderByPOIDAsyncTask getPOs = new DataRequest(getContext()).getPurchaseOrderByPOID(callbackListener, purchaseOrder.getPropertyCode(), purchaseOrder.getPOID());
                                        progressDialog.show();
                                        getPOs.execute();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        if (mActionMode != null) mActionMode.finish();
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                        builder2.setMessage(getContext().getString(R.string.fetch_PO) + " #" + purchaseOrder.getPOID() + " ?").setPositiveButton(getContext().getString(R.string.yes), dialogClickListener2)
                                .setNegativeButton(getContext().getString(R.string.no), dialogClickListener2).show();
                    } else {


                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.alert);
                        builder.setMessage(R.string.cant_fetch_PO)
                                .setCancelable(true);
                        AlertDialog setAlert = builder.create();
                        setAlert.show();
                        builder = null;

                    }
                }
            });

        }
    }


    @Override
    public void onListItemSwipe(SwipeableItemClickListener.SwipedItem swipedItem, SwipeableItemClickListener.SwipeDirection direction) {


    }

    @Override
    public void onListItemSwipeCancel(SwipeableItemClickListener.SwipedItem swipedItem, SwipeableItemClickListener.SwipeCancellationReason reason) {

    }

    /**
     * Reloads the list every time the fragment starts, for example when returning from the invoice
     * screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadFragmentData(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Collapses the toolbar search view when the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        toolbarSearchView.setIconified(true);
        toolbarSearchView.setIconified(true);
    }



    /**
     * Returns a copy of the string with each Arabic-Indic digit replaced by the matching ASCII
     * digit and the Arabic decimal separator replaced by "." while other characters are kept. Each
     * replacement is one character for one character, so index j stays valid while the string is
     * rebuilt.
     */
    public static String convertAllIndianToArabic(String string) {


        String indianString = string;
        for (int j = 0; j < indianString.length(); j++) {

            if (indianString.charAt(j) == '٠') {
                indianString = indianString.substring(0, j) + "0" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '١') {
                indianString = indianString.substring(0, j) + "1" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '٢') {
                indianString = indianString.substring(0, j) + "2" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '٣') {
                indianString = indianString.substring(0, j) + "3" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '٤') {
                indianString = indianString.substring(0, j) + "4" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '٥') {
                indianString = indianString.substring(0, j) + "5" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '٦') {
                indianString = indianString.substring(0, j) + "6" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '٧') {
                indianString = indianString.substring(0, j) + "7" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '٨') {
                indianString = indianString.substring(0, j) + "8" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '٩') {
                indianString = indianString.substring(0, j) + "9" + indianString.substring(j + 1);
            } else if (indianString.charAt(j) == '٫') {
                indianString = indianString.substring(0, j) + "." + indianString.substring(j + 1);
            }

        }

        return indianString;
    }

    /**
     * Rounds half-up to the given number of decimal places. A negative count throws
     * IllegalArgumentException, and 0 rounds to whole numbers, which is what missing currency
     * arguments give.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // Built from Double.toString rather than from the raw double, so 0.425 is rounded as
        // written and becomes 0.43.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }



}
