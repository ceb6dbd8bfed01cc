/*
 * Creates and migrates the app's SQLite database through SQLiteOpenHelper, building DDL and DML as
 * strings from DbColumn arrays. onCreate makes every table listed in DbSchema, and onUpgrade runs
 * the version steps. The table helpers build on each other: recreateTable renames the old table,
 * calls createTable with the new columns, can copy the shared columns with InsertIntoSelect, and
 * then drops the renamed copy. Names and values go into the SQL text exactly as given.
 */
package solutions.jana.inventory.data.db;

import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Build;
import android.util.Log;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.sync.SyncAdapter;

public class DbHelper extends SQLiteOpenHelper {

    private static final String TAG = "DbHelper";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * on the next open.
     */
    private static final int VERSION = 7;
    private static final String NAME = "DB";
    private Context context;

    public DbHelper(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
        // Write-ahead logging lets readers continue while a write transaction is open.
        setWriteAheadLoggingEnabled(true);
        Log.d("DbHelper","DbHelper: new dbHelper instantiated");
    }

    /**
     * returns tables count in database
     * (tables count less 2 for "android_metadata" & "sqlite_sequence")
     * @return int
     */
    public int getTablesCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            // sqlite_master has one row per schema object, and filtering on type 'table' keeps
            // indexes and views out of the count.
            c = db.rawQuery("SELECT count(*) as records_count FROM sqlite_master WHERE type=\'table\'", null);
            if (c != null) {
                int result = 0;
                // COUNT(*) yields a single row, read here by its alias.
                if (c.moveToNext()) {
                    int ndx = c.getColumnIndex("records_count");
                    result = c.getInt(ndx);
                }
                return result - 2;
            }
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Emits CREATE TABLE name (col type,col type,...). For example, table T with id (DbColumnPK)
     * and name (DbColumnText) gives CREATE TABLE T (id INTEGER PRIMARY KEY AUTOINCREMENT,name
     * TEXT). At least one column is needed.
     */
    public void createTable (SQLiteDatabase db, String tableName, DbColumn [] columns)
    {
        String sql = "CREATE TABLE " + tableName + " (";

        for (DbColumn c : columns)
        {
            sql += c.getColumnName() + " " + c.getColumnType() + ",";
        }
        // Cuts the trailing comma left by the loop before closing the parenthesis.
        sql = sql.substring(0,sql.length() - 1) + ")";

        db.execSQL(sql);
    }

    public void dropTable (SQLiteDatabase db, String tableName)
    {
        // IF EXISTS lets this run without error on a table that was never created.
        final String sql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
    }

    /**
     * Adds one column to an existing table, and existing rows get NULL in it because no default is
     * declared.
     */
    public void createColumn(SQLiteDatabase db, String tableName, DbColumn column)
    {
        String sql = "ALTER TABLE " + tableName + " ADD ";
        sql += column.getColumnName() + " " + column.getColumnType();

        Log.i(TAG, "createColumn: executing sql " + sql);
        db.execSQL(sql);
    }

    public void dropColumn (SQLiteDatabase db, String tableName, DbColumn column)
    {
        String sql = "ALTER TABLE " + tableName + " DROP COLUMN ";
        sql += column.getColumnName();

        Log.i(TAG, "dropColumn: executing sql " + sql);
        db.execSQL(sql);
    }

    /**
     * Rebuilds a table with a new column list, because SQLite's ALTER TABLE cannot change existing
     * column types. The old table is renamed to temp_<name> first, so the original name is free
     * for createTable.
     */
    public void recreateTable (SQLiteDatabase db, String tableName, DbColumn [] columns, boolean keepData)
    {
        String tempTableName = "temp_" + tableName;

        String sql = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;
        db.execSQL(sql);

        createTable(db, tableName, columns);
        if (keepData)
        {
            // The copy has to run before the drop below, which deletes the renamed table along
            // with any rows that were not copied.
            InsertIntoSelect(db, tableName, columns, tempTableName);
        }
        dropTable(db, tempTableName);
    }

    public void createIndex (SQLiteDatabase db, String tableName, DbColumn [] columns)
    {
        tableName = tableName.trim();
        // The index name is IXX_ followed by the table name and the column names joined by
        // underscores. For example, table Items with columns id and name gives CREATE INDEX
        // IXX_Items_id_name ON Items (id,name).
        String sql = "CREATE INDEX IXX_" + tableName + "_" + getColumnNames(columns, "_") + " ON " + tableName;
        sql += " (" + getColumnNames(columns, ",") + ")";

        Log.i(TAG, "createIndex: executing sql " + sql);

        db.execSQL(sql);
    }

    public void dropIndex (SQLiteDatabase db, String tableName, DbColumn [] columns)
    {
        // Builds the same name as createIndex but does not trim the table name, so it matches only
        // when given the trimmed name.
        String sql = "DROP INDEX IXX_" + tableName + "_" + getColumnNames(columns, "_");

        Log.i(TAG, "dropIndex: executing sql " + sql);

        db.execSQL(sql);
    }

    /**
     * Values are pasted verbatim between commas and pair with columns by position, so text must
     * arrive already quoted. For example, columns id and name with values 1 and 'Box' yield INSERT
     * INTO T(id,name) VALUES (1,'Box').
     */
    public void InsertIntoTable (SQLiteDatabase db, String tableName, DbColumn [] columns, String [] values)
    {
        String sql = "INSERT INTO " + tableName + "(";
        for (DbColumn col : columns)
        {
            sql += col.getColumnName() + ",";
        }
        sql = sql.substring(0,sql.length() - 1) + ") VALUES (";
        for (String val : values)
        {
            sql += val + ",";
        }
        sql = sql.substring(0,sql.length() - 1) + ")";
        db.execSQL(sql);
    }

