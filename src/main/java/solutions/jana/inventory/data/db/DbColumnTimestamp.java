/*
 * Column declared with the TIMESTAMP type, which SQLite gives NUMERIC affinity.
 */
package solutions.jana.inventory.data.db;

public class DbColumnTimestamp extends DbColumn
{
    public DbColumnTimestamp(String columnName) {
        super(columnName);
    }

    @Override
    public String getColumnType() {
        return TYPE_TIMESTAMP;
    }
}
