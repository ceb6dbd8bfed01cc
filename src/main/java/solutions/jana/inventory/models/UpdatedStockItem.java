/*
 * Carries an item id together with an order unit's bar code and id as JSON, with the keys fixed by
 * @JsonProperty to the field names. Incoming unknown keys are ignored instead of failing the
 * parse, and on output any field left null is omitted because of NON_DEFAULT inclusion.
 */
package solutions.jana.inventory.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class UpdatedStockItem {

    public Integer getItemID() {
        return ItemID;
    }

    public void setItemID(Integer itemID) {
        ItemID = itemID;
    }

    @JsonProperty("ItemID")
    private Integer ItemID;

    public String getOrderUnitBarCode() {
        return OrderUnitBarCode;
    }

    public void setOrderUnitBarCode(String orderUnitBarCode) {
        OrderUnitBarCode = orderUnitBarCode;
    }

    @JsonProperty("OrderUnitBarCode")
    private String OrderUnitBarCode;

    public Integer getOrderUnitID() {
        return OrderUnitID;
    }

    public void setOrderUnitID(Integer orderUnitID) {
        OrderUnitID = orderUnitID;
    }

    @JsonProperty("OrderUnitID")
    private Integer OrderUnitID;
}
