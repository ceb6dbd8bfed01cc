/*
 * Builds the where clause for purchase-order loaders from the vendor, property and currency values
 * set on it. Text values go through DatabaseUtils.sqlEscapeString, which wraps them in single
 * quotes and doubles any embedded quotes, while VendorID is written as a plain number.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.database.DatabaseUtils;

import java.util.Date;

public class PurchaseOrderDataSelector extends DataSelector {
    private Integer VendorID;
    private Date POExpectedDate;
    private String PropertyCode;
    private String CurrencyCode;

    /**
     * With a VendorID set, the clause also filters by vendor and currency; without one, it filters
     * by property only. Both forms keep StateID 0 or 1. Example: vendor 7, property "AB" and
     * currency "USD" give VendorID=7 and PropertyCode='AB' and CurrencyCode='USD' and (StateID=0
     * OR StateID=1). An unset code becomes the quoted text 'null'.
     */
    @Override
    public String getSelection() {
        return (VendorID != null) ?
            "VendorID="+VendorID+
            " and PropertyCode="+DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode)) +
            " and CurrencyCode="+DatabaseUtils.sqlEscapeString(String.valueOf(CurrencyCode)) +
            " and (StateID=0 OR StateID=1)" :
            "PropertyCode="+DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode))+" and (StateID=0 OR StateID=1)";
    }

    public Integer getVendorID() {
        return VendorID;
    }

    public void setVendorID(Integer VendorID) {
        this.VendorID = VendorID;
    }

    public Date getPOExpectedDate() {
        return POExpectedDate;
    }

    public void setPOExpectedDate(Date POExpectedDate) {
        this.POExpectedDate = POExpectedDate;
    }

    public void setPropertyCode(String aPropertyCode) {
        PropertyCode = aPropertyCode;
    }

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setCurrencyCode(String aCurrencyCode) {
        CurrencyCode = aCurrencyCode;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }
}
