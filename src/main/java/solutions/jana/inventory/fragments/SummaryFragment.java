/*
 * Shows how many assets an inventory sheet expects and how many have been counted, and offers
 * upload, upload-and-sign and reset actions from a bottom sheet opened by the floating action
 * button. The sheet is chosen by the ID and property code stored in the fragment arguments;
 * initializeFragmentData loads it, and loadFragmentData binds the two counters and fills them.
 * Uploads use one of two background tasks depending on the web API level reported by
 * AuthenticationWebServiceClient. Rejected batches are kept as JSON in shared preferences, and a
 * signed upload deletes the local sheet and restarts the application. Reset clears batches and
 * physical quantities, recounts, and flags every ItemsFragment page in the pager to restart.
 */
package solutions.jana.inventory.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IActionbar;
import solutions.jana.inventory.components.BottomSheetDialog;
import solutions.jana.inventory.components.ProgressDialog;
import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.components.fab.FloatingActionsMenu;
import solutions.jana.inventory.data.dataAdapters.InventoryItemBatchDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataReader;
import solutions.jana.inventory.layoutAdapters.PagerAdapter;
import solutions.jana.inventory.managers.ApplicationController;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.network.AuthenticationWebServiceClient;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.utils.DialogHelper;
import solutions.jana.inventory.utils.LayoutHelper;

public class SummaryFragment extends FragmentBase implements IActionbar {

    /**
     * Log tag used by UpdateState, DeleteSheet and the error handler.
     */
    private final String TAG = "Summary";
    private final SummaryFragment self = this;

    /**
     * Argument keys written by newInstance and read back by getInventorySheetID and
     * getPropertyCode.
     */
    private static final String BUNDLE_INVENTORY_SHEET_ID = "InventorySheetID";
    private static final String BUNDLE_PROPERTY_CODE = "PropertyCode";
    /**
     * createFromParcel ignores the parcel and returns a fragment without arguments, so such an
     * instance reads sheet ID 0 and an empty property code.
     */
    public static final Parcelable.Creator<SummaryFragment> CREATOR = new Parcelable.Creator<SummaryFragment>() {
        public SummaryFragment createFromParcel(Parcel parcel) {
            return new SummaryFragment();
        }

        public SummaryFragment[] newArray(int i) {
            return new SummaryFragment[i];
        }
    };

    /**
     * Name of the preferences file whose "InvalidBatches" key holds the JSON list returned by a
     * rejected item upload; reset and a non-signing item upload clear the whole file.
     */
    public static final String MY_SHARED_PREFERENCES = "InvalidItemBatches";
    private BottomSheetDialog bottomSheetDialog;
    private DataRequest dataRequest;
    private TextView totalAssetsValue;
    public TextView countedItemsValue;
    private InventorySheetItemDataReader inventorySheetItemDataReader;
    /**
     * Loaded in initializeFragmentData and loaded again each time the bottom sheet opens, so the
     * state switch sees the latest stored state.
     */
    public InventorySheet inventorySheet;
    private Context mContext;
    private DataRequest.UploadInventorySheetItemsAsyncTask uploadInventorySheetItemsAsyncTask;
    private DataRequest.UploadInventorySheetAssetsAsyncTask uploadInventorySheetAssetsAsyncTask;
    private ArrayList<InventorySheetItem> inventorySheetItemsArrayList;
    private Fragment mFragment;
    public InventorySheetDataReader inventorySheetDataReader;


    /**
     * Android recreates fragments through a public no-argument constructor, so all input must come
     * from the arguments set by newInstance.
     */
    public SummaryFragment() {

    }

    @Override
    protected String getTitle() {
        return getString(R.string.sheet_details);
    }

