/*
 * Serves the PurchaseOrderItems table through DbContentProvider's hooks. A static block registers
 * three patterns in the inherited matcher: the whole table, one row by _ID, and rows by ItemID.
 * Each override rematches the URI to choose a MIME type, the table name, a WHERE fragment for
 * queries, or the selection for deletes and updates. Grouping is switched off for every URI. An
 * unregistered URI makes getType, getTableName, OnQuery, OnDeleting and OnUpdating throw
 * IllegalArgumentException.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class PurchaseOrderItemProvider extends DbContentProvider {

    /**
     * Codes the switches dispatch on: 1000 whole table, 1001 one row by _ID, 1002 rows by ItemID.
     */
    private static final int URI_CODE_PURCHASE_ORDER_ITEMS  = 1000;
    private static final int URI_CODE_PURCHASE_ORDER_ITEM_BY_ID = URI_CODE_PURCHASE_ORDER_ITEMS + 1;
    private static final int URI_CODE_PURCHASE_ORDER_ITEM_BY_ITEM_ID = URI_CODE_PURCHASE_ORDER_ITEMS + 2;
    private static final int URI_CODE_PURCHASE_ORDER_ITEMS_BY_PO_ID = URI_CODE_PURCHASE_ORDER_ITEMS + 3;


    static {
        // Runs once at class load so the matcher is filled before any hook matches; the path
        // resolves to "/PurchaseOrderItems".
        uriMatcher.addURI(PurchaseOrderItemProviderContract.AUTHORITY,
                PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI.getPath(),
                URI_CODE_PURCHASE_ORDER_ITEMS);

        // "#" takes one all-digit segment, e.g. "/PurchaseOrderItems/9" yields 1001.
        uriMatcher.addURI(PurchaseOrderItemProviderContract.AUTHORITY,
                PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI.getPath() + "/#",
                URI_CODE_PURCHASE_ORDER_ITEM_BY_ID);

        // Resolves to "/PurchaseOrderItems/ByItemID/#"; the non-numeric "ByItemID" keeps it apart
        // from the by-id pattern.
        uriMatcher.addURI(PurchaseOrderItemProviderContract.AUTHORITY,
                PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_URI_BY_ITEM_ID.getPath() + "/#",
                URI_CODE_PURCHASE_ORDER_ITEM_BY_ITEM_ID);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PURCHASE_ORDER_ITEMS:
                return PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_TYPE_PURCHASE_ORDER_ITEMS;

            // Both single-row patterns report the item MIME type; the whole table reports the
            // directory type.
            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ID:
            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ITEM_ID:
                return PurchaseOrderItemProviderContract.PurchaseOrderItem.CONTENT_TYPE_PURCHASE_ORDER_ITEM;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * All patterns name one table; the switch makes an unknown URI throw instead of returning a
     * name.
     */
    @Override
    protected String getTableName(Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PURCHASE_ORDER_ITEMS:
            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ID:
            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ITEM_ID:
                return "PurchaseOrderItems";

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

            case URI_CODE_PURCHASE_ORDER_ITEMS:
                // no need where clause for URI of all records
                break;

            // e.g. ".../PurchaseOrderItems/9" appends "_ID = 9"; the "#" pattern lets only digits
            // through.
            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ID:
                queryBuilder.appendWhere(
                        "_ID = " + uri.getLastPathSegment());
                break;

            // e.g. ".../ByItemID/15" appends "ItemID = 15".
            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ITEM_ID:
                queryBuilder.appendWhere(
                        "ItemID"
                                + " = " + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return queryBuilder;
    }


    /**
     * Merges the URI filter with userSelection via DatabaseUtils.concatenateWhere, which yields
     * "(a) AND (b)" or one side when the other is empty.
     */
    @Override
    protected String OnDeleting(Uri uri, String userSelection) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PURCHASE_ORDER_ITEMS:
                // The whole-table URI returns null and does not hand back userSelection.
                return null;

            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ID:

                // e.g. ".../PurchaseOrderItems/9" with "Qty > ?" gives "(_ID = 9) AND (Qty > ?)".
                return DatabaseUtils.concatenateWhere(
                        "_ID = " + uri.getLastPathSegment(),
                        userSelection);


            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ITEM_ID:
                return DatabaseUtils.concatenateWhere(
                        "ItemID"
                                + " = " + uri.getLastPathSegment(),
                        userSelection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Builds the selection exactly as OnDeleting; values is not consulted.
     */
    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String userSelection) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PURCHASE_ORDER_ITEMS:
                return null;

            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ID:

                return DatabaseUtils.concatenateWhere(
                        "_ID = " + uri.getLastPathSegment(),
                        userSelection);


            case URI_CODE_PURCHASE_ORDER_ITEM_BY_ITEM_ID:
                return DatabaseUtils.concatenateWhere(
                        "ItemID"
                                + " = " + uri.getLastPathSegment(),
                        userSelection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Returns null for every URI, matched or not, so no GROUP BY is supplied.
     */
    @Override
    protected String getGroupByClauseForUri(Uri uri) {
        // purchase order items are never grouped
        return null;
    }

    /**
     * Makes no change to the values before insert.
     */
    @Override
    protected void OnInserting(Uri uri, ContentValues values) {
    }

}
