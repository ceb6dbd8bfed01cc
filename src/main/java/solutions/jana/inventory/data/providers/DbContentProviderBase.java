package solutions.jana.inventory.data.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Base of the database content providers: runs every insert, bulk insert, update, delete and batch
 * in a database transaction around the *InTransaction methods of the sub class, and notifies the
 * changed URIs (collected by postNotifyUri) once the transaction has ended.
 */
public abstract class DbContentProviderBase extends ContentProvider {

    /** the most operations a batch may run between two yield points */
    private static final int MAX_OPERATIONS_PER_YIELD_POINT = 500;

    /** how long a yielding batch waits for the other threads, in milliseconds */
    private static final int SLEEP_AFTER_YIELD_DELAY = 4000;

    /**
     * This is set in onCreate, and every operation uses this helper's writable database.
     */
    private SQLiteOpenHelper mOpenHelper;

    /** true on the thread that is running applyBatch (its operations join the batch transaction) */
    private final ThreadLocal<Boolean> mApplyingBatch = new ThreadLocal<Boolean>();

    /** the uris changed by the transaction of the current thread */
    private final ThreadLocal<Set<Uri>> mThreadChangedUris = new ThreadLocal<Set<Uri>>() {
        @Override
        protected Set<Uri> initialValue() {
            // Each thread gets its own set, so concurrent transactions do not notify each other's
            // uris.
            return new HashSet<Uri>();
        }
    };

    @Override
    public boolean onCreate() {
        mOpenHelper = getDatabaseHelper(getContext());
        return true;
    }

    /**
     * @return the database helper of this provider
     */
    public abstract SQLiteOpenHelper getDatabaseHelper(Context context);

    public SQLiteOpenHelper getDatabaseHelper() {
        return mOpenHelper;
    }

    /**
     * The equivalent of the insert method, but called within a transaction.
     */
    public abstract Uri insertInTransaction(Uri uri, ContentValues values, boolean callerIsSyncAdapter);

    /**
     * The equivalent of the update method, but called within a transaction.
     */
    public abstract int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs, boolean callerIsSyncAdapter);

    /**
     * The equivalent of the delete method, but called within a transaction.
     */
    public abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter);

    /**
     * Is the caller the sync adapter (true) or the app (false)?
     */
    public boolean isCallerSyncAdapter(Uri uri) {
        // With this default, every change counts as made by the app.
        return false;
    }

    /**
     * Should the changes notified for the uri be synced to the network?
     */
    protected boolean syncToNetwork(Uri uri) {
        // This is asked only when the caller is not the sync adapter, so changes written by the
        // sync adapter never ask for another sync to the network.
        return false;
    }

    /**
     * Collects a changed uri, notified when the current transaction ends.
     */
    protected void postNotifyUri(Uri uri) {
        // Nothing is notified until the transaction ends, so observers do not query half-written
        // data. A uri added twice is notified once.
        mThreadChangedUris.get().add(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        // Inside applyBatch the operation joins the batch transaction, and applyBatch sends the
        // notifications.
        if (applyingBatch()) {
            return insertInTransaction(uri, values, callerIsSyncAdapter);
        }

        Uri result;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            result = insertInTransaction(uri, values, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // This runs only after endTransaction. If insertInTransaction throws, it is skipped, and
        // the collected uris wait for the next transaction of this thread.
        onEndTransaction(callerIsSyncAdapter);
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        int insertedCount = 0;

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // An empty array commits an empty transaction and returns 0.
            for (ContentValues currentValues : values) {
                Uri result = insertInTransaction(uri, currentValues, callerIsSyncAdapter);
                // A null uri counts as nothing inserted, so the result counts only rows the sub
                // class reports as inserted.
                if (result != null) {
                    insertedCount++;
                }
                // When another thread waits, the rows so far are committed and a new transaction
                // begins. A later failure therefore keeps the earlier rows.
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        onEndTransaction(callerIsSyncAdapter);
        return insertedCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        if (applyingBatch()) {
            return updateInTransaction(uri, values, selection, selectionArgs, callerIsSyncAdapter);
        }

        int count;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            count = updateInTransaction(uri, values, selection, selectionArgs, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        onEndTransaction(callerIsSyncAdapter);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        if (applyingBatch()) {
            return deleteInTransaction(uri, selection, selectionArgs, callerIsSyncAdapter);
        }

        int count;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            count = deleteInTransaction(uri, selection, selectionArgs, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        onEndTransaction(callerIsSyncAdapter);
        return count;
    }

    /**
     * Runs all the operations in one transaction. The transaction may yield to other threads at the
     * operations that allow it; no more than MAX_OPERATIONS_PER_YIELD_POINT operations may run
     * between two yield points.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        int yieldPointsCount = 0;
        int operationsSinceYieldPoint = 0;
        // This becomes true once any operation's uri belongs to the sync adapter. The whole batch
        // then notifies without syncing to the network.
        boolean callerIsSyncAdapter = false;

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // It is set inside try so that finally always clears it. While it is set, insert,
            // update and delete called by the operations on this thread join this transaction.
            mApplyingBatch.set(true);
            final int operationsCount = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[operationsCount];
            for (int i = 0; i < operationsCount; i++) {
                // The count includes the current operation. With 500 allowed, the 501st operation
                // since the last yield point fails the batch, and only the work since the last
                // yield is rolled back.
                if (++operationsSinceYieldPoint > MAX_OPERATIONS_PER_YIELD_POINT) {
                    throw new OperationApplicationException(
                            "Too many content provider operations between yield points. "
                                    + "The maximum number of operations per yield point is "
                                    + MAX_OPERATIONS_PER_YIELD_POINT, yieldPointsCount);
                }
                final ContentProviderOperation operation = operations.get(i);
                if (!callerIsSyncAdapter && isCallerSyncAdapter(operation.getUri())) {
                    callerIsSyncAdapter = true;
                }
                // The first operation is never a yield point. The counter resets at every
                // yield-allowed operation, whether or not another thread was actually waiting.
                if (i > 0 && operation.isYieldAllowed()) {
                    operationsSinceYieldPoint = 0;
                    // This yields only when another thread holds up the database: it commits the
                    // work so far and sleeps 4000 ms before starting a new transaction. Only
                    // actual yields are counted, and the count goes into the exception.
                    if (db.yieldIfContendedSafely(SLEEP_AFTER_YIELD_DELAY)) {
                        yieldPointsCount++;
                    }
                }
                // An operation may use the results of earlier operations in the array by index.
                results[i] = operation.apply(this, results, i);
            }
            db.setTransactionSuccessful();
            return results;
        } finally {
            // This also runs on failure, so later calls on this thread open their own transactions
            // again.
            mApplyingBatch.set(false);
            db.endTransaction();
            // This also runs on failure, so the uris collected by a failed batch are still
            // notified.
            onEndTransaction(callerIsSyncAdapter);
        }
    }

    private boolean applyingBatch() {
        // The value is null on a thread that has never run a batch.
        return mApplyingBatch.get() != null && mApplyingBatch.get();
    }

    /**
     * Notifies the uris changed by the ended transaction.
     */
    private void onEndTransaction(boolean callerIsSyncAdapter) {
        // The set is copied and cleared before notifying, so it is empty for the next transaction
        // even if a notification throws.
        Set<Uri> changedUris = new HashSet<Uri>(mThreadChangedUris.get());
        mThreadChangedUris.get().clear();
        for (Uri uri : changedUris) {
            boolean syncToNetwork = !callerIsSyncAdapter && syncToNetwork(uri);
            // A null observer means every registered observer is told.
            getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
        }
    }
}
