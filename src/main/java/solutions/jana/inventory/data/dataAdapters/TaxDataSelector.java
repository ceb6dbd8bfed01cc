package solutions.jana.inventory.data.dataAdapters;

public class TaxDataSelector extends DataSelector
{
	private String PropertyCode;

	/**
	 * Filters by PropertyCode. Quotes are doubled, so a'b is matched as the literal text a'b.
	 */
	@Override
	public String getSelection()
	{
		// Single quotes are doubled so the value stays inside the SQL literal
		String escapedPropertyCode = PropertyCode == null ? null : PropertyCode.replace("'", "''");
		String selection = "PropertyCode='" + escapedPropertyCode + "'";

		return selection;
	}

	public String getPropertyCode()
	{
		return PropertyCode;
	}

	public void setPropertyCode(String propertyCode)
	{
		PropertyCode = propertyCode;
	}
}
