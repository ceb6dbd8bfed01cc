/*
 * A base support-library fragment that subclasses configure through its setters: layout,
 * swipe-to-refresh, toolbar spinner, menu and empty-state text. onCreateView runs the subclass's
 * one-time initializeFragmentData, registers content observers and runs any IPreLoadValidator
 * checks, falling back to default_layout with an error text. It then inflates the view and wires
 * the toolbar spinner and swipe refresh, and onViewCreated starts the default loader.
 * onLoadFinished hands results to bindFragmentData, hides progress, updates the empty state,
 * replays a search query restored from saved state and builds any IActionbar buttons. Search and
 * filter menu items are wired for ISearchableFragment, and submitted queries run on a background
 * AsyncTask.
 */
package solutions.jana.inventory.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IActionbar;
import solutions.jana.inventory.behaviors.IPreLoadValidator;
import solutions.jana.inventory.behaviors.ISearchableFragment;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.components.fab.FloatingActionsMenu;
import solutions.jana.inventory.managers.UserAuthentication;
import solutions.jana.inventory.models.KeyValuePair;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.utils.DialogHelper;
import solutions.jana.inventory.utils.LayoutHelper;

/**
 * Implements Parcelable only through describeContents returning 0 and a writeToParcel that writes
 * nothing, and serves as its own refresh listener and cursor loader callbacks.
 */
public abstract class FragmentBase extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor>, Parcelable {

    private static final String TAG = "FragmentBase";
    /**
     * Bundle key for the open search text, written in onSaveInstanceState and read back in
     * onViewStateRestored.
     */
    private static final String BUNDLE_SEARCH_QUERY = "search_query";
    /**
     * Loader id used by loadFragmentData(boolean), by the URI content observers and by subclasses
     * in this package.
     */
    static final int DEFAULT_LOADER_ID = 1;
    protected static final String BUNDLE_CALLER = "Caller";
    public static final int BUNDLE_CALLER_DEFAULT = 0;
    protected static final String BUNDLE_FILTER = "Filter";
    public static final int BUNDLE_FILTER_NONE = 0;
    /**
     * SharedPreferences key under which the toolbar spinner position is stored, inside the file
     * named by preferencesFilterName.
     */
    protected static final String PREFERENCES_FILTER_LIST_VIEW = "list_view";
    /**
     * Replaced on every onCreateView; the loader progress bar and the action bar lookups search
     * this view rather than getView().
     */
    protected View fragmentView;
    protected SwipeRefreshLayout swipeToRefresh;
    /**
     * Assigned to this fragment in onCreateView and passed to every initLoader and restartLoader
     * call.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks;
    /**
     * Set only when the options menu is built for an ISearchableFragment, so it stays null for
     * other fragments and before the menu exists.
     */
    protected SearchView toolbarSearchView;
    protected LayoutInflater inflater;
    /**
     * True from the search icon click until the SearchView close listener runs; gates saving and
     * replaying the query.
     */
    private boolean searchInProgress;
    /**
     * True only while a restored query is being replayed; it is passed to the fragment's submit
     * and apply callbacks and reset when the search task finishes or fails.
     */
    private boolean restoringSearchState;
    /**
     * Query read from saved state; it is cleared after onLoadFinished replays it, so it is applied
     * at most once per restore.
     */
    private String viewStateRestoredSearchQuery;
    /**
     * Starts at construction time and is moved forward only when a non-null saved state is
     * restored; isViewStateRestored compares against it.
     */
    private Date lastViewStateRestoreTime = new Date();

    public boolean isSearchInProgress() {
        return searchInProgress;
    }

    /**
     * Every loader id passed to loadFragmentData, without duplicates, so onDestroy can destroy
     * each of them.
     */
    private ArrayList<Integer> usedLoaderIDs = new ArrayList<>();
    /**
     * Lets initializeFragmentData run only once per instance, even when onCreateView runs again
     * for a recreated view.
     */
    private boolean fragmentDataInitialized = false;
    public boolean isFragmentDataInitialized() {
        return fragmentDataInitialized;
    }
    public void setFragmentDataInitialized(boolean fragmentDataInitialized) {
        this.fragmentDataInitialized = fragmentDataInitialized;
    }

    /**
     * Called before anything in onCreateView reads the configuration, so this is where subclasses
     * call the setters, including setLoaderObserversUri.
     */
    protected abstract void initializeFragmentData(Context context);

    /**
     * default_layout is also the failure layout: it makes onCreateView show the empty state and
     * onViewCreated skip loading.
     */
    private int fragmentLayoutID = R.layout.default_layout;

    protected int getFragmentLayoutID() {
        return fragmentLayoutID;
    }

    protected void setFragmentLayoutID(int fragmentLayoutID) {
        this.fragmentLayoutID = fragmentLayoutID;
    }

    /**
     * Name of the SharedPreferences file for the spinner position; while null, the position is
     * neither saved nor restored.
     */
    private String preferencesFilterName;

    protected String getPreferencesFilterName() {
        return preferencesFilterName;
    }

    protected void setPreferencesFilterName(String string) {
        this.preferencesFilterName = string;
    }

