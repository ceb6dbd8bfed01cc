/*
 * Shows a one-screen welcome or confirmation around registration, chosen by the "MODE" string that
 * newInstance stores in the fragment's arguments. In mode "BEFORE" the screen invites the user to
 * register, and its button opens the registration screen. Any other mode shows a thank-you
 * message, and its button opens the login screen. Either button starts FragmentLoaderActivity with
 * the next fragment and finishes the current activity. Back presses send the whole task to the
 * background instead of leaving the screen.
 */
package solutions.jana.inventory.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IBackPressable;
import solutions.jana.inventory.utils.LayoutHelper;

public class WelcomeFragment extends FragmentBase implements IBackPressable {

    /**
     * Mode value for which onCreateView skips setting up the language bar.
     */
    public static final String WELCOME_REGISTER_AFTER = "AFTER";

    /**
     * Stores the mode under the "MODE" argument key so that getMode can read it back, including
     * when the framework recreates the fragment from its arguments.
     */
    public static WelcomeFragment newInstance(final String registrationMode) {
        WelcomeFragment fragment = new WelcomeFragment();

        Bundle args = new Bundle();
        args.putString("MODE", registrationMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a blank fragment and reads nothing from the parcel, so a fragment made this way has
     * no arguments and getMode returns "".
     */
    public static final Parcelable.Creator<WelcomeFragment> CREATOR = new Parcelable.Creator<WelcomeFragment>() {
        @Override
        public WelcomeFragment createFromParcel(Parcel in) {
            return new WelcomeFragment();
        }

        @Override
        public WelcomeFragment[] newArray(int size) {
            return new WelcomeFragment[size];
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflation, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflation, container, savedInstanceState);
        // Relies on the base call having filled fragmentView; with mode "AFTER" the language bar
        // is left uninitialized.
        if (!getMode().equals(WELCOME_REGISTER_AFTER)) {
            //initialize language bar
            LayoutHelper.initializeLanguageBar(getContext(), fragmentView);
        }
        return fragmentView;
    }

    @Override
    protected void initializeFragmentData(Context context) {
        this.setFragmentLayoutID(R.layout.welcome_fragment);
        // The shared toolbar is hidden because loadFragmentData draws its own large toolbar inside
        // this layout.
        this.getToolbar().setVisibility(View.GONE);
    }

    @Override
    protected void loadFragmentData(boolean refresh) {

        TextView mainTextView = fragmentView.findViewById(R.id.main_text_view);
        TextView secondaryTextView = fragmentView.findViewById(R.id.secondary_text_view);
        Button welcomeButton = fragmentView.findViewById(R.id.welcomeButton);

        LayoutHelper.setupCustomLargeToolbar(getContext(), fragmentView, getString(R.string.register),
                getString(R.string.app_name_short), R.drawable.login_icon);

        if (getMode().equals("BEFORE")) {
            mainTextView.setText(getString(R.string.welcome));
            welcomeButton.setText((getString(R.string.register_now)));
            secondaryTextView.setText(getString(R.string.registration_instructions));
        } else {
            mainTextView.setText(getString(R.string.thank_you));
            fragmentView.findViewById(R.id.language_bar).setVisibility(View.GONE);
            welcomeButton.setText((getString(R.string.ok)));
            secondaryTextView.setText(getString(R.string.registration_successful));
        }

        welcomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                if (getMode().equals("BEFORE")) {
                    intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, new RegistrationFragment());
                    startActivity(intent);
                    // Finishing the host activity keeps the back button from returning to this
                    // screen.
                    getActivity().finish();
                } else {
                    intent = FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, new LoginFragment());
                    startActivity(intent);
                    getActivity().finish();
                }

            }
        });

    }

    public final String getMode() {
        // Falls back to "" when there are no arguments or no "MODE" key, so callers can call
        // equals on the result without a null check.
        return getArguments() == null ? "" : getArguments().getString("MODE", "");
    }

    @Override
    public void onBackPressed(Activity activity) {
        // Moves the task to the background rather than finishing, so the user cannot back out of
        // this screen into earlier ones.
        activity.moveTaskToBack(true);
    }
}
