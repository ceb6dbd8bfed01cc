/*
 * Callbacks a searchable fragment supplies: whether the toolbar search and filter menu items are
 * enabled, the filter dialog's load, save and cancel steps, and each stage of a toolbar search
 * from opening to closing.
 */
package solutions.jana.inventory.behaviors;

import android.view.MenuItem;
import android.view.View;

import solutions.jana.inventory.data.dataAdapters.DataSelector;

public interface ISearchableFragment
{
	/**
	 * Callback for the Toolbar option menu to apply filters
	 */
	public void loadFilterDialog();

	public boolean isToolbarSearchMenuEnabled();

	public boolean isToolbarFilterMenuEnabled();

	public void onFilterDialogSave(DataSelector filterQuery);
	public void onFilterDialogCancel();

	public boolean OnSearchClose();
	public boolean OnSearchQuerySubmit(String query, boolean isCloseSearch);
	public boolean OnSearchQueryApplied(String query, boolean isCloseSearch);
	public boolean OnSearchQueryChange(String newText);
	public boolean OnSearchOpen(View parentView);
	public boolean OnSearchClosing(MenuItem item);
}
