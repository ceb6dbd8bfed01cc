/*
 * Column declared as INTEGER PRIMARY KEY AUTOINCREMENT, so isPrimary returns true.
 */
package solutions.jana.inventory.data.db;

public class DbColumnPK extends DbColumn
{
    public DbColumnPK(String columnName) {
        super(columnName);
    }

    @Override
    public String getColumnType() {
        return TYPE_PK;
    }
}
