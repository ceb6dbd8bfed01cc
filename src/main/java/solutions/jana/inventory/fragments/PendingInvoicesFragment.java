/*
 * Shows the invoices saved on the device for the account's current property, and lets the user
 * modify, delete or upload them, one at a time or all together. onCreate builds the data readers
 * and adapters. onCreateView reads the property code and attaches the list. Each onStart reloads
 * the list, and that reload runs through onCreateLoader, bindFragmentData and onLoadFinished. An
 * upload sends the invoices with their details, batches and documents. When the server reports
 * success, the received quantities are added to the purchase order items, orders with no item left
 * not fully received are deleted, and the uploaded invoices are removed locally. Deleting an
 * invoice first recomputes the remaining quantities and states of the items and orders it touched.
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
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IActionbar;
import solutions.jana.inventory.behaviors.IHidingScrollListener;
import solutions.jana.inventory.behaviors.ISearchableFragment;
import solutions.jana.inventory.behaviors.ISwipeableListItem;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.components.RecyclerView.SwipeableItemClickListener;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.components.fab.FloatingActionsMenu;
import solutions.jana.inventory.data.dataAdapters.DataSelector;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataSelector;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDocumentDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataParsers.InvoiceCursorParser;
import solutions.jana.inventory.layoutAdapters.PendingInvoicesListAdapter;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.models.Invoice;
import solutions.jana.inventory.models.InvoiceDetailBatch;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.models.InvoiceDocument;
import solutions.jana.inventory.models.PurchaseOrder;
import solutions.jana.inventory.models.PurchaseOrderItem;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;
import solutions.jana.inventory.utils.LayoutHelper;

/**
 * List screen for local invoices. It serves as the action bar host with a single floating button,
 * as a search target, as a swipe handler and as a scroll listener. currentPropertyCode, set in
 * onCreateView, scopes both the list query and the bulk upload.
 */
