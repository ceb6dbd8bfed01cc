/*
 * Base for dialog fragments. On the first onCreateView it runs initializeDialogFragmentData, where
 * subclasses choose their layout. When the subclass is an IPreLoadValidator, a failed login,
 * authorization or data check swaps in default_layout with a message. After inflating, it sets the
 * title and, for ISavable subclasses, wires the toolbar's save and cancel items, each of which
 * finishes the activity. onViewCreated calls bindFragmentData only for a non-default layout. Back
 * presses show an abort dialog, and the keyboard is hidden when the view is destroyed.
 */
package solutions.jana.inventory.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Date;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IBackPressable;
import solutions.jana.inventory.behaviors.IPreLoadValidator;
import solutions.jana.inventory.behaviors.ISavable;
import solutions.jana.inventory.managers.UserAuthentication;
import solutions.jana.inventory.utils.DialogHelper;
import solutions.jana.inventory.utils.LayoutHelper;

public abstract class DialogFragmentBase extends DialogFragment implements Parcelable, IBackPressable {
    private final static  String TAG = "DialogFragmentBase";
    protected   View dialogView;
    private ISavable iSavable;
    /**
     * Starts at construction time and moves forward on each restore from a saved bundle;
     * isViewStateRestored compares against it.
     */
    private Date lastViewStateRestoreTime = new Date();

    private int fragmentLayoutID = R.layout.default_layout;
    protected int getFragmentLayoutID() { return fragmentLayoutID; }
    protected void setFragmentLayoutID(int fragmentLayoutID) { this.fragmentLayoutID = fragmentLayoutID; }

    private int toolbarMenuId = R.menu.menu_actions;
    protected int getToolbarMenuId() { return toolbarMenuId; }
    protected void setToolbarMenuId(int toolbarMenuId) { this.toolbarMenuId = toolbarMenuId; }

    /**
     * Zero means no default empty-screen text is set.
     */
    private int defaultEmptyFragmentTextId = 0;
    protected int getDefaultEmptyFragmentTextId() { return defaultEmptyFragmentTextId; }
    protected void setDefaultEmptyFragmentTextId(int defaultEmptyFragmentTextId) { this.defaultEmptyFragmentTextId = defaultEmptyFragmentTextId; }

    /**
     * Only set to true here, never back, so a failed check is remembered for the life of this
     * instance.
     */
    private boolean preLoadValidationFailed = false;
    protected boolean isPreLoadValidationFailed() { return preLoadValidationFailed; }

    /**
     * Keeps initializeDialogFragmentData to one run per instance, even when the view is created
     * again.
     */
    private boolean fragmentDataInitialized = false;

    public boolean isFragmentDataInitialized() {
        return fragmentDataInitialized;
    }

    public void setFragmentDataInitialized(boolean fragmentDataInitialized) {
        this.fragmentDataInitialized = fragmentDataInitialized;
    }

    protected abstract void bindFragmentData();
    public abstract void initializeDialogFragmentData (Context context);
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so any CREATOR can only rebuild a blank instance.
     */
    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Initialization runs before validation so a failed check can override the layout the
        // subclass chose.
        if (!isFragmentDataInitialized()) {
            initializeDialogFragmentData(getContext());
            setFragmentDataInitialized(true);
        }


        String validationMessage = "";
        if(this instanceof IPreLoadValidator) {
            // Handle IPreLoadValidator
            IPreLoadValidator queryItemsFragment = (IPreLoadValidator) this;
            UserAuthentication authentication = new UserAuthentication(getContext());
            // Each of the three checks is evaluated again below to pick the message, so they run
            // up to twice per view creation.
            if ((queryItemsFragment.isUserLoginRequired() && !authentication.IsLoggedIn())
                    || !queryItemsFragment.isUserAuthorized(getContext())
                    || !queryItemsFragment.isPreLoadDataValid(getContext())) {

                Log.d(TAG, "onCreateView: IPreLoadValidator failed");

                preLoadValidationFailed = true;

                // Message priority is logged out first, then access denied, then the default empty
                // text; a data failure with no default text leaves the message empty.
                if(queryItemsFragment.isUserLoginRequired() && !authentication.IsLoggedIn()){
                    validationMessage = getResources().getString(R.string.you_are_logged_out_message);
                }
                else if(!queryItemsFragment.isUserAuthorized(getContext())) {
                    validationMessage = getResources().getString(R.string.access_denied_error);
                }
                else if (!queryItemsFragment.isPreLoadDataValid(getContext())) {
                    if(getDefaultEmptyFragmentTextId() != 0) {
                        validationMessage = getString(getDefaultEmptyFragmentTextId());
                    }
                }

                // The swap persists, because initialization does not run again, so later view
                // creations also use default_layout.
                setFragmentLayoutID(R.layout.default_layout);
            }
        }

        dialogView = inflater.inflate(getFragmentLayoutID(), container, false);

        // The empty text uses the validation message first and the default text second; with
        // neither, the layout's own text stays.
        if (getFragmentLayoutID() == R.layout.default_layout) {
            TextView tvEmptyStyle = (TextView) dialogView.findViewById(R.id.text_view_empty_style);
            if (tvEmptyStyle != null) {
                if (!validationMessage.isEmpty()) {
                    tvEmptyStyle.setText(validationMessage);
                } else if (getDefaultEmptyFragmentTextId() != 0) {
                    tvEmptyStyle.setText(getDefaultEmptyFragmentTextId());
                }
            }
        }
        setupDialogLayout(dialogView);
        return dialogView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding is skipped for default_layout, whether it came from a failed check or was the
        // subclass's own choice.
        if (getFragmentLayoutID() != R.layout.default_layout){
            bindFragmentData();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable android.os.Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A restore without a bundle is not counted.
        if (savedInstanceState != null) {
            //get the time of the last state restore
            lastViewStateRestoreTime = new Date();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LayoutHelper.hideKeyboard(getActivity().getWindow());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Uses the activity's inflater and skips inflation when the fragment is detached.
        if (getActivity() != null) {
            getActivity().getMenuInflater().inflate(getToolbarMenuId(), menu);
        }
    }

    protected String getDialogTitle() {
        return null;
    }

    private void setupDialogLayout(View rootView) {
        // The activity title is set only when FragmentLoader.getHasToolbarControlBundleArgument is
        // true for this fragment; the default getDialogTitle returns null.
        if (FragmentLoader.getHasToolbarControlBundleArgument(this)) {
            getActivity().setTitle(getDialogTitle());
        }

        if (this instanceof ISavable) {
            final ISavable savableFragment = (ISavable) this;
            // The listener goes on the host activity's toolbar, found by R.id.toolbar.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.action_actionSave) {
                        // Save closes the activity only when isUserEntriesValid passes; otherwise
                        // it stays open for correction. Cancel always closes it, after hiding the
                        // keyboard.
                        if (savableFragment.isUserEntriesValid()) {
                            savableFragment.onSave();
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            getActivity().finish();
                        }
                    } else if (item.getItemId() == R.id.action_actionCancel) {
                        savableFragment.onCancel();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        getActivity().finish();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        DialogHelper.showAbortDialog(activity);
    }

    /**
     * True when the last restore came strictly after loadDate; for example, loaded at 1000 ms and
     * restored at 1500 ms gives 500, which is true, while no restore since construction before the
     * load gives a negative value, which is false.
     */
    protected boolean isViewStateRestored(Date loadDate) {
        long timeDiff = lastViewStateRestoreTime.getTime() - loadDate.getTime();
        return timeDiff > 0;
    }
}
