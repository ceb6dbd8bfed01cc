/*
 * Shows the line items of one receiving invoice, limited to the chosen purchase orders, and lets
 * the user enter a received quantity for each line by typing, by pressing plus and minus, or by
 * scanning a barcode. A loader fills the list from the reader using the arguments set by
 * newInstance. Tapping a row sets invoiceDetails and opens a quantity dialog. Saving recomputes
 * the discount, cost, tax and total amounts, checks the ordered-quantity deviation and writes the
 * row back. While the fragment is started it registers a receiver for scan broadcasts and claims
 * the scanner service, and it releases both on stop.
 */
package solutions.jana.inventory.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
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
import java.util.regex.Pattern;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IActionbar;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.components.ItemSelectionDialog;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.components.fab.FloatingActionsMenu;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataSelector;
import solutions.jana.inventory.data.dataAdapters.POItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataAdapters.TaxDataReader;
import solutions.jana.inventory.data.dataParsers.InvoiceDetailsCursorParser;
import solutions.jana.inventory.layoutAdapters.PurchaseOrderItemsListAdapter;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.models.POItemOrderUnit;
import solutions.jana.inventory.models.PurchaseOrderItem;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.utils.LayoutHelper;

public class PurchaseOrderItemsForReceivingFragment extends FragmentBase implements IActionbar,IClickableListItem
{
    //Creator

        public static final Parcelable.Creator<PurchaseOrderItemsForReceivingFragment> CREATOR = new Parcelable.Creator<PurchaseOrderItemsForReceivingFragment>()
        {
            // Reads nothing from the parcel, so an instance built here has no arguments and every
            // argument getter returns its default.
            public PurchaseOrderItemsForReceivingFragment createFromParcel(Parcel source) { return new PurchaseOrderItemsForReceivingFragment(); }

            public PurchaseOrderItemsForReceivingFragment[] newArray(int size) { return new PurchaseOrderItemsForReceivingFragment[size]; }
        };

    private final String TAG="POItems";

    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";
    private static final String BUNDLE_CURRENCY_CODE  = "CurrencyCode";
    private static final String BUNDLE_INVOICE_ID = "InvoiceID";
    private static final String BUNDLE_SELECTED_PO = "SelectedPo";
    private static final String BUNDLE_CURRENCY_DECIMALS = "CurrencyDecimals";
    /**
     * Action under which scan results arrive; claimScanner registers the receiver for it and asks
     * the scanner service to broadcast scan data with this same action.
     */
    private static final String ACTION_BARCODE_DATA = "com.honeywell.sample.action.BARCODE_DATA";

    /**
     * Claim and release actions, with the extras used on the claim, that are sent to the scanner
     * service.
     */
    private static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
    private static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";
    private static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
    private static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
    private static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";


    //DataAdapters
    private PurchaseOrderDataAdapter purchaseOrderDataAdapter;
    private PurchaseOrderDataReader purchaseOrderDataReader;
    private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;
    private InvoiceDataAdapter invoiceDataAdapter;
    private InvoiceDetailsDataAdapter invoiceDetailsDataAdapter;
    private InvoiceDetailsDataReader invoiceDetailsDataReader;
    private POItemOrderUnitDataReader poItemOrderUnitDataReader;
    private TaxDataReader taxDataReader;
    /**
     * Order unit whose captured barcode matched the last scan. It is static, so every instance
     * shares it; the receiver sets it and increaseQty reads it, while save and cancel reset it to
     * null.
     */
    private static POItemOrderUnit poItemOrderUnit1 = null;
    private POItemOrderUnit poItemOrderUnit  = null;
    /**
     * Rows loaded directly from the reader in onCreateView, one batch per selected purchase order,
     * used to build the list adapter before the loader delivers its cursor.
     */
    private ArrayList<InvoiceDetails> invoiceDetailsArrayList = new ArrayList<>();
    private double count =0;
    private RelativeLayout emptyInventorySheetLayout;
    private InventorySheetItem inventoryItem = null;
    /**
     * Row being edited in the quantity dialog. It is non-null from a row tap until save or cancel,
     * and the scan receiver only acts while it is set.
     */
    private InvoiceDetails invoiceDetails = null;
    private InvoiceDetails invoiceDetails1;

    //UI Components
    private ListRecyclerView recyclerView;
    private SearchView search;
    private PurchaseOrderItemsListAdapter purchaseOrderItemsListAdapter;
    private TextView title;
    private Button increaseQty;
    private Button decreaseQty;
    private Button save;
    private Button cancel;
    private Button next;
    private Button previous;
    private EditText receivingQuantity;
    /**
     * Last barcode text received from the scanner, compared against each order unit's captured
     * barcode.
     */
    String tagCode = "";
    /**
     * Scratch value shared by the plus, minus and scan handlers and by validateAmounts, which
     * parse the field into it and write it back.
     */
    Double receivingQty = null;
    /**
     * Static marker that the scanner is claimed and the receiver registered, so the onStart and
     * onStop checks call claimScanner and releaseScanner as a pair and never register or
     * unregister twice.
     */
    public static Boolean flag = false;
    /**
     * Created in onListItemClick before quantityDialog runs, because quantityDialog dereferences
     * it without creating it.
     */
    private Dialog dialog;
    private FloatingActionButton addFab;
    private ItemSelectionDialog itemSelectionDialog;

