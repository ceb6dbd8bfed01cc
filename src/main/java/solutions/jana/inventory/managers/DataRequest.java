/*
 * Wraps the inventory web API: each nested AsyncTask reads the server base URL, registration ID
 * and user key from the sync account, calls one endpoint over HTTPS on a background thread, parses
 * the JSON reply with Jackson, and hands the result or an exception to an
 * IAsyncTaskCallbackListener on the main thread. The public methods of DataRequest only build
 * these tasks, so callers must still start them with execute. Some tasks also write local data
 * through the data adapters: they delete reassigned sheets, save stock order units, or save
 * purchase order items not yet stored. Most tasks, after parsing a reply, store its WebApiVersion
 * in the account under WebApi. The tasks share one error pattern: failures become
 * JANAWebServiceException, which sets hasError and backgroundException so onPostExecute calls
 * onError instead of onFinish.
 */
package solutions.jana.inventory.managers;

import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.ParserConfigurationException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import solutions.jana.inventory.data.dataAdapters.InventoryItemBatchDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventorySheetDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemOrderUnitDataReader;
import solutions.jana.inventory.models.Category;
import solutions.jana.inventory.models.InventoryItemBasicView;
import solutions.jana.inventory.models.InventoryItemBatch;
import solutions.jana.inventory.models.InventoryItemOrderUnit;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.InventorySheetItem;
import solutions.jana.inventory.models.InventorySheetShortView;
import solutions.jana.inventory.models.Invoice;
import solutions.jana.inventory.models.InvoiceDetailBatch;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.models.InvoiceDocument;
import solutions.jana.inventory.models.POItemOrderUnit;
import solutions.jana.inventory.models.Property;
import solutions.jana.inventory.models.PurchaseOrder;
import solutions.jana.inventory.models.PurchaseOrderItem;
import solutions.jana.inventory.models.StockItem;
import solutions.jana.inventory.models.StockItemOrderUnit;
import solutions.jana.inventory.models.Tax;
import solutions.jana.inventory.models.UpdatedStockItem;
import solutions.jana.inventory.network.AuthenticationWebServiceClient;
import solutions.jana.inventory.network.HttpsClient;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;

/**
 * Holds the Context shared by all the inner task classes. They are non-static inner classes, so
 * every task keeps a reference to this DataRequest and reaches its context for account lookups and
 * data readers and adapters.
 */
public class DataRequest {
    /**
     * Created lazily by getAuthenticationWebServiceClientInstance and then reused for the lifetime
     * of this DataRequest.
     */
    private AuthenticationWebServiceClient authWebServiceClient;
    /**
     * Used by every task for SyncAdapter.getSyncAccountManager and to build data readers and
     * adapters, so it must stay valid until the tasks finish.
     */
    private Context context;
    /**
     * Log tag shared by all nested tasks. Most of their messages carry the registerDevice prefix
     * whatever endpoint they call.
     */
    private static final String TAG = "DataRequest";
    /**
     * Stores only the context. No network or account work happens until a task built by one of the
     * factory methods is executed.
     */
    public DataRequest(Context context) {
        this.context = context;
    }

    /**
     * Each factory method returns a new, unstarted task. The caller must call execute on it, and
     * an AsyncTask instance can run only once, so a fresh task is needed for every request.
     */
    public DownloadInventorySheetsAsyncTask downloadInventorySheets(IAsyncTaskCallbackListener callbackListener) {
        DownloadInventorySheetsAsyncTask downloadInventorySheetsAsyncTask = new DownloadInventorySheetsAsyncTask(callbackListener);
        return downloadInventorySheetsAsyncTask;
    }
    /**
     * The user ID is appended to the GetProperties query so the server returns the properties for
     * that user.
     */
    public DownloadPropertiesAsyncTask downloadProperties(IAsyncTaskCallbackListener callbackListener, int loggedInUserID) {
        DownloadPropertiesAsyncTask downloadPropertiesAsyncTask = new DownloadPropertiesAsyncTask(callbackListener, loggedInUserID);
        return downloadPropertiesAsyncTask;
    }
    /**
     * The property code is put into the GetCategories query string as is.
     */
    public DownloadCategoriesAsyncTask downloadCategories(IAsyncTaskCallbackListener callbackListener, String PropertyCode) {
        DownloadCategoriesAsyncTask downloadCategoriesAsyncTask = new DownloadCategoriesAsyncTask(callbackListener, PropertyCode);
        return downloadCategoriesAsyncTask;
    }

    /**
     * Builds a task that fetches stock items for the given property and marks each one fully
     * scanned before returning it.
     */
    public DownloadStockItemsAsyncTask downloadStockItems(IAsyncTaskCallbackListener callbackListener, String PropertyCode) {
        DownloadStockItemsAsyncTask downloadStockItemsAsyncTask = new DownloadStockItemsAsyncTask(callbackListener, PropertyCode);
        return downloadStockItemsAsyncTask;
    }
    /**
     * overWrite picks the storage mode. True replaces all locally stored order units with the
     * downloaded ones. False stores only units whose property, item and unit key is not already
     * saved.
     */
    public DownloadStockItemOrderUnitsAsyncTask downloadStockItemOrderUnits(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Boolean overWrite) {
        DownloadStockItemOrderUnitsAsyncTask downloadStockItemOrderUnitsAsyncTask = new DownloadStockItemOrderUnitsAsyncTask(callbackListener, PropertyCode, overWrite);
        return downloadStockItemOrderUnitsAsyncTask;
    }
    /**
     * Both the property code and the inventory ID go into the query, so the reply is limited to
     * one inventory sheet's order units.
     */
    public DownloadInventoryItemOrderUnitsAsyncTask downloadInventoryItemOrderUnits(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Long InventoryID) {
        DownloadInventoryItemOrderUnitsAsyncTask downloadInventoryItemOrderUnitsAsyncTask = new DownloadInventoryItemOrderUnitsAsyncTask(callbackListener, PropertyCode, InventoryID);
        return downloadInventoryItemOrderUnitsAsyncTask;
    }
    /**
     * The expected date is formatted as MM/dd/yyyy, with any Arabic-Indic digits converted, before
     * it is sent.
     */
    public DownloadPOItemOrderUnitsAsyncTask downloadPOItemOrderUnits(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Date ExpectedDate) {
        DownloadPOItemOrderUnitsAsyncTask downloadPOItemOrderUnitsAsyncTask = new DownloadPOItemOrderUnitsAsyncTask(callbackListener, PropertyCode, ExpectedDate);
        return downloadPOItemOrderUnitsAsyncTask;
    }
    public DownloadTaxesAsyncTask downloadTaxes(IAsyncTaskCallbackListener callbackListener, String PropertyCode) {
        DownloadTaxesAsyncTask downloadTaxesAsyncTask = new DownloadTaxesAsyncTask(callbackListener, PropertyCode);
        return downloadTaxesAsyncTask;
    }
    /**
     * The selected sheets are sent in a POST body, so any number of sheets can be fetched in one
     * request.
     */
    public GetInventorySheetAssetsAsyncTask getInventorySheetAssets(ArrayList<InventorySheetShortView> selectedSheets, IAsyncTaskCallbackListener callbackListener) {
        GetInventorySheetAssetsAsyncTask getInventorySheetAssetsAsyncTask = new GetInventorySheetAssetsAsyncTask(selectedSheets, callbackListener);
        return getInventorySheetAssetsAsyncTask;
    }

    /**
     * Builds a task that returns the purchase orders for a property and expected delivery date
     * and, as a side effect, saves their items that are not yet stored.
     */
    public GetPurchaseOrdersAsyncTask getPurchaseOrder(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Date ExpectedDate) {
        GetPurchaseOrdersAsyncTask getPurchaseOrdersAsyncTask = new GetPurchaseOrdersAsyncTask(callbackListener, PropertyCode, ExpectedDate);
        return getPurchaseOrdersAsyncTask;
    }
    /**
     * Builds a task that returns one purchase order, with its items, without writing anything
     * locally.
     */
    public GetPurchaseOrderByPOIDAsyncTask getPurchaseOrderByPOID(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Integer POID) {
        GetPurchaseOrderByPOIDAsyncTask getPurchaseOrderByPOIDAsyncTask= new GetPurchaseOrderByPOIDAsyncTask(callbackListener, PropertyCode, POID);
        return getPurchaseOrderByPOIDAsyncTask;
    }

