/*
 * Builds a settings screen that shows the registration URL stored on the sync account and the
 * current preferred language, and reacts to taps on two rows. The base class drives setup:
 * initializeFragmentData picks the layout, getTitle supplies the heading, and loadFragmentData
 * fills the views and wires the click listeners through fragmentView. Tapping the language row
 * opens a radio-button dialog built from getLanguageList, and the dialog's completion callback
 * updates the label, finishes the hosting activity and stores the chosen language code. Tapping
 * the register row launches UnRegisterFragment inside FragmentLoaderActivity.
 */
package solutions.jana.inventory.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.components.RadioButtonUpdateDialog;
import solutions.jana.inventory.managers.ApplicationController;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.sync.SyncAdapter;

/**
 * Shows the registration URL and the preferred language, and lets the user change the language or unregister.
 */
public class SettingsFragment extends FragmentBase {
    private static final String TAG = "SettingsFragment";

    /**
     * Creator that rebuilds an empty fragment from a parcel
     */
    public static final Parcelable.Creator<SettingsFragment> CREATOR = new Parcelable.Creator<SettingsFragment>() {
        public SettingsFragment createFromParcel(Parcel in) {
            // Nothing is read from the parcel, so no state the fragment held is carried over; each
            // call returns a fresh instance.
            return new SettingsFragment();
        }

        public SettingsFragment[] newArray(int size) {
            return new SettingsFragment[size];
        }
    };
    /**
     * Kept as a field rather than a local so that the onFinish callback created alongside it can
     * read its selected item; it is replaced each time the language row is tapped.
     */
    private RadioButtonUpdateDialog dialog;

    private void setToolbarOptions() {
        setAtionBarEnabled(true);
    }

    @Override
    protected void initializeFragmentData(Context context) {
        // Only the layout resource is chosen here; the views are looked up later in
        // loadFragmentData through fragmentView.
        setFragmentLayoutID(R.layout.settings_fragment);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.settings);
    }

    @Override
    protected void loadFragmentData(boolean forceRefresh) {


        AccountManager accountManager = SyncAdapter.getSyncAccountManager(getContext().getApplicationContext());
        // The URL is user data attached to the sync account held by ApplicationSingleton, read
        // through the AccountManager returned by SyncAdapter.
        String registerUrl = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");

        TextView registerUrlTextView = fragmentView.findViewById(R.id.register_url_text_view);
        registerUrlTextView.setText(registerUrl);

        AccountManager accountManager_ = SyncAdapter.getSyncAccountManager(getContext());
        String deviceName =  accountManager_.getUserData(ApplicationSingleton.getInstance().syncAccount, "DeviceName");

        String language = ApplicationController.getLocaleLanguageFromAccount(getContext());
        TextView languageTextView = fragmentView.findViewById(R.id.language_text_view);

        // A null code and any code other than "en" or "ar" both fall back to the English label, so
        // the label always holds one of the two entries offered by the dialog.
        if(language == null){
            languageTextView.setText(R.string.english_language);
        }else {
            switch (language) {
                case "en":
                    languageTextView.setText(R.string.english_language);
                    break;
                case "ar":
                    languageTextView.setText(R.string.arabic_language);
                    break;
                default:
                    languageTextView.setText(R.string.english_language);
            }
        }
        RelativeLayout languageLayout = fragmentView.findViewById(R.id.language_layout);
        languageLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // The current label is passed as the preselected entry, and it can match a
                        // dialog item because both come from the same two string resources.
                        dialog = new RadioButtonUpdateDialog(
                                getContext(),
                                R.string.language,
                                getLanguageList(),
                                languageTextView.getText(),
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {

                                    }
                                },
                                new IAsyncTaskCallbackListener() {
                                    @Override
                                    public void onFinish(Object output) {
                                        // With a null selection the label is left unchanged, so
                                        // the language stored below is then derived from the
                                        // previous label.
                                        if (dialog.getSelectedItem() != null){
                                            languageTextView.setText(dialog.getSelectedItem().toString());
                                        }

                                        // The hosting activity is finished first; the preference
                                        // call that follows still passes this fragment's context.
                                        getActivity().finish();
                                        // Only a label exactly equal to the literal "English" maps
                                        // to "en"; any other text, including the Arabic label,
                                        // maps to "ar". Choosing the English entry therefore
                                        // stores "en" only if the english_language resource reads
                                        // "English".
                                        if(Objects.equals(languageTextView.getText(), "English")) {
                                            ApplicationController.changePreferredLanguage(getContext(), "en");
                                        } else {
                                            ApplicationController.changePreferredLanguage(getContext(), "ar");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable cause) { }
                                }
                        );

                        dialog.show();
                    }
                }
        );

        RelativeLayout registerLayout = fragmentView.findViewById(R.id.register_layout);
        registerLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // A new UnRegisterFragment is passed to FragmentLoaderActivity.getIntent,
                        // which builds the intent that hosts it; this screen is not finished here.
                        UnRegisterFragment fragment = new UnRegisterFragment();
                        Intent fragmentIntent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, fragment);
                        startActivity(fragmentIntent);
                    }
                }
        );

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * English comes first, then Arabic, using the same string resources as the language label so
     * the dialog's preselected entry can match.
     */
    private ArrayList<String> getLanguageList(){
        ArrayList<String> languageList = new ArrayList<>();
        languageList.add(getString(R.string.english_language));
        languageList.add(getString(R.string.arabic_language));
        return languageList;
    }
}
