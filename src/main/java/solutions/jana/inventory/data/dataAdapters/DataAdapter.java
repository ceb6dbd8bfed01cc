/*
 * Gives every entity adapter its shared content-resolver operations: single insert and delete,
 * bulk insert split into fixed-size chunks, ContentProviderOperation builders, and batched
 * applyBatch commits. Subclasses pass their content URI or provider authority and their chunk
 * size. commitOperations receives a list of operations that callers build with the get*Operation
 * helpers, and it clears that list once every batch has been applied. Bulk progress is reported
 * through BroadcastHelper.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.utils.BroadcastHelper;

public abstract class DataAdapter {

    private final static String TAG = "FactoryBase";
    /**
     * Taken from the context once in the constructor; subclasses use it directly for custom
     * queries and deletes.
     */
    protected ContentResolver resolver;
    protected Context context;

    public DataAdapter(final Context context) {

        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * Delete an item from the database
     *
     * @param uri    the content uri to use for the operation
     * @param itemId the ID of the item to delete
     * @return number of affected rows
     */
    protected int deleteItem(final Uri uri, final long itemId) {
        // The ID is appended as a path segment, for example id 5 gives ".../5", so the provider
        // must route single-row URIs.
        Uri itemUri = Uri.withAppendedPath(uri, String.valueOf(itemId));
        return this.resolver.delete(itemUri, null, null);
    }

    protected int deleteAllItems(final Uri uri) {
        Log.i(TAG, "deleteAllItems: Deleting all items ... ");
        return this.resolver.delete(uri, null, null);
    }

    /**
     * Add a new item to the database
     *
     * @param item the item to add
     * @return the ID of the newly added item
     */
    protected Integer addItem(final Uri uri, final DbModelBase item) {

        // Relies on the provider returning a URI whose last path segment is the numeric row id.
        // That segment is parsed to form the result.
        ContentValues cv = item.getContentValues();
        Uri itemUri = this.resolver.insert(uri, cv);

        return Integer.parseInt(itemUri.getLastPathSegment());
    }

    /**
     * Returns the sum of the bulkInsert counts. A chunk that throws is logged and skipped while
     * later chunks still run, so the total can be less than itemArray.size().
     */
    protected int addBulkItems(Uri uri, List<? extends DbModelBase> itemArray, int bulkSize) {


        Log.i(TAG, "addBulkItems: start converting " + itemArray.size() + " items to bulk content values ");

        ContentValues[][] bulkContentValuesTotalList =
                getContentValuesBulkList(itemArray, bulkSize);

        Log.i(TAG, "addBulkItems: start converting " + itemArray.size() + " items to bulk content values .. ok");

        int totalInsert = 0;
        // Ceiling division: for example 601 items with bulkSize 250 gives 3 bulks. It matches the
        // row count that getContentValuesBulkList produces.
        Integer totalBulks = (int) Math.round(Math.ceil((itemArray.size() * 1.0) / bulkSize));


        Log.i(TAG, "addBulkItems: Inserting " + itemArray.size()
                + " items in " + totalBulks + " bulks, each bulk with maximum of " + bulkSize + " items");

        int insertCount;

        for (int currentBulk = 0; currentBulk < totalBulks; currentBulk++) {
            try {

                Log.v(TAG, "addBulkItems: Inserting bulk #" + currentBulk + " , items count="
                        + bulkContentValuesTotalList[currentBulk].length);

                insertCount = this.resolver.bulkInsert(uri, bulkContentValuesTotalList[currentBulk]);

                // Progress is sent after each chunk as currentBulk*100/totalBulks, using integer
                // division. With 3 bulks it reports 0, 33 and 66, so 100 is never sent here.
                BroadcastHelper.sendInProgressBroadcast(context,
                        "com.skysoftware.horizonqms.qmsmobile.LONG_PROCESS_PROGRESS",
                        null, currentBulk * 100 / totalBulks.intValue());

                totalInsert += insertCount;

                Log.v(TAG, "addBulkItems: Inserting bulk #" + currentBulk + " , items count="
                        + bulkContentValuesTotalList[currentBulk].length + " ok");

            } catch (Exception e) {
                Log.e(TAG, "addBulkItems: Inserting bulk #" + currentBulk + " , items count="
                        + bulkContentValuesTotalList[currentBulk].length + " error " + e.getMessage());
            }
        }

        Log.i(TAG, "addBulkItems: bulk Inserting done ..");
        return totalInsert;
    }

    /**
     * Converts items in order into consecutive rows of at most maxItems ContentValues each. For
     * example, 601 items with maxItems 250 give rows of 250, 250 and 1. An empty list gives zero
     * rows.
     */
    private ContentValues[][] getContentValuesBulkList(List<? extends DbModelBase> items, int maxItems) {

        Log.i(TAG, "getContentValuesBulkList: start");

        int totalBulks = (int) Math.round(Math.ceil((items.size() * 1.0) / maxItems));
        // newInstance builds a full totalBulks by maxItems array. Each row is then replaced by an
        // exactly sized array when its bulk closes, so a short last bulk has no trailing nulls.
        int[] shape = new int[]{totalBulks, maxItems};

        ContentValues[][] bulkContentValuesTotalList =
                (ContentValues[][]) Array.newInstance(ContentValues.class, shape);

        // create an empty arrayList to contain contentValues for every bulk
        ArrayList<ContentValues> contentValuesArrayList = new ArrayList<ContentValues>();

        Log.i(TAG, "getContentValuesBulkList loop over " + items.size() + " items");

        int currentBulkCount = 0;
        int currentBulk = 0;
        DbModelBase item;

        for (int i = 0; i < items.size(); i++) {

            item = items.get(i);

            Log.v(TAG, "getContentValuesBulkList converting item #" + i +
                    ",  _ID=" + item.get_ID());

            // add current item content values to the current bulk array
            ContentValues cv = item.getContentValues();
            Log.v(TAG, "getContentValuesBulkList item converted successfully");

            contentValuesArrayList.add(cv);

            // check if number of items in current bulk reach max number
            // or reached the end of the loop
            // if true store current bulk to the main bulk list
            currentBulkCount += 1;
            // The second condition closes the final, possibly short, bulk. Without it, the
            // leftover items would never be stored.
            if (currentBulkCount == maxItems || i == items.size() - 1) {
                bulkContentValuesTotalList[currentBulk] =
                        contentValuesArrayList.toArray(new ContentValues[contentValuesArrayList.size()]);
                // remove all added items to start a new bulk list of items
                contentValuesArrayList.clear();
                currentBulk += 1;
                currentBulkCount = 0;
            }
        }

        Log.i(TAG, "getContentValuesBulkList: done,  total bulks= " + bulkContentValuesTotalList.length);
        return bulkContentValuesTotalList;
    }

    /**
     * Yield-allowed marks a point where the provider may yield the database between operations of
     * a batch.
     */
    protected ContentProviderOperation getAddItemOperation(Uri uri, final DbModelBase item, boolean isYieldAllowed) {
        ContentValues cv = item.getContentValues();
        return ContentProviderOperation.newInsert(uri)
                .withValues(cv)
                .withYieldAllowed(isYieldAllowed)
                .build();
    }

    protected ContentProviderOperation getDeleteItemOperation(final Uri uri,
                                                              final long itemId, boolean isYieldAllowed) {

        Uri itemUri = Uri.withAppendedPath(uri, String.valueOf(itemId));
        return ContentProviderOperation.newDelete(itemUri)
                .withYieldAllowed(isYieldAllowed)
                .build();
    }

    protected ContentProviderOperation getDeleteAllItemsOperation(Uri uri, boolean isYieldAllowed) {

        return ContentProviderOperation.newDelete(uri)
                .withYieldAllowed(isYieldAllowed)
                .build();
    }


    /**
     * The update targets the single-row URI built from the item's _ID, so the item must already
     * have one.
     */
    protected ContentProviderOperation getUpdateItemOperation(final Uri uri,
                                                              final DbModelBase item, boolean isYieldAllowed) {

        Uri itemUri = Uri.withAppendedPath(uri, String.valueOf(item.get_ID()));
        ContentValues cv = item.getContentValues();

        return ContentProviderOperation.newUpdate(itemUri)
                .withValues(cv)
                .withYieldAllowed(isYieldAllowed)
                .build();
    }

    /**
     * Returns 0 at once for a null or empty list. An operation list larger than maxItems is
     * applied in consecutive sublists: for example 600 operations with maxItems 250 go as [0,250),
     * [250,500) and [500,600). The list is cleared only on success. On RemoteException or
     * OperationApplicationException it returns 0 and keeps the list, and batches applied earlier
     * are not undone here.
     */
    protected int commitOperations(String authorities,
                                   ArrayList<ContentProviderOperation> operations, int maxItems) {

        int affectedCount = 0;

        Log.v(TAG, "commitOperations: started");

        if (operations == null || operations.size() == 0) {
            Log.v(TAG, "commitOperations: operations is empty; exit without commit");
            return 0;
        }

        try {

            // 1) Calculate total number of batches
            int totalBatches = maxItems > 0 ? (int) Math.ceil(((double) operations.size() / (double) maxItems)) : 1;
            Log.v(TAG, "commitOperations: bulkListsCount=" + totalBatches + ", total operations=" + operations.size());

            if (operations.size() > maxItems) {

                // loop through every bulk with maxNofBulkItems
                for (int currentBatch = 0; currentBatch < totalBatches; currentBatch++) {

                    int start = currentBatch * maxItems;
                    // end is capped at the list size so the last batch can be partial.
                    int end = (currentBatch + 1) * maxItems;

                    if (end > operations.size())
                        end = operations.size();

                    // The sublist is copied because applyBatch takes an ArrayList and the source
                    // list is cleared afterward.
                    ArrayList<ContentProviderOperation> bulkOp =
                            new ArrayList<>(operations.subList(start, end));

                    Log.v(TAG, "commitOperations: applying batch for bulk#" + currentBatch + " with total operations="
                            + bulkOp.size());

                    ContentProviderResult[] results = resolver.applyBatch(authorities, bulkOp);
                    int resultsCount = getContentProviderResultsTotalCount(results);

                    Log.v(TAG, "commitOperations: batch applied for bulk#" + currentBatch + " with total operations="
                            + bulkOp.size() + ", affected records=" + resultsCount);

                    affectedCount += resultsCount;
                }

            } else {

                // the whole operations count is less than max batch items per one time;
                // then send all operation in one batch

                ContentProviderResult[] results = resolver.applyBatch(authorities, operations);
                // Counts one per result entry, so this is the number of operations applied, not
                // the rows they changed.
                affectedCount = getContentProviderResultsTotalCount(results);
            }

            Log.v(TAG, "commitOperations: total affected items=" + affectedCount);

            Log.v(TAG, "commitOperations: clearing operations");
            operations.clear();
            Log.v(TAG, "commitOperations: operations cleared");
            return affectedCount;

        } catch (RemoteException e) {
            Log.v(TAG, "commitOperations: error RemoteException");
            e.printStackTrace();
            return 0;
        } catch (OperationApplicationException e) {
            Log.v(TAG, "commitOperations: error OperationApplicationException");
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * @param results contentProviderResults to be counted
     * @return total affected count of resultArray
     */

    private int getContentProviderResultsTotalCount(ContentProviderResult[] results) {
        // A null result array counts as 0.
        return (results != null) ? results.length : 0;
    }

    /**
     * @param operations contents operations to commit
     * @return total affected count of resultArray
     */
    public abstract int commitOperations(ArrayList<ContentProviderOperation> operations);


}
