/*
 * Connects a device scanner to an activity through broadcasts: claimScanner registers the given
 * receiver for ACTION_BARCODE_DATA and then broadcasts a claim whose profile asks for scans as
 * intents with that action. releaseScanner undoes both steps and needs the same receiver instance,
 * since unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
 */
package solutions.jana.inventory.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * @purpose claims and releases the Honeywell scanner, whose scans arrive as ACTION_BARCODE_DATA broadcasts
 */
public class ScannerHelper {

    public static final String ACTION_BARCODE_DATA = "com.honeywell.sample.action.BARCODE_DATA";
    private static final String ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER";
    private static final String ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER";
    private static final String EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER";
    private static final String EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE";
    private static final String EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES";

    public static void claimScanner(Activity activity, BroadcastReceiver barcodeDataReceiver) {
        //scanner redirect
        IntentFilter filter = new IntentFilter(ACTION_BARCODE_DATA);
        // Registered before the claim is sent, so scans delivered right after the claim already
        // have a receiver.
        activity.registerReceiver(barcodeDataReceiver, filter);

        // Profile config
        Bundle profileConfig = new Bundle();
        // Turns on intent output and sets its action to ACTION_BARCODE_DATA, the action the filter
        // above listens for; changing one without the other stops scans from reaching the
        // receiver.
        profileConfig.putBoolean("DPR_DATA_INTENT", true);
        profileConfig.putString("DPR_DATA_INTENT_ACTION", ACTION_BARCODE_DATA);

        activity.sendBroadcast(new Intent(ACTION_CLAIM_SCANNER)
                .putExtra(EXTRA_SCANNER, "dcs.scanner.imager")
                .putExtra(EXTRA_PROFILE, "DEFAULT")
                .putExtra(EXTRA_PROPERTIES, profileConfig));
    }

    public static void releaseScanner(Activity activity, BroadcastReceiver barcodeDataReceiver) {
        activity.unregisterReceiver(barcodeDataReceiver);
        activity.sendBroadcast(new Intent(ACTION_RELEASE_SCANNER));
    }
}
