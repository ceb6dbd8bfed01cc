package solutions.jana.inventory.behaviors;

import android.app.Activity;

/**
 * A screen implements this to handle the back button itself.
 */
public interface IBackPressable
{
  /**
   * Callback to handle back button press event.
   * @param parentActivity the parent activity
   */
  void onBackPressed(Activity parentActivity);
}
