/*
 * Gives a selection clause that keeps only rows whose PropertyCode column has a value.
 */
package solutions.jana.inventory.data.dataAdapters;

public class PropertyDataSelector extends DataSelector {
    @Override
    public String getSelection() {
        return "PropertyCode IS NOT null ";
    }
}
