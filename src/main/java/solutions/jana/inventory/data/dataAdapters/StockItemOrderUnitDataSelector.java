/*
 * Supplies a null selection, so a query using it applies no row filter.
 */
package solutions.jana.inventory.data.dataAdapters;

public class StockItemOrderUnitDataSelector extends DataSelector
{
	@Override
	public String getSelection()
	{
		return null;
	}
}
