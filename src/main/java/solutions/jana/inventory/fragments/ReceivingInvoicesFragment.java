/*
 * A receiving dashboard that shows two tiles, one for vendors and one for invoices. Tapping
 * vendors opens a PurchaseOrderFragment and tapping invoices opens a PendingInvoicesFragment, each
 * hosted by FragmentLoaderActivity. The title is the current property name kept as user data on
 * the sync account. The tiles are wired in loadFragmentData rather than onCreateView, so they
 * respond only after the base class has started a data load.
 */
package solutions.jana.inventory.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.sync.SyncAdapter;

public class ReceivingInvoicesFragment extends FragmentBase{
    static final String TAG = "ReceivingInvoices";
    /**
     * Builds a new fragment without reading the parcel; since the fragment keeps no arguments,
     * nothing further needs restoring.
     */
    public static final Parcelable.Creator<ReceivingInvoicesFragment> CREATOR =
            new Parcelable.Creator<ReceivingInvoicesFragment>() {
                @Override
                public ReceivingInvoicesFragment createFromParcel(Parcel parcel) {
                    return new ReceivingInvoicesFragment();
                }

                @Override
                public ReceivingInvoicesFragment[] newArray(int size) {
                    return new ReceivingInvoicesFragment[size];
                }
            };
    private RelativeLayout vendors,invoices;

    //Data Adapters
    private PurchaseOrderDataAdapter purchaseOrderDataAdapter;
    private PurchaseOrderDataReader purchaseOrderDataReader;
    private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private InvoiceDataAdapter invoiceDataAdapter;
    private InvoiceDetailsDataAdapter invoiceDetailsDataAdapter;
    private InvoiceDetailsDataReader invoiceDetailsDataReader;

    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.receiving_dashoard_fragment);

    }
    /**
     * Reads "CurrentPropertyName" from the sync account held by ApplicationSingleton.
     * AccountManager.getUserData returns null when that key was never stored.
     */
    @Override
    protected String getTitle() {
        AccountManager accountManager = SyncAdapter.getSyncAccountManager(getContext());
        Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
        return accountManager.getUserData(syncAccount, "CurrentPropertyName");
    }

    /**
     * Takes no parameters and sets no arguments, unlike fragments that need an ID to load their
     * data.
     */
    public static ReceivingInvoicesFragment newInstance() {
        ReceivingInvoicesFragment receivingInvoicesFragment = new ReceivingInvoicesFragment();
        return receivingInvoicesFragment;
    }

    /**
     * Only lets the base class inflate the layout into fragmentView; the view lookups happen later
     * in loadFragmentData, which needs that field to be set.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        return fragmentView;
    }
    /**
     * initialLoad is ignored and true is always passed on. Each call finds the tiles again,
     * creates new data adapters and replaces both click listeners.
     */
    @Override
    protected void loadFragmentData(boolean initialLoad) {
        super.loadFragmentData(true);
        vendors=(RelativeLayout) fragmentView.findViewById(R.id.vendors);
        invoices=(RelativeLayout) fragmentView.findViewById(R.id.invoices);
        purchaseOrderDataAdapter = new PurchaseOrderDataAdapter(getContext());
        purchaseOrderDataReader = new PurchaseOrderDataReader(getContext());
        purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(getContext());
        invoiceDetailsDataAdapter = new InvoiceDetailsDataAdapter(getContext());
        invoiceDetailsDataReader = new InvoiceDetailsDataReader(getContext());
        invoiceDataAdapter = new InvoiceDataAdapter(getContext());
        vendors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new fragment and passes it to FragmentLoaderActivity.getIntent
                // with the activity class, then starts that activity.
                PurchaseOrderFragment _purchaseOrderFragment = new PurchaseOrderFragment();
                Intent intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, _purchaseOrderFragment);
                startActivity(intent);
            }
        });
        invoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the vendors tile, with a new PendingInvoicesFragment instance on
                // every tap.
                PendingInvoicesFragment _PendingInvoicesListFragment = new PendingInvoicesFragment();
                Intent intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, _PendingInvoicesListFragment);
                startActivity(intent);
            }
        });
    }
}
