/*
 * Serves the InvoiceDetailBatches table through two content URI patterns: the whole table and one
 * row by _ID. The static block registers both on the inherited uriMatcher under an authority
 * written out here, while the paths come from InvoiceDetailBatchProviderContract. Each
 * DbContentProvider hook matches the URI again to pick the MIME type, the table name or an _ID
 * filter, and throws IllegalArgumentException for anything else.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

public class InvoiceDetailBatchProvider extends DbContentProvider
{
    /**
     * Branch codes for the table pattern and the single-row pattern.
     */
    private static final int URI_CODE_INVOICES_BATCHES = 1000;
    private static final int URI_CODE_INVOICE_BATCH_BY_ID = 1001;

    static
    {
        // Only URIs whose authority equals this literal exactly can match. A URI with any other
        // authority falls to the default branches and throws.
        uriMatcher.addURI(
                "solutions.jana.inventory.data.providers.invoicesDetailBatch",
                InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI.getPath(),
                URI_CODE_INVOICES_BATCHES);

        // The '#' wildcard matches only digits, so the _ID read from the last segment is numeric,
        // as in .../5.
        uriMatcher.addURI("solutions.jana.inventory.data.providers.invoicesDetailBatch",
                InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_URI.getPath() + "/#",
                URI_CODE_INVOICE_BATCH_BY_ID);
    }

    @Nullable
    @Override
    public String getType(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            // The whole table reports the directory type, and a single row reports the item type.
            case URI_CODE_INVOICES_BATCHES:
                return InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_TYPE_BATCHES;

            case URI_CODE_INVOICE_BATCH_BY_ID:
                return InvoiceDetailBatchProviderContract.InvoiceDetailBatch.CONTENT_TYPE_BATCH;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String getTableName(Uri uri)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVOICES_BATCHES:
            case URI_CODE_INVOICE_BATCH_BY_ID:
                // Both patterns read the same table.
                return "InvoiceDetailBatches";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVOICES_BATCHES:
                break;
            case URI_CODE_INVOICE_BATCH_BY_ID:
                // .../5 adds "_ID = 5" to the builder's WHERE clause. The whole-table case adds
                // nothing.
                queryBuilder.appendWhere("_ID = " + uri.getLastPathSegment());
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
            case URI_CODE_INVOICES_BATCHES:
                // The whole-table pattern returns null instead of the caller's selection.
                return null;
            case URI_CODE_INVOICE_BATCH_BY_ID:
                // concatenateWhere joins both parts as "(a) AND (b)", or returns the _ID filter
                // alone when selection is empty. For example, /5 with "x = ?" gives "(_ID = 5) AND
                // (x = ?)".
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String selection)
    {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVOICES_BATCHES:
                // Same cases as OnDeleting, so updates and deletes on one URI build the same WHERE
                // text.
                return null;
            case URI_CODE_INVOICE_BATCH_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }
}
