/*
 * Serves the StockItemOrderUnits table through DbContentProvider's hooks. A static block registers
 * three patterns in the inherited matcher: the whole table, one row by _ID, and rows by UnitID.
 * Each override rematches the URI to choose a MIME type, the table name, a query WHERE fragment,
 * or the selection for deletes and updates. An unregistered URI makes getType, getTableName,
 * OnQuery, OnDeleting and OnUpdating throw IllegalArgumentException.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class StockItemOrderUnitProvider extends DbContentProvider {

    /**
     * Codes the switches dispatch on: 1000 whole table, 1001 one row by _ID, 1002 rows by UnitID.
     */
    private static final int URI_CODE_STOCK_ITEM_UNITS  = 1000;
    private static final int URI_CODE_STOCK_ITEM_UNIT_BY_ID = URI_CODE_STOCK_ITEM_UNITS + 1;
    private static final int URI_CODE_STOCK_ITEM_UNIT_BY_UNIT_ID = URI_CODE_STOCK_ITEM_UNITS + 2;


    static {
        // Runs once at class load; the path resolves to "/StockItemOrderUnits".
        uriMatcher.addURI(StockItemOrderUnitProviderContract.AUTHORITY,
                StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI.getPath(),
                URI_CODE_STOCK_ITEM_UNITS);

        // "#" accepts a single all-digit segment, e.g. "/StockItemOrderUnits/4" yields 1001.
        uriMatcher.addURI(StockItemOrderUnitProviderContract.AUTHORITY,
                StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI.getPath() + "/#",
                URI_CODE_STOCK_ITEM_UNIT_BY_ID);

        // Resolves to "/StockItemOrderUnits/ByUnitID/#"; the non-numeric "ByUnitID" keeps it apart
        // from the by-id pattern.
        uriMatcher.addURI(StockItemOrderUnitProviderContract.AUTHORITY,
                StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_URI_BY_UNIT_ID.getPath() + "/#",
                URI_CODE_STOCK_ITEM_UNIT_BY_UNIT_ID);
    }

    /**
     * Single-row patterns report the item type, the whole table the directory type.
     */
    @Nullable
    @Override
    public String getType(Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_STOCK_ITEM_UNITS:
                return StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_TYPE_STOCK_ITEM_UNITS;

            case URI_CODE_STOCK_ITEM_UNIT_BY_ID:
            case URI_CODE_STOCK_ITEM_UNIT_BY_UNIT_ID:
                return StockItemOrderUnitProviderContract.StockItemOrderUnit.CONTENT_TYPE_STOCK_ITEM_UNIT;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * All patterns name one table; the switch makes an unknown URI throw.
     */
    @Override
    protected String getTableName(Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_STOCK_ITEM_UNITS:
            case URI_CODE_STOCK_ITEM_UNIT_BY_ID:
            case URI_CODE_STOCK_ITEM_UNIT_BY_UNIT_ID:
                return "StockItemOrderUnits";

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Adds the URI's filter to the caller's builder and returns the same instance; the builder
     * ANDs it with any query-time selection.
     */
    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_STOCK_ITEM_UNITS:
                // no need where clause for URI of all records
                break;

            // e.g. ".../StockItemOrderUnits/4" appends "_ID = 4".
            case URI_CODE_STOCK_ITEM_UNIT_BY_ID:
                queryBuilder.appendWhere(
                        "_ID = " + uri.getLastPathSegment());
                break;

            // e.g. ".../ByUnitID/2" appends "UnitID = 2", unquoted.
            case URI_CODE_STOCK_ITEM_UNIT_BY_UNIT_ID:
                queryBuilder.appendWhere("UnitID"
                        + " = " + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return queryBuilder;
    }

    /**
     * Makes no change to the values before insert.
     */
    @Override
    protected void OnInserting(Uri uri, ContentValues values) {
    }

    /**
     * Joins the URI filter to userSelection via DatabaseUtils.concatenateWhere, giving "(a) AND
     * (b)" or one side when the other is empty.
     */
    @Override
    protected String OnDeleting(Uri uri, String userSelection) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_STOCK_ITEM_UNITS:
                // The whole-table URI returns null and drops userSelection.
                return null;

            case URI_CODE_STOCK_ITEM_UNIT_BY_ID:

                // e.g. ".../StockItemOrderUnits/4" with "UnitCode = ?" gives "(_ID = 4) AND
                // (UnitCode = ?)".
                return DatabaseUtils.concatenateWhere(
                        "_ID = " + uri.getLastPathSegment(),
                        userSelection);


            case URI_CODE_STOCK_ITEM_UNIT_BY_UNIT_ID:
                return DatabaseUtils.concatenateWhere(
                        "UnitID"
                                + " = " + uri.getLastPathSegment(),
                        userSelection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);

        }
    }

    /**
     * Builds the selection the same way as OnDeleting; values is not read.
     */
    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String userSelection) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_STOCK_ITEM_UNITS:
                return null;

            case URI_CODE_STOCK_ITEM_UNIT_BY_ID:

                return DatabaseUtils.concatenateWhere(
                        "_ID = " + uri.getLastPathSegment(),
                        userSelection);


            case URI_CODE_STOCK_ITEM_UNIT_BY_UNIT_ID:
                return DatabaseUtils.concatenateWhere(
                        "UnitID"
                                + " = " + uri.getLastPathSegment(),
                        userSelection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);

        }
    }
}
