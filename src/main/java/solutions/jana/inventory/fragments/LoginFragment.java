/*
 * Shows the login screen and signs the user in through the web service, then opens the main
 * screen. loadFragmentData wires the views: it pre-fills the login name from the sync account and
 * sets listeners for unregistering and logging in. A login press checks the fields and
 * permissions, then runs a login task with the stored RegistrationID. On success it reads the
 * UserID and downloads properties only when none are stored yet, saving any not already present.
 * The property reader and adapter must exist before then, which initializeFragmentData ensures,
 * and the sync account from ApplicationSingleton is shared by every AccountManager lookup here.
 */
package solutions.jana.inventory.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.behaviors.IBackPressable;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.data.dataAdapters.PropertyDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PropertyDataReader;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.managers.UserAuthentication;
import solutions.jana.inventory.models.Property;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;
import solutions.jana.inventory.utils.LayoutHelper;
import solutions.jana.inventory.utils.TelephonyHelper;

/**
 * Class Name: LoginFragment.java
 * Purpose: This class is the class that presents the user with the login screen. When the login button is
 * pressed it tries to log the user in to the application by accessing the web service.
 * <p>
 * Public Methods:
 * Throws:
 * Pre Conditions:
 * User must have an account set up already.
 * <p>
 */
public class LoginFragment extends FragmentBase implements IBackPressable {

    // ------------------ Static Declarations----------------------------------------

    private static final String TAG = "LoginFragment";
    /**
     * Creates a plain new fragment and ignores the parcel's contents, so nothing typed on screen
     * is restored through this path.
     */
    public static final Parcelable.Creator<LoginFragment> CREATOR = new Parcelable.Creator<LoginFragment>() {
        @Override
        public LoginFragment createFromParcel(Parcel in) {
            return new LoginFragment();
        }

        @Override
        public LoginFragment[] newArray(int size) {
            return new LoginFragment[size];
        }
    };

    // -------------------- Instance Declaration --------------------------------------

    EditText userAccountEditText, passwordEditText;
    /**
     * Package-private view references, assigned in loadFragmentData and still null before it runs.
     */
    TextView unregister;
    Button loginButton;

    /**
     * Built in initializeFragmentData and used later from the network callbacks to check and store
     * properties.
     */
    private PropertyDataReader propertyDataReader;
    private PropertyDataAdapter propertyDataAdapter;

    // -------------------- Constructors ---------------------------------------------

    /**
     * Static Factory Method to create a new LoginFragment.
     *
     * @return new LoginFragment instance.
     */
    public static LoginFragment newInstance() {

        return new LoginFragment();
    }


    // -------------------- Inherited Methods ----------------------------------------

    /**
     * Method Name: initializeFragmentData
     * Parameters: Context
     *
     * @param context
     * @return void
     * Purpose: this method sets the fragment layout and creates the property data reader and adapter
     * Calls Methods:
     * Post Conditions:
     */
    @Override
    protected void initializeFragmentData(Context context) {
        // Sets the layout and creates the property helpers before any view or data loading, so the
        // login callbacks can use them.
        setFragmentLayoutID(R.layout.login_fragment);
        propertyDataReader = new PropertyDataReader(getContext());
        propertyDataAdapter = new PropertyDataAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on super.onCreateView to inflate the layout into fragmentView, which the language
        // bar setup and every findViewById below depend on.
        super.onCreateView(inflater, container, savedInstanceState);

        LayoutHelper.initializeLanguageBar(getContext(), fragmentView);

        return fragmentView;
    }