public class PendingInvoicesFragment extends  FragmentBase
        implements IActionbar, ISearchableFragment, ISwipeableListItem, IHidingScrollListener {

    //region Members
    private static final String BUNDLE_CURRENCY_CODE = "CurrencyCode";
    private static final String BUNDLE_CURRENCY_DECIMALS = "CurrencyDecimals";
    private static final String BUNDLE_INVOICE_ID = "InvoiceID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";
    private static final String BUNDLE_SELECTED_PO = "SelectedPo";
    public static Boolean flag = false;
    /**
     * Reads nothing from the parcel, so every unparcelled instance is a new fragment with no
     * state; any list or property code is rebuilt by the normal lifecycle.
     */
    public static final Parcelable.Creator<PendingInvoicesFragment> CREATOR = new Parcelable.Creator<PendingInvoicesFragment>() {
        @Override
        public PendingInvoicesFragment createFromParcel(Parcel source) {
            return new PendingInvoicesFragment();
        }

        @Override
        public PendingInvoicesFragment[] newArray(int size) {
            return new PendingInvoicesFragment[size];
        }
    };
    /**
     * Serves as the tag for the log calls here and is returned by getTAG.
     */
    private final String TAG = "POItems";
    private PurchaseOrderDataAdapter purchaseOrderDataAdapter;
    private PurchaseOrderDataReader purchaseOrderDataReader;
    private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;
    private InvoiceDetailsDataReader invoiceDetailsDataReader;
    private InvoiceDataAdapter invoiceDataAdapter;
    private InvoiceDataReader invoiceDataReader;
    private InvoiceDetailBatchDataReader invoiceDetailBatchDataReader;
    private InvoiceDocumentDataReader invoiceDocumentDataReader;
    /**
     * Every reader and adapter below is created in onCreate. Any callback that touches them must
     * therefore run after onCreate, as list, loader and button callbacks do.
     */
    private ArrayList<InvoiceDetails> invoiceDetailsArrayList = new ArrayList<>();

    /**
     * Read from the sync account's user data in onCreateView. The loader filter and the bulk
     * upload use it to choose which invoices are involved.
     */
    private String currentPropertyCode;
    private MediaStore.Audio.Radio radio;
    private ArrayList<Integer> POIDs = new ArrayList<>();
    private double count = 0;
    private InventorySheetItem inventoryItem = null;
    String tagCode = "";
    /**
     * Kept so that the scroll callbacks can hide and show the button. It stays null until
     * initializeFloatingActionButton has run.
     */
    private FloatingActionButton addFab;
    private RelativeLayout emptyInventorySheetLayout;
    private ListRecyclerView recyclerView;
    SearchView search;
    private PendingInvoicesListAdapter pendingInvoicesListAdapter;
    /**
     * Shared by the swipe delete action. Each delete click replaces it with a new dialog, and the
     * background task shows and dismisses whichever dialog the field holds when the task runs.
     */
    private ProgressDialog progressDialog;
    //endregion

    //region Preparation
    public PendingInvoicesFragment() {
    }

    @Override
    protected void initializeFragmentData(Context context) {
        // The base class inflates this layout id. onCreateView depends on it containing
        // empty_layout and recyclerView.
        setFragmentLayoutID(R.layout.pending_invoices_fragment);
    }
    //endregion

    //region Search
    @Override protected boolean isFragmentDataEmpty() {
        // Emptiness is judged by the recycler view's own state, not by the last cursor, so an
        // active filter that hides every row also counts as empty.
        boolean returnValue = recyclerView.isEmpty();
        Log.d(TAG, "isFragmentDataEmpty: " + returnValue);
        return returnValue;
    }
    @Override public boolean OnSearchOpen(View view) {
        return false;
    }

    @Override public boolean OnSearchClose() {
        return false;
    }
    @Override public boolean OnSearchClosing(MenuItem searchViewMenuItem) {
        return  false;
    }
    @Override public boolean OnSearchQuerySubmit(String query, boolean filterInProgress) {
        // Submitting and typing both filter the rows already loaded, with no new query; the two
        // calls differ only in the flag passed to filterList.
        return recyclerView.filterList(query, false);
    }
    @Override public boolean OnSearchQueryChange(String searchQuery) {
        return recyclerView.filterList(searchQuery, true);

    }
    @Override public boolean OnSearchQueryApplied(String searchQuery, boolean isDataEmpty) {

        // Scrolls to the top only when the filter left rows to show. The adapter is notified in
        // both cases so the visible rows are redrawn against the new filter.
        if (!isDataEmpty)
            recyclerView.scrollToPosition(0);

        recyclerView.getListAdapter().notifyDataSetChanged();

        return false;
    }
    //endregion

    //region Loader
    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Each new query resets the view: the list goes back to the first row and the adapter's
        // selected id is set to -1 before the cursor arrives.
        recyclerView.scrollToPosition(0);
        recyclerView.getListAdapter().setSelected_ID(-1L,0);
        // The invoice query is limited to the property code read in onCreateView. Android runs
        // onCreateView before onStart, and onStart starts the load, so the code is already set
        // here.
        InvoiceDataSelector selector=new InvoiceDataSelector();
        selector.setPropertyCode(currentPropertyCode);
        return  invoiceDataAdapter.reader.getInvoiceLoader(selector);
    }

    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor cursor) {
        super.bindFragmentData(loader, cursor);
            // Rows come from the cursor through InvoiceCursorParser. The base binding runs first,
            // and onLoadFinished later sizes the empty view from what this binds.
            recyclerView.bindListAdapter(cursor, new InvoiceCursorParser(), true);
    }

    @Override protected void loadFragmentData(boolean forceReload) {
        // Ignores the caller's flag and always passes true, so every load request here is a forced
        // reload.
        super.loadFragmentData(true);
    }

    //endregion

    //region CRUD

    //region Menu
    @Override  protected String getTitle() {  return getString(R.string.prepared_invoices);}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every data helper is built from the same context. Later code mixes readers and adapters
        // on the same tables, for example reading a PO item and then saving it back with
        // updatePOItem.
        purchaseOrderDataAdapter=new PurchaseOrderDataAdapter(getContext());
        purchaseOrderDataReader=new PurchaseOrderDataReader(getContext());
        purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(getContext());
        purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(getContext());
        invoiceDetailsDataReader = new InvoiceDetailsDataReader(getContext());
        invoiceDataAdapter = new InvoiceDataAdapter(getContext());
        invoiceDataReader = new InvoiceDataReader(getContext());
        invoiceDetailBatchDataReader = new InvoiceDetailBatchDataReader(getContext());
        invoiceDocumentDataReader = new InvoiceDocumentDataReader(getContext());
        // Enables the options menu so the base class can inflate menu_main into the toolbar.
        // Search is turned on by isToolbarSearchMenuEnabled.
        setHasOptionsMenu(true);
        setAtionBarEnabled(true);
        setToolbarMenuId(R.menu.menu_main);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
    }
    //endregion

    //endregion

    //region Activity Events
    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {

        // Creating The RecyclerView
        super.onCreateView(inflater, container, savedInstanceState);
        // fragmentView is read right after the base onCreateView, so that call has to come first;
        // it inflates the layout set in initializeFragmentData.
        emptyInventorySheetLayout = (RelativeLayout)fragmentView.findViewById(R.id.empty_layout);
        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);

        // The property code comes from the app's sync account, through the sync adapter's
        // AccountManager, under the key CurrentPropertyCode. Every query and upload on this screen
        // is scoped by it.
        AccountManager accountManager=SyncAdapter.getSyncAccountManager(getContext());
        Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
        currentPropertyCode = accountManager.getUserData
                (syncAccount, "CurrentPropertyCode");
        pendingInvoicesListAdapter = new PendingInvoicesListAdapter(getContext());
        // Attaching with this fragment as the owner is how the list routes clicks, swipes, scroll
        // hiding and search back to the interface methods below.
        recyclerView.attach(this, pendingInvoicesListAdapter,
                        false, true);
        return fragmentView;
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
        Log.e("onStopItem", "ON Stop Item Fragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment starts, so invoices changed on another screen or removed
        // by an upload show up current when the user comes back.
        loadFragmentData(true);

        Log.e("onStart", "ON Start Method");
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        super.onLoadFinished(loader, data);
        // The base class binds the cursor first, so the adapter count here is the fresh row count.
        // With zero rows the empty layout is shown, otherwise it is hidden.
        if (recyclerView.getListAdapter().getItemCount() == 0) {
            emptyInventorySheetLayout.setVisibility(View.VISIBLE);
        }
        else {
            emptyInventorySheetLayout.setVisibility(View.GONE);
        }
    }

    //endregion


    /* ************ Utility methods ******************* */

    private void setToolbarOptions() {
        setAtionBarEnabled(true);
    }

    public ListRecyclerView getRecyclerView() {
        return recyclerView;
    }
    public void resetFragment(){
        search.setIconified(true);
        search.setIconified(true);
    }
    /**
     * Formats bytes as a bracketed, comma-separated list of hex values. For example, {10, 31}
     * builds "[0xa, 0x1f, ", drops the last two characters and appends "]", giving "[0xa, 0x1f]".
     * Integer.toHexString sees each byte widened to int, so a byte of -1 prints as 0xffffffff. A
     * null array returns "[]".
     */
    private String bytesToHexString(byte[] bytes) {
        String bytesAsString = "[";
        String result="[]";
        if(bytes!=null)
        {
            for (int i = 0; i < bytes.length; i++) {
                bytesAsString += "0x" + Integer.toHexString(bytes[i]) + ", ";
            }
            result=bytesAsString.substring(0, bytesAsString.length() - 2) + "]";
        }
        return result;
    }

    public String getTAG() {
        return TAG;
    }

