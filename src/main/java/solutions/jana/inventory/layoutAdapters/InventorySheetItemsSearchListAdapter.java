/*
 * Shows inventory sheet items as a single-choice list, each row a radio button with the item code
 * beside the item name. The clicked row's index is stored in selectedPosition, with -1 meaning
 * nothing is selected, and the whole list is redrawn so only that row stays checked. Callers read
 * the choice with getSelectedItem, drop it with deleteSelectedPosition, or swap in a new list with
 * filteredList, which also clears the choice.
 */
package solutions.jana.inventory.layoutAdapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.models.InventorySheetItem;

public class InventorySheetItemsSearchListAdapter extends ListAdapterBase<InventorySheetItemsSearchListAdapter.InventorySheetItemsViewHolder,
        InventorySheetItem>
{
    private static final String TAG = "itemList";
    private Context mContext;
    private ArrayList<InventorySheetItem> dataSet;
    private static AbsListView.RecyclerListener recyclerListener;

    /**
     * Index into dataSet of the checked row; -1 means none.
     */
    private int selectedPosition = -1;
    private InventorySheetItem SelectedItem;
    private  String BarCode;

    public InventorySheetItemsSearchListAdapter(Context context, ArrayList<InventorySheetItem> dataSet, String barcode) {
        mContext = context;
        this.dataSet = dataSet;
        this.BarCode = barcode;
    }

    @Override
    protected int getLayout() {
        return R.layout.item_barcode_fragment;
    }

    @Override
    protected InventorySheetItemsSearchListAdapter.InventorySheetItemsViewHolder getNewViewHolder(View view) {
        return new InventorySheetItemsSearchListAdapter.InventorySheetItemsViewHolder(view);
    }

    @NonNull
    @Override
    public InventorySheetItemsSearchListAdapter.InventorySheetItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflates the same layout that getLayout names and wraps it in a new holder.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_barcode_fragment,parent, false);
        InventorySheetItemsSearchListAdapter.InventorySheetItemsViewHolder vh = new InventorySheetItemsSearchListAdapter.InventorySheetItemsViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final InventorySheetItemsViewHolder holder, final int position) {
        final InventorySheetItem currentItemSelection = dataSet.get(position);

        if (currentItemSelection == null) {
            return;
        }
        // Checks the row only when it matches the stored selection, which clears rows reused from
        // an earlier selection. The tag carries the position to the click handler.
        holder.ItemCode.setChecked(position == selectedPosition);
        holder.ItemCode.setTag(position);
        holder.assetName.setText(currentItemSelection.getItemName());
        holder.ItemCode.setText(currentItemSelection.getItemCode());
        holder.ItemCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCheckChanged(view);
            }
        });
    }

    private void itemCheckChanged(View view) {
        // Stores the clicked row's tagged position and redraws every row so the previously checked
        // one is unchecked.
        selectedPosition = (Integer) view.getTag();
        notifyDataSetChanged();
    }
    public static class InventorySheetItemsViewHolder extends ViewHolderBase {
        private final TextView assetName;
        private final RadioButton ItemCode;

        public InventorySheetItemsViewHolder(View v) {
            super(v);
            assetName = v.findViewById(R.id.item_name);
            ItemCode = v.findViewById(R.id.item_code);
        }
        @Override
        public void onClick(View v) {

        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public InventorySheetItem getSelectedItem()
    {
        // Returns the item at the stored selection, or null when nothing is selected.
        if (selectedPosition != -1) {
            return dataSet.get(selectedPosition);
        }
        else {
            return null;
        }
    }

    public void deleteSelectedPosition() {
        // Removes the selected item from the list itself and clears the selection; does nothing
        // when nothing is selected.
        if (selectedPosition != -1) {
            dataSet.remove(selectedPosition);
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    public void filteredList(ArrayList<InventorySheetItem> Items)
    {
        // Takes the given list as the new data and clears the selection, since old positions no
        // longer refer to the same items.
        dataSet = Items;
        selectedPosition = -1;
        notifyDataSetChanged();
    }
}
