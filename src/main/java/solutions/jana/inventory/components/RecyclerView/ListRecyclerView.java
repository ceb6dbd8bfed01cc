/*
 * Connects a fragment and its list adapter to a vertical, divided, fading-in list, and keeps two
 * optional tags in the fragment's layout in sync with it. attach installs the adapter, layout
 * manager and decorations, and adds click/swipe handling only if the fragment implements
 * IClickableListItem and fling handling only if it implements IHidingScrollListener.
 * bindListAdapter then fills the adapter from a cursor, showing the updating tag until
 * fillDataCallbackListener reports finish or error. Saved state wraps the superclass state, layout
 * manager state and selected item id in one Bundle.
 */
package solutions.jana.inventory.components.RecyclerView;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import solutions.jana.inventory.R;
import solutions.jana.inventory.behaviors.IClickableListItem;
import solutions.jana.inventory.behaviors.IHidingScrollListener;
import solutions.jana.inventory.data.dataParsers.CursorParser;
import solutions.jana.inventory.fragments.FragmentBase;
import solutions.jana.inventory.layoutAdapters.ListAdapterBase;
import solutions.jana.inventory.layoutAdapters.ViewHolderBase;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;

public class ListRecyclerView extends RecyclerView {
	private SwipeableItemClickListener swipeableItemClickListener = null;
	private FlingTouchListener flingTouchListener = null;
	private TextView updateInProgressTagTextView;
	private TextView moveTopTagTextView = null;
	private static final String LAYOUT_MANAGER_STATE = "LayoutManager.State" ;
    private static final String LIST_SELECTED_ID = "ListAdapterBase.selected_ID" ;
    private static final String RECYCLER_VIEW_SUPER_STATE = "RecyclerView.State";
    private Parcelable layoutManagerSavedState = null;

	static final String TAG = "ListRecyclerView";

	public ListRecyclerView(Context context) {
		super(context);
	}

	public ListRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ListRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns null before any adapter is set; an adapter of another type makes the cast throw.
	 */
	public ListAdapterBase getListAdapter() {
		return (ListAdapterBase) getAdapter();
	}