//region interface IActionbar implement
    //
    //  Init the action bar
    //
    @Override
    public void initializeFloatingActionButton(FloatingActionButton fab) {
        // The floating button is kept so onScrollingHide and onScrollingShow can animate it. Those
        // callbacks must not run before this method.
        this.addFab = fab;

        LayoutHelper.setActionBarFabStyle(getContext(), fab, R.drawable.uplaod_icon, true, true);
        fab.setTitle(R.string.upload_invoices);
        fab.setColorNormalResId(R.color.secondary);
        fab.setColorPressedResId(R.color.secondary_dark);
        // The button uploads every local invoice for the current property, after a yes/no dialog.
        // The same listener handles both dialog buttons, and Cancel does nothing.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Yes button clicked
                                final ArrayList<Invoice> invoices = invoiceDataReader.getInvoicesByProperty(currentPropertyCode);
                                for (Invoice invoice : invoices){
                                    invoice.setInvoiceDetails(invoiceDetailsDataReader.getInvoiceDetailsInvoiceID(invoice.getPropertyCode(),invoice.getInvoiceID()));
                                    invoice.setInvoiceDetailBatches(invoiceDetailBatchDataReader.getInvoiceDetailBatchesByInvoiceID(invoice.getPropertyCode(), invoice.getInvoiceID()));
                                    invoice.setInvoiceDocuments(invoiceDocumentDataReader.getInvoiceDocumentsByInvoiceID(invoice.getPropertyCode(), invoice.getInvoiceID()));
                                }

                                // The dialog is created before the callback so the callback can
                                // close it on success, failure or error alike.
                                final ProgressDialog progressDialog= DialogHelper.getProgressBarDialog(getActivity(),getContext().getString(R.string.upload_all_invoices));

                                IAsyncTaskCallbackListener receivePurchaseOrderItemsCallbackListener = new IAsyncTaskCallbackListener() {
                                    @Override
                                    public void onFinish(Object result) {
                                        ArrayList<Integer> purchaseOrderIds = new ArrayList<>();
                                        // result must be a Boolean. A true value means the server
                                        // accepted the invoices, and only then are local
                                        // quantities changed and records deleted.
                                        if ((boolean)result == true){

                                            for (Invoice invoice : invoices){

                                                // Details are read again from the database rather
                                                // than taken from the invoice objects. Each detail's
                                                // received quantity is added to its PO item's
                                                // receiving quantity and saved.
                                                ArrayList<InvoiceDetails> invoicesDetails = invoiceDetailsDataReader.getInvoiceDetailsInvoiceID(invoice.getPropertyCode(),invoice.getInvoiceID());
                                                for (InvoiceDetails invoiceDetails : invoicesDetails){
                                                    PurchaseOrderItem purchaseOrderItem = purchaseOrderItemDataReader.getPurchaseOrderItem(invoiceDetails.getPOID(),
                                                            invoiceDetails.getPropertyCode(), invoiceDetails.getPORecordNumber());

                                                    purchaseOrderItem.setReceivingQuantity(purchaseOrderItem.getReceivingQuantity() + invoiceDetails.getReceivedQuantity());
                                                    try {
                                                        purchaseOrderItemDataAdapter.updatePOItem(purchaseOrderItem);
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Collects each purchase order id once, so an order
                                                    // with several invoice lines is checked only once
                                                    // below.
                                                    if (!purchaseOrderIds.contains(purchaseOrderItem.getPOID())){
                                                        purchaseOrderIds.add(purchaseOrderItem.getPOID());
                                                    }
                                                }
                                            }
                                            for (Integer poId : purchaseOrderIds){
                                                // The first invoice's property code is used to look
                                                // up every order. invoices.get(0) is reached only
                                                // when at least one order id was collected, which
                                                // needs at least one invoice.
                                                PurchaseOrder purchaseOrder= purchaseOrderDataReader.getPurchaseOrderByPOID(poId, invoices.get(0).getPropertyCode());
                                                Integer availableNotFullyRec = purchaseOrderItemDataReader.getNotFullyReceivedPurchaseOrderItemsCount(purchaseOrder.getPOID(),purchaseOrder.getPropertyCode());
                                                // Only orders with no item left not fully received
                                                // are deleted. The count is taken after all item
                                                // updates above have been saved.
                                                if (availableNotFullyRec == 0){
                                                    purchaseOrderDataAdapter.deletePO(purchaseOrder);
                                                }
                                            }
                                            // Uploaded invoices are removed from the device last,
                                            // after the PO records have been updated. The list
                                            // refreshes on the next load.
                                            for (Invoice invoice : invoices){
                                                invoiceDataAdapter.deleteInvoiceByID(invoice.getInvoiceID(), invoice.getPropertyCode());
                                            }
                                            Toast.makeText( getContext(),
                                                    getContext().getString(R.string.uploaded_successfully), Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            // Any false result from the server gets the same
                                            // network error message, and nothing local is changed.
                                            Toast.makeText( getContext(),
                                                    R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        // The dialog is closed first, whatever the error. Errors
                                        // other than JANAWebServiceException only close the dialog
                                        // and show no message.
                                        progressDialog.dismiss();
                                        if(JANAWebServiceException.class.isInstance(error))
                                        {
                                            JANAWebServiceException janaWebServiceException = (JANAWebServiceException)error;
                                            // A cause inside the exception is treated as a network
                                            // failure. With no cause, the message itself is
                                            // inspected for a server error code.
                                            Throwable innerException = janaWebServiceException.getCause();
                                            String message = janaWebServiceException.getMessage();
                                            // Differentiate between a web service error and a network problem:
                                            if (innerException != null)
                                            {
                                                Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();

                                            }
                                            else
                                            {
                                                if (message.contains("ErrorCode")){
                                                    // Shows the text between the first "[" and the first
                                                    // "]". For example, a message "ErrorCode [42]" shows
                                                    // "42". Messages without "ErrorCode" fall back to
                                                    // the network error text.
                                                    String errorCode = message.substring(message.indexOf("[")+1,message.indexOf("]"));
                                                    Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();

                                                }
                                                else {
                                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        }
                                    }

                                };

                                DataRequest.ReceivePurchaseOrderItemsAsyncTask receivePurchaseOrderItemsAsyncTask = new DataRequest(getContext()).
                                        receivePurchaseOrderItemsAsyncTask(receivePurchaseOrderItemsCallbackListener, invoices);
                                // The progress dialog is shown before the task starts, so it is on
                                // screen before any callback can dismiss it.
                                progressDialog.show();
                                receivePurchaseOrderItemsAsyncTask.execute();

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder savingBuilder = new AlertDialog.Builder(getContext());
                // Uses the same listener for both buttons. Upload and Cancel are told apart by the
                // which value in the switch above.
                savingBuilder.setMessage(getContext().getString(R.string.upload_invoices) + " ?").setPositiveButton(getContext().getString(R.string.upload), dialogClickListener)
                        .setNegativeButton(getContext().getString(R.string.cancel), dialogClickListener).show();
            }
        });

    }

    @Override
    public void initializeFloatingActionMenu(FloatingActionsMenu floatingActionMenu) {

    }

    @Override
    public void initializeActionbarButtons(ArrayList<RelativeLayout> buttonsLayout) {

    }

    @Override
    public ActionbarStyle getActionbarStyle() {
        return ActionbarStyle.FLOATING_ACTION_BUTTON;
    }

    @Override
    public boolean isToolbarFilterMenuEnabled() {
        return false;
    }

    @Override
    public boolean isToolbarSearchMenuEnabled() {
        return true;
    }
////endregion interface IActionbar implement

    //region: IHidingScrollListener implement
    @Override
    public void onScrollingHide() {
        addFab.animateFabOut();
    }

    @Override
    public void onScrollingShow() {
        addFab.animateFabIn();
    }

    //endregion

    //region "Filter Menu"
    @Override
    public void loadFilterDialog() {

    }

    @Override
    public void onFilterDialogSave(DataSelector filterSelector) {

    }

    @Override
    public void onFilterDialogCancel() {

    }
    //endregion


    @Override
    public void
    onListItemClick(View view, final int position, DbModelBase model) {

        // This local list shadows the field of the same name and is built fresh for each click. It
        // is final so the dialog listener can fill it.
        final ArrayList<Integer> POIDs = new ArrayList<>();
        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked

                        final Invoice invoiceInventoryItem = (Invoice) pendingInvoicesListAdapter.getItem(position);
                        ArrayList<InvoiceDetails> invoicesDetails = invoiceDetailsDataReader.getInvoiceDetailsInvoiceID(invoiceInventoryItem.getPropertyCode(),invoiceInventoryItem.getInvoiceID());
                        // One id is added per invoice detail, with repeats kept. An invoice with
                        // two lines on the same order passes that order's id twice.
                        for (InvoiceDetails invoiceDetails : invoicesDetails)
                            POIDs.add(invoiceDetails.getPOID());

                        // Opens the invoice in InvoiceCreationFragment with its property,
                        // currency, order ids, vendor and the final flag set to true.
                        // FragmentLoaderActivity hosts it, and it is started with request code 1.
                        InvoiceCreationFragment activeFragment = InvoiceCreationFragment.newInstance(invoiceInventoryItem.getPropertyCode(),
                                    invoiceInventoryItem.getCurrencyCode(),POIDs,invoiceInventoryItem.getInvoiceID(),
                                    invoiceInventoryItem.getCurrencyDecimals(),invoiceInventoryItem.getVendorName(),invoiceInventoryItem.getVendorID(),true);

                        Intent intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, activeFragment);
                        startActivityForResult(intent, 1);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Modify asks for confirmation first. Cancel closes the dialog and nothing else happens.
        builder.setMessage(getContext().getString(R.string.modify_invoice) + " ?").setPositiveButton(getContext().getString(R.string.modify), dialogClickListener)
                .setNegativeButton(getContext().getString(R.string.cancel), dialogClickListener).show();

    }

    //region Invoice Actions

    @Override
    public void
    onListItemSwipeCustomizeOptionLayout(final SwipeableItemClickListener.SwipedItem swipedItem, TextView menuItemsPrefix, Button rightButton, Button centerButton,
                                         Button leftButton) {
        // The swipe menu is only set up for a row that carries an Invoice. A null item or a
        // missing invoice leaves the buttons as they were.
        if (swipedItem == null || swipedItem.getItem() == null) return;
        final Invoice invoice = (Invoice)swipedItem.getItem();
        if (invoice == null) return;

        // The menu shows two actions: the center button deletes and the right button uploads. The
        // prefix and the left button are hidden.
        menuItemsPrefix.setVisibility(View.GONE);
        centerButton.setText(R.string.delete);
        rightButton.setText(R.string.upload);
        leftButton.setVisibility(View.GONE);

        centerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View invoiceActionView) {
                // The row's swipe is undone first so the row returns to normal before the confirm
                // dialog appears.
                swipedItem.cancelSwipe();
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getContext().getString(R.string.deleting_invoice));
                // Not cancelable, so the user cannot dismiss it while the delete runs in the
                // background.
                progressDialog.setCancelable(false);
                final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Yes button clicked
                                new AsyncTask<Void, Integer, Boolean>() {
                                    @Override
                                    protected void onPreExecute() {
                                        progressDialog.show();

                                    }
                                    @Override
                                    protected Boolean doInBackground(Void... params) {
                                        // Runs off the main thread. Each of the invoice's details
                                        // rolls back its PO item through updatePOandPOItems before
                                        // the invoice itself is deleted.
                                        ArrayList<InvoiceDetails> invoicesDetails = invoiceDetailsDataReader.getInvoiceDetailsInvoiceID(invoice.getPropertyCode(),invoice.getInvoiceID());
                                        for (InvoiceDetails invoiceDetails : invoicesDetails) {

                                            // Each detail is wrapped on its own, so an exception
                                            // on one line is printed and the rest are still
                                            // processed, and the invoice is still deleted.
                                            try {
                                                updatePOandPOItems(invoiceDetails);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                        invoiceDataAdapter.deleteInvoiceByID(invoice.getInvoiceID(),invoice.getPropertyCode());
                                        // Always returns true; onPostExecute only closes the
                                        // dialog and does not check this value.
                                        return true;
                                    }
                                    @Override
                                    protected void onPostExecute(Boolean success) {
                                        progressDialog.dismiss();
                                    }
                                }.execute();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder deletingBuilder = new AlertDialog.Builder(getContext());
                // The delete only runs after the user confirms. The Cancel branch in the switch
                // above does nothing.
                deletingBuilder.setMessage(getContext().getString(R.string.delete_invoice)).setPositiveButton(getContext().getString(R.string.delete), dialogClickListener)
                        .setNegativeButton(getContext().getString(R.string.cancel), dialogClickListener).show();

            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View invoiceActionView) {
                swipedItem.cancelSwipe();
                final ArrayList<Invoice> invoiceList =new ArrayList<>();
                // Unlike the bulk upload, details are read once here, attached to the invoice and
                // reused in the callback. The PO updates therefore use the same lines that were
                // sent.
                final ArrayList<InvoiceDetails> invoicesDetails = invoiceDetailsDataReader.getInvoiceDetailsInvoiceID(invoice.getPropertyCode(),invoice.getInvoiceID());
                ArrayList<InvoiceDetailBatch> invoiceDetailBatches = invoiceDetailBatchDataReader.getInvoiceDetailBatchesByInvoiceID(invoice.getPropertyCode(),invoice.getInvoiceID());
                ArrayList<InvoiceDocument> invoiceDocuments = invoiceDocumentDataReader.getInvoiceDocumentsByInvoiceID(invoice.getPropertyCode(),invoice.getInvoiceID());
                invoice.setInvoiceDetails(invoicesDetails);
                invoice.setInvoiceDetailBatches(invoiceDetailBatches);
                invoice.setInvoiceDocuments(invoiceDocuments);
                // The single invoice is wrapped in a list because the upload task takes a list of
                // invoices, the same as the bulk upload.
                invoiceList.add(invoice);
                final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(),getContext().getString(R.string.uploading));
                IAsyncTaskCallbackListener receivePurchaseOrderItemsCallbackListener = new IAsyncTaskCallbackListener() {
                    @Override
                    public void onFinish(Object result) {
                        ArrayList<Integer> purchaseOrderIds = new ArrayList<>();
                        // On success the confirmation message is shown first, then each line's
                        // received quantity is added to its PO item's receiving quantity and
                        // saved.
                        if ((boolean)result == true){
                            Toast.makeText( getContext(),
                                    getContext().getString(R.string.uploaded_successfully), Toast.LENGTH_SHORT).show();

                            for (InvoiceDetails invoiceDetails : invoicesDetails){
                                PurchaseOrderItem purchaseOrderItem = purchaseOrderItemDataReader.getPurchaseOrderItem(invoiceDetails.getPOID(),
                                        invoiceDetails.getPropertyCode(), invoiceDetails.getPORecordNumber());

                                purchaseOrderItem.setReceivingQuantity(purchaseOrderItem.getReceivingQuantity() + invoiceDetails.getReceivedQuantity());
                                try {
                                    purchaseOrderItemDataAdapter.updatePOItem(purchaseOrderItem);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Order ids are gathered once each, so an order is checked only
                                // once even if several lines point to it.
                                if (!purchaseOrderIds.contains(purchaseOrderItem.getPOID())){
                                    purchaseOrderIds.add(purchaseOrderItem.getPOID());
                                }
                            }
                            for (Integer poId : purchaseOrderIds){
                                PurchaseOrder purchaseOrder= purchaseOrderDataReader.getPurchaseOrderByPOID(poId, invoice.getPropertyCode());
                                Integer availableNotFullyRec = purchaseOrderItemDataReader.getNotFullyReceivedPurchaseOrderItemsCount(purchaseOrder.getPOID(),purchaseOrder.getPropertyCode());
                                // Deletes an order only when none of its items is left not fully
                                // received. The invoice is then removed from the device.
                                if (availableNotFullyRec == 0){
                                    purchaseOrderDataAdapter.deletePO(purchaseOrder);
                                }
                            }
                            invoiceDataAdapter.deleteInvoiceByID(invoice.getInvoiceID(),invoice.getPropertyCode());
                        }
                        else {
                            Toast.makeText( getContext(),
                                    R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable error) {
                        progressDialog.dismiss();
                        // Uses the same error handling as the bulk upload: a cause inside the
                        // exception means a network error, otherwise a bracketed ErrorCode value
                        // is shown if present.
                        if(JANAWebServiceException.class.isInstance(error))
                        {
                            JANAWebServiceException janaWebServiceException = (JANAWebServiceException)error;
                            Throwable innerException = janaWebServiceException.getCause();
                            String message = janaWebServiceException.getMessage();
                            // Differentiate between a web service error and a network problem:
                            if (innerException != null)
                            {
                                Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();

                            }
                            else
                            {
                                if (message.contains("ErrorCode")){
                                    String errorCode = message.substring(message.indexOf("[")+1,message.indexOf("]"));
                                    Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();

                                }
                                else {
                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    }

                };

                // The dialog is shown before the task starts so the callback can always close it.
                DataRequest.ReceivePurchaseOrderItemsAsyncTask receivePurchaseOrderItemsAsyncTask = new DataRequest(getContext()).
                        receivePurchaseOrderItemsAsyncTask(receivePurchaseOrderItemsCallbackListener, invoiceList);
                progressDialog.show();
                receivePurchaseOrderItemsAsyncTask.execute();
            }
        });

    }

    //
    //  Set swipe mode to use
    //
    @Override
    public SwipeableItemClickListener.SwipeMode getSwipeMode() {
        // SINGLE_SWIPE is returned here; the swipe-specific buttons are set up in
        // onListItemSwipeCustomizeOptionLayout.
        return SwipeableItemClickListener.SwipeMode.SINGLE_SWIPE;
    }

    @Override
    public void
    onListItemSwipe(SwipeableItemClickListener.SwipedItem swipedItem, SwipeableItemClickListener.SwipeDirection swipeDirection) {  }

    @Override
    public void
    onListItemSwipeCancel(SwipeableItemClickListener.SwipedItem swipedItem, SwipeableItemClickListener.SwipeCancellationReason swipeCancellationReason) { }
    //endregion Invoice Actions
    private void updatePOandPOItems(InvoiceDetails invoiceDetails) throws Exception {

        // Recomputes a PO line's remaining quantities when an invoice line is removed. The
        // remaining quantity is the ordered quantity minus the summed received quantity plus the
        // receiving quantity.
        PurchaseOrderItem purchaseOrderItem = purchaseOrderItemDataReader.getPurchaseOrderItem(invoiceDetails.getPOID(),
                invoiceDetails.getPropertyCode(), invoiceDetails.getPORecordNumber());
        // The sum comes from the invoice details reader for this order, record number, property
        // and invoice id.
        Double totalQuantity = invoiceDetailsDataReader.getTotalRecQtySummation(invoiceDetails.getPOID(), invoiceDetails.getPORecordNumber(),
                invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID());
        // For example, ordered 10, summed 3 and receiving 4 leaves 10 - (3 + 4) = 3 remaining.
        purchaseOrderItem.setRemainingQuantity(purchaseOrderItem.getOrderedQuantity()
                - (totalQuantity + purchaseOrderItem.getReceivingQuantity()));
        // The free-of-charge remaining quantity is FOC ordered minus FOC received, with no invoice
        // totals involved.
        purchaseOrderItem.setFOCRemainingQuantity(purchaseOrderItem.getFOCOrderedQuantity()
                - purchaseOrderItem.getFOCReceivedQuantity());

        // A result below zero is clamped. For example, ordered 10 with 6 summed and 6 receiving
        // gives -2, which is stored as 0.0. The state logic below therefore only sees zero or
        // positive values.
        if (purchaseOrderItem.getRemainingQuantity() < 0) {

            purchaseOrderItem.setRemainingQuantity(0.0);
        }
        if (purchaseOrderItem.getFOCRemainingQuantity() < 0) {
            purchaseOrderItem.setFOCRemainingQuantity(0.0);
        }
        updatePOItemsState(purchaseOrderItem);

    }

    /**
     * Sets the item state from its remaining quantity, saves the item, then sets the parent
     * order's state from counts of its items. The item is saved before the counts are read, so the
     * counts include this change.
     */
    private void updatePOItemsState(PurchaseOrderItem purchaseOrderItem) {
        //partial recieve
        if (purchaseOrderItem.getRemainingQuantity() == 0) {
            // Nothing remaining gives state 2.
            purchaseOrderItem.setItemStateID(2);
        } else if (purchaseOrderItem.getRemainingQuantity() > 0) {
            // Double.equals compares exactly, so state 0 needs the remaining quantity to match the
            // ordered quantity precisely, for example 10.0 and 10.0. Any other positive remaining
            // quantity gives state 1.
            if (purchaseOrderItem.getOrderedQuantity().equals(purchaseOrderItem.getRemainingQuantity())) {
                purchaseOrderItem.setItemStateID(0);
            } else if (!purchaseOrderItem.getRemainingQuantity().equals(purchaseOrderItem.getOrderedQuantity())) {
                purchaseOrderItem.setItemStateID(1);
            }
        }

        try {
            purchaseOrderItemDataAdapter.updatePOItem(purchaseOrderItem);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The order is looked up with the item's own order id and property code.
        PurchaseOrder purchaseOrder =
                purchaseOrderDataReader.getPurchaseOrderByPOID(purchaseOrderItem.getPOID(), purchaseOrderItem.getPropertyCode());

        Integer availableNotFullyRec = purchaseOrderItemDataReader.getNotFullyReceivedPurchaseOrderItemsCount(purchaseOrder.getPOID(),
                purchaseOrderItem.getPropertyCode());
        Integer availablePartialRec = purchaseOrderItemDataReader.getPartiallyReceivedPurchaseOrderItemsCount(purchaseOrder.getPOID(),
                purchaseOrderItem.getPropertyCode());

        // The order's state is set to 2 when no item is left not fully received. Otherwise it is 1
        // when at least one item is partially received and 0 when none is. Each of the two last
        // branches saves the order through updatePO.
        if (availableNotFullyRec == 0) {
            purchaseOrder.setStateID(2);
        } else if (availablePartialRec >= 1) {

            purchaseOrder.setStateID(1);
            try {
                purchaseOrderDataAdapter.updatePO(purchaseOrder);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            purchaseOrder.setStateID(0);
            try {
                purchaseOrderDataAdapter.updatePO(purchaseOrder);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    }
    //endregion
//endregion


}
