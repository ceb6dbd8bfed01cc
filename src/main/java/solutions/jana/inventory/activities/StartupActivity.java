package solutions.jana.inventory.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import solutions.jana.inventory.fragments.LoginFragment;
import solutions.jana.inventory.fragments.WelcomeFragment;
import solutions.jana.inventory.managers.ApplicationController;
import solutions.jana.inventory.managers.UserAuthentication;
import solutions.jana.inventory.utils.TelephonyHelper;

/**
 * Launcher: applies the account's language, asks for the permissions that registering and logging in need,
 * then opens the welcome (not registered), the login (not logged in) or the main screen, and closes.
 */
public class StartupActivity extends AppCompatActivity {

    /**
     * Any value works, as long as onRequestPermissionsResult checks the same one.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    // the runtime permissions checked by TelephonyHelper.hasAllRequestedPermissions
    public static final String[] REQUESTED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // without it the language bar restarts the app again and again (it restarts when the locale differs from the account's)
        ApplicationController.applyApplicationLocale(this);

        // When every permission is already granted, no request is made and the next screen opens
        // at once.
        if (TelephonyHelper.hasAllRequestedPermissions(this)) {
            openStartScreen();
        } else if (savedInstanceState == null) {
            // after a configuration change the pending request answers the new instance
            ActivityCompat.requestPermissions(this, REQUESTED_PERMISSIONS, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Goes on whatever the answer: registering and logging in ask again for missing permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored, so this screen stays until its own request
        // is answered.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            openStartScreen();
        }
    }

    private void openStartScreen() {
        UserAuthentication userAuthentication = new UserAuthentication(this);
        Intent intent;
        // Registration is checked before login, so an unregistered device always sees the welcome
        // screen first.
        if (!userAuthentication.IsRegistered()) {
            intent = FragmentLoaderActivity.getIntent(this, FragmentLoaderActivity.class, WelcomeFragment.newInstance("BEFORE"));
        } else if (!userAuthentication.IsLoggedIn()) {
            intent = FragmentLoaderActivity.getIntent(this, FragmentLoaderActivity.class, LoginFragment.newInstance());
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        // This activity is finished, so back from the next screen does not return to it.
        finish();
    }
}
