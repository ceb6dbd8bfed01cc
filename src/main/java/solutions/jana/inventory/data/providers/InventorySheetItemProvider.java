/*
 * Serves the InventorySheetItems table through four content URI patterns: all rows, one row by
 * _ID, rows by ItemID and rows by InventoryID. The static block registers these on the inherited
 * uriMatcher from the URIs in InventorySheetItemProviderContract. Each DbContentProvider hook
 * matches the incoming URI again to choose a MIME type, the table name, or the WHERE text built
 * from the URI's last segment. Unknown URIs throw IllegalArgumentException.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class InventorySheetItemProvider extends DbContentProvider
{
    /**
     * Branch codes for the four registered patterns. The ..._BY_ASSET_ID code serves the ByAssetID
     * path, which filters on the ItemID column.
     */
    private static final int URI_CODE_INVENTORY_SHEET_ASSETS = 1100;
    private static final int URI_CODE_INVENTORY_SHEET_ASSET_BY_ID = 1101;
    private static final int URI_CODE_INVENTORY_SHEET_ASSET_BY_ASSET_ID = 1102;
    private static final int URI_CODE_INVENTORY_SHEET_ASSET_BY_INVENTORY_SHEET_ID = 1103;

    static
    {
        uriMatcher.addURI(
                InventorySheetItemProviderContract.AUTHORITY,
                InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI.getPath(),
                URI_CODE_INVENTORY_SHEET_ASSETS);

        // The '#' wildcard matches only digits, so the last segment the hooks read for this
        // pattern is numeric, as in .../InventorySheetItems/9.
        uriMatcher.addURI(
                InventorySheetItemProviderContract.AUTHORITY,
                InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI.getPath() + "/#",
                URI_CODE_INVENTORY_SHEET_ASSET_BY_ID);

        // The ByAssetID and ByInventorySheetID segments are not digits, so these paths never match
        // the '/#' row pattern above.
        uriMatcher.addURI(
                InventorySheetItemProviderContract.AUTHORITY,
                InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI_BY_ASSET_ID.getPath() + "/#",
                URI_CODE_INVENTORY_SHEET_ASSET_BY_ASSET_ID);

        uriMatcher.addURI(
                InventorySheetItemProviderContract.AUTHORITY,
                InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_URI_BY_INVENTORY_SHEET_ID.getPath() + "/#",
                URI_CODE_INVENTORY_SHEET_ASSET_BY_INVENTORY_SHEET_ID);
    }

    @Nullable
    @Override
    public String getType(Uri uri)
    {
        // A filter by sheet shares the directory type with the whole table. The _ID and asset
        // lookups report the single-item type.
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_SHEET_ASSETS:
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_INVENTORY_SHEET_ID:
                return InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_TYPE_INVENTORY_SHEET_ASSETS;

            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ID:
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ASSET_ID:
                return InventorySheetItemProviderContract.InventorySheetAsset.CONTENT_TYPE_INVENTORY_SHEET_ASSET;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String getTableName(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_SHEET_ASSETS:
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ID:
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ASSET_ID:
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_INVENTORY_SHEET_ID:
                // All four patterns read one table; only the WHERE text differs.
                return "InventorySheetItems";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_SHEET_ASSETS:
                break;
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ID:
                // .../InventorySheetItems/9 adds "_ID = 9" to the builder's WHERE clause.
                queryBuilder.appendWhere("_ID = " + uri.getLastPathSegment());
                break;
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ASSET_ID:
                // A ByAssetID URI filters on the ItemID column, so .../ByAssetID/15 adds "ItemID =
                // 15".
                queryBuilder.appendWhere("ItemID = " + uri.getLastPathSegment());
                break;

            case URI_CODE_INVENTORY_SHEET_ASSET_BY_INVENTORY_SHEET_ID:
                // .../ByInventorySheetID/4 adds "InventoryID = 4", which keeps only the rows whose
                // InventoryID is 4.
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
            case URI_CODE_INVENTORY_SHEET_ASSETS:
                // The whole-table pattern returns null instead of the caller's selection.
                return null;
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ID:
                // concatenateWhere joins both parts as "(a) AND (b)", or returns the URI filter
                // alone when selection is empty. For example, /9 with "ItemCode = ?" gives "(_ID =
                // 9) AND (ItemCode = ?)".
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ASSET_ID:
                return DatabaseUtils.concatenateWhere("ItemID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_INVENTORY_SHEET_ID:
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
            case URI_CODE_INVENTORY_SHEET_ASSETS:
                // Same filters as OnDeleting, case for case, so deletes and updates on one URI
                // build the same WHERE text.
                return null;
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_ASSET_ID:
                return DatabaseUtils.concatenateWhere("ItemID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_INVENTORY_SHEET_ASSET_BY_INVENTORY_SHEET_ID:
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
