/*
 * Binds each Category to a list row showing its code, its name and two progress counts of the form
 * scanned/total. One count is for items of type 2, labelled as direct, and the other is for type
 * 1, labelled as stock. Both counts come from StockItemDataReader queries keyed by the category
 * ID, its property code and the type, and they run each time a row is bound.
 */
package solutions.jana.inventory.layoutAdapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.StockItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.StockItemDataReader;
import solutions.jana.inventory.models.Category;
import solutions.jana.inventory.models.StockItem;

public class CategoryListAdapter extends ListAdapterBase<CategoryListAdapter.CategoryViewHolder, Category>  {

    //region fields

    private static final String TAG = CategoryListAdapter.class.getSimpleName();
    private Context mContext;
    private StockItemDataAdapter stockItemDataAdapter;
    private StockItemDataReader stockItemDataReader;
    private ArrayList<StockItem> stockItemArrayList;

    // Constructor
    public CategoryListAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    protected CategoryViewHolder getNewViewHolder(View view) {
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // A fresh reader is made on every bind, so the counts reflect the database at the moment
        // the row is drawn rather than when the adapter was built.
        stockItemDataReader = new StockItemDataReader(mContext);

        Category instance = getItem(position);

        // Rows whose item is null are left unbound and also skip the base class binding.
        if (instance == null) {
            return;
        }

        holder.categoryCode.setText(instance.getCategoryCode());
        holder.categoryName.setText(instance.getCategoryName());
        holder.directScannedItems.setText(mContext.getString(R.string.direct_scanned_items)+" : ");
        holder.stockScannedItems.setText(mContext.getString(R.string.Stock_Scanned_Items)+" : ");
        // Builds "scanned/total" for type 2; for example, 3 scanned out of 10 items gives "3/10".
        // Each row costs four database queries, two here and two on the next line.
        holder.directCount.setText(getScannedItems(2,instance.getPropertyCode(),instance.getCategoryID())+"/"+stockItemDataReader.getStockItemsByTypeID(instance.getCategoryID(),2,instance.getPropertyCode()));
        holder.stockCount.setText(getScannedItems(1,instance.getPropertyCode(),instance.getCategoryID())+"/"+stockItemDataReader.getStockItemsByTypeID(instance.getCategoryID(),1,instance.getPropertyCode()));

        super.onBindViewHolder(holder, position);

    }

    /**
     * Creates its own reader and delegates, so it also works outside binding. The argument order
     * is type, property code, category ID, unlike getStockItemsByTypeID, which takes the category
     * ID first.
     */
    public Integer getScannedItems(Integer typeID, String CurrentPropertyCode, Integer CategoryID)
    {
        stockItemDataReader = new StockItemDataReader(mContext);
        return stockItemDataReader.getScannedItems(typeID,CurrentPropertyCode,CategoryID);
    }

    @Override
    protected int getLayout() {
        return R.layout.category_list_items;
    }

    public static class CategoryViewHolder extends ViewHolderBase {
        private final TextView categoryCode;
        private final TextView categoryName;
        private final TextView directScannedItems;
        private final TextView stockScannedItems;
        private final TextView directCount;
        private final TextView stockCount;

        @SuppressLint("ClickableViewAccessibility")
        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryCode = itemView.findViewById(R.id.category_code);
            categoryName = itemView.findViewById(R.id.category_name);
            directScannedItems = itemView.findViewById(R.id.direct_scanned_item_count);
            stockScannedItems = itemView.findViewById(R.id.stock_scanned_item_count);
            directCount = itemView.findViewById(R.id.direct_count);
            stockCount = itemView.findViewById(R.id.stock_count);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
