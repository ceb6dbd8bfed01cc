/*
 * Robolectric tests of how the app starts and hands off between screens: StartupActivity's
 * permission request and its routing by registration, login and sync state, a hosted fragment
 * surviving recreation, and the sync screen's success and failure paths. Instead of waiting for
 * the system sync manager, the tests call SyncAdapter.onPerformSync through sync() and then idle()
 * so the UI reacts. Results are read from the screens, the stored user data, toasts and the
 * property and inventory-sheet tables.
 */
package solutions.jana.inventory;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.SyncResult;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.activities.StartupActivity;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.PropertyDataReader;
import solutions.jana.inventory.fragments.DashboardFragment;
import solutions.jana.inventory.fragments.LoginFragment;
import solutions.jana.inventory.fragments.SyncFragment;
import solutions.jana.inventory.fragments.WelcomeFragment;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.Property;
import solutions.jana.inventory.sync.SyncAdapter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartupTest extends AppTestBase {

    /**
     * Used both for onPerformSync and for the ShadowContentResolver lookup, so the sync-request
     * count is read under the authority that the Sync now button requests.
     */
    private static final String SYNC_AUTHORITY = "com.skysoftware.horizonqms.qmsmobile.data.providers.jobsprovider";

    @Test
    public void startUpRoutesByTheAccountState() {
        // a new install asks for the permissions first and goes on once they are answered
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        // setup() runs the activity through resume; with CAMERA denied, StartupActivity asks for
        // permissions and stays open.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(startup).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        assertFalse(startup.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The answer is delivered by hand; new int[4] holds four zeros, and 0 is
        // PERMISSION_GRANTED, so the results read as granted.
        startup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[4]);
        // Once answered, StartupActivity starts the welcome screen and finishes itself.
        FragmentLoaderActivity welcome = next(startup, FragmentLoaderActivity.class);
        assertTrue(startup.isFinishing());
        assertTrue(fragment(welcome) instanceof WelcomeFragment);
        assertEquals("Welcome", text(welcome, R.id.main_text_view));

        register();
        FragmentLoaderActivity login = launch();
        // Once registered, a new launch routes to login instead of welcome.
        assertTrue(fragment(login) instanceof LoginFragment);

        type(login, R.id.userAccountTxt, USER);
        type(login, R.id.passwordTxt, PASSWORD);
        click(login, R.id.loginBtn);
        // next() takes the MainActivity that login started; the launch after it shows that a
        // logged-in but never-synced account routes to MainActivity with SyncFragment.
        next(login, MainActivity.class);
        FragmentLoaderActivity notSynced = launch();
        assertTrue(notSynced instanceof MainActivity);
        assertTrue(fragment(notSynced) instanceof SyncFragment);

        sync();
        FragmentLoaderActivity home = launch();
        assertTrue(home instanceof MainActivity);
        // After a sync the same launch routes to the dashboard.
        assertTrue(fragment(home) instanceof DashboardFragment);

        // the dashboard is IBackPressable: back keeps the app, only moving it to the background
        home.onBackPressed();
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }

    @Test
    public void hostedFragmentKeepsItsArgumentsAcrossRecreation() {
        // The intent names FragmentLoaderActivity and a WelcomeFragment built with BEFORE, the
        // mode whose texts the checks after recreate expect.
        ActivityController<FragmentLoaderActivity> controller = Robolectric.buildActivity(FragmentLoaderActivity.class,
                FragmentLoaderActivity.getIntent(app, FragmentLoaderActivity.class, WelcomeFragment.newInstance("BEFORE"))).setup();
        idle();
        // a configuration change: the fragment manager restores the fragment, the activity adds no second one
        FragmentLoaderActivity welcome = controller.recreate().get();
        idle();
        assertEquals(1, welcome.getSupportFragmentManager().getFragments().size());
        // The welcome text, the Register now button and the visible language bar belong to BEFORE
        // mode, so they show that the restored fragment kept its arguments.
        assertEquals("Welcome", text(welcome, R.id.main_text_view));
        assertEquals("Register now", text(welcome, R.id.welcomeButton));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.language_bar).getVisibility());

        // Back on this screen also moves the task to the background instead of finishing.
        welcome.onBackPressed();
        assertTrue(shadowOf(welcome).isTaskMovedToBack());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void syncStoresPropertiesAndSheetsAndOpensTheDashboard() {
        // the periodic sync, before anyone has registered, is no failed sync
        sync();
        MainActivity main = logIn();
        // After logIn the sync screen shows the in-progress text until a sync runs.
        assertEquals(app.getString(R.string.sync_in_progress), text(main, R.id.main_text_view));
        sync();
        // After the sync the step and type texts still show Step 2/17 and the fetch_data string.
        assertEquals("Step 2/17", text(main, R.id.syncStepTextView));
        assertEquals(app.getString(R.string.fetch_data), text(main, R.id.syncTypeTextView));
        assertEquals("Sync completed successfully", toast());
        // On success the sync screen finishes and starts a new MainActivity that hosts the
        // dashboard.
        assertTrue(main.isFinishing());
        MainActivity home = next(main, MainActivity.class);
        assertTrue(fragment(home) instanceof DashboardFragment);

        assertNotNull(userData("lastSyncDateUTC"));
        assertNull(userData("SyncError"));
        // A successful first sync leaves FirstSync at 0 and no SyncError stored.
        assertEquals("0", userData("FirstSync"));

        // a later sync adds nothing already stored
        sync();
        List<String> properties = new ArrayList<>();
        for (Property property : new PropertyDataReader(app).getArrayList()) {
            properties.add(property.getPropertyCode());
        }
        // The codes are compared in the order they are read, so the list must be exactly P01 then
        // P02.
        assertEquals(List.of("P01", "P02"), properties);
        List<Long> sheets = new ArrayList<>();
        for (InventorySheet sheet : new InventorySheetDataReader(app).getArrayList()) {
            sheets.add(sheet.getInventorySheetID());
            // Boxing 7 selects assertEquals(Object, Object), so a null getUserID fails the
            // assertion instead of throwing on unboxing; 7 is the UserID that login stores.
            assertEquals(Integer.valueOf(7), sheet.getUserID());
        }
        // Sheets are sorted by natural Long order because their read order is not part of the
        // check.
        sheets.sort(null);
        assertEquals(List.of(1001L, 1002L, 1004L, 2001L), sheets);
    }

    @Test
    public void failedFirstSyncShowsSyncNow() {
        MainActivity main = logIn();
        // With the server stopped the first sync fails, and the sync screen stays with the failure
        // text and the Sync now button.
        server.stop();
        sync();
        assertFalse(main.isFinishing());
        assertTrue(fragment(main) instanceof SyncFragment);
        assertEquals("The first sync failed", text(main, R.id.main_text_view));
        assertEquals(View.VISIBLE, main.findViewById(R.id.SyncNowButton).getVisibility());
        assertEquals("1", userData("SyncError"));
        assertNull(userData("lastSyncDateUTC"));

        // Sync now: refused while the device's auto-sync is off, else a sync is asked of the sync manager
        Account account = ApplicationSingleton.getInstance().syncAccount;
        ContentResolver.setMasterSyncAutomatically(false);
        click(main, R.id.SyncNowButton);
        assertEquals("Sync failed", toast());
        ContentResolver.setMasterSyncAutomatically(true);
        // Passing true creates the status record if none exists, so the count before the click can
        // be read even when it is zero.
        int requests = ShadowContentResolver.getStatus(account, SYNC_AUTHORITY, true).syncRequests;
        click(main, R.id.SyncNowButton);
        // The lookup without create reads the same record, which the click's sync request has
        // raised by exactly one.
        assertEquals(requests + 1, ShadowContentResolver.getStatus(account, SYNC_AUTHORITY).syncRequests);
    }

    /** The sync manager's part: runs the sync adapter for the app's account. */
    private void sync() {
        // Runs onPerformSync on the test thread with no ContentProviderClient and a new
        // SyncResult; idle() afterwards lets the UI updates that the sync posted run.
        new SyncAdapter(app, true).onPerformSync(ApplicationSingleton.getInstance().syncAccount, new Bundle(),
                SYNC_AUTHORITY, null, new SyncResult());
        idle();
    }

    /**
     * A missing id gives a NullPointerException, and a view that is not a TextView gives a
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
