/*
 * Builds the SQL selection that StockItemDataReader.getStockItemsLoader uses for stock item
 * loaders. The mode picks unscanned (FullyScanned=0) or scanned (FullyScanned=1) items within a
 * parent category and property. Any other mode, including the default 2, gives an empty selection.
 */
package solutions.jana.inventory.data.dataAdapters;

public class StockItemDataSelector extends DataSelector {

    /**
     * Default 2 matches neither case in getSelection.
     */
    int SelectionQry = 2; // 0: Unscanned items,  1: Scanned items

    private Integer ParentCategoryID;
    private String PropertyCode;
    private Integer StockItemTypeID;

    @Override
    public String getSelection() {

        String selection = "";

        switch (SelectionQry) {
            case 0:
                // When the type ID is 3, the StockItemTypeID condition is left out, so all types
                // in the category match. Any other ID filters on that type.
                if (getStockItemTypeID() == 3) {
                    selection = "ParentCategoryID=" + getParentCategoryID() + " and PropertyCode='" + StockItemDataReader.escapeSql(getPropertyCode()) + "' and FullyScanned=0";
                } else {
                    selection = "ParentCategoryID=" + getParentCategoryID() + " and StockItemTypeID=" + getStockItemTypeID() + " and PropertyCode='" + StockItemDataReader.escapeSql(getPropertyCode()) + "' and FullyScanned=0";
                }
                break;
            case 1:
                // Same rule as case 0, but for fully scanned rows.
                if (getStockItemTypeID() == 3) {
                    selection = "ParentCategoryID=" + getParentCategoryID() + " and PropertyCode='" + StockItemDataReader.escapeSql(getPropertyCode()) + "' and FullyScanned=1";
                } else {
                    selection = "ParentCategoryID=" + getParentCategoryID() + " and StockItemTypeID=" + getStockItemTypeID() + " and PropertyCode='" + StockItemDataReader.escapeSql(getPropertyCode()) + "' and FullyScanned=1";
                }
                break;

            default:
                break;
        }
        return selection;
    }

    public Integer getParentCategoryID() {
        return ParentCategoryID;
    }

    public void setParentCategoryID(Integer parentCategoryID) {
        ParentCategoryID = parentCategoryID;
    }

    public void setPropertyCode(String propertyCode) {
        PropertyCode = propertyCode;
    }

    public String getPropertyCode() {
        return PropertyCode;
    }

    public Integer getStockItemTypeID() {
        return StockItemTypeID;
    }

    public void setStockItemTypeID(Integer stockItemTypeID) {
        StockItemTypeID = stockItemTypeID;
    }

    public void setSelectionQry(int selectionQry) {
        SelectionQry = selectionQry;
    }

    public int getSelectionQry() {
        return SelectionQry;
    }
}
