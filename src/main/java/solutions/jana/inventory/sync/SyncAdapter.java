/*
 * Runs a download sync for the signed-in account. It checks the session stored in the account's
 * user data, then downloads the user's properties and after them the inventory sheets through
 * DataRequest, adding only the records not yet stored. Each download is awaited before the next
 * begins. Each stage is announced with a broadcast limited to this app's package. A failure at any
 * point ends the run with SYNC_INTENT_ERROR and the SyncError flag set.
 */
package solutions.jana.inventory.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.PropertyDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PropertyDataReader;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.Property;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.utils.DateTimeHelper;

/**
 * Downloads the user's properties and inventory sheets into the local db (run by SyncService), and tells
 * SyncFragment how it goes with the SYNC_INTENT_* broadcasts.
 * Its static getSyncAccountManager gives the account manager that holds the session in the sync account's user data.
 */
public class SyncAdapter extends AbstractThreadedSyncAdapter {

    private static final String TAG = "SyncAdapter";

    // the broadcasts SyncFragment listens for
    private static final String SYNC_INTENT_STARTED = "com.skysoftware.horizonqms.qmsmobile.SYNC_INTENT_STARTED";
    private static final String SYNC_INTENT_PROGRESS = "com.skysoftware.horizonqms.qmsmobile.SYNC_INTENT_PROGRESS";
    private static final String SYNC_INTENT_FINISHED = "com.skysoftware.horizonqms.qmsmobile.SYNC_INTENT_FINISHED";
    private static final String SYNC_INTENT_ERROR = "com.skysoftware.horizonqms.qmsmobile.SYNC_INTENT_ERROR";

    // the progress extras read by SyncFragment
    private static final String EXTRA_PROGRESS = "PROGRESS";
    private static final String EXTRA_STEP = "STEP";
    private static final String EXTRA_MESSAGE = "MESSAGE";

    /**
     * Step numbers sent in EXTRA_STEP, in the order the downloads run.
     */
    private static final int STEP_PROPERTIES = 1;
    private static final int STEP_INVENTORY_SHEETS = 2;

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Every account read and write in this class goes through this manager, which is the plain
     * AccountManager for the context.
     */
    public static AccountManager getSyncAccountManager(Context context) {
        return AccountManager.get(context);
    }

    /**
     * Runs on the sync manager's background thread: the DataRequest tasks are waited for here, and their results
     * stored here (their callbacks, on the main thread, only log).
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Context context = getContext();
        AccountManager accountManager = getSyncAccountManager(context);

        // Without both a registration ID and a user key, no download is attempted. The run is
        // counted as an auth failure and no broadcast is sent, so listeners see neither a start
        // nor an error.
        if (accountManager.getUserData(account, "RegistrationID") == null || accountManager.getUserData(account, "UserKey") == null) {
            Log.w(TAG, "onPerformSync: the device is not registered or the user is not logged in");
            syncResult.stats.numAuthExceptions++;
            return;
        }

        sendSyncBroadcast(new Intent(SYNC_INTENT_STARTED));
        try {
            // UserID is parsed inside the try, so a missing or non-numeric value throws and ends
            // the run as a sync error.
            Integer userID = Integer.valueOf(accountManager.getUserData(account, "UserID"));
            DataRequest dataRequest = new DataRequest(context);

            sendProgressBroadcast(STEP_PROPERTIES, context.getString(R.string.fetch_data));
            // execute().get() blocks this sync thread until the task finishes. A null result
            // counts as a failed download and stops the run before any sheet is fetched.
            ArrayList<Property> properties = dataRequest.downloadProperties(resultLogger, userID).execute().get();
            if (properties == null) {
                throw new Exception("downloading the properties failed");
            }
            // as LoginFragment stores them: only the properties not stored yet
            PropertyDataReader propertyDataReader = new PropertyDataReader(context);
            PropertyDataAdapter propertyDataAdapter = new PropertyDataAdapter(context);
            for (Property property : properties) {
                // Properties already stored are left as they are and only codes not found locally
                // are added, so running the sync again adds no duplicates.
                if (propertyDataReader.getPropertyByPropertyCode(property.getPropertyCode()) == null) {
                    propertyDataAdapter.addNewProperty(property);
                }
            }

            sendProgressBroadcast(STEP_INVENTORY_SHEETS, context.getString(R.string.fetch_data));
            ArrayList<InventorySheet> inventorySheets = dataRequest.downloadInventorySheets(resultLogger).execute().get();
            if (inventorySheets == null) {
                throw new Exception("downloading the inventory sheets failed");
            }
            // as InventoryHomeFragment stores them when fetching without overwriting: only the new sheets, not downloaded
            InventorySheetDataReader inventorySheetDataReader = new InventorySheetDataReader(context);
            InventorySheetDataAdapter inventorySheetDataAdapter = new InventorySheetDataAdapter(context);
            for (InventorySheet sheet : inventorySheets) {
                // A sheet is new when no stored row matches both its sheet ID and its property
                // code. New sheets get the current user ID and a downloaded flag of 0; existing
                // ones are not touched.
                if (inventorySheetDataReader.getInventorySheetByInventorySheetID(sheet.getInventorySheetID(), sheet.getPropertyCode()) == null) {
                    sheet.setUserID(userID);
                    sheet.setDownloaded(0);
                    inventorySheetDataAdapter.addNewInventorySheet(sheet);
                }
            }

            // Reached only when both stages succeed. It stores the UTC sync time, marks the first
            // sync as done and clears any earlier error flag.
            accountManager.setUserData(account, "lastSyncDateUTC", DateTimeHelper.getSystemDateTimeString(DateTimeHelper.getSystemUtcDateTime()));
            accountManager.setUserData(account, "FirstSync", "0");
            accountManager.setUserData(account, "SyncError", null);
            Log.i(TAG, "onPerformSync: done");
            sendSyncBroadcast(new Intent(SYNC_INTENT_FINISHED));
        } catch (Exception e) {
            Log.e(TAG, "onPerformSync: failed", e);
            syncResult.stats.numIoExceptions++;
            setSyncError(accountManager, account);
        }
    }

    private void setSyncError(AccountManager accountManager, Account account) {
        accountManager.setUserData(account, "SyncError", "1");
        sendSyncBroadcast(new Intent(SYNC_INTENT_ERROR));
    }

    private void sendProgressBroadcast(int step, String message) {
        Intent intent = new Intent(SYNC_INTENT_PROGRESS);
        // Progress is always 1f; only the step number and the message differ between the two
        // progress broadcasts.
        intent.putExtra(EXTRA_PROGRESS, 1f);
        intent.putExtra(EXTRA_STEP, step);
        intent.putExtra(EXTRA_MESSAGE, message);
        sendSyncBroadcast(intent);
    }

    private void sendSyncBroadcast(Intent intent) {
        // only this app's screens listen
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    // the DataRequest tasks call back on the main thread after onPerformSync has taken their results
    private final IAsyncTaskCallbackListener resultLogger = new IAsyncTaskCallbackListener() {
        @Override
        public void onFinish(Object responseObject) {
            Log.d(TAG, "download finished");
        }

        @Override
        public void onError(Throwable ex) {
            Log.e(TAG, "download failed", ex);
        }
    };
}
