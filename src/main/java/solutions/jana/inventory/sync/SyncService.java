/*
 * Hands the sync manager the binder of a single SyncAdapter that every instance of this service
 * shares, built once with the application context.
 */
package solutions.jana.inventory.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Lets the sync manager run the SyncAdapter (intent android.content.SyncAdapter, res/xml/syncadapter.xml).
 */
public class SyncService extends Service {

    private static final Object syncAdapterLock = new Object();
    private static SyncAdapter syncAdapter = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // The lock stops concurrent onCreate calls from building two adapters, and the null check
        // makes later instances reuse the first one.
        synchronized (syncAdapterLock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