    /**
     * When false, loadToolBarSpinnerSelectionFromPreferences selects index 0, although selections
     * are still saved.
     */
    private boolean toolbarSpinnerSelectionPreserved = false;

    protected boolean isToolbarSpinnerSelectionPreserved() {
        return toolbarSpinnerSelectionPreserved;
    }

    protected void setToolbarSpinnerSelectionPreserved(boolean toolbarSpinnerSelectionPreserved) {
        this.toolbarSpinnerSelectionPreserved = toolbarSpinnerSelectionPreserved;
    }

    /**
     * The spinner replaces the title only if this is true and getTitle returns null or an empty
     * string.
     */
    private boolean toolbarSpinnerEnabled = false;

    protected boolean isToolbarSpinnerEnabled() {
        return toolbarSpinnerEnabled;
    }

    protected void setToolbarSpinnerEnabled(boolean toolbarSpinnerEnabled) {
        this.toolbarSpinnerEnabled = toolbarSpinnerEnabled;
    }

    /**
     * View id looked up in the inflated layout; if no SwipeRefreshLayout is found there, swipe
     * handling is left alone.
     */
    private int swipeToRefreshLayoutID = 0;

    protected int getSwipeToRefreshLayoutID() {
        return swipeToRefreshLayoutID;
    }

    protected void setSwipeToRefreshLayoutID(int swipeToRefreshLayoutID) {
        this.swipeToRefreshLayoutID = swipeToRefreshLayoutID;
    }

    private boolean swipeToRefreshEnabled = false;

    protected boolean isSwipeToRefreshEnabled() {
        return swipeToRefreshEnabled;
    }

    protected void setSwipeToRefreshEnabled(boolean swipeToRefreshEnabled) {
        this.swipeToRefreshEnabled = swipeToRefreshEnabled;
    }

    /**
     * Menu resource inflated in onCreateOptionsMenu, only for fragments that control the toolbar.
     */
    private int toolbarMenuId = R.menu.menu_main;

    protected int getToolbarMenuId() {
        return toolbarMenuId;
    }

    protected void setToolbarMenuId(int toolbarMenuId) {
        this.toolbarMenuId = toolbarMenuId;
    }

    /**
     * Applied as the home-as-up state of the support action bar in onActivityCreated.
     */
    private boolean actionBarEnabled = false;

    protected boolean isActionBarEnabled() {
        return actionBarEnabled;
    }

    protected void setAtionBarEnabled(boolean actionBarEnabled) {
        this.actionBarEnabled = actionBarEnabled;
    }

    /**
     * 0 means no default text, and showAsEmpty then passes a null message to LayoutHelper.
     */
    private int defaultEmptyFragmentTextId = 0;
    public int getDefaultEmptyFragmentTextId() {
        return defaultEmptyFragmentTextId;
    }
    protected void setDefaultEmptyFragmentTextId(int defaultEmptyFragmentTextId) {
        this.defaultEmptyFragmentTextId = defaultEmptyFragmentTextId;
    }

    /**
     * is set to true if User authentication or pre load data check failed
     */
    private boolean preLoadValidationFailed = false;

    /**
     * Set to true in onCreateView when validation fails; no method of this class sets it back to
     * false.
     */
    protected boolean isPreLoadValidationFailed() {
        return preLoadValidationFailed;
    }

    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Runs before registerLoaderObservers so URIs set here are seen; if it ran after, the URI
        // list would still be null and no observer would be registered.
        if (!isFragmentDataInitialized()) {
            initializeFragmentData(getContext());
            setFragmentDataInitialized(true);
        }

        registerLoaderObservers();

        this.inflater = inflater;
        this.cursorLoaderCallbacks = this;