    /**
     * Copies rows from originTableName into tableName using only those given columns that the
     * origin table also has. Columns new to the schema get their defaults, and columns the list
     * leaves out are not copied.
     */
    public void InsertIntoSelect (SQLiteDatabase db, String tableName, DbColumn [] originColumns, String originTableName)
    {
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + originTableName + ")", null);
        try {
            int ndx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(ndx).toLowerCase(Locale.ROOT));
            }
        } finally {
            c.close();
        }

        String cols = "";
        for (DbColumn col : originColumns)
        {
            // Names are trimmed and lowercased because SQLite identifiers are case-insensitive.
            // For example, given columns id, Name and price against an origin table with ID and
            // name, cols becomes id,Name.
            if (existing.contains(col.getColumnName().trim().toLowerCase(Locale.ROOT))) {
                cols += col.getColumnName() + ",";
            }
        }
        // With no shared column there is nothing to copy, and an empty column list would not be
        // valid SQL.
        if (cols.isEmpty()) {
            return;
        }
        cols = cols.substring(0, cols.length() - 1);

        String sql = "INSERT INTO " + tableName + "(" + cols + ") SELECT " + cols + " FROM " + originTableName;
        db.execSQL(sql);
    }

    public static String getColumnNames(DbColumn[] columns) {
        return getColumnNames(columns, ",");
    }

    /**
     * Joins the column names with the delimiter, using a comma when the delimiter is null or
     * empty. At least one column is needed.
     */
    public static String getColumnNames(DbColumn[] columns, String delimiter)
    {
        if (delimiter == null || delimiter == "")
        {
            delimiter = ",";
        }

        String result = "";
        for (DbColumn col : columns)
        {
            result += col.getColumnName() + delimiter;
        }
        // Dropping the last character removes the trailing delimiter, which is enough for the
        // one-character delimiters this class passes.
        return result.substring(0, result.length() - 1);
    }

    /**
     * Runs only when the database file does not exist yet, and creates the sixteen tables from
     * their DbSchema column lists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "InventorySheets", DbSchema.InventorySheets.COLUMNS);
        createTable(db, "Properties", DbSchema.Properties.COLUMNS);
        createTable(db, "InventorySheetItems", DbSchema.InventorySheetItems.COLUMNS);
        createTable(db, "Categories", DbSchema.Categories.COLUMNS);
        createTable(db, "StockItems", DbSchema.StockItems.COLUMNS);
        createTable(db, "PurchaseOrders", DbSchema.PurchaseOrders.COLUMNS);
        createTable(db, "PurchaseOrderItems", DbSchema.PurchaseOrderItems.COLUMNS);
        createTable(db, "Invoices", DbSchema.Invoices.COLUMNS);
        createTable(db, "InvoicesDetails", DbSchema.InvoicesDetails.COLUMNS);
        createTable(db, "Taxes", DbSchema.Taxes.COLUMNS);
        createTable(db, "InvoiceDetailBatches", DbSchema.InvoiceDetailBatches.COLUMNS);
        createTable(db, "StockItemOrderUnits", DbSchema.StockItemOrderUnits.COLUMNS);
        createTable(db, "InventoryItemOrderUnits", DbSchema.InventoryItemOrderUnits.COLUMNS);
        createTable(db, "POItemOrderUnits", DbSchema.POItemOrderUnits.COLUMNS);
        createTable(db, "InventoryItemBatches", DbSchema.InventoryItemBatches.COLUMNS);
        createTable(db, "InvoiceDocuments", DbSchema.InvoiceDocuments.COLUMNS);

        InitTablesData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.i(TAG, "onUpgrade: started for oldVersion="+oldVersion+", newVersion="+newVersion);

        // Only a stored version below 2 triggers a step, and that step edits sync-account user
        // data rather than tables.
        if (oldVersion < 2) {
            onUpgradeToVersion2();
        }
    }

    /**
     * Clears the user, department and agent fields stored on the sync account and sets the
     * first-sync flag to "1".
     */
    private void onUpgradeToVersion2() {
        AccountManager am =SyncAdapter.getSyncAccountManager(this.context.getApplicationContext());
        am.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_USER_ID, null);
        am =SyncAdapter.getSyncAccountManager(this.context.getApplicationContext());
        am.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_USER_KEY, null);
        am =SyncAdapter.getSyncAccountManager(this.context.getApplicationContext());
        am.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_DEPARTMENT_CODE, null);
        am =SyncAdapter.getSyncAccountManager(this.context.getApplicationContext());
        am.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_FIRST_SYNC, "1");
        am =SyncAdapter.getSyncAccountManager(this.context.getApplicationContext());
        am.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_AGENT_ID, null);
        am =SyncAdapter.getSyncAccountManager(this.context.getApplicationContext());
        am.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_AGENT_CODE, null);
        am =SyncAdapter.getSyncAccountManager(this.context.getApplicationContext());
        am.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_AGENT_NAME, null);
        am =SyncAdapter.getSyncAccountManager(this.context.getApplicationContext());
        am.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_DEPARTMENT_NAME, null);
        am =SyncAdapter.getSyncAccountManager(this.context.getApplicationContext());
        am.setUserData(ApplicationSingleton.getInstance().syncAccount, ApplicationSingleton.getInstance().ACCOUNT_USER_NAME, null);
    }

    private void InitTablesData (SQLiteDatabase db)
    {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void logQuery(SQLiteQueryBuilder sqLiteQueryBuilder, String[] projection, String selection, String sortOrder, String groupBy, String having) {
    }

    public static void logQueryDeprecated(SQLiteQueryBuilder sqLiteQueryBuilder, String[] projection, String selection, String sortOrder)
    {
    }
}