    /**
     * Sends the locally stored counts of one sheet to the UploadInventorySheets endpoint.
     * signInventorySheet is passed to the server as the Sign flag.
     */
    public UploadInventorySheetAssetsAsyncTask uploadInventorySheetAssetsAsyncTask(IAsyncTaskCallbackListener callbackListener,  long InventorySheetID, String PropertyCode, boolean signInventorySheet) {
        UploadInventorySheetAssetsAsyncTask uploadInventorySheetAssetsAsyncTask = new UploadInventorySheetAssetsAsyncTask(callbackListener, InventorySheetID, PropertyCode, signInventorySheet);
        return uploadInventorySheetAssetsAsyncTask;
    }

    /**
     * Same upload body as the assets task, but posted to UploadInventorySheet. Its reply is a list
     * of item views rather than a single boolean.
     */
    public UploadInventorySheetItemsAsyncTask uploadInventorySheetItemsAsyncTask(IAsyncTaskCallbackListener callbackListener,  long InventorySheetID, String PropertyCode, boolean signInventorySheet) {
        UploadInventorySheetItemsAsyncTask uploadInventorySheetItemsAsyncTask = new UploadInventorySheetItemsAsyncTask(callbackListener, InventorySheetID, PropertyCode, signInventorySheet);
        return uploadInventorySheetItemsAsyncTask;
    }
    /**
     * The updated stock items are posted together with the property code. The task reports how
     * many items the server skipped.
     */
    public UpdateItemBarCode updateItemBarCode(IAsyncTaskCallbackListener callbackListener, String PropertyCode, ArrayList<UpdatedStockItem> updatedStockItems) {
        UpdateItemBarCode updateItemBarCode = new UpdateItemBarCode(callbackListener, PropertyCode, updatedStockItems);
        return updateItemBarCode;
    }
    /**
     * Posts whole invoices, including details, batches and Base64 document images, and reports the
     * server's Received flag.
     */
    public ReceivePurchaseOrderItemsAsyncTask receivePurchaseOrderItemsAsyncTask(IAsyncTaskCallbackListener callbackListener, ArrayList<Invoice> invoices) {
        ReceivePurchaseOrderItemsAsyncTask receivePurchaseOrderItemsAsyncTask = new ReceivePurchaseOrderItemsAsyncTask(callbackListener, invoices);
        return receivePurchaseOrderItemsAsyncTask;
    }
    /**
     * The tag code is put into the GetInventoryItemByCode query. The caller receives the raw reply
     * text.
     */
    public GetAssetAsyncTask getAssetAsyncTask(IAsyncTaskCallbackListener callbackListener, String TagCode) {
        GetAssetAsyncTask getAssetAsyncTask = new GetAssetAsyncTask(callbackListener, TagCode);
        return getAssetAsyncTask;
    }
    /**
     * The task stores the user's permission flags in the sync account and reports true when it
     * finishes without error.
     */
    public GetUserFlagsAsyncTask getUserFlags(IAsyncTaskCallbackListener callbackListener, String currentPropertyCode) {
        GetUserFlagsAsyncTask getUserFlagsAsyncTask = new GetUserFlagsAsyncTask(callbackListener, currentPropertyCode);
        return getUserFlagsAsyncTask;
    }
    /**
     * Creates the client on the first call and returns the same instance afterwards. It is not
     * synchronized, so it should be called from one thread.
     */
    private AuthenticationWebServiceClient getAuthenticationWebServiceClientInstance(){
        if (authWebServiceClient == null){
            authWebServiceClient = new AuthenticationWebServiceClient(context);
            return authWebServiceClient;
        }else {
            return authWebServiceClient;
        }
    }

    /**
     * Downloads the sheets assigned to the current user. Before returning each sheet, it deletes
     * any local copy of that sheet held for a different user.
     */
    public class DownloadInventorySheetsAsyncTask extends AsyncTask<Void,Void,ArrayList<InventorySheet>> {
        private IAsyncTaskCallbackListener callbackListener;
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask makes values written in
         * the background step visible to the main-thread callback.
         */
        private boolean hasError = false;
        /**
         * Holds the failure that onPostExecute passes to onError. It is only meaningful when
         * hasError is true.
         */
        private Exception backgroundException;
        InventorySheetDataReader inventorySheetDataReader;
        InventorySheetDataAdapter inventorySheetDataAdapter;
        public DownloadInventorySheetsAsyncTask(IAsyncTaskCallbackListener callbackListener) {
            // The reader and adapter are created on the thread that builds the task, then used on
            // the background thread.
            inventorySheetDataReader = new InventorySheetDataReader(context);
            inventorySheetDataAdapter = new InventorySheetDataAdapter(context);
            this.callbackListener = callbackListener;

        }
        @Override
        protected ArrayList<InventorySheet> doInBackground(Void... params) {

            try {
                ArrayList<InventorySheet> inventorySheets = new ArrayList<>();
                // The registerDevice text in these log lines is shared by all tasks and does not
                // name the endpoint actually called.
                Log.i(TAG, "registerDevice: started");
                String strErrorMessage = new String();
                    try {
                        Log.d(TAG, "registerDevice: executing ...");
                        // The three values below make up the credentials used by every request in
                        // this file. The URL is a prefix to which the endpoint name is appended
                        // directly, so it must already end where a path segment can follow.
                        AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                        String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                        AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                        String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                        AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                        String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                        // Blocking GET. Running it inside doInBackground keeps it off the main
                        // thread.
                        String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetUserInventorySheets",RegistrationID, UserKey);
                        // Any reply whose text contains ErrorCode anywhere is treated as a server
                        // error. The whole reply becomes the exception's message.
                        if (jSon.contains("ErrorCode")) {
                            Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                        }
                        ObjectMapper mapper = new ObjectMapper();
                        JsonNode node = mapper.readTree(jSon);
                        // The sheet list is under InventoryBasicView. The version string read next
                        // is stored in the account after the loop.
                        JsonNode nodeInventorySheetID = node.get("InventoryBasicView");
                        JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                        // The Jackson node is re-parsed into an org.json array so it can be
                        // indexed. Each element is then turned back into text and mapped to an
                        // InventorySheet.
                        JSONArray jsonInventorySheetIDs = new JSONArray(nodeInventorySheetID.toString());
                        for(int i = 0; i< jsonInventorySheetIDs.length(); i++) {
                            InventorySheet inventorySheet = mapper.readValue(jsonInventorySheetIDs.getJSONObject(i).toString(), InventorySheet.class);
                            // Re-read on every pass, so deletions made for earlier sheets are
                            // already reflected when the next downloaded sheet is checked.
                            ArrayList<InventorySheet> deletedInventorySheets = inventorySheetDataReader.getDownloadedInventorySheets();
                            AccountManager accountManagerUserID = SyncAdapter.getSyncAccountManager(context);
                            // Read as text and converted with Integer.valueOf for the comparison
                            // below. A non-numeric value would throw and end up in the generic
                            // catch.
                            String userID = accountManagerUserID.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserID");
                            // A local sheet is deleted only when all three checks hold: it is
                            // assigned to someone other than this user, and its ID and property
                            // code both match the downloaded sheet. For example, with user 7, a
                            // local sheet 12 of property P1 assigned to 5 is removed when sheet 12
                            // of P1 is downloaded, but a local sheet 12 of P2 stays.
                            for(int j= 0; j<deletedInventorySheets.size(); j++){
                                // removes local copies of this sheet that are assigned to another user
                                if(!deletedInventorySheets.get(j).getAssignedToID().equals(Integer.valueOf(userID)))
                                    if (inventorySheet.getInventorySheetID().equals(deletedInventorySheets.get(j).getInventorySheetID())){
                                        if (inventorySheet.getPropertyCode().equals(deletedInventorySheets.get(j).getPropertyCode()))
                                            inventorySheetDataAdapter.deleteSheet(deletedInventorySheets.get(j));
                                    }
                            }
                            // Every downloaded sheet is returned. None is filtered out by the
                            // cleanup above.
                            inventorySheets.add(inventorySheet);
                        }

                        AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                        // The server's API version is stored on every successful parse, so the
                        // latest reply decides the WebApi value.
                        accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                        Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");
                    } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                        Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                        throw new JANAWebServiceException(e);
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                    }

                Log.i(TAG, "registerDevice: done.");
                return inventorySheets;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }
        }


