/*
 * Binds stock items into rows of the not_scanned_items_list layout, filling each row with the
 * item's name, code, primary category name and stock unit code. The base adapter supplies the item
 * for a position and the layout to inflate. getNewViewHolder wraps each inflated row so its four
 * text views are looked up once and reused on every later bind. A position whose item is null is
 * skipped.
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

public class NotScannedItemsListAdapter extends ListAdapterBase<NotScannedItemsListAdapter.NotScannedItemsViewHolder, StockItem> {
    private static final String TAG = "NotScannedItemsListAdapter";

    private Context mContext;
    private BottomSheetDialog bottomSheetDialog;
    private Category category;
    private Fragment mFragment;
    private ArrayList<StockItem> stockItems;
    public int CountedItems;

    /*=================================================================================================
    * Constructor
    *=================================================================================================*/
    public NotScannedItemsListAdapter(Context mContext, Fragment fragment) {
        this.mContext = mContext;
        this.mFragment = fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.not_scanned_items_list;
    }

    @Override
    protected NotScannedItemsViewHolder getNewViewHolder(View view) {
        return new NotScannedItemsViewHolder(view);
    }




    @Override
    public void onBindViewHolder(NotScannedItemsListAdapter.NotScannedItemsViewHolder holder, int position) {

        // getItem comes from the base adapter. On a null result the method returns before setting
        // any text or calling the base bind, so a recycled row keeps the text it already showed.
        StockItem item = getItem(position);

        if (item == null)
            return;

        holder.assetName.setText(item.getItemName());
        holder.ItemCode.setText(item.getItemCode());
        holder.Category.setText(item.getPrimaryCategoryName());
        holder.Unit.setText(item.getStockUnitCode());
        // The base bind runs only after all four texts are set, and never for a null item.
        super.onBindViewHolder(holder, position);
    }


    /*=================================================================================================
       * View Holder
       *=================================================================================================*/
    public static class NotScannedItemsViewHolder extends ViewHolderBase {

        private final TextView assetName;
        private final TextView ItemCode;
        private final TextView Category;
        private final TextView Unit;




        /**
         * Looks up the row's views once per holder. Each id must exist in the inflated layout, or
         * the field holds null and setText fails during binding.
         */
        public NotScannedItemsViewHolder(View itemView) {
            super(itemView);
            assetName = (TextView) itemView.findViewById(R.id.asset_name);
            ItemCode = (TextView) itemView.findViewById(R.id.Asset_tag_code);
            Category = (TextView) itemView.findViewById(R.id.itemCategory);
            Unit = (TextView) itemView.findViewById(R.id.unit);



        }



        @Override
        public void onClick(View view) {


        }





    }




}
