/*
 * Base for recycler view holders. At construction it looks up optional container views (root,
 * swipe, row, selector) in the row by resource ID. It also keeps an ID and a position that callers
 * set and read. It implements View.OnClickListener without defining onClick, so every concrete
 * subclass must supply one. The ID setters only change what the getters return later, because the
 * lookups have already run in the constructor.
 */
package solutions.jana.inventory.layoutAdapters;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import solutions.jana.inventory.R;

public abstract class ViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener {

    private static final String TAG = ViewHolderBase.class.getSimpleName();
    /**
     * Set by callers; it is separate from RecyclerView's own item ID and adapter position.
     */
    private long _ID;
    private int _position;

    /**
     * Default IDs for the lookups; a layout without them leaves the matching fields null, because
     * findViewById returns null instead of throwing.
     */
    private int viewHolderRootContainerLayoutID = R.id.list_item_root_layout;
    private int viewHolderRootContainerSwipeLayoutID = R.id.list_item_swipe_layout;
    private int viewHolderSelectorLayoutID = R.id.list_item_selector_bar;

    protected RelativeLayout viewHolderRootContainerLayout;
    protected RelativeLayout viewHolderRootContainerSwipeLayout;
    protected RelativeLayout viewHolderRootContainerRowLayout;

    protected View viewHolderSelector;

    public void set_ID(long _ID) {
        this._ID = _ID;
    }

    public long get_ID() {
        return _ID;
    }

    public void set_position(int _position) {
        this._position = _position;
    }

    public int get_position() {
        return _position;
    }

    public ViewHolderBase(View viewHolderRow) {
        super(viewHolderRow);
        if (viewHolderRow != null) {
            // A view under one of these IDs that is not a RelativeLayout throws
            // ClassCastException; it is logged, and the lookups after the failing one are skipped,
            // so their fields stay null.
            try {
                this.viewHolderRootContainerLayout = (RelativeLayout) viewHolderRow.findViewById(getViewHolderRootContainerLayoutID());
                this.viewHolderRootContainerSwipeLayout = (RelativeLayout) viewHolderRow.findViewById(getViewHolderRootContainerSwipeLayoutID());
                // This row layout ID is fixed, while the other three come from getters a subclass
                // can override.
                this.viewHolderRootContainerRowLayout = (RelativeLayout) viewHolderRow.findViewById(R.id.list_item_row_layout);
                this.viewHolderSelector = viewHolderRow.findViewById(getViewHolderSelectorLayoutID());
            }
            catch (Exception ex)
            {
                Log.e(TAG, "ViewHolderBase: failed to cast view holder container layout to relative");
            }
        }
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are set
     * and must not depend on them.
     */
    protected int getViewHolderRootContainerLayoutID() {
        return viewHolderRootContainerLayoutID;
    }

    protected void setViewHolderRootContainerLayoutID(int viewHolderRootContainerLayoutID) {
        this.viewHolderRootContainerLayoutID = viewHolderRootContainerLayoutID;
    }

    protected int getViewHolderRootContainerSwipeLayoutID() {
        return viewHolderRootContainerSwipeLayoutID;
    }

    protected void setViewHolderRootContainerSwipeLayoutID(int viewHolderRootContainerSwipeLayoutID) {
        this.viewHolderRootContainerSwipeLayoutID = viewHolderRootContainerSwipeLayoutID;
    }

    protected int getViewHolderSelectorLayoutID() {
        return viewHolderSelectorLayoutID;
    }

    protected void setViewHolderSelectorLayoutID(int viewHolderSelectorLayoutID) {
        this.viewHolderSelectorLayoutID = viewHolderSelectorLayoutID;
    }
}
