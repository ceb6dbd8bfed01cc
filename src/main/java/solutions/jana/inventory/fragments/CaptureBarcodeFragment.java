/*
 * Shows the stock categories of the current property as a list and keeps the local category, stock
 * item and order unit tables filled from the web service. It also offers fetch, upload and reset
 * actions through a bottom sheet. onCreateLoader reads the property code from the sync account's
 * user data into the static currentPropertyCode, and the bottom sheet handlers later use that
 * value. Downloads run through DataRequest tasks whose callbacks put results into the static
 * categories and stockItems lists and then into the local tables. Stock item writes happen in a
 * background AsyncTask that also recomputes the fully scanned flags from order units that are not
 * fully scanned. Tapping a category opens a barcode screen for it, and the list adapter is
 * notified after each data change and whenever the fragment starts.
 */
package solutions.jana.inventory.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IActionbar;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.components.BottomSheetDialog;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.components.fab.FloatingActionsMenu;
import solutions.jana.inventory.data.dataAdapters.CategoryDataAdapter;
import solutions.jana.inventory.data.dataAdapters.CategoryDataReader;
import solutions.jana.inventory.data.dataAdapters.CategoryDataSelector;
import solutions.jana.inventory.data.dataAdapters.PropertyDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PropertyDataReader;
import solutions.jana.inventory.data.dataAdapters.StockItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemDataReader;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataParsers.CategoryCursorParser;
import solutions.jana.inventory.layoutAdapters.CategoryListAdapter;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.Category;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.Property;
import solutions.jana.inventory.models.StockItem;
import solutions.jana.inventory.models.StockItemOrderUnit;
import solutions.jana.inventory.models.UpdatedStockItem;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;
import solutions.jana.inventory.utils.LayoutHelper;

/**
 * Implements IClickableListItem so the list reports taps through onListItemClick, and IActionbar
 * so the host can ask for the action bar style and have this fragment set up the floating action
 * button that opens the bottom sheet.
 */
public class CaptureBarcodeFragment extends FragmentBase implements IClickableListItem, IActionbar {

    /**
     * Name of the private SharedPreferences file returned by getPreferencesFilter; the only key
     * this class touches in it is "list_view", removed by resetPreferencesFilter.
     */
    private static final String PREFERENCES_SPINNER = "PropertiesSpinner";
    /**
     * Builds the fragment from a Parcel without reading anything from it, so every restored
     * instance starts with the same default field values as a newly constructed one.
     */
    public static final Parcelable.Creator<CaptureBarcodeFragment> CREATOR = new Parcelable.Creator<CaptureBarcodeFragment>() {
        /**
         * Create a new CaptureBarcodeFragment instance.
         */
        @Override
        public CaptureBarcodeFragment createFromParcel(Parcel in) {
            return new CaptureBarcodeFragment();
        }

        // Array factory required by the Parcelable.Creator contract; the returned array holds
        // nulls until filled.
        @Override
        public CaptureBarcodeFragment[] newArray(int size) {
            return new CaptureBarcodeFragment[size];
        }
    };
    public ArrayList<Property> properties;
    static final String TAG = "CaptureBarcode";
    static Spinner spinner;
    /**
     * currentPropertyCode is static and set in onCreateLoader; the fetch, upload and reset
     * handlers all read it, so they use whatever code the most recent onCreateLoader call stored,
     * in any instance of this fragment.
     */
    private static String propertyCode, currentPropertyCode;
    /**
     * Readers and adapters for the local tables, all created in onCreate with the fragment's
     * context, so they exist before onCreateView and onCreateLoader use them.
     */
    private PropertyDataReader propertyDataReader;
    private PropertyDataAdapter propertyDataAdapter;
    private CategoryDataAdapter categoryDataAdapter;
    private CategoryDataReader categoryDataReader;
    private StockItemDataAdapter stockItemDataAdapter;
    private StockItemDataReader stockItemDataReader;
    private StockItemOrderUnitDataAdapter stockItemOrderUnitDataAdapter;
    private StockItemOrderUnitDataReader stockItemOrderUnitDataReader;
    /**
     * Static, so the latest download result is shared across instances; each categories or stock
     * items download callback replaces the list before writing its contents to the local table.
     */
    public static ArrayList<Category> categories;
    public static ArrayList<StockItem> stockItems;
    ArrayList<UpdatedStockItem> updatedStockItems = new ArrayList<>();
    private ListRecyclerView recyclerView;
    private CategoryListAdapter categoryListAdapter;
    private BottomSheetDialog bottomSheetDialog;
    private RelativeLayout emptyInventorySheetLayout;
    int position = 0;
    /**
     * Holds the integer returned by the barcode upload, set in the upload callback and read later,
     * when the follow-up order unit download finishes, to build the success toast.
     */
    int count = 0;
    boolean flag = true;
    /**
     * Field dialog used only by the reset flow; the fetch, upload and initial download flows use
     * local dialogs from DialogHelper instead.
     */
    private ProgressDialog progressDialog;
    private MenuItem toolbarOptionsMenu;

