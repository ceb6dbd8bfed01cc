/*
 * Carries an inventory ID, an item ID and a property code under Jackson property names. The
 * three-argument constructor sets all three, but PropertyCode has no getter or setter, so Java
 * callers can reach it only through that constructor.
 */
package solutions.jana.inventory.models;

import org.codehaus.jackson.annotate.JsonProperty;

public class InventoryItemBasicView
{
    @JsonProperty("InventoryID")
    private Long InventoryID;
    @JsonProperty("ItemID")
    private int ItemID;
    @JsonProperty("PropertyCode")
    private String PropertyCode;

    public Long getInventoryID() {
        return InventoryID;
    }

    public void setInventoryID(Long inventoryID) {
        InventoryID = inventoryID;
    }

    public int getItemID() {
        return ItemID;
    }

    public void setItemID(int itemID) {
        ItemID = itemID;
    }

    public InventoryItemBasicView() {
    }

    public InventoryItemBasicView(String propertyCode, Long inventoryID, int itemID) {
        this();
        PropertyCode = propertyCode;
        InventoryID = inventoryID;
        ItemID = itemID;
    }
}
