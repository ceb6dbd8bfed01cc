package solutions.jana.inventory.data.providers;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import solutions.jana.inventory.data.db.DbHelper;

/**
 * Shared CRUD plumbing. Subclasses map URIs to a table and supply the per-URI WHERE fragment
 * through the On* hooks.
 */
public abstract class DbContentProvider extends DbContentProviderBase {

    /**
     * Static, so every subclass registers into this one matcher. URI codes must therefore be
     * unique across all providers.
     */
    protected static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final String CALLER_IS_SYNCADAPTER = "SYNC_ADAPTER";
    private static final String TAG = "ProvidersBase";

    boolean mSyncToNetwork = true;


    /** Is the caller the sync adapter (true) or the app (false)? */
    @Override
    public boolean isCallerSyncAdapter(Uri uri) { return uri.getBooleanQueryParameter(CALLER_IS_SYNCADAPTER, false); }


    /**
     * Should the changes on the provider be synced to the network. Only inventory sheet uri's
     * are synced, depending on mSyncToNetwork.
     * @param uri Uri to query
     */
    @Override
    protected boolean syncToNetwork(Uri uri) {

        boolean syncToNetwork = false;

        // Only the inventory sheets authority is synced. containsAll ignores order and allows
        // extra segments, so URIs below the sheet path also qualify.
        if ("solutions.jana.inventory.data.providers.inventorySheetsProvider".equals(uri.getAuthority())
                && uri.getPathSegments().containsAll(InventorySheetProviderContract.InventorySheet.CONTENT_URI.getPathSegments()))
            syncToNetwork = mSyncToNetwork;

        return syncToNetwork;
    }

    @Override
    public SQLiteOpenHelper getDatabaseHelper(Context context) {
        // The context argument is not used. Each call builds a new helper from the provider's own
        // context.
        return new DbHelper(getContext());
    }

    /**
     * Insert a record in the database.
     * @param uri Content provider URI of the target table
     * @param values Content values of the record to insert
     * @return The URI of the inserted record
     */
    @Override
    public Uri insertInTransaction(Uri uri, ContentValues values, boolean callerIsSyncAdapter)
    {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        String tableName = getTableName(uri);

        // Runs before the insert so a subclass can adjust the values that get written.
        OnInserting(uri, values);

        // Insert the new row, will return the row number if
        // successful.
        long rowID = db.insert(tableName, null, values);

        // insert returns -1 on failure. Changes made by the sync adapter post no notification.
        if (!callerIsSyncAdapter && rowID > 0) {

            postNotifyUri(uri);

        }

        // Throws SQLException for rowID ≤ 0, so a failed insert reaches the caller as an
        // exception, not as a URI.
        return getUriForId(rowID, uri);
    }

    @Override
    public int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs, boolean callerIsSyncAdapter)
    {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        String tableName = getTableName(uri);

        String newSelection = OnUpdating(uri, values, selection);

        // The hooks return null for whole-table URIs, which means the caller's selection is used
        // as given.
        if (TextUtils.isEmpty(newSelection))
            newSelection = selection;

        int count = db.update(tableName, values, newSelection, selectionArgs);

        if (!callerIsSyncAdapter && count > 0) {

            postNotifyUri(uri);

        }

        return count;
    }

    @Override
    public int deleteInTransaction(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter)
    {
        SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String tableName = getTableName(uri);

        String newSelection = OnDeleting(uri, selection);

        if (TextUtils.isEmpty(newSelection))
            newSelection = selection;

        // To return the number of deleted items you must specify a where
        // clause. To delete all rows and return a value pass in "1".
        int count = db.delete(tableName, newSelection, selectionArgs);

        if (!callerIsSyncAdapter && count > 0) {

            postNotifyUri(uri);

        }

        return count;
    }

    /**
     * query
     * Query the database table matching the given URI.
     *
     * @param url Content provider URL
     * @param projection Columns to get back
     * @param selection SQL WHERE clause
     * @param selectionArgs Optional list of strings to replace question marks in selection string
     * @param sortOrder Optional sort ORDER column name
     * @return Cursor containing the result of the search
     */
    @Override
    @Nullable
    public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder)
    {
        SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String tableName = getTableName(url);

        // The table must be set before OnQuery, so the subclass only has to add its row filter.
        qb.setTables(tableName);

        qb = OnQuery(url, qb);

        if (Build.VERSION.SDK_INT >= 11)
            DbHelper.logQuery(qb, projection, selection, sortOrder, getGroupByClauseForUri(url), getHavingClauseForUri(url));
        else
            DbHelper.logQueryDeprecated(qb, projection, selection, sortOrder);

        // The same group-by and having values are logged above and used here, so an override
        // affects both.
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, getGroupByClauseForUri(url), getHavingClauseForUri(url), sortOrder);

        // Registers the cursor for change notifications on url and the URIs beneath it. A list of
        // /Categories is then told when /Categories/7 changes.
        cursor.setNotificationUri(getContext().getContentResolver(), url);

        return cursor;
    }

    /**
     * Get URI for a database _ID
     * @param id the database _ID
     * @param defaultUri The uri to fall back on
     * @return The content:// URI pointing to the _ID
     */
    protected Uri getUriForId(long id, Uri defaultUri) {
        // For example, id 7 on .../Categories gives .../Categories/7. Both 0 and -1 (an insert
        // failure) throw.
        if (id > 0) {
            return ContentUris.withAppendedId(defaultUri, id);
        }

        throw new SQLException("Problem while inserting into uri: " + defaultUri);
    }

    /**
     * Default implementation, only to help debug the sync framework. Finds the caller or the
     * Sync adapter which is connected to the ContentProvider.
     * @return Process name of the caller
     */
    protected String detectCaller() {
        return getProcessNameFromPid(Binder.getCallingPid());
    }

    /**
     * Find process name based on the PID (Process IDentifier)
     * @param pid Process IDentifier to be used for the lookup
     * @return Readable process name associated with the PID
     */
    protected String getProcessNameFromPid(int pid) {
        ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // App processes are checked first, then services. The result is null if the pid matches
        // neither.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }

        // Process might have been a service
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceInfo.pid == pid) {
                return serviceInfo.process;
            }
        }

        return null;
    }

    /**
     * Defaults to no grouping. A subclass that overrides this also changes what is logged.
     */
    protected String getGroupByClauseForUri(Uri uri) {
        return null;
    }


    protected String getHavingClauseForUri(Uri uri) {
        return null;
    }

    /**
     * Get the table name based on the content URI.
     *
     * @param uri  Table URI to match
     * @return  Database table name
     */
    protected abstract String getTableName(Uri uri);

    @Nullable
    @Override
    public abstract String getType(Uri uri);

    protected abstract SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder);

    protected abstract void OnInserting(Uri uri, ContentValues values);

    protected abstract String OnDeleting(Uri uri, String selection);

    protected abstract String OnUpdating(Uri uri, ContentValues values, String selection);
}
