/*
 * Picks the first screen from the sync account's stored data and handles the main options menu.
 * Menu items switch the current property through a dialog that then reloads the dashboard, open
 * settings or about in a plain FragmentLoaderActivity, or log out. Logging out runs an async task
 * that restarts the app at StartupActivity on success, or shows a toast on failure. Every value it
 * reads or writes (last sync date, property name, registration ID, user key) lives in the user
 * data of the sync account, through the AccountManager that SyncAdapter supplies.
 */
package solutions.jana.inventory.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import solutions.jana.inventory.R;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.components.PropertiesSwitchDialog;
import solutions.jana.inventory.data.dataAdapters.PropertyDataReader;
import solutions.jana.inventory.fragments.AboutFragment;
import solutions.jana.inventory.fragments.DashboardFragment;
import solutions.jana.inventory.fragments.SettingsFragment;
import solutions.jana.inventory.fragments.SyncFragment;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.UserAuthentication;
import solutions.jana.inventory.models.Property;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;

/**
 * Home after login: the first sync until it has completed once, then the dashboard.
 * Its menu opens the screens that nothing else opens: switch property, settings, about, log out.
 */
public class MainActivity extends FragmentLoaderActivity {

    private static final String TAG = "MainActivity";

    /**
     * Kept in a field so the dialog's callback can read the selected item and dismiss it; it is
     * replaced each time the dialog opens.
     */
    private PropertiesSwitchDialog propertiesSwitchDialog;

    /**
     * SyncFragment starts a new MainActivity once the sync has finished, which then shows the dashboard.
     */
    @Override
    protected Fragment getStartFragment() {
        // A null "lastSyncDateUTC" means no sync has finished yet, so SyncFragment runs first; any
        // stored value leads straight to the dashboard.
        String lastSyncDate = SyncAdapter.getSyncAccountManager(this).getUserData(ApplicationSingleton.getInstance().syncAccount, "lastSyncDateUTC");
        if (lastSyncDate == null) {
            return new SyncFragment();
        }
        return DashboardFragment.newInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu items are added first, and then the base class may add its own.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each handled item returns true to consume the click; any other item goes to the base
        // class, which turns the home button into a back press.
        if (itemId == R.id.action_switch_property) {
            showPropertiesSwitchDialog();
            return true;
        } else if (itemId == R.id.action_settings) {
            // Settings and about open in a plain FragmentLoaderActivity without this menu, and
            // back returns here.
            startActivity(FragmentLoaderActivity.getIntent(this, FragmentLoaderActivity.class, new SettingsFragment()));
            return true;
        } else if (itemId == R.id.action_about) {
            startActivity(FragmentLoaderActivity.getIntent(this, FragmentLoaderActivity.class, new AboutFragment()));
            return true;
        } else if (itemId == R.id.action_logout) {
            logout();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showPropertiesSwitchDialog() {
        final AccountManager accountManager = SyncAdapter.getSyncAccountManager(this);
        final Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
        // The stored current name is handed to the dialog along with the full property list.
        String currentPropertyName = accountManager.getUserData(syncAccount, "CurrentPropertyName");

        propertiesSwitchDialog = new PropertiesSwitchDialog(this, this, R.string.switch_property,
                new PropertyDataReader(this).getArrayList(), currentPropertyName, null, new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object responseObject) {
                // the dialog stores the property code only; the name is the dashboard's title
                Property property = (Property) propertiesSwitchDialog.getSelectedItem();
                // The name is stored before the fragment is reloaded, so the new dashboard
                // instance reads the new value.
                accountManager.setUserData(syncAccount, "CurrentPropertyName", property.getPropertyName());
                propertiesSwitchDialog.dismiss();
                // A fresh dashboard replaces the current one rather than updating it in place.
                loadFragment(DashboardFragment.newInstance());
            }

            @Override
            public void onError(Throwable ex) {
                // the dialog shows its errors itself
            }
        });
        propertiesSwitchDialog.show();
    }

    private void logout() {
        AccountManager accountManager = SyncAdapter.getSyncAccountManager(this);
        Account syncAccount = ApplicationSingleton.getInstance().syncAccount;
        // Both values identify this device and user to the logout task; they are read from the
        // same sync account.
        String registrationID = accountManager.getUserData(syncAccount, "RegistrationID");
        String userKey = accountManager.getUserData(syncAccount, "UserKey");

        // Shown just before the task runs and dismissed in both callbacks, so it cannot stay on
        // screen.
        final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(this, getString(R.string.logout));
        UserAuthentication.LogoutAsyncTask logoutAsyncTask = new UserAuthentication(this).getLogoutAsyncTask(registrationID, userKey, new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object result) {
                progressDialog.dismiss();
                Intent startupIntent = new Intent(MainActivity.this, StartupActivity.class);
                // CLEAR_TASK only works together with NEW_TASK; together they drop this activity
                // and the rest of the task, so back cannot return to the logged-out screens.
                startupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startupIntent);
            }

            @Override
            public void onError(Throwable throwable) {
                progressDialog.dismiss();
                Log.e(TAG, "logout: failed", throwable);
                // A web service exception with a cause is reported as a network error. Without a
                // cause, a message containing "ErrorCode" shows only the text between its first
                // '[' and first ']', for example "ErrorCode [Invalid key]" shows "Invalid key".
                // Every other failure is shown as a network error.
                if (JANAWebServiceException.class.isInstance(throwable)) {
                    JANAWebServiceException ex = (JANAWebServiceException) throwable;
                    if (ex.getCause() != null) {
                        Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    } else {
                        String errorMessage = ex.getMessage();
                        if (errorMessage.contains("ErrorCode")) {
                            errorMessage = errorMessage.substring(errorMessage.indexOf("[") + 1, errorMessage.indexOf("]"));
                            Toast.makeText(MainActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        progressDialog.show();
        // The task starts only after the dialog is visible.
        logoutAsyncTask.execute();
    }
}
