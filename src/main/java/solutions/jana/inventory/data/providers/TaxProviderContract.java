/*
 * Holds the shared constants for the tax provider: its authority, the collection and by-TaxID
 * URIs, the MIME types, the default sort and the full column projection.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class TaxProviderContract {
    /**
     * Selects by _id through a bound argument.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";
    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.taxesProvider";
    public static final String MIMI_SUB_TYPE="/vnd."+AUTHORITY;

    public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY);

    public static final class Tax {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(TaxProviderContract.CONTENT_URI,"Taxes");

        public static final Uri CONTENT_URI_BY_TAX_ID = Uri.withAppendedPath(CONTENT_URI,"ByTaxID");

        public static final String SORT_ORDER_DEFAULT = "TaxID ASC";


        /**
         * "Properties" lowercases to "properties", so the subtype ends in ".properties" rather
         * than in the "Taxes" path segment.
         */
        public static final String MIMI_SUB_TYPE= "/vnd."+AUTHORITY+"."+"Properties".toLowerCase();
        /**
         * Directory and item MIME types, built from the one subtype.
         */
        public static final String CONTENT_TYPE_TAXES = ContentResolver.CURSOR_DIR_BASE_TYPE + MIMI_SUB_TYPE;
        public static final String CONTENT_TYPE_TAX = ContentResolver.CURSOR_ITEM_BASE_TYPE + MIMI_SUB_TYPE;

        /**
         * Turns DbHelper's comma-joined column names into a projection array.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.Taxes.COLUMNS).split(",");

    }
}
