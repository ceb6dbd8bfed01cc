/*
 * Exposes the InventoryItemOrderUnits table through content URIs by filling in the hooks of
 * DbContentProvider. A static block registers three patterns on the inherited uriMatcher: the
 * whole table, one row by _ID, and rows by UnitID. Each override then matches the incoming URI
 * again and picks the MIME type, the table name or the extra filter for that pattern. Any URI
 * outside the three patterns makes every hook throw IllegalArgumentException.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class InventoryItemOrderUnitProvider extends DbContentProvider
{
    /**
     * Codes that the switch statements below branch on; each registered pattern maps to exactly
     * one of them.
     */
    private static final int URI_CODE_INVENTORY_ITEM_UNITS = 1000;
    private static final int URI_CODE_INVENTORY_ITEM_UNIT_BY_ID = 1001;
    private static final int URI_CODE_INVENTORY_ITEM_UNIT_BY_UNIT_ID = 1002;

    static
    {
        uriMatcher.addURI(
                InventoryItemOrderUnitProviderContract.AUTHORITY,
                InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI.getPath(),
                URI_CODE_INVENTORY_ITEM_UNITS);

        // UriMatcher's '#' wildcard matches only digits, so for this pattern getLastPathSegment in
        // the hooks is a number, as in .../InventoryItemOrderUnits/42.
        uriMatcher.addURI(
                InventoryItemOrderUnitProviderContract.AUTHORITY,
                InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI.getPath() + "/#",
                URI_CODE_INVENTORY_ITEM_UNIT_BY_ID);

        // The non-numeric ByUnitID segment keeps this path apart from the '/#' row pattern:
        // .../InventoryItemOrderUnits/ByUnitID/3 matches here, not as row 3.
        uriMatcher.addURI(
                InventoryItemOrderUnitProviderContract.AUTHORITY,
                InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_URI_BY_UNIT_ID.getPath() + "/#",
                URI_CODE_INVENTORY_ITEM_UNIT_BY_UNIT_ID);
    }

    @Nullable
    @Override
    public String getType(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_UNITS:
                return InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_TYPE_STOCK_ITEM_UNITS;

            // A UnitID lookup is typed as a single item, the same as a lookup by _ID.
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_ID:
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_UNIT_ID:
                return InventoryItemOrderUnitProviderContract.InventoryItemOrderUnit.CONTENT_TYPE_STOCK_ITEM_UNIT;
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String getTableName(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_UNITS:
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_ID:
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_UNIT_ID:
                // All three patterns read the same table; only the filter added in the later hooks
                // differs.
                return "InventoryItemOrderUnits";

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_UNITS:
                break;
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_ID:
                // Adds the row filter to the builder's WHERE clause, so
                // .../InventoryItemOrderUnits/42 yields "_ID = 42". The whole-table case adds
                // nothing.
                queryBuilder.appendWhere("_ID = " + uri.getLastPathSegment());
                break;
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_UNIT_ID:
                // For .../ByUnitID/3 this adds "UnitID = 3", which selects by unit rather than by
                // row id.
                queryBuilder.appendWhere("UnitID = " + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return queryBuilder;
    }

    /**
     * Empty body: insert values pass through unchanged for every URI.
     */
    @Override
    protected void OnInserting(Uri uri, ContentValues values)
    {

    }

    @Override
    protected String OnDeleting(Uri uri, String selection)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_UNITS:
                // The whole-table pattern returns null instead of the caller's selection.
                return null;
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_ID:
                // concatenateWhere returns "(a) AND (b)", or the URI filter alone when selection
                // is empty. For example, /42 with "UnitCode = ?" gives "(_ID = 42) AND (UnitCode =
                // ?)".
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_UNIT_ID:
                return DatabaseUtils.concatenateWhere("UnitID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String selection)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_UNITS:
                // Same cases as OnDeleting, so an update and a delete on the same URI and
                // selection build the same WHERE text.
                return null;
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_INVENTORY_ITEM_UNIT_BY_UNIT_ID:
                return DatabaseUtils.concatenateWhere("UnitID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }
}
