/*
 * Reads categories from the category content provider, turning cursors into Category models
 * through Category's read helpers. Each synchronous query closes its cursor before returning. The
 * loader path instead hands a CursorLoader a selection built by a CategoryDataSelector, because
 * that loader passes no selection arguments.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.CategoryProviderContract;
import solutions.jana.inventory.models.Category;

public class CategoryDataReader extends DataReader {
    public CategoryDataReader(Context context) {
        super(context);
    }

    /**
     * Category.read is called repeatedly on one cursor until it returns null, so the list follows
     * the cursor's row order. An empty result gives an empty list.
     */
    public ArrayList<Category> getArrayList() {
        ArrayList<Category> itemArrayList = new ArrayList<Category>();
        Uri uri = Uri.withAppendedPath(CategoryProviderContract.Category.CONTENT_URI, "");

        Cursor cursor = this.resolver.query(uri, CategoryProviderContract.Category.PROJECTION_ALL, null, null, null);

        Category category = Category.read(cursor);
        while (category != null) {
            itemArrayList.add(category);
            category = Category.read(cursor);
        }
        if (cursor != null)
            cursor.close();
        return itemArrayList;
    }

    /**
     * A null categoryID returns null without querying. Otherwise the first matching row is
     * returned, or whatever Category.read yields for an empty cursor. The finally block closes the
     * cursor after that value is computed.
     */
    public Category getCategoryByCategoryID(Integer categoryID, String propertyCode) {
        if (categoryID == null)
            return null;

        Cursor cursor = null;

        try {
            // The numeric ID is written into the SQL text, while the property code is bound
            // through whereArgs.
            String where = "CategoryID=" + categoryID +
                    " and PropertyCode=?";
            String[] whereArgs = new String[]{String.valueOf(propertyCode)};

            Uri uri = Uri.withAppendedPath(CategoryProviderContract.Category.CONTENT_URI, "");
            cursor = this.resolver.query(uri, CategoryProviderContract.Category.PROJECTION_ALL, where, whereArgs, null);

            return Category.read(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Only the CategoryID column is requested, since readAllIDs needs nothing else.
     */
    public ArrayList<Integer> getCategoryIDsList(String propertyCode) {

        String[] selectColumns = {"CategoryID"};

        Cursor cursor = null;
        try {

            String where = "PropertyCode" +
                    "=?";
            String[] whereArgs = new String[]{String.valueOf(propertyCode)};

            Uri uri = Uri.withAppendedPath(CategoryProviderContract.Category.CONTENT_URI, "");
            cursor = this.resolver.query(uri, selectColumns,
                    where, whereArgs, null);

            return Category.readAllIDs(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * A null propertyCode returns null, not an empty list, so callers must check for it.
     */
    public ArrayList<Category> getCategoryByPropertyCode(String propertyCode) {

        if (propertyCode == null)
            return null;

        Cursor cursor = null;
        try {

            String where = "PropertyCode" +
                    "=?"
                    ;
            String[] whereArgs = new String[]{propertyCode};

            Uri uri = Uri.withAppendedPath(CategoryProviderContract.Category.CONTENT_URI, "");
            cursor = this.resolver.query(uri, CategoryProviderContract.Category.PROJECTION_ALL, where, whereArgs, null);

            return Category.readAll(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The loader has no selection arguments, so any value in selection must already be escaped
     * inline. Results are sorted by CategoryCode ascending.
     */
    private CursorLoader getCategoriesLoader(String selection) {
        return new CursorLoader(
                this.context,   // Parent activity context
                CategoryProviderContract.Category.CONTENT_URI,        // Table to query
                CategoryProviderContract.Category.PROJECTION_ALL,     // all columns
                selection,     // Selection clause
                null,  // No selection arguments
                "CategoryCode ASC"             // Default sort order
        );
    }

    /**
     * With no selector, an empty selection string is passed to the loader.
     */
    private String getCategoriesSelection(CategoryDataSelector selector) {
        return selector != null ? selector.getSelection() : "";
    }

    public CursorLoader getCategoriesLoader(CategoryDataSelector dataSelector) {
        return getCategoriesLoader(getCategoriesSelection(dataSelector));
    }
}
