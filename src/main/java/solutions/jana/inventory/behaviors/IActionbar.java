package solutions.jana.inventory.behaviors;

import android.widget.RelativeLayout;

import java.util.ArrayList;

import solutions.jana.inventory.components.fab.FloatingActionButton;
import solutions.jana.inventory.components.fab.FloatingActionsMenu;

/**
 * A screen implements this so its host can ask which action button style it needs and hand it the
 * plain buttons, floating button or floating menu to set up.
 */
public interface IActionbar
{
  /**
   * Different Action Button styles supported.
   */
	public enum  ActionbarStyle
  {
    FLOATING_ACTION_BUTTON,
    ADJUSTABLE_FLOATING_ACTION_BUTTON,
    FLOATING_ACTION_MENU,
    ADJUSTABLE_FLOATING_ACTION_MENU,
    BUTTONS,
  }

  /**
   * Callback used to retrieve the action button style required for the current screen.
   * @return the action button style required for the current screen
   */
  ActionbarStyle getActionbarStyle();

  /**
   * Callback used to initialize the custom action buttons style for the current screen.
   * @param actionButtons the list of input action buttons
   */
  void initializeActionbarButtons(ArrayList<RelativeLayout> actionButtons);

  /**
   * Callback used to initialize the floating action button and its properties for the current screen.
   * @param fab floating action button properties
   */
  void initializeFloatingActionButton(FloatingActionButton fab);

  /**
   * Callback used to initialize the floating action menu and its properties for the current screen.
   * * @param fam floating action menu properties
   */
  void initializeFloatingActionMenu(FloatingActionsMenu fam);

}
