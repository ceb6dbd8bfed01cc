/*
 * Shows the app's version name, the registration URL stored on the sync account, and the version
 * of the web API the client has loaded. FragmentBase drives it: initializeFragmentData sets the
 * layout and toolbar, loadFragmentData fills the version and URL views from fragmentView, and
 * onResume refreshes the web API version each time the fragment comes back. Tapping the URL hands
 * it to a view intent.
 */
package solutions.jana.inventory.fragments;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import solutions.jana.inventory.R;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.network.JANAWebServiceClient;
import solutions.jana.inventory.sync.SyncAdapter;

public class AboutFragment extends FragmentBase {

    private final  String TAG = "AboutFragment";
    /**
     * Kept as a field so the click handler reads the URL text currently shown.
     */
    private TextView webServiceUrl;

    @Override
    protected void initializeFragmentData(Context context) {

        setFragmentLayoutID(R.layout.about_fragment);
        setToolbarOptions();
    }

    @Override
    protected void loadFragmentData(boolean initialLoading) {
        // Both setters look views up in fragmentView, so they run after the layout chosen in
        // initializeFragmentData has been inflated.
        setAppVersion();
        setWebServiceUrl();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on the first load, so the web API version shown follows
        // whatever the client has loaded by then.
        setWebServiceVersionNo();
    }

    @Override
    protected String getTitle()
    {
        return  getString(R.string.about);
    }


    /**
     * Reads versionName from this app's own PackageInfo; flag 0 requests no extra package details.
     */
    private String getVersion(){
        PackageInfo pInfo = null;
        PackageManager pm = getContext().getPackageManager();
        {
            try {
                pInfo = pm.getPackageInfo(getContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pInfo.versionName;
    }

    private void executeWebServiceURL()
    {
        // The text is parsed without checks and opened with ACTION_VIEW, so the system picks the
        // app that handles that URI scheme.
        String url = webServiceUrl.getText().toString();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }
    private void setWebServiceUrl()
    {
        webServiceUrl = (TextView) fragmentView.findViewById(R.id.webServiceUrl);

        AccountManager am =  SyncAdapter.getSyncAccountManager(getContext().getApplicationContext());

        // Reads the "RegistrationURL" user-data key stored on the app's sync account.
        String registerationURL = am.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");

        webServiceUrl.setText(registerationURL);

        webServiceUrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                executeWebServiceURL();
            }

            });
    }


    private void setAppVersion()
    {

        TextView version = (TextView) fragmentView.findViewById(R.id.versionNo);
        // The leading space separates the value from the label text in the layout.
        version.setText(" " + getVersion());
    }

    private void  setWebServiceVersionNo() {
                    String   webApi  =String.valueOf( JANAWebServiceClient.getLoadedWebApi(getContext()) );
                    Log.i(TAG, "setWebServiceVersionNo: webApi=" + webApi);
                    // Looked up through the activity rather than fragmentView, so the view must
                    // already be attached to the activity's hierarchy, which holds by onResume.
                    TextView ws = (TextView) getActivity().findViewById(R.id.webServiceVersionNo);
                    ws.setText(" " + webApi);
    }

    private void setToolbarOptions()
    {
        setAtionBarEnabled(true);
        // Colors the toolbar with primary_dark on this screen.
        getToolbar().setBackgroundColor(getResources().getColor(R.color.primary_dark));

    }


    //******************************************************* Parcelable
    public static final Parcelable.Creator<AboutFragment> CREATOR = new Parcelable.Creator<AboutFragment>() {
        @Override
        public AboutFragment createFromParcel(final Parcel in) {
            // The parcel's contents are ignored and a fresh fragment is returned, so no state
            // crosses the parcel.
            return new AboutFragment();
        }

        @Override
        public AboutFragment[] newArray(final int size) {
            return new AboutFragment[size];
        }
    };

}
