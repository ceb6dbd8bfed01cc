/*
 * Robolectric tests that drive the app's session flows from the screens down to the stored user
 * data and the server's recorded state: language choice, registration, login, background sync, the
 * dashboard, switching property, settings, unregistering, logout and About. Tests build their
 * starting state through AppTestBase helpers such as register(), logIn() and launch(), then assert
 * on the user-data values, the activity a click started, toasts and server records. Flows that
 * need a finished sync go through firstSync, which calls SyncAdapter.onPerformSync directly and
 * then takes up the MainActivity that the finished sync opens. Choices in dialogs are found by
 * their label through radio().
 */
package solutions.jana.inventory;

import android.accounts.Account;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.activities.StartupActivity;
import solutions.jana.inventory.data.dataAdapters.PropertyDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PropertyDataReader;
import solutions.jana.inventory.fragments.CaptureBarcodeFragment;
import solutions.jana.inventory.fragments.InventoryHomeFragment;
import solutions.jana.inventory.fragments.LoginFragment;
import solutions.jana.inventory.fragments.ReceivingInvoicesFragment;
import solutions.jana.inventory.fragments.SyncFragment;
import solutions.jana.inventory.fragments.UnRegisterFragment;
import solutions.jana.inventory.fragments.WelcomeFragment;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.UserAuthentication;
import solutions.jana.inventory.models.Property;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.sync.SyncService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SessionJobsTest extends AppTestBase {

    /**
     * The sync checks look the account's settings up under this exact string, so it has to equal
     * the authority the app sets its sync account up with, or the syncable, automatic and periodic
     * assertions find nothing.
     */
    private static final String AUTHORITY = "com.skysoftware.horizonqms.qmsmobile.data.providers.jobsprovider";

    /**
     * Launching in Arabic changes the JVM's default locale, as the first test asserts, so it is
     * put back to US English after every test to keep later tests' strings and formatting in
     * English.
     */
    @After
    public void resetLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void languageBarRestartsTheAppInArabic() {
        // Tapping Arabic stores the choice and restarts through StartupActivity; the second
        // launch() then comes up in Arabic and, unlike the first, starts nothing further.
        FragmentLoaderActivity welcome = launch();
        click(welcome, R.id.arabic_button);
        assertEquals("ar", userData("Language"));
        // getNextStartedActivity takes the next queued start intent, so this reads the restart
        // that the click asked for.
        Intent restart = shadowOf(welcome).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());

        // A fresh launch picks up the stored language, so both the default locale and the main
        // text are now Arabic.
        FragmentLoaderActivity arabic = launch();
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("مرحبًا", text(arabic, R.id.main_text_view));
        // Null shows that launching in Arabic does not itself ask for another restart, so there is
        // no restart loop.
        assertNull(shadowOf(arabic).getNextStartedActivity());

        // Switching back takes the same path: the stored value becomes en and StartupActivity is
        // started again.
        click(arabic, R.id.english_button);
        assertEquals("en", userData("Language"));
        assertEquals(StartupActivity.class.getName(), shadowOf(arabic).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsLanguageDialogChangesTheLanguage() {
        // menu() clicks the options item on the logged-in MainActivity and returns the
        // FragmentLoaderActivity that the click started.
        FragmentLoaderActivity settings = menu(logIn(), R.id.action_settings);
        click(settings, R.id.language_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.save_dialog);
        // Save stays disabled until a language other than the one in use is picked; clicking
        // English, the current language, leaves it off.
        assertFalse(save.isEnabled());
        radio(dialog, "English").performClick();
        assertFalse(save.isEnabled());

        radio(dialog, "العربية").performClick();
        assertTrue(save.isEnabled());
        save.performClick();
        // The checks come after idle() so that the work the save click left pending has run.
        idle();
        assertEquals("ar", userData("Language"));
        // Saving finishes the settings screen and restarts at StartupActivity, the same path that
        // the language bar takes.
        assertTrue(settings.isFinishing());
        assertEquals(StartupActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerStoresTheRegistrationAndWipesTheTables() {
        // A property stored before registering must be gone afterwards, which shows that
        // registration empties the property table.
        new PropertyDataAdapter(app).addNewProperty(new Property("OLD", "O", "Old Hotel"));
        FragmentLoaderActivity thanks = register();

        // The stored URL is the server base plus api/jana/, and the stored ID equals the key of
        // the last device the server recorded, the one this registration created.
        assertEquals(server.url() + "api/jana/", userData("RegistrationURL"));
        assertEquals(server.state().devices.get(server.state().devices.size() - 1).key, userData("RegistrationID"));
        // The stored WebApi value is 6, the same number that the About test expects on screen.
        assertEquals("6", userData("WebApi"));
        assertTrue(new PropertyDataReader(app).getArrayList().isEmpty());
        // register() ends on a WelcomeFragment in WELCOME_REGISTER_AFTER mode, whose main text is
        // the thank_you string instead of the welcome.
        assertEquals(WelcomeFragment.WELCOME_REGISTER_AFTER, ((WelcomeFragment) fragment(thanks)).getMode());
        assertEquals(app.getString(R.string.thank_you), text(thanks, R.id.main_text_view));
    }

    @Test
    public void registrationRefusesBlankFieldsAndAWrongAdminPassword() {
        FragmentLoaderActivity welcome = launch();
        click(welcome, R.id.welcomeButton);
        FragmentLoaderActivity registration = next(welcome, FragmentLoaderActivity.class);
        // Only the URL and the user name are filled, so the empty password alone triggers the
        // all-fields toast.
        type(registration, R.id.url_edit_text, server.url());
        type(registration, R.id.admin_user_name_edit_text, ADMIN);
        click(registration, R.id.regestration_button);
        assertEquals(app.getString(R.string.all_fields_required), toast());

        // With every field filled but a wrong password, the server's refusal text becomes the
        // toast, no RegistrationID is stored and no screen opens.
        type(registration, R.id.admin_password_edit_text, "wrong");
        click(registration, R.id.regestration_button);
        assertEquals("Invalid admin user name or password", toast());
        assertNull(userData("RegistrationID"));
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void logInStoresTheSessionAndOpensMain() {
        // Before any sync MainActivity hosts SyncFragment; the user-data values checked below come
        // from the server's login answer.
        MainActivity main = logIn();
        assertNotNull(userData("UserKey"));
        assertEquals("false", userData("LicensedForReceiving"));
        assertTrue(fragment(main) instanceof SyncFragment);
        assertEquals("7", userData("UserID"));
        assertEquals("John Doe", userData("UserName"));
        assertEquals("true", userData("CanCaptureItemsBarcodes"));
        assertEquals("P01", userData("CurrentPropertyCode"));
        assertEquals("Grand Hotel", userData("CurrentPropertyName"));
        // Login by itself stores the two properties that the server offers.
        assertEquals(2, new PropertyDataReader(app).getArrayList().size());
    }

    @Test
    public void logInRefusesBlankFieldsAndAWrongPassword() {
        // Login is reached from the thank-you screen's button; the checks mirror the registration
        // test, first an empty password and then a wrong one.
        FragmentLoaderActivity thanks = register();
        click(thanks, R.id.welcomeButton);
        FragmentLoaderActivity login = next(thanks, FragmentLoaderActivity.class);
        type(login, R.id.userAccountTxt, USER);
        click(login, R.id.loginBtn);
        assertEquals(app.getString(R.string.all_fields_required), toast());

        type(login, R.id.passwordTxt, "wrong");
        click(login, R.id.loginBtn);
        assertEquals("Invalid login name or password", toast());
        // A refused login stores no UserKey and starts no MainActivity.
        assertNull(userData("UserKey"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void tasksTellRefusalsFromNetworkFailures() {
        // Only the registration URL is set, so the tasks below talk to the server without going
        // through any screen.
        setUserData("RegistrationURL", server.url() + "api/jana/");
        UserAuthentication auth = new UserAuthentication(app);
        // A one-element array lets the anonymous listener record the error, because locals
        // captured by an inner class must be effectively final.
        Throwable[] error = new Throwable[1];
        IAsyncTaskCallbackListener listener = new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object responseObject) {
            }

            @Override
            public void onError(Throwable ex) {
                error[0] = ex;
            }
        };

        // refused by the service: its answer is the message, with no cause
        auth.getLoginAsyncTask("5eed00000000000000000000000000de", USER, PASSWORD, listener).execute();
        // The assertions rely on idle() having let the task finish and deliver onError.
        idle();
        assertTrue(error[0] instanceof JANAWebServiceException);
        assertNull(error[0].getCause());
        // For a refusal the message carries the service's reply, which contains ErrorCode and the
        // bracketed reason text.
        assertTrue(error[0].getMessage().contains("ErrorCode"));
        assertTrue(error[0].getMessage().contains("[This device is not registered or its registration is inactive]"));
        assertNull(userData("UserKey"));

        // the service cannot be reached: the failure is the cause
        error[0] = null;
        // With the server stopped, the request fails at the connection, and that failure is kept
        // as the exception's cause.
        server.stop();
        auth.getRegistrationAsyncTask(ADMIN, ADMIN_PASSWORD, "Scanner%201", "", "TC52", listener).execute();
        idle();
        assertTrue(error[0] instanceof JANAWebServiceException);
        assertNotNull(error[0].getCause());
        assertNull(userData("RegistrationID"));
    }

    @Test
    public void backgroundSyncIsScheduledAndRunsTheSyncAdapter() throws Exception {
        // The account is expected to be syncable (1), to sync automatically and to have exactly
        // one periodic sync whose period is 60 seconds.
        Account account = ApplicationSingleton.getInstance().syncAccount;
        assertEquals(1, ContentResolver.getIsSyncable(account, AUTHORITY));
        assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
        List<PeriodicSync> periodicSyncs = ContentResolver.getPeriodicSyncs(account, AUTHORITY);
        assertEquals(1, periodicSyncs.size());
        assertEquals(60, periodicSyncs.get(0).period);

        // The sync runs after logIn(), and lastSyncDateUTC being set at the end shows that it
        // completed.
        logIn();
        // the sync manager, a system process, starts the sync through the service's binder
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        // Binding with the SyncAdapter action returns the adapter's binder, and asInterface wraps
        // it as the ISyncAdapter that the system would call.
        IBinder binder = Robolectric.setupService(SyncService.class).onBind(new Intent("android.content.SyncAdapter"));
        // The result comes back through onFinished rather than from startSync, so a future carries
        // it to the test thread; get waits at most 30 seconds and throws TimeoutException if it
        // never arrives.
        CompletableFuture<SyncResult> finished = new CompletableFuture<>();
        ISyncAdapter.Stub.asInterface(binder).startSync(new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.complete(result);
            }
        }, AUTHORITY, account, new Bundle());
        assertFalse(finished.get(30, TimeUnit.SECONDS).hasError());
        assertNotNull(userData("lastSyncDateUTC"));
    }

    @Test
    public void dashboardShowsThePropertyAndOpensTheTiles() {
        // After the first sync the dashboard's title is the current property name.
        MainActivity dashboard = firstSync(logIn());
        assertEquals("Grand Hotel", dashboard.getTitle().toString());
        // With LicensedForReceiving false, as logIn stores it, the invoices tile is hidden, and
        // with CanCaptureItemsBarcodes true the capture tile is shown.
        assertEquals(View.GONE, dashboard.findViewById(R.id.invoices).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.capture_barcodes).getVisibility());

        click(dashboard, R.id.vendors);
        assertTrue(fragment(next(dashboard, FragmentLoaderActivity.class)) instanceof InventoryHomeFragment);
        click(dashboard, R.id.capture_barcodes);
        assertTrue(fragment(next(dashboard, FragmentLoaderActivity.class)) instanceof CaptureBarcodeFragment);

        // A fresh MainActivity is set up after the flag changes, and that one shows the invoices
        // tile.
        setUserData("LicensedForReceiving", "true");
        MainActivity licensed = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, licensed.findViewById(R.id.invoices).getVisibility());
        click(licensed, R.id.invoices);
        FragmentLoaderActivity receiving = next(licensed, FragmentLoaderActivity.class);
        assertTrue(fragment(receiving) instanceof ReceivingInvoicesFragment);
        // Inside the receiving screen the capture_barcodes view is GONE.
        assertEquals(View.GONE, receiving.findViewById(R.id.capture_barcodes).getVisibility());
    }

    @Test
    public void switchPropertyStoresItAndRefreshesTheFlags() {
        MainActivity dashboard = firstSync(logIn());
        shadowOf(dashboard).clickMenuItem(R.id.action_switch_property);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.save_dialog);
        // The dialog preselects the current property, and save stays off while that choice is
        // unchanged.
        assertTrue(radio(dialog, "Grand Hotel").isChecked());
        assertFalse(save.isEnabled());

        // Picking the other property and saving stores P02 and refreshes its flags; the same
        // dashboard instance then updates its title and hides the capture tile without a restart.
        radio(dialog, "Beach Resort").performClick();
        save.performClick();
        idle();
        assertEquals(app.getString(R.string.switch_successfully), toast());
        assertEquals("P02", userData("CurrentPropertyCode"));
        assertEquals("Beach Resort", userData("CurrentPropertyName"));
        assertEquals("false", userData("CanCaptureItemsBarcodes"));
        assertEquals("Beach Resort", dashboard.getTitle().toString());
        assertEquals(View.GONE, dashboard.findViewById(R.id.capture_barcodes).getVisibility());
    }

    @Test
    public void settingsShowsTheUrlAndLanguageAndOpensUnregister() {
        FragmentLoaderActivity settings = menu(logIn(), R.id.action_settings);
        // Settings shows the stored registration URL and the current language's name.
        assertEquals(server.url() + "api/jana/", text(settings, R.id.register_url_text_view));
        assertEquals("English", text(settings, R.id.language_text_view));

        // register_layout opens the unregister screen.
        click(settings, R.id.register_layout);
        assertTrue(fragment(next(settings, FragmentLoaderActivity.class)) instanceof UnRegisterFragment);
    }

    @Test
    public void unregisterFromLoginWipesTheDeviceAndReturnsToWelcome() {
        // unregisterScreen() has already registered, so RegistrationID exists to be read here.
        FragmentLoaderActivity unregister = unregisterScreen();
        String registrationID = userData("RegistrationID");
        // A property row is added so that the wipe can be seen afterwards.
        new PropertyDataAdapter(app).addNewProperty(new Property("P01", "GH", "Grand Hotel"));
        type(unregister, R.id.admin_user_name_edit_text, ADMIN);
        type(unregister, R.id.admin_password_edit_text, ADMIN_PASSWORD);
        click(unregister, R.id.unregister_button);

        assertNull(userData("RegistrationID"));
        assertTrue(new PropertyDataReader(app).getArrayList().isEmpty());
        // The server also marks the device with the old ID inactive.
        assertFalse(server.state().device(registrationID).active);
        Intent startup = shadowOf(unregister).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        // With no registration left, a new launch lands on WelcomeFragment.
        assertTrue(fragment(launch()) instanceof WelcomeFragment);
    }

    @Test
    public void unregisterRefusesBlankFieldsAndAWrongPassword() {
        FragmentLoaderActivity unregister = unregisterScreen();
        type(unregister, R.id.admin_user_name_edit_text, ADMIN);
        click(unregister, R.id.unregister_button);
        assertEquals(app.getString(R.string.all_fields_required), toast());

        type(unregister, R.id.admin_password_edit_text, "wrong");
        click(unregister, R.id.unregister_button);
        assertEquals("Invalid admin user name or password", toast());
        // A refused unregister keeps the registration and starts nothing.
        assertNotNull(userData("RegistrationID"));
        assertNull(shadowOf(unregister).getNextStartedActivity());
    }

    @Test
    public void logOutClearsTheUserKeyAndReturnsToLogin() {
        MainActivity dashboard = firstSync(logIn());
        // The key is read before logging out because the server's session record is looked up by
        // it afterwards.
        String userKey = userData("UserKey");
        shadowOf(dashboard).clickMenuItem(R.id.action_logout);
        idle();

        assertNull(userData("UserKey"));
        // Logout also ends the session on the server, and because the device is still registered
        // the next launch shows LoginFragment.
        assertFalse(server.state().session(userKey).active);
        assertEquals(StartupActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(fragment(launch()) instanceof LoginFragment);
    }

    @Test
    public void aboutShowsTheVersionUrlAndWebApi() {
        FragmentLoaderActivity about = menu(logIn(), R.id.action_about);
        // The leading space is part of the displayed text; 6 matches the stored WebApi value.
        assertEquals(" 1.0", text(about, R.id.versionNo));
        assertEquals(server.url() + "api/jana/", text(about, R.id.webServiceUrl));
        assertEquals(" 6", text(about, R.id.webServiceVersionNo));
    }

    /** Runs the first sync as the sync manager would and returns the MainActivity that SyncFragment opens. */
    private MainActivity firstSync(MainActivity main) {
        // next() then picks up the MainActivity that the sync started.
        performSync();
        return next(main, MainActivity.class);
    }

    /**
     * Calls onPerformSync on the test thread with no ContentProviderClient and a new SyncResult,
     * then idle() so that the UI work the sync posted has run.
     */
    private void performSync() {
        new SyncAdapter(app, true).onPerformSync(ApplicationSingleton.getInstance().syncAccount, new Bundle(), AUTHORITY, null, new SyncResult());
        idle();
    }

    /**
     * Used for Settings and About: clicks the item, lets the click's work run and returns the
     * FragmentLoaderActivity that it started.
     */
    private FragmentLoaderActivity menu(MainActivity main, int itemId) {
        shadowOf(main).clickMenuItem(itemId);
        idle();
        return next(main, FragmentLoaderActivity.class);
    }

    /** Registers and opens Unregister from the Login screen's link. */
    private FragmentLoaderActivity unregisterScreen() {
        FragmentLoaderActivity thanks = register();
        click(thanks, R.id.welcomeButton);
        FragmentLoaderActivity login = next(thanks, FragmentLoaderActivity.class);
        // The login screen's unregister link is the way to Unregister while no user is logged in.
        click(login, R.id.unregister);
        return next(login, FragmentLoaderActivity.class);
    }

    /**
     * Scans the direct children of radio_group in order and returns the first whose text equals
     * the label exactly; any child that is not a RadioButton makes the cast throw, and no match
     * fails the test with an AssertionError.
     */
    private static RadioButton radio(Dialog dialog, String label) {
        RadioGroup group = dialog.findViewById(R.id.radio_group);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (label.equals(button.getText().toString())) {
                return button;
            }
        }
        throw new AssertionError("no radio button " + label);
    }

    /**
     * A missing id gives a null view and a NullPointerException, and a view that is not a TextView
     * gives a ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
