/*
 * Shows inventory sheets as list rows with ID, description, type, local item counts and a colored
 * property badge, and lets the user download or reset a sheet's items. Each bind reads the user ID
 * from the sync account and loads that user's sheets to build a sorted list of distinct property
 * codes; a code's index in that list picks its badge color. The download button starts two async
 * requests: one stores sheet items and marks the sheet downloaded, the other stores order units.
 * Reset, after a confirmation dialog, runs the same two requests and replaces the stored batches,
 * items and order units. Both flows share the progressDialog field, and the item callbacks call
 * notifyDataSetChanged so rows rebind with fresh counts.
 */
package solutions.jana.inventory.layoutAdapters;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.InventoryItemBatchDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventoryItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventoryItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataReader;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.models.InventorySheetShortView;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;

/**
 * Rows come from the base class through getItem(position); this class supplies the row layout,
 * builds holders and binds each sheet, then hands the holder to the base binding.
 */
public class InventorySheetsListAdapter extends ListAdapterBase<InventorySheetsListAdapter.InventorySheetViewHolder, InventorySheet> {

    private InventorySheetItemDataReader inventorySheetItemDataReader;
    private InventorySheetDataReader inventorySheetDataReader;
    private ArrayList<String> propertyCodes;
    private ArrayList<InventorySheetItem> inventorySheetItemsArrayList;
    /**
     * Reassigned on every bind; the download and reset callbacks read this field when they run, so
     * they use whichever instance was assigned last.
     */
    private InventorySheetItemDataAdapter inventorySheetItemDataAdapter;
    private InventoryItemBatchDataAdapter inventoryItemBatchDataAdapter;
    private InventoryItemOrderUnitDataReader inventoryItemOrderUnitDataReader;
    private InventoryItemOrderUnitDataAdapter inventoryItemOrderUnitDataAdapter;
    /**
     * Shared by the download click and resetItem: each creates a new dialog here, and both async
     * callbacks of each flow dismiss whatever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private Fragment mFragment;
    private Context mContext;

    private static final String TAG = "InventorySheetsListAdapter";
int progress = 0;
    /**
     * The two readers are created once per adapter, while the data adapters for writing are
     * created per bind and per reset.
     */
    public InventorySheetsListAdapter(Context context, ArrayList<String> properties, Fragment fragment){
        super();
        mFragment = fragment;
        propertyCodes = properties;
        inventorySheetItemDataReader = new InventorySheetItemDataReader(context);
        inventorySheetDataReader = new InventorySheetDataReader(context);
        mContext = context;
    }

