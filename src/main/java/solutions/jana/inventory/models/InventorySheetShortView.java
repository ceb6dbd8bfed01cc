/*
 * Lightweight JSON view of a sheet holding only its property code and ID, with no database or
 * search mapping.
 */
package solutions.jana.inventory.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class InventorySheetShortView {
    public String getPropertyCode() {
        return PropertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    @JsonProperty("PropertyCode")
    private String PropertyCode;

    public Long getInventorySheetID() {
        return InventorySheetID;
    }

    public void setInventorySheetID(Long inventorySheetID) {
        InventorySheetID = inventorySheetID;
    }

    /**
     * The Java field is InventorySheetID, but the JSON key is InventoryID, the same key
     * InventorySheet and InventorySheetItem use.
     */
    @JsonProperty("InventoryID")
    private Long InventorySheetID;

    public InventorySheetShortView() {
    }

    public InventorySheetShortView(String propertyCode,  Long inventorySheetID) {
        this();
        PropertyCode = propertyCode;
        InventorySheetID = inventorySheetID;
    }
}
