/*
 * Base for Robolectric tests that drive the real app end to end against a JanaServer started for
 * each test. startServerAndGrant prepares every test the same way: server started with port 0,
 * runtime permissions granted, AsyncTasks run on the calling thread, touch mode on and a device
 * name set; stopServer shuts the server afterwards. The helpers walk the UI as a user would:
 * launch routes from StartupActivity, next follows each started activity, and register and logIn
 * chain these into the flows most tests start from. Each click idles the main looper so posted
 * work is done before the next assertion.
 */
package solutions.jana.inventory;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.activities.MainActivity;
import solutions.jana.inventory.activities.StartupActivity;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.stub.JanaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it joins itself, against the web-service stand-in on a free loopback port.
 * The host's and the user's parts: permissions granted, AsyncTasks run in place, the main looper idled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String ADMIN = "admin";
    protected static final String ADMIN_PASSWORD = "admin123";
    protected static final String USER = "jdoe";
    protected static final String PASSWORD = "pass123";

    protected JanaServer server;
    protected Application app;

    @Before
    public void startServerAndGrant() {
        // Tests read the address from server.url() and never assume a fixed port.
        server = JanaServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // AsyncTask bodies run synchronously inside the call that executes them, so network and db
        // work ends within the click that starts it and its posted results land on the next
        // idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the user works the touch screen
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // the device's name, which the registration sends
        Settings.Secure.putString(app.getContentResolver(), "bluetooth_name", "Scanner 1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Both accessors go through AccountManager on the sync account held by ApplicationSingleton,
     * so tests read and write the same values the app keeps there.
     */
    protected String userData(String key) {
        return AccountManager.get(app).getUserData(ApplicationSingleton.getInstance().syncAccount, key);
    }

    protected void setUserData(String key, String value) {
        AccountManager.get(app).setUserData(ApplicationSingleton.getInstance().syncAccount, key, value);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Builds and shows the activity that the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // An activity may be started from the application context rather than from the activity,
        // so the application's queue is checked when the activity's is empty.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no activity started", intent);
        // Compares the exact class name, so a route to another screen fails here rather than in a
        // later cast or lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The same intent is used so the target receives its extras; setup() runs the lifecycle
        // through resume before the looper is drained.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Launches the app as the launcher does and returns the screen it routes to. */
    protected FragmentLoaderActivity launch() {
        // StartupActivity only routes: its started intent decides whether MainActivity or a plain
        // FragmentLoaderActivity is built.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent intent = shadowOf(startup).getNextStartedActivity();
        Class<? extends FragmentLoaderActivity> type = MainActivity.class.getName().equals(intent.getComponent().getClassName())
                ? MainActivity.class : FragmentLoaderActivity.class;
        FragmentLoaderActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static Fragment fragment(AppCompatActivity activity) {
        // Returns whatever fragment sits in R.id.fragment_container, or null when there is none.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Fails with the view's resource name instead of a NullPointerException when the id is not
        // on this screen.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Welcome → Register with the stand-in's URL and the admin → Welcome("AFTER"). */
    protected FragmentLoaderActivity register() {
        FragmentLoaderActivity welcome = launch();
        click(welcome, R.id.welcomeButton);
        FragmentLoaderActivity registration = next(welcome, FragmentLoaderActivity.class);
        type(registration, R.id.url_edit_text, server.url());
        type(registration, R.id.admin_user_name_edit_text, ADMIN);
        type(registration, R.id.admin_password_edit_text, ADMIN_PASSWORD);
        // Submits the registration; with AsyncTasks run in place and the looper idled by click,
        // the screen it opens is ready for next().
        click(registration, R.id.regestration_button);
        return next(registration, FragmentLoaderActivity.class);
    }

    /** Registers, logs the user in from the Login screen and returns the MainActivity that opens. */
    protected MainActivity logIn() {
        // The screen after registration shows welcomeButton again, which now leads to the login
        // screen.
        FragmentLoaderActivity thanks = register();
        click(thanks, R.id.welcomeButton);
        FragmentLoaderActivity login = next(thanks, FragmentLoaderActivity.class);
        type(login, R.id.userAccountTxt, USER);
        type(login, R.id.passwordTxt, PASSWORD);
        click(login, R.id.loginBtn);
        return next(login, MainActivity.class);
    }
}
