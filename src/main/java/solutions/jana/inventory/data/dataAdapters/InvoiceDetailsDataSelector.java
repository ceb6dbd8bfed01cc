/*
 * Builds an SQL WHERE clause that matches invoice detail rows for one property and one invoice
 * that are not excluded, optionally narrowed to a set of purchase order IDs. Callers set the
 * fields first, then call getSelection.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.database.DatabaseUtils;

import java.util.ArrayList;

public class InvoiceDetailsDataSelector extends DataSelector {

    private Integer InvoiceID;
    private String PropertyCode;
    /**
     * Starts empty, so by default no POID filter is added.
     */
    ArrayList<Integer> PurchaseOrders = new ArrayList<>();

    @Override
    public String getSelection(){
        String selection="";
                
        if(PurchaseOrders.size()!=0) {
            selection=selection + "POID IN (";
            // For orders [3, 7] this yields "POID IN (3,7) and PropertyCode=...", and the comma is
            // skipped after the last ID.
            for (int i=0;i<PurchaseOrders.size();i++) {
                selection=selection+ String.valueOf(PurchaseOrders.get(i));
                if(i!=PurchaseOrders.size()-1) {
                    selection=selection+ ",";
                }
            }
            // sqlEscapeString quotes the code, and a null code becomes the quoted text 'null'.
            selection=selection+ ") and "+
                    "PropertyCode="+DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode))+" and "+
                    "InvoiceID="+InvoiceID +" and "+
                    "Exclude=0";
        }
        else
            selection=selection+
                    "PropertyCode="+DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode))+" and "+
                    "InvoiceID="+InvoiceID +" and "+
                    "Exclude=0";
        
        return selection;
    }

    public void setPurchaseOrders(ArrayList<Integer> purchaseOrders) {
        // Keeps the caller's list itself, so later changes to it alter the next selection.
        PurchaseOrders = purchaseOrders;
    }

    public ArrayList<Integer> getPurchaseOrders() {
        return PurchaseOrders;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setInvoiceID(Integer invoiceID) {
        InvoiceID = invoiceID;
    }

    public Integer getInvoiceID() {
        return InvoiceID;
    }
}
