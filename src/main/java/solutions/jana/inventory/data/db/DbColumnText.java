/*
 * Column declared with the SQLite TEXT type, the same as the base-class default.
 */
package solutions.jana.inventory.data.db;

public class DbColumnText extends DbColumn
{
    public DbColumnText(String columnName) {
        super(columnName);
    }

    @Override
    public String getColumnType() {
        return TYPE_TEXT;
    }
}
