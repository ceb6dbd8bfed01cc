/*
 * Holds a two-tab pager for building or editing an invoice. Tab 0 receives purchase-order items
 * and tab 1 edits the invoice details, and both pages are built from the argument bundle that
 * newInstance fills. loadFragmentData creates the pager and wires tab listeners that hand the
 * scanner to the items page, refresh the details page and hide the keyboard. On back press a
 * confirmation dialog either deletes a new invoice outright or, when modifying, first recomputes
 * remaining quantities and states of each affected purchase-order item and its order, then deletes
 * the invoice and finishes the host activity.
 */
package solutions.jana.inventory.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IBackPressable;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.layoutAdapters.PagerAdapter;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.models.PurchaseOrder;
import solutions.jana.inventory.models.PurchaseOrderItem;

/**
 * onBackPressed receives the host activity as a parameter and uses it for the dialog, the data
 * objects and finish().
 */
public class InvoiceCreationFragment extends FragmentBase implements IBackPressable {

    /**
     * The creator reads nothing from the parcel and returns a fragment with no arguments, so every
     * argument getter below falls back to its default (0, false, empty string, or an empty PO
     * list).
     */
    public  final static Parcelable.Creator<InvoiceCreationFragment> CREATOR =  new Parcelable.Creator<InvoiceCreationFragment>() {

        @Override
        public InvoiceCreationFragment createFromParcel(Parcel source) {
            return new InvoiceCreationFragment();
        }

        @Override
        public InvoiceCreationFragment[] newArray(int size) {
            return new InvoiceCreationFragment[size];
        }
    };
    public  static TabLayout tabLayout;
    /**
     * Static, so it is shared by all instances; loadFragmentData assigns it and the tab listeners
     * read it when tabs change.
     */
    public  static ViewPager viewPager;
    PagerAdapter pagerAdapter;
    int pos = 0;
    private static ArrayList<PurchaseOrder> purchaseOrder = new ArrayList<>();
    /**
     * These keys are written by newInstance and read back by the private getters, so a key renamed
     * in one place must be renamed in the other.
     */
    private final static String BUNDLE_CURRENCY_CODE = "CurrencyCode";
    private final static String BUNDLE_SELECTED_PO = "SelectedPo";
    private final static String BUNDLE_CURRENCY_DECIMALS = "CurrencyDecimals";
    private final static String BUNDLE_MODIFY = "Modify";
    private final static String BUNDLE_PROPERTY_CODE = "PropertyCode";
    private final static String BUNDLE_INVOICE_ID = "InvoiceID";
    private final static String BUNDLE_VENDOR_NAME = "VendorName";
    private final static String BUNDLE_VENDOR_ID = "VendorID";
    private InvoiceDetailsDataAdapter invoiceDetailsDataAdapter;
    private InvoiceDetailsDataReader invoiceDetailsDataReader;
    private InvoiceDetailBatchDataReader invoiceDetailBatchDataReader;
    private InvoiceDetailBatchDataAdapter invoiceDetailBatchDataAdapter;
    private InvoiceDataAdapter invoiceDataAdapter;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;
    private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private PurchaseOrderDataReader purchaseOrderDataReader;
    private PurchaseOrderDataAdapter purchaseOrderDataAdapter;
    private Context mContext;

