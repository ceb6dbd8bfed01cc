package solutions.jana.inventory.behaviors;

import android.widget.Button;
import android.widget.TextView;

import solutions.jana.inventory.components.RecyclerView.SwipeableItemClickListener;

/**
 * A clickable list whose items can also be swiped to show up to three option buttons. The screen
 * chooses the swipe mode, handles the chosen action and any cancellation, and may restyle the
 * option buttons and title.
 */
public interface ISwipeableListItem extends IClickableListItem
{
  /**
   * @return SwipeMode.SINGLE_MULTIPLE_ITEMS  for being able to Swipe single and multiple items
   *         SwipeMode.SINGLE_ONE_ITEM for being able to swipe only one item
   *         SwipeMode.SINGLE_NO_ITEM for disabling item swipe
   */
  SwipeableItemClickListener.SwipeMode getSwipeMode();

  /**
   * Callback for user selecting an option from the options
   * @param swipedItem Swiped item instance
   * @param swipeDirection the Action swipe Direction
   */
  void onListItemSwipe(SwipeableItemClickListener.SwipedItem swipedItem, SwipeableItemClickListener.SwipeDirection swipeDirection);

  /**
   * Callback to cancel list item Swipe
   * @param swipedItem Swiped item instance
   * @param cancellationReason Type of the - SwipeableItemClickListener.SwipeCancellationReason.REASON_DIRECTION_CHANGED or SwipeableItemClickListener.SwipeCancellationReason.REASON_ACTION_USED
   */
  void onListItemSwipeCancel(SwipeableItemClickListener.SwipedItem swipedItem, SwipeableItemClickListener.SwipeCancellationReason cancellationReason);

  /**
   * Callback to customize options view layout
   * @param swipedItem Swiped item instance
   * @param itemTextView the main item title to be updated if needed
   * @param leftButton - strikeout or restore
   * @param middleButton - discard delete
   * @param rightButton - restock swipe edit btn
   */
  void onListItemSwipeCustomizeOptionLayout(SwipeableItemClickListener.SwipedItem swipedItem, TextView itemTextView, Button leftButton, Button middleButton, Button rightButton);
}
