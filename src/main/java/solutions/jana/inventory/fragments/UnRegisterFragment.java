/*
 * Lets an administrator unregister the device, showing the registered web service address and
 * asking for a user name and password. The unregister button runs an asynchronous request built by
 * UserAuthentication with the stored registration ID. On success it deletes the local data through
 * the inventory, invoice, purchase order, stock and lookup data adapters, clears the app's
 * notifications and restarts at StartupActivity in a fresh task. Rejection or errors only show a
 * toast. All views are looked up in loadFragmentData, which must run before any click handler.
 */
package solutions.jana.inventory.fragments;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.StartupActivity;
import solutions.jana.inventory.behaviors.IBackPressable;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.data.dataAdapters.CategoryDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventoryItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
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

public class UnRegisterFragment extends FragmentBase implements IBackPressable {

    TextView webServiceUrl;
    EditText userNameEditText;
    EditText passwordEditText;

    /**
     * Creates a fragment with no arguments; the parcel creator also builds instances through this
     * method.
     */
    public static UnRegisterFragment newInstance() {
        UnRegisterFragment fragment = new UnRegisterFragment();

        return fragment;
    }

    /**
     * Recreation from a parcel ignores the parcel's contents and builds a fresh fragment.
     */
    public static final Parcelable.Creator<UnRegisterFragment> CREATOR = new Parcelable.Creator<UnRegisterFragment>() {
        @Override
        public UnRegisterFragment createFromParcel(Parcel source) {

            return newInstance();
        }

        @Override
        public UnRegisterFragment[] newArray(int size) {
            return new UnRegisterFragment[size];
        }
    };
    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.unrigester_fragment);
        this.setAtionBarEnabled(true);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.registeration_endpoint);
    }

    @Override
    public void onBackPressed(Activity activity) {
        activity.finish();
    }

    /**
     * Reads RegistrationURL from the sync account and underlines it along its whole length so it
     * looks like a link; tapping it opens the address.
     */
    private void setWebServiceUrl()
    {
        webServiceUrl = (TextView) fragmentView.findViewById(R.id.rigestered_endpoint_text);
        AccountManager mAccountManager = SyncAdapter.getSyncAccountManager(getContext().getApplicationContext());
        String url =   mAccountManager.getUserData(ApplicationSingleton.getInstance().syncAccount,"RegistrationURL");
        SpannableString content = new SpannableString( url);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        webServiceUrl.setText(content);
        webServiceUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeWebServiceURL();
            }
        });
    }

    /**
     * Opens the displayed text with ACTION_VIEW, so the system picks a browser or other handler
     * for the parsed URI; that text is the URL that setWebServiceUrl reads.
     */
    private void executeWebServiceURL()
    {
        String url = webServiceUrl.getText().toString();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
    @Override
    protected void loadFragmentData(boolean isFirstLoad) {
        super.loadFragmentData(isFirstLoad);
        this.getToolbar().setVisibility(View.VISIBLE);
        setWebServiceUrl();
        userNameEditText = (EditText)fragmentView.findViewById(R.id.admin_user_name_edit_text);
        passwordEditText = (EditText)fragmentView.findViewById(R.id.admin_password_edit_text);
        Button unregisterButton = (Button)fragmentView.findViewById(R.id.unregister_button);

        unregisterButton.setEnabled(true);
        LayoutHelper.setupCustomLargeToolbar(this.getContext(),fragmentView, this.getString(R.string.unregistring), this.getString(R.string.app_name_short), R.drawable.login_icon);
        unregisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-blank after trimming; blank input only shows the all
                // fields required toast.
                if(!userNameEditText.getText().toString().trim().isEmpty() && !passwordEditText.getText().toString().trim().isEmpty()) {
                    try {
                        // Characters are percent-encoded by hand before sending. In the user name,
                        // spaces become %20; in the password, spaces, '+' and '&' become %20, %2B
                        // and %26, so "a b+c" becomes "a%20b%2Bc". The untrimmed text is sent,
                        // since the trim only serves the emptiness check.
                        String userName = userNameEditText.getText().toString().replace(" ", "%20");
                        String password = passwordEditText.getText().toString().replace(" ", "%20").replace("+", "%2B").replace("&", "%26");
                        AccountManager mAccountManager = SyncAdapter.getSyncAccountManager(getContext());
                        String registrationKey = mAccountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");

                        UserAuthentication userAuthentication = new UserAuthentication(getContext());
                        final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.unregistring));
                        // The listener owns the progress dialog, and every path through onFinish
                        // and onError dismisses it.
                        UserAuthentication.UnregisterAsyncTask unregisterAsyncTask = userAuthentication.getUnregisterAsyncTask(registrationKey, userName, password, new IAsyncTaskCallbackListener() {
                            @Override
                            public void onFinish(Object result) {
                                // The task's result is cast to boolean; true means the
                                // unregistration was accepted.
                                boolean status = (boolean) result;
                                if (status == true) {
                                    // Local data is deleted in a fixed order: sheet items before
                                    // sheets, invoice details before invoices and purchase order
                                    // items before purchase orders, with batches and order units
                                    // last.
                                    InventorySheetItemDataAdapter inventorySheetItemDataAdapter = new InventorySheetItemDataAdapter(getContext());
                                    inventorySheetItemDataAdapter.deleteAllInventorySheetsItems();
                                    InventorySheetDataAdapter inventorySheetDataAdapter = new InventorySheetDataAdapter(getContext());
                                    inventorySheetDataAdapter.deleteAllInventorySheets();
                                    PropertyDataAdapter propertyDataAdapter = new PropertyDataAdapter(getContext());
                                    propertyDataAdapter.deleteAllProperties();
                                    CategoryDataAdapter categoryDataAdapter = new CategoryDataAdapter(getContext());
                                    categoryDataAdapter.deleteAllCategories();
                                    StockItemDataAdapter stockItemDataAdapter = new StockItemDataAdapter(getContext());
                                    stockItemDataAdapter.deleteAllStockItems();
                                    InvoiceDetailsDataAdapter invoiceDetailsDataAdapter = new InvoiceDetailsDataAdapter(getContext());
                                    invoiceDetailsDataAdapter.deleteAllInvoicesDetails();
                                    TaxDataAdapter taxDataAdapter = new TaxDataAdapter(getContext());
                                    taxDataAdapter.deleteAllTaxes();
                                    InvoiceDataAdapter invoiceDataAdapter = new InvoiceDataAdapter(getContext());
                                    invoiceDataAdapter.deleteAllInvoices();
                                    PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(getContext());
                                    purchaseOrderItemDataAdapter.deleteAllPurchaseOrderItems();
                                    PurchaseOrderDataAdapter purchaseOrderDataAdapter = new PurchaseOrderDataAdapter(getContext());
                                    purchaseOrderDataAdapter.deleteAllPurchaseOrders();
                                    InvoiceDetailBatchDataAdapter invoiceDetailBatchDataAdapter = new InvoiceDetailBatchDataAdapter(getContext());
                                    invoiceDetailBatchDataAdapter.deleteAllInvoicesDetailBatches();
                                    StockItemOrderUnitDataAdapter stockItemOrderUnitDataAdapter = new StockItemOrderUnitDataAdapter(getContext());
                                    stockItemOrderUnitDataAdapter.deleteAllStockItemOrderUnits();
                                    InventoryItemOrderUnitDataAdapter inventoryItemOrderUnitDataAdapter = new InventoryItemOrderUnitDataAdapter(getContext());
                                    inventoryItemOrderUnitDataAdapter.deleteAllInventoryItemOrderUnits();
                                    POItemOrderUnitDataAdapter poItemOrderUnitDataAdapter = new POItemOrderUnitDataAdapter(getContext());
                                    poItemOrderUnitDataAdapter.deleteAllPOItemOrderUnits();
                                    // After the deletes, the dialog is closed and the app's
                                    // notifications are removed. StartupActivity then starts with
                                    // CLEAR_TASK together with NEW_TASK, which it requires, so the
                                    // current task, including this screen, is discarded.
                                    progressDialog.dismiss();
                                    cancelNotificationFromStatusBar();
                                    Intent startupIntent = new Intent(getContext(), StartupActivity.class);
                                    startupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(startupIntent);
                                } else {
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), R.string.operation_failed_error_message, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                progressDialog.dismiss();
                                if (JANAWebServiceException.class.isInstance(throwable)) {
                                    JANAWebServiceException ex = (JANAWebServiceException) throwable;
                                    if (ex.getCause() != null) {
                                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // A server error without a cause shows the text between
                                        // the first '[' and the first ']' when the message
                                        // contains ErrorCode, so "ErrorCode [Invalid password]"
                                        // shows "Invalid password"; any other message falls back
                                        // to the network error text.
                                        String errorMessage = ex.getMessage();
                                        if (errorMessage.contains("ErrorCode")) {
                                            errorMessage = errorMessage.substring(errorMessage.indexOf("[") + 1, errorMessage.indexOf("]"));
                                            Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // The dialog is shown before the task starts, so it is already on screen
                        // when a callback dismisses it.
                        progressDialog.show();
                        unregisterAsyncTask.execute();
                    } catch (Exception ex) {
                        Toast.makeText(getContext(), R.string.operation_failed_error_message, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(getContext(), R.string.all_fields_required, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * cancelAll removes every notification this app has posted, so none stay in the status bar
     * after unregistering.
     */
    private void cancelNotificationFromStatusBar() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
