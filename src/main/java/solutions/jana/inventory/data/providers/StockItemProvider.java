/*
 * Maps content URIs for stock items onto the StockItems table by supplying, as a DbContentProvider
 * subclass, only the per-URI pieces: the MIME type, the table name and the extra row filter. A
 * static initializer registers three patterns in the inherited uriMatcher, and each hook then
 * switches on the matched code, throwing IllegalArgumentException for any URI that matched none of
 * them. The bare collection URI gets no extra filter, while the two single-row forms restrict on
 * _ID or on ItemID, taken from the URI's last path segment.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class StockItemProvider extends DbContentProvider {

    /**
     * Codes returned by uriMatcher.match for the three registered patterns and consumed by every
     * switch below.
     */
    private static final int URI_CODE_STOCK_ITEMS=1000;
    private static final int URI_CODE_STOCK_ITEMS_BY_ID=1001;
    private static final int URI_CODE_STOCK_ITEMS_BY_STOCK_ITEM_ID=1002;


    static
    {
        String provider = StockItemProviderContract.AUTHORITY;

        // A "/#" pattern matches only a numeric final segment, so the segment spliced into the
        // where clauses below is always digits. For example, .../StockItems/7 matches the _ID
        // form, and .../StockItems/ByItemID/42 matches the ItemID form, because "ByItemID" is not
        // numeric.
        uriMatcher.addURI(provider,StockItemProviderContract.StockItem.CONTENT_URI.getPath(),URI_CODE_STOCK_ITEMS);
        uriMatcher.addURI(provider,StockItemProviderContract.StockItem.CONTENT_URI.getPath()+ "/#", URI_CODE_STOCK_ITEMS_BY_ID);
        uriMatcher.addURI(provider, StockItemProviderContract.StockItem.CONTENT_URI_BY_ITEM_ID.getPath()+ "/#", URI_CODE_STOCK_ITEMS_BY_STOCK_ITEM_ID);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {

        // Both single-row forms report the item MIME type, and the collection reports the
        // directory type.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_STOCK_ITEMS:
                return StockItemProviderContract.StockItem.CONTENT_TYPE_STOCK_ITEMS;
            case URI_CODE_STOCK_ITEMS_BY_ID:
            case URI_CODE_STOCK_ITEMS_BY_STOCK_ITEM_ID:
                return StockItemProviderContract.StockItem.CONTENT_TYPE_STOCK_ITEM;
			default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String getTableName(Uri uri)
    {
        // Every registered pattern resolves to the same table; the patterns differ only in the
        // filter they add.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_STOCK_ITEMS:
            case URI_CODE_STOCK_ITEMS_BY_ID:
            case URI_CODE_STOCK_ITEMS_BY_STOCK_ITEM_ID:
                 return "StockItems";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }


    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder qb)
    {
        // SQLiteQueryBuilder ANDs the appended clause with the caller's selection when it builds
        // the query, so .../StockItems/7 restricts any client query to _ID 7.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_STOCK_ITEMS:
                break;
            case URI_CODE_STOCK_ITEMS_BY_ID:
                qb.appendWhere("_ID = " + uri.getLastPathSegment());
                break;
            case URI_CODE_STOCK_ITEMS_BY_STOCK_ITEM_ID:
                qb.appendWhere("ItemID = " + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return qb;
    }

    @Override
    protected String OnDeleting(Uri uri, String selection)
    {
        // Returns the where clause for the delete. For the ID forms the URI clause is ANDed with
        // the caller's: .../StockItems/7 with selection "Qty > 0" gives "(_ID = 7) AND (Qty > 0)",
        // and an empty selection leaves just "_ID = 7". The collection form returns null instead
        // of the caller's selection.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_STOCK_ITEMS:
                return null;
            case URI_CODE_STOCK_ITEMS_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_STOCK_ITEMS_BY_STOCK_ITEM_ID:
                return DatabaseUtils.concatenateWhere("ItemID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String selection)
    {
        // Builds the update's where clause by the same rules as OnDeleting; the values are not
        // inspected.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_STOCK_ITEMS:
                return null;
            case URI_CODE_STOCK_ITEMS_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_STOCK_ITEMS_BY_STOCK_ITEM_ID:
                return DatabaseUtils.concatenateWhere("ItemID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected void OnInserting(Uri uri, ContentValues values)
    {

    }
}
