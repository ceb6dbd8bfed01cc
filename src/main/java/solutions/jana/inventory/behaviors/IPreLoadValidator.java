package solutions.jana.inventory.behaviors;

import android.content.Context;

/**
 * Checks a screen runs before it loads: whether a login is needed, whether the user is authorized,
 * and whether its required data is in the database.
 */
public interface IPreLoadValidator
{
	/**
	 * Is the Activity or Fragment requires a login
	 * @return login required or not
	 */
	boolean isUserLoginRequired();

	/**
	 * Is Authorized user validation required before loading this Activity or Fragment
	 * @param parentActivity the parent activity
	 * @return is authorized or not
	 */
	boolean isUserAuthorized(Context parentActivity);

	/**
	 * Checks if data required to load this Activity or Fragment is valid and present in the database
	 * @param parentActivity the parent activity
	 * @return data validity status
	 */
	boolean isPreLoadDataValid(Context parentActivity);

}
