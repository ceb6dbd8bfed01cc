/*
 * Vets fragments and then shows them, either inside a container view through the held
 * FragmentManager or, for dialog fragments, in a FragmentLoaderActivity started by intent. Before
 * showing, every fragment passes through getValidatedFragment, which may swap it for an
 * EmptyFragment carrying a logged-out, access-denied or invalid-data message. A boolean stored in
 * the fragment's arguments Bundle records whether it controls the toolbar. The dialog paths always
 * set it true, while the container path sets the caller's value.
 */
package solutions.jana.inventory.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IPreLoadValidator;
import solutions.jana.inventory.managers.UserAuthentication;

public class FragmentLoader {

    /**
     * Key shared by the static setter and getter for the toolbar-control flag.
     */
    private static final String BUNDLE_HAS_TOOLBAR_CONTROL = "has_toolbar_control";
    public static final int dialogStyle = FragmentLoader.TABLET_DIALOG_FULL_SCREEN_STYLE;
    public static final int TABLET_DIALOG_POPUP_STYLE = 1;
    public static final int TABLET_DIALOG_FULL_SCREEN_STYLE = 2;
    private static final String TAG = "FragmentLoader";
    private FragmentManager fragmentManager;

    /**
     * Adds the flag to the existing arguments, or to a new Bundle, so other arguments are kept.
     * Once the fragment is added, it returns without touching the arguments, leaving the earlier
     * flag in place.
     */
    public static void setHasToolbarControlBundleArgument(@NonNull Fragment fragment, boolean hasToolbarControl) {
        Bundle args = fragment.getArguments();
        if (fragment.isAdded()) return;
        if (args == null) args = new Bundle();
        args.putBoolean(BUNDLE_HAS_TOOLBAR_CONTROL, hasToolbarControl);
        fragment.setArguments(args);
    }