    /**
     * Public no-argument constructor that the Android framework needs to recreate the fragment;
     * CREATOR uses it as well.
     */
    public CaptureBarcodeFragment() {

    }

    /**
     * The title comes from the "CurrentPropertyName" user data on the sync account, so it follows
     * whichever property the account currently records.
     */
    @Override
    protected String getTitle() {
        return SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "CurrentPropertyName");

    }

    /**
     * Only sets the layout resource; onCreateView later looks up the recycler view and the empty
     * layout inside the inflated view.
     */
    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.fragment_capture_barcode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment contribute items to the options menu.
        setHasOptionsMenu(true);

        propertyDataReader = new PropertyDataReader(getContext());
        propertyDataAdapter = new PropertyDataAdapter(getContext());
        categoryDataAdapter = new CategoryDataAdapter(getContext());
        categoryDataReader = new CategoryDataReader(getContext());
        stockItemDataAdapter = new StockItemDataAdapter(getContext());
        stockItemDataReader = new StockItemDataReader(getContext());
        stockItemOrderUnitDataAdapter = new StockItemOrderUnitDataAdapter(getContext());
        stockItemOrderUnitDataReader = new StockItemOrderUnitDataReader(getContext());
    }

    /**
     * Each call asks the context for the file again; Android returns the same SharedPreferences
     * instance for the same name within a process.
     */
    private static SharedPreferences getPreferencesFilter(Context context) {
        return context.getSharedPreferences(PREFERENCES_SPINNER, Context.MODE_PRIVATE);
    }

    /**
     * Removes only the "list_view" entry; commit writes synchronously and its boolean result is
     * ignored, so a failed write goes unnoticed here.
     */
    public static void resetPreferencesFilter(Context context) {
        SharedPreferences.Editor editor= getPreferencesFilter(context).edit();
        editor.remove("list_view");
        editor.commit();
    }

    /**
     * Ignores forceLoaderRefresh and always passes true to the base implementation, whatever the
     * caller asked for.
     */
    @Override
    protected void loadFragmentData(boolean forceLoaderRefresh) {
        super.loadFragmentData(true);
    }

    private void setToolBarOptionMenuVisibilty() {
        if(toolbarOptionsMenu!=null)
            toolbarOptionsMenu.setVisible(true);
    }


    /**
     * Besides creating the categories loader, this reads the current property code and starts the
     * first downloads. Categories are downloaded when none are stored for the property, and stock
     * items when the stock item reader returns null for it. The downloads run alongside the loader
     * rather than before it. The returned loader is filtered by the same property code.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CategoryDataSelector categoryDataSelector = new CategoryDataSelector();
        // Created up front so the stock items callback and its background task show and dismiss
        // one and the same dialog.
        final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getResources().getString(R.string.downloading_items));

        // Stored in the static field so the callbacks here and the bottom sheet handlers later all
        // use the same code.
        currentPropertyCode = SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "CurrentPropertyCode");

        IAsyncTaskCallbackListener downloadCategoriesCallbackListener = new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object result) {
                // The result is cast to an ArrayList of Category; the download callback contract
                // delivers it as a plain Object.
                categories = (ArrayList<Category>) result;

                // When the reader's list is empty, every downloaded category is inserted.
                // Otherwise each one is looked up by category ID and property code and inserted
                // only if missing: with category 4 already stored and 4 and 5 downloaded, only 5
                // is added. Stored rows are never updated here.
                if (categoryDataReader.getArrayList().size() == 0) {
                    for (Category category : categories) {
                        categoryDataAdapter.addNewCategory(category);
                    }
                } else {
                    for (Category category:categories){
                        Category category1 = categoryDataReader.getCategoryByCategoryID(category.getCategoryID(), category.getPropertyCode());

                        if (category1 == null)
                            categoryDataAdapter.addNewCategory(category);
                    }
                }
            }

            // Only JANAWebServiceException is handled; any other Throwable is dropped without a
            // message. With a cause the failure is shown as the generic network error. Without
            // one, a message containing "ErrorCode" has its text between the first "[" and the
            // first "]" shown, so "ErrorCode 12 [Unknown property]" shows "Unknown property"; any
            // other message shows the network error.
            @Override
            public void onError(Throwable th) {
                //Network Error
                if (JANAWebServiceException.class.isInstance(th)) {
                    JANAWebServiceException ex = (JANAWebServiceException) th;
                    if (ex.getCause() != null) {
                        Log.e(TAG, "registerDevice: JANAWebServiceException!");
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    } else {
                        String errorString = ex.getMessage();
                        if (errorString.contains("ErrorCode")) {
                            String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                            Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        // Categories are downloaded only when none exist locally for this property; otherwise the
        // loader just reads what is already stored.
        if (categoryDataReader.getCategoryByPropertyCode(currentPropertyCode).size() == 0) {
            new DataRequest(getContext()).downloadCategories(downloadCategoriesCallbackListener, currentPropertyCode).execute();
        }
        IAsyncTaskCallbackListener downloadStockItemsCallbackListener = new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object result) {
                // stockItems is replaced before the background task starts, and doInBackground
                // reads the static field, not the callback's result.
                stockItems = (ArrayList<StockItem>) result;

                new AsyncTask<Void, Integer, Boolean>() {
                    @Override
                    protected void onPreExecute() {
                        progressDialog.dismiss();
                        progressDialog.show();
                    }

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // Database writes run off the UI thread. After the insert, the IDs of
                        // items that still have order units not fully scanned are read and passed
                        // to updateStockItemFullyScanned, so the flags depend on the order units
                        // already stored for the property when this runs.
                        stockItemDataAdapter.addStockItems(stockItems);

                        ArrayList<Integer> itemIDs = stockItemOrderUnitDataReader.getNotFullyScannedStockItemOrderUnitsByItemID(currentPropertyCode);
                        try {
                            stockItemDataAdapter.updateStockItemFullyScanned(itemIDs, currentPropertyCode);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        return true;
                    }

                    // Runs on the UI thread once the inserts are done, so the dialog can be
                    // dismissed and the adapter told its data changed.
                    @Override
                    protected void onPostExecute(Boolean result) {
                            progressDialog.dismiss();


                        categoryListAdapter.notifyDataSetChanged();
                    }
                }.execute();
            }

            // Dismisses the shared dialog first so a failed download doesn't leave it on screen,
            // then applies the same error handling as the categories callback above.
            @Override
            public void onError(Throwable th) {
                progressDialog.dismiss();
                //Network Error
                if (JANAWebServiceException.class.isInstance(th)) {
                    JANAWebServiceException ex = (JANAWebServiceException) th;
                    if (ex.getCause() != null) {
                        Log.e(TAG, "registerDevice: JANAWebServiceException!");
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    } else {
                        String errorString = ex.getMessage();
                        if (errorString.contains("ErrorCode")) {
                            String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                            Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };

        // The download starts only when the reader returns null for this property; the dialog is
        // shown before execute so it covers the network call as well as the database work.
        if (stockItemDataReader.getStockItemByPropertyCode(currentPropertyCode) == null) {
            DataRequest.DownloadStockItemsAsyncTask stockItemsAsyncTask = new DataRequest(getContext()).downloadStockItems(downloadStockItemsCallbackListener, currentPropertyCode);
            progressDialog.show();
            stockItemsAsyncTask.execute();
        }

        // The loader comes from CategoryDataAdapter's static reader, not the categoryDataReader
        // field, and is limited to the current property code.
        categoryDataSelector.setPropertyCode(currentPropertyCode);
        return CategoryDataAdapter.reader.getCategoriesLoader(categoryDataSelector);

    }

    /**
     * Lets the base class bind first, then hands the cursor to the recycler view, which turns rows
     * into items with CategoryCursorParser; getSelectedView is only called when a loader is passed
     * in.
     */
    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor cursor) {
        super.bindFragmentData(loader, cursor);
        recyclerView.bindListAdapter(cursor, new CategoryCursorParser(), true);

        if (loader != null) {
            loader.getId();
            getSelectedView();
        }
    }

    /**
     * The item count is read after the base handling has run, so the empty layout is shown exactly
     * when the list ends up with no categories and hidden otherwise.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        if (recyclerView.getListAdapter().getItemCount() == 0)
            emptyInventorySheetLayout.setVisibility(View.VISIBLE);
        else emptyInventorySheetLayout.setVisibility(View.GONE);
    }

    /**
     * super.onCreateView runs first because fragmentView, used by the lookups right after it, is
     * read from the base class. The recycler view is attached with this fragment as click handler
     * and a new CategoryListAdapter, the adapter that the download and action handlers later
     * notify. Order units are downloaded here, separately from the loader, when none are stored
     * for the property.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        emptyInventorySheetLayout = (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);
        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);
        categoryListAdapter = new CategoryListAdapter(getContext());
        recyclerView.attach(this, categoryListAdapter, false, true);
        // Read into a local variable rather than the static field, so this download doesn't depend
        // on onCreateLoader having stored the code already.
        final String propertyCode = SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "CurrentPropertyCode");

        final IAsyncTaskCallbackListener downloadStockItemOrderUnitsCallbackListener = new IAsyncTaskCallbackListener() {
            // Success needs no handling in this fragment; nothing is refreshed when the order
            // units arrive.
            @Override
            public void onFinish(Object result) {

            }

            // Same handling as the categories download callback in onCreateLoader; no progress
            // dialog is involved in this download.
            @Override
            public void onError(Throwable th) {
                if (JANAWebServiceException.class.isInstance(th)) {
                    JANAWebServiceException ex = (JANAWebServiceException) th;
                    if (ex.getCause() != null) {
                        Log.e(TAG, "registerDevice: JANAWebServiceException!");
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    } else {
                        String errorString = ex.getMessage();
                        if (errorString.contains("ErrorCode")) {
                            String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                            Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };

        // Downloads only when the order unit reader returns null for the property. false is passed
        // as the third argument, as in the merge fetch, while the overwrite fetch and the download
        // after an upload pass true.
        if (stockItemOrderUnitDataReader.getStockItemOrderUnitByPropertyCode(propertyCode) == null) {
            new DataRequest(getContext()).downloadStockItemOrderUnits(downloadStockItemOrderUnitsCallbackListener, propertyCode, false).execute();
        }
        return fragmentView;
    }


    /**
     * Opens the barcode collection screen for the tapped category. A null entity is ignored. The
     * category ID and property code are read from the entity's content values under "CategoryID"
     * and "PropertyCode", and the hosting activity is started for a result with request code 1.
     */
    @Override
    public void onListItemClick(View view, int position, DbModelBase entity) {
        if (entity == null)
            return;

        BarcodeCollectionFragment barcodCollectionFragment = BarcodeCollectionFragment.newInstance(entity.getContentValues().getAsInteger("CategoryID"), entity.getContentValues().getAsString("PropertyCode"));
        startActivityForResult(FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, barcodCollectionFragment), 1);

    }

    /**
     * Styles the button as the options button in the secondary colours; each tap builds and shows
     * a fresh bottom sheet.
     */
    @Override
    public void initializeFloatingActionButton(FloatingActionButton floatingActionButton) {
        LayoutHelper.setActionBarFabStyle(getContext(), floatingActionButton, R.drawable.more_icon, true, true);
        floatingActionButton.setTitle(R.string.options);
        floatingActionButton.setColorNormalResId(R.color.secondary);
        floatingActionButton.setColorPressedResId(R.color.secondary_dark);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheet();
            }
        });

    }

    @Override
    public void initializeActionbarButtons(ArrayList<RelativeLayout> layouts) {
    }


    @Override
    public void initializeFloatingActionMenu(FloatingActionsMenu floatingActionsMenu) {

    }


    /**
     * Each call replaces the field with a new sheet, and the fetch, upload and reset handlers
     * dismiss whichever sheet the field holds when they finish.
     */
    private void openBottomSheet() {
        bottomSheetDialog = new BottomSheetDialog(getContext(), getString(R.string.action_to_take));
        bottomSheetDialog.addBottomSheetItem(R.string.fetch, R.drawable.download_icon, true, SyncDataClickListener());
        bottomSheetDialog.addBottomSheetItem(R.string.upload, R.drawable.uplaod_icon, true, UploadClickListener());
        bottomSheetDialog.addBottomSheetItem(R.string.reset, R.drawable.reset_icon, true, ResetClickListener());
        bottomSheetDialog.show();
    }

    /**
     * Asks whether to fetch, using a dialog with a checkbox. Checked means overwrite: the
     * property's stored categories and stock items are deleted and replaced by the download.
     * Unchecked means merge: only downloaded categories and stock items whose IDs are not stored
     * yet are added. Both paths also download order units, passing true for overwrite and false
     * for merge.
     */
    private View.OnClickListener SyncDataClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getContext().getString(R.string.fetch_data_title));

                LayoutInflater inflater = getLayoutInflater();
                View fetch = inflater.inflate(R.layout.fetch_data_dialog, null);
                final CheckBox mCheckBox = (CheckBox) fetch.findViewById(R.id.checkBox);
                builder.setView(fetch);
                // Back and outside taps don't close the dialog; only its fetch and cancel buttons
                // do.
                builder.setCancelable(false);

                builder.setPositiveButton(getContext().getString(R.string.fetch), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (mCheckBox.isChecked()) {

                            // One dialog shared by this branch's stock items callback and its
                            // background task.
                            final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.fetch_data));

                            IAsyncTaskCallbackListener downloadStockItemOrderUnitsCallbackListener = new IAsyncTaskCallbackListener() {
                                @Override
                                public void onFinish(Object result) {

                                }

                                // Same handling as the other order unit download callbacks; no
                                // dialog is dismissed here.
                                @Override
                                public void onError(Throwable th) {
                                    if (JANAWebServiceException.class.isInstance(th)) {
                                        JANAWebServiceException ex = (JANAWebServiceException) th;
                                        if (ex.getCause() != null) {
                                            Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                        } else {
                                            String errorString = ex.getMessage();
                                            if (errorString.contains("ErrorCode")) {
                                                String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                                Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            };
                            // The order units, categories and stock items requests are each
                            // started with execute, and the next one starts without waiting for
                            // the previous callback, so their callbacks can arrive in any order.
                            new DataRequest(getContext()).downloadStockItemOrderUnits(downloadStockItemOrderUnitsCallbackListener, currentPropertyCode, true).execute();

                            IAsyncTaskCallbackListener downloadCategoriesCallbackListener = new IAsyncTaskCallbackListener() {
                                @Override
                                public void onFinish(Object result) {
                                    categories = (ArrayList<Category>) result;

                                    // An empty download leaves the stored categories untouched and
                                    // shows an alert instead. Otherwise the property's categories
                                    // are deleted before the new list is added, so no old rows
                                    // remain alongside the new ones.
                                    if (categories.size() == 0) {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                        alertDialogBuilder.setTitle(R.string.alert);
                                        alertDialogBuilder
                                                .setMessage("Overwrite categories Failed").setCancelable(true);
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                    } else {
                                        categoryDataAdapter.deleteCategories(currentPropertyCode);
                                        categoryDataAdapter.addCategories(categories);
                                    }
                                }

                                // Unlike the stock items handler, a failure with a cause is only
                                // logged here, with no toast; the bracket text or generic network
                                // error is shown as in the other handlers.
                                @Override
                                public void onError(Throwable th) {
                                    //Network Error
                                    if (JANAWebServiceException.class.isInstance(th)) {
                                        JANAWebServiceException ex = (JANAWebServiceException) th;
                                        if (ex.getCause() != null) {
                                            Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                        } else {
                                            String errorString = ex.getMessage();
                                            if (errorString.contains("ErrorCode")) {
                                                String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                                Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            };
                            new DataRequest(getContext()).downloadCategories(downloadCategoriesCallbackListener, currentPropertyCode).execute();

                            IAsyncTaskCallbackListener downloadStockItemsCallbackListener = new IAsyncTaskCallbackListener() {
                                @Override
                                public void onFinish(Object result) {

                                    stockItems = (ArrayList<StockItem>) result;

                                    // Same guard as for categories: an empty list closes the
                                    // progress dialog and shows an alert, leaving the stored stock
                                    // items in place.
                                    if (stockItems.size() == 0) {
                                        progressDialog.dismiss();
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                                        alertDialogBuilder.setTitle(R.string.alert);
                                        alertDialogBuilder
                                                .setMessage(getContext().getResources().getString(R.string.overwrite_stock_items_failed)).setCancelable(true);
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        alertDialog.show();
                                    } else {
                                        new AsyncTask<Void, Integer, Boolean>() {
                                            @Override
                                            protected void onPreExecute() {
                                                progressDialog.dismiss();
                                                progressDialog.show();

                                            }

                                            @Override
                                            protected Boolean doInBackground(Void... params) {
                                                // Delete, insert, then recompute flags, in that
                                                // order and all in the background, so the fully
                                                // scanned flags are applied to the freshly inserted
                                                // rows rather than to rows about to be deleted.
                                                stockItemDataAdapter.deleteItems(currentPropertyCode);
                                                stockItemDataAdapter.addStockItems(stockItems);

                                                ArrayList<Integer> itemIDs = stockItemOrderUnitDataReader.getNotFullyScannedStockItemOrderUnitsByItemID(currentPropertyCode);
                                                try {
                                                    stockItemDataAdapter.updateStockItemFullyScanned(itemIDs, currentPropertyCode);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }


                                                return true;
                                            }

                                            // Back on the UI thread: confirms the overwrite,
                                            // closes the progress dialog, refreshes the list and
                                            // closes the bottom sheet.
                                            @Override
                                            protected void onPostExecute(Boolean result) {
                                                Toast.makeText(getContext(), R.string.overwrite_completed_successfully_message, Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();


                                                categoryListAdapter.notifyDataSetChanged();
                                                bottomSheetDialog.dismiss();
                                            }
                                        }.execute();
                                    }
                                }

                                @Override
                                public void onError(Throwable th) {
                                    // Dismissed first so a failed download doesn't leave the
                                    // dialog up; the rest matches the other error handlers.
                                    progressDialog.dismiss();
                                    //Network Error
                                    if (JANAWebServiceException.class.isInstance(th)) {
                                        JANAWebServiceException ex = (JANAWebServiceException) th;
                                        if (ex.getCause() != null) {
                                            Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                        } else {
                                            String errorString = ex.getMessage();
                                            if (errorString.contains("ErrorCode")) {
                                                String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                                Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            };
                            DataRequest.DownloadStockItemsAsyncTask stockItemsAsyncTask = new DataRequest(getContext()).downloadStockItems(downloadStockItemsCallbackListener, currentPropertyCode);
                            progressDialog.show();
                            stockItemsAsyncTask.execute();


                        } else {
                            IAsyncTaskCallbackListener downloadStockItemOrderUnitsCallbackListener = new IAsyncTaskCallbackListener() {
                                @Override
                                public void onFinish(Object result) {

                                }

                                @Override
                                public void onError(Throwable th) {
                                    if (JANAWebServiceException.class.isInstance(th)) {
                                        JANAWebServiceException ex = (JANAWebServiceException) th;
                                        if (ex.getCause() != null) {
                                            Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                        } else {
                                            String errorString = ex.getMessage();
                                            if (errorString.contains("ErrorCode")) {
                                                String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                                Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            };
                            // Merge branch: false as third argument. Its progress dialog is
                            // created after this request starts but before the stock items request
                            // that shows it.
                            new DataRequest(getContext()).downloadStockItemOrderUnits(downloadStockItemOrderUnitsCallbackListener, currentPropertyCode, false).execute();
                            final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.fetch_data));
                            IAsyncTaskCallbackListener downloadCategoriesCallbackListener = new IAsyncTaskCallbackListener() {

                                @Override
                                public void onFinish(Object result) {
                                    categories = (ArrayList<Category>) result;


                                    // Keeps only categories whose ID isn't in the stored ID list
                                    // for the property: with stored IDs 1 and 2 and downloaded IDs
                                    // 2 and 3, only category 3 is added. Existing rows are left as
                                    // they are.
                                    final ArrayList<Category> newCategories = new ArrayList<Category>();
                                    ArrayList<Integer> CategoryIDs = categoryDataReader.getCategoryIDsList(currentPropertyCode);

                                    for (Category category : categories) {
                                        if (!CategoryIDs.contains(category.getCategoryID()))
                                            newCategories.add(category);
                                    }


                                    categoryDataAdapter.addCategories(newCategories);
                                }

                                // Like the overwrite branch, a failure with a cause is only logged
                                // here; other messages are shown as in the other handlers.
                                @Override
                                public void onError(Throwable th) {
                                    //Network Error
                                    if (JANAWebServiceException.class.isInstance(th)) {
                                        JANAWebServiceException ex = (JANAWebServiceException) th;
                                        if (ex.getCause() != null) {
                                            Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                        } else {
                                            String errorString = ex.getMessage();
                                            if (errorString.contains("ErrorCode")) {
                                                String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                                Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            };
                            new DataRequest(getContext()).downloadCategories(downloadCategoriesCallbackListener, currentPropertyCode).execute();

                            IAsyncTaskCallbackListener downloadStockItemsCallbackListener = new IAsyncTaskCallbackListener() {

                                @Override
                                public void onFinish(Object result) {
                                    // The stored ID list is read on the callback thread before the
                                    // task starts; the filtering and inserts happen in
                                    // doInBackground.
                                    stockItems = (ArrayList<StockItem>) result;
                                    final ArrayList<StockItem> newStockItems = new ArrayList<StockItem>();
                                    final ArrayList<Integer> IDs = stockItemDataReader.getStockItemsIDsList(currentPropertyCode);
                                    new AsyncTask<Void, Integer, Boolean>() {
                                        @Override
                                        protected void onPreExecute() {
                                            progressDialog.dismiss();
                                            progressDialog.show();

                                        }

                                        @Override
                                        protected Boolean doInBackground(Void... params) {
                                            // Same rule as for categories: stored IDs 10 and 11
                                            // with downloaded 11 and 12 give one new item, 12.
                                            for (StockItem stockItem : stockItems) {
                                                if (!IDs.contains(stockItem.getItemID()))
                                                    newStockItems.add(stockItem);
                                            }
                                            stockItemDataAdapter.addStockItems(newStockItems);

                                            // The IDs of items whose order units are not fully
                                            // scanned are read for the whole property, not only
                                            // for the items just added.
                                            ArrayList<Integer> itemIDs = stockItemOrderUnitDataReader.getNotFullyScannedStockItemOrderUnitsByItemID(currentPropertyCode);

                                            try {
                                                stockItemDataAdapter.updateStockItemFullyScanned(itemIDs, currentPropertyCode);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }


                                            return true;
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean result) {
                                            progressDialog.dismiss();


                                            categoryListAdapter.notifyDataSetChanged();
                                            bottomSheetDialog.dismiss();
                                        }
                                    }.execute();
                                }

                                // Dismisses the merge branch's dialog before the usual error
                                // handling.
                                @Override
                                public void onError(Throwable th) {
                                    progressDialog.dismiss();
                                    //Network Error
                                    if (JANAWebServiceException.class.isInstance(th)) {
                                        JANAWebServiceException ex = (JANAWebServiceException) th;
                                        if (ex.getCause() != null) {
                                            Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                        } else {
                                            String errorString = ex.getMessage();
                                            if (errorString.contains("ErrorCode")) {
                                                String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                                Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            };
                            DataRequest.DownloadStockItemsAsyncTask stockItemsAsyncTask = new DataRequest(getContext()).downloadStockItems(downloadStockItemsCallbackListener, currentPropertyCode);
                            progressDialog.show();
                            stockItemsAsyncTask.execute();
                        }
                    }
                });

                // Cancel only closes this dialog; the bottom sheet stays open.
                builder.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        };
    }

    /**
     * Acts only while the bottom sheet is showing, and asks for confirmation first. One listener
     * serves both dialog buttons and switches on which one was pressed.
     */
    private View.OnClickListener ResetClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    DialogInterface.OnClickListener confirmResetBarcodeListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // On confirm, each order unit the reader reports as updated
                                    // for the property has its barcode reset using its own
                                    // getBarCode value, then the property's fully scanned flags
                                    // are reset. These steps run on the UI thread before the
                                    // background task starts.
                                    try {
                                        ArrayList<StockItemOrderUnit> updatedList = stockItemOrderUnitDataReader.getUpdatedItems(currentPropertyCode);
                                        for(StockItemOrderUnit stockItemOrderUnit:updatedList)
                                           stockItemOrderUnitDataAdapter.ResetItemBarCode(currentPropertyCode, stockItemOrderUnit, stockItemOrderUnit.getBarCode());
                                        stockItemDataAdapter.ResetFullyScanned(currentPropertyCode);
                                        // Assigns the field, not a local, so the task's callbacks
                                        // below show and dismiss this dialog.
                                        progressDialog = new ProgressDialog(getActivity());
                                        progressDialog.setMessage(getContext().getString(R.string.reseting_data));
                                        progressDialog.setCancelable(false);

                                        new AsyncTask<Void, Integer, Boolean>() {
                                            @Override
                                            protected void onPreExecute() {
                                                progressDialog.show();
                                            }

                                            @Override
                                            protected Boolean doInBackground(Void... params) {
                                                try {
                                                    // With the barcodes reset, the items whose order
                                                    // units are still not fully scanned are read again
                                                    // and their flags set, in the background.
                                                    ArrayList<Integer> itemIDs = stockItemOrderUnitDataReader.getNotFullyScannedStockItemOrderUnitsByItemID(currentPropertyCode);
                                                    stockItemDataAdapter.updateStockItemFullyScanned(itemIDs,currentPropertyCode);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                                return true;
                                            }

                                            @Override
                                            protected void onPostExecute(Boolean result) {
                                                progressDialog.dismiss();
                                                categoryListAdapter.notifyDataSetChanged();
                                                bottomSheetDialog.dismiss();
                                                Toast.makeText(getContext(),R.string.reset_successfully,Toast.LENGTH_SHORT).show();
                                            }
                                        }.execute();

                                    } catch (ParseException e) {

                                    }
                                    break;

                                // Cancel here also closes the bottom sheet, unlike cancel in the
                                // fetch dialog.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    bottomSheetDialog.dismiss();
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getContext().getString(R.string.reset_data_title));
                    builder.setMessage(getContext().getString(R.string.items_barcode_will_be_cleared))
                            .setPositiveButton(getContext().getString(R.string.reset), confirmResetBarcodeListener)
                            .setNegativeButton(getContext().getString(R.string.cancel), confirmResetBarcodeListener).show();

                }
            }
        };
    }

    /**
     * Sends each order unit the reader reports as updated, then downloads order units again with
     * true as the third argument and shows a toast. Each UpdatedStockItem carries the item ID, the
     * unit ID and the captured barcode, not the unit's original barcode.
     */
    private View.OnClickListener UploadClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<StockItemOrderUnit> updatedList = stockItemOrderUnitDataReader.getUpdatedItems(currentPropertyCode);
                final ArrayList<UpdatedStockItem> updatedStockItems = new ArrayList<UpdatedStockItem>();
                for (StockItemOrderUnit stockItemOrderUnit : updatedList) {
                    UpdatedStockItem updatedStockItem = new UpdatedStockItem();
                    updatedStockItem.setItemID(stockItemOrderUnit.getItemID());
                    updatedStockItem.setOrderUnitBarCode(stockItemOrderUnit.getCapturedBarCode());
                    updatedStockItem.setOrderUnitID(stockItemOrderUnit.getUnitID());
                    updatedStockItems.add(updatedStockItem);
                }
                final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.updating_items_barcode));
                // One-element array so the upload callback, declared first, can reach the download
                // listener created further down. A local referenced from an anonymous class must
                // be effectively final, but the array slot can be filled later. The slot is filled
                // at the end of this method, after the upload has been started.
                final IAsyncTaskCallbackListener[] downloadAfterUpload = new IAsyncTaskCallbackListener[1];
                IAsyncTaskCallbackListener updateItemBarCodeCallbackListener = new IAsyncTaskCallbackListener() {
                    @Override
                    public void onFinish(Object result) {
                        // The upload result is kept in count for the follow-up download's toast;
                        // the download is then started with whatever listener the slot holds.
                        count = (Integer) result;
                        new DataRequest(getContext()).downloadStockItemOrderUnits(downloadAfterUpload[0], currentPropertyCode, true).execute();
                    }

                    // Dismisses the upload dialog before the usual error handling, so the
                    // follow-up download is never started after a failed upload.
                    @Override
                    public void onError(Throwable th) {
                        progressDialog.dismiss();
                        //Network Error
                        if (JANAWebServiceException.class.isInstance(th)) {
                            JANAWebServiceException ex = (JANAWebServiceException) th;
                            if (ex.getCause() != null) {
                                Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            } else {
                                String errorString = ex.getMessage();
                                if (errorString.contains("ErrorCode")) {
                                    String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                    Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                };
                DataRequest.UpdateItemBarCode updateItemBarCode = new DataRequest(getContext()).updateItemBarCode(updateItemBarCodeCallbackListener, currentPropertyCode, updatedStockItems);

                // The same dialog stays up through the upload and the follow-up download; only
                // their callbacks dismiss it.
                progressDialog.show();
                updateItemBarCode.execute();

                IAsyncTaskCallbackListener downloadStockItemOrderUnitsCallbackListener = new IAsyncTaskCallbackListener() {
                    @Override
                    public void onFinish(Object result) {
                        // With count 3 the toast shows the updated_successfully text, a line
                        // break, then "(3 ", the items_skipped text and ")"; with a count of 0 or
                        // less only the updated_successfully text is shown.
                        if (count > 0) {
                            Toast.makeText(getContext(), getContext().getString(R.string.updated_successfully) + "\n(" + count + " " + getContext().getString(R.string.items_skipped) + ")", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getContext(), R.string.updated_successfully, Toast.LENGTH_SHORT).show();

                        progressDialog.dismiss();
                        bottomSheetDialog.dismiss();
                    }

                    // Closes the dialog left open since the upload started, then applies the usual
                    // error handling.
                    @Override
                    public void onError(Throwable th) {
                        progressDialog.dismiss();
                        //Network Error
                        if (JANAWebServiceException.class.isInstance(th)) {
                            JANAWebServiceException ex = (JANAWebServiceException) th;
                            if (ex.getCause() != null) {
                                Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                            } else {
                                String errorString = ex.getMessage();
                                if (errorString.contains("ErrorCode")) {
                                    String message1 = errorString.substring(errorString.indexOf("[") + 1, errorString.indexOf("]"));
                                    Toast.makeText(getContext(), message1, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                };
                // Fills the slot that the upload callback reads when it starts the follow-up
                // download.
                downloadAfterUpload[0] = downloadStockItemOrderUnitsCallbackListener;
            }
        };
    }

    /**
     * Tells the host to use a floating action button, which initializeFloatingActionButton then
     * sets up.
     */
    @Override
    public ActionbarStyle getActionbarStyle() {
        return ActionbarStyle.FLOATING_ACTION_BUTTON;
    }

    /**
     * Refreshes the list rows whenever the fragment starts again, including on return from the
     * barcode screen opened by onListItemClick.
     */
    @Override
    public void onStart() {
        super.onStart();
        categoryListAdapter.notifyDataSetChanged();
    }

}
