package solutions.jana.inventory.behaviors;

/**
 * Receives hide and show calls for a view as the user scrolls.
 */
public interface IHidingScrollListener
{
  /**
   * Callback for View to hide
   */
  void onScrollingHide();

  /**
   * Callback for View to show
   */
  void onScrollingShow();
}