    /**
     * Yields false both when there are no arguments and when the key was never written.
     */
    public static boolean getHasToolbarControlBundleArgument(@NonNull Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args != null) {
            return args.getBoolean(BUNDLE_HAS_TOOLBAR_CONTROL, false);
        } else return false;
    }

    public FragmentLoader(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public Fragment showDialogFragment(@NonNull Context context, @NonNull DialogFragmentBase dialogFragmentBase) {
        DialogFragmentBase retFragment;
        // The fragment's own empty-text resource is passed so that a failed data check shows its
        // specific message.
        retFragment = (DialogFragmentBase) getValidatedFragment(context, dialogFragmentBase, dialogFragmentBase.getDefaultEmptyFragmentTextId());
        setHasToolbarControlBundleArgument(retFragment, true);
        // The fragment travels to FragmentLoaderActivity through the intent and is not placed by
        // this loader's FragmentManager.
        context.startActivity(FragmentLoaderActivity.getIntent(context, FragmentLoaderActivity.class, retFragment));
        return retFragment;
    }

    /**
     * Same flow as the overload above, with forceFullScreen forwarded to the intent.
     */
    public Fragment showDialogFragment(@NonNull Context context, @NonNull DialogFragmentBase dialogFragmentBase, boolean forceFullScreen) {
        DialogFragmentBase retFragment;
        retFragment = (DialogFragmentBase) getValidatedFragment(context, dialogFragmentBase, dialogFragmentBase.getDefaultEmptyFragmentTextId());
        setHasToolbarControlBundleArgument(retFragment, true);
        context.startActivity(FragmentLoaderActivity.getIntent(context, FragmentLoaderActivity.class, retFragment, forceFullScreen));
        return retFragment;
    }

    public Fragment loadFragment(@NonNull Context context, @NonNull Fragment inFragmentBase, int containerViewId, boolean forceAttach, @NonNull String tag, boolean hasToolbarControl) {
        Fragment retFragment;
        // Callers must handle null here, since a zero or negative id returns before any
        // validation.
        if (containerViewId <= 0) return null; // no valid container id, nothing to load
        // Only FragmentBase subclasses supply custom empty text. Others pass 0, so a failed data
        // check falls back to the generic invalid-data message.
        retFragment = getValidatedFragment(context, inFragmentBase, (inFragmentBase instanceof FragmentBase ? ((FragmentBase) inFragmentBase).getDefaultEmptyFragmentTextId() : 0));
        attachFragment(retFragment, containerViewId, forceAttach, tag, hasToolbarControl);
        return retFragment;
    }

    public Fragment loadFragment(@NonNull Context context, @NonNull Fragment inFragmentBase, int containerViewId, boolean forceAttach, boolean hasToolbarControl) {
        // The tag defaults to the class's simple name. So a second instance of the same class is
        // skipped as already attached unless forceAttach is true.
        return loadFragment(context, inFragmentBase, containerViewId, forceAttach, inFragmentBase.getClass().getSimpleName(), hasToolbarControl);
    }

    public boolean isFragmentAttached(String tag) {
        // A null or empty tag always counts as not attached.
        return (tag != null && !tag.isEmpty() && fragmentManager.findFragmentByTag(tag) != null);
    }

    private void attachFragment(@NonNull Fragment inFragmentBase, int containerViewId, boolean forceAttach, @NonNull String Tag, boolean hasToolbarControl) {
        Log.d(TAG, "attachFragment: start");
        FragmentTransaction fragmentTransaction;
        if (inFragmentBase == null || containerViewId <= 0) return;

        // replace removes whatever fragments the container holds. commitAllowingStateLoss lets the
        // commit run after state is saved, but the change may then be lost on restore.
        if (forceAttach || !isFragmentAttached(Tag)) {
            Log.d(TAG, "attachFragment: attaching fragment " + inFragmentBase.getClass().getSimpleName());
            // The flag is written before the transaction, while the fragment is not yet added, so
            // the setter does not skip it.
            setHasToolbarControlBundleArgument(inFragmentBase, hasToolbarControl);
            fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(containerViewId, inFragmentBase, Tag);
            fragmentTransaction.commitAllowingStateLoss();

        } else {
            Log.d(TAG, "attachFragment: fragment " + inFragmentBase.getClass().getSimpleName() + " already attached, skip");
        }

    }

    private @NonNull Fragment getEmptyFragment(String errorMessage) {
        return EmptyFragment.newInstance(errorMessage);
    }

    /**
     * Checks run in order: login, then authorization, then preload data, and the first failure
     * wins. For example, with login required and the user logged out, it returns the logged-out
     * EmptyFragment without calling isUserAuthorized.
     */
    private @NonNull Fragment getValidatedFragment(Context context, Fragment inFragmentBase, int customEmptyFragmentText) {
        if (inFragmentBase == null) {
            inFragmentBase = getEmptyFragment(context.getString(R.string.invalid_data_or_argument_error));
        }
        if (inFragmentBase instanceof IPreLoadValidator) {
            Log.d(TAG, "getValidatedFragment: IPreLoadValidator");
            // A fragment that is not yet attached has no context, so its data is initialized with
            // the caller's context before isPreLoadDataValid inspects it.
            if (inFragmentBase.getContext() == null && context != null) {
                if (inFragmentBase instanceof FragmentBase) {
                    Log.d(TAG, "getValidatedFragment: calling initializeFragmentData");
                    ((FragmentBase) inFragmentBase).initializeFragmentData(context);
                    ((FragmentBase) inFragmentBase).setFragmentDataInitialized(true);
                }
            }
            IPreLoadValidator preloadValidator = (IPreLoadValidator) inFragmentBase;
            UserAuthentication userAuthentication = new UserAuthentication(context);
            if (preloadValidator.isUserLoginRequired() && !userAuthentication.IsLoggedIn()) {
                inFragmentBase = getEmptyFragment(context.getString(R.string.you_are_logged_out_message));
            } else if (!preloadValidator.isUserAuthorized(context)) {
                inFragmentBase = getEmptyFragment(context.getString(R.string.access_denied_error));
            } else if (!preloadValidator.isPreLoadDataValid(context)) {
                // A value of 0 means no custom text was given.
                if (customEmptyFragmentText != 0) {
                    inFragmentBase = getEmptyFragment(context.getString(customEmptyFragmentText));
                } else {
                    inFragmentBase = getEmptyFragment(context.getString(R.string.invalid_data_or_argument_error));
                }
            }
        }
        // Fragments that do not implement IPreLoadValidator come back unchanged.
        return inFragmentBase;
    }
}
