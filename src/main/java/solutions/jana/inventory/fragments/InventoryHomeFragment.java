/*
 * Lists the signed-in user's inventory sheets grouped by property code and lets the user fetch
 * sheets from the server, open one, or delete one by swiping. When the view is created, the sheets
 * stored for the sync account's UserID are read, their distinct property codes go into the shared,
 * sorted propertyCodes list, and that list drives the list adapter; the loader path binds a cursor
 * of the same user's sheets through the base class. The fetch button opens a dialog whose checkbox
 * chooses between inserting only new sheets and also deleting local sheets that are absent from
 * the download. Both fetch paths run asynchronously, then rebuild propertyCodes and refresh the
 * adapter. The data adapters are built in onCreate and must exist before onCreateView and
 * onCreateLoader use them.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import solutions.jana.inventory.R;
import solutions.jana.inventory.activities.FragmentLoaderActivity;
import solutions.jana.inventory.behaviors.IActionbar;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.behaviors.IHidingScrollListener;
import solutions.jana.inventory.behaviors.ISwipeableListItem;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.components.RecyclerView.SwipeableItemClickListener;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.components.fab.FloatingActionsMenu;
import solutions.jana.inventory.data.dataAdapters.InventoryItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataSelector;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataReader;
import solutions.jana.inventory.data.dataParsers.InventorySheetCursorParser;
import solutions.jana.inventory.layoutAdapters.InventorySheetsListAdapter;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;
import solutions.jana.inventory.utils.LayoutHelper;

public class InventoryHomeFragment extends FragmentBase implements IActionbar, IClickableListItem, IHidingScrollListener, ISwipeableListItem {

    static final String TAG = "InventoryHome";
    /**
     * Name of the SharedPreferences file that this fragment clears completely before opening a
     * sheet and after a fetch with deletion; it is public and static, so it can be reached from
     * outside the class.
     */
    public static final String MY_SHARED_PREFERENCES = "InvalidItemBatches";
    private FloatingActionButton addFab;
    private RelativeLayout emptyInventorySheetLayout;
    private ListRecyclerView recyclerView;
    /**
     * Reassigned several times: first the user's stored sheets, then inside the fetch callbacks
     * the downloaded list, and finally the re-read local list after merging.
     */
    ArrayList<InventorySheet> inventorySheets;
    /**
     * Distinct property codes, kept sorted; being static, it is one list shared by every instance
     * of this fragment and by the adapter built from it, so codes added by an earlier view are
     * still present in a later one.
     */
    public static ArrayList<String> propertyCodes = new ArrayList<>();
    /**
     * Built over propertyCodes, so calling notifyDataSetChanged after propertyCodes is edited
     * makes the list show the change.
     */
    InventorySheetsListAdapter inventorySheetsListAdapter;

    /**
     * Used only by the swipe-delete task; the fetch paths declare their own local dialogs with the
     * same name, which hide this field.
     */
    private ProgressDialog progressDialog;

    private InventorySheetDataReader inventorySheetDataReader;
    private InventorySheetDataAdapter inventorySheetDataAdapter;
    private InventorySheetItemDataAdapter inventorySheetItemDataAdapter;
    private InventorySheetItemDataReader inventorySheetItemDataReader;
    private InventoryItemOrderUnitDataAdapter inventoryItemOrderUnitDataAdapter;
    /**
     * Set in initializeFragmentData and used later to open the shared preferences file from
     * callbacks and click handlers.
     */
    private Context mContext;
    private Button sync;

    ArrayList<InventorySheet> removedSheets;

    @Override
    protected String getTitle() {
        return getString(R.string.inventory);
    }

    /**
     * Records the layout resource this fragment uses and keeps the passed context for later
     * shared-preference access.
     */
    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.fragment_inventory_home);
        mContext = context;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        InventorySheetDataSelector selector = new InventorySheetDataSelector();
        // The sync account must carry a numeric UserID; Integer.valueOf throws
        // NumberFormatException when that value is missing or not a number.
        selector.setUserID(Integer.valueOf(SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "UserID")));
        // Relies on inventorySheetDataAdapter having been created in onCreate, which runs before
        // the loader is requested.
        return inventorySheetDataAdapter.reader.getInventorySheetsLoader(selector);
    }

    @Override
    protected void bindFragmentData(Loader<Cursor> loader, Cursor data) {
        super.bindFragmentData(loader,data);
        // Binds the loaded cursor to the list, with InventorySheetCursorParser turning each row
        // into a sheet model.
        this.recyclerView.bindListAdapter(data, new InventorySheetCursorParser(), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data adapters below are created here rather than in onCreateView because both the
        // view setup and the loader read from them.
        this.setHasOptionsMenu(true);

        inventorySheetDataReader = new InventorySheetDataReader(getContext());
        inventorySheetDataAdapter = new InventorySheetDataAdapter(getContext());
        inventorySheetItemDataAdapter = new InventorySheetItemDataAdapter(getContext());
        inventorySheetItemDataReader = new InventorySheetItemDataReader(getContext());
        inventoryItemOrderUnitDataAdapter = new InventoryItemOrderUnitDataAdapter(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader,data);
        // Runs after the base class has handled the cursor, so the adapter's count reflects the
        // new data; an empty list shows the placeholder layout and a non-empty one hides it.
        if(recyclerView.getListAdapter().getItemCount() == 0)
            emptyInventorySheetLayout.setVisibility(View.VISIBLE);
        else
            emptyInventorySheetLayout.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // fragmentView is assigned by the superclass call above, so these lookups must come after
        // it.
        recyclerView = (ListRecyclerView) fragmentView.findViewById(R.id.recyclerView);
        emptyInventorySheetLayout = (RelativeLayout) fragmentView.findViewById(R.id.empty_layout);

        String userID = SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "UserID");
        // Same numeric UserID precondition as in onCreateLoader; the result holds only this user's
        // sheets.
        inventorySheets = inventorySheetDataReader.getArrayListByUserID(Integer.valueOf(userID));

        // Adds each property code once; for example, sheets with codes B, A, B added to an empty
        // list give [B, A], which the sort turns into [A, B].
        for (InventorySheet inventorySheet : inventorySheets) {
            if (!propertyCodes.contains(inventorySheet.getPropertyCode())) {
                propertyCodes.add(inventorySheet.getPropertyCode());
            }
        }
        Collections.sort(propertyCodes);
        // The adapter receives the shared list itself rather than a copy of its contents, which is
        // why later edits to propertyCodes show up after a notify call.
        inventorySheetsListAdapter = new InventorySheetsListAdapter(getContext(), propertyCodes, this);
        this.recyclerView.attach(this, inventorySheetsListAdapter, false, true);


        return fragmentView;
    }

    @Override
    public void initializeActionbarButtons(ArrayList<RelativeLayout> buttonViews) {

    }

    @Override
    public void initializeFloatingActionButton(FloatingActionButton floatingActionButton) {
        // Kept in a field so that the scroll callbacks can animate this same button in and out.
        this.addFab = floatingActionButton;
        LayoutHelper.setActionBarFabStyle(getContext(),
                floatingActionButton, R.drawable.sync,
                true, true);
        floatingActionButton.setTitle(R.string.fetch);
        floatingActionButton.setColorNormalResId(R.color.secondary);
        floatingActionButton.setColorPressedResId(R.color.secondary_dark);
        // Each click builds a new confirmation dialog that contains a checkbox; the checkbox state
        // chooses the fetch mode when the positive button is pressed.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(getContext().getString(R.string.fetch_data_title));
                    LayoutInflater layoutInflater = getLayoutInflater();
                    // Inflated with no parent; the builder then supplies the view's place within
                    // the dialog.
                    View view = layoutInflater.inflate(R.layout.fetch_data_dialog,null);
                    // Declared final so that the positive-button listener can read its checked
                    // state when the listener runs.
                    final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);

                    builder.setView(view);

                    // Not cancelable, so the dialog closes only through the fetch or cancel
                    // buttons.
                    builder.setCancelable(false);
                    builder.setPositiveButton(getContext().getString(R.string.fetch), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if(checkBox.isChecked()) { // also remove local sheets missing from the download

                                // A new dialog is made for each fetch; it is final so that both
                                // callbacks below can dismiss it.
                                final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.fetch_data));
                                IAsyncTaskCallbackListener callbackListener = new IAsyncTaskCallbackListener() {
                                    @Override
                                    public void onFinish(Object object) {

                                        // Unchecked cast: the download callback is expected to
                                        // deliver an ArrayList of InventorySheet.
                                        inventorySheets = (ArrayList<InventorySheet>) object;

                                        // Snapshot of the local sheets taken before any inserts,
                                        // so that the deletion pass below compares the download
                                        // against what was stored before the fetch.
                                        ArrayList<InventorySheet> sheets = inventorySheetDataReader.getArrayList();

                                        // With no local sheets, every downloaded sheet is inserted
                                        // without lookups; otherwise each one is looked up by
                                        // sheet ID and property code and is inserted only when no
                                        // match exists.
                                        if (inventorySheetDataReader.getArrayList().size() == 0) {
                                            for (InventorySheet sheet : inventorySheets) {
                                                // Each inserted sheet is tagged with the current
                                                // UserID and a downloaded flag of 0 before it is
                                                // stored.
                                                sheet.setUserID(Integer.valueOf(SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "UserID")));
                                                sheet.setDownloaded(0);
                                                inventorySheetDataAdapter.addNewInventorySheet(sheet);
                                            }
                                        } else {
                                            for (InventorySheet sheet : inventorySheets) {
                                                InventorySheet inventorySheet = inventorySheetDataReader.getInventorySheetByInventorySheetID(sheet.getInventorySheetID(), sheet.getPropertyCode());
                                                if (inventorySheet == null) {
                                                    sheet.setUserID(Integer.valueOf(SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "UserID")));
                                                    sheet.setDownloaded(0);
                                                    inventorySheetDataAdapter.addNewInventorySheet(sheet);
                                                }
                                            }
                                        }

                                        // Keeps a local sheet only if a downloaded sheet has the
                                        // same property code and sheet ID. For example, local
                                        // (A,1),(A,2) and download (A,1),(B,3) give: (B,3)
                                        // inserted above, (A,2) deleted here, (A,1) left
                                        // untouched.
                                        for (InventorySheet oldInventorySheet : sheets) {
                                            boolean isFound = false;
                                            for (InventorySheet newInventorySheet : inventorySheets) {
                                                // Both keys must match, so a sheet ID that reappears
                                                // under a different property code counts as a
                                                // different sheet.
                                                if (oldInventorySheet.getPropertyCode().equals(newInventorySheet.getPropertyCode()) && oldInventorySheet.getInventorySheetID().equals(newInventorySheet.getInventorySheetID())) {
                                                    isFound = true;
                                                    break;
                                                }
                                            }

                                            if (!isFound) {
                                                inventorySheetDataAdapter.deleteSheet(oldInventorySheet);
                                            }
                                        }

                                        // Re-reads the store after the inserts and deletes, so the
                                        // code scan below sees the merged state.
                                        inventorySheets = inventorySheetDataReader.getArrayList();

                                        // Adds only codes that are not yet present; entries
                                        // already in propertyCodes are left as they are.
                                        for (InventorySheet inventorySheet : inventorySheets) {
                                            if (!propertyCodes.contains(inventorySheet.getPropertyCode())) {
                                                propertyCodes.add(inventorySheet.getPropertyCode());
                                            }
                                        }
                                        // Sorting after each merge keeps the list ordered, which
                                        // matters because codes are appended at the end.
                                        Collections.sort(propertyCodes);

                                        // make sure progressbar is dismissed
                                        progressDialog.dismiss();

                                        // Removes every entry in the preferences file, the same
                                        // reset that is done before opening a sheet.
                                        SharedPreferences shared = mContext.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = shared.edit();
                                        editor.clear();
                                        // commit writes synchronously, so the file is empty before
                                        // the list is refreshed.
                                        editor.commit();

                                        // now notify data set change
                                        inventorySheetsListAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(Throwable exception) {
                                        // Dismissed first, so the progress dialog closes whatever
                                        // the error is; only the web-service exception type leads
                                        // to a toast, and any other throwable closes silently.
                                        progressDialog.dismiss();
                                        if (JANAWebServiceException.class.isInstance(exception)) {
                                            // we got a network error!
                                            JANAWebServiceException e = (JANAWebServiceException) exception;
                                            // A non-null cause is treated as a transport failure
                                            // and shows the generic network error message.
                                            if (e.getCause() != null) {
                                                Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            } else {
                                                // let's try to extract the error code and error message
                                                String fullMessage = e.getMessage();
                                                if (fullMessage.contains("ErrorCode")) {
                                                    // Shows the text between the first '[' and the first
                                                    // ']'; for example, a message "ErrorCode [E12]
                                                    // denied" yields the toast "E12".
                                                    String errorCode = fullMessage.substring(fullMessage.indexOf("[") + 1, fullMessage.indexOf("]"));
                                                    Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // let's just show a message
                                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                };

                                // The callback is handed over before the task starts, so onFinish
                                // or onError receives this download's result.
                                DataRequest.DownloadInventorySheetsAsyncTask asyncTask = new DataRequest(getContext()).downloadInventorySheets(callbackListener);

                                // The dialog is shown before the task starts, so the callbacks'
                                // dismiss comes after show.
                                progressDialog.show();
                                asyncTask.execute();

                            } else { // only add new sheets

                                // Unchecked box: the same insert-if-absent merge as the other
                                // branch, but local sheets missing from the download are kept and
                                // the preferences file is not cleared.
                                final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.fetch_data));
                                IAsyncTaskCallbackListener callbackListener = new IAsyncTaskCallbackListener() {
                                    @Override
                                    public void onFinish(Object object) {

                                        inventorySheets = (ArrayList<InventorySheet>) object;
                                        // Read here but not used later in this callback; the
                                        // emptiness test below queries the store again.
                                        ArrayList<InventorySheet> arrayList = inventorySheetDataReader.getArrayList();
                                        // Empty store: insert every downloaded sheet; otherwise
                                        // insert only the sheets whose ID and property code are
                                        // not found.
                                        if (inventorySheetDataReader.getArrayList().size() == 0) {
                                            for (InventorySheet sheet : inventorySheets) {
                                                sheet.setUserID(Integer.valueOf(SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "UserID")));
                                                sheet.setDownloaded(0);
                                                inventorySheetDataAdapter.addNewInventorySheet(sheet);
                                            }
                                        } else {
                                            for (InventorySheet sheet : inventorySheets) {
                                                InventorySheet inventorySheet = inventorySheetDataReader.getInventorySheetByInventorySheetID(sheet.getInventorySheetID(), sheet.getPropertyCode());
                                                if (inventorySheet == null) {
                                                    sheet.setUserID(Integer.valueOf(SyncAdapter.getSyncAccountManager(getContext()).getUserData(ApplicationSingleton.getInstance().syncAccount, "UserID")));
                                                    sheet.setDownloaded(0);
                                                    inventorySheetDataAdapter.addNewInventorySheet(sheet);
                                                }
                                            }
                                        }

                                        // Re-reads the merged store so that codes from newly
                                        // inserted sheets reach propertyCodes.
                                        inventorySheets = inventorySheetDataReader.getArrayList();

                                        for (InventorySheet inventorySheet : inventorySheets) {
                                            if (!propertyCodes.contains(inventorySheet.getPropertyCode())) {
                                                propertyCodes.add(inventorySheet.getPropertyCode());
                                            }
                                        }
                                        Collections.sort(propertyCodes);

                                        // make sure progressbar is dismissed
                                        progressDialog.dismiss();

                                        // The adapter wraps propertyCodes, so this refresh shows
                                        // any codes added above.
                                        inventorySheetsListAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(Throwable exception) {
                                        // Error handling matches the other branch: dismiss first,
                                        // then a toast only for the web-service exception type.
                                        progressDialog.dismiss();
                                        if (JANAWebServiceException.class.isInstance(exception)) {
                                            // we got a network error!
                                            JANAWebServiceException e = (JANAWebServiceException) exception;
                                            if (e.getCause() != null) {
                                                Log.e(TAG, "registerDevice: JANAWebServiceException!");
                                                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                            } else {
                                                // let's try to extract the error code and error message
                                                String fullMessage = e.getMessage();
                                                if (fullMessage.contains("ErrorCode")) {
                                                    // Extracts the bracketed code from a message
                                                    // containing "ErrorCode", as in the other branch.
                                                    String errorCode = fullMessage.substring(fullMessage.indexOf("[") + 1, fullMessage.indexOf("]"));
                                                    Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // let's just show a message
                                                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }
                                };

                                DataRequest.DownloadInventorySheetsAsyncTask asyncTask = new DataRequest(getContext()).downloadInventorySheets(callbackListener);

                                progressDialog.show();
                                // Started after the dialog is shown, the same order as the
                                // deleting fetch.
                                asyncTask.execute();

                            }

                        }
                    });
                    builder.setNegativeButton(getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog without downloading anything.
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            }
        );
    }

    @Override
    public void initializeFloatingActionMenu(FloatingActionsMenu floatingActionsMenu) {

    }

    @Override
    public ActionbarStyle getActionbarStyle() {
        // Tells the host to give this fragment a single floating action button, which is then
        // passed to initializeFloatingActionButton.
        return ActionbarStyle.FLOATING_ACTION_BUTTON;
    }

    @Override
    public void onScrollingHide() {
        // addFab is set in initializeFloatingActionButton, so the scroll callbacks assume the host
        // has already called that method.
        addFab.animateFabOut();
    }

    @Override
    public void onScrollingShow() {
        addFab.animateFabIn();
    }

    @Override
    public void onListItemClick(View view, int position, DbModelBase listItem) {
        // A null item means there is nothing to open, so the click is ignored.
        if (listItem == null) {
            return;
        }

        // InventoryID and PropertyCode together identify a sheet; both are read from the model's
        // content values.
        Long inventorySheetID = listItem.getContentValues().getAsLong("InventoryID");
        String propertyCode = listItem.getContentValues().getAsString("PropertyCode");
        // A sheet with no stored assets is not opened; the user is told to download its items
        // first.
        if (inventorySheetItemDataReader.getInventorySheetAssetsByInventorySheetID(inventorySheetID, propertyCode).size() == 0) {
            Toast.makeText(getContext(), R.string.download_items, Toast.LENGTH_SHORT).show();
            return;
        }

        // Clears every stored entry before a sheet is opened, so each sheet session starts from an
        // empty preferences file.
        SharedPreferences shared = mContext.getSharedPreferences(MY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.clear();
        editor.commit();

        // The same ID is read again, this time as an int, because the factory method takes an int.
        int sheetID = listItem.getContentValues().getAsInteger("InventoryID");
        String code = listItem.getContentValues().getAsString("PropertyCode");
        InventorySheetFragment inventorySheetFragment = InventorySheetFragment.newInstance(sheetID, code);
        // The sheet fragment is hosted by FragmentLoaderActivity and launched with request code 1.
        startActivityForResult(FragmentLoaderActivity.getIntent(getContext(), FragmentLoaderActivity.class, inventorySheetFragment), 1);
    }

    /**
     * Swipe events need no handling here; deletion is driven by the button set up in the option
     * layout below.
     */
    @Override
    public void onListItemSwipe(SwipeableItemClickListener.SwipedItem swipedItem, SwipeableItemClickListener.SwipeDirection direction) {

    }

    @Override
    public SwipeableItemClickListener.SwipeMode getSwipeMode() {
        // SINGLE_SWIPE is the swipe mode this list reports to the swipe listener.
        return SwipeableItemClickListener.SwipeMode.SINGLE_SWIPE;
    }

    @Override
    public void onListItemSwipeCancel(SwipeableItemClickListener.SwipedItem swipedItem, SwipeableItemClickListener.SwipeCancellationReason reason) {

    }

    /**
     * Turns the swiped row's options into a single Delete button; the title and the left and right
     * buttons are hidden.
     */
    @Override
    public void onListItemSwipeCustomizeOptionLayout(final SwipeableItemClickListener.SwipedItem swipedItem, TextView title, Button leftButton, Button centerButton, Button rightButton) {
        if (swipedItem != null && swipedItem.getItem() != null) {
            // The cast requires the swiped list items to be InventorySheet models.
            final InventorySheet inventorySheet = (InventorySheet) swipedItem.getItem();
            if (inventorySheet != null) {
                title.setVisibility(View.GONE);

                centerButton.setText(R.string.delete);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);

                // The listener captures the final sheet and swipedItem so that the click deletes
                // exactly the row that was swiped.
                centerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The swipe is cancelled first, so the row returns to its normal state
                        // before the deletion starts.
                        swipedItem.cancelSwipe();

                        // start background thread to delete inventory sheet
                        new AsyncTask<Void, Integer, Boolean>() {
                            @Override
                            protected void onPreExecute() {
                                // Uses the shared field dialog; it is not cancelable, so the user
                                // cannot dismiss it while the deletion runs off the main thread.
                                progressDialog = new ProgressDialog(getActivity(), 0);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Deleting Sheet ..");
                                progressDialog.show();
                            }

                            protected Boolean doInBackground(Void... params) {
                                // delete all inventory Items first
                                inventoryItemOrderUnitDataAdapter.deleteItems(inventorySheet);

                                // The sheet row is deleted only after its item order units,
                                // following the order noted above.
                                inventorySheetDataAdapter.deleteSheet(inventorySheet);
                                return true;
                            }

                            protected void onPostExecute(Boolean result) {
                                // Runs on the main thread after the background work; the Boolean
                                // result is not examined.
                                progressDialog.dismiss();
                            }
                        }.execute();
                    }
                });

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the list when the fragment becomes visible again, so codes added while it was
        // stopped appear; the adapter exists by now because onCreateView runs before onStart.
        inventorySheetsListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * createFromParcel reads nothing from the parcel and returns a new, empty fragment, so no
     * state travels through the parcel; newArray only allocates an array of the requested size.
     */
    public static final Parcelable.Creator<InventoryHomeFragment> CREATOR = new Parcelable.Creator<InventoryHomeFragment>() {
        public InventoryHomeFragment createFromParcel(Parcel source) {
            return new InventoryHomeFragment();
        }

        public InventoryHomeFragment[] newArray(int size) {
            return new InventoryHomeFragment[size];
        }
    };
}
