/*
 * Main dashboard with three tiles: inventory sheets, receiving invoices and barcode capture. Flags
 * stored as user data on the sync account decide whether the receiving and capture tiles are
 * shown. Each tile opens FragmentLoaderActivity hosting a new instance of the matching fragment.
 * The title is the current property name from the same account data. Pressing back moves the whole
 * task to the background instead of closing the screen.
 */
package solutions.jana.inventory.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IBackPressable;
import solutions.jana.inventory.data.dataAdapters.PropertyDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PropertyDataReader;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;

public class DashboardFragment extends FragmentBase implements IBackPressable {

    private RelativeLayout inventorySheets;
    private RelativeLayout receivingInvoices;

    private RelativeLayout captureBarcodes;

    private PropertyDataReader propertyDataReader;


    private PropertyDataAdapter propertyDataAdapter;

    /**
     * Reads nothing from the parcel, which is all this fragment needs because it takes no
     * arguments.
     */
    public static final Parcelable.Creator<DashboardFragment> CREATOR = new Parcelable.Creator<DashboardFragment>() {
        public DashboardFragment createFromParcel(Parcel in) {
            return new DashboardFragment();
        }

        public DashboardFragment[] newArray(int size) {
            return new DashboardFragment[size];
        }
    };

    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.receiving_dashoard_fragment);
    }

    @Override
    protected String getTitle() {
        String propertyName = "";
        // AccountManager.getUserData returns null when the key is not set, so the title can be
        // null.
        propertyName = SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "CurrentPropertyName");
        return propertyName;
    }

    public static DashboardFragment newInstance() {
        DashboardFragment fragment = new DashboardFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the view already held in fragmentView after the base call, rather than inflating
        // one here.
        setAtionBarEnabled(true);
        propertyDataReader = new PropertyDataReader(getContext());

        propertyDataAdapter = new PropertyDataAdapter(getContext());

        return this.fragmentView;
    }


    @Override
    protected void loadFragmentData(boolean isInitialLoad) {
        // Always passes true to the base, whatever value the caller gave.
        super.loadFragmentData(true);

        // The tiles with ids vendors and invoices are used for inventory and receiving; their
        // titles are replaced with the matching strings just below.
        inventorySheets = (RelativeLayout) fragmentView.findViewById(R.id.vendors);
        receivingInvoices = (RelativeLayout) fragmentView.findViewById(R.id.invoices);
        captureBarcodes = (RelativeLayout) fragmentView.findViewById(R.id.capture_barcodes);
        ((TextView) fragmentView.findViewById(R.id.vendors_title)).setText(R.string.inventory);
        ((TextView) fragmentView.findViewById(R.id.invoices_title)).setText(R.string.receiving);

        DialogHelper.getProgressBarDialog(getActivity(), null);

        // Boolean.valueOf gives true only for "true" in any letter case, so a missing key (null)
        // or any other text hides the tile; for example "True" shows it and "yes" hides it.
        String canReceiveInvoices = SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "LicensedForReceiving");
        String canCaptureBarcodes=SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "CanCaptureItemsBarcodes");

        if (!Boolean.valueOf(canReceiveInvoices)) {
            receivingInvoices.setVisibility(View.GONE);
        }

        // Only the capture tile is set visible again when allowed; the receiving tile keeps its
        // layout visibility in that case.
        if (!Boolean.valueOf(canCaptureBarcodes)) {
            captureBarcodes.setVisibility(View.GONE);
        } else {
            captureBarcodes.setVisibility(View.VISIBLE);
        }

        inventorySheets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InventoryHomeFragment inventoryHomeFragment = new InventoryHomeFragment();
                // Each click builds a fresh fragment and hands it to FragmentLoaderActivity
                // through the intent.
                Intent intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, inventoryHomeFragment);
                startActivity(intent);
            }
        });

        receivingInvoices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceivingInvoicesFragment receivingInvoicesFragment = new ReceivingInvoicesFragment();
                Intent intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, receivingInvoicesFragment);
                startActivity(intent);
            }
        });

        captureBarcodes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CaptureBarcodeFragment captureBarcodeFragment = new CaptureBarcodeFragment();
                Intent intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, captureBarcodeFragment);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onBackPressed(Activity activity) {
        // Sends the task to the background, so the dashboard stays alive rather than finishing.
        activity.moveTaskToBack(true);
    }

}