	public void attach(final FragmentBase fragment, final ListAdapterBase listAdapter, boolean setFixedSize, boolean setHasStableIds){
		// Runs before setAdapter because RecyclerView refuses to change stable-id mode once an
		// adapter has observers.
		listAdapter.setHasStableIds(setHasStableIds);
		setAdapter(listAdapter);
		if(fragment != null && listAdapter != null) {
			// May be null if the fragment's layout lacks this view, so every later use is guarded.
			updateInProgressTagTextView = (TextView)fragment.getFragmentView().findViewById(R.id.list_updating_in_progress_tag);
			if(fragment instanceof IClickableListItem) {
				swipeableItemClickListener = new SwipeableItemClickListener(this, listAdapter, (IClickableListItem)fragment);
				addOnItemTouchListener(swipeableItemClickListener);
				listAdapter.setHolderViewClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                        // Yields null when the clicked view is no longer inside this list, in
                        // which case the click is dropped.
                        ViewHolderBase holder = (ViewHolderBase) ListRecyclerView.this.findContainingViewHolder(view);
                        if (holder != null) {
                            int position = holder.get_position();
                            ((IClickableListItem) fragment).onListItemClick(view, position, listAdapter.getItem(position));
                        }
					}
				});
			}
			if(fragment instanceof IHidingScrollListener) {
				flingTouchListener = new FlingTouchListener(this, (IHidingScrollListener)fragment);
				addOnItemTouchListener(flingTouchListener);
			}
			moveTopTagTextView = (TextView)fragment.getFragmentView().findViewById(R.id.list_move_top_tag);
			if(moveTopTagTextView != null) {
				moveTopTagTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The tag is refreshed right after the jump so it hides without waiting
						// for a scroll event.
						ListRecyclerView.this.scrollToPosition(0);
						refreshMoveTopTagVisibility();
					}
				});
				addOnScrollListener(new OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						refreshMoveTopTagVisibility();
					}
				});
			}
			// onSaveInstanceState and refreshMoveTopTagVisibility use the layout manager set here,
			// so they depend on attach having run with a fragment.
			setHasFixedSize(setFixedSize);
			setLayoutManager(new LinearLayoutManager(getContext()));
			Transition fade= TransitionInflater.from(getContext())
					.inflateTransition(android.R.transition.fade);
			// A 500 ms fade becomes the fragment's enter transition.
			fade.setDuration(500);
			fragment.setEnterTransition(fade);
			addItemDecoration(new DividerItemDecorator(getContext(), 1));
		}
	}

	/**
	 * The fill runs through the adapter, and fillDataCallbackListener later hides the tag shown
	 * here.
	 */
	public void bindListAdapter(Cursor initialDataSource, CursorParser cursorParser, boolean animatedFill){
		if(updateInProgressTagTextView != null) {
			updateInProgressTagTextView.setVisibility(View.VISIBLE);
		}
		getListAdapter().fillData(initialDataSource, cursorParser, fillDataCallbackListener);
	}

	/**
	 * Success and failure both use INVISIBLE, so the tag keeps its layout space.
	 */
	public IAsyncTaskCallbackListener fillDataCallbackListener =new IAsyncTaskCallbackListener() {

		@Override
		public void onFinish(Object o) {
			if(ListRecyclerView.this.updateInProgressTagTextView != null) {
				ListRecyclerView.this.updateInProgressTagTextView.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onError(Throwable e) {
			if(ListRecyclerView.this.updateInProgressTagTextView != null) {
				ListRecyclerView.this.updateInProgressTagTextView.setVisibility(View.INVISIBLE);
			}
		}
	};

	public boolean filterList(String displayOption){
		return getListAdapter().filter(displayOption);
	}

	/**
	 * Null or empty clears the filter with ""; a non-empty option is applied only when
	 * filterEmptyTags is true, so filterList("abc", false) returns false without touching the
	 * adapter.
	 */
	public boolean filterList(String displayOption, boolean filterEmptyTags){
		if(displayOption == null || displayOption.isEmpty()){
			return getListAdapter().filter("");
		} else if(filterEmptyTags){
			return getListAdapter().filter(displayOption);
		}
		return false;
	}

	/**
	 * Zero when the fragment was not an IClickableListItem, because no swipe listener was made.
	 */
	public int getSwipedItemsCount(){
		return (swipeableItemClickListener != null)? swipeableItemClickListener.getSwipedItemsCount() : 0;
	}

	/**
	 * True both when no adapter is set and when it holds no items.
	 */
	public boolean isEmpty(){
		return getListAdapter() == null || getListAdapter().getItemCount() == 0;
	}

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Parcelable superSavedState = state;

        // Only a Bundle from onSaveInstanceState is unpacked; any other state reaches the
        // superclass unchanged.
        if (superSavedState != null && superSavedState instanceof Bundle) {
            Bundle bundleRestore = (Bundle)state;
            // A missing id reads as 0.
            long selectedItemId = bundleRestore.getLong(LIST_SELECTED_ID , 0);
            if(getListAdapter() != null){
                getListAdapter().setSelected_ID(selectedItemId, 0);
            }
            layoutManagerSavedState = bundleRestore.getParcelable(LAYOUT_MANAGER_STATE);
            // The superclass expects its own saved-state object, not this Bundle, so the nested
            // state is passed on instead.
            superSavedState= bundleRestore.getParcelable(RECYCLER_VIEW_SUPER_STATE);
        }
        // Let the super method handle its part of the restore
        super.onRestoreInstanceState(superSavedState);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The selected id is stored only when an adapter exists, while the superclass and layout
        // manager states are always stored.
        Bundle bundlePreState = new Bundle();
        if(getListAdapter() != null){
            bundlePreState.putLong(LIST_SELECTED_ID, getListAdapter().getSelected_ID());
        }
        bundlePreState.putParcelable(RECYCLER_VIEW_SUPER_STATE, super.onSaveInstanceState());
        bundlePreState.putParcelable(LAYOUT_MANAGER_STATE, getLayoutManager().onSaveInstanceState());
        return bundlePreState;
    }

    /**
     * A first visible position above 0 shows the tag, while 0 or -1 (an empty list) hides it; for
     * example, item 3 at the top shows it and scrolling back to item 0 hides it.
     */
    private void refreshMoveTopTagVisibility() {
		if (moveTopTagTextView == null){
			return;
		}
		final int firstVisibleItemPosition = ((LinearLayoutManager) ListRecyclerView.this.getLayoutManager()).findFirstVisibleItemPosition();
		// Checking the current visibility first skips redundant setVisibility calls on each scroll
		// event.
		if(firstVisibleItemPosition > 0 && moveTopTagTextView.getVisibility() != View.VISIBLE) {
			moveTopTagTextView.setVisibility(View.VISIBLE);
		} else if(firstVisibleItemPosition <= 0 && moveTopTagTextView.getVisibility() != View.INVISIBLE) {
            moveTopTagTextView.setVisibility(View.INVISIBLE);
        }
	}
}
