/*
 * Public names for reaching the Properties table: authority, URIs, MIME types, default sort and
 * full projection. PropertyProvider reads these when it registers patterns and answers getType.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

import solutions.jana.inventory.data.db.DbHelper;
import solutions.jana.inventory.data.db.DbSchema;

public class PropertyProviderContract {

    public static final String AUTHORITY = "solutions.jana.inventory.data.providers.propertiesProvider";
    /**
     * Vendor MIME subtype prefix, "/vnd." followed by the authority.
     */
    public static final String MIMI_SUB_TYPE = "/vnd." + PropertyProviderContract.AUTHORITY;
    /**
     * Placeholder form on "_id"; the id travels in selectionArgs instead of the string.
     */
    public static final String SELECTION_BY_ID = BaseColumns._ID + " = ? ";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Property {

        public static final String SORT_ORDER_DEFAULT = "PropertyCode" + " ASC";

        public static final Uri CONTENT_URI = Uri.withAppendedPath(
                PropertyProviderContract.CONTENT_URI, "Properties");

        /**
         * Path "/Properties/ByPropertyCode", to which a numeric code is appended.
         */
        public static final Uri CONTENT_URI_BY_PROPERTY_CODE =
                Uri.withAppendedPath(Property.CONTENT_URI, "ByPropertyCode");

        /**
         * Adds the lowercased table name, giving "/vnd.<authority>.properties", shared by both
         * types below.
         */
        public static final String MIMI_SUB_TYPE =
                PropertyProviderContract.MIMI_SUB_TYPE + "." + "Properties".toLowerCase();

        public static final String CONTENT_TYPE_PROPERTIES = ContentResolver.CURSOR_DIR_BASE_TYPE + Property.MIMI_SUB_TYPE;

        public static final String CONTENT_TYPE_PROPERTY = ContentResolver.CURSOR_ITEM_BASE_TYPE + Property.MIMI_SUB_TYPE;

        /**
         * Splits the comma-separated column list from DbHelper into one array entry per column.
         */
        public static final String[] PROJECTION_ALL = DbHelper.getColumnNames(DbSchema.Properties.COLUMNS).split(",");


    }

}