    @Override
    protected void loadFragmentData(boolean isReload) {

        // Hides the shared toolbar because a large custom toolbar is drawn inside the fragment's
        // own view instead.
        getToolbar().setVisibility(View.GONE);
        LayoutHelper.setupCustomLargeToolbar(getContext(), fragmentView, getString(R.string.login), getString(R.string.app_name_short), R.drawable.login_icon);
        loginButton = (Button) fragmentView.findViewById(R.id.loginBtn);
        unregister = (TextView) fragmentView.findViewById(R.id.unregister);
        // Re-enables the button each time data is loaded, so a reload always leaves it usable.
        loginButton.setEnabled(true);

        userAccountEditText = (EditText) fragmentView.findViewById(R.id.userAccountTxt);
        passwordEditText = (EditText) fragmentView.findViewById(R.id.passwordTxt);


        AccountManager userAccountManager = SyncAdapter.getSyncAccountManager(getActivity().getApplicationContext());
        Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
        // Reads the last saved login name from the sync account; getUserData returns null when
        // none is stored, and the field then keeps its layout text.
        String loginName = userAccountManager.getUserData(syncAccount, "LoginName");

        if (loginName != null) {
            userAccountEditText.setText(loginName);
        }


        unregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens UnRegisterFragment in a FragmentLoaderActivity and finishes this activity,
                // so pressing back there does not return to login.
                Intent unregisterIntent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, new UnRegisterFragment());
                startActivity(unregisterIntent);
                getActivity().finish();
            }
        });


        // One authentication helper is created per data load and reused by every press of the
        // login button.
        final UserAuthentication userAuthentication = new UserAuthentication(getContext());
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty fields first (trimmed, so spaces alone count as
                // empty), then permissions, and only then the network login.
                if (userAccountEditText.getText().toString().trim().isEmpty() || passwordEditText.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), R.string.all_fields_required, Toast.LENGTH_SHORT).show();
                } else if (!TelephonyHelper.hasAllRequestedPermissions(getContext())) {
                    DialogHelper.ShowPermissionDialog(getContext(), R.string.permission_request_message);
                } else {

                    String userName = userAccountEditText.getText().toString();
                    String password = passwordEditText.getText().toString();

                    // Only the user name is trimmed, so a password's surrounding spaces are kept
                    // and encoded.
                    userName = userName.trim();
                    // Replaces space, plus and ampersand with their percent escapes; for example
                    // "a b+c&d" becomes "a%20b%2Bc%26d", and all other characters pass through
                    // unchanged.
                    password = password.replace(" ", "%20");
                    password = password.replace("+", "%2B");
                    password = password.replace("&", "%26");

                    AccountManager userAccountManager = SyncAdapter.getSyncAccountManager(getActivity().getApplicationContext());
                    Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
                    // The device RegistrationID kept on the sync account is sent with the
                    // credentials.
                    String registrationID = userAccountManager.getUserData(syncAccount, "RegistrationID");

                    // A single dialog serves both the login and property-download steps, and each
                    // finishing path dismisses it.
                    final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.logging_in));

                    IAsyncTaskCallbackListener loginListener = new IAsyncTaskCallbackListener() {
                        @Override
                        public void onFinish(Object results) {
                            // A null result counts as a network error: the dialog closes, a toast
                            // appears and the user stays on the login screen.
                            if (results == null) {
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            AccountManager userAccountManager = SyncAdapter.getSyncAccountManager(getContext());
                            Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
                            // Read after login succeeds, because the property download below needs
                            // this user's ID.
                            String userID = userAccountManager.getUserData(syncAccount, "UserID");

                            IAsyncTaskCallbackListener propertiesListener = new IAsyncTaskCallbackListener() {
                                @Override
                                public void onFinish(Object results) {
                                    progressDialog.dismiss();
                                    ArrayList<Property> properties = (ArrayList<Property>) results;

                                    //Populate Properties Database at login
                                    if (propertyDataReader.getArrayList().size() == 0) {
                                        // When the store is empty every downloaded property is
                                        // added; otherwise only those whose property code is not
                                        // found yet, so codes already stored are not added twice.
                                        for (Property property : properties) {
                                            propertyDataAdapter.addNewProperty(property);
                                        }
                                    } else {
                                        for (Property property : properties) {
                                            if (propertyDataReader.getPropertyByPropertyCode(property.getPropertyCode()) == null) {
                                                propertyDataAdapter.addNewProperty(property);
                                            }
                                        }
                                    }
                                    startMainActivity();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    progressDialog.dismiss();
                                    // A failed property download still opens the main screen; only
                                    // a JANAWebServiceException shows a toast first.
                                    if (JANAWebServiceException.class.isInstance(e)) {
                                        JANAWebServiceException janaWebServiceException = (JANAWebServiceException) e;
                                        if (janaWebServiceException.getCause() != null) {
                                            Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                        } else {
                                            String errorString = janaWebServiceException.getMessage();
                                            if (errorString.contains("ErrorCode")) {
                                                // Takes the text between the first "[" and the first
                                                // "]" as the code shown; for example "ErrorCode
                                                // [105]" displays "105".
                                                String errorCode = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                                Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    }
                                    startMainActivity();
                                }
                            };

                            // Only download properties when none are stored yet
                            if (propertyDataReader.getArrayList().size() == 0) {
                                // Integer.valueOf expects the UserID entry to hold decimal text
                                // and throws NumberFormatException otherwise.
                                DataRequest propertyDataRequest = new DataRequest(getContext());
                                DataRequest.DownloadPropertiesAsyncTask downloadPropertiesAsyncTask =
                                        propertyDataRequest.downloadProperties(propertiesListener, Integer.valueOf(userID));
                                // Shows the dialog again before the download runs; it then stays
                                // up until propertiesListener dismisses it.
                                progressDialog.show();
                                downloadPropertiesAsyncTask.execute();
                            } else {
                                // With properties already stored, no download is made and the main
                                // screen opens at once.
                                progressDialog.dismiss();
                                startMainActivity();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            // Unlike a failed download, a failed login never leaves this screen,
                            // so the user can correct the fields and try again.
                            if (JANAWebServiceException.class.isInstance(e)) {
                                JANAWebServiceException janaWebServiceException = (JANAWebServiceException) e;
                                if (janaWebServiceException.getCause() != null) {
                                    Log.e(TAG, "login: JANAWebServiceException!");
                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                } else {
                                    String errorString = janaWebServiceException.getMessage();
                                    if (errorString.contains("ErrorCode")) {
                                        String errorCode = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                        Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        }
                    };

                    // The task is built first, the dialog shown, and only then is the task run, so
                    // the dialog is on screen before any result can arrive.
                    UserAuthentication.LoginAsyncTask loginAsyncTask = userAuthentication.getLoginAsyncTask(registrationID, userName, password, loginListener);
                    progressDialog.show();
                    loginAsyncTask.execute();
                }
            }
        });
    }

    private void startMainActivity() {
        // Clears notifications, starts MainActivity and finishes the host activity so back does
        // not return to login.
        cancelNotificationFromStatusBar();
        Intent mainIntent = new Intent(getContext(), MainActivity.class);
        startActivity(mainIntent);
        getActivity().finish();
    }

    private void cancelNotificationFromStatusBar() {
        NotificationManager notificationManager = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only login-related ones.
        notificationManager.cancelAll();
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Sends the whole task to the background instead of closing the screen, so back from login
        // never exposes an earlier activity.
        activity.moveTaskToBack(true);
    }
}
