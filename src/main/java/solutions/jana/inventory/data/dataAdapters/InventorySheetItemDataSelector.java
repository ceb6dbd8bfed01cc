/*
 * Builds the raw SQL selection used to load one sheet's items, chosen by a mode number: 0 for
 * uncounted items, 1 for counted items, 2 for all items. The default mode is 2. The sheet ID
 * starts at -1 and the property code at "-1" until set, and getSelection reads them each time it
 * is called.
 */
package solutions.jana.inventory.data.dataAdapters;

public class InventorySheetItemDataSelector extends DataSelector {

    private static final String TAG = "InventorySheetAssetSelector";
    private long InventorySheetID = -1;
    private String PropertyCode = "-1";
    /**
     * Any value other than 0, 1 or 2 makes getSelection return the empty string.
     */
    int SelectionQry = 2;

    @Override
    public String getSelection() {
        // get the selection criteria
        String Selection = "";
        switch (SelectionQry) {
            case 0:
                // Get the uncounted items
                Selection = "InventoryID=" + getInventorySheetID()
                        + " and PropertyCode=" + "'" + String.valueOf(PropertyCode).replace("'", "''") + "'" +
                        " and PhysicalQuantity IS null";

                break;

            case 1:
                // Get the counted items
                Selection = "InventoryID=" + getInventorySheetID()
                        + " and PropertyCode=" + "'" + String.valueOf(PropertyCode).replace("'", "''") + "'" +
                        " and PhysicalQuantity IS NOT null";

                break;

            case 2:
                // Get all items
                Selection = "InventoryID = " + getInventorySheetID()
                        + " and PropertyCode=" + "'" + String.valueOf(getPropertyCode()).replace("'", "''") + "'";
                break;

        }

        return Selection;
    }

    public Long getInventorySheetID() {
        return InventorySheetID;
    }

    /**
     * The argument must be non-null, since it is unboxed into the primitive field.
     */
    public void setInventorySheetID(Long inventorySheetID) {
        InventorySheetID = inventorySheetID;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setSelectionQry(int selectionQry) {
        SelectionQry = selectionQry;
    }

    public int getSelectionQry() {
        return SelectionQry;
    }

}
