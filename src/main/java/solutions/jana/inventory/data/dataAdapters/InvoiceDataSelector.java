/*
 * Holds a property code and renders it as an inline filter clause for
 * InvoiceDataReader.getInvoiceLoader.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.database.DatabaseUtils;

public class InvoiceDataSelector extends DataSelector
{
    private String PropertyCode;

    @Override
    public String getSelection()
    {
        final StringBuilder builder = new StringBuilder();
        // sqlEscapeString wraps the value in single quotes and doubles inner quotes, so O'Hare
        // becomes PropertyCode='O''Hare'; a null code becomes the quoted text null.
        builder.append("PropertyCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode)));
        String selection =builder.toString();
        return selection;
    }

    public String getPropertyCode()
    {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode)
    {
        PropertyCode = propertyCode;
    }
}
