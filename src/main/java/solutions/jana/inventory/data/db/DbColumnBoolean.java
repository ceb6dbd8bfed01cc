/*
 * Column for boolean values, declared with the NUMERIC type held in TYPE_BOOLEAN.
 */
package solutions.jana.inventory.data.db;

public class DbColumnBoolean extends DbColumn
{
    public DbColumnBoolean(String columnName) {
        super(columnName);
    }

    @Override
    public String getColumnType() {
        return TYPE_BOOLEAN;
    }
}
