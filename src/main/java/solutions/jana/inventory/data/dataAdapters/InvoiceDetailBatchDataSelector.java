/*
 * Carries invoice ID, property code and record number for callers through plain getters and
 * setters. Its getSelection returns the same empty text whatever those fields hold, so a loader
 * from InvoiceDetailBatchDataReader receives that constant clause.
 */
package solutions.jana.inventory.data.dataAdapters;

import java.util.ArrayList;

public class InvoiceDetailBatchDataSelector extends DataSelector
{
    private Integer InvoiceID;
    private String PropertyCode;
    private Integer RecordNumber;
    ArrayList<Integer> PurchaseOrders;

    public void setPropertyCode(String propertyCode)
    {
        PropertyCode = propertyCode;
    }

    public String getPropertyCode()
    {
        return PropertyCode;
    }

    public void setInvoiceID(Integer invoiceID)
    {
        InvoiceID = invoiceID;
    }

    public Integer getInvoiceID()
    {
        return InvoiceID;
    }

    public void setRecordNumber(Integer recordNumber)
    {
        RecordNumber = recordNumber;
    }

    public Integer getRecordNumber()
    {
        return RecordNumber;
    }

    @Override
    public String getSelection()
    {
        return "";
    }
}
