package solutions.jana.inventory.behaviors;

import android.view.View;

import solutions.jana.inventory.models.DbModelBase;

/**
 * Implemented by a screen whose list items report clicks with their position and data model.
 */
public interface IClickableListItem
{
  /**
   * Callback to list item click event
   * @param listItem the list item view clicked
   * @param position the position of the clicked item
   * @param DbModelClickedItem the data model clicked
   */
  void onListItemClick(View listItem, int position, DbModelBase DbModelClickedItem);
}
