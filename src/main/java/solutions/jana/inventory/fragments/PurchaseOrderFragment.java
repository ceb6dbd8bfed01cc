/*
 * Lists the purchase orders of the current property in a searchable list fed by a cursor loader,
 * and fills the local store of purchase orders, taxes and PO item order units from a web service.
 * When the view is built, the property code is read from the sync account. Each of the three
 * stores that is empty for that property is then downloaded, with tomorrow as the expected
 * delivery date. The floating action button opens a dialog where the user picks another delivery
 * date and fetches all three sets again, merging or replacing what is stored. The chosen date
 * lives in static fields, which onCreate and onCreateView reset to tomorrow. Tapping a row opens
 * that vendor's purchase orders in a new activity.
 */
package solutions.jana.inventory.fragments;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IActionbar;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.behaviors.IHidingScrollListener;
import solutions.jana.inventory.behaviors.ISearchableFragment;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.components.fab.FloatingActionsMenu;
import solutions.jana.inventory.data.dataAdapters.DataSelector;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataReader;
import solutions.jana.inventory.data.dataAdapters.POItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.POItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataSelector;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataAdapters.TaxDataAdapter;
import solutions.jana.inventory.data.dataAdapters.TaxDataReader;
import solutions.jana.inventory.data.dataParsers.PurchaseOrderCursorParser;
import solutions.jana.inventory.layoutAdapters.PurchaseOrderListAdapter;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.PurchaseOrder;
import solutions.jana.inventory.models.Tax;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;
import solutions.jana.inventory.utils.LayoutHelper;

