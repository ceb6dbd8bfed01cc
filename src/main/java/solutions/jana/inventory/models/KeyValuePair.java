package solutions.jana.inventory.models;

/**
 * @purpose an item of the toolbar spinner: a key and the text shown for it
 */
public class KeyValuePair {

    /**
     * Stored as Object, so callers cast it back to the type they put in.
     */
    private final Object key;
    private final String value;

    public KeyValuePair(Object key, String value) {
        this.key = key;
        this.value = value;
    }

    public Object getKey() {
        return key;
    }

    /**
     * the spinner shows this text, and the toolbar title is taken from it
     */
    @Override
    public String toString() {
        // Returns null if the pair was built with a null value.
        return value;
    }
}
