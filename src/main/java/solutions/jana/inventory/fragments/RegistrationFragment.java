/*
 * Runs device registration: the user gives a server URL, a user name and a password, and the
 * screen checks that none is blank and that all requested permissions are granted. It then
 * normalizes the URL, stores it on the sync account and starts a registration async task with
 * escaped credentials and device identity values. A non-null result calls the delete-all methods
 * of the listed data adapters, opens a welcome fragment in a new activity and finishes this one.
 * An error shows a toast, using a bracketed code from the message when there is one. The views are
 * looked up in loadFragmentData, so the click handler depends on that method having run first.
 */
package solutions.jana.inventory.fragments;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IBackPressable;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.data.dataAdapters.CategoryDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventoryItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDocumentDataAdapter;
import solutions.jana.inventory.data.dataAdapters.POItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PropertyDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.TaxDataAdapter;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.UserAuthentication;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;
import solutions.jana.inventory.utils.LayoutHelper;
import solutions.jana.inventory.utils.TelephonyHelper;

/**
 * Implements IBackPressable so that a back press sends the whole app to the background instead of
 * leaving the registration screen.
 */
public class RegistrationFragment extends FragmentBase implements IBackPressable {
    Button registerButton;
    EditText urlEditText, userNameEditText, passwordEditText;
    private static String TAG = "RegistrationFragment";
    private OnFragmentInteractionListener mListener;
    /**
     * Suffix appended to the entered URL when it is missing; the check looks for it anywhere in
     * the string, not only at the end.
     */
    static String inventoryAPI = "api/jana/";

    /**
     * The parcel contents are ignored and each call returns a fresh fragment with no state.
     */
    public static final Parcelable.Creator<RegistrationFragment> CREATOR = new Parcelable.Creator<RegistrationFragment>() {
        @Override
        public RegistrationFragment createFromParcel(Parcel in) {
            return new RegistrationFragment();
        }

        @Override
        public RegistrationFragment[] newArray(int size) {
            return new RegistrationFragment[size];
        }
    };

    public RegistrationFragment() {
        // Required empty public constructor
    }

    public static RegistrationFragment newInstance() {
        return new RegistrationFragment();
    }

    @Override
    protected void initializeFragmentData(Context context) {
        // Only the layout ID is chosen here; the views are found later in loadFragmentData.
        setFragmentLayoutID(R.layout.registration_fragment);

    }

