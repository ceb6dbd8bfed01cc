package solutions.jana.inventory.behaviors;

/**
 * A screen whose user entries can be validated, then saved or discarded.
 */
public interface ISavable
{
	/**
	 * Callback to save user entries on this Fragment or Activity
	 */
	void onSave();

	/**
	 * Callback to cancel/discard user entries on this Fragment or Activity
	 */
	void onCancel();

	/**
	 * Check the validity of all user entries before saving any data.
	 * @return the validity status
	 */
	boolean isUserEntriesValid();
}
