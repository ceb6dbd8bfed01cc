/*
 * Shows the progress of the first data sync and moves on to MainActivity once the sync account
 * holds a last sync date. onResume requests an expedited sync, picks one of three layouts (error,
 * running or disabled) and registers four broadcast receivers that onPause unregisters, so each
 * resume must be paired with a pause. Progress broadcasts pass through getSyncMessageText and
 * loadData, which update the step label, the message and the progress bar. The finished and error
 * broadcasts can leave for MainActivity. The step number and message text are saved in the
 * instance state bundle and re-applied in onViewStateRestored.
 */
package solutions.jana.inventory.fragments;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Objects;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.behaviors.IBackPressable;
import solutions.jana.inventory.managers.ApplicationController;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.LayoutHelper;

public class SyncFragment extends FragmentBase implements IBackPressable {

    /**
     * These views are only assigned in loadFragmentData, so the receivers and the layout methods
     * rely on it having run first.
     */
    TextView message, progressTextView, syncStepTextView, syncTypeTextView, disabled;
    private String progressTitle, syncMessageText;
    /**
     * syncStepNumber holds the last STEP received from a progress broadcast and is saved and
     * restored with the instance state.
     */
    private int progressStatus = 0, syncStepNumber;
    private final String TAG = "SyncStatusFragment";
    ProgressBar progressBar;
    Button syncButton;

    /**
     * Bundle keys
     */
    private static final String BUNDLE_SYNC_STEP_NUMBER = "syncStepNumber";
    private static final String BUNDLE_SYNC_STEP_MESSAGE = "syncStepMessage";
    private static final String BUNDLE_PROGRESS_TITLE = "progressTitle";

    public SyncFragment() {
    }

    /**
     * The four filters are shared by all instances, and each matches one action: sync started,
     * finished, error or progress. onResume registers each receiver below with exactly one of
     * them.
     */
    private static IntentFilter syncIntentStartedFilter = new IntentFilter("com.skysoftware.horizonqms.qmsmobile.SYNC_INTENT_STARTED");
    private static IntentFilter syncIntentFinishedFilter = new IntentFilter("com.skysoftware.horizonqms.qmsmobile.SYNC_INTENT_FINISHED");
    private static IntentFilter syncIntentErrorFilter = new IntentFilter("com.skysoftware.horizonqms.qmsmobile.SYNC_INTENT_ERROR");
    private static IntentFilter syncIntentInProgressFilter = new IntentFilter("com.skysoftware.horizonqms.qmsmobile.SYNC_INTENT_PROGRESS");

    /**
     * Recreating from a parcel reads nothing from it and returns a new, empty fragment; the
     * displayed progress comes back through the saved instance bundle.
     */
    public static final Parcelable.Creator<SyncFragment> CREATOR = new Parcelable.Creator<SyncFragment>() {
        @Override
        public SyncFragment createFromParcel(Parcel source) {
            return new SyncFragment();
        }

        @Override
        public SyncFragment[] newArray(int size) {
            return new SyncFragment[size];
        }
    };

