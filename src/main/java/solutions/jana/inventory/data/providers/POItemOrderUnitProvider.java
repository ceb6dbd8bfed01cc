/*
 * Routes content URIs for the POItemOrderUnits table through DbContentProvider. Three patterns are
 * registered in the inherited uriMatcher: the whole table, one row by numeric _ID, and rows by
 * numeric UnitID under the ByUnitID segment. Every override switches on the matched code to pick a
 * MIME type, the table, or an extra filter. OnQuery adds that filter to the query builder, and
 * OnDeleting and OnUpdating merge it into the caller's selection.
 */
package solutions.jana.inventory.data.providers;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;

import solutions.jana.inventory.data.providers.POItemOrderUnitProviderContract.POItemOrderUnit;

public class POItemOrderUnitProvider extends DbContentProvider {

	private static final int URI_CODE_PO_ITEM_UNITS = 1000;
	private static final int URI_CODE_PO_ITEM_UNIT_BY_ID = 1001;
	private static final int URI_CODE_PO_ITEM_UNIT_BY_UNIT_ID = 1002;

	static {
		uriMatcher.addURI(POItemOrderUnitProviderContract.AUTHORITY, POItemOrderUnit.CONTENT_URI.getPath(), URI_CODE_PO_ITEM_UNITS);
		uriMatcher.addURI(POItemOrderUnitProviderContract.AUTHORITY, POItemOrderUnit.CONTENT_URI.getPath() + "/#", URI_CODE_PO_ITEM_UNIT_BY_ID);
		// With "#" matching only digits, …/POItemOrderUnits/ByUnitID/12 gives code 1002, while
		// …/POItemOrderUnits/12 gives code 1001.
		uriMatcher.addURI(POItemOrderUnitProviderContract.AUTHORITY, POItemOrderUnit.CONTENT_URI_BY_UNIT_ID.getPath() + "/#", URI_CODE_PO_ITEM_UNIT_BY_UNIT_ID);
	}

	@Override
	@Nullable
	public String getType(Uri uri) {
		// The two keyed codes share the item MIME type and the bare path gets the directory type.
		// NO_MATCH from the matcher falls to the exception.
		switch (uriMatcher.match(uri)) {
			case URI_CODE_PO_ITEM_UNITS:
				return POItemOrderUnit.CONTENT_TYPE_STOCK_ITEM_UNITS;
			case URI_CODE_PO_ITEM_UNIT_BY_ID:
			case URI_CODE_PO_ITEM_UNIT_BY_UNIT_ID:
				return POItemOrderUnit.CONTENT_TYPE_STOCK_ITEM_UNIT;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
	}

	@Override
	protected String getTableName(Uri uri) {
		// A single table backs all three codes; only an unregistered URI changes the outcome, by
		// throwing.
		switch (uriMatcher.match(uri)) {
			case URI_CODE_PO_ITEM_UNITS:
			case URI_CODE_PO_ITEM_UNIT_BY_ID:
			case URI_CODE_PO_ITEM_UNIT_BY_UNIT_ID:
				return "POItemOrderUnits";
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
	}

	@Override
	protected SQLiteQueryBuilder OnQuery(Uri uri, SQLiteQueryBuilder sqLiteQueryBuilder) {
		switch (uriMatcher.match(uri)) {
			case URI_CODE_PO_ITEM_UNITS:
				break;
			case URI_CODE_PO_ITEM_UNIT_BY_ID:
				// For …/POItemOrderUnits/12 the builder gains _ID = 12 in its WHERE clause.
				sqLiteQueryBuilder.appendWhere("_ID = " + uri.getLastPathSegment());
				break;
			case URI_CODE_PO_ITEM_UNIT_BY_UNIT_ID:
				// The same trailing number is matched against UnitID instead, so …/ByUnitID/12
				// adds UnitID = 12.
				sqLiteQueryBuilder.appendWhere("UnitID = " + uri.getLastPathSegment());
				break;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return sqLiteQueryBuilder;
	}

	@Override
	protected void OnInserting(Uri uri, ContentValues values) {
	}

	@Override
	protected String OnDeleting(Uri uri, String selection) {
		switch (uriMatcher.match(uri)) {
			case URI_CODE_PO_ITEM_UNITS:
				return null;
			case URI_CODE_PO_ITEM_UNIT_BY_ID:
				// concatenateWhere produces "(_ID = 12) AND (selection)" and drops the AND when
				// the selection is null or empty.
				selection = DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
				break;
			case URI_CODE_PO_ITEM_UNIT_BY_UNIT_ID:
				// Deleting by UnitID can affect several rows, because the filter is on UnitID
				// rather than on the row key _ID.
				selection = DatabaseUtils.concatenateWhere("UnitID = " + uri.getLastPathSegment(), selection);
				break;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return selection;
	}

	@Override
	protected String OnUpdating(Uri uri, ContentValues values, String selection) {
		switch (uriMatcher.match(uri)) {
			case URI_CODE_PO_ITEM_UNITS:
				return null;
			case URI_CODE_PO_ITEM_UNIT_BY_ID:
				// Update filters follow the same rules as the delete filters above, so the
				// caller's selection can only narrow the keyed rows further.
				selection = DatabaseUtils.concatenateWhere("_ID = " + uri.getLastPathSegment(), selection);
				break;
			case URI_CODE_PO_ITEM_UNIT_BY_UNIT_ID:
				selection = DatabaseUtils.concatenateWhere("UnitID = " + uri.getLastPathSegment(), selection);
				break;
			default:
				throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return selection;
	}
}
