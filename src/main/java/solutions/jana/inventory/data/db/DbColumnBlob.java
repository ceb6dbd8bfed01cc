/*
 * Column whose declared SQLite type is BLOB, for binary data.
 */
package solutions.jana.inventory.data.db;

public class DbColumnBlob extends DbColumn
{
    public DbColumnBlob(String columnName) {
        super(columnName);
    }

    @Override
    public String getColumnType() {
        return TYPE_BLOB;
    }
}
