package solutions.jana.inventory.utils;

import android.content.Context;
import android.content.Intent;

/**
 * @purpose sends the broadcasts that report the progress of long processes
 */
public class BroadcastHelper {

    // the extras read by the progress receivers (see SyncFragment)
    private static final String EXTRA_MESSAGE = "MESSAGE";
    private static final String EXTRA_PROGRESS = "PROGRESS";

    /**
     * The action picks which receiver gets the broadcast. The progress is a float extra, so
     * receivers must read it with getFloatExtra.
     */
    public static void sendInProgressBroadcast(Context context, String action, String message, float progress) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_PROGRESS, progress);
        context.sendBroadcast(intent);
    }
}
