package solutions.jana.inventory.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IBackPressable;
import solutions.jana.inventory.fragments.FragmentLoader;
import solutions.jana.inventory.managers.ApplicationController;

/**
 * Hosts one fragment under the app toolbar.
 * The fragment travels in the intent as its class name and its arguments (the fragments' parcels carry no data),
 * and is rebuilt here with Fragment.instantiate.
 */
public class FragmentLoaderActivity extends AppCompatActivity {

    private static final String EXTRA_FRAGMENT_CLASS_NAME = "fragment_class_name";
    private static final String EXTRA_FRAGMENT_ARGUMENTS = "fragment_arguments";

    public static Intent getIntent(Context context, Class<?> activityClass, Fragment fragment) {
        return getIntent(context, activityClass, fragment, false);
    }

    /**
     * The fragment is rebuilt by class name in onCreate, so its class needs a public constructor
     * without arguments. Only its arguments bundle is carried over; anything set on the instance
     * outside that bundle is lost.
     */
    public static Intent getIntent(Context context, Class<?> activityClass, Fragment fragment, boolean forceFullScreen) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_FRAGMENT_CLASS_NAME, fragment.getClass().getName());
        // This is null when the fragment has no arguments, and it then arrives as null in
        // getStartFragment.
        intent.putExtra(EXTRA_FRAGMENT_ARGUMENTS, fragment.getArguments());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the layout and the toolbar are inflated in the
        // account's language.
        ApplicationController.applyApplicationLocale(this);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (savedInstanceState == null) {
            // the fragment manager restores the fragment itself after a configuration change
            loadFragment(getStartFragment());
        }
    }

    /**
     * @return the fragment named by the intent
     */
    protected Fragment getStartFragment() {
        return Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS_NAME), getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGUMENTS));
    }

    /**
     * Shows the fragment in the container, giving it control of the toolbar (title, options menu).
     */
    protected void loadFragment(Fragment fragment) {
        new FragmentLoader(getSupportFragmentManager()).loadFragment(this, fragment, R.id.fragment_container, true, true);
    }

    @Override
    public void onBackPressed() {
        // Only the fragment now in the container is asked. An IBackPressable fragment takes over
        // back completely, so it must close or pop itself if the screen should go away.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof IBackPressable) {
            ((IBackPressable) fragment).onBackPressed(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, so a fragment that handles back also handles up.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
