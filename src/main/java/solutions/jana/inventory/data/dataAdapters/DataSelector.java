/*
 * Supplies a selection clause for loaders.
 */
package solutions.jana.inventory.data.dataAdapters;

public abstract class DataSelector {
    public abstract String getSelection();
}
