/*
 * Creates one Authenticator when the service starts and hands its binder to each client that
 * binds, so the account manager can call it.
 */
package solutions.jana.inventory.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Lets the account manager reach the Authenticator (intent android.accounts.AccountAuthenticator, res/xml/authenticator.xml).
 */
public class AuthenticatorService extends Service {

    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
