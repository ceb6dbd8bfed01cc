/*
 * Holds the URI, MIME type, projection and sort constants that CategoryProvider matches against
 * and that clients pass to it. Category builds each of its values by appending to the outer
 * authority and sub-type.
 */
package solutions.jana.inventory.data.providers;

import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class CategoryProviderContract {

    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.categoriesProvider";
    public static final String MIMI_SUB_TYPE = "/vnd." + AUTHORITY;

    /**
     * Placeholder form for selectionArgs; with args {"7"} it selects the row whose _id is 7.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Category
    {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(CategoryProviderContract.CONTENT_URI, "Categories");
        public static final Uri CONTENT_URI_BY_CATEGORY_ID = Uri.withAppendedPath(Category.CONTENT_URI, "ByCategoryID");

        /**
         * Yields "/vnd.<authority>.categories", so the two types below read
         * vnd.android.cursor.dir/vnd.<authority>.categories and
         * vnd.android.cursor.item/vnd.<authority>.categories.
         */
        public static final String MIMI_SUB_TYPE = CategoryProviderContract.MIMI_SUB_TYPE + '.' + "Categories".toLowerCase();
        public static final String CONTENT_TYPE_CATEGORIES = "vnd.android.cursor.dir" + MIMI_SUB_TYPE;
        public static final String CONTENT_TYPE_CATEGORY = "vnd.android.cursor.item" + MIMI_SUB_TYPE;

        /**
         * Splits the comma-joined column list from DbHelper into one column name per array entry.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.Categories.COLUMNS).split(",");
        public static final String SORT_ORDER_DEFAULT = "CategoryCode ASC";

    }
}