        @Override
        protected void onPostExecute(ArrayList<InventorySheet> inventorySheets) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(inventorySheets);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Fetches the properties available to the given user ID. Unlike several sibling tasks, any
     * unexpected exception is rethrown rather than only logged.
     */
    public class DownloadPropertiesAsyncTask extends AsyncTask<Void,Void, ArrayList<Property>>{
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        /**
         * Sent as the LoggedInUserID query parameter.
         */
        int loggedInUserID;
        public DownloadPropertiesAsyncTask(IAsyncTaskCallbackListener callbackListener, int loggedInUserID) {
            this.callbackListener = callbackListener;
            this.loggedInUserID = loggedInUserID;
        }
        @Override
        protected ArrayList<Property> doInBackground(Void... params) {

            try {
                ArrayList<Property> properties = new ArrayList<>();
                String strErrorMessage = new String();
                try {
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    // The int ID is concatenated into the URL. For example, 42 gives
                    // GetProperties?LoggedInUserID=42 after the base URL.
                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetProperties?LoggedInUserID=" + loggedInUserID,RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    // Properties holds the array. A reply missing it makes toString on null throw,
                    // which reaches the generic catch.
                    JsonNode nodeProperty = node.get("Properties");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonProperties = new JSONArray(nodeProperty.toString());
                    for(int i = 0; i< jsonProperties.length(); i++) {
                        // Each element is mapped on its own, so one badly formed element stops the
                        // whole download.
                        Property property = mapper.readValue(jsonProperties.getJSONObject(i).toString(), Property.class);
                        properties.add(property);
                    }
                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                    Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                    throw e;
                }

                Log.i(TAG, "registerDevice: done.");
                return properties;
            } catch (JANAWebServiceException e) {
                // The error path shared by every task: flag the failure, keep the exception for
                // onError and return nothing.
                hasError = true;
                backgroundException = e;
                return null;
            }
        }