public class PurchaseOrderFragment extends FragmentBase
        implements IActionbar, IClickableListItem, IHidingScrollListener, ISearchableFragment {

    static final String TAG = "PurchaseOrder";

    /**
     * The creator ignores the parcel's contents and always returns a new, empty fragment, so no
     * field is restored through it.
     */
    public static final Parcelable.Creator<PurchaseOrderFragment> CREATOR = new Parcelable.Creator<PurchaseOrderFragment>() {
        public PurchaseOrderFragment createFromParcel(Parcel source) {
            return new PurchaseOrderFragment();
        }
        public PurchaseOrderFragment[] newArray(int size) {
            return new PurchaseOrderFragment[size];
        }
    };
    /**
     * Class-wide rather than per instance; onCreate points it at a calendar advanced one day from
     * now, and the date parts below are taken from it.
     */
    static Calendar calendar;
    /**
     * Expected delivery date sent with every download request. onCreateView sets it to tomorrow,
     * and the date picker in the fetch dialog replaces it; being static, every instance sees the
     * last value written.
     */
    static Date date;
    /**
     * Date parts of the expected delivery date as Calendar gives them, so month is zero-based
     * (January is 0). They seed the date picker and the dialog text, which adds 1 to the month.
     */
    static int year, month, dayOfMonth;

    @Override
    protected void initializeFragmentData(Context context) {
        // Only picks the layout resource; the data helpers are created in onCreate.
        setFragmentLayoutID(R.layout.purchase_order_fragment);

    }

    @Override
    protected String getTitle() {
        return getString(R.string.pending_po);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Each new query starts with the list at the top and the selected ID set to -1, so no row
        // from an earlier result stays highlighted.
        recyclerView.scrollToPosition(0);
        recyclerView.getListAdapter().setSelected_ID(-1L, 0);

        // Purchase orders are filtered only by property code, which onCreateView sets; if the
        // loader were created before that, the selector would carry null.
        PurchaseOrderDataSelector selector = new PurchaseOrderDataSelector();
        selector.setPropertyCode(currentPropertyCode);

        return purchaseOrderDataAdapter.reader.getPurchaseOrdersLoader(selector);
    }

    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor data) {

        super.bindFragmentData(loader, data);

        // PurchaseOrderCursorParser turns the cursor rows into the models that onListItemClick
        // later receives.
        recyclerView.bindListAdapter(data,new PurchaseOrderCursorParser(),true);
    }

    @Override
    protected void loadFragmentData(boolean forceReload) {
        // The forceReload argument is ignored; every call asks the base class for a reload with
        // true.
        super.loadFragmentData(true);
    }

    // data
    private InvoiceDataReader invoiceDataReader;
    /**
     * Adapters write and readers query the local store for each kind of record. All are built in
     * onCreate with the fragment's context, and onCreateView's emptiness checks and callbacks rely
     * on them already existing.
     */
    private PurchaseOrderDataAdapter purchaseOrderDataAdapter;
    private PurchaseOrderDataReader purchaseOrderDataReader;
    PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;

    private TaxDataAdapter taxDataAdapter;
    private TaxDataReader taxDataReader;

    private POItemOrderUnitDataAdapter poItemOrderUnitDataAdapter;
    private POItemOrderUnitDataReader poItemOrderUnitDataReader;

    // context UI
    private PurchaseOrderListAdapter purchaseOrderListAdapter;
    private FloatingActionButton addFab;
    /**
     * Found in onCreateView; onCreateLoader, onLoadFinished and the search handlers all use it, so
     * they depend on the view having been created first.
     */
    private ListRecyclerView recyclerView;
    /**
     * Shown instead of the list when the loaded data gives no rows; see onLoadFinished.
     */
    private RelativeLayout emptyInventorySheetLayout;
    private MenuItem toolbarOptionsMenu;

    // state data
    private String currentPropertyCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        purchaseOrderDataAdapter = new PurchaseOrderDataAdapter(getContext());
        purchaseOrderDataReader = new PurchaseOrderDataReader(getContext());
        purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(getContext());
        purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(getContext());
        invoiceDataReader = new InvoiceDataReader(getContext());
        taxDataAdapter = new TaxDataAdapter(getContext());
        taxDataReader = new TaxDataReader(getContext());
        poItemOrderUnitDataAdapter = new POItemOrderUnitDataAdapter(getContext());
        poItemOrderUnitDataReader = new POItemOrderUnitDataReader(getContext());


        // default expected delivery date is tomorrow
        calendar = Calendar.getInstance();
        // Adding a day rolls over month and year as needed: on the last day of a year this gives
        // the next year, month 0 and day 1.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);


        setHasOptionsMenu(true);
        // Turns on the options menu and the action bar, using menu_main as the toolbar menu.
        setAtionBarEnabled(true);
        setToolbarMenuId(R.menu.menu_main);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Both views come from fragmentView, so super.onCreateView has to run before these
        // lookups.
        emptyInventorySheetLayout = (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);
        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);

        // A local calendar, so the static one from onCreate is left alone. The static date becomes
        // tomorrow at the current time of day each time the view is built, discarding any date
        // picked in an earlier dialog, while year, month and dayOfMonth keep their last values.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH,1);
        date = calendar.getTime();

        // The current property code is stored as user data on the sync account; every query and
        // download below is scoped to it.
        AccountManager accountManager = SyncAdapter.getSyncAccountManager(getContext());
        // state data
        currentPropertyCode = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "CurrentPropertyCode");
        // One progress dialog shared by the purchase-order and order-unit downloads below; each of
        // their callbacks dismisses it on finish or on error. The tax download does not show it.
        final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.fetch_data));



        IAsyncTaskCallbackListener purchaseOrderCallback = new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object result) {
                // Stores the result as it is, with no duplicate check; this request runs only when
                // no purchase orders are stored for the property.
                ArrayList<PurchaseOrder> purchaseOrders = (ArrayList<PurchaseOrder>)result;
                purchaseOrderDataAdapter.addPurchaseOrders(purchaseOrders);
                progressDialog.dismiss();
            }

            @Override
            public void onError(Throwable exception) {
                // Only a JANAWebServiceException gets a toast. With a cause it is reported as a
                // network error. Without one, a message containing ErrorCode is cut to the text
                // between the first [ and the first ], so "ErrorCode [Bad item]" shows "Bad item".
                // Any other exception only closes the dialog.
                progressDialog.dismiss();
                if (JANAWebServiceException.class.isInstance(exception)) {
                    JANAWebServiceException webServiceException = (JANAWebServiceException)exception;
                    if (webServiceException.getCause() != null) {
                        Toast.makeText(getContext(),R.string.network_error, Toast.LENGTH_SHORT).show();

                    } else {
                        String message = webServiceException.getMessage();
                        if (message.contains("ErrorCode")){
                            message = message.substring(message.indexOf("[")+1,message.indexOf("]"));
                            Toast.makeText(getContext(),message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(),R.string.network_error, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        };

        // Downloads only when nothing is stored for this property, so reopening the screen reuses
        // local data; the delivery date sent is the tomorrow value set above.
        if (purchaseOrderDataReader.getArrayListByPropertyCode(currentPropertyCode).size() == 0) {
            DataRequest.GetPurchaseOrdersAsyncTask getPurchaseOrdersAsyncTask = new DataRequest(this.getContext()).getPurchaseOrder(purchaseOrderCallback,currentPropertyCode,date);
            progressDialog.show();
            getPurchaseOrdersAsyncTask.execute();
        }

        // Same shape as the purchase-order callback, except that its toasts use LENGTH_LONG.
        IAsyncTaskCallbackListener poItemCallback = new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object result) {

                progressDialog.dismiss();
                ArrayList poItemOrderUnits = (ArrayList) result;
                poItemOrderUnitDataAdapter.addPOItemOrderUnits(poItemOrderUnits);

            }

            @Override
            public void onError(Throwable exception) {
                progressDialog.dismiss();
                if (JANAWebServiceException.class.isInstance(exception)) {
                    JANAWebServiceException webServiceException = (JANAWebServiceException) exception;
                    if (webServiceException.getCause() != null) {

                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                    } else {
                        String message = webServiceException.getMessage();
                        if (message.contains("ErrorCode")) {
                            message = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        };


        // Same emptiness guard as for purchase orders, applied to the PO item order units of the
        // property.
        if (poItemOrderUnitDataReader.getArrayListByPropertyCode(currentPropertyCode).size() == 0) {
            DataRequest.DownloadPOItemOrderUnitsAsyncTask downloadPOItemOrderUnitsAsyncTask = new DataRequest(this.getContext()).downloadPOItemOrderUnits(poItemCallback, currentPropertyCode, date);
            progressDialog.show();
            downloadPOItemOrderUnitsAsyncTask.execute();

        }

        // Neither branch touches the progress dialog, because the tax download never shows it;
        // errors follow the same toast rules as the purchase-order callback.
        IAsyncTaskCallbackListener taxCallback = new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object result) {

                ArrayList<Tax> taxes = (ArrayList<Tax>) result;
                taxDataAdapter.addTaxes(taxes);

            }

            @Override
            public void onError(Throwable exception) {

                if (JANAWebServiceException.class.isInstance(exception)) {
                    JANAWebServiceException webServiceException = (JANAWebServiceException) exception;
                    if (webServiceException.getCause() != null) {

                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    } else {
                        String message = webServiceException.getMessage();
                        if (message.contains("ErrorCode")) {
                            message = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        };

        // The tax reader's lookup is named getArrayListByProperty, but the guard is the same:
        // download only if nothing is stored for the property.
        if (taxDataReader.getArrayListByProperty(currentPropertyCode).size() == 0) {
            new DataRequest(this.getContext()).downloadTaxes(taxCallback,currentPropertyCode).execute();
        }


        purchaseOrderListAdapter = new PurchaseOrderListAdapter(getContext());
        // Passes this fragment, which implements the click and hiding-scroll interfaces, together
        // with the new list adapter.
        recyclerView.attach(this,purchaseOrderListAdapter, false, true);

        return fragmentView;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // After the base handler runs, the empty-state layout is shown when the adapter holds no
        // items and hidden otherwise.
        super.onLoadFinished(loader,cursor);

        if(recyclerView.getListAdapter().getItemCount()==0){
            emptyInventorySheetLayout.setVisibility(View.VISIBLE);
        }else{
            emptyInventorySheetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initializeFloatingActionButton(final FloatingActionButton floatingActionButton) {

        // Kept in addFab so onScrollingHide and onScrollingShow can animate it; those hooks assume
        // this method has already run.
        addFab = floatingActionButton;
        LayoutHelper.setActionBarFabStyle(getContext(), floatingActionButton, R.drawable.sync, true, true);
        floatingActionButton.setTitle(R.string.fetch);

        floatingActionButton.setColorNormalResId(R.color.secondary);
        floatingActionButton.setColorPressedResId(R.color.secondary_dark);
        // fetch data from the server for the chosen expected delivery date
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the fetch dialog, which lets the user pick an expected delivery date and
                // download again for it.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
                alertBuilder.setTitle(getContext().getString(R.string.fetch_data_title));

                View subView = getLayoutInflater().inflate(R.layout.fetch_data_dialog,null);
                final CheckBox checkBox = (CheckBox) subView.findViewById(R.id.checkBox);
                LinearLayout layout = (LinearLayout) subView.findViewById(R.id.date_layout);
                ImageView imageView = (ImageView) subView.findViewById(R.id.expected_date);
                final EditText expectedDeliveryDateText = (EditText) subView.findViewById(R.id.expected_date_Text);
                // The layout is reused with the date row forced visible and the checkbox hidden.
                layout.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                alertBuilder.setView(subView);
                // Not cancelable, so Back and outside taps do nothing; only the Fetch and Cancel
                // buttons close the dialog.
                alertBuilder.setCancelable(false);
                // Shows the stored date as day/month/year, adding 1 to the zero-based month, so a
                // stored month of 4 is shown as 5.
                expectedDeliveryDateText.setText(dayOfMonth+"/"+(month+1)+"/"+year);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The picker opens on the stored date parts.
                        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonthh) {

                                // Starts from the current moment and overwrites year, month and
                                // day, so the time of day is kept. The picked values also replace
                                // the static parts, so the next dialog opens on them.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR,year);
                                calendar.set(Calendar.MONTH,monthOfYear);
                                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonthh);
                                date = calendar.getTime();
                                // The parameter year hides the static field, so the class
                                // qualifier is needed here; month and dayOfMonth are not hidden
                                // because the day parameter is spelled dayOfMonthh.
                                PurchaseOrderFragment.this.year = year;
                                month = monthOfYear;
                                dayOfMonth = dayOfMonthh;
                                expectedDeliveryDateText.setText(dayOfMonthh+"/"+(monthOfYear+1)+"/"+year);
                            }
                        },year,month,dayOfMonth);
                        datePickerDialog.show();
                    }
                });

                alertBuilder.setPositiveButton(getContext().getString(R.string.fetch), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Fetch starts three downloads at once for the current property and the
                        // chosen date: purchase orders, taxes and order units. This new dialog is
                        // shown for the purchase-order and order-unit requests, and either of
                        // their callbacks can dismiss it.
                        final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(PurchaseOrderFragment.this.getActivity(), getContext().getString(R.string.fetch_data));
                        IAsyncTaskCallbackListener purchaseOrderCallback = new IAsyncTaskCallbackListener() {
                            @Override
                            public void onFinish(Object result) {

                                // Merges by POID: only orders whose POID is not yet stored for the
                                // property are added, and stored orders are left unchanged.
                                // Example: stored POIDs 10 and 11, server returns 11 and 12, so
                                // only 12 is added.
                                ArrayList<PurchaseOrder> purchaseOrders = (ArrayList<PurchaseOrder>) result;
                                ArrayList<PurchaseOrder> arrayList = new ArrayList<PurchaseOrder>();

                                ArrayList<Integer> pOIDs = purchaseOrderDataReader.getPOIDsList(currentPropertyCode);

                                for (PurchaseOrder purchaseOrder : purchaseOrders) {
                                    if (pOIDs.contains(purchaseOrder.getPOID()) == false) {
                                        arrayList.add(purchaseOrder);
                                    }
                                }

                                if (arrayList.size() != 0) {
                                    purchaseOrderDataAdapter.addPurchaseOrders(arrayList);
                                }

                                // The success toast appears even when no new order was added.
                                progressDialog.dismiss();
                                Toast.makeText(getContext(),R.string.uploaded_successfully,Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(Throwable exception) {
                                progressDialog.dismiss();
                                if (JANAWebServiceException.class.isInstance(exception)) {
                                    JANAWebServiceException webServiceException = (JANAWebServiceException) exception;
                                    if (webServiceException.getCause() != null) {
                                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();

                                    } else {
                                        String message = webServiceException.getMessage();
                                        if (message.contains("ErrorCode")) {
                                            message = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                            }
                        };

                        // Sends the date last picked in the dialog, or tomorrow if nothing was
                        // picked since the view was built.
                        DataRequest.GetPurchaseOrdersAsyncTask getPurchaseOrdersAsyncTask = new DataRequest(PurchaseOrderFragment.this.getContext()).getPurchaseOrder(purchaseOrderCallback, currentPropertyCode, date);
                        progressDialog.show();
                        getPurchaseOrdersAsyncTask.execute();

                        IAsyncTaskCallbackListener taxCallback = new IAsyncTaskCallbackListener() {
                            @Override
                            public void onFinish(Object result) {

                                // If the property has at least one invoice, only taxes whose IDs
                                // are not yet stored are added, and existing ones stay. Otherwise
                                // deleteAllTaxes runs and the whole result is added. Example:
                                // stored IDs 1 and 2, result 2 and 3: with invoices only 3 is
                                // added; without, the stored taxes are deleted and 2 and 3 are
                                // added.
                                ArrayList<Tax> taxes = (ArrayList<Tax>) result;

                                if (invoiceDataReader.getInvoicesByProperty(currentPropertyCode).size() >= 1) {

                                    ArrayList<Tax> arrayList = new ArrayList<Tax>();

                                    ArrayList<Integer> taxIDs = taxDataReader.getTaxesIDsList(currentPropertyCode);

                                    for (Tax tax : taxes) {
                                        if (taxIDs.contains(tax.getTaxID()) == false) {
                                            arrayList.add(tax);
                                        }
                                    }

                                    if (arrayList.size() != 0) {
                                        taxDataAdapter.addTaxes(arrayList);
                                    }

                                } else {
                                    taxDataAdapter.deleteAllTaxes();
                                    taxDataAdapter.addTaxes(taxes);
                                }
                            }

                            @Override
                            public void onError(Throwable exception) {

                                if (JANAWebServiceException.class.isInstance(exception)) {
                                    JANAWebServiceException webServiceException = (JANAWebServiceException) exception;
                                    if (webServiceException.getCause() != null) {

                                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        String message = webServiceException.getMessage();
                                        if (message.contains("ErrorCode")) {
                                            message = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                                            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }
                            }
                        };

                        // The tax request runs with no progress display, and its callbacks do not
                        // touch the dialog.
                        new DataRequest(PurchaseOrderFragment.this.getContext()).downloadTaxes(taxCallback,currentPropertyCode).execute();

                        IAsyncTaskCallbackListener poItemCallback = new IAsyncTaskCallbackListener() {
                            @Override
                            public void onFinish(Object result) {

                                // A non-empty result deletes all stored order units before adding
                                // the new ones; an empty result leaves the stored units in place.
                                progressDialog.dismiss();
                                ArrayList poItemOrderUnits = (ArrayList) result;

                                if (poItemOrderUnits.size() != 0) {
                                    poItemOrderUnitDataAdapter.deleteAllPOItemOrderUnits();
                                }
                                poItemOrderUnitDataAdapter.addPOItemOrderUnits(poItemOrderUnits);

                            }

                            @Override
                            public void onError(Throwable exception) {
                                progressDialog.dismiss();
                                if (JANAWebServiceException.class.isInstance(exception)) {
                                    JANAWebServiceException webServiceException = (JANAWebServiceException) exception;
                                    if (webServiceException.getCause() != null) {

                                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                                    } else {
                                        String message = webServiceException.getMessage();
                                        if (message.contains("ErrorCode")) {
                                            message = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                            }
                        };

                        DataRequest.DownloadPOItemOrderUnitsAsyncTask downloadPOItemOrderUnitsAsyncTask = new DataRequest(PurchaseOrderFragment.this.getContext()).downloadPOItemOrderUnits(poItemCallback, currentPropertyCode, date);
                        // show is called again on the same dialog object that the purchase-order
                        // request already showed.
                        progressDialog.show();
                        downloadPOItemOrderUnitsAsyncTask.execute();
                    }
                });

                alertBuilder.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; a date picked while it was open stays in
                        // the static fields for the next opening.
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = alertBuilder.create();
                alertDialog.show();

            }
        });

    }

    @Override
    public ActionbarStyle getActionbarStyle() {
        // Selects the single floating action button style, which initializeFloatingActionButton
        // configures.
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

    /**
     * No floating actions menu or extra action bar buttons are set up; the single button above is
     * the only action.
     */
    @Override
    public void initializeFloatingActionMenu(FloatingActionsMenu floatingActionsMenu) {

    }

    @Override
    public void initializeActionbarButtons(ArrayList<RelativeLayout> buttons) {

    }

    /**
     * The search open and close hooks do nothing and return false; filtering happens in the query
     * handlers further down.
     */
    @Override
    public boolean OnSearchClose() {
        return false;
    }

    @Override
    public boolean OnSearchOpen(View searchView) {
        return false;
    }

    @Override
    public void loadFilterDialog() {

    }

    @Override
    public void onFilterDialogSave(DataSelector fragmentSelector) {

    }

    @Override
    public void onFilterDialogCancel() {

    }

    @Override
    public boolean OnSearchClosing(MenuItem searchMenuItem) {
        return false;
    }

    @Override
    public void onListItemClick(View view, int position, DbModelBase model) {

        // Rows without a model are ignored.
        if (model == null) {
            return;
        }
        // Reads the vendor ID, property code, vendor name, currency code and currency decimals
        // from the row's content values and builds the vendor fragment from them.
        PurchaseOrdersForVendorFragment purchaseOrdersForVendorFragment = PurchaseOrdersForVendorFragment.newInstance(model.getContentValues().getAsInteger("VendorID"),model.getContentValues().getAsString("PropertyCode"), model.getContentValues().getAsString("VendorName"), model.getContentValues().getAsString("CurrencyCode"),model.getContentValues().getAsInteger("CurrencyDecimals"));
        Intent intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, purchaseOrdersForVendorFragment);
        // Shown in a FragmentLoaderActivity started with request code 1.
        startActivityForResult(intent,1);
    }

    @Override
    public void onScrollingHide() {
        addFab.animateFabOut();
    }

    @Override
    public void onScrollingShow() {

        addFab.animateFabIn();
    }

    @Override
    public boolean OnSearchQuerySubmit(String newText, boolean isNewFilter) {
        // Submit and change both filter the list by the text; the second argument is false on
        // submit and true while the text is being changed.
        return recyclerView.filterList(newText, false);
    }

    @Override
    public boolean OnSearchQueryChange(String newText) {
        return recyclerView.filterList(newText, true);
    }

    @Override
    public boolean OnSearchQueryApplied(String appliedText, boolean changedToFilterText) {
        // Jumps back to the top only when the applied text did not come from switching to filter
        // text, then redraws every row.
        if (changedToFilterText == false) {
            recyclerView.scrollToPosition(0);
        }
        recyclerView.getListAdapter().notifyDataSetChanged();

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A reload is forced on every start, so coming back to this screen, for example from the
        // vendor activity, requeries the local store.
        loadFragmentData(true);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Collapses the toolbar search view when the fragment stops.
        toolbarSearchView.setIconified(true);
        toolbarSearchView.setIconified(true);
    }

}
