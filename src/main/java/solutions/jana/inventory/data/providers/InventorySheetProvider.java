/*
 * Serves the InventorySheets table through three content URI patterns: all sheets, one sheet by
 * _ID, and sheets by InventoryID. The static block registers them on the inherited uriMatcher.
 * Each hook required by DbContentProvider matches the URI again to return the MIME type, the table
 * name, or a WHERE fragment built from the URI's last numeric segment. A URI outside these
 * patterns throws IllegalArgumentException.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class InventorySheetProvider extends DbContentProvider
{
    /**
     * Codes that the switch statements below branch on, one per registered pattern.
     */
    private static final int URI_CODE_INVENTORY_SHEETS = 1000;
    private static final int URI_CODE_INVENTORY_SHEET_BY_ID = 1001;
    private static final int URI_CODE_INVENTORY_SHEET_BY_INVENTORY_SHEET_ID = 1002;

    static
    {
        uriMatcher.addURI(
                InventorySheetProviderContract.AUTHORITY,
                InventorySheetProviderContract.InventorySheet.CONTENT_URI.getPath(),
                URI_CODE_INVENTORY_SHEETS);

        uriMatcher.addURI(
                InventorySheetProviderContract.AUTHORITY,
                InventorySheetProviderContract.InventorySheet.CONTENT_URI.getPath() + "/#",
                URI_CODE_INVENTORY_SHEET_BY_ID);

        // The ByInventorySheetID segment is not numeric, so
        // .../InventorySheets/ByInventorySheetID/12 matches this pattern and not the '/#' row
        // pattern.
        uriMatcher.addURI(
                InventorySheetProviderContract.AUTHORITY,
                InventorySheetProviderContract.InventorySheet.CONTENT_URI_BY_INVENTORY_SHEET_ID.getPath() + "/#",
                URI_CODE_INVENTORY_SHEET_BY_INVENTORY_SHEET_ID);
    }

    @Nullable
    @Override
    public String getType(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_SHEETS:
                return InventorySheetProviderContract.InventorySheet.CONTENT_TYPE_INVENTORY_SHEETS;

            // Both lookups report the single-item type, including the lookup by InventoryID.
            case URI_CODE_INVENTORY_SHEET_BY_ID:
            case URI_CODE_INVENTORY_SHEET_BY_INVENTORY_SHEET_ID:
                return InventorySheetProviderContract.InventorySheet.CONTENT_TYPE_INVENTORY_SHEET;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String getTableName(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_SHEETS:
            case URI_CODE_INVENTORY_SHEET_BY_ID:
            case URI_CODE_INVENTORY_SHEET_BY_INVENTORY_SHEET_ID:
                // All three patterns read one table; only the filter differs.
                return "InventorySheets";

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_SHEETS:
                break;
            case URI_CODE_INVENTORY_SHEET_BY_ID:
                // .../InventorySheets/3 adds "_ID = 3" to the builder's WHERE clause.
                queryBuilder.appendWhere("_ID = " + uri.getLastPathSegment());
                break;
            case URI_CODE_INVENTORY_SHEET_BY_INVENTORY_SHEET_ID:
                // Filters on the InventoryID column, so .../ByInventorySheetID/12 adds
                // "InventoryID = 12".
                queryBuilder.appendWhere("InventoryID = " + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return queryBuilder;
    }

    @Override
    protected String OnDeleting(Uri uri, String selection)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_SHEETS:
                // The whole-table pattern returns null instead of the caller's selection.
                return null;
            case URI_CODE_INVENTORY_SHEET_BY_ID:
                // concatenateWhere returns "(a) AND (b)", or the URI filter alone when selection
                // is empty. For example, /3 with "InventoryID = ?" gives "(_ID = 3) AND
                // (InventoryID = ?)".
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_INVENTORY_SHEET_BY_INVENTORY_SHEET_ID:
                return DatabaseUtils.concatenateWhere("InventoryID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String selection)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_SHEETS:
                // Same cases as OnDeleting, so an update and a delete on one URI and selection
                // build the same WHERE text.
                return null;
            case URI_CODE_INVENTORY_SHEET_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_INVENTORY_SHEET_BY_INVENTORY_SHEET_ID:
                return DatabaseUtils.concatenateWhere("InventoryID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Empty body: insert values pass through unchanged for every URI.
     */
    @Override
    protected void OnInserting(Uri uri, ContentValues values)
    {

    }
}
