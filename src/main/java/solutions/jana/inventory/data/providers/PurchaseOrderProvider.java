/*
 * Serves the PurchaseOrders table through DbContentProvider's hooks. A static block registers four
 * patterns in the inherited matcher: the whole table, one row by _ID, rows by POID, and a vendors
 * listing. Each override rematches the URI to pick a MIME type, table, WHERE fragment or
 * delete/update selection. The vendors listing adds no filter but is the only URI given a GROUP
 * BY. An unregistered URI makes getType, getTableName, OnQuery, OnDeleting and OnUpdating throw,
 * while getGroupByClauseForUri returns null.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class PurchaseOrderProvider extends DbContentProvider {

    /**
     * Codes the switches dispatch on: 1000 whole table, 1001 by _ID, 1002 by POID, 1003 vendors
     * listing.
     */
    private static final int URI_CODE_PURCHASE_ORDERS  = 1000;
    private static final int URI_CODE_PURCHASE_ORDERS_BY_ID = URI_CODE_PURCHASE_ORDERS + 1;
    private static final int URI_CODE_PURCHASE_ORDERS_BY_PO_ID = URI_CODE_PURCHASE_ORDERS + 2;
    private static final int URI_CODE_PURCHASE_ORDERS_BY_VENDOR_ID = URI_CODE_PURCHASE_ORDERS + 3;


    static {
        // Runs once at class load; the path resolves to "/PurchaseOrders".
        uriMatcher.addURI(PurchaseOrderProviderContract.AUTHORITY,
                PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI.getPath(),
                URI_CODE_PURCHASE_ORDERS);

        // e.g. "/PurchaseOrders/3" yields 1001; "#" accepts only digits.
        uriMatcher.addURI(PurchaseOrderProviderContract.AUTHORITY,
                PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI.getPath() + "/#",
                URI_CODE_PURCHASE_ORDERS_BY_ID);

        // Resolves to "/PurchaseOrders/ByPOID/#".
        uriMatcher.addURI(PurchaseOrderProviderContract.AUTHORITY,
                PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI_BY_PO_ID.getPath() + "/#",
                URI_CODE_PURCHASE_ORDERS_BY_PO_ID);

        // No trailing "#", so only the exact path "/PurchaseOrders/Vendors" matches; since
        // "Vendors" is not numeric it never collides with "/PurchaseOrders/#".
        uriMatcher.addURI(PurchaseOrderProviderContract.AUTHORITY,
                PurchaseOrderProviderContract.PurchaseOrder.CONTENT_URI_BY_VENDOR_ID.getPath(),
                URI_CODE_PURCHASE_ORDERS_BY_VENDOR_ID);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            // The vendors listing returns many rows, so it shares the directory type with the
            // whole table.
            case URI_CODE_PURCHASE_ORDERS:
            case URI_CODE_PURCHASE_ORDERS_BY_VENDOR_ID:
                return PurchaseOrderProviderContract.PurchaseOrder.CONTENT_TYPE_PURCHASE_ORDERS;

            case URI_CODE_PURCHASE_ORDERS_BY_ID:
            case URI_CODE_PURCHASE_ORDERS_BY_PO_ID:
                return PurchaseOrderProviderContract.PurchaseOrder.CONTENT_TYPE_PURCHASE_ORDER;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Every pattern, the vendors listing included, reads the one table; unknown URIs throw.
     */
    @Override
    protected String getTableName(Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PURCHASE_ORDERS:
            case URI_CODE_PURCHASE_ORDERS_BY_ID:
            case URI_CODE_PURCHASE_ORDERS_BY_PO_ID:
            case URI_CODE_PURCHASE_ORDERS_BY_VENDOR_ID:
                return "PurchaseOrders";

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Adds the URI's filter to the caller's builder and returns the same instance.
     */
    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            // The vendors listing gets no WHERE; its rows are shaped by the GROUP BY from
            // getGroupByClauseForUri.
            case URI_CODE_PURCHASE_ORDERS:
            case URI_CODE_PURCHASE_ORDERS_BY_VENDOR_ID:
                // no need of where clause for URI of all records
                break;

            // e.g. ".../PurchaseOrders/3" appends "_ID = 3".
            case URI_CODE_PURCHASE_ORDERS_BY_ID:
                queryBuilder.appendWhere(
                        "_ID = " + uri.getLastPathSegment());
                break;

            // e.g. ".../ByPOID/120" appends "POID = 120", written unquoted.
            case URI_CODE_PURCHASE_ORDERS_BY_PO_ID:
                queryBuilder.appendWhere(
                        "POID"
                                + " = " + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return queryBuilder;
    }

    /**
     * Joins the URI filter to userSelection with DatabaseUtils.concatenateWhere, giving "(a) AND
     * (b)" or one side when the other is empty.
     */
    @Override
    protected String OnDeleting(Uri uri, String userSelection) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            // Both unfiltered URIs return null and do not pass userSelection back.
            case URI_CODE_PURCHASE_ORDERS:
            case URI_CODE_PURCHASE_ORDERS_BY_VENDOR_ID:
                return null;

            case URI_CODE_PURCHASE_ORDERS_BY_ID:

                // e.g. ".../PurchaseOrders/3" with "Status = ?" gives "(_ID = 3) AND (Status =
                // ?)".
                return DatabaseUtils.concatenateWhere(
                        "_ID = " + uri.getLastPathSegment(),
                        userSelection);


            case URI_CODE_PURCHASE_ORDERS_BY_PO_ID:
                return DatabaseUtils.concatenateWhere(
                        "POID"
                                + " = " + uri.getLastPathSegment(),
                        userSelection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Same selection logic as OnDeleting; values is unused here.
     */
    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String userSelection) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PURCHASE_ORDERS:
            case URI_CODE_PURCHASE_ORDERS_BY_VENDOR_ID:
                return null;

            case URI_CODE_PURCHASE_ORDERS_BY_ID:

                return DatabaseUtils.concatenateWhere(
                        "_ID = " + uri.getLastPathSegment(),
                        userSelection);


            case URI_CODE_PURCHASE_ORDERS_BY_PO_ID:
                return DatabaseUtils.concatenateWhere(
                        "POID"
                                + " = " + uri.getLastPathSegment(),
                        userSelection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Only the vendors listing is grouped, by VendorID then CurrencyCode, so rows collapse to one
     * per vendor-and-currency pair. Any other code, unmatched URIs included, gets null and no
     * grouping, without throwing.
     */
    @Override
    protected String getGroupByClauseForUri(Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {
            case URI_CODE_PURCHASE_ORDERS_BY_VENDOR_ID:
                return "VendorID" + "," + "CurrencyCode";

            default:
                return null;
        }

    }

    /**
     * Makes no change to the values before insert.
     */
    @Override
    protected void OnInserting(Uri uri, ContentValues values) {
    }
}