    /**
     * Sets the layout and binds the data readers and adapters to getContext();
     * purchaseOrderDataAdapter is not created here, only in the dialog's positive branch of
     * onBackPressed, which runs before updatePOItemsState needs it.
     */
    @Override
    protected void initializeFragmentData(Context context) {
        this.setFragmentLayoutID(R.layout.invoice_creation_fragment);
        this.mContext = context;
        invoiceDetailsDataAdapter = new InvoiceDetailsDataAdapter(getContext());
        invoiceDetailsDataReader = new InvoiceDetailsDataReader(getContext());
        invoiceDetailBatchDataReader = new InvoiceDetailBatchDataReader(getContext());
        invoiceDetailBatchDataAdapter = new InvoiceDetailBatchDataAdapter(getContext());
        invoiceDataAdapter = new InvoiceDataAdapter(getContext());
        purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(getContext());
        purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(getContext());
        purchaseOrderDataReader = new PurchaseOrderDataReader(getContext());
        purchaseOrderDataReader = new PurchaseOrderDataReader(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * invoiceID, currencyDecimals, VendorID and modify are unboxed by putInt and putBoolean, so
     * each must be non-null or this throws NullPointerException; the strings and the PO id list
     * may be null.
     */
    public static InvoiceCreationFragment newInstance(String currentProperty, String currencyCode, ArrayList<Integer> selectedPoIds,
                                                      Integer invoiceID, Integer currencyDecimals, String VendorName, Integer VendorID, Boolean modify) {
        InvoiceCreationFragment fragmentFragment = new InvoiceCreationFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_PROPERTY_CODE, currentProperty);
        bundle.putString(BUNDLE_CURRENCY_CODE, currencyCode);
        bundle.putInt(BUNDLE_INVOICE_ID, invoiceID);
        bundle.putInt(BUNDLE_CURRENCY_DECIMALS, currencyDecimals);
        bundle.putString(BUNDLE_VENDOR_NAME, VendorName);
        bundle.putInt(BUNDLE_VENDOR_ID, VendorID);
        bundle.putIntegerArrayList(BUNDLE_SELECTED_PO, selectedPoIds);
        bundle.putBoolean(BUNDLE_MODIFY, modify);
        fragmentFragment.setArguments(bundle);
        return fragmentFragment;
    }

    @Override
    protected void loadFragmentData(boolean firstLoad) {
        super.loadFragmentData(firstLoad);

        // This local TabLayout is used for the rest of the method, and the static tabLayout field
        // is left as it was.
        TabLayout tabLayout = (TabLayout) this.fragmentView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) this.fragmentView.findViewById(R.id.pager);
        // addPagerFragments returns true in every case, so the tabs are linked to the pager
        // whenever the layout contains tab_layout.
        if (addPagerFragments(viewPager)) {
            if (tabLayout != null)
                tabLayout.setupWithViewPager(viewPager);
        }

        // The listener is added outside the null check, so the layout must contain tab_layout.
        tabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                        // Gets the page fragment at the tab's position so it can be cast; the
                        // casts below rely on the page order set in addPagerFragments, with items
                        // at 0 and details at 1.
                        Fragment currentFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());
                        switch (tab.getPosition()) {
                            case 0:
                                PurchaseOrderItemsForReceivingFragment purchaseOrderItemsForReceivingFragment = (PurchaseOrderItemsForReceivingFragment) currentFragment;
                                // Selecting the items tab lets that page take the scanner again.
                                purchaseOrderItemsForReceivingFragment.claimScanner();
                                break;
                            case 1:
                                InvoiceDetailsFragment invoiceDetailsFragment = (InvoiceDetailsFragment) currentFragment;
                                // Selecting the details tab reloads its data, so totals reflect
                                // items received on the other tab.
                                invoiceDetailsFragment.fillData();
                                break;
                        }