        // An empty message makes showAsEmpty fall back to the default empty text.
        String errorMessage = "";
        if (this instanceof IPreLoadValidator) {

            IPreLoadValidator fragmentWithValidator = (IPreLoadValidator) this;
            UserAuthentication userAuthenticationHelper = new UserAuthentication(getContext());

            // apply validation to decide whether or not to show the default_layout
            if (((fragmentWithValidator.isUserLoginRequired() && !userAuthenticationHelper.IsLoggedIn()) ||
                    (!fragmentWithValidator.isUserAuthorized(getContext()))) ||
                    (!fragmentWithValidator.isPreLoadDataValid(getContext()))) {

                Log.d(TAG, "onCreateView: IPreLoadValidator failed");
                preLoadValidationFailed = true;

                if (fragmentWithValidator.isUserLoginRequired() && !userAuthenticationHelper.IsLoggedIn()) {
                    errorMessage = getResources().getString(R.string.you_are_logged_out_message);
                }
                else if (!fragmentWithValidator.isUserAuthorized(getContext())) {
                    errorMessage = getResources().getString(R.string.access_denied_error);
                }
                else if (!fragmentWithValidator.isPreLoadDataValid(getContext())) {
                    // With invalid data and no default text id the message stays empty, and
                    // showAsEmpty(boolean) then shows no text.
                    if (getDefaultEmptyFragmentTextId() != 0) {
                        errorMessage = getString(getDefaultEmptyFragmentTextId());
                    }
                }

                // Changes the stored layout id, so onViewCreated also sees default_layout and does
                // not start the loader.
                setFragmentLayoutID(R.layout.default_layout);
            }
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        fragmentView = inflater.inflate(getFragmentLayoutID(), container, false);

        if (getFragmentLayoutID() == R.layout.default_layout) {
            showAsEmpty(true, errorMessage);
        }
        else {
            // The toolbar is only changed when FragmentLoader's bundle argument says this fragment
            // controls it.
            if (FragmentLoader.getHasToolbarControlBundleArgument(this)) {

                String title = getTitle();

                // In spinner mode the title is cleared, items are filled, the saved position is
                // applied and only then is the listener attached. On its first event the listener
                // finds no tag, so it records the position without reloading.
                if (isToolbarSpinnerEnabled() && (title == null || title.isEmpty())) {

                    getActivity().setTitle(null);
                    fillToolBarSpinner();
                    loadToolBarSpinnerSelectionFromPreferences();
                    setToolbarSpinnerItemSelectionListener();

                    Spinner spinner = getToolbarSpinner();
                    if (spinner != null) {
                        spinner.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    getActivity().setTitle(title);
                    Spinner spinner = getToolbarSpinner();
                    if (spinner != null) {
                        spinner.setVisibility(View.GONE);
                    }
                }
            }

            // The swipe layout's enabled state follows isSwipeToRefreshEnabled, and only an
            // enabled one gets this fragment as its refresh listener.
            swipeToRefresh = (SwipeRefreshLayout)fragmentView.findViewById(getSwipeToRefreshLayoutID());
            if (swipeToRefresh != null && isSwipeToRefreshEnabled()) {
                swipeToRefresh.setEnabled(true);
                swipeToRefresh.setOnRefreshListener(this);
            }
            else if (swipeToRefresh != null) {
                swipeToRefresh.setEnabled(false);
            }
        }

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts only with a real layout; failed validation or a subclass that keeps
        // default_layout gets no loader.
        if (getFragmentLayoutID() != R.layout.default_layout) {
            loadFragmentData(false);
            // The action bar is built here and again after every load, because its visibility
            // depends on isFragmentDataEmpty.
            if (this instanceof IActionbar) {
                initializeActionbar();
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The bundle is null on first creation, so the timestamp and query change only on a real
        // restore; the query is null if none was saved.
        if (savedInstanceState != null) {
            lastViewStateRestoreTime = new Date();
            viewStateRestoredSearchQuery =  savedInstanceState.getString(BUNDLE_SEARCH_QUERY, null);

            Log.v(TAG, "onViewStateRestored: search query=" + viewStateRestoredSearchQuery);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves only a query that is not blank while search is open; for example "  " is not
        // saved, so nothing is replayed after restore.
        if (isSearchInProgress() && toolbarSearchView != null && toolbarSearchView.getQuery() != null && !toolbarSearchView.getQuery().toString().trim().isEmpty()) {

            Log.v(TAG, "onSaveInstanceState: saving search query=" + toolbarSearchView.getQuery());

            outState.putString(BUNDLE_SEARCH_QUERY, String.valueOf(toolbarSearchView.getQuery()));
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Fragments that do not control the toolbar add no items to the menu.
        if (!FragmentLoader.getHasToolbarControlBundleArgument(this))
            return;

        if (getActivity() != null && getActivity().getMenuInflater() != null) {
            // Inflates with the activity's menu inflater rather than the inflater passed in.
            getActivity().getMenuInflater().inflate(getToolbarMenuId(), menu);

            if (this instanceof ISearchableFragment) {
                Log.d(TAG, "onCreateOptionsMenu: ISearchableFragment=true");
                addFragmentSearchMenuListener((ISearchableFragment) this, menu);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Non-searchable fragments skip both items; action_filter is handled only when the
        // fragment enables the filter menu. The result of super is always returned, so these
        // branches do not mark the item as handled.
        if (this instanceof ISearchableFragment) {

            ISearchableFragment fragment = (ISearchableFragment) this;

            if (fragment.isToolbarFilterMenuEnabled()) {
                if (item.getItemId() == R.id.action_filter) {
                    fragment.loadFilterDialog();
                }
            }
            if (item.getItemId() == R.id.action_options) {
                LoadOptionMenuMessage();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hook run when action_options is selected in a searchable fragment; it does nothing here.
     */
    protected void LoadOptionMenuMessage() {
        // overridden by subclasses that handle the options menu item
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assumes the host is an AppCompatActivity; the up button follows isActionBarEnabled.
        if (FragmentLoader.getHasToolbarControlBundleArgument(this) && ((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(isActionBarEnabled());
        }
    }

    @Override
    public void onRefresh() {
        // Passes false, so initLoader reuses any existing default loader, and forceLoad inside
        // loadFragmentData still reloads it; the swipe spinner stops in onLoadFinished.
        loadFragmentData(false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null or empty title switches onCreateView and the search close listener into spinner mode
     * when the spinner is enabled.
     */
    protected String getTitle() {
        // overridden by subclasses to provide a toolbar title
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // not used
    }

    /**
     * Drives the empty-state view after loads and searches, and hides the action bar area when
     * true.
     */
    protected boolean isFragmentDataEmpty() {
        // overridden by subclasses
        return false;
    }

    // -------------------------------- Loader -------------------------------- //

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // A plain Loader has no loading logic of its own, so onLoadFinished is only reached when a
        // subclass returns a loader that delivers results.
        return new Loader<>(getContext());
    }

    /**
     * Hook that gets each finished loader and its cursor before the empty state and action bar are
     * updated.
     */
    protected void bindFragmentData(Loader<Cursor> loader, Cursor data) {
        // implemented in implementation of this class
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Builds one verbose log line describing the loader id and cursor row count, or null for
        // either.
        String message = "onLoadFinished: started with ";
        if (loader == null) {
            message += "loader=null";
        }
        else {
            message += "loader#" + loader.getId();
        }
        if (data == null) {
            message += ", data=null";
        }
        else {
            message += ", data.count=" + data.getCount();
        }

        Log.v(TAG, message);

        if (loader != null) {
            bindFragmentData(loader, data);

            // check if some search is active
            if (isSearchInProgress() && toolbarSearchView != null && TextUtils.isEmpty(toolbarSearchView.getQuery()) && !TextUtils.isEmpty(viewStateRestoredSearchQuery)) {
                // case data will be loaded after restore of searchview menu item
                Log.v(TAG, "onLoadFinished: isSearchInProgress=true with search query. apply filter to new binding");
                restoringSearchState = true;
                toolbarSearchView.setQuery(viewStateRestoredSearchQuery, true);
                viewStateRestoredSearchQuery = null;
            }
        }

        // getView() is null once the view has been destroyed, and results arriving after that skip
        // the view updates.
        if (getView() != null) {
            LayoutHelper.setProgressBarVisibility(fragmentView, false);
            if (swipeToRefresh != null){
                swipeToRefresh.setRefreshing(false);
            }
            showAsEmpty(isFragmentDataEmpty());
        }

        // Rebuilt after each load because initializeActionbar hides the whole area when data is
        // empty.
        if (this instanceof IActionbar) {
            initializeActionbar();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // not used
    }

    /**
     * Records the id even when the fragment is not added, so onDestroy still destroys it. Every
     * call that reaches forceLoad starts a load: restartLoader drops the old loader's data, while
     * initLoader reuses an existing loader with that id.
     */
    protected void loadFragmentData(int loaderID, boolean restartLoader) {

        if (!this.usedLoaderIDs.contains(loaderID)) {
            this.usedLoaderIDs.add(loaderID);
        }

        // don't attempt to start loader when not attached to activity ("Fragment not currently in Activity") exception
        if (isAdded()) {

            Loader<Cursor> loader = null;
            if (restartLoader) {
                loader = getLoaderManager().restartLoader(loaderID, null, cursorLoaderCallbacks);
            }
            else {
                loader = getLoaderManager().initLoader(loaderID, null, cursorLoaderCallbacks);
            }

            if (loader != null) {

                getView();

                // show the progress bar only if the layout has a content area
                ViewGroup contentLayout = (ViewGroup) this.fragmentView.findViewById(R.id.content_layout);
                if (contentLayout != null) {

                    LayoutHelper.setProgressBarVisibility(this.fragmentView, true);
                }

                loader.forceLoad();
            }
        }
    }

    /**
     * Shortcut that loads through DEFAULT_LOADER_ID.
     */
    protected void loadFragmentData(boolean restartLoader) {
        loadFragmentData(DEFAULT_LOADER_ID, restartLoader);
    }

    /**
     * Needs an attached activity whose toolbar holds the spinner, because the null result of
     * getToolbarSpinner is not checked here.
     */
    protected int getSelectedView() {
        Spinner spinner = getToolbarSpinner();

        return spinner.getSelectedItemPosition();
    }

    // -------------------------------- END Loader -------------------------------- //

    // -------------------------------- Toolbar Spinner -------------------------------- //

    protected Toolbar getToolbar() {
        // Searches the activity's layout rather than the fragment's, so it needs an attached
        // activity.
        return (Toolbar) getActivity().findViewById(R.id.toolbar);
    }

    /**
     * Returns null when the fragment is detached or the activity has no toolbar, and callers here
     * check for that.
     */
    protected Spinner getToolbarSpinner() {
        if (getActivity() == null) {
            return null;
        }
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return null;
        }
        return (Spinner) toolbar.findViewById(R.id.spinner);
    }

    /**
     * A null or empty item list returns early and leaves any adapter already on the spinner;
     * ArrayAdapter shows each KeyValuePair through its toString.
     */
    protected void fillToolBarSpinner() {

        // 1. Access the Spinner from UI
        Spinner spinner = getToolbarSpinner();
        if (spinner == null) {
            return;
        }

        // 2. Create a list of items for the spinner.
        List<KeyValuePair> items = getToolbarSpinnerItems();

        if (items == null || items.size() == 0) {
            // nothing to fill
            return;
        }

        // 3. Create an adapter to describe how the items are displayed.
        ArrayAdapter<KeyValuePair> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, items);

        // 4. Set the drop down view resource
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);

        // 5. Set the adapter of the spinner with the adapter that you have created.
        spinner.setAdapter(adapter);
    }

    /**
     * implemented in sub fragment classes as needed (spinner)
     */
    protected List<KeyValuePair> getToolbarSpinnerItems() {
        // The default empty list makes fillToolBarSpinner leave the spinner unfilled.
        return new ArrayList<>();
    }

    protected void loadToolBarSpinnerSelectionFromPreferences() {

        // Example: with 3 saved and only 2 items, the count check fails and the spinner keeps its
        // current position; with preservation off, index 0 is used.
        int selectedIndex = 0;
        if (preferencesFilterName != null) {
            if (isToolbarSpinnerSelectionPreserved()) {
                selectedIndex = getActivity().getSharedPreferences(preferencesFilterName, Context.MODE_PRIVATE).getInt(PREFERENCES_FILTER_LIST_VIEW, 0);
            }
        }

        Spinner spinner = getToolbarSpinner();
        if (spinner != null && spinner.getCount() > selectedIndex) {
            spinner.setSelection(selectedIndex);
        }
    }

    /**
     * Runs on every selection event; commit writes the value synchronously before returning.
     */
    protected void saveToolbarSpinnerSelectionIntoPreferences() {

        Spinner spinner = getToolbarSpinner();

        if (preferencesFilterName != null && spinner != null) {
            SharedPreferences settings = getActivity().getSharedPreferences(preferencesFilterName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putInt(PREFERENCES_FILTER_LIST_VIEW, spinner.getSelectedItemPosition());

            editor.commit();
        }
    }

    /**
     * The spinner's tag holds the last position seen. The first event finds the tag null, stores
     * the position and does not reload. Moving from 0 to 2 stores 2 and restarts the default
     * loader; selecting 2 again stores it without reloading.
     */
    protected void setToolbarSpinnerItemSelectionListener() {

        final Spinner spinner = getToolbarSpinner();

        if (spinner != null) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                    saveToolbarSpinnerSelectionIntoPreferences();

                    if (spinner.getTag() != null && position != (Integer)spinner.getTag()) {

                        Log.d(TAG, "onItemSelected: tag changed");

                        spinner.setTag(position);
                        loadFragmentData(true);
                    }
                    else {

                        Log.d(TAG, "onItemSelected: tag not changed");

                        spinner.setTag(position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
        }
    }

    // -------------------------------- END Toolbar Spinner -------------------------------- //

    // -------------------------------- Show Fragment empty data -------------------------------- //

    public void showAsEmpty(boolean isEmpty) {

        // Uses the default text only when its id is positive; otherwise LayoutHelper gets a null
        // message.
        if (getDefaultEmptyFragmentTextId() > 0) {
            LayoutHelper.setEmptyStyleVisibility(getView(), getString(getDefaultEmptyFragmentTextId()), isEmpty);
        }
        else {
            LayoutHelper.setEmptyStyleVisibility(getView(), null, isEmpty);
        }
    }

    /**
     * A positive messageId wins; 0 or less falls back to the default text.
     */
    public void showAsEmpty(boolean isEmpty, int messageId) {

        if (messageId > 0) {
            LayoutHelper.setEmptyStyleVisibility(getView(), getString(messageId), isEmpty);
        }
        else {
            showAsEmpty(isEmpty);
        }
    }

    /**
     * A null or empty message falls back to the default text, which is how onCreateView's empty
     * errorMessage is handled.
     */
    public void showAsEmpty(boolean isEmpty, String errorMessage) {

        if (errorMessage != null && !errorMessage.isEmpty()) {
            LayoutHelper.setEmptyStyleVisibility(getView(), errorMessage, isEmpty);
        }
        else {
            showAsEmpty(isEmpty);
        }
    }

    // -------------------------------- END Show Fragment empty data -------------------------------- //

    // -------------------------------- Seach Toolbar -------------------------------- //

    @Override
    public void onDestroy() {
        // Destroys every loader this fragment started, unregisters the content observers, then
        // drops search focus and hides the keyboard.
        super.onDestroy();

        for (Integer loaderId : usedLoaderIDs) {
            getLoaderManager().destroyLoader(loaderId);
        }

        unRegisterLoaderObservers();

        if (toolbarSearchView != null) {
            toolbarSearchView.clearFocus();
        }
        LayoutHelper.hideKeyboard(getActivity().getWindow());
    }

    /**
     * Called from onCreateOptionsMenu each time the menu is built, so the listeners are attached
     * to the search view of the current menu.
     */
    private void addFragmentSearchMenuListener(final ISearchableFragment fragment, final Menu menu) {

        Log.d("ActivityBase", "addFragmentMenuListener: ");

        if (menu == null) {
            return;
        }

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItem filterMenuItem = menu.findItem(R.id.action_filter);

        if (filterMenuItem != null) {
            // The filter item's visibility follows the fragment setting whether or not search is
            // used.
            filterMenuItem.setVisible(fragment.isToolbarFilterMenuEnabled());
        }

        if (searchMenuItem != null) {

            Log.d("ActivityBase", "addFragmentMenuListener: searchMenuItem not null, visible=" + fragment.isToolbarSearchMenuEnabled());

            // not always visible, the fragment decides
            searchMenuItem.setVisible(fragment.isToolbarSearchMenuEnabled());
            // The action view is cast to the appcompat SearchView; the listeners below are
            // attached only if it exists.
            toolbarSearchView = (android.support.v7.widget.SearchView)searchMenuItem.getActionView();

            if (toolbarSearchView != null) {

                Log.d("ActivityBase", "addFragmentMenuListener: toolbarSearchView not null");

                toolbarSearchView.setOnSearchClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Search is marked open before the fragment callback and before the other
                        // menu items are hidden. The spinner is hidden and its selected item,
                        // through its string value, becomes the activity title, so the selection
                        // stays visible.
                        searchInProgress = true;
                        fragment.OnSearchOpen(v);
                        setToolbarMenuItemsVisibilityForSearch(fragment, menu, searchMenuItem, true);

                        if (isToolbarSpinnerEnabled()) {

                            Spinner spinner = getToolbarSpinner();
                            if (spinner != null) {
                                spinner.setVisibility(View.GONE);
                                if (spinner.getSelectedItem() != null) {
                                    getActivity().setTitle(String.valueOf(spinner.getSelectedItem()));
                                }
                            }
                        }
                    }
                });

                Log.d(TAG, "addFragmentSearchMenuListener: viewStateRestoredSearchQuery=" + viewStateRestoredSearchQuery);
                // On restore the search view is expanded without focus; setIconified(false) goes
                // through the click listener, which sets searchInProgress that onLoadFinished
                // needs before replaying the query.
                if (!TextUtils.isEmpty(viewStateRestoredSearchQuery)) {
                    Log.d(TAG, "addFragmentSearchMenuListener: expanding search view");
                    // the restored query itself is applied in onLoadFinished
                    searchMenuItem.expandActionView();
                    toolbarSearchView.setIconified(false);
                    toolbarSearchView.clearFocus();
                }

                toolbarSearchView.setOnCloseListener(new android.support.v7.widget.SearchView.OnCloseListener() {@Override
                    public boolean onClose() {

                        // Restores the menu items and clears the search flag. The spinner comes
                        // back only when it has more than one item and no title is set, and
                        // returning false lets SearchView run its default close behavior.
                        fragment.OnSearchClose();
                        setToolbarMenuItemsVisibilityForSearch(fragment, menu, searchMenuItem, false);
                        searchInProgress = false;

                        String title = getTitle();

                        if (isToolbarSpinnerEnabled() && (title == null || title.isEmpty())) {

                            Spinner spinner = getToolbarSpinner();
                            if (spinner != null && spinner.getCount() > 1) {

                                spinner.setVisibility(View.VISIBLE);
                                getActivity().setTitle(null);
                            }
                        }

                        return false;
                    }
                });

                toolbarSearchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(final String query) {

                        // The progress dialog is shown before the task starts and dismissed in
                        // both onFinish and onError.
                        final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.search));
                        IAsyncTaskCallbackListener asyncTaskCallbackListener = new IAsyncTaskCallbackListener() {

                            @Override
                            public void onFinish(Object would) {

                                progressDialog.dismiss();
                                // The task's boolean result: true clears focus, hides the keyboard
                                // and applies the query; false skips applying it. In both cases
                                // the replay flag is reset and the empty state shows
                                // no_results_found.
                                boolean feedback = (boolean) would;

                                if (feedback) {

                                    toolbarSearchView.clearFocus();
                                    LayoutHelper.hideKeyboard(getActivity().getWindow());

                                    fragment.OnSearchQueryApplied(query, restoringSearchState);
                                }

                                restoringSearchState = false;

                                showAsEmpty(isFragmentDataEmpty(), R.string.no_results_found);
                            }

                            @Override
                            public void onError(Throwable throwable) {

                                progressDialog.dismiss();
                                restoringSearchState = false;
                            }
                        };

                        progressDialog.show();
                        // Returning true marks the submit as handled, so SearchView does not run
                        // its default search action.
                        new searchingAsyncTask(fragment, query, asyncTaskCallbackListener).execute();

                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {

                        // The fragment returns true to have each text change applied at once,
                        // without a submit; the empty state is updated on every change.
                        if (fragment.OnSearchQueryChange(newText)) {
                            // true means the query text is applied directly
                            fragment.OnSearchQueryApplied(newText, restoringSearchState);
                        }

                        showAsEmpty(isFragmentDataEmpty(), R.string.no_results_found);

                        return true;
                    }
                });
            }
        }
    }

    /**
     * visibility true means search is opening and every other item is hidden; false shows them
     * again. The filter item is shown only when enabled and search is closed. Each item is passed
     * to OnSearchClosing only on close.
     */
    private void setToolbarMenuItemsVisibilityForSearch(ISearchableFragment fragment, Menu menu, MenuItem searchMenuItem, boolean visibility) {
        if (menu == null) {
            return;
        }

        for (int menuIndex = 0; menuIndex < menu.size(); menuIndex++) {

            MenuItem menuItem = menu.getItem(menuIndex);

            if (menuItem == null || menuItem == searchMenuItem) {
                continue;
            }

            if (menuItem.getItemId() == R.id.action_filter) {
                menuItem.setVisible(fragment.isToolbarFilterMenuEnabled() && !visibility);
            }
            else {
                menuItem.setVisible(!visibility);
            }

            if (!visibility) {
                // search is closing
                fragment.OnSearchClosing(menuItem);
            }
        }
    }

    /**
     * Clears the text with submit false, so onQueryTextSubmit is not called, then collapses the
     * view to its icon; subclasses call this to end a search.
     */
    protected void closeToolbarSearch() {
        if (toolbarSearchView != null) {
            toolbarSearchView.setQuery("", false);
            toolbarSearchView.setIconified(true);
        }
    }

    /**
     * Runs the fragment's OnSearchQuerySubmit off the main thread and reports back on the main
     * thread from onPostExecute. That method must not touch views, and it reads
     * restoringSearchState when the task actually runs.
     */
    private class searchingAsyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays false if the submit throws, but an error is reported through onError instead.
         */
        boolean feedback;
        String query;
        ISearchableFragment fragment;
        IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;

        public searchingAsyncTask(ISearchableFragment fragment, String query, IAsyncTaskCallbackListener callbackListener) {

            this.query = query;
            this.fragment = fragment;
            this.callbackListener = callbackListener;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                feedback = fragment.OnSearchQuerySubmit(query, restoringSearchState);
            }
            catch (Exception ex) {
                // Any exception is stored rather than thrown, so onPostExecute can pass it to
                // onError.
                this.hasError = true;
                this.backgroundException = ex;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void would) {

            // Success calls onFinish with the boolean result; a captured exception calls onError
            // with it.
            if (!hasError) {
                callbackListener.onFinish(feedback);
            }
            else if (hasError) {
                callbackListener.onError(backgroundException);
            }
            else {
                callbackListener.onError(null);
            }
        }
    }

    // -------------------------------- END Seach Toolbar -------------------------------- //

    // -------------------------------- fragment/activity states -------------------------------- //

    protected boolean isViewStateRestored(Date instanceCreationDate) {

        // True only when the last restore is strictly later than the given date. Example: created
        // at 1000 ms and restored at 1500 ms gives 500 > 0, so true. Without a restore the
        // construction time is compared instead.
        boolean isRestored = lastViewStateRestoreTime.getTime() - instanceCreationDate.getTime() > 0;
        return isRestored;
    }

    protected boolean isLandscapeLayout() {
        // Reads the current resource configuration, so the result follows the activity's current
        // orientation.
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    // -------------------------------- END fragment/activity states -------------------------------- //

    // ---------------------------- Loader Observers ---------------------------- //

    private ArrayList<UriContentObserver> loaderUriContentObservers = new ArrayList<>();
    /**
     * Null by default, which makes registerLoaderObservers register nothing; set it in
     * initializeFragmentData to take effect.
     */
    private ArrayList<Uri> loaderObserversUri = null;

    protected ArrayList<Uri> getLoaderObserversUri() {
        return loaderObserversUri;
    }

    protected void setLoaderObserversUri(ArrayList<Uri> loaderObserversUri) {
        this.loaderObserversUri = loaderObserversUri;
    }

    /**
     * On any change to a watched URI it refills the spinner, reapplies the saved selection,
     * reattaches its listener and restarts the default loader.
     */
    class UriContentObserver extends ContentObserver {

        public UriContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            fillToolBarSpinner();
            loadToolBarSpinnerSelectionFromPreferences();
            setToolbarSpinnerItemSelectionListener();
            getLoaderManager().restartLoader(FragmentBase.DEFAULT_LOADER_ID, null, cursorLoaderCallbacks);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    }

    protected void registerLoaderObservers() {

        // The Handler is bound to the calling thread's looper, the main thread when called from
        // onCreateView, so onChange runs there.
        Handler handler = new Handler();

        if (loaderObserversUri == null) {
            return;
        }

        // notifyForDescendants is true, so changes under each URI's child paths also trigger a
        // reload. Each observer is kept in the list so it can be unregistered in onDestroy.
        for (Uri uri : loaderObserversUri) {

            UriContentObserver observer = new UriContentObserver(handler);
            loaderUriContentObservers.add(observer);
            getActivity().getContentResolver().registerContentObserver(uri, true, observer);
        }
    }

    protected void unRegisterLoaderObservers() {

        if (loaderUriContentObservers == null) {
            return;
        }

        // Unregisters every observer registered in registerLoaderObservers, using the activity's
        // content resolver.
        for (UriContentObserver uriContentObserver : loaderUriContentObservers) {
            getActivity().getContentResolver().unregisterContentObserver(uriContentObserver);
        }
    }

    // ---------------------------- END Loader Observers ---------------------------- //

    // ---------------------------- Simple Floating Action Button ---------------------------- //

    private void initializeActionbar() {

        // Needs both containers in the layout. Empty data hides both and stops, so subclasses only
        // configure buttons when there is data.
        FrameLayout actionbarFabLayout = (FrameLayout) fragmentView.findViewById(R.id.actionbar_fab_layout);
        RelativeLayout actionbarButtonsLayout = (RelativeLayout) fragmentView.findViewById(R.id.actionbar_buttons_layout);

        if (actionbarFabLayout == null || actionbarButtonsLayout == null) {
            return;
        }

        if (isFragmentDataEmpty()) {

            actionbarFabLayout.setVisibility(View.GONE);
            actionbarButtonsLayout.setVisibility(View.GONE);
            return;
        }

        FloatingActionButton fab = (FloatingActionButton) fragmentView.findViewById(R.id.actionbar_fab);
        FloatingActionsMenu fabMenu = (FloatingActionsMenu) fragmentView.findViewById(R.id.actionbar_fam);

        // The configuration's layout direction is passed to the menu so labels sit on the matching
        // side.
        int layoutDirection = getResources().getConfiguration().getLayoutDirection();
        fabMenu.setLabelsPosition(layoutDirection);

        RelativeLayout label1 = (RelativeLayout) fragmentView.findViewById(R.id.actionbar_button_1);
        RelativeLayout label2 = (RelativeLayout) fragmentView.findViewById(R.id.actionbar_button_2);
        RelativeLayout label3 = (RelativeLayout) fragmentView.findViewById(R.id.actionbar_button_3);
        RelativeLayout label4 = (RelativeLayout) fragmentView.findViewById(R.id.actionbar_button_4);

        // All four buttons start hidden; the subclass shows the ones it uses, and
        // isActionbarButtonsVisible then checks whether any became visible.
        label1.setVisibility(View.GONE);
        label2.setVisibility(View.GONE);
        label3.setVisibility(View.GONE);
        label4.setVisibility(View.GONE);

        ArrayList<RelativeLayout> actionbarButtonLayouts = new ArrayList<>();
        actionbarButtonLayouts.add(0, label1);
        actionbarButtonLayouts.add(1, label2);
        actionbarButtonLayouts.add(2, label3);
        actionbarButtonLayouts.add(3, label4);

        IActionbar fragmentWithActionbar = (IActionbar) this;

        // adjusting to screen sizes
        switch (fragmentWithActionbar.getActionbarStyle()) {
            // Only logs; neither container's visibility is changed for this style.
            case FLOATING_ACTION_MENU:
                Log.d(TAG, "initializeActionbar: menu");
                break;
            case FLOATING_ACTION_BUTTON:
                actionbarFabLayout.setVisibility(View.VISIBLE);
                fragmentWithActionbar.initializeFloatingActionButton(fab);
                break;
            case ADJUSTABLE_FLOATING_ACTION_MENU:
                // Tablets get the button row, shown only if some button is visible; phones get the
                // floating menu with its overlay.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    fragmentWithActionbar.initializeActionbarButtons(actionbarButtonLayouts);

                    if (isActionbarButtonsVisible(actionbarButtonLayouts)) {
                        actionbarButtonsLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                else {
                    floatingMenuExpandCollapsListener(fabMenu, actionbarFabLayout);
                    actionbarFabLayout.setVisibility(View.VISIBLE);
                    fragmentWithActionbar.initializeFloatingActionMenu(fabMenu);
                    break;
                }
            case ADJUSTABLE_FLOATING_ACTION_BUTTON:
                actionbarFabLayout.setVisibility(View.VISIBLE);
                fragmentWithActionbar.initializeFloatingActionButton(fab);

                break;
            // Shows the button row if the subclass made any button visible; otherwise it falls
            // back to the single floating button.
            case BUTTONS:

                fragmentWithActionbar.initializeActionbarButtons(actionbarButtonLayouts);

                if (isActionbarButtonsVisible(actionbarButtonLayouts)) {
                    actionbarButtonsLayout.setVisibility(View.VISIBLE);
                    break;
                }

                actionbarFabLayout.setVisibility(View.VISIBLE);
                fragmentWithActionbar.initializeFloatingActionButton(fab);
                break;
        }
    }

    private boolean isActionbarButtonsVisible(ArrayList<RelativeLayout> actionbarButtonLayouts)
    {
        // Returns at the first visible button; false means the subclass showed none.
        for (RelativeLayout actionbarButtonLayout : actionbarButtonLayouts) {

            if (actionbarButtonLayout.getVisibility() == View.VISIBLE) {
                return true;
            }
        }

        return false;
    }

    /**
     * When the menu expands, the current icon is kept and swapped for cancel_icon, and the layout
     * is dimmed with window_overlay at alpha 235 of 255. Any touch on the layout then collapses
     * the menu and is consumed. On collapse the saved icon comes back, the background turns
     * transparent and touches pass through again because the listener returns false.
     */
    private void floatingMenuExpandCollapsListener(final FloatingActionsMenu fabMenu, final FrameLayout fabLayout) {

        final Drawable expandColor = new ColorDrawable(getResources().getColor(R.color.window_overlay));
        final Drawable collapseColor = new ColorDrawable(Color.TRANSPARENT);

        fabMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

            Drawable originalIcon = null;

            @Override
            public void onMenuExpanded() {

                originalIcon = fabMenu.getFabMenuDrawable();
                fabMenu.setDrawable(R.drawable.cancel_icon, R.color.icon_fab);
                fabLayout.setBackground(expandColor);
                fabLayout.getBackground().setAlpha(235);
                fabLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        fabMenu.collapse();
                        return true;
                    }
                });
            }

            @Override
            public void onMenuCollapsed() {

                if (originalIcon != null) {
                    fabMenu.setIcon(originalIcon);
                }

                fabLayout.setBackground(collapseColor);
                fabLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
            }
        });
    }

    // ---------------------------- END Simple Floating Action Button ---------------------------- //
}
