/*
 * Builds the SQL selection text that filters categories by property code for the category
 * CursorLoader.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.database.DatabaseUtils;

public class CategoryDataSelector extends DataSelector {

    private String PropertyCode;

    public CategoryDataSelector() {
    }

    @Override
    public String getSelection() {
        // sqlEscapeString quotes the value inline, for example "P1" gives PropertyCode='P1'. An
        // unset code becomes 'null'.
        return "PropertyCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode));
    }

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }
}