    /**
     * Storing the ID and code in the arguments bundle lets them survive recreation, unlike fields
     * set after construction.
     */
    public static SummaryFragment newInstance(long inventorySheetID, String propertyCode) {
        SummaryFragment fragment = new SummaryFragment();
        Bundle args = new Bundle();

        args.putLong(BUNDLE_INVENTORY_SHEET_ID, inventorySheetID);
        args.putString(BUNDLE_PROPERTY_CODE, propertyCode);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initializeFragmentData(Context context) {
        setFragmentLayoutID(R.layout.fragment_summary);
        dataRequest = new DataRequest(getContext());
        mContext = context;
        inventorySheetDataReader = new InventorySheetDataReader(context);
        // The sheet is looked up by both sheet ID and property code; fillData checks it for null
        // before using it.
        inventorySheet = inventorySheetDataReader.getInventorySheetByInventorySheetID(getInventorySheetID(), getPropertyCode());
        setToolbarOptions();


    }


    @Override
    protected void loadFragmentData(boolean keepData) {
        // The base call must run first because the lookups below use fragmentView, which must
        // already hold the inflated layout.
        super.loadFragmentData(keepData);

        totalAssetsValue = (TextView) fragmentView.findViewById(R.id.total_expected_assets_value);
        countedItemsValue = (TextView) fragmentView.findViewById(R.id.counted_item_value);
        // The item reader must exist before fillData, which uses it; UploadClickListener also uses
        // it to count uncounted items.
        inventorySheetItemDataReader = new InventorySheetItemDataReader(getContext());
        fillData();
    }

    /**
     * Counts only items whose item ID is nonzero, and of those, the ones with a non-null physical
     * quantity. For example, items (ID 5, qty 3), (ID 0, qty 2) and (ID 7, qty null) give a total
     * of 2 and a count of 1.
     */
    public void fillData() {
        int totalCount = 0;
        int count = 0;

        if (inventorySheet != null) {
            inventorySheetItemsArrayList = inventorySheetItemDataReader.getInventorySheetAssetsByInventorySheetID(inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode());
            for (InventorySheetItem item : inventorySheetItemsArrayList
                    ) {
                if (item.getItemID() != 0) {
                    totalCount++;
                    if (item.getPhysicalQuantity() != null)
                        count++;
                }
            }
            // Concatenating with "" passes a String, since TextView.setText(int) would treat the
            // number as a resource ID.
            totalAssetsValue.setText("" + totalCount);
            countedItemsValue.setText("" + count);
        }
    }

    // region view
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment take part in the activity options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    // endregion


    // region fab
    @Override
    public void initializeActionbarButtons(ArrayList<RelativeLayout> buttons) {
    }

    @Override
    public void initializeFloatingActionMenu(FloatingActionsMenu menu) {
    }


    @Override
    public void initializeFloatingActionButton(FloatingActionButton fab) {
        // Shows the "more" icon in the secondary colors; a tap opens the action bottom sheet
        // instead of running an action directly.
        LayoutHelper.setActionBarFabStyle(getContext(), fab, R.drawable.more_icon, true, true);
        fab.setTitle(R.string.options);
        fab.setColorNormalResId(R.color.secondary);
        fab.setColorPressedResId(R.color.secondary_dark);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBottomSheet();
            }
        });
    }


    @Override
    public ActionbarStyle getActionbarStyle() {
        return ActionbarStyle.ADJUSTABLE_FLOATING_ACTION_BUTTON;
    }
    // endregion

    private void setToolbarOptions() {

        setAtionBarEnabled(true);
    }


    private void openBottomSheet() {
        // Reads the sheet again rather than using the field set during initialization, so a state
        // changed since then picks the right menu.
        inventorySheetDataReader = new InventorySheetDataReader(mContext);
        inventorySheet = inventorySheetDataReader.getInventorySheetByInventorySheetID(getInventorySheetID(), getPropertyCode());
        // State 1 passes true as the third argument of every item, while states 2 and 3 build the
        // same three items with false; any other state builds no new dialog here.
        switch (inventorySheet.getStateID()) {
            case 1:
                bottomSheetDialog = new BottomSheetDialog(getContext(), getString(R.string.action_to_take));

                bottomSheetDialog
                        .addBottomSheetItem(R.string.upload, R.drawable.uplaod_icon, true, UploadClickListener(false))
                        .addBottomSheetItem(R.string.upload_and_sign, R.drawable.icon_sign, true,UploadClickListener(true))
                        .addBottomSheetItem(R.string.reset, R.drawable.reset_icon, true, ResetClickListener());
                break;
            case 2:
                bottomSheetDialog = new BottomSheetDialog(getContext(), getString(R.string.action_to_take));

                bottomSheetDialog
                        .addBottomSheetItem(R.string.upload, R.drawable.uplaod_icon, false, UploadClickListener(false))
                        .addBottomSheetItem(R.string.upload_and_sign, R.drawable.icon_sign, false,UploadClickListener(true))
                        .addBottomSheetItem(R.string.reset, R.drawable.reset_icon, false, ResetClickListener());

                break;
            case 3:
                bottomSheetDialog = new BottomSheetDialog(getContext(), getString(R.string.action_to_take));
                bottomSheetDialog
                        .addBottomSheetItem(R.string.upload, R.drawable.uplaod_icon, false, UploadClickListener(false))
                        .addBottomSheetItem(R.string.upload_and_sign, R.drawable.icon_sign, false,UploadClickListener(true))
                        .addBottomSheetItem(R.string.reset, R.drawable.reset_icon, false, ResetClickListener());
                break;
            default:
                break;
        }

        bottomSheetDialog.show();
    }


    /**
     * The progress dialog is created once when the menu is built and is shared by both callbacks
     * below. signInventorySheet selects the sign flow, which needs every item counted and deletes
     * the local sheet on success.
     */
    private View.OnClickListener UploadClickListener(final boolean signInventorySheet) {
        final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(getActivity(), getContext().getString(R.string.loading));
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload starts only while the bottom sheet is showing; the pager refresh at
                // the end runs on every tap.
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {

                    // Handles the item-upload result: a List of rejected batches, where an empty
                    // list means success. Any other result type only dismisses both dialogs.
                    IAsyncTaskCallbackListener callbackListenerUpdateItem = new IAsyncTaskCallbackListener() {
                        @Override
                        public void onFinish(Object Result) {

                            if (Result instanceof List) {
                                if (!(((List) Result).size() > 0)) {
                                    if (signInventorySheet) {
                                        // A signed upload deletes the local sheet and restarts the
                                        // application, so no success toast is shown.
                                        DeleteSheet(inventorySheet);
                                        ApplicationController.restartApplication(mContext);
                                    } else
                                        Toast.makeText(getContext(), R.string.uploaded_successfully, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), R.string.expiry_Error, Toast.LENGTH_SHORT).show();
                                    // Overwrites any earlier rejected-batch list with the JSON of
                                    // this result; commit writes it synchronously.
                                    SharedPreferences sharedPreferences = mContext.getSharedPreferences(MY_SHARED_PREFERENCES, mContext.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("InvalidBatches", new Gson().toJson(Result));
                                    editor.commit();
                                }
                                progressDialog.dismiss();
                                bottomSheetDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                bottomSheetDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            bottomSheetDialog.dismiss();
                            onCallbackListListenerFaild(e);
                        }
                    };
                    // Handles the asset-upload result, which is cast to Boolean, where true means
                    // success. A false result only dismisses both dialogs.
                    IAsyncTaskCallbackListener callbackListenerUpdateAssets = new IAsyncTaskCallbackListener() {

                        @Override
                        public void onFinish(Object Result) {

                            if (((Boolean) Result).booleanValue()) {
                                if (signInventorySheet) {
                                    DeleteSheet(inventorySheet);
                                    ApplicationController.restartApplication(mContext);
                                } else
                                    Toast.makeText(getContext(), R.string.uploaded_successfully, Toast.LENGTH_SHORT).show();

                                progressDialog.dismiss();
                                bottomSheetDialog.dismiss();
                            } else {
                                progressDialog.dismiss();
                                bottomSheetDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            bottomSheetDialog.dismiss();
                            onCallbackListListenerFaild(e);
                        }
                    };


                    AuthenticationWebServiceClient authenticationWebServiceClient = new AuthenticationWebServiceClient(mContext);
                    // A value above 1 selects the item upload, whose result can list rejected
                    // batches; otherwise the asset upload runs. For example, 2 uses the items task
                    // and 1 uses the assets task.
                    int webApiLoaded = authenticationWebServiceClient.getLoadedWebApi();

                    if (signInventorySheet) {
                        // Signing is refused with a toast while any item has no physical quantity;
                        // nothing is uploaded and the dialogs stay open.
                        Integer uncountedItemsCount = inventorySheetItemDataReader.getUncountedItems(inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode());
                        if (uncountedItemsCount > 0) {
                            Toast.makeText(getContext(), R.string.no_physical_qty, Toast.LENGTH_SHORT).show();
                        } else {
                            if (webApiLoaded > 1) {
                                uploadInventorySheetItemsAsyncTask = dataRequest.uploadInventorySheetItemsAsyncTask(callbackListenerUpdateItem, inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode(), signInventorySheet);
                                progressDialog.show();
                                uploadInventorySheetItemsAsyncTask.execute();
                            } else {
                                uploadInventorySheetAssetsAsyncTask = dataRequest.uploadInventorySheetAssetsAsyncTask(callbackListenerUpdateAssets, inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode(), signInventorySheet);
                                progressDialog.show();
                                uploadInventorySheetAssetsAsyncTask.execute();
                            }
                        }
                    } else {
                        if (webApiLoaded > 1) {
                            uploadInventorySheetItemsAsyncTask = dataRequest.uploadInventorySheetItemsAsyncTask(callbackListenerUpdateItem, inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode(), signInventorySheet);
                            progressDialog.show();
                            uploadInventorySheetItemsAsyncTask.execute();

                            // The clear runs right after the task is started, not after it
                            // finishes; a rejected result later writes a new list into the same
                            // file.
                            SharedPreferences sharedPreferences = mContext.getSharedPreferences(MY_SHARED_PREFERENCES, mContext.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.commit();
                        } else {
                            uploadInventorySheetAssetsAsyncTask = dataRequest.uploadInventorySheetAssetsAsyncTask(callbackListenerUpdateAssets, inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode(), signInventorySheet);
                            progressDialog.show();
                            uploadInventorySheetAssetsAsyncTask.execute();
                        }
                    }
                }
                // Marks each ItemsFragment in the pager that already has a RecyclerView, so its
                // list is rebuilt after the upload changes stored data.
                ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                PagerAdapter adapter = (PagerAdapter) viewPager.getAdapter();

                for (int i = 0; i < adapter.getCount(); i++) {

                    Fragment f = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
                    if (f instanceof ItemsFragment) {

                        ItemsFragment itemFragment = ((ItemsFragment) f);
                        if (itemFragment.getRecyclerView() != null) {

                            itemFragment.setRestartFragmentFlag(true);
                        }
                    }
                }
            }
        };

    }

    /**
     * Asks for confirmation before clearing data; cancelling only dismisses the bottom sheet.
     */
    private View.OnClickListener ResetClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both adapters are created on each tap, before the showing check, and are
                // captured by the dialog listener below.
                final InventorySheetItemDataAdapter inventorySheetItemDataAdapter = new InventorySheetItemDataAdapter(getContext());
                final InventoryItemBatchDataAdapter inventoryItemBatchDataAdapter = new InventoryItemBatchDataAdapter(getContext());

                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {

                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // A ParseException from either call is ignored, and the
                                    // recount, refresh and success toast below still run.
                                    try {
                                        // Batches are deleted by property code and sheet ID, while
                                        // physical quantities are reset by sheet ID only.
                                        inventoryItemBatchDataAdapter.DeleteInventoryItemBatchesByInventoryID(getPropertyCode(), getInventorySheetID());
                                        inventorySheetItemDataAdapter.ResetItemPhysicalQty(getInventorySheetID());
                                        SharedPreferences sharedPreferences = mContext.getSharedPreferences(MY_SHARED_PREFERENCES, mContext.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.clear();
                                        editor.commit();
                                    } catch (ParseException e) {
                                    }
                                    // Recounts from the database so the counted figure reflects
                                    // the cleared quantities.
                                    fillData();
                                    ViewPager viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
                                    PagerAdapter adapter = (PagerAdapter) viewPager.getAdapter();

                                    // Same restart flagging as after an upload, so item pages
                                    // rebuild from the reset data.
                                    for (int i = 0; i < adapter.getCount(); i++) {

                                        Fragment f = (Fragment) viewPager.getAdapter().instantiateItem(viewPager, i);
                                        if (f instanceof ItemsFragment) {

                                            ItemsFragment itemFragment = ((ItemsFragment) f);
                                            if (itemFragment.getRecyclerView() != null) {

                                                itemFragment.setRestartFragmentFlag(true);
                                            }
                                        }
                                    }
                                    bottomSheetDialog.dismiss();

                                    Toast.makeText(getContext(), R.string.reset_successfully, Toast.LENGTH_SHORT).show();

                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    bottomSheetDialog.dismiss();

                                    break;
                            }
                        }
                    };

                    // The dialog is built on mContext, the context passed to
                    // initializeFragmentData.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(getContext().getString(R.string.reset_data_title));
                    builder.setMessage(getContext().getString(R.string.physicalQty_will_be_cleared)).setPositiveButton(getContext().getString(R.string.reset), dialogClickListener)
                            .setNegativeButton(getContext().getString(R.string.cancel), dialogClickListener).show();
                }
            }
        };
    }

    private long getInventorySheetID() {
        // Returns 0 when the fragment has no arguments, as for an instance made by CREATOR.
        return getArguments() != null ? getArguments().getLong(BUNDLE_INVENTORY_SHEET_ID) : 0;
    }


    private String getPropertyCode() {
        // Falls back to an empty string both when arguments are null and when the key is absent.
        return getArguments() != null ? getArguments().getString(BUNDLE_PROPERTY_CODE, "") : "";
    }


    /**
     * Does nothing for a sheet whose sheet ID is 0. The key passed to updateState comes from
     * get_ID, not getInventorySheetID; a ParseException is only logged.
     */
    public void UpdateState(InventorySheet inventorySheet, String propertyCode, Integer stateID, String tableName) {
        if (inventorySheet.getInventorySheetID() != 0) {
            InventorySheetDataAdapter inventorySheetDataAdapter = new InventorySheetDataAdapter(mContext);
            long inventorySheetID = inventorySheet.get_ID().intValue();
            Log.v(TAG, "Inventory sheet " + inventorySheetID);

            try {
                inventorySheetDataAdapter.updateState(inventorySheetID, propertyCode, stateID, tableName);
                Log.v(TAG, "updated successfully ");
            } catch (ParseException e) {
                Log.v(TAG, "errrorrrrr ");
            }
        }
    }

    /**
     * Same zero-ID guard as UpdateState. Any exception during deletion is only logged, so the
     * upload callback still goes on to restart the application.
     */
    public void DeleteSheet(InventorySheet inventorySheet) {
        if (inventorySheet.getInventorySheetID() != 0) {
            InventorySheetDataAdapter inventorySheetDataAdapter = new InventorySheetDataAdapter(mContext);
            long inventorySheetID = inventorySheet.get_ID().intValue();
            Log.v(TAG, "Inventory sheet " + inventorySheetID);

            try {
                inventorySheetDataAdapter.deleteSheet(inventorySheet);
                Log.v(TAG, "updated successfully ");
            } catch (Exception e) {
                Log.v(TAG, "errrorrrrr ");
            }
        }
    }

    /**
     * Shows a toast only for JANAWebServiceException; any other throwable is ignored here.
     */
    private void onCallbackListListenerFaild(Throwable e) {
        String errorCode;
        if (JANAWebServiceException.class.isInstance(e)) {
            JANAWebServiceException jeAuth = ((JANAWebServiceException) e);
            // An exception with a cause is shown as a network error.
            if (jeAuth.getCause() != null) {
                Log.e(TAG, "registerDevice: JANAWebServiceException!");
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
            else {
                String ExceptionMassege = jeAuth.getMessage();
                // A message with "ErrorCode" shows the text between its first "[" and its first
                // "]"; for example, "ErrorCode [E42]" shows "E42".
                if(ExceptionMassege.contains("ErrorCode")){
                    errorCode = ExceptionMassege.substring(ExceptionMassege.indexOf("[")+1,ExceptionMassege.indexOf("]"));
                    Toast.makeText(getContext(), errorCode, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