        @Override
        protected void onPostExecute(ArrayList<Property> properties) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(properties);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Downloads the categories of one property and returns them without storing them.
     */
    public class DownloadCategoriesAsyncTask extends AsyncTask<Void,Void, ArrayList<Category>>{
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        /**
         * Sent unencoded as the PropertyCode query value.
         */
        String PropertyCode;
        public DownloadCategoriesAsyncTask(IAsyncTaskCallbackListener callbackListener, String PropertyCode) {
            this.PropertyCode = PropertyCode;
            this.callbackListener = callbackListener;
        }
        @Override
        protected ArrayList<Category> doInBackground(Void... params) {

            try {
                ArrayList<Category> Categorys = new ArrayList<>();
                String strErrorMessage = new String();
                try {
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    // GET on GetCategories for the stored property code. The credentials go to
                    // HttpsClient separately, not in the URL.
                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetCategories?PropertyCode="+PropertyCode,RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    // The category list is read from the Categories field of the reply.
                    JsonNode nodeCategory = node.get("Categories");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonCategorys = new JSONArray(nodeCategory.toString());
                    for(int i = 0; i< jsonCategorys.length(); i++) {
                        Category Category = mapper.readValue(jsonCategorys.getJSONObject(i).toString(), Category.class);
                        Categorys.add(Category);
                    }
                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                    Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    if (e instanceof JANAWebServiceException) throw (JANAWebServiceException) e;
                    e.printStackTrace();
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                Log.i(TAG, "registerDevice: done.");
                return Categorys;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }
        }


        @Override
        protected void onPostExecute(ArrayList<Category> Categorys) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(Categorys);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Downloads order units for a property and writes them to local storage, either replacing or
     * adding depending on overWrite. The task returns the units it kept.
     */
    public class DownloadStockItemOrderUnitsAsyncTask extends AsyncTask<Void,Void, ArrayList<StockItemOrderUnit>>{
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        String PropertyCode;
        /**
         * Boxed Boolean. A null value would fail when it is unboxed in the checks below.
         */
        Boolean overWrite;
        public DownloadStockItemOrderUnitsAsyncTask(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Boolean overWrite) {
            this.PropertyCode = PropertyCode;
            this.callbackListener = callbackListener;
            this.overWrite = overWrite;
        }
        @Override
        protected ArrayList<StockItemOrderUnit> doInBackground(Void... params) {

            try {
                ArrayList<StockItemOrderUnit> stockUnitsOrders = new ArrayList<>();
                // Filled from local storage just before the loop. Each entry is the key format
                // built in the loop.
                ArrayList<String> orderUnitsCompositeKeysList = new ArrayList<>();
                String strErrorMessage = new String();
                try {
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetStockItemsOrderUnits?PropertyCode="+PropertyCode,RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    JsonNode nodeStockItemOrderUnit = node.get("StockItemOrderUnits");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonStocksItemsOrderUnits = new JSONArray(nodeStockItemOrderUnit.toString());
                    // Local reader and adapter are created only after the reply has passed the
                    // ErrorCode check, so a server error touches no stored data.
                    StockItemOrderUnitDataReader stockItemOrderUnitDataReader = new StockItemOrderUnitDataReader(context);
                    StockItemOrderUnitDataAdapter stockItemOrderUnitDataAdapter = new StockItemOrderUnitDataAdapter(context);
                    // Loaded once, before the loop. Units added during this run are not in it, so
                    // duplicates inside one reply are not filtered against each other.
                    orderUnitsCompositeKeysList = stockItemOrderUnitDataReader.getOrderUnitsCompositeKeysList(PropertyCode);
                    for(int i = 0; i< jsonStocksItemsOrderUnits.length(); i++) {
                        StockItemOrderUnit stockItemOrderUnit = mapper.readValue(jsonStocksItemsOrderUnits.getJSONObject(i).toString(), StockItemOrderUnit.class);
                        if (!overWrite) {
                            // The key is PropertyCode-ItemID-UnitID. For example, property P1,
                            // item 12, unit 3 gives P1-12-3, and a unit with that key already
                            // stored is skipped.
                            if (!orderUnitsCompositeKeysList.contains(stockItemOrderUnit.getPropertyCode() + "-" + stockItemOrderUnit.getItemID() + "-" + stockItemOrderUnit.getUnitID())) {
                                // The captured barcode starts equal to the server barcode so later
                                // scans can be compared against it.
                                stockItemOrderUnit.setCapturedBarCode(stockItemOrderUnit.getBarCode());
                                stockUnitsOrders.add(stockItemOrderUnit);
                            }
                        }
                        else {
                            // In overwrite mode every downloaded unit is kept, whatever is stored
                            // locally.
                            stockItemOrderUnit.setCapturedBarCode(stockItemOrderUnit.getBarCode());
                            stockUnitsOrders.add(stockItemOrderUnit);
                        }
                    }
                    if (!overWrite) {
                        // Adds only when something new was found. An empty list leaves storage
                        // unchanged.
                        if (stockUnitsOrders.size() != 0)
                            stockItemOrderUnitDataAdapter.addStockItemOrderUnits(stockUnitsOrders);
                    }
                    else {
                        // The stored table is cleared only when the reply had units. With an empty
                        // reply nothing is deleted, and the add below receives an empty list.
                        if (stockUnitsOrders.size() != 0)
                            stockItemOrderUnitDataAdapter.deleteAllStockItemOrderUnits();
                        stockItemOrderUnitDataAdapter.addStockItemOrderUnits(stockUnitsOrders);
                    }
                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                    Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    if (e instanceof JANAWebServiceException) throw (JANAWebServiceException) e;
                    e.printStackTrace();
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                Log.i(TAG, "registerDevice: done.");
                // The returned list is the set written locally: only new units when overWrite is
                // false, or all units when it is true.
                return stockUnitsOrders;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }

        }


        @Override
        protected void onPostExecute(ArrayList<StockItemOrderUnit> stockItemOrderUnits) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(stockItemOrderUnits);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Downloads the order units of one inventory sheet and returns them without storing them.
     */
    public class DownloadInventoryItemOrderUnitsAsyncTask extends AsyncTask<Void,Void, ArrayList<InventoryItemOrderUnit>>{
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        String PropertyCode;
        /**
         * Boxed Long, appended to the URL through string concatenation.
         */
        Long InventoryID;
        public DownloadInventoryItemOrderUnitsAsyncTask(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Long InventoryID) {
            this.PropertyCode = PropertyCode;
            this.callbackListener = callbackListener;
            this.InventoryID = InventoryID;
        }
        @Override
        protected ArrayList<InventoryItemOrderUnit> doInBackground(Void... params) {

            try {
                ArrayList<InventoryItemOrderUnit> InventoryItemOrderUnits = new ArrayList<>();
                String strErrorMessage = new String();
                try {
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    // Both parameters go into the query string. For property P1 and inventory 5
                    // the path ends with
                    // GetInventoryItemsOrderUnits?PropertyCode=P1&InventoryID=5.
                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetInventoryItemsOrderUnits?PropertyCode="+PropertyCode+"&InventoryID="+InventoryID,RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    // The units for this endpoint are under InventoryItemUnits, not the name used
                    // by the stock order units endpoint.
                    JsonNode nodeInventoryItemOrderUnit = node.get("InventoryItemUnits");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonInventoryItemOrderUnits = new JSONArray(nodeInventoryItemOrderUnit.toString());
                    for(int i = 0; i< jsonInventoryItemOrderUnits.length(); i++) {
                        InventoryItemOrderUnit inventoryItemOrderUnit = mapper.readValue(jsonInventoryItemOrderUnits.getJSONObject(i).toString(), InventoryItemOrderUnit.class);
                        // Copies the server barcode into the captured field so both start equal.
                        inventoryItemOrderUnit.setCapturedBarCode(inventoryItemOrderUnit.getBarCode());
                        InventoryItemOrderUnits.add(inventoryItemOrderUnit);
                    }

                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                    Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                Log.i(TAG, "registerDevice: done.");
                return InventoryItemOrderUnits;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }
        }


        @Override
        protected void onPostExecute(ArrayList<InventoryItemOrderUnit> InventoryItemOrderUnits) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(InventoryItemOrderUnits);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Downloads the order units of purchase order items expected on a given date and returns them
     * without storing them.
     */
    public class DownloadPOItemOrderUnitsAsyncTask extends AsyncTask<Void,Void, ArrayList<POItemOrderUnit>>{
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        String PropertyCode;
        private Date ExpectedDate;
        public DownloadPOItemOrderUnitsAsyncTask(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Date ExpectedDate) {
            this.PropertyCode = PropertyCode;
            this.ExpectedDate = ExpectedDate;
            this.callbackListener = callbackListener;

        }
        @Override
        protected ArrayList<POItemOrderUnit> doInBackground(Void... params) {

            try {
                ArrayList<POItemOrderUnit> POItemOrderUnits = new ArrayList<>();
                String strErrorMessage = new String();
                try {
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");
                    // Uses the default locale. Where that locale formats with Arabic-Indic digits,
                    // the conversion below turns them into ASCII digits before the date goes into
                    // the URL.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    String receiveDate = sdf.format(ExpectedDate.getTime());

                    receiveDate = convertAllIndianToArabic(receiveDate);
                    // The date is sent wrapped in single quotes, in MM/dd/yyyy form, as the
                    // ExpectedDeliveryDate value.
                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetPOItemsOrderUnits?PropertyCode="+PropertyCode+"&ExpectedDeliveryDate='"+receiveDate+"'",RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    // The units are read from POItemUnits.
                    JsonNode nodePOItemOrderUnit = node.get("POItemUnits");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonPOItemOrderUnits = new JSONArray(nodePOItemOrderUnit.toString());
                    for(int i = 0; i< jsonPOItemOrderUnits.length(); i++) {
                        POItemOrderUnit POItemOrderUnit = mapper.readValue(jsonPOItemOrderUnits.getJSONObject(i).toString(), POItemOrderUnit.class);
                        // The captured barcode starts as a copy of the server barcode.
                        POItemOrderUnit.setCapturedBarCode(POItemOrderUnit.getBarCode());
                        POItemOrderUnits.add(POItemOrderUnit);
                    }

                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                    Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                Log.i(TAG, "registerDevice: done.");
                return POItemOrderUnits;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }

        }


        @Override
        protected void onPostExecute(ArrayList<POItemOrderUnit> POItemOrderUnits) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(POItemOrderUnits);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Downloads the taxes defined for a property and returns them without storing them.
     */
    public class DownloadTaxesAsyncTask extends AsyncTask<Void,Void, ArrayList<Tax>>{
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        String PropertyCode;
        public DownloadTaxesAsyncTask(IAsyncTaskCallbackListener callbackListener, String PropertyCode) {
            this.PropertyCode = PropertyCode;
            this.callbackListener = callbackListener;
        }
        @Override
        protected ArrayList<Tax> doInBackground(Void... params) {

            try {
                ArrayList<Tax> taxes = new ArrayList<>();
                String strErrorMessage = new String();
                try {
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    // GET on GetTaxes with the property code as the only query parameter.
                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetTaxes?PropertyCode="+PropertyCode,RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    // The array is read from the Taxes field. Each element is mapped to a Tax
                    // below.
                    JsonNode nodeTaxes = node.get("Taxes");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonTaxes = new JSONArray(nodeTaxes.toString());
                    for(int i = 0; i< jsonTaxes.length(); i++) {
                        Tax tax = mapper.readValue(jsonTaxes.getJSONObject(i).toString(), Tax.class);
                        taxes.add(tax);
                    }

                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                    Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                Log.i(TAG, "registerDevice: done.");
                return taxes;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }

        }


        @Override
        protected void onPostExecute(ArrayList<Tax> taxes) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(taxes);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Downloads the stock items of a property and returns them without storing them.
     */
    public class DownloadStockItemsAsyncTask extends AsyncTask<Void,Void, ArrayList<StockItem>>{
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        String PropertyCode;
        public DownloadStockItemsAsyncTask(IAsyncTaskCallbackListener callbackListener, String PropertyCode) {
            this.PropertyCode = PropertyCode;
            this.callbackListener = callbackListener;
        }
        @Override
        protected ArrayList<StockItem> doInBackground(Void... params) {

            try {
                ArrayList<StockItem> StockItems = new ArrayList<>();
                String strErrorMessage = new String();
                try {
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    // GET on GetStockItems. The reply must carry StockItems and WebApiVersion.
                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetStockItems?PropertyCode="+PropertyCode,RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    JsonNode nodeStockItem = node.get("StockItems");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonStockItems = new JSONArray(nodeStockItem.toString());
                    StockItemOrderUnitDataReader stockItemOrderUnitDataReader = new StockItemOrderUnitDataReader(context);
                    for(int i = 0; i< jsonStockItems.length(); i++) {
                        StockItem stockItem = mapper.readValue(jsonStockItems.getJSONObject(i).toString(), StockItem.class);
                        // Every downloaded item is marked fully scanned before it is returned.
                        stockItem.setFullyScanned(true);
                        StockItems.add(stockItem);
                    }

                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                    Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    if (e instanceof JANAWebServiceException) throw (JANAWebServiceException) e;
                    e.printStackTrace();
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                Log.i(TAG, "registerDevice: done.");
                return StockItems;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }
        }


        @Override
        protected void onPostExecute(ArrayList<StockItem> StockItems) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(StockItems);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Fetches the items of several inventory sheets in one POST. The progress type is declared but
     * this task never publishes progress.
     */
    public class GetInventorySheetAssetsAsyncTask extends AsyncTask<Void, ArrayList<InventorySheetItem>, ArrayList<InventorySheetItem>> {
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        /**
         * Each entry contributes its property code and sheet ID to the request body.
         */
        private ArrayList<InventorySheetShortView> selectedSheets;

        public GetInventorySheetAssetsAsyncTask(ArrayList<InventorySheetShortView> selectedSheets,
                                                IAsyncTaskCallbackListener callbackListener) {
            this.callbackListener = callbackListener;
            this.selectedSheets = selectedSheets;
        }
        @Override
        protected ArrayList<InventorySheetItem> doInBackground(Void... params) {

            try {
                ArrayList<InventorySheetItem> inventorySheetItems = new ArrayList<>();
                Log.i(TAG, "registerDevice: started");
                String strErrorMessage = new String();
                try {
                    Log.d(TAG, "registerDevice: executing ...");
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    JSONObject jsonBody = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // Builds one object per selected sheet with PropertyCode and InventoryID. An
                    // empty selection sends an empty InventorySheets array.
                    for(InventorySheetShortView inventorySheetShortView : selectedSheets)
                    {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("PropertyCode", inventorySheetShortView.getPropertyCode());
                            obj.put("InventoryID", inventorySheetShortView.getInventorySheetID());

                            jsonArray.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The body has the form
                    // {"InventorySheets":[{"PropertyCode":..,"InventoryID":..}]}.
                    jsonBody = new JSONObject();
                    jsonBody.put("InventorySheets", jsonArray);
                    // Blocking POST of the JSON body to GetInventorySheetItems.
                    String jSon = HttpsClient.ExecuteSynchronousPostRequest(RegistrationURL + "GetInventorySheetItems",RegistrationID, UserKey, jsonBody.toString());
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    JsonNode nodeInventorySheetItems = node.get("InventoryItems");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonInventorySheetItems = new JSONArray(nodeInventorySheetItems.toString());
                    // Item dates arrive as yyyy-MM-ddTHH:mm:ss without a zone and are read in the
                    // device's default time zone.
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    TimeZone timeZone = TimeZone.getDefault();
                    dateFormat.setTimeZone(timeZone);
                    // Must be set before readValue below. The mapper applies the format only to
                    // values mapped after this call.
                    mapper.setDateFormat(dateFormat);
                    for(int i = 0; i< jsonInventorySheetItems.length(); i++) {
                        InventorySheetItem orderUnit = mapper.readValue(jsonInventorySheetItems.getJSONObject(i).toString(), InventorySheetItem.class);
                        inventorySheetItems.add(orderUnit);
                    }
                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());
                    Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    hasError = true;
                    backgroundException = e;
                }
                return inventorySheetItems;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }

        }
        @Override
        protected void onPostExecute(ArrayList<InventorySheetItem> inventorySheetItems) {
            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(inventorySheetItems);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Fetches the purchase orders of a property for an expected delivery date, saves each order's
     * items that are not yet stored, and returns the orders.
     */
    public class GetPurchaseOrdersAsyncTask extends AsyncTask<Void,Void, ArrayList<PurchaseOrder>> {
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        private String PropertyCode;
        private Date ExpectedDate;

        public GetPurchaseOrdersAsyncTask(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Date ExpectedDate) {
            this.callbackListener = callbackListener;
            this.PropertyCode = PropertyCode;
            this.ExpectedDate = ExpectedDate;
        }
        @Override
        protected ArrayList<PurchaseOrder> doInBackground(Void... params) {
            try {
                ArrayList<PurchaseOrder> purchaseOrders = new ArrayList<>();
                Log.i(TAG, "registerDevice: started");
                String strErrorMessage = new String();
                try {
                    Log.d(TAG, "registerDevice: executing ...");
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");
                    // The default-locale date is normalised to ASCII digits before it is put into
                    // the URL.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                    String receiveDate = sdf.format(ExpectedDate.getTime());

                    receiveDate = convertAllIndianToArabic(receiveDate);
                    // The date goes into the query in single quotes, as with the PO order units
                    // endpoint.
                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetPurchaseOrders?PropertyCode="+PropertyCode+"&ExpectedDeliveryDate='"+receiveDate+"'",RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    JsonNode nodePurchaseOrders = node.get("PurchaseOrders");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonPurchaseOrders = new JSONArray(nodePurchaseOrders.toString());
                    for (int i = 0; i< jsonPurchaseOrders.length(); i++) {
                        // Each order is added to the result before its items are checked, so an
                        // order with no new items is still returned.
                        PurchaseOrder purchaseOrder = mapper.readValue(jsonPurchaseOrders.getJSONObject(i).toString(), PurchaseOrder.class);
                        purchaseOrders.add(purchaseOrder);
                        PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(context);
                        PurchaseOrderItemDataReader purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(context);
                        // Loads the item IDs already saved for this order, keyed by the order's
                        // own POID and property code.
                        ArrayList<Integer> savedPOItemsIDs = purchaseOrderItemDataReader.getPOItemsIDsList(purchaseOrder.getPOID(), purchaseOrder.getPropertyCode());
                        ArrayList<PurchaseOrderItem> poItemsToBeAdded = new ArrayList<>();
                        for(PurchaseOrderItem purchaseOrderItem: purchaseOrder.getPOItem()) {
                            // An item is saved only if its ItemID is not already stored for this
                            // order. For example, with saved IDs 4 and 9, items 4, 7 and 9 lead to
                            // only item 7 being added.
                            if (!savedPOItemsIDs.contains(purchaseOrderItem.getItemID()))
                                poItemsToBeAdded.add(purchaseOrderItem);
                        }
                        // The adapter is called only when there is something to add.
                        if (poItemsToBeAdded.size() != 0)
                            purchaseOrderItemDataAdapter.addPurchaseOrderItems(poItemsToBeAdded);

                    }

                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                    Log.d(TAG, "registerDevice: URL executed successfully (response= " + jSon + ")");

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                Log.i(TAG, "registerDevice: done.");
                return purchaseOrders;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }

        }


        @Override
        protected void onPostExecute(ArrayList<PurchaseOrder> purchaseOrders) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(purchaseOrders);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }
    /**
     * Fetches a single purchase order by its ID and returns it with all of its items. Nothing is
     * written locally.
     */
    public class GetPurchaseOrderByPOIDAsyncTask extends AsyncTask<Void,Void, PurchaseOrder>{
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        private String PropertyCode;
        private Integer POID;
        public GetPurchaseOrderByPOIDAsyncTask(IAsyncTaskCallbackListener callbackListener, String PropertyCode, Integer POID) {
            this.callbackListener = callbackListener;
            this.PropertyCode = PropertyCode;
            this.POID = POID;
        }
        @Override
        protected PurchaseOrder doInBackground(Void... params) {
            try {
                // Starts as an empty order and is replaced only when the reply parses. It stays
                // empty if a non-listed exception stops the parse.
                PurchaseOrder purchaseOrders = new PurchaseOrder();
                String strErrorMessage = new String();
                try {
                    Log.d(TAG, "registerDevice: executing ...");
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    // Both PropertyCode and POID go into the query string of
                    // GetPurchaseOrderByPOID.
                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetPurchaseOrderByPOID?PropertyCode="+PropertyCode+"&POID="+POID,RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    // The reply holds a single PurchaseOrder object here, not an array.
                    JsonNode nodePurchaseOrder = node.get("PurchaseOrder");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONObject jsonPurchaseOrder = new JSONObject(nodePurchaseOrder.toString());
                    PurchaseOrder purchaseOrder = mapper.readValue(jsonPurchaseOrder.toString(), PurchaseOrder.class);
                    PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(context);
                    PurchaseOrderItemDataReader purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(context);
                    ArrayList<Integer> savedPOItemsIDs = purchaseOrderItemDataReader.getPOItemsIDsList(purchaseOrder.getPOID(), purchaseOrder.getPropertyCode());
                    ArrayList<PurchaseOrderItem> poItemsToBeAdded = new ArrayList<>();
                    // Copies every item into a new list, then sets that list back on the order.
                    for(PurchaseOrderItem purchaseOrderItem: purchaseOrder.getPOItem()) {
                            poItemsToBeAdded.add(purchaseOrderItem);
                    }
                    purchaseOrder.setPOItem(poItemsToBeAdded);
                    purchaseOrders = purchaseOrder;

                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                Log.i(TAG, "registerDevice: done.");
                return purchaseOrders;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }

        }


        @Override
        protected void onPostExecute(PurchaseOrder purchaseOrder) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(purchaseOrder);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Uploads the stored counts of one inventory sheet, with expiry batches, to
     * UploadInventorySheets and returns the server's Upload flag.
     */
    public class UploadInventorySheetAssetsAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        /**
         * Together with PropertyCode, selects which locally stored sheet is uploaded.
         */
        long inventorySheetID;
        String PropertyCode;
        /**
         * Sent as the Sign field of the body.
         */
        boolean signInventorySheet = false;
        public UploadInventorySheetAssetsAsyncTask(IAsyncTaskCallbackListener callbackListener, long inventorySheetID, String PropertyCode, boolean signInventorySheet) {
            this.callbackListener = callbackListener;
            this.inventorySheetID = inventorySheetID;
            this.signInventorySheet = signInventorySheet;
            this.PropertyCode = PropertyCode;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Stays null when a non-listed exception stops the upload. hasError is then true,
                // so onError is called.
                Boolean uploadInventorySheet = null;
                String strErrorMessage = new String();
                try {
                    InventorySheetItemDataReader inventorySheetItemDataReader = new InventorySheetItemDataReader(context);
                    // Local items are read before any network call, so the body reflects storage
                    // at the moment the task runs.
                    ArrayList<InventorySheetItem> inventorySheetItems = inventorySheetItemDataReader.getInventorySheetAssetsByInventorySheetID(inventorySheetID, PropertyCode);
                    InventoryItemBatchDataReader inventoryItemBatchDataReader = new InventoryItemBatchDataReader(context);
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    JSONObject jsonBody = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for(InventorySheetItem inventorySheetItem : inventorySheetItems)
                    {
                        try {
                            JSONObject obj = new JSONObject();
                            JSONArray inventorySheetAssetBatchesArray = new JSONArray();
                            obj.put("PropertyCode", inventorySheetItem.getPropertyCode());
                            obj.put("InventoryID", inventorySheetItem.getInventorySheetID());
                            obj.put("ItemID", inventorySheetItem.getItemID());
                            obj.put("ItemCode", inventorySheetItem.getItemCode());
                            obj.put("StoreID", inventorySheetItem.getStoreID());
                            obj.put("PhysicalQuantity", inventorySheetItem.getPhysicalQuantity());
                            obj.put("UseExpiryDate", inventorySheetItem.getUseExpiryDate());
                            // Batches are read and sent only for items that use expiry dates.
                            // Other items send an empty InventoryItemBatches array.
                            if(inventorySheetItem.getUseExpiryDate() ){
                                ArrayList<InventoryItemBatch> inventorySheetAssetBatches = inventoryItemBatchDataReader.getInventoryItemBatchesByItemID(inventorySheetItem.getPropertyCode(), inventorySheetItem.getInventorySheetID(), inventorySheetItem.getItemID());
                                for (InventoryItemBatch inventorySheetAssetBatch : inventorySheetAssetBatches) {
                                    JSONObject inventorySheetAssetBatchesObj = new JSONObject();
                                    inventorySheetAssetBatchesObj.put("InventoryID", inventorySheetAssetBatch.getInventoryID());
                                    inventorySheetAssetBatchesObj.put("PropertyCode", inventorySheetAssetBatch.getPropertyCode());
                                    inventorySheetAssetBatchesObj.put("PhysicalQuantity", inventorySheetAssetBatch.getPhysicalQuantity());
                                    inventorySheetAssetBatchesObj.put("ItemID", inventorySheetAssetBatch.getItemID());
                                    inventorySheetAssetBatchesObj.put("StoreID", inventorySheetAssetBatch.getStoreID());
                                    // Every batch is sent with RecordID 0.
                                    inventorySheetAssetBatchesObj.put("RecordID", 0);
                                    // The expiry date is sent as its string form wrapped in single
                                    // quotes, as other dates in these bodies are.
                                    inventorySheetAssetBatchesObj.put("ExpiryDate", "'" + inventorySheetAssetBatch.getExpiryDate() + "'");

                                    inventorySheetAssetBatchesArray.put(inventorySheetAssetBatchesObj);
                                }
                            }
                            obj.put("InventoryItemBatches", inventorySheetAssetBatchesArray);
                            jsonArray.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    jsonBody = new JSONObject();
                    // The body has the form {"Sign":bool,"InventoryItems":[...]}, and each item
                    // holds its own batch array.
                    jsonBody.put("Sign", signInventorySheet);
                    jsonBody.put("InventoryItems", jsonArray);


                    String jSon = HttpsClient.ExecuteSynchronousPostRequest(RegistrationURL + "UploadInventorySheets",RegistrationID, UserKey, jsonBody.toString());
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    JsonNode nodeupload = node.get("Upload");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    // The result is the Upload field read as a boolean.
                    uploadInventorySheet = nodeupload.asBoolean();
                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    hasError = true;
                    backgroundException = e;
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                return uploadInventorySheet;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }

        }


        @Override
        protected void onPostExecute(Boolean uploadInventorySheet) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(uploadInventorySheet);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Builds the same upload body as UploadInventorySheetAssetsAsyncTask, posts it to
     * UploadInventorySheet and returns the item views in the reply.
     */
    public class UploadInventorySheetItemsAsyncTask extends AsyncTask<Void, Void, ArrayList<InventoryItemBasicView>> {
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        long inventorySheetID;
        String PropertyCode;
        boolean signInventorySheet = false;
        public UploadInventorySheetItemsAsyncTask(IAsyncTaskCallbackListener callbackListener, long inventorySheetID, String PropertyCode, boolean signInventorySheet) {
            this.callbackListener = callbackListener;
            this.inventorySheetID = inventorySheetID;
            this.signInventorySheet = signInventorySheet;
            this.PropertyCode = PropertyCode;
        }

        @Override
        protected ArrayList<InventoryItemBasicView> doInBackground(Void... params) {
            // Declared outside the try so that every exit returns a list, never null.
            ArrayList<InventoryItemBasicView> inventoryItemBasicViewArrayList = new ArrayList<>();
            try {
                String strErrorMessage = new String();
                try {
                    InventorySheetItemDataReader inventorySheetItemDataReader = new InventorySheetItemDataReader(context);
                    ArrayList<InventorySheetItem> inventorySheetItems = inventorySheetItemDataReader.getInventorySheetAssetsByInventorySheetID(inventorySheetID, PropertyCode);
                    InventoryItemBatchDataReader inventoryItemBatchDataReader = new InventoryItemBatchDataReader(context);
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    JSONObject jsonBody = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // Each item's object is built the same way as in the assets upload, with
                    // batches only when the item uses expiry dates.
                    for(InventorySheetItem inventorySheetItem : inventorySheetItems)
                    {
                        try {
                            JSONObject obj = new JSONObject();
                            JSONArray inventorySheetAssetBatchesArray = new JSONArray();
                            obj.put("PropertyCode", inventorySheetItem.getPropertyCode());
                            obj.put("InventoryID", inventorySheetItem.getInventorySheetID());
                            obj.put("ItemID", inventorySheetItem.getItemID());
                            obj.put("ItemCode", inventorySheetItem.getItemCode());
                            obj.put("StoreID", inventorySheetItem.getStoreID());
                            obj.put("PhysicalQuantity", inventorySheetItem.getPhysicalQuantity());
                            obj.put("UseExpiryDate", inventorySheetItem.getUseExpiryDate());
                            if(inventorySheetItem.getUseExpiryDate() ){
                                ArrayList<InventoryItemBatch> inventorySheetAssetBatches = inventoryItemBatchDataReader.getInventoryItemBatchesByItemID(inventorySheetItem.getPropertyCode(), inventorySheetItem.getInventorySheetID(), inventorySheetItem.getItemID());
                                for (InventoryItemBatch inventorySheetAssetBatch : inventorySheetAssetBatches) {
                                    JSONObject inventorySheetAssetBatchesObj = new JSONObject();
                                    inventorySheetAssetBatchesObj.put("InventoryID", inventorySheetAssetBatch.getInventoryID());
                                    inventorySheetAssetBatchesObj.put("PropertyCode", inventorySheetAssetBatch.getPropertyCode());
                                    inventorySheetAssetBatchesObj.put("PhysicalQuantity", inventorySheetAssetBatch.getPhysicalQuantity());
                                    inventorySheetAssetBatchesObj.put("ItemID", inventorySheetAssetBatch.getItemID());
                                    inventorySheetAssetBatchesObj.put("StoreID", inventorySheetAssetBatch.getStoreID());
                                    inventorySheetAssetBatchesObj.put("RecordID", 0);
                                    inventorySheetAssetBatchesObj.put("ExpiryDate", "'" + inventorySheetAssetBatch.getExpiryDate() + "'");

                                    inventorySheetAssetBatchesArray.put(inventorySheetAssetBatchesObj);
                                }
                            }
                            obj.put("InventoryItemBatches", inventorySheetAssetBatchesArray);
                            jsonArray.put(obj);
                            // Sign and InventoryItems are set inside the loop. With no stored
                            // items, the body is sent as an empty JSON object.
                            jsonBody.put("Sign", signInventorySheet);
                            jsonBody.put("InventoryItems", jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    String jSon = HttpsClient.ExecuteSynchronousPostRequest(RegistrationURL + "UploadInventorySheet",RegistrationID, UserKey, jsonBody.toString());
                    // An empty reply counts as success with no items, so onFinish receives an
                    // empty list.
                    if(jSon.isEmpty())
                        return inventoryItemBasicViewArrayList;
                        if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    // The reply's InventoryItems array is mapped to InventoryItemBasicView
                    // objects.
                    JsonNode nodeInventoryItemsBasicView = node.get("InventoryItems");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    JSONArray jsonInventoryItemsBasicView = new JSONArray(nodeInventoryItemsBasicView.toString());
                    for(int i = 0; i< jsonInventoryItemsBasicView.length(); i++) {
                        InventoryItemBasicView inventoryItemBasicView = mapper.readValue(jsonInventoryItemsBasicView.getJSONObject(i).toString(), InventoryItemBasicView.class);
                        inventoryItemBasicViewArrayList.add(inventoryItemBasicView);
                    }
                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    hasError = true;
                    backgroundException = e;
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                return inventoryItemBasicViewArrayList;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                // Returns the list, not null, but hasError is set, so onPostExecute calls onError
                // and the list is not passed on.
                return inventoryItemBasicViewArrayList;
            }
        }


        @Override
        protected void onPostExecute(ArrayList<InventoryItemBasicView> inventoryItemBasicViewArrayList) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(inventoryItemBasicViewArrayList);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Posts updated order unit barcodes for a property and returns how many items the server
     * reported as skipped.
     */
    public class UpdateItemBarCode extends AsyncTask<Void, Void, Integer> {
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        String PropertyCode;
        ArrayList<UpdatedStockItem> updatedStockItems;
        public UpdateItemBarCode(IAsyncTaskCallbackListener callbackListener, String PropertyCode, ArrayList<UpdatedStockItem> updatedStockItems) {
            this.callbackListener = callbackListener;
            this.PropertyCode = PropertyCode;
            this.updatedStockItems = updatedStockItems;

        }
        @Override
        protected Integer doInBackground(Void... params) {
            // Starts at 0 and is replaced by the server's SkippedItemsCount.
            Integer skippedItemsCount = 0;
            try {
                String strErrorMessage = new String();
                try {
                    InventorySheetItemDataReader inventorySheetItemDataReader = new InventorySheetItemDataReader(context);
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    JSONObject jsonBody = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // One object per updated item with ItemID, OrderUnitBarCode and OrderUnitID.
                    // An item whose object fails to build is left out.
                    for(UpdatedStockItem updatedStockItem : updatedStockItems)
                    {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("ItemID", updatedStockItem.getItemID());
                            obj.put("OrderUnitBarCode", updatedStockItem.getOrderUnitBarCode());
                            obj.put("OrderUnitID", updatedStockItem.getOrderUnitID());

                            jsonArray.put(obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    jsonBody = new JSONObject();
                    // The body has the form {"PropertyCode":..,"StockItems":[...]}.
                    jsonBody.put("PropertyCode", PropertyCode);
                    jsonBody.put("StockItems", jsonArray);


                    String jSon = HttpsClient.ExecuteSynchronousPostRequest(RegistrationURL + "UpdateItemBarCode",RegistrationID, UserKey, jsonBody.toString());
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    // Read with asInt, so the count comes back as a plain number.
                    JsonNode skippedItemsCountNode = node.get("SkippedItemsCount");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    skippedItemsCount = skippedItemsCountNode.asInt();
                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    hasError = true;
                    backgroundException = e;
                    Log.e(TAG, "error" + e.getMessage());
                    throw e instanceof JANAWebServiceException ? (JANAWebServiceException) e : new JANAWebServiceException(e);
                }

                return skippedItemsCount;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }
        }


        @Override
        protected void onPostExecute(Integer skippedItemsCount) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(skippedItemsCount);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Sends received invoices with their line details, expiry batches and document images to
     * ReceivePurchaseOrderItems and returns the server's Received flag.
     */
    public class ReceivePurchaseOrderItemsAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        ArrayList<Invoice> invoices;
        ArrayList<InvoiceDetails> invoicesDetails;
        public ReceivePurchaseOrderItemsAsyncTask(IAsyncTaskCallbackListener callbackListener, ArrayList<Invoice> invoices) {
            this.callbackListener = callbackListener;
            this.invoices = invoices;
            this.invoicesDetails = invoicesDetails;

        }
        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays null if a non-listed exception stops the request. hasError then routes to
            // onError.
            Boolean received = null;
            try {
                String strErrorMessage = new String();
                try {
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                    JSONObject jsonBody = new JSONObject();
                    JSONArray jsonInvoicesArray = new JSONArray();
                    // One stream is reused for all documents and is reset after each one so image
                    // bytes do not pile up across documents.
                    ByteArrayOutputStream baos;
                    Bitmap bitmap = null;
                    BitmapFactory.Options bounds;
                    bitmap = null;
                    baos = new ByteArrayOutputStream();
                    bounds = new BitmapFactory.Options();
                    // These fields are set on the options object before it is passed to
                    // decodeFile.
                    bounds.outHeight = 960;
                    bounds.outWidth = 720;
                    // An invoice whose JSON fails to build is caught below and left out of the
                    // body. The remaining invoices are still sent.
                    for(Invoice invoice : invoices) {
                        try {
                            JSONArray jsonInvoiceDetailsArray = new JSONArray();
                            JSONArray jsonInvoiceDetailBatchesArray = new JSONArray();
                            JSONArray jsonInvoicesDocumentsArray = new JSONArray();
                            JSONObject jsonInvoiceObj = new JSONObject();
                            jsonInvoiceObj.put("InvoiceNumber", invoice.getInvoiceNumber());
                            jsonInvoiceObj.put("PropertyCode", invoice.getPropertyCode());
                            jsonInvoiceObj.put("InvoiceID", invoice.getInvoiceID());
                            jsonInvoiceObj.put("TotalAmount", invoice.getTotalAmount());
                            jsonInvoiceObj.put("CreatedByID", invoice.getCreatedByID());
                            jsonInvoiceObj.put("VendorTotalVAT", invoice.getVendorTotalVat());
                            jsonInvoiceObj.put("CurrencyCode", invoice.getCurrencyCode());
                            // The invoice date is sent as its string form wrapped in single
                            // quotes.
                            jsonInvoiceObj.put("InvoiceDate", "'" + invoice.getInvoiceDate() + "'");
                            jsonInvoiceObj.put("VendorID", invoice.getVendorID());

                            Iterator<InvoiceDocument> itrInvoiceDocument = invoice.getInvoiceDocuments().iterator();
                            while( itrInvoiceDocument.hasNext()) {
                                InvoiceDocument invoiceDocument = itrInvoiceDocument.next();
                                JSONObject jsonInvoiceDocumentObj = new JSONObject();
                                jsonInvoiceDocumentObj.put("InvoiceID", invoiceDocument.getInvoiceID());
                                jsonInvoiceDocumentObj.put("PropertyCode", invoiceDocument.getPropertyCode());
                                jsonInvoiceDocumentObj.put("CreatedByID", invoiceDocument.getCreatedByID());
                                jsonInvoiceDocumentObj.put("DocumentName", invoiceDocument.getDocumentName());
                                jsonInvoiceDocumentObj.put("DocumentType", invoiceDocument.getDocumentType());
                                // Stored bytes are sent when present and non-empty, or when there
                                // is no file path. Otherwise the image is loaded from its path and
                                // re-encoded as JPEG.
                                if ((invoiceDocument.getDocumentFile() != null && invoiceDocument.getDocumentFile().length>0) || invoiceDocument.getDocumentPath() == null)
                                    jsonInvoiceDocumentObj.put("DocumentFile", Base64.encodeToString(invoiceDocument.getDocumentFile(), Base64.DEFAULT));
                                else {
                                    // Decodes the file into a bitmap. A file that cannot be
                                    // decoded gives null, and the document is then sent without
                                    // DocumentFile.
                                    bitmap = BitmapFactory.decodeFile(invoiceDocument.getDocumentPath(), bounds);
                                    if (bitmap != null) {
                                        // Re-compresses at JPEG quality 90 into the shared stream,
                                        // then sends the bytes as Base64 text.
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                                        jsonInvoiceDocumentObj.put("DocumentFile", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                                    }
                                }
                                jsonInvoicesDocumentsArray.put(jsonInvoiceDocumentObj);
                                // The bitmap is recycled as soon as its bytes are encoded, so only
                                // one decoded image is held at a time.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                                baos.reset();
                                System.gc();
                            }
                            // Closing a ByteArrayOutputStream has no effect, so the same stream
                            // keeps working for the next invoice's documents.
                            baos.close();
                            for(InvoiceDetails invoiceDetails : invoice.getInvoiceDetails()){
                                JSONObject jsonInvoiceDetailsObj = new JSONObject();
                                jsonInvoiceDetailsObj.put("RecordNumber", invoiceDetails.getRecordNumber());
                                jsonInvoiceDetailsObj.put("PropertyCode", invoiceDetails.getPropertyCode());
                                jsonInvoiceDetailsObj.put("TotalAmount", invoiceDetails.getTotalAmount());
                                jsonInvoiceDetailsObj.put("PORecordNumber", invoiceDetails.getPORecordNumber());
                                jsonInvoiceDetailsObj.put("StoreID", invoiceDetails.getStoreID());
                                jsonInvoiceDetailsObj.put("TaxID", invoiceDetails.getTaxID());
                                jsonInvoiceDetailsObj.put("TaxAmount", invoiceDetails.getTaxAmount());
                                jsonInvoiceDetailsObj.put("POID", invoiceDetails.getPOID());
                                jsonInvoiceDetailsObj.put("UnitPrice", invoiceDetails.getUnitPrice());
                                // The JSON field is FOCReceivedQuantity, while its value comes
                                // from getFOCReceivingQuantity.
                                jsonInvoiceDetailsObj.put("FOCReceivedQuantity", invoiceDetails.getFOCReceivingQuantity());
                                jsonInvoiceDetailsObj.put("ReceivedQuantity", invoiceDetails.getReceivedQuantity());
                                jsonInvoiceDetailsObj.put("ReceivedUnitID", invoiceDetails.getReceivedUnitID());
                                jsonInvoiceDetailsObj.put("ItemID", invoiceDetails.getItemID());
                                jsonInvoiceDetailsObj.put("InvoiceID", invoiceDetails.getInvoiceID());
                                jsonInvoiceDetailsObj.put("DiscountPercent", invoiceDetails.getDiscountPercent());
                                jsonInvoiceDetailsObj.put("DiscountAmount", invoiceDetails.getDiscountAmount());
                                jsonInvoiceDetailsObj.put("CostAmount", invoiceDetails.getCostAmount());
                                jsonInvoiceDetailsArray.put(jsonInvoiceDetailsObj);
                            }
                            for(InvoiceDetailBatch invoiceDetailBatch : invoice.getInvoiceDetailBatches()){
                                JSONObject jsonInvoiceDetailBatchObj = new JSONObject();
                                jsonInvoiceDetailBatchObj.put("RecordNumber", invoiceDetailBatch.getRecordNumber());
                                jsonInvoiceDetailBatchObj.put("PropertyCode", invoiceDetailBatch.getPropertyCode());
                                jsonInvoiceDetailBatchObj.put("BatchQuantity", invoiceDetailBatch.getBatchesQuantity());
                                jsonInvoiceDetailBatchObj.put("InvoiceID", invoiceDetailBatch.getInvoiceID());
                                // Batch expiry dates are quoted the same way as the invoice date.
                                jsonInvoiceDetailBatchObj.put("ExpiryDate", "'"+invoiceDetailBatch.getExpiryDate()+"'");
                                jsonInvoiceDetailBatchesArray.put(jsonInvoiceDetailBatchObj);
                            }
                            jsonInvoiceObj.put("InvoiceDetails", jsonInvoiceDetailsArray);
                            jsonInvoiceObj.put("InvoiceDetailBatches", jsonInvoiceDetailBatchesArray);
                            jsonInvoiceObj.put("InvoiceDocuments", jsonInvoicesDocumentsArray);
                            jsonInvoicesArray.put(jsonInvoiceObj);
                            // Re-puts the same array after each invoice. The final body is
                            // {"Invoices":[...]}, or an empty object when there are no invoices.
                            jsonBody.put("Invoices", jsonInvoicesArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    String jSon = HttpsClient.ExecuteSynchronousPostRequest(RegistrationURL + "ReceivePurchaseOrderItems",RegistrationID, UserKey, jsonBody.toString());
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    JsonNode recievedNode = node.get("Received");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    // The result is the Received field read as a boolean.
                    received = recievedNode.asBoolean();

                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());

                } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    hasError = true;
                    backgroundException = e;
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                return received;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }
        }


        @Override
        protected void onPostExecute(Boolean received) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(received);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Looks up an inventory item by tag code and returns the raw reply text. This task does no
     * ErrorCode check and no parsing, so the caller must interpret the JSON.
     */
    public class GetAssetAsyncTask extends AsyncTask<Void,Void,String> {
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        private String tagCode;
        public GetAssetAsyncTask(IAsyncTaskCallbackListener callbackListener, String tagCode) {
            this.callbackListener = callbackListener;
            this.tagCode = tagCode;
        }
        @Override
        protected String doInBackground(Void... params) {
            // Starts empty, so onError runs with an empty string as the task's result when the
            // request fails.
            String jSon = new String();
            try {
            try {
                //get the web api credentials
                AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                String RegistrationID = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");

                // GET on GetInventoryItemByCode with the tag code as the TagCode parameter.
                jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetInventoryItemByCode?TagCode="+tagCode,RegistrationID, UserKey);
            } catch (IOException | ParserConfigurationException | SAXException | JSONException | InterruptedException | ExecutionException e) {
                Log.e(TAG, "registerDevice: error1 " + e.getMessage());
                throw new JANAWebServiceException(e);
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                throw e;
            }
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
            }
            // Returned on both paths. onPostExecute looks at hasError to pick onFinish or onError.
            return jSon;
        }


        @Override
        protected void onPostExecute(String jSon) {

            //onPostExecute of calling activity.
            if(!hasError){
                callbackListener.onFinish(jSon);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }

    /**
     * Fetches the current user's permission flags and stores them in the sync account. The result
     * only signals completion.
     */
    public class GetUserFlagsAsyncTask extends AsyncTask<Void,Void,Boolean> {
        private IAsyncTaskCallbackListener callbackListener;
        private boolean hasError = false;
        private Exception backgroundException;
        String currentPropertyCode;

        public GetUserFlagsAsyncTask(IAsyncTaskCallbackListener callbackListener, String currentPropertyCode) {
            this.callbackListener = callbackListener;
            this.currentPropertyCode = currentPropertyCode;
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String strErrorMessage = new String();
                try {
                    // The user ID and property code for the request are read from the sync
                    // account.
                    AccountManager accountManagerUserID = SyncAdapter.getSyncAccountManager(context);
                    String userID = accountManagerUserID.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserID");
                    AccountManager accountManager = SyncAdapter.getSyncAccountManager(context);
                    String propCode = accountManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "CurrentPropertyCode");
                    AccountManager accountManagerA = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationURL = accountManagerA.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationURL");
                    AccountManager accounttManager = SyncAdapter.getSyncAccountManager(context);
                    String RegistrationID = accounttManager.getUserData(ApplicationSingleton.getInstance().syncAccount, "RegistrationID");
                    AccountManager accountManagerUserKey = SyncAdapter.getSyncAccountManager(context);
                    String UserKey = accountManagerUserKey.getUserData(ApplicationSingleton.getInstance().syncAccount, "UserKey");
                    String jSon = HttpsClient.ExecuteSynchronous(RegistrationURL + "GetUserFlags?PropertyCode="+propCode+"&UserID="+userID, RegistrationID, UserKey);
                    if (jSon.contains("ErrorCode")) {
                        Log.d(TAG, "registerDevice: registration failed, null or negative return value=" + jSon);
                            throw new JANAWebServiceException(jSon.toString(), jSon);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    JsonNode node = mapper.readTree(jSon);
                    // Two flags are read from the reply. CanReceiving is stored under
                    // LicensedForReceiving and CanCaptureBarCodes under CanCaptureItemsBarcodes.
                    JsonNode canReceiving = node.get("CanReceiving");
                    JsonNode canCaptureItemsBarcodes = node.get("CanCaptureBarCodes");
                    JsonNode nodeWebApiVersion = node.get("WebApiVersion");
                    AccountManager accWebApiManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    accWebApiManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "WebApi", nodeWebApiVersion.asText());
                    AccountManager barCodesManager = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    // JsonNode.toString writes the JSON form, so a boolean node is stored as the
                    // text true or false.
                    barCodesManager.setUserData(ApplicationSingleton.getInstance().syncAccount, "CanCaptureItemsBarcodes", canCaptureItemsBarcodes.toString());
                    AccountManager licensedForReceiving = SyncAdapter.getSyncAccountManager(context.getApplicationContext());
                    licensedForReceiving.setUserData(ApplicationSingleton.getInstance().syncAccount, "LicensedForReceiving", canReceiving.toString());

                } catch (IOException e) {

                    throw new JANAWebServiceException(e);
                }catch (Exception e){
                    hasError = true;
                    backgroundException = e;
                    Log.e(TAG, "registerDevice: error2 " + e.getMessage());
                }

                // True means only that the flags were fetched and stored. The flags themselves are
                // read from the account by other code.
                return true;
            } catch (JANAWebServiceException e) {
                hasError = true;
                backgroundException = e;
                return null;
            }
        }


        @Override
        protected void onPostExecute(Boolean hasError) {

            //onPostExecute of calling activity.
            if(!this.hasError){
                callbackListener.onFinish(hasError);
            } else {
                callbackListener.onError(backgroundException);
            }
        }
    }
    /**
     * Replaces each Arabic-Indic digit, U+0660 to U+0669, with the ASCII digit of the same value,
     * and U+066B, the Arabic decimal separator, with a period. Other characters are left
     * unchanged. Each replacement swaps one char for one char, so the length and the loop index
     * stay valid. For example, U+0661 U+0662 followed by a slash becomes 12 followed by a slash.
     */
    public static String convertAllIndianToArabic(String str)
    {
        for (int i=0; i<str.length(); i++) {
            if (str.charAt(i) == '\u0660') {
                // Rebuilds the string around position i. A string with many converted digits is
                // copied once per digit.
                str = str.substring(0, i) + "0" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u0661') {
                str = str.substring(0, i) + "1" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u0662') {
                str = str.substring(0, i) + "2" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u0663') {
                str = str.substring(0, i) + "3" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u0664') {
                str = str.substring(0, i) + "4" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u0665') {
                str = str.substring(0, i) + "5" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u0666') {
                str = str.substring(0, i) + "6" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u0667') {
                str = str.substring(0, i) + "7" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u0668') {
                str = str.substring(0, i) + "8" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u0669') {
                str = str.substring(0, i) + "9" + str.substring(i+1);
            }
            else if (str.charAt(i) == '\u066b') {
                str = str.substring(0, i) + "." + str.substring(i+1);
            }

        }
        return str;
    }
}
