/*
 * Serves the Categories table through the shared DbContentProvider flow. The static block
 * registers three URI shapes in the inherited static matcher. The base insert, update, delete and
 * query methods then call getTableName and the On* hooks to find the table and narrow the rows. A
 * whole-collection URI keeps the caller's selection as given, while an ID URI adds an equality
 * test on _ID or CategoryID taken from the last path segment. Inserts pass through unchanged.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

import solutions.jana.inventory.data.providers.CategoryProviderContract.Category;

public class CategoryProvider extends DbContentProvider {

    /**
     * Codes start at 1000 to stay apart from other providers' codes, because every subclass adds
     * to the one static matcher in DbContentProvider.
     */
    private static final int URI_CODE_CATEGORIES = 1000;
    private static final int URI_CODE_CATEGORIES_BY_ID = URI_CODE_CATEGORIES + 1;
    private static final int URI_CODE_CATEGORIES_BY_CATEGORY_ID = URI_CODE_CATEGORIES + 2;

    static
    {
        uriMatcher.addURI(CategoryProviderContract.AUTHORITY, Category.CONTENT_URI.getPath(), URI_CODE_CATEGORIES);
        uriMatcher.addURI(CategoryProviderContract.AUTHORITY, Category.CONTENT_URI.getPath() + "/#", URI_CODE_CATEGORIES_BY_ID);
        uriMatcher.addURI(CategoryProviderContract.AUTHORITY, Category.CONTENT_URI_BY_CATEGORY_ID.getPath() + "/#", URI_CODE_CATEGORIES_BY_CATEGORY_ID);
    }


    @Override
    protected String getTableName(Uri uri) {
        // Every registered shape maps to the same table; any other URI throws here, before the
        // base class reads or writes a row.
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_CATEGORIES:
            case URI_CODE_CATEGORIES_BY_ID:
            case URI_CODE_CATEGORIES_BY_CATEGORY_ID:
                return "Categories";
        }
        throw new IllegalArgumentException("Invalid URI: " + uri);
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // The collection URI reports the directory type, and both ID shapes report the single-item
        // type built in CategoryProviderContract.Category.
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_CATEGORIES:
                return Category.CONTENT_TYPE_CATEGORIES;

            case URI_CODE_CATEGORIES_BY_ID:
            case URI_CODE_CATEGORIES_BY_CATEGORY_ID:
                return Category.CONTENT_TYPE_CATEGORY;

        }
        throw new IllegalArgumentException("Invalid URI: " + uri);
    }

    @Override
    protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder queryBuilder) {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_CATEGORIES:
                break;

            case URI_CODE_CATEGORIES_BY_ID:
                // SQLiteQueryBuilder ANDs appended WHERE text with the caller's selection, so
                // Categories/7 with a selection S reads rows meeting (_ID = 7) AND (S).
                queryBuilder.appendWhere("_ID = " + uri.getLastPathSegment());
                break;

            case URI_CODE_CATEGORIES_BY_CATEGORY_ID:
                queryBuilder.appendWhere("CategoryID = " + uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
        return queryBuilder;
    }

    /**
     * Empty, so values reach the insert as given and the ID in an ID-shaped URI is not copied into
     * them; the new row ID is appended to the request URI.
     */
    @Override
    protected void OnInserting(Uri uri, ContentValues values) {
    }

    @Override
    protected String OnDeleting(Uri uri, String selection) {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_CATEGORIES:
                // Null makes the base class fall back to the caller's selection, so a null
                // selection there deletes every row of the table.
                return null;

            case URI_CODE_CATEGORIES_BY_ID:
                // concatenateWhere gives "(_ID = 7) AND (S)" when a selection S is passed, and
                // just "_ID = 7" when it is empty.
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);

            case URI_CODE_CATEGORIES_BY_CATEGORY_ID:
                return DatabaseUtils.concatenateWhere("CategoryID = " + uri.getLastPathSegment(), selection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    protected String OnUpdating(Uri uri, ContentValues values, String selection) {
        switch (uriMatcher.match(uri))
        {
            case URI_CODE_CATEGORIES:
                // As in OnDeleting, null keeps the caller's selection for the base update call.
                return null;

            case URI_CODE_CATEGORIES_BY_ID:
                return DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);

            case URI_CODE_CATEGORIES_BY_CATEGORY_ID:
                return DatabaseUtils.concatenateWhere("CategoryID = " + uri.getLastPathSegment(), selection);

            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }
}
