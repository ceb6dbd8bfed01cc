/*
 * Describes one table column by name and SQLite type. Each subclass overrides getColumnType to
 * return one of the type constants, and DbHelper joins name and type into CREATE TABLE and ALTER
 * TABLE statements.
 */
package solutions.jana.inventory.data.db;

public class DbColumn {
    protected String columnName;
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_TIMESTAMP = "TIMESTAMP";
    public static final String TYPE_NUMERIC = "NUMERIC";
    /**
     * Booleans are stored in NUMERIC columns, so this holds the same text as TYPE_NUMERIC.
     */
    public static final String TYPE_BOOLEAN = "NUMERIC";
    public static final String TYPE_PK = "INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final String TYPE_BLOB = "BLOB";

    public DbColumn(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Returns true only when getColumnType returns the TYPE_PK constant, which DbColumnPK does.
     */
    public boolean isPrimary()
    {
        if (this.getColumnType() == DbColumn.TYPE_PK)
        {
            return true;
        }
        return false;
    }

    public boolean isAutoIncrement ()
    {
        // Every primary key counts as auto-increment, matching the AUTOINCREMENT keyword inside
        // TYPE_PK.
        if (isPrimary())
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return getColumnName();
    }

    public String getColumnType()
    {
        // A plain DbColumn with no subclass is declared as TEXT.
        return "TEXT";
    }
}
