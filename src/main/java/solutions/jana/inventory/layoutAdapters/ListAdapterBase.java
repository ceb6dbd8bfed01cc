package solutions.jana.inventory.layoutAdapters;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import solutions.jana.inventory.data.dataParsers.CursorParser;
import solutions.jana.inventory.models.DbModelBase;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;

/**
 * @purpose base of the list adapters: holds the items read from a cursor, filters them by a search
 * keyword (ISearchable), keeps the selected item and binds the common parts of the view holders
 */
public abstract class ListAdapterBase<VH extends ViewHolderBase, T extends DbModelBase> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "ListAdapterBase";

    // all the items read from the data source
    private ArrayList<T> allItems = new ArrayList<>();
    // the items shown (allItems matching the current filter)
    private ArrayList<T> items = new ArrayList<>();
    /**
     * Never null. fillData applies it again, so new data stays filtered.
     */
    private String filterQuery = "";
    /**
     * -1 means no item is selected.
     */
    private long selected_ID = -1;
    private View.OnClickListener holderViewClickListener = null;

    /**
     * the layout of a list row
     */
    protected abstract int getLayout();

    /**
     * creates the view holder of a list row
     */
    protected abstract VH getNewViewHolder(View view);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(), parent, false);
        return getNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.set_position(position);
        T item = getItem(position);
        // A missing item, or one without an ID, gets -1.
        long itemID = (item != null && item.get_ID() != null) ? item.get_ID() : -1;
        holder.set_ID(itemID);

        // With no listener set, the row keeps any listener the recycled view already had.
        if (holderViewClickListener != null) {
            holder.itemView.setOnClickListener(holderViewClickListener);
        }

        if (holder.viewHolderSelector != null) {
            // Checking for -1 keeps rows without an ID from being highlighted when nothing is
            // selected.
            boolean isSelected = selected_ID != -1 && itemID == selected_ID;
            holder.viewHolderSelector.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * @return the shown item at the given position, or null if there is none
     */
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        T item = getItem(position);
        if (item != null && item.get_ID() != null) {
            // Falls back to the position for rows with no item or no ID.
            return item.get_ID();
        }
        // subclasses that keep their own data set have no item here
        return position;
    }

    public void setHolderViewClickListener(View.OnClickListener holderViewClickListener) {
        this.holderViewClickListener = holderViewClickListener;
    }

    /**
     * reads all the items of the cursor (synchronously) and shows them, keeping the current filter
     */
    public void fillData(Cursor cursor, CursorParser<T> cursorParser, IAsyncTaskCallbackListener callbackListener) {
        try {
            // Reads the cursor on the calling thread. If reading fails, onError is called and
            // onFinish is skipped.
            allItems = cursorParser.readAll(cursor);
            items = getFilteredItems(filterQuery);
            notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, "fillData: failed to read the items " + e.getMessage());
            if (callbackListener != null) {
                callbackListener.onError(e);
            }
            return;
        }

        if (callbackListener != null) {
            // Receives the filtered list, not all the items.
            callbackListener.onFinish(items);
        }
    }

    /**
     * shows only the items matching the query; an empty query shows all the items
     */
    public boolean filter(String query) {
        // A null query counts as empty and shows all the items. This method always returns true.
        filterQuery = (query == null) ? "" : query;
        items = getFilteredItems(filterQuery);
        notifyDataSetChanged();
        return true;
    }

    private ArrayList<T> getFilteredItems(String query) {
        if (query == null || query.isEmpty()) {
            // A copy, so changing the shown list does not change allItems.
            return new ArrayList<>(allItems);
        }
        ArrayList<T> filteredItems = new ArrayList<>();
        for (T item : allItems) {
            // Null items are dropped when filtering but kept when the query is empty.
            if (item != null && item.isKeywordMatched(query)) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    public long getSelected_ID() {
        return selected_ID;
    }

    /**
     * selects the item with the given id (-1 clears the selection)
     */
    public void setSelected_ID(long selected_ID, int position) {
        // The position argument is unused. Setting the same ID again does not refresh the list.
        if (this.selected_ID == selected_ID) {
            return;
        }
        this.selected_ID = selected_ID;
        notifyDataSetChanged();
    }
}