    @Override
    protected void loadFragmentData(boolean force) {

        // The shared toolbar is hidden because a large custom toolbar is drawn into fragmentView
        // in its place.
        getToolbar().setVisibility(View.GONE);

        LayoutHelper.setupCustomLargeToolbar(getContext(), fragmentView,
                getString(R.string.register), getString(R.string.app_name_short),
                R.drawable.login_icon);

        // The button is looked up and enabled again on every load, and its click listener is
        // replaced each time.
        registerButton = (Button)fragmentView.findViewById(R.id.regestration_button);
        registerButton.setEnabled(true);

        urlEditText = (EditText) fragmentView.findViewById(R.id.url_edit_text);
        userNameEditText = (EditText) fragmentView.findViewById(R.id.admin_user_name_edit_text);
        passwordEditText = (EditText) fragmentView.findViewById(R.id.admin_password_edit_text);

        registerButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A field that holds only spaces counts as empty, but the values read
                        // below are the untrimmed text.
                        if (!urlEditText.getText().toString().trim().isEmpty()
                                && !userNameEditText.getText().toString().trim().isEmpty() && !passwordEditText.getText().toString().trim().isEmpty()) {
                            // Permissions are checked before the IMEI and device name are read; if
                            // they are missing, a permission dialog opens instead of registering.
                            if (TelephonyHelper.hasAllRequestedPermissions(getContext())) {
                                try {
                                    String url = urlEditText.getText().toString();

                                    if(!url.endsWith("/"))
                                        url= url.concat("/");

                                    if(!url.contains(inventoryAPI))
                                        url = url.concat(inventoryAPI);

                                    // The URL is saved as user data on the sync account before the
                                    // network call, so it stays stored even if registration later
                                    // fails.
                                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(getContext().getApplicationContext());
                                    accountManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL", url);

                                    // The values are escaped by hand for use in a request. In the
                                    // user name only spaces become %20. In the password and device
                                    // name, spaces, '+' and '&' are replaced, so "a b+c" becomes
                                    // "a%20b%2Bc".
                                    String userName= userNameEditText.getText().toString().replace(" ","%20");
                                    String password= passwordEditText.getText().toString().replace(" ","%20").replace("+","%2B").replace("&","%26");
                                    String IMEI = TelephonyHelper.getIMEI(getActivity());
                                    String deviceType = TelephonyHelper.getDeviceType();
                                    String deviceName = TelephonyHelper.getDeviceName(getActivity().getContentResolver()).replace(" ","%20").replace("+","%2B").replace("&","%26");


                                // The progress dialog is created here but shown only after the
                                // task has been built, just before it is executed.
                                final UserAuthentication auth = new UserAuthentication(getContext());
                                final ProgressDialog dialog = DialogHelper.getProgressBarDialog(getActivity(),
                                        getContext().getString(R.string.registering));

                                UserAuthentication.RegistrationAsyncTask asyncTask = auth.getRegistrationAsyncTask(userName, password, deviceName, IMEI,deviceType, new IAsyncTaskCallbackListener() {
                                    @Override
                                    public void onFinish(Object output) {
                                        dialog.dismiss();
                                        // A null result dismisses the dialog and does nothing
                                        // else: no message, no data reset and no navigation.
                                        if(((String)output) != null)
                                        {
                                            // Hides the soft keyboard using the button's window
                                            // token before this activity is finished.
                                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(registerButton.getWindowToken(), 0);

                                            // The delete-all calls run one after another in the
                                            // order written here, each through a new adapter bound
                                            // to the current context.
                                            InventorySheetItemDataAdapter inventorySheetItemDataAdapter= new InventorySheetItemDataAdapter(getContext());
                                            inventorySheetItemDataAdapter.deleteAllInventorySheetsItems();

                                            InventorySheetDataAdapter inventorySheetDataAdapter= new InventorySheetDataAdapter(getContext());
                                            inventorySheetDataAdapter.deleteAllInventorySheets();

                                            PropertyDataAdapter propertyDataAdapter= new PropertyDataAdapter(getContext());
                                            propertyDataAdapter.deleteAllProperties();

                                            CategoryDataAdapter categoryDataAdapter= new CategoryDataAdapter(getContext());
                                            categoryDataAdapter.deleteAllCategories();

                                            StockItemDataAdapter stockItemDataAdapter= new StockItemDataAdapter(getContext());
                                            stockItemDataAdapter.deleteAllStockItems();

                                            InvoiceDetailsDataAdapter invoiceDetailsDataAdapter= new InvoiceDetailsDataAdapter(getContext());
                                            invoiceDetailsDataAdapter.deleteAllInvoicesDetails();

                                            TaxDataAdapter taxDataAdapter= new TaxDataAdapter(getContext());
                                            taxDataAdapter.deleteAllTaxes();

                                            InvoiceDataAdapter invoiceDataAdapter= new InvoiceDataAdapter(getContext());
                                            invoiceDataAdapter.deleteAllInvoices();

                                            PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter= new PurchaseOrderItemDataAdapter(getContext());
                                            purchaseOrderItemDataAdapter.deleteAllPurchaseOrderItems();

                                            PurchaseOrderDataAdapter purchaseOrderDataAdapter= new PurchaseOrderDataAdapter(getContext());
                                            purchaseOrderDataAdapter.deleteAllPurchaseOrders();

                                            InvoiceDetailBatchDataAdapter invoiceDetailBatchDataAdapter= new InvoiceDetailBatchDataAdapter(getContext());
                                            invoiceDetailBatchDataAdapter.deleteAllInvoicesDetailBatches();

                                            StockItemOrderUnitDataAdapter stockItemOrderUnitDataAdapter= new StockItemOrderUnitDataAdapter(getContext());
                                            stockItemOrderUnitDataAdapter.deleteAllStockItemOrderUnits();

                                            InventoryItemOrderUnitDataAdapter inventoryItemOrderUnitDataAdapter= new InventoryItemOrderUnitDataAdapter(getContext());
                                            inventoryItemOrderUnitDataAdapter.deleteAllInventoryItemOrderUnits();

                                            POItemOrderUnitDataAdapter POItemOrderUnitDataAdapter= new POItemOrderUnitDataAdapter(getContext());
                                            POItemOrderUnitDataAdapter.deleteAllPOItemOrderUnits();

                                            InvoiceDocumentDataAdapter invoiceDocumentDataAdapter = new InvoiceDocumentDataAdapter((getContext()));
                                            invoiceDocumentDataAdapter.deleteInvoicesDocuments();

                                            // The welcome screen is opened with the "AFTER"
                                            // argument in a new FragmentLoaderActivity, and this
                                            // activity is finished so that back navigation cannot
                                            // return to registration.
                                            WelcomeFragment newFragment = WelcomeFragment.newInstance("AFTER");
                                            Intent _intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, newFragment);
                                            startActivity(_intent);
                                            getActivity().finish();
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        dialog.dismiss();
                                        // Errors of any other type only dismiss the dialog, with
                                        // no message to the user.
                                        if (JANAWebServiceException.class.isInstance(error)) {
                                            JANAWebServiceException exception = (JANAWebServiceException) error;

                                            // An exception with a cause is treated as a network
                                            // failure and shows a generic network error.
                                            if (exception.getCause() != null) {
                                                Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            } else {
                                                String str = exception.getMessage();
                                                if (str.contains("ErrorCode")) {
                                                    // Takes the text between the first '[' and the first
                                                    // ']'; for example, "ErrorCode [42]" shows "42" in
                                                    // the toast.
                                                    int begin = str.indexOf("[") + 1;
                                                    int end = str.indexOf("]");
                                                    String errorCode = str.substring(begin, end).toString();
                                                    Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                });

                                // The dialog must be visible before execution so that onFinish or
                                // onError can dismiss it.
                                dialog.show();
                                asyncTask.execute();
                                    }
                                catch (Exception ex)
                                {
                                    // Any exception thrown while reading inputs, saving the URL or
                                    // building the task ends here with a generic failure toast,
                                    // and no registration is attempted.
                                    Toast.makeText(getContext(), R.string.operation_failed_error_message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                DialogHelper.ShowPermissionDialog(getContext(), R.string.permission_request_message);
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.all_fields_required, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Both parameters are ignored; the fragment receives an empty argument bundle.
     */
    public static RegistrationFragment newInstance(String param1, String param2) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return fragmentView;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onBackPressed(Activity activity) {
        // The flag true lets the task move to the back from any activity in it, so the activity
        // stays alive underneath.
        activity.moveTaskToBack(true);
     }
}
