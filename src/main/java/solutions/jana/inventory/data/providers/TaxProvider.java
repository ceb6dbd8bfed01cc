/*
 * Maps content URIs for taxes onto the Taxes table, supplying to DbContentProvider the MIME type,
 * the table name and the row filter for each URI form. The static initializer registers the
 * collection, a by-_ID form and a by-TaxID form under the tax authority. Every hook switches on
 * uriMatcher.match, and an unregistered URI ends in IllegalArgumentException. Only the two numeric
 * forms narrow the rows, using the last path segment.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class TaxProvider extends DbContentProvider {

    /**
     * Match codes for the three tax patterns, read by each switch below.
     */
    private static final int URI_CODE_TAXES=1000;
    private static final int URI_CODE_TAXE_BY_ID=1001;
    private static final int URI_CODE_TAX_BY_TAX_ID=1002;


    static
    {
        String provider = TaxProviderContract.AUTHORITY;

        // Example: .../Taxes/3 matches the _ID form, and .../Taxes/ByTaxID/15 matches the TaxID
        // form. Because of "/#", only digits reach the where clauses.
        uriMatcher.addURI(provider,TaxProviderContract.Tax.CONTENT_URI.getPath(),URI_CODE_TAXES);
        uriMatcher.addURI(provider,TaxProviderContract.Tax.CONTENT_URI.getPath()+ "/#", URI_CODE_TAXE_BY_ID);
        uriMatcher.addURI(provider, TaxProviderContract.Tax.CONTENT_URI_BY_TAX_ID.getPath()+ "/#", URI_CODE_TAX_BY_TAX_ID);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {

        // One-row forms give the item type, and the collection gives the directory type.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_TAXES:
                return TaxProviderContract.Tax.CONTENT_TYPE_TAXES;
            case URI_CODE_TAXE_BY_ID:
            case URI_CODE_TAX_BY_TAX_ID:
                return TaxProviderContract.Tax.CONTENT_TYPE_TAX;
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String getTableName(Uri uri)
    {
        // All three forms read and write the same table.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_TAXES:
            case URI_CODE_TAXE_BY_ID:
            case URI_CODE_TAX_BY_TAX_ID:
                 return "Taxes";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }


    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder qb)
    {
        // The appended clause is ANDed by the builder with whatever selection the caller passes,
        // so .../Taxes/3 yields rows with _ID 3 that also meet the selection.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_TAXES:
                break;
            case URI_CODE_TAXE_BY_ID:
                qb.appendWhere("_ID = " + uri.getLastPathSegment());
                break;
            case URI_CODE_TAX_BY_TAX_ID:
                qb.appendWhere("TaxID = " + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return qb;
    }

    @Override
    protected String OnDeleting(Uri uri, String selection)
    {
        // For .../Taxes/ByTaxID/15 with selection "Rate > 0" this returns "(TaxID = 15) AND (Rate
        // > 0)"; with no selection it returns only "TaxID = 15". The collection form returns null
        // instead of the caller's selection.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_TAXES:
                return null;
            case URI_CODE_TAXE_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_TAX_BY_TAX_ID:
                return DatabaseUtils.concatenateWhere("TaxID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String selection)
    {
        // Uses the same clause construction as OnDeleting and ignores the values being written.
        switch (uriMatcher.match(uri)) {
            case URI_CODE_TAXES:
                return null;
            case URI_CODE_TAXE_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            case URI_CODE_TAX_BY_TAX_ID:
                return DatabaseUtils.concatenateWhere("TaxID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected void OnInserting(Uri uri, ContentValues values)
    {

    }
}
