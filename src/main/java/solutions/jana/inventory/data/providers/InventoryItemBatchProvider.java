/*
 * Serves the InventoryItemBatches table through the DbContentProvider flow, in the same way as
 * CategoryProvider, with four URI shapes. The shapes are the whole collection and lookups by _ID,
 * ItemID or InventoryID. The static block registers them in the inherited static matcher. The base
 * insert, update, delete and query methods then call getTableName and the On* hooks. These hooks
 * turn the matched code and the numeric last path segment into an extra WHERE term, and leave
 * whole-collection requests and inserts as the caller gave them.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

import solutions.jana.inventory.data.providers.InventoryItemBatchProviderContract.InventoryItemBatch;

public class InventoryItemBatchProvider extends DbContentProvider {

    /**
     * Only URIs carrying this authority reach the four codes below; CategoryProvider instead takes
     * its authority from its contract class.
     */
    private static final String AUTHORITY = "solutions.jana.inventory.data.providers.inventoryItemBatchesProvider";

    /**
     * Codes 1100 to 1103 stay clear of CategoryProvider's 1000 to 1002, which matters because both
     * static blocks add to the same matcher.
     */
    private static final int URI_CODE_INVENTORY_ITEM_BATCHES = 1100;
    private static final int URI_CODE_INVENTORY_ITEM_BATCH_BY_ID = URI_CODE_INVENTORY_ITEM_BATCHES + 1;
    private static final int URI_CODE_INVENTORY_ITEM_BATCH_BY_ITEM_ID = URI_CODE_INVENTORY_ITEM_BATCHES + 2;
    private static final int URI_CODE_INVENTORY_ITEM_BATCH_BY_INVENTORY_ID = URI_CODE_INVENTORY_ITEM_BATCHES + 3;

    static
    {
        uriMatcher.addURI(AUTHORITY, InventoryItemBatch.CONTENT_URI.getPath(), URI_CODE_INVENTORY_ITEM_BATCHES);
        // The "/#" suffix only matches a numeric segment, and the hooks below read that segment
        // back with getLastPathSegment.
        uriMatcher.addURI(AUTHORITY, InventoryItemBatch.CONTENT_URI.getPath() + "/#", URI_CODE_INVENTORY_ITEM_BATCH_BY_ID);
        uriMatcher.addURI(AUTHORITY, InventoryItemBatch.CONTENT_URI_BY_ITEM_ID.getPath() + "/#", URI_CODE_INVENTORY_ITEM_BATCH_BY_ITEM_ID);
        uriMatcher.addURI(AUTHORITY, InventoryItemBatch.CONTENT_URI_BY_INVENTORY_ID.getPath() + "/#", URI_CODE_INVENTORY_ITEM_BATCH_BY_INVENTORY_ID);
    }

    @Override
    protected String getTableName(Uri uri) {
        // All four codes map to the one table; an unmatched URI throws before any row is read or
        // written.
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_BATCHES:
            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ID:
            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ITEM_ID:
            case URI_CODE_INVENTORY_ITEM_BATCH_BY_INVENTORY_ID:
                return "InventoryItemBatches";
        }
        throw new IllegalArgumentException("Invalid URI: " + uri);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Collection and by-inventory URIs report the directory type; by-ID and by-item URIs
        // report the single-item type.
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_BATCHES:
            case URI_CODE_INVENTORY_ITEM_BATCH_BY_INVENTORY_ID:
                return InventoryItemBatch.CONTENT_TYPE_INVENTORY_ITEM_BATCHES;

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ID:
            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ITEM_ID:
                return InventoryItemBatch.CONTENT_TYPE_INVENTORY_ITEM_BATCH;

        }
        throw new IllegalArgumentException("Invalid URI: " + uri);
    }

    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder) {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_BATCHES:
                break;

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ID:
                queryBuilder.appendWhere("_ID = " + uri.getLastPathSegment());
                break;

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ITEM_ID:
                // For .../7 on the by-item shape, the builder adds "ItemID = 7", which is ANDed
                // with any selection the caller passes.
                queryBuilder.appendWhere("ItemID = " + uri.getLastPathSegment());
                break;

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_INVENTORY_ID:
                queryBuilder.appendWhere("InventoryID = " + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return queryBuilder;
    }

    /**
     * Empty, so values are inserted as given and the ID in an ID-shaped URI is not copied into
     * them.
     */
    @Override
    protected void OnInserting(Uri uri, ContentValues values) {
    }

    @Override
    protected String OnDeleting(Uri uri, String selection) {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_BATCHES:
                // Null makes the base class use the caller's selection unchanged, so a null
                // selection deletes every batch row.
                return null;

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ITEM_ID:
                // With selection S this yields "(ItemID = 7) AND (S)"; with an empty S it yields
                // "ItemID = 7" alone.
                return DatabaseUtils.concatenateWhere("ItemID = " + uri.getLastPathSegment(), selection);

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_INVENTORY_ID:
                return DatabaseUtils.concatenateWhere("InventoryID = " + uri.getLastPathSegment(), selection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String selection) {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_INVENTORY_ITEM_BATCHES:
                // Null keeps the caller's selection for the base update, so a null selection
                // updates every batch row.
                return null;

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_ITEM_ID:
                return DatabaseUtils.concatenateWhere("ItemID = " + uri.getLastPathSegment(), selection);

            case URI_CODE_INVENTORY_ITEM_BATCH_BY_INVENTORY_ID:
                // Narrows the update to batches of one inventory, still combined with any caller
                // selection.
                return DatabaseUtils.concatenateWhere("InventoryID = " + uri.getLastPathSegment(), selection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }
}
