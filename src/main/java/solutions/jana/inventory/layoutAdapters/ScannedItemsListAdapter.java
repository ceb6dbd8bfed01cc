/*
 * Binds scanned stock items into recycler rows through ListAdapterBase. The base takes the row
 * layout from getLayout and builds holders through getNewViewHolder. onBindViewHolder fills four
 * text views from the StockItem at that position and then hands the holder to the base class
 * binding. The view holder finds its text views once, when it is built, so each bind only sets
 * text.
 */
package solutions.jana.inventory.layoutAdapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.components.BottomSheetDialog;
import solutions.jana.inventory.models.Category;
import solutions.jana.inventory.models.StockItem;

public class ScannedItemsListAdapter extends ListAdapterBase<ScannedItemsListAdapter.ScannedItemsListAdapterViewHolder, StockItem> {

    private static final String TAG = ScannedItemsListAdapter.class.getSimpleName();
    private Context mContext;
    private Fragment mFragment;

    private ArrayList<StockItem> stockItems;
    private Category category;
    private BottomSheetDialog bottomSheetDialog;
    public int CountedItems;

    /**
     * Stores only the context and fragment; rows are read through the base class's getItem, not
     * from a list passed in here.
     */
    public ScannedItemsListAdapter(Context context, Fragment fragment) {
        mContext = context;
        mFragment = fragment;
    }

    @Override
    protected ScannedItemsListAdapterViewHolder getNewViewHolder(View v) {
        return new ScannedItemsListAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ScannedItemsListAdapterViewHolder holder, final int position) {
        // A null entry returns before any text is set, so a recycled row keeps the text from its
        // last bind and the base binding is skipped too.
        StockItem ItemName = getItem(position);

        if (ItemName == null) {
            return;
        }

        holder.assetName.setText(ItemName.getItemName());
        holder.ItemCode.setText(ItemName.getItemCode());
        holder.Category.setText(ItemName.getPrimaryCategoryName());
        holder.Unit.setText(ItemName.getStockUnitCode());
        // The base binding runs after the text fields are filled.
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected int getLayout() {
        // Inflated for every row; the layout must hold the four IDs that the view holder looks up.
        return R.layout.scanned_items_list;
    }

    /**
     * Holds a row's four text views; onClick does nothing, so a tap on the row has no effect here.
     */
    public static class ScannedItemsListAdapterViewHolder extends ViewHolderBase {


        private final TextView assetName;
        private final TextView ItemCode;
        private final TextView Category;
        private final TextView Unit;

        public ScannedItemsListAdapterViewHolder(View v) {
            super(v);
            // findViewById returns null for an ID the layout lacks, and that null would then throw
            // at setText during binding.
            assetName = (TextView) v.findViewById(R.id.asset_name);
            ItemCode = (TextView) v.findViewById(R.id.Asset_tag_code);
            Category = (TextView) v.findViewById(R.id.itemCategory);
            Unit = (TextView) v.findViewById(R.id.unit);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
