/*
 * Static checks on runtime permissions and device identity strings. Each permission check asks
 * ActivityCompat whether the permission is granted to the given context, and storage counts only
 * when both write and read external storage are granted. The device model has its spaces replaced
 * with %20, and the device name comes from the secure setting bluetooth_name.
 */
package solutions.jana.inventory.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class TelephonyHelper {

    /**
     * Returns an empty string when phone-state permission is granted and null otherwise, so
     * callers can tell the two cases apart by null.
     */
    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context) {
        if (hasPhonePermission(context)) {
            return "";
        }
        return null;
    }

    public static String getDeviceType() {
        String manufacturer = android.os.Build.MODEL;
        // Only spaces are encoded; all other characters in the model name pass through unchanged.
        return manufacturer.replace(" ", "%20");
    }

    public static String getDeviceName(ContentResolver contentResolver){
        return Settings.Secure.getString(contentResolver, "bluetooth_name");
    }

    public static boolean hasAllRequestedPermissions(Context context) {
        // Short-circuits from left to right, so a missing camera permission skips the phone and
        // storage checks.
        return hasCameraPermission(context) && hasPhonePermission(context) && hasStoragePermission(context);
    }

    public static boolean hasPhonePermission(Context context) {
        int hasPermission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ;
    }

    public static boolean hasCameraPermission(Context context) {
        int hasPermission = ActivityCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        return hasPermission == PackageManager.PERMISSION_GRANTED;
    }
}
