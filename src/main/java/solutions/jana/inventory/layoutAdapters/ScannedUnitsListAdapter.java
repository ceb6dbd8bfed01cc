/*
 * Binds captured barcode and unit pairs into recycler rows. Both the row count and each row's item
 * come from the list given to the constructor, so that list is the one to change before the view
 * is refreshed. Each row shows the barcode and unit code, and it hides the barcode icon when no
 * barcode was captured.
 */
package solutions.jana.inventory.layoutAdapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.models.StockItemOrderUnit;

public class ScannedUnitsListAdapter extends ListAdapterBase<ScannedUnitsListAdapter.ScannedUnitsListAdapterViewHolder, StockItemOrderUnit> {

    private static final String TAG = ScannedUnitsListAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<StockItemOrderUnit> dataSet;

    /**
     * Keeps the caller's list by reference; a null list would make getItemCount throw.
     */
    public ScannedUnitsListAdapter(Context context, ArrayList<StockItemOrderUnit> data) {
        mContext = context;
        dataSet = data;
    }

    @Override
    protected ScannedUnitsListAdapterViewHolder getNewViewHolder(View v) {
        return new ScannedUnitsListAdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ScannedUnitsListAdapterViewHolder holder, final int position) {

        // Reads from dataSet rather than the base's getItem, so positions match getItemCount.
        StockItemOrderUnit BarCode = dataSet.get(position);

        if (BarCode == null) {
            return;
        }
        holder.BarCode.setText(BarCode.getCapturedBarCode());
        holder.UnitCode.setText(BarCode.getUnitCode());
        // TextUtils.isEmpty treats null and "" the same, so either one hides the icon; visibility
        // is set in both branches because a recycled row keeps its previous state.
        if (TextUtils.isEmpty(BarCode.getCapturedBarCode())) {
            holder.BarcodeImg.setVisibility(View.GONE);
        } else {
            holder.BarcodeImg.setVisibility(View.VISIBLE);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        int count = dataSet.size();
        return count;
    }

    @Override
    protected int getLayout() {
        return R.layout.scanned_units_list_items;
    }

    public static class ScannedUnitsListAdapterViewHolder extends ViewHolderBase {
        private final TextView BarCode;
        private final TextView UnitCode;
        /**
         * Assigned only in the constructor, like the two text views.
         */
        private ImageView BarcodeImg;

        public ScannedUnitsListAdapterViewHolder(View v) {
            super(v);
            BarCode = (TextView) v.findViewById(R.id.barcode);
            UnitCode = (TextView) v.findViewById(R.id.unit_code);
            BarcodeImg = (ImageView) v.findViewById(R.id.barcode_img);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