    private MediaStore.Audio.Radio radio;
    private Button find;
    private Button findBarCode;

    public String   getTAG() { return TAG;  }

    /**
     * Claims the scanner as soon as the fragment data is set up and marks it claimed, so the first
     * onStart does not claim it again.
     */
    @Override
    protected void initializeFragmentData(Context context)
    {

        this.setFragmentLayoutID(R.layout.purchase_order_items_fragment);
        claimScanner();
        flag = true;
    }


    @Override
    protected boolean isFragmentDataEmpty()
    {
        boolean isEmpty = recyclerView.isEmpty();
        Log.d(TAG,"isFragmentDataEmpty: "+isEmpty);
        return isEmpty;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Returns the list to the top and clears the selection, so a reload does not leave a
        // highlight on a row that may have moved.
        recyclerView.scrollToPosition(0);
        recyclerView.getListAdapter().setSelected_ID(-1l,0);

        InvoiceDetailsDataSelector invoiceDetailsDataSelector = new InvoiceDetailsDataSelector();
        invoiceDetailsDataSelector.setPurchaseOrders(this.getSelectedPo());
        invoiceDetailsDataSelector.setPropertyCode(this.getPropertyCode());
        invoiceDetailsDataSelector.setInvoiceID(this.getInvoiceID());

        // The selector carries the purchase order IDs, property code and invoice ID that the
        // loader uses to query the rows.
        return invoiceDetailsDataAdapter.reader.getInvoiceLoader(invoiceDetailsDataSelector);
    }

    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor data)
    {
        super.bindFragmentData(loader, data);

        // Rebinds the list from the new cursor, and the parser turns each row into an
        // InvoiceDetails.
        recyclerView.bindListAdapter(data,new InvoiceDetailsCursorParser(),true);
    }

    /**
     * Ignores the argument and always asks the base class for its default loading behaviour.
     */
    @Override
    public void loadFragmentData(boolean useDefaultBehaviour)
    {
        super.loadFragmentData(true);
    }

    /**
     * Builds every data reader and adapter here, because onCreateView, the loader and the dialogs
     * all use them and run after onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        //DataAdapters
        purchaseOrderDataAdapter = new PurchaseOrderDataAdapter(getContext());
        purchaseOrderDataReader = new PurchaseOrderDataReader(getContext());
        purchaseOrderItemDataAdapter =new PurchaseOrderItemDataAdapter(getContext());
        purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(getContext());
        invoiceDetailsDataAdapter = new InvoiceDetailsDataAdapter(getContext());
        invoiceDetailsDataReader = new InvoiceDetailsDataReader(getContext());
        invoiceDataAdapter = new InvoiceDataAdapter(getContext());

        poItemOrderUnitDataReader = new POItemOrderUnitDataReader(getContext());
        taxDataReader = new TaxDataReader(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //UI Components


        super.onCreateView(inflater, container, savedInstanceState);

        emptyInventorySheetLayout  = ((RelativeLayout) this.fragmentView.findViewById(R.id.empty_layout));

        recyclerView = (ListRecyclerView) this.fragmentView.findViewById(R.id.recyclerView);

        // getSelectedPo can return null when arguments exist but hold no purchase order list, so
        // the loop is guarded. Each order's rows for this invoice are appended to the shared list.
        if (this.getSelectedPo() != null) {
            for(Integer PO : this.getSelectedPo())
            {
                ArrayList<InvoiceDetails> invoiceDetails = invoiceDetailsDataReader.getInvoiceDetailsByPOIDAndInvoiceID(PO,this.getPropertyCode(),this.getInvoiceID());

                invoiceDetailsArrayList.addAll(invoiceDetails);
            }
        }

        //ListAdapter
        purchaseOrderItemsListAdapter = new PurchaseOrderItemsListAdapter(getContext(), invoiceDetailsArrayList, this.getCurrencyCode(), this.getCurrencyDecimals());

        // Registers this fragment as the click target, so a row tap reaches onListItemClick.
        recyclerView.attach(this,purchaseOrderItemsListAdapter,false,true);

        this.search = (SearchView) this.fragmentView.findViewById(R.id.search);

        // Filters the list on every keystroke. Submitting returns false, so the search view keeps
        // its default handling and no separate search runs.
        this.search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText)
            {
                purchaseOrderItemsListAdapter.notifyDataSetChanged();

                return recyclerView.filterList(newText,true);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // Tapping anywhere on the collapsed search view expands it for typing.
        this.search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                search.setIconified(false);
            }
        });

        return this.fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume","onResume POItemsRec Method");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause","onPause POItemsRec Method");

    }

    /**
     * Reclaims the scanner after onStop released it. On the first start flag is already true from
     * initializeFragmentData, so nothing is claimed twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(!flag) {
            claimScanner();
            flag = true;
        }
        Log.e("onStart","ON Start POItemsRec Method");
    }

    /**
     * Releases the scanner and unregisters the receiver only if they are held, so scans stop
     * reaching this fragment while it is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(flag) {
            releaseScanner();
            flag = false;
        }
        Log.e("onStop Scan","ON Stop POItemsRec Fragment");

    }

    /**
     * Shows the empty-state layout when the freshly bound adapter has no rows and hides it
     * otherwise.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        super.onLoadFinished(loader,data);

        if(recyclerView.getListAdapter().getItemCount()==0)
        {
            emptyInventorySheetLayout.setVisibility(View.VISIBLE);
        }

        else
        {
            emptyInventorySheetLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getTitle()
    {
        return this.getString(R.string.items);
    }

    private void setToolbarOptions()
    {
        setAtionBarEnabled(true);
    }

    //endregion

    //region Action Base Interface

    @Override
    public void initializeActionbarButtons(ArrayList<RelativeLayout> actionButtonsList)
    {
    }

    @Override
    public void initializeFloatingActionMenu(FloatingActionsMenu menuMultipleActions)
    {

    }

    //endregion

    //region Activity

    public static PurchaseOrderItemsForReceivingFragment newInstance(String propertyCode, String currencyCode, ArrayList<Integer> selectedPo, Integer invoiceID, Integer currencyDecimals) {
        PurchaseOrderItemsForReceivingFragment fragment = new PurchaseOrderItemsForReceivingFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        args.putString(BUNDLE_CURRENCY_CODE , currencyCode);
        // invoiceID and currencyDecimals are unboxed by putInt, so callers must not pass null for
        // either.
        args.putInt(BUNDLE_INVOICE_ID , invoiceID);
        args.putIntegerArrayList(BUNDLE_SELECTED_PO, selectedPo);
        args.putInt(BUNDLE_CURRENCY_DECIMALS,currencyDecimals);

        fragment.setArguments(args);

        return  fragment;
    }

    /**
     * The argument getters return a default when no arguments are set or the key is missing: an
     * empty string for the codes and 0 for the numbers.
     */
    private String getPropertyCode() {
        String _PropertyCode = "";

        if (this.getArguments() != null) {
            _PropertyCode = this.getArguments().getString(BUNDLE_PROPERTY_CODE,"");
        }

        return _PropertyCode;
    }

    private int getCurrencyDecimals() {

        int _CurrencyDecimals = 0;

        if (this.getArguments() != null) {
            _CurrencyDecimals = this.getArguments().getInt(BUNDLE_CURRENCY_DECIMALS,0);
        }

        return _CurrencyDecimals;

    }

    private Integer getInvoiceID() {
        Integer _InvoiceID = 0;

        if (this.getArguments() != null) {
            _InvoiceID = this.getArguments().getInt(BUNDLE_INVOICE_ID,0);
        }

        return _InvoiceID;
    }

    private String getCurrencyCode() {
        String _CurrencyCode = "";

        if (this.getArguments() != null) {
            _CurrencyCode = this.getArguments().getString(BUNDLE_CURRENCY_CODE,"");
        }

        return _CurrencyCode;
    }

    /**
     * Returns an empty list when there are no arguments, but null when arguments exist without the
     * key, since Bundle.getIntegerArrayList returns null for a missing key.
     */
    private ArrayList<Integer> getSelectedPo() {
        ArrayList<Integer> _SelectedPo = new ArrayList<Integer>();

        if (this.getArguments() != null) {
            _SelectedPo = this.getArguments().getIntegerArrayList(BUNDLE_SELECTED_PO);
        }

        return _SelectedPo;
    }

    //endregion

    public ListRecyclerView getRecyclerView() {
        return recyclerView;
    }

    //region  Other private methods

    public void resetFragment()
    {
        // Collapses the search view back to its icon.
        search.setIconified(true);
        search.setIconified(true);
    }

    /**
     * Formats bytes as a bracketed hex list. For example {1, 31} gives "[0x1, 0x1f]". Negative
     * bytes are sign-extended by Integer.toHexString, so -1 prints as 0xffffffff.
     */
    private String bytesToHexString(byte[] data) {
        String result = "[]";
        if (data != null) {
            result = "[";
            for (int index = 0; index < data.length; index++) {
                result += "0x" + Integer.toHexString(data[index]) + ", ";
            }

            // Cuts the trailing ", " left after the last element before closing the bracket.
            result = result.substring(0, result.length() - 2) + "]";
        }

        return result;
    }

    //endregion

    @Override
    public void initializeFloatingActionButton(FloatingActionButton floatingActionButton) {

        // Sets up the single floating button that lists rows excluded from this invoice.
        addFab = floatingActionButton;
        LayoutHelper.setActionBarFabStyle(getContext(), floatingActionButton, R.drawable.undo, true, true);
        floatingActionButton.setTitle(R.string.excluded_items);
        floatingActionButton.setColorNormalResId(R.color.secondary);
        floatingActionButton.setColorPressedResId(R.color.secondary_dark);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries the excluded rows on each tap, so the toast and the dialog always
                // reflect the current database state.
                ArrayList<InvoiceDetails> excludedInvoiceDetails = invoiceDetailsDataReader.getExcludedInvoiceDetailsByInvoiceID(getPropertyCode(),getInvoiceID());

                if(excludedInvoiceDetails.size() == 0)
                    Toast.makeText(getContext(), R.string.no_excluded_items , Toast.LENGTH_SHORT).show();
                else {
                    itemSelectionDialog = new ItemSelectionDialog(getContext(),
                            getContext().getString(R.string.excluded_items),
                            getInvoiceID(),
                            getPropertyCode(),
                            new IAsyncTaskCallbackListener() {
                                @Override
                                public void onFinish(Object result) {
                                    itemSelectionDialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                            });
                    // The dialog dismisses itself from onFinish. The isShowing check keeps a
                    // double tap from showing it twice.
                    if (!itemSelectionDialog.isShowing())
                        itemSelectionDialog.show();
                }
            }
        });
    }

    @Override
    public ActionbarStyle getActionbarStyle()
    {
        return ActionbarStyle.FLOATING_ACTION_BUTTON;
    }

    /**
     * Fills the dialog created by onListItemClick with the quantity layout for the row at the
     * given position and wires its buttons. Precondition: dialog is not null, since setTitle and
     * setContentView are called on it directly.
     */
    public void quantityDialog(final int position)
    {

        if(dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setTitle(R.string.enter_qty);

        // Takes the row from the adapter by position again, so invoiceDetails matches the row
        // shown even if the caller set it from somewhere else.
        invoiceDetails1 = purchaseOrderItemsListAdapter.getItem(position);
        invoiceDetails = invoiceDetails1;
        /************DIALOG BOX*******************/

        dialog.setContentView(R.layout.fragment_quantity);
        dialog.setTitle(R.string.enterCounted);

        if(dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        title = (TextView) dialog.findViewById(R.id.item_name);
        increaseQty = (Button) dialog.findViewById(R.id.increase_qty_button);

        decreaseQty = (Button) dialog.findViewById(R.id.decrease_qty_button);
        save =(Button) dialog.findViewById(R.id.save);
        cancel = (Button) dialog.findViewById(R.id.cancel_button);

        next = (Button) dialog.findViewById(R.id.next);
        previous = (Button) dialog.findViewById(R.id.previous);

        receivingQuantity = (EditText) dialog.findViewById(R.id.physical_qty);
        receivingQuantity.requestFocus();

        // Next and previous navigation is hidden, so the dialog edits only the one tapped row.
        next.setVisibility(View.GONE);
        previous.setVisibility(View.GONE);

        // Allows at most 7 integer digits and 3 decimals, for example 1234567.125.
        receivingQuantity.setFilters(new InputFilter[] {
                new DecimalDigitsInputFilter(7, 3) });

        title.setText(invoiceDetails.getItemName()+"\n"+invoiceDetails.getOrderUnitCode());

        // A null quantity leaves the field empty. A whole number such as 3.0 is shown as "3" by
        // "%.0f", and a fraction such as 2.5 keeps its decimals through "%s". The digit conversion
        // undoes locale-specific digits that String.format can produce under the default locale.
        if (invoiceDetails.getReceivedQuantity() == null)
            receivingQuantity.setText(null);
        else if(invoiceDetails.getReceivedQuantity() % 1 != 0)
            receivingQuantity.setText(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(String.format("%s", (invoiceDetails.getReceivedQuantity()))));
        else
          receivingQuantity.setText(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(String.format("%.0f", (invoiceDetails.getReceivedQuantity()))));

        // Plus adds exactly 1. It treats an empty field as 0, so the first press shows "1". It
        // also re-enables minus, which may have been disabled at 0.
        increaseQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                decreaseQty.setClickable(true);

                // Parses the field after mapping Arabic-Indic digits to ASCII, because parseDouble
                // only reads ASCII digits.
                if (receivingQuantity.getText().toString().equals(""))
                    receivingQty = Double.valueOf(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic("\u0660"));
                else
                    receivingQty = Double.parseDouble(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(receivingQuantity.getText().toString()));

                  receivingQty = receivingQty + 1.0;
                    // The same formatting rule as the prefill: 4.0 shows as "4" and 4.5 stays
                    // "4.5".
                    if (receivingQty % 1 != 0)
                        receivingQuantity.setText(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(String.format("%s",receivingQty)));
                    else
                        receivingQuantity.setText(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(String.format("%.0f",receivingQty)));

            }
        });

        // Minus subtracts 1. At 0 or below it disables itself and leaves the value unchanged. A
        // value such as 0.5 becomes -0.5, because the check runs before the subtraction.
        decreaseQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (receivingQuantity.getText().toString().equals(""))
                    receivingQty = Double.valueOf(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic("\u0660"));
                else
                    receivingQty = Double.parseDouble(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(receivingQuantity.getText().toString()));


                  // The button is only disabled here when the value already reached 0. Plus
                  // re-enables it.
                  if (receivingQty <= 0.0)
                        decreaseQty.setClickable(false);
                  else
                    {
                        receivingQty = receivingQty - 1.0;
                        if (receivingQty % 1 != 0)
                            receivingQuantity.setText(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(String.format("%s",receivingQty)));
                        else
                            receivingQuantity.setText(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(String.format("%.0f",receivingQty)));
                    }
            }
        });

        // Save has two paths. A non-empty field is checked and priced by validateAmounts. An empty
        // field is saved as a received quantity of 0.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception from validateAmounts, such as the deviation error or a parse
                // error, is shown as a toast, and the dialog stays open so the user can correct
                // the value.
                if (!receivingQuantity.getText().toString().equals("")) {

                    try {
                        validateAmounts(invoiceDetails);
                        // Clearing the row and the matched unit on success stops later scans from
                        // changing a closed row.
                        invoiceDetails = null;
                        poItemOrderUnit1 = null;

                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                        dialog.dismiss();

                    } catch (Exception ex) {
                        Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // With an empty field every quantity-based term below becomes 0, so discount,
                // cost, tax and total all come out as 0, while the row's tax rate and discount
                // percent are still read and stored.
                if (receivingQuantity.getText().toString().equals("")) {
                    Double receivingQuantity1 = 0.0;
                    Double taxRate = taxDataReader.getTaxByTaxID(invoiceDetails.getPropertyCode(), invoiceDetails.getTaxID()).getTotalTaxRate();
                    Double discountPercent = (invoiceDetails.getDiscountPercent() == null ? 0.0 : invoiceDetails.getDiscountPercent());
                    // This is the same pricing formula as validateAmounts. With unit price 10.5,
                    // quantity 3, 10% discount, 5% tax and 2 decimals, the discount is 3.15, the
                    // cost is 31.5 - 3.15 = 28.35, the tax is 1.4175 rounded to 1.42, and the
                    // total is about 29.77.
                    Double discountAmount = round(round(invoiceDetails.getUnitPrice() * (TextUtils.isEmpty(receivingQuantity.getText()) ? 0 : Double.valueOf(receivingQuantity.getText().toString())), getCurrencyDecimals())
                            * discountPercent
                            / 100.0, getCurrencyDecimals());
                    Double costAmount = round(round(round(invoiceDetails.getUnitPrice(), getCurrencyDecimals())
                            * round((!TextUtils.isEmpty(receivingQuantity.getText()) ? Double.valueOf(receivingQuantity.getText().toString()) : 0.0), getCurrencyDecimals()), getCurrencyDecimals())
                            - round(discountAmount, getCurrencyDecimals()), getCurrencyDecimals());
                    Double taxAmount = round(taxRate * costAmount / 100.0, getCurrencyDecimals());
                    Double totalAmount = costAmount + taxAmount;

                    // Stores the computed amounts with the quantity, so the row keeps zero totals
                    // consistent with its zero quantity.
                    invoiceDetails.setReceivedQuantity(receivingQuantity1);
                    invoiceDetails.setTotalAmount(totalAmount);
                    invoiceDetails.setDiscountAmount(discountAmount);
                    invoiceDetails.setDiscountPercent(discountPercent);
                    invoiceDetails.setCostAmount(costAmount);
                    invoiceDetails.setTaxAmount(taxAmount);

                    try {
                        invoiceDetailsDataAdapter.updateInvoiceDetails(invoiceDetails);
                        Log.v(TAG, "updated successfully ");

                    } catch (ParseException p) {
                        Log.v(TAG, "errrorrrrr ");
                    }

                    invoiceDetails = null;
                    poItemOrderUnit1 = null;

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                    dialog.dismiss();
                }

            }
        });

        // Cancel drops the edit without saving and clears the open row, so scans are ignored until
        // another row is tapped.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invoiceDetails = null;
                poItemOrderUnit1 = null;
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                dialog.dismiss();
            }
        });
    }


    /**
     * Checks the entered quantity against the allowed over-delivery, prices the row and saves it.
     * Any failure propagates, so nothing is saved after a failed check, and the save handler shows
     * the message.
     */
    public void validateAmounts(InvoiceDetails invoiceDetails) throws Exception {

        Double taxRate;
        Double discountPercent;
        Double discountAmount;
        Double costAmount;
        Double taxAmount;
        Double totalAmount;

        // The deviation check only runs when the row defines a deviation percent. Without one, any
        // quantity is accepted.
        if (invoiceDetails.getQuantityDeviationPercent() != null) {

            // A lone "." passes the input filter but cannot be parsed, so it is treated as 0.
            if (receivingQuantity.getText().toString().equals("."))
                receivingQuantity.setText("0.0");

            PurchaseOrderItem poItem = purchaseOrderItemDataReader.getPurchaseOrderItem(invoiceDetails.getPOID(), invoiceDetails.getPropertyCode(), invoiceDetails.getPORecordNumber());

            Double totalQuantityDelivered = invoiceDetailsDataReader.getTotalRecQtySummation(invoiceDetails.getPOID(),invoiceDetails.getPORecordNumber(), invoiceDetails.getPropertyCode(),invoiceDetails.getInvoiceID());
            // The allowed excess is a share of the ordered quantity. For example, 100 ordered with
            // 5% gives 5.
            Double qtyDeviation = poItem.getOrderedQuantity() * invoiceDetails.getQuantityDeviationPercent() / 100.0;

            // Fails when either test exceeds the limit: the excess as a percentage rounded to 2
            // places, or the absolute total against ordered plus allowance. With 100 ordered, 5%,
            // 60 already delivered and 0 on the order item, entering 46 gives 6% and 106 > 105, so
            // it throws. Entering 45 gives exactly 5% and 105, so it passes.
            if (round((totalQuantityDelivered + Double.parseDouble(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(receivingQuantity.getText().toString())) + poItem.getReceivingQuantity() - poItem.getOrderedQuantity()) / poItem.getOrderedQuantity() * 100, 2) > invoiceDetails.getQuantityDeviationPercent() ||
                    Double.parseDouble(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(receivingQuantity.getText().toString())) + totalQuantityDelivered + poItem.getReceivingQuantity() > qtyDeviation + poItem.getOrderedQuantity())
                throw new Exception(getContext().getString(R.string.rec_qty_deviation));
        }

        // Each intermediate is rounded to the currency's decimals before it is combined, so the
        // stored amounts match what is displayed. Only the total is a plain sum of two rounded
        // values.
        taxRate = taxDataReader.getTaxByTaxID(invoiceDetails.getPropertyCode(), invoiceDetails.getTaxID()).getTotalTaxRate();
        discountPercent = (invoiceDetails.getDiscountPercent() == null ? 0.0 : invoiceDetails.getDiscountPercent());
        discountAmount = round(round(invoiceDetails.getUnitPrice() * (TextUtils.isEmpty(receivingQuantity.getText()) ? 0 : Double.valueOf(receivingQuantity.getText().toString())), getCurrencyDecimals())
                * discountPercent
                / 100.0, getCurrencyDecimals());
        // The unit price and quantity are each rounded, their product is rounded, then the rounded
        // discount is subtracted and the result rounded again.
        costAmount = round(round(round(invoiceDetails.getUnitPrice(), getCurrencyDecimals())
                * round((!TextUtils.isEmpty(receivingQuantity.getText()) ? Double.valueOf(receivingQuantity.getText().toString()) : 0.0), getCurrencyDecimals()), getCurrencyDecimals())
                - round(discountAmount, getCurrencyDecimals()), getCurrencyDecimals());
        taxAmount = round(taxRate * costAmount / 100.0, getCurrencyDecimals());
        totalAmount = costAmount + taxAmount;

        // The stored quantity is parsed after digit conversion, while the amounts above read the
        // raw field text.
        receivingQty = Double.parseDouble(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(receivingQuantity.getText().toString()));
        invoiceDetails.setReceivedQuantity(receivingQty);
        invoiceDetails.setTotalAmount(totalAmount);
        invoiceDetails.setDiscountAmount(discountAmount);
        invoiceDetails.setDiscountPercent(discountPercent);
        invoiceDetails.setCostAmount(costAmount);
        invoiceDetails.setTaxAmount(taxAmount);

        invoiceDetailsDataAdapter.updateInvoiceDetails(invoiceDetails);

    }

    /**
     * Writes a new quantity for a row through the adapter. Rows whose item ID is 0 are skipped. A
     * ParseException is logged instead of thrown.
     */
    public void updateQuantity(InvoiceDetails updateQuantToInvoiceDetails, Double receivingQuant) {

        if (updateQuantToInvoiceDetails.getItemID() != 0) {
            Log.v(TAG, "InvoiceDetails " +  (long) updateQuantToInvoiceDetails.get_ID().intValue());

            try {
                invoiceDetailsDataAdapter.updateItemQty(updateQuantToInvoiceDetails,receivingQuant);
                Log.v(TAG, "updated successfully ");

            } catch (ParseException p) {
                Log.v(TAG, "errrorrrrr ");
            }
        }
    }

    //Increase Quantity Scaner
    public void increaseQty()
    {


        if (receivingQuantity.getText().toString().equals(""))
            receivingQty = Double.valueOf(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic("\u0660"));
        else
            receivingQty = Double.parseDouble(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(receivingQuantity.getText().toString()));


        // Conversion factor of the unit the row is received in, used as the divisor for the
        // scanned unit's factor.
        POItemOrderUnit orderUnit  = poItemOrderUnitDataReader.getPOItemOrderUnitConversionByUnitID(invoiceDetails.getPropertyCode(), invoiceDetails.getReceivedUnitID(), invoiceDetails.getPOID(), invoiceDetails.getItemID());
        Log.e("","Inside Increase function"+orderUnit.getConversionFactor());

        // Each scan adds the scanned unit expressed in the row's receiving unit. A scanned factor
        // of 12 over a receiving factor of 1 adds 12. A scanned factor of 1 over 12 gives 0.0833,
        // rounded to the currency decimals, so with 2 decimals it adds 0.08. Precondition: the
        // receiver has just set poItemOrderUnit1.
        Double factor = round(poItemOrderUnit1.getConversionFactor() / orderUnit.getConversionFactor(), getCurrencyDecimals());
        receivingQty = receivingQty + factor;

        // Rounds to 3 places to match the input filter's decimals, then formats whole numbers
        // without ".0".
        if (receivingQty % 1 != 0)
            receivingQuantity.setText(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(String.format("%s", Double.valueOf(round(receivingQty, 3)))));
        else
            receivingQuantity.setText(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(String.format("%.0f",Double.valueOf(round(receivingQty, 3)))));

    }

    /**
     * Opens the quantity dialog for the tapped row. The dialog is not cancelable, so only save or
     * cancel closes it and clears invoiceDetails.
     */
    @Override
    public void onListItemClick(View v, int position, DbModelBase model)
    {
        invoiceDetails = purchaseOrderItemsListAdapter.getItem(position);
        // A new dialog is created on every tap, and quantityDialog then fills in its content and
        // buttons.
        dialog = new Dialog(this.getContext(),R.style.Dialog);
        dialog.setContentView(R.layout.fragment_quantity);
        dialog.setCancelable(false);
        this.quantityDialog(position);
        dialog.show();
    }

    // Replaces Arabic-Indic digits and decimal separator with their ASCII counterparts
    public static String convertAllIndianToArabic(String oldString) {
        String newString = oldString;
        char c = 0;

        // Replacing one char with one char keeps the length the same, so index i stays valid as
        // the string is rebuilt. Other characters pass through unchanged, so "١٢٫٥" becomes "12.5"
        // and "12.5" stays as it is.
        for (int i = 0; i < newString.length(); i++) {
            // Code points 1632 to 1641 are U+0660 to U+0669, the Arabic-Indic digits zero to nine.
            // 1643 is U+066B, the Arabic decimal separator.
            if ((int) newString.charAt(i) == 1632) {
                c = '0';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);
            }
            else if ((int) newString.charAt(i) == 1633) {
                c = '1';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);
            }
            else if ((int) newString.charAt(i) == 1634) {
                c = '2';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);
            }
            else if ((int) newString.charAt(i) == 1635) {
                c = '3';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);
            }
            else if ((int) newString.charAt(i) == 1636) {
                c = '4';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);
            }
            else if ((int) newString.charAt(i) == 1637) {
                c = '5';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);
            }
            else if ((int) newString.charAt(i) == 1638) {
                c = '6';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);
            }
            else if ((int) newString.charAt(i) == 1639) {
                c = '7';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);
            }
            else if ((int) newString.charAt(i) == 1640) {
                c = '8';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);
            }
            else if ((int) newString.charAt(i) == 1641) {
                c = '9';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);

            } else if ((int) newString.charAt(i) == 1643) {
                c = '.';
                newString = newString.substring(0, i) + c + newString.substring(i + 1);

            }
        }

        return newString;
    }


    /**
     * Receives scan broadcasts while the scanner is claimed. It finds the tapped row's order unit
     * whose captured barcode equals the scanned text and adds that unit's quantity through
     * increaseQty. An unknown barcode shows one alert and any exception shows another.
     */
    private BroadcastReceiver barcodeDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only intents with the expected action and a version extra of at least 1 are handled.
            // The scanned text is read from the "data" extra.
            if (ACTION_BARCODE_DATA.equals(intent.getAction()) && intent.getIntExtra("version", 0) >= 1) {

                String tagCodeFrom_Hon = intent.getStringExtra("data");
                final byte[] data = intent.getByteArrayExtra("dataBytes");
                bytesToHexString(data);
                intent.getStringExtra("timestamp");


                tagCode = tagCodeFrom_Hon;


                // Scans arriving while no row dialog is open are ignored.
                if (invoiceDetails != null) {

                    try {
                        // Stops at the first unit whose captured barcode equals the scan. If none
                        // matches, poItemOrderUnit1 keeps whatever it held before.
                        for (POItemOrderUnit pors : poItemOrderUnitDataReader
                                .getPOItemOrderUnitsByItemID(invoiceDetails.getPropertyCode(), invoiceDetails.getItemID())) {
                            Log.e("", "Inside For loop "+pors.getCapturedBarCode());

                            if (tagCode.equals(pors.getCapturedBarCode())) {
                                poItemOrderUnit1 = pors;
                                Log.e("", "Inside For loop");
                                break;
                            }
                        }
                        // The match is tested again because the loop can end without assigning. If
                        // poItemOrderUnit1 is null, this line throws and the catch shows the
                        // second alert.
                        if (tagCode.equals(poItemOrderUnit1.getCapturedBarCode())) {
                            Log.e("", "Inside If condition");
                            increaseQty();
                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(R.string.alert);
                            builder.setMessage(R.string.alert2)
                                    .setCancelable(true);

                            builder.create().show();
                             }
                    } catch (Exception e) {

                        // Logs the message and shows a separate alert, so a failed lookup is told
                        // apart from a barcode that simply does not match.
                        Log.e("", e.getMessage());

                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(R.string.alert);
                        builder.setMessage(R.string.alert4)
                                .setCancelable(true);

                        builder.create().show();
                    }
                }
            }
        }
    };

    /**
     * Registers the scan receiver, then asks the scanner service to claim the imager with the
     * default profile, delivering data as broadcast intents under ACTION_BARCODE_DATA.
     * Precondition: the fragment is attached to an activity.
     */
    public void claimScanner()
    {
        //scanner redirect

        IntentFilter filter = new IntentFilter(ACTION_BARCODE_DATA);
        // The receiver is registered on the activity, so releaseScanner must unregister it from
        // the same activity. The flag checks keep the two calls paired.
        this.getActivity().registerReceiver(barcodeDataReceiver, filter);

        // Profile config
        Bundle profileConfig = new Bundle();

        // These profile properties switch data delivery to intents and set the action the receiver
        // listens for.
        profileConfig.putBoolean("DPR_DATA_INTENT", true);
        profileConfig.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);

        // The scanner and profile names are fixed values passed as extras to the claim intent.
        getActivity().sendBroadcast(new Intent(ACTION_CLAIM_SCANNER)
                .putExtra(EXTRA_SCANNER, "dcs.scanner.imager")
                .putExtra(EXTRA_PROFILE, "DEFAULT")
                .putExtra(EXTRA_PROPERTIES, profileConfig));
    }

    /**
     * Unregisters first and then tells the service to release the scanner. Calling this without a
     * matching claim makes unregisterReceiver throw IllegalArgumentException.
     */
    public void releaseScanner() {
        this.getActivity().unregisterReceiver(this.barcodeDataReceiver);

        getActivity().sendBroadcast(new Intent(ACTION_RELEASE_SCANNER));

    }

    /**
     * Rounds half up to the given places and rejects a negative count.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // Going through Double.toString rounds the printed decimal rather than the binary value.
        // For example, 2.675 rounds to 2.68 here, where new BigDecimal(2.675) would give 2.67.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    // Limits input to a number with at most the given digits before and after the decimal point
    public class DecimalDigitsInputFilter implements InputFilter {
        /**
         * Defaults used when the constructor gets null for either limit.
         */
        private static final int DIGITS_AFTER_ZERO_DEFAULT = 3;
        private static final int DIGITS_BEFORE_ZERO_DEFAULT = 7;
        private int mDigitsBeforeZero;
        private int mDigitsAfterZero;
        private Pattern mPattern;

        /**
         * Each limit falls back to its default when null, so (null, null) behaves like (7, 3).
         */
        public DecimalDigitsInputFilter(Integer digitsBeforeZero, Integer digitsAfterZero) {
            mDigitsBeforeZero = digitsBeforeZero != null ? digitsBeforeZero : DIGITS_BEFORE_ZERO_DEFAULT;
            mDigitsAfterZero = digitsAfterZero != null ? digitsAfterZero : DIGITS_AFTER_ZERO_DEFAULT;
            // The pattern accepts an optional minus sign and up to the given number of integer
            // digits, optionally followed by a point and up to the given number of decimals, or an
            // empty string, or a lone point. With (7, 3), "12.345" matches while "12.3456" and
            // "12345678" do not.
            mPattern = Pattern.compile("-?[0-9]{0," + mDigitsBeforeZero + "}+((\\.[0-9]{0," + mDigitsAfterZero
                    + "})?)||(\\.)?");
        }

        /**
         * Returns null to accept a change. It returns an empty string to block an insertion, or
         * the removed text to block a deletion.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String replacement = source.subSequence(start, end).toString();
            // Builds the text as it would read after the edit: the part before the change, the new
            // characters, then the part after.
            String newVal = dest.subSequence(0, dstart).toString() + replacement + dest.subSequence(dend, dest.length()).toString();
            // A complete candidate that matches is accepted unchanged.
            if (mPattern.matcher(newVal).matches()) {
                return null;
            }
            // An empty source means a deletion. Returning the deleted span puts it back, so a
            // deletion that would leave an invalid value is undone.
            if (TextUtils.isEmpty(source)) {
                return dest.subSequence(dstart, dend);
            }
            return "";
        }
    }

}