    /**
     * On a sync start broadcast, the layout is chosen again through changeSyncMode rather than set
     * straight to running, because a stored sync error takes precedence.
     */
    private BroadcastReceiver syncStartedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "syncStartedBroadcastReceiver: started");
            changeSyncMode();
        }
    };

    /**
     * When the sync finishes, MainActivity is opened and the host activity finished so Back does
     * not return here; the success toast is shown after finish() has been requested.
     */
    private BroadcastReceiver syncFinishedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "syncFinishedBroadcastReceiver: started");
            Intent mainIntent = new Intent(getContext(), MainActivity.class);
            startActivity(mainIntent);
            getActivity().finish();
            Toast.makeText(getContext(), R.string.sync_completed_successfully_message, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * On a sync error, a stored lastSyncDateUTC means an earlier sync completed, so the user goes
     * on to MainActivity with the existing data; with no date yet, the error layout with the retry
     * button is shown.
     */
    private BroadcastReceiver syncErrorBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            AccountManager mAccountManager = SyncAdapter.getSyncAccountManager(getContext());
            String latestDate = mAccountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "lastSyncDateUTC");
            if (latestDate != null) {

                Intent mainIntent = new Intent(getContext(), MainActivity.class);
                startActivity(mainIntent);
                getActivity().finish();
            } else {
                applySyncErrorMode();
            }


        }
    };

    /**
     * Each progress broadcast first checks that the device is still registered, which may restart
     * the app, and then forces the running layout. It expects extras PROGRESS (float), STEP (int)
     * and MESSAGE (String, which may be absent).
     */
    private BroadcastReceiver syncProgressBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkUserAuthentication();
            applyAutoSyncMode();
            float progress = intent.getExtras().getFloat("PROGRESS");
            syncStepNumber = intent.getExtras().getInt("STEP");
            String message = intent.getExtras().getString("MESSAGE");

            // A null MESSAGE is replaced with a fixed text chosen by progress and step, and the
            // result is kept in syncMessageText so that it survives recreation.
            syncMessageText = getSyncMessageText(progress, syncStepNumber, message);
            loadData(syncMessageText, syncStepNumber);
            Log.i(TAG, "syncProgressBroadcastReceiver: " + "step=" + syncStepNumber + ", message=" + message + ", progress=" + progress);
        }
    };

    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.sync_fragment);
        this.getToolbar().setVisibility(View.GONE);
    }


    @Override
    protected void loadFragmentData(boolean isFirstLoad) {
        super.loadFragmentData(isFirstLoad);
        LayoutHelper.setupCustomLargeToolbar(this.getContext(), fragmentView, this.getString(R.string.sync_data), this.getString(R.string.app_name_short), R.drawable.login_icon);
        progressTextView = (TextView) fragmentView.findViewById(R.id.main_text_view);
        syncStepTextView = (TextView) fragmentView.findViewById(R.id.syncStepTextView);
        syncTypeTextView = (TextView) fragmentView.findViewById(R.id.syncTypeTextView);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar1);
        syncButton = (Button) fragmentView.findViewById(R.id.SyncNowButton);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAutoSyncFlag()) {

                    requestNewSync();
                } else {
                    Toast.makeText(getContext(), R.string.sync_failed_message, Toast.LENGTH_LONG).show();
                }
            }
        });
        message = (TextView) fragmentView.findViewById(R.id.message);
        disabled = (TextView) fragmentView.findViewById(R.id.Disabled);
        progressTitle = getContext().getResources().getString(R.string.sync_in_progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestNewSync();
        changeSyncMode();
        getActivity().registerReceiver(syncStartedBroadcastReceiver, syncIntentStartedFilter);
        getActivity().registerReceiver(syncFinishedBroadcastReceiver, syncIntentFinishedFilter);
        getActivity().registerReceiver(syncErrorBroadcastReceiver, syncIntentErrorFilter);
        getActivity().registerReceiver(syncProgressBroadcastReceiver, syncIntentInProgressFilter);

        AccountManager mAccountManager = SyncAdapter.getSyncAccountManager(getContext());
        String latestDate = mAccountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "lastSyncDateUTC");
        if (latestDate != null) {

            Intent mainIntent = new Intent(getContext(), MainActivity.class);
            startActivity(mainIntent);
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        getActivity().unregisterReceiver(syncStartedBroadcastReceiver);
        getActivity().unregisterReceiver(syncFinishedBroadcastReceiver);
        getActivity().unregisterReceiver(syncErrorBroadcastReceiver);
        getActivity().unregisterReceiver(syncProgressBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            //restore instance
            syncStepNumber = savedInstanceState.getInt(BUNDLE_SYNC_STEP_NUMBER);
            syncMessageText = savedInstanceState.getString(BUNDLE_SYNC_STEP_MESSAGE, syncMessageText);
            progressTitle = savedInstanceState.getString(BUNDLE_PROGRESS_TITLE, null);

            loadData(syncMessageText, syncStepNumber);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(BUNDLE_SYNC_STEP_NUMBER, syncStepNumber);
        outState.putString(BUNDLE_SYNC_STEP_MESSAGE, syncMessageText);
        outState.putString(BUNDLE_PROGRESS_TITLE, progressTitle);
    }

    /**
     * Returns the device-wide master auto-sync setting, not a flag for one account or one
     * authority.
     */
    private boolean getAutoSyncFlag() {
        getContext().getContentResolver();
        return ContentResolver.getMasterSyncAutomatically();
    }

    /**
     * Running layout: the progress bar and step labels are visible and the manual sync button is
     * GONE, so it takes no space. The message and the disabled notice are INVISIBLE and keep their
     * space.
     */
    private void applyAutoSyncMode() {
        progressTextView.setText(getString(R.string.sync_in_progress));
        syncButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        message.setVisibility(View.INVISIBLE);
        disabled.setVisibility(View.INVISIBLE);
        syncStepTextView.setVisibility(View.VISIBLE);
        syncTypeTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Layout for auto-sync turned off: the button and the disabled notice are shown, and the
     * progress bar and step labels are hidden.
     */
    private void applySyncDisabledMode() {
        syncButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        message.setVisibility(View.VISIBLE);
        disabled.setVisibility(View.VISIBLE);
        syncStepTextView.setVisibility(View.INVISIBLE);
        syncTypeTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Error layout: the button is shown for a retry and the main label gets the first-time sync
     * error text. The message view receives its text but stays invisible, and the disabled view is
     * left as it was.
     */
    private void applySyncErrorMode() {
        syncButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        message.setText(R.string.sync_interrupted);
        message.setVisibility(View.INVISIBLE);
        progressTextView.setText(R.string.first_time_sync_error);
        syncStepTextView.setVisibility(View.INVISIBLE);
        syncTypeTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the system for an expedited sync of the shared sync account on the given content
     * authority, so the sync can run ahead of queued ones.
     */
    private void requestNewSync() {
        Bundle settingsBundle = new Bundle();
        settingsBundle.putBoolean(
                ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(ApplicationSingleton.getInstance().syncAccount, "com.skysoftware.horizonqms.qmsmobile.data.providers.jobsprovider", settingsBundle);
    }


    /**
     * Chooses the layout in a fixed order of precedence: a stored sync error first, then the
     * master auto-sync setting, otherwise the disabled layout.
     */
    private void changeSyncMode() {
        if (isSyncError()) {
            applySyncErrorMode();
        } else if (getAutoSyncFlag()) {
            applyAutoSyncMode();
        } else {
            applySyncDisabledMode();
        }
    }


    /**
     * Returns true only when the account's SyncError user data is exactly "1"; null or any other
     * value gives false, and Objects.equals handles null without a separate check.
     */
    private Boolean isSyncError() {
        AccountManager mAccountManager = SyncAdapter.getSyncAccountManager(getContext());
        String syncError = mAccountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "SyncError");
        if (Objects.equals(syncError, "1")) {
            return true;
        }
        return false;
    }

    private void checkUserAuthentication() {
        // Restart the application if the device is no longer registered,
        // or if it is registered but has no user key.

        String userKey;
        String registrationKey;
        AccountManager mAccountManager = SyncAdapter.getSyncAccountManager(getContext());
        userKey = mAccountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");
        registrationKey = mAccountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
        // A missing registration restarts the app without a message; a registration without a user
        // key shows the maintenance toast before restarting.
        if (registrationKey == null) {
            ApplicationController.restartApplication(getContext());
        }
        else if(registrationKey != null && userKey == null)
        {
            Toast.makeText(getContext(), R.string.system_under_maintenance_error, Toast.LENGTH_LONG).show();
            ApplicationController.restartApplication(getContext());
        }
    }

    /**
     * Moves the task to the background instead of closing the screen.
     *
     * @param activity: the hosting activity
     */
    @Override
    public void onBackPressed(Activity activity) {
        activity.moveTaskToBack(true);
    }

    /**
     * Only fills in text when message is null. For example, progress 1 with step 5 gives the
     * locations text and progress 2 with step 2 gives an empty string. Any other pair, including
     * every progress 3 case, returns null, which leaves the type label empty.
     */
    private String getSyncMessageText(float progress, int step, String message) {
        if (message == null) {
            if (progress == 1) {

                switch (step) {
                    case 2:
                        message = getContext().getString(R.string.authenticate_user_started);
                        break;
                    case 3:
                        message = getContext().getString(R.string.syncing_deleted_items);
                        break;
                    case 4:
                        message = getContext().getString(R.string.syncing_cancellation_reasons);
                        break;
                    case 5:
                        message = getContext().getString(R.string.syncing_locations);
                        break;
                    case 10:
                        message = getContext().getString(R.string.request_notes_synced_successfully);
                        break;
                }
            } else if (progress == 2) {
                switch (step) {
                    case 2:
                        message = "";
                        break;
                }
            } else if (progress == 3) {
                switch (step) {
                    case 1:

                        break;
                }
            }
        }

        return message;
    }

    /**
     * Writes the step label followed by "n/17", sets the message, and sets the progress bar to
     * getCompletedProgress cast to int; step 5 shows "5/17" and progress 5.
     */
    private void loadData(String message, int step) {
        double progress = getCompletedProgress(step);
        syncStepTextView.setText(getContext().getString(R.string.step) + " " + String.valueOf(step) + "/17");
        syncTypeTextView.setText(message);
        progressBar.setProgress((int) progress);
    }

    /**
     * Divides by 10 and then multiplies by 10, so the result equals the step itself: step 7 gives
     * 7.0.
     */
    private double getCompletedProgress(int step) {
        return ((double) step / (double) 10) * 10;
    }
}
