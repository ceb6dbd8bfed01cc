/*
 * Column declared with the SQLite NUMERIC type through TYPE_NUMERIC.
 */
package solutions.jana.inventory.data.db;

public class DbColumnNumeric extends DbColumn
{
    public DbColumnNumeric(String columnName) {
        super(columnName);
    }

    @Override
    public String getColumnType() { return TYPE_NUMERIC; }

}