    AlertDialog.Builder builder;
    @Override
    protected InventorySheetViewHolder getNewViewHolder(View view) {
        return new InventorySheetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InventorySheetViewHolder holder, int position) {
        // These writers must exist before any download or reset callback fires; assigning them
        // here guarantees that, because a button can only be clicked on a row that has been bound.
        inventorySheetItemDataAdapter = new InventorySheetItemDataAdapter(mContext);
        inventoryItemOrderUnitDataReader =  new InventoryItemOrderUnitDataReader(mContext);
        inventoryItemOrderUnitDataAdapter = new InventoryItemOrderUnitDataAdapter(mContext);

        // A drawable is fetched on each bind so it can be tinted below for this row's property.
        Drawable drawable = mContext.getDrawable(R.drawable.property_symbol_icon);

        // Colors are picked by the index of a property code in the sorted list built below, so
        // every row with the same code gets the same color. Example: codes C, A, B sort to A, B,
        // C, and a sheet with code B gets colorsArray[1].
        String [] colorsArray = mContext.getResources().getStringArray(R.array.androidcolors1);

        AccountManager am = (AccountManager) SyncAdapter.getSyncAccountManager(mContext);

        Account userAccount = ApplicationSingleton.getInstance().syncAccount;

        // The user ID is kept as string user data on the sync account and parsed with
        // Integer.valueOf below.
        String userIdString = am.getUserData(userAccount,"UserID");

        // All of the user's sheets are queried on every bind, not just the sheet for this row,
        // because the color index depends on the whole set of codes.
        ArrayList<InventorySheet> inventorySheets = inventorySheetDataReader.getArrayListByUserID(Integer.valueOf(userIdString));

        ArrayList<String> propertySymbols = new ArrayList<>();

        // Keeps one entry per property code; contains() skips duplicates, so three sheets with
        // code A add A only once.
        for (InventorySheet inventorySheet: inventorySheets) {
            if(!propertySymbols.contains(inventorySheet.getPropertyCode())){
                propertySymbols.add(inventorySheet.getPropertyCode());
            }
        }

        // Sorting makes each code's index, and so its color, independent of the order in which the
        // database returns sheets.
        Collections.sort(propertySymbols);

        final InventorySheet currentInventorySheet = getItem(position);

        // With no item at this position the method returns before super.onBindViewHolder, so the
        // base binding is skipped too.
        if(currentInventorySheet == null)
            return;
        else{
           // The check is true when stateID is 2 and inventoryTypeID is 1 or 2. Such rows only get
           // their texts and button listeners cleared; count and container visibility are left as
           // they were.
           if((currentInventorySheet.getInventoryTypeID() == 1 && currentInventorySheet.getStateID() == 2) || (currentInventorySheet.getInventoryTypeID() == 2 && currentInventorySheet.getStateID() == 2))
           {
               //clear values left over from a recycled sheet
               holder.sheetID.setText("");
               holder.sheetDesc.setText("");
               holder.inventoryType.setText("");
               holder.download.setOnClickListener(null);
               holder.resetItems.setOnClickListener(null);

           }else{
               // Concatenating with an empty string passes text to setText; an int on its own
               // would be taken as a string resource ID.
               holder.sheetID.setText(currentInventorySheet.getInventorySheetID()+"");
               holder.sheetDesc.setText(currentInventorySheet.getSheetDescription());
               holder.inventoryType.setText(currentInventorySheet.getInventoryType());

               // A downloaded value of 1 shows the counts and the reset button and hides the
               // download button; any other value does the reverse. Both branches set all six
               // views, so a recycled row keeps no visibility from a sheet it showed before.
               if(currentInventorySheet.getDownloaded() == 1){
                   holder.totalItems.setVisibility(View.VISIBLE);
                   holder.countedItems.setVisibility(View.VISIBLE);
                   holder.totalItemsLabel.setVisibility(View.VISIBLE);
                   holder.countedItemsLabel.setVisibility(View.VISIBLE);
                   holder.downloadContainer.setVisibility(View.GONE);
                   // Both counts come from synchronous local database queries on every bind.
                   holder.totalItems.setText(fillTotalItems(currentInventorySheet) + "");
                   holder.resetContainer.setVisibility(View.VISIBLE);
                   holder.countedItems.setText(fillCountedItems(currentInventorySheet) + "");
               }else{
                   holder.downloadContainer.setVisibility(View.VISIBLE);
                   holder.resetContainer.setVisibility(View.GONE);
                   holder.totalItems.setVisibility(View.INVISIBLE);
                   holder.countedItems.setVisibility(View.INVISIBLE);
                   holder.totalItemsLabel.setVisibility(View.INVISIBLE);
                   holder.countedItemsLabel.setVisibility(View.INVISIBLE);
               }

               // A new listener is attached on each bind; it captures the final
               // currentInventorySheet, so a click acts on the sheet this row showed when it was
               // bound.
               holder.download.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       IAsyncTaskCallbackListener IATCL = new IAsyncTaskCallbackListener() {
                           @Override
                           public void onFinish(Object Result) {
                               // The result is cast to a list of sheet items. An empty list shows
                               // an alert and leaves the sheet not downloaded; otherwise the items
                               // are stored and the flag is set to 1. notifyDataSetChanged then
                               // rebinds rows, so a successful download switches this row to the
                               // counts view.
                               progressDialog.dismiss();
                               ArrayList<InventorySheetItem> resultItems = new ArrayList<>();
                               resultItems = (ArrayList<InventorySheetItem>) Result;
                               if(resultItems.size() == 0){
                                   AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                   builder.setTitle(R.string.alert);
                                   String text = mContext.getResources().getString(R.string.download_items_failed);
                                   builder.setMessage(text).setCancelable(true);
                                   AlertDialog alert = builder.create();
                                   alert.show();
                               }else{
                                   inventorySheetItemDataAdapter.addInventorySheetAssets(resultItems);
                                   updateDownloadedValue(currentInventorySheet, 1);

                               }

                               notifyDataSetChanged();
                           }

                           @Override
                           public void onError(Throwable e) {
                               progressDialog.dismiss();
                               // A JANAWebServiceException with a cause shows the generic network
                               // error. Without a cause, a message containing "ErrorCode" shows
                               // the text between the first '[' and the first ']'; for "ErrorCode
                               // [E12] failed" the toast reads "E12". Other errors only dismiss
                               // the dialog.
                               if (JANAWebServiceException.class.isInstance(e)) {
                                   JANAWebServiceException ex = (JANAWebServiceException) e;
                                   if (ex.getCause() != null) {
                                       Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                                   } else {
                                       String message = ex.getMessage();
                                       if (message.contains("ErrorCode")) {
                                           String errorCode = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                                           Toast.makeText(mContext, errorCode, Toast.LENGTH_LONG).show();
                                       } else
                                           Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                                   }

                               }
                           }
                       };


                       //making InventorySheetShortView arrayList with the current inventory sheet only
                       DataRequest dataRequest = new DataRequest(mContext);
                       // The request takes a list of sheet references; it holds only this sheet,
                       // identified by property code and sheet ID.
                       ArrayList<InventorySheetShortView> sheetShortView = new ArrayList<>();
                       sheetShortView.add(new InventorySheetShortView(currentInventorySheet.getPropertyCode(), currentInventorySheet.getInventorySheetID()));

                       DataRequest.GetInventorySheetAssetsAsyncTask getInventorySheetAssetsAsyncTask = dataRequest.getInventorySheetAssets(sheetShortView, IATCL);

                       // The dialog cannot be cancelled, so the user cannot dismiss it while the
                       // requests run.
                       progressDialog = new ProgressDialog(mContext, 0);
                       progressDialog.setMessage(mContext.getResources().getString(R.string.downloading_items));
                       progressDialog.setCancelable(false);
                       progressDialog.show();
                       // The order unit download below starts right after this without waiting for
                       // the items, so the two tasks run independently and each of their callbacks
                       // dismisses the same dialog.
                       getInventorySheetAssetsAsyncTask.execute();

                       //calling order unit download
                       IAsyncTaskCallbackListener callbackListener = new IAsyncTaskCallbackListener() {
                           @Override
                           public void onFinish(Object Result) {

                               //Hide loading indicator
                               progressDialog.dismiss();

                               // Order units are stored whatever the size of the result, and none
                               // are deleted first in this download flow.
                               ArrayList inventoryItemOrderUnits = (ArrayList) Result;
                               inventoryItemOrderUnitDataAdapter.addInventoryItemOrderUnits(inventoryItemOrderUnits);
                           }

                           @Override
                           public void onError(Throwable e) {

                               //Hide loading indicator
                               progressDialog.dismiss();

                               if (JANAWebServiceException.class.isInstance(e)) {
                                   JANAWebServiceException ex = (JANAWebServiceException) e;
                                   if (ex.getCause() != null) {
                                       Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                                   } else {
                                       String message = ex.getMessage();
                                       if (message.contains("ErrorCode")) {
                                           String errorCode = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                                           Toast.makeText(mContext, errorCode, Toast.LENGTH_LONG).show();
                                       } else
                                           Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                                   }
                               }
                           }
                       };

                       DataRequest.DownloadInventoryItemOrderUnitsAsyncTask downloadInventoryItemOrderUnitsAsyncTask = new DataRequest(mContext).downloadInventoryItemOrderUnits(callbackListener, currentInventorySheet.getPropertyCode(), currentInventorySheet.getInventorySheetID());
                       // show() is called again on the dialog that the item download already
                       // showed.
                       progressDialog.show();
                       downloadInventoryItemOrderUnitsAsyncTask.execute();

                   }
               });

