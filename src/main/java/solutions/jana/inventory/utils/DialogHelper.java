/*
 * Builds the app's shared dialogs: a blocking progress dialog that callers show and dismiss
 * themselves, a permission prompt and a discard-changes confirmation. Both prompts pass one
 * listener to the positive and negative buttons, and that listener acts only on BUTTON_POSITIVE,
 * so Cancel just lets the dialog close. The permission prompt asks again for exactly the
 * permissions listed in StartupActivity.REQUESTED_PERMISSIONS.
 */
package solutions.jana.inventory.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.StartupActivity;
import solutions.jana.inventory.components.ProgressDialog;

public class DialogHelper {

    /**
     * Request code passed to requestPermissions; the result comes back to the activity's
     * onRequestPermissionsResult tagged with this value.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 1;

    /**
     * creates an indeterminate, not cancelable progress dialog; the caller shows and dismisses it
     */
    public static ProgressDialog getProgressBarDialog(Activity activity, String message) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        // Not cancelable by back or by a touch outside, so the dialog stays until the caller
        // dismisses it.
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    /**
     * tells the user the app needs its permissions, and asks for them again
     * (or opens the app settings when there is no activity to ask from)
     */
    public static void ShowPermissionDialog(final Context context, @StringRes int messageRes) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Runtime permissions can only be requested from an Activity; from any other
                    // Context the user is sent to the app's system settings page, where
                    // permissions are granted by hand.
                    if (context instanceof Activity) {
                        ActivityCompat.requestPermissions((Activity) context, StartupActivity.REQUESTED_PERMISSIONS, PERMISSIONS_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // Starting an activity from a non-Activity context needs
                        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            }
        };

        // Built and shown in one chain; the dialog is not returned, so the caller cannot dismiss
        // it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(messageRes))
                .setPositiveButton(context.getString(R.string.ok), dialogClickListener)
                .setNegativeButton(context.getString(R.string.cancel), dialogClickListener).show();
    }

    /**
     * asks the user to confirm discarding the changes, and closes the activity if so
     */
    public static void showAbortDialog(final Activity activity) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button finishes the activity; the negative button or back
                // leaves it open with its edits intact.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    activity.finish();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.discard_changes_message))
                .setPositiveButton(activity.getString(R.string.discard), dialogClickListener)
                .setNegativeButton(activity.getString(R.string.cancel), dialogClickListener).show();
    }
}
