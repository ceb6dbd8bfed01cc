/*
 * Builds the where clause that picks the items of a set of purchase orders within one property,
 * for the item loader.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.database.DatabaseUtils;

import java.util.ArrayList;

public class PurchaseOrderItemDataSelector extends DataSelector {
    /**
     * Package-private list of POIDs. It must be set before getSelection runs, because getSelection
     * reads it without a null check.
     */
    ArrayList<Integer> PurchaseOrders;
    private String PropertyCode;

    /**
     * Joins the POIDs with commas and appends the escaped property code. Example: [12, 15] with
     * property "P1" gives POID IN (12,15) and PropertyCode='P1'. Unlike the reader's multi-order
     * query, no ItemStateID filter is added.
     */
    @Override
    public String getSelection() {
        String itemSelection = "POID IN (";

        for (int i = 0; i < PurchaseOrders.size(); i++) {
            itemSelection = itemSelection + String.valueOf(PurchaseOrders.get(i));

            if (i != PurchaseOrders.size() - 1)
                itemSelection = itemSelection + ",";
        }

        itemSelection += ") and PropertyCode=" + DatabaseUtils.sqlEscapeString(String.valueOf(PropertyCode));

        return itemSelection;
    }

    public void setPurchaseOrders(ArrayList<Integer> PurchaseOrders) {
        this.PurchaseOrders = PurchaseOrders;
    }

    public ArrayList<Integer> getPurchaseOrders() {
        return PurchaseOrders;
    }

    public void setPropertyCode(String aPropertyCode) {
        PropertyCode = aPropertyCode;
    }

    public String getPropertyCode() {
        return PropertyCode;
    }
}