                        // Hides the soft keyboard after each switch so it does not stay open over
                        // the new page.
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                        Fragment currentFragment = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, tab.getPosition());
                        switch (tab.getPosition()) {
                            case 0:
                                PurchaseOrderItemsForReceivingFragment purchaseOrderItemsForReceivingFragment = (PurchaseOrderItemsForReceivingFragment) currentFragment;
                                // Leaving the items tab resets that page; leaving the details tab
                                // does nothing beyond moving the pager.
                                purchaseOrderItemsForReceivingFragment.resetFragment();
                                break;
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                }
        );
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
    }

    /**
     * Sets the title straight on the host's action bar and returns null; the host must be a
     * FragmentLoaderActivity or the cast fails.
     */
    @Override
    protected String getTitle() {
        ((FragmentLoaderActivity) getActivity()).getSupportActionBar().setTitle(R.string.create_invoice);
        return null;
    }

    /**
     * The getters below read the arguments with defaults of 0, false or an empty string when a key
     * or the whole bundle is absent.
     */
    private int getCurrencyDecimals() {
        if (this.getArguments() != null) {
            return this.getArguments().getInt(BUNDLE_CURRENCY_DECIMALS, 0);
        }
        return 0;
    }

    private boolean getModify() {
        if (this.getArguments() != null) {
            return this.getArguments().getBoolean(BUNDLE_MODIFY, false);
        }
        return false;
    }


    private String getPropertyCode() {
        if (this.getArguments() != null) {
            return this.getArguments().getString(BUNDLE_PROPERTY_CODE, "");
        }
        return "";
    }

    private String getCurrencyCode() {
        if (this.getArguments() != null) {
            return this.getArguments().getString(BUNDLE_CURRENCY_CODE, "");
        }
        return "";
    }

    private String getVendorName() {
        if (this.getArguments() != null) {
            return this.getArguments().getString(BUNDLE_VENDOR_NAME, "");
        }
        return "";
    }

    /**
     * Returns the bundle's list when arguments exist, which is null if the key was never set; an
     * empty list comes back only when there are no arguments at all.
     */
    private ArrayList<Integer> getSelectedPo() {
        ArrayList<Integer> ids = new ArrayList<>();
        if (this.getArguments() != null) {
            return this.getArguments().getIntegerArrayList(BUNDLE_SELECTED_PO);
        }
        return ids;
    }

    /**
     * Yields 0 when there are no arguments or no invoice id key.
     */
    private Integer getInvoiceID() {
        Integer id = 0;
        if (this.getArguments() != null) {
            return this.getArguments().getInt(BUNDLE_INVOICE_ID, 0);
        }
        return id;
    }

    private int getVendorID() {
        if (this.getArguments() != null) {
            return this.getArguments().getInt(BUNDLE_VENDOR_ID, 0);
        }
        return 0;
    }

    private void setToolbarOptions() {
        this.setAtionBarEnabled(true);

    }

    /**
     * Both pages get the property code, currency code, invoice id and currency decimals; only the
     * items page gets the selected PO ids, and only the details page gets the vendor and modify
     * flag. The addFrag order fixes the tab positions, and the child fragment manager ties the
     * pages to this fragment.
     */
    private boolean addPagerFragments(ViewPager viewPager) {
        Fragment purchaseOrderItemsForReceivingFragment = new PurchaseOrderItemsForReceivingFragment();
        purchaseOrderItemsForReceivingFragment = PurchaseOrderItemsForReceivingFragment.newInstance(getPropertyCode(), getCurrencyCode(), getSelectedPo(), getInvoiceID(), getCurrencyDecimals());

        Fragment invoiceDetailsFragment = new InvoiceDetailsFragment();
        invoiceDetailsFragment = InvoiceDetailsFragment.newInstance(getPropertyCode(), getCurrencyCode(), getInvoiceID(), getCurrencyDecimals(), getVendorName(), getVendorID(), getModify());

        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());

        adapter.addFrag(purchaseOrderItemsForReceivingFragment, getString(R.string.items));
        adapter.addFrag(invoiceDetailsFragment, getString(R.string.invoice_datails));

        viewPager.setAdapter(adapter);

        return true;
    }

    /**
     * The dialog wording depends on getModify: an existing invoice is offered for deletion, a new
     * one for discarding.
     */
    @Override
    public void onBackPressed(final Activity loaderActivity) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Rebinds every reader and adapter to the activity; this is also the only
                        // place purchaseOrderDataAdapter is created.
                        invoiceDataAdapter = new InvoiceDataAdapter(loaderActivity);
                        invoiceDetailBatchDataAdapter = new InvoiceDetailBatchDataAdapter(loaderActivity);
                        invoiceDetailsDataAdapter = new InvoiceDetailsDataAdapter(loaderActivity);
                        invoiceDetailsDataReader = new InvoiceDetailsDataReader(loaderActivity);
                        purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(loaderActivity);
                        purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(loaderActivity);
                        purchaseOrderDataReader = new PurchaseOrderDataReader(loaderActivity);
                        purchaseOrderDataAdapter = new PurchaseOrderDataAdapter(loaderActivity);
                        /** Yes button clicked */
                        if (!getModify()) {
                            // A new invoice is deleted directly, with no purchase-order quantities
                            // recomputed.
                            invoiceDataAdapter.deleteInvoiceByID(getInvoiceID(), getPropertyCode());
                        } else {
                            // In modify mode each detail line first restores its purchase-order
                            // item; a failure on one line is printed and the loop moves on, so
                            // later lines and the deletion still run.
                            ArrayList<InvoiceDetails> invoiceDetails = invoiceDetailsDataReader.getInvoiceDetailsInvoiceID(getPropertyCode(), getInvoiceID());
                            for (InvoiceDetails invoiceDetailsItem : invoiceDetails) {
                                try {
                                    updatePOandPOItemsOnDelete(invoiceDetailsItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Deletion comes after the loop, so the invoice rows still exist while
                            // quantities are recomputed.
                            invoiceDataAdapter.deleteInvoiceByID(getInvoiceID(), getPropertyCode());
                        }
                        // Both branches close the host activity once the deletion has run.
                        loaderActivity.finish();
                        break;

                    // Cancel leaves the data untouched and the screen open.
                    case DialogInterface.BUTTON_NEGATIVE:
                        /** No button clicked */
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(loaderActivity);
        builder.setMessage(loaderActivity.getString(getModify() ? R.string.delete_invoice : R.string.discard_changes_message))
                .setPositiveButton(loaderActivity.getString(getModify() ? R.string.delete : R.string.discard), dialogClickListener)
                .setNegativeButton(loaderActivity.getString(R.string.cancel), dialogClickListener).show();
    }

    /**
     * Remaining quantity is ordered minus (the sum returned by getTotalRecQtySummation for this PO
     * line and invoice plus the item's receiving quantity), clamped at zero; for example ordered
     * 10, sum 3, receiving 2 gives 10 − 5 = 5, while a sum of 12 gives −4, stored as 0.
     * Free-of-charge remaining is FOC ordered minus FOC received, clamped the same way. A null
     * item or sum throws, and the caller's catch skips that line.
     */
    private void updatePOandPOItemsOnDelete(InvoiceDetails invoiceDetails) throws Exception {
        PurchaseOrderItem purchaseOrderItem = purchaseOrderItemDataReader.getPurchaseOrderItem(invoiceDetails.getPOID(), invoiceDetails.getPropertyCode(), invoiceDetails.getPORecordNumber());
        Double totalReservedQuantity = invoiceDetailsDataReader.getTotalRecQtySummation(invoiceDetails.getPOID(), invoiceDetails.getPORecordNumber(), invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID());
        Double receivedQuantity = (totalReservedQuantity + purchaseOrderItem.getReceivingQuantity());
        purchaseOrderItem.setRemainingQuantity(purchaseOrderItem.getOrderedQuantity() - receivedQuantity);
        purchaseOrderItem.setFOCRemainingQuantity(purchaseOrderItem.getFOCOrderedQuantity() - purchaseOrderItem.getFOCReceivedQuantity());
        if (purchaseOrderItem.getRemainingQuantity() < 0) {
            purchaseOrderItem.setRemainingQuantity(0.0);
        }
        if (purchaseOrderItem.getFOCRemainingQuantity() < 0) {
            purchaseOrderItem.setFOCRemainingQuantity(0.0);
        }
        updatePOItemsState(purchaseOrderItem);
    }

    /**
     * Item state is 2 when nothing remains, 0 when remaining equals ordered, and 1 otherwise; with
     * ordered 10, remaining 10 gives 0, remaining 4 gives 1 and remaining 0 gives 2. Negative
     * remaining would leave the state unchanged, but the caller clamps it to zero first.
     */
    private void updatePOItemsState(PurchaseOrderItem purchaseOrderItems) {
        if (purchaseOrderItems.getRemainingQuantity() == 0) {
            purchaseOrderItems.setItemStateID(2);
        } else if (purchaseOrderItems.getRemainingQuantity() > 0) {
            if (purchaseOrderItems.getOrderedQuantity().equals(purchaseOrderItems.getRemainingQuantity()))
                purchaseOrderItems.setItemStateID(0);
            else purchaseOrderItems.setItemStateID(1);
        }
        try {
            // A ParseException is only printed, so the parent order below is still recomputed even
            // if the item update failed.
            purchaseOrderItemDataAdapter.updatePOItem(purchaseOrderItems);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The parent order is reloaded after the item update so the two counts below include the
        // item's new state.
        PurchaseOrder purchaseOrder = purchaseOrderDataReader.getPurchaseOrderByPOID(purchaseOrderItems.getPOID(), getPropertyCode());
        Integer notReceivedItemsNumber = purchaseOrderItemDataReader.getNotFullyReceivedPurchaseOrderItemsCount(purchaseOrder.getPOID(), getPropertyCode());
        Integer receivedItemsNumber = purchaseOrderItemDataReader.getPartiallyReceivedPurchaseOrderItemsCount(purchaseOrder.getPOID(), purchaseOrderItems.getPropertyCode());

        // Order state is 2 when no item is left not fully received, 1 when at least one item is
        // partially received, and 0 otherwise.
        if (notReceivedItemsNumber == 0) {
            purchaseOrder.setStateID(2);
        } else if (receivedItemsNumber >= 1) {
            purchaseOrder.setStateID(1);
        } else purchaseOrder.setStateID(0);
        try {
            // Saves the recomputed order state; a ParseException is printed and the back-press
            // flow continues.
            purchaseOrderDataAdapter.updatePO(purchaseOrder);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