               // Reset asks for confirmation first. The same listener serves both buttons, but
               // only BUTTON_POSITIVE calls resetItem; choosing no just closes the dialog.
               holder.resetItems.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialog, int which) {
                               switch (which){
                                   case DialogInterface.BUTTON_POSITIVE:
                                       resetItem(currentInventorySheet);
                                       break;

                               }
                           }
                       };

                       AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                       builder.setTitle(mContext.getString(R.string.reset_data_title));
                       builder.setMessage(mContext.getString(R.string.locally_physicalQty_will_be_cleared))
                               .setPositiveButton(mContext.getString(R.string.yes), dialogClickListener)
                               .setNegativeButton(mContext.getString(R.string.no), dialogClickListener)
                               .show();

                   }
               });

               // A null symbol hides the badge. Otherwise the loop tints it with the color at the
               // index of every listed code that the sheet's code contains as a substring, and
               // later matches overwrite earlier ones. Example: with codes AB and B, a sheet coded
               // AB matches both and ends with colorsArray[1].
               if(currentInventorySheet.getPropertySymbol() == null)
                   holder.propertySymbol.setVisibility(View.GONE);
               else {
                   //tint the symbol with the color that belongs to the matching property code
                   for (int i = 0; i < propertySymbols.size(); i++) {

                       if (currentInventorySheet.getPropertyCode().contains(propertySymbols.get(i))) {
                           drawable.setTint(Color.parseColor(colorsArray[i]));
                           holder.propertySymbol.setBackground(drawable);
                           holder.propertySymbol.setVisibility(View.VISIBLE);
                       }

                   }
                   // The symbol text is set even when no listed code matched in the loop above.
                   holder.propertySymbol.setText(currentInventorySheet.getPropertySymbol());
               }

           }
        }


            // Runs after this class's binding, so the base class works on a holder already filled
            // for this sheet.
            super.onBindViewHolder(holder, position);

    }

    /**
     * Counts the locally stored items of the sheet, matched by both sheet ID and property code.
     */
    public Integer fillTotalItems(InventorySheet inventorySheet){

        Integer inventorySheetItemCount = inventorySheetItemDataReader.getInventorySheetItemsCountByInventorySheetID(inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode());

        return inventorySheetItemCount;
    }

    /**
     * Reads the sheet's counted-item total from local storage, matched by sheet ID and property
     * code, as in fillTotalItems.
     */
    public Integer fillCountedItems(InventorySheet inventorySheet) {

        Integer count = inventorySheetItemDataReader.getCountedItems(inventorySheet.getInventorySheetID(), inventorySheet.getPropertyCode());

        return count;

    }

    /**
     * A ParseException from the update is printed and swallowed, so the caller carries on and
     * calls notifyDataSetChanged whether or not the flag was written.
     */
    private void updateDownloadedValue(InventorySheet inventorySheet, Integer downloadedValue){
        InventorySheetDataAdapter inventorySheetDataAdapter = new InventorySheetDataAdapter(mContext);

        try {
            inventorySheetDataAdapter.updateDownloadedvalue(inventorySheet,downloadedValue);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the sheet's items and order units again and replaces the local copies. Local data is
     * only replaced when the server returns rows, and the downloaded flag is not changed. The item
     * and order unit requests run independently and share the progressDialog field.
     */
    private void resetItem(final InventorySheet inventorySheet){
        IAsyncTaskCallbackListener IATCL = new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object Result) {

                // An empty result shows an alert and keeps all existing local batches and items.
                ArrayList<InventorySheetItem> resultItems = (ArrayList<InventorySheetItem>) Result;
                if(resultItems.size() == 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.alert);
                    String text = mContext.getResources().getString(R.string.overwrite_sheet_items_failed);
                    builder.setMessage(text).setCancelable(true);
                    AlertDialog alert = builder.create();
                    alert.show();
                }else{
                    // Batches are deleted by property code and sheet ID, then the old items are
                    // deleted and the new ones inserted, so the sheet restarts with only the
                    // server's data.
                    inventoryItemBatchDataAdapter = new InventoryItemBatchDataAdapter(mContext);
                    inventoryItemBatchDataAdapter.DeleteInventoryItemBatchesByInventoryID(inventorySheet.getPropertyCode(), inventorySheet.getInventorySheetID());
                    inventorySheetItemDataAdapter.deleteItems(inventorySheet);
                    inventorySheetItemDataAdapter.addInventorySheetAssets(resultItems);
                }

                // Unlike the download flow, the dialog is dismissed after the local writes, and
                // notifyDataSetChanged rebinds the row with the new counts.
                progressDialog.dismiss();
                notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                if (JANAWebServiceException.class.isInstance(e)) {
                    JANAWebServiceException ex = (JANAWebServiceException) e;
                    if (ex.getCause() != null) {
                        Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                    } else {
                        String message = ex.getMessage();
                        if (message.contains("ErrorCode")) {
                            String errorCode = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                            Toast.makeText(mContext, errorCode, Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                    }

                }
            }
        };


                //making InventorySheetShortView arrayList with the current inventory sheet only
                DataRequest dataRequest = new DataRequest(mContext);
                ArrayList<InventorySheetShortView> sheetShortView = new ArrayList<>();
                sheetShortView.add(new InventorySheetShortView(inventorySheet.getPropertyCode(), inventorySheet.getInventorySheetID()));

                DataRequest.GetInventorySheetAssetsAsyncTask getInventorySheetAssetsAsyncTask = dataRequest.getInventorySheetAssets(sheetShortView, IATCL);

                // A fresh dialog replaces the one in the field, so the callbacks below dismiss
                // this one.
                progressDialog = new ProgressDialog(mContext,0);
                progressDialog.setMessage(mContext.getString(R.string.overwriting_items));
                progressDialog.setCancelable(false);
                progressDialog.show();
                getInventorySheetAssetsAsyncTask.execute();

        //calling order unit download

        IAsyncTaskCallbackListener callbackListener = new IAsyncTaskCallbackListener() {
            @Override
            public void onFinish(Object Result) {

                //Hide loading indicator
                progressDialog.dismiss();

                ArrayList inventoryItemOrderUnits = (ArrayList) Result;
                // Old order units for the sheet are deleted and replaced only when the server
                // returns at least one; an empty result leaves the stored ones untouched.
                if(inventoryItemOrderUnits.size() > 0){
                    inventoryItemOrderUnitDataAdapter.deleteItems(inventorySheet);
                    inventoryItemOrderUnitDataAdapter.addInventoryItemOrderUnits(inventoryItemOrderUnits);
                }


            }

            @Override
            public void onError(Throwable e) {

                //Hide loading indicator
                progressDialog.dismiss();

                if (JANAWebServiceException.class.isInstance(e)) {
                    JANAWebServiceException ex = (JANAWebServiceException) e;
                    if (ex.getCause() != null) {
                        Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                    } else {
                        String message = ex.getMessage();
                        if (message.contains("ErrorCode")) {
                            String errorCode = message.substring(message.indexOf("[") + 1, message.indexOf("]"));
                            Toast.makeText(mContext, errorCode, Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        };

        DataRequest.DownloadInventoryItemOrderUnitsAsyncTask downloadInventoryItemOrderUnitsAsyncTask = new DataRequest(mContext).downloadInventoryItemOrderUnits(callbackListener, inventorySheet.getPropertyCode(), inventorySheet.getInventorySheetID());
        progressDialog.show();
        downloadInventoryItemOrderUnitsAsyncTask.execute();

    }

    @Override
    protected int getLayout() {
        // Every row is inflated from this layout, whose child view IDs are looked up by
        // InventorySheetViewHolder.
        return R.layout.inventory_sheet_detailed_list_item;
    }

    /**
     * Looks up each child view by ID once, when the holder is created, so binding only sets text,
     * visibility and listeners on the cached views.
     */
    public static class InventorySheetViewHolder extends ViewHolderBase {
        private final TextView sheetID;
        private final TextView sheetDesc;
        private final TextView inventoryType;
        private final Button propertySymbol;
        private final Button download;
        private final Button resetItems;
        private final TextView totalItems;
        private final TextView countedItems;
        private final TextView totalItemsLabel;
        private final TextView countedItemsLabel;
        private final RelativeLayout downloadContainer;
        private final RelativeLayout resetContainer;

        public InventorySheetViewHolder(View view) {
            super(view);
            sheetID = (TextView)view.findViewById(R.id.sheet_ID);
            sheetDesc = (TextView)view.findViewById(R.id.sheet_description);
            inventoryType = (TextView)view.findViewById(R.id.inventory_type);
            propertySymbol = (Button) view.findViewById(R.id.property_symbol);
            download = (Button)view.findViewById(R.id.download_items);
            resetItems = (Button)view.findViewById(R.id.reset_items);
            totalItems = (TextView)view.findViewById(R.id.total_expected_items_count);
            countedItems = (TextView)view.findViewById(R.id.counted_item_count);
            totalItemsLabel = (TextView)view.findViewById(R.id.total_expected_items);
            countedItemsLabel = (TextView)view.findViewById(R.id.counted_item);
            downloadContainer = (RelativeLayout)view.findViewById(R.id.download_container);
            resetContainer = (RelativeLayout)view.findViewById(R.id.reset_container);

        }

        /**
         * Clicks on the row itself do nothing; actions go through the listeners on the download
         * and reset buttons, which are set during binding.
         */
        @Override
        public void onClick(View v) {

        }
    }
}
