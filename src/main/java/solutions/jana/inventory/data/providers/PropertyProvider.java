/*
 * Serves the Properties table through DbContentProvider by answering its per-URI hooks. A static
 * block registers three URI patterns in the inherited matcher. Each override matches the incoming
 * URI again and switches on the code to pick a MIME type, the table name, a query WHERE fragment,
 * or the selection for deletes and updates. All patterns hit the same table and differ only in the
 * row filter taken from the last path segment. An unregistered URI makes getType, getTableName,
 * OnQuery, OnDeleting and OnUpdating throw IllegalArgumentException.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class PropertyProvider extends DbContentProvider {

    /**
     * Codes the matcher returns and every switch dispatches on: 1000 for the whole table, 1001 for
     * one row by _ID, 1002 for rows by PropertyCode.
     */
    private static final int URI_CODE_PROPERTIES  = 1000;
    private static final int URI_CODE_PROPERTIES_BY_ID = URI_CODE_PROPERTIES + 1;
    private static final int URI_CODE_PROPERTIES_BY_PROPERTY_CODE = URI_CODE_PROPERTIES + 2;

    static {

        // Runs once at class load, before any override can match; uriMatcher is reached from a
        // static initializer, so it is a static field of DbContentProvider. The path comes from
        // the contract, e.g. "/Properties" maps to 1000.
        uriMatcher.addURI(PropertyProviderContract.AUTHORITY,
                PropertyProviderContract.Property.CONTENT_URI.getPath(), URI_CODE_PROPERTIES);

        // "#" matches one all-digit segment, so "/Properties/42" yields 1001 while
        // "/Properties/abc" matches nothing.
        uriMatcher.addURI(PropertyProviderContract.AUTHORITY,
                PropertyProviderContract.Property.CONTENT_URI.getPath() + "/#",
                URI_CODE_PROPERTIES_BY_ID);

        // Resolves to "/Properties/ByPropertyCode/#"; "ByPropertyCode" is not numeric, so it
        // cannot be taken for the by-id pattern.
        uriMatcher.addURI(PropertyProviderContract.AUTHORITY,
                PropertyProviderContract.Property.CONTENT_URI_BY_PROPERTY_CODE.getPath() + "/#",
                URI_CODE_PROPERTIES_BY_PROPERTY_CODE);
    }

    /**
     * Single-row patterns report the item MIME type and the whole-table pattern the directory
     * type; both strings are built in the contract.
     */
    @Nullable
    @Override
    public String getType(Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PROPERTIES:
                return PropertyProviderContract.Property.CONTENT_TYPE_PROPERTIES;

            case URI_CODE_PROPERTIES_BY_ID:
                return PropertyProviderContract.Property.CONTENT_TYPE_PROPERTY;

            case URI_CODE_PROPERTIES_BY_PROPERTY_CODE:
                return PropertyProviderContract.Property.CONTENT_TYPE_PROPERTY;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Every pattern names the same table; the switch makes an unknown URI throw rather than yield
     * a table name.
     */
    @Override
    protected String getTableName(Uri uri) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PROPERTIES:
            case URI_CODE_PROPERTIES_BY_ID:
            case URI_CODE_PROPERTIES_BY_PROPERTY_CODE:
                return "Properties";

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    /**
     * Narrows the caller's builder in place and returns that same instance; SQLiteQueryBuilder
     * ANDs appended WHERE text with any selection given at query time.
     */
    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PROPERTIES:
                // no need where clause for URI of all records
                break;

            // The segment goes into the SQL unquoted, e.g. ".../Properties/42" appends "_ID = 42";
            // only digits pass the "#" pattern.
            case URI_CODE_PROPERTIES_BY_ID:
                queryBuilder.appendWhere(
                        "_ID = " + uri.getLastPathSegment());
                break;

            case URI_CODE_PROPERTIES_BY_PROPERTY_CODE:
                // e.g. ".../Properties/ByPropertyCode/7" appends "PropertyCode = 7".
                queryBuilder.appendWhere("PropertyCode"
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
     * Joins the URI's row filter to userSelection with DatabaseUtils.concatenateWhere, which gives
     * "(a) AND (b)", or one side alone when the other is empty.
     */
    @Override
    protected String OnDeleting(Uri uri, String userSelection) {
        final int matchCode = uriMatcher.match(uri);

        switch (matchCode) {

            case URI_CODE_PROPERTIES:
                // For the whole-table URI null is returned and userSelection is not passed back.
                return null;

            case URI_CODE_PROPERTIES_BY_ID:

                // e.g. ".../Properties/42" with "Name = ?" gives "(_ID = 42) AND (Name = ?)"; with
                // a null userSelection just "_ID = 42".
                return DatabaseUtils.concatenateWhere(
                        "_ID = " + uri.getLastPathSegment(),
                        userSelection);

            case URI_CODE_PROPERTIES_BY_PROPERTY_CODE:
                return DatabaseUtils.concatenateWhere(
                        "PropertyCode"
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

            case URI_CODE_PROPERTIES:
                return null;

            case URI_CODE_PROPERTIES_BY_ID:

                return DatabaseUtils.concatenateWhere(
                        "_ID = " + uri.getLastPathSegment(),
                        userSelection);

            case URI_CODE_PROPERTIES_BY_PROPERTY_CODE:
                return DatabaseUtils.concatenateWhere(
                        "PropertyCode"
                                + " = " + uri.getLastPathSegment(),
                        userSelection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);

        }
    }
}
