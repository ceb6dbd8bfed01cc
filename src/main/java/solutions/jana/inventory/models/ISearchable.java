package solutions.jana.inventory.models;

/**
 *
 * @purpose provides schema structure for modules that will have search functionality and it defines what params should be searched into
 *
 */
public interface ISearchable {
    /**
     * The implementations shown return false for a null keyword and compare case-insensitively.
     */
    public boolean isKeywordMatched(String keyword);
}
