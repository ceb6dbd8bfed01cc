/*
 * Gives the category content provider its write operations: bulk inserts, single inserts, deletes
 * by row, by property code or of everything, and batched commits. It builds on the generic helpers
 * of DataAdapter, and it keeps a CategoryDataReader that is used to resolve server-side IDs to
 * local rows before deleting.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.CategoryProviderContract;
import solutions.jana.inventory.models.Category;

public class CategoryDataAdapter extends DataAdapter {

    private static final String TAG = "CategoryFactory";
    /**
     * Static, so every new adapter replaces the reader that is reachable through this class.
     */
    public static CategoryDataReader reader;
    private static final int MAX_NUMBER_OF_BULK_ITEMS = 250;
    int result = 0;
    private Context mContext;


    public CategoryDataAdapter(Context context) {
        super(context);
        mContext = context;
        reader = new CategoryDataReader(mContext);

    }

    /**
     * Inserts in chunks of up to 250 rows and returns the total the provider reports as inserted;
     * a chunk that fails is logged and skipped.
     */
    public int addCategories(ArrayList<Category> categoryArrayList) {
        return addBulkItems(CategoryProviderContract.Category.CONTENT_URI, categoryArrayList, MAX_NUMBER_OF_BULK_ITEMS);
    }

    /**
     * Each category is looked up locally by its CategoryID plus PropertyCode, and the row is
     * deleted by its local _ID; categories with no local match are ignored.
     */
    public void deleteCategories(ArrayList<Category> categoryArrayList) {

        CategoryDataReader categoryReader = new CategoryDataReader(this.mContext);

        for (Category category :
                categoryArrayList) {
            Category localCategory =
                    categoryReader.getCategoryByCategoryID(category.getCategoryID(), category.getPropertyCode());

            if (localCategory != null)
                deleteItem(CategoryProviderContract.Category.CONTENT_URI, localCategory.get_ID().intValue());
        }
    }

    /**
     * The provider's int row id is widened to long.
     */
    public long addNewCategory(Category category) {
        return addItem(CategoryProviderContract.Category.CONTENT_URI, category).intValue();

    }

    /**
     * commit current content provider operations on category bulk items
     *
     * @param operations operations to commit
     * @return total affected records after commit
     */
    @Override
    public int commitOperations(ArrayList<ContentProviderOperation> operations) {
        // The authority must match the one the category provider is registered under, or
        // applyBatch cannot reach it.
        String CategoryAuth = "solutions.jana.inventory.data.providers.categoriesProvider";
        return commitOperations(CategoryAuth, operations, MAX_NUMBER_OF_BULK_ITEMS);
    }

    public int deleteAllCategories() {
        return deleteAllItems(CategoryProviderContract.Category.CONTENT_URI);
    }

    /**
     * The code is passed as a bound argument; String.valueOf turns a null code into the text
     * "null".
     */
    public void deleteCategories(String propertyCode) {
        Uri uri = Uri.withAppendedPath(CategoryProviderContract.Category.CONTENT_URI, "");
        this.resolver.delete(uri, "PropertyCode=?", new String[]{String.valueOf(propertyCode)});
    }
}
