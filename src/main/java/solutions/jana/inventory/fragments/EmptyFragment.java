/*
 * Shows a message passed in the arguments on default_layout, with the short app name as title. The
 * base class skips data binding for that layout, and back finishes the activity.
 */
package solutions.jana.inventory.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solutions.jana.inventory.R;

public class EmptyFragment extends DialogFragmentBase {

    public EmptyFragment() {
        // Required empty public constructor
    }

    /**
     * The message is stored under "message" and read back by getMessage; a null message is
     * allowed.
     */
    public static EmptyFragment newInstance(String message) {
        EmptyFragment fragment = new EmptyFragment();
        Bundle args = new Bundle();
        args.putString("message", message);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns null when there are no arguments or no stored message.
     */
    private String getMessage() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString("message");
    }

    @Override
    public String getDialogTitle() {
        return getResources().getString(R.string.app_name_short);
    }

    @Override
    public void initializeDialogFragmentData(Context context) {
        // Choosing default_layout makes the base class skip bindFragmentData and fill the empty
        // text before this class replaces it.
        setFragmentLayoutID(R.layout.default_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base call inflates dialogView; this method then overwrites the empty text, so a null
        // message shows as empty text.
        super.onCreateView(inflater, container, savedInstanceState);

        RelativeLayout emptyLayout = (RelativeLayout) dialogView.findViewById(R.id.empty_layout);
        TextView tvEmptyStyle = (TextView) dialogView.findViewById(R.id.text_view_empty_style);

        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        if (tvEmptyStyle != null) {
            tvEmptyStyle.setText(getMessage());
        }

        return dialogView;
    }

    @Override
    protected void bindFragmentData() {}

    @Override
    public void onBackPressed(Activity activity) {
        // Finishes the activity directly instead of showing the base class's abort dialog.
        activity.finish();
    }

    /**
     * Reads nothing from the parcel, so a rebuilt instance has no message.
     */
    public static final Parcelable.Creator<EmptyFragment> CREATOR = new Parcelable.Creator<EmptyFragment>() {
        public EmptyFragment createFromParcel(Parcel in) {
            return new EmptyFragment();
        }

        public EmptyFragment[] newArray(int size) {
            return new EmptyFragment[size];
        }
    };
}
