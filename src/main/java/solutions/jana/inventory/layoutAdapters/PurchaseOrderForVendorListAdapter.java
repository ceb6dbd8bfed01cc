/*
 * Lists purchase orders for selection. Each row shows the order number, how many of its items are
 * not fully received, the description, the expected date and the pending amount in its currency. A
 * row is highlighted when its entry in arrayList at that position is in SelectedPO, a list the
 * caller passes in and reads back through getSelectedPOs. A separate position-keyed
 * SparseBooleanArray is changed by the toggle, select and remove methods, and each change calls
 * notifyDataSetChanged so every row rebinds. The constructor keeps the caller's list references,
 * so changes made outside show on the next bind.
 */
package solutions.jana.inventory.layoutAdapters;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.models.PurchaseOrder;

public class PurchaseOrderForVendorListAdapter extends ListAdapterBase<PurchaseOrderForVendorListAdapter.PurchaseOrderViewHolder, PurchaseOrder> {

    private Context context;

    private ArrayList<PurchaseOrder> items;

    private Double totalAmount = 0.0;
    private boolean selectAllSheetsFlag = false;
    private boolean deSelectAllSheetsFlag = false;

    /**
     * Replaced by the constructor argument; a null argument makes the selection check in
     * onBindViewHolder throw.
     */
    public ArrayList<PurchaseOrder> SelectedPO = new ArrayList<>();
    private PurchaseOrderDataReader purchaseOrderDataReader;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;

    private Context mContext;
    /**
     * Selected adapter positions; a key that is absent reads as false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private ArrayList<PurchaseOrder> selected;
    /**
     * Indexed by position during binding, so it must hold items in the same order as the base
     * adapter's items.
     */
    public ArrayList<PurchaseOrder> arrayList;


    /*=================================================================================================
     * Constructor
     *=================================================================================================*/
    public PurchaseOrderForVendorListAdapter(Context context, ArrayList<PurchaseOrder> items,ArrayList<PurchaseOrder>SelectedPO) {
        this.mContext = context;
        this.arrayList = items;
        this.SelectedPO = SelectedPO;


        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    protected int getLayout() {
        return R.layout.purchase_order_for_vendor_list;
    }

    @Override
    protected PurchaseOrderViewHolder getNewViewHolder(View view) {
        return new PurchaseOrderViewHolder(view);
    }


    @Override
    public void onBindViewHolder(PurchaseOrderViewHolder holder, int position) {

        // Both readers are rebuilt from the context on every bind.
        purchaseOrderDataReader = new PurchaseOrderDataReader(mContext);
        purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(mContext);

        PurchaseOrder item = getItem(position);

        if (item == null)
            return;

        holder.poNumber.setText("#" + item.getPOID().toString());
        holder.numberOfItems.setText(": " + purchaseOrderItemDataReader.getNotFullyReceivedPurchaseOrderItemsCount(item.getPOID(), item.getPropertyCode()));
        holder.poDescription.setText(item.getPODescription());

        // Formats the expected date day/month/year in the default locale, then folds its digits to
        // ASCII.
        String PODate = new SimpleDateFormat("dd/MM/yyyy").format(item.getPOExpectedDate().getTime());
        PODate = convertAllIndianToArabic(PODate);
        holder.poDate.setText(PODate);

        // The amount is formatted with the currency's decimal count, and Formatter rounds half-up
        // while doing so.
        holder.totalPendingAmount.setText(": " + convertAllIndianToArabic(String.format("%." + item.getCurrencyDecimals() + "f", item.getTotalPendingAmount())));
        holder.currency.setText(Html.fromHtml("<sub><small>" + item.getCurrencyCode() + "</small></sub>"));


        // contains relies on PurchaseOrder equality. A selected row gets the overlay colour and
        // the check mark, and an unselected one has both cleared, which a recycled holder needs.
        if (SelectedPO.contains(arrayList.get(position))) {
            holder.viewHolderRootContainerRowLayout.setBackgroundColor(mContext.getResources().getColor(R.color.window_overlay));
            holder.check.setVisibility(View.VISIBLE);
        } else {
            holder.viewHolderRootContainerRowLayout.setBackgroundColor(0);   //should be transparent
            holder.check.setVisibility(View.GONE);
        }


        super.onBindViewHolder(holder, position);

    }

    private static double round(double value, int places) {

        if (places < 0)
            throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();

    }

    /**
     * Maps Arabic-Indic digits U+0660 to U+0669 and separator U+066B to ASCII digits and a point,
     * one character at a time without changing length. Other text passes through, and null throws.
     */
    public static String convertAllIndianToArabic(String arabic) {
        String test = arabic;
        for (int i = 0; i < test.length(); i++) {
            if (test.charAt(i) == '\u0660') {
                test = test.substring(0, i) + '0' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u0661') {
                test = test.substring(0, i) + '1' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u0662') {
                test = test.substring(0, i) + '2' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u0663') {
                test = test.substring(0, i) + '3' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u0664') {
                test = test.substring(0, i) + '4' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u0665') {
                test = test.substring(0, i) + '5' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u0666') {
                test = test.substring(0, i) + '6' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u0667') {
                test = test.substring(0, i) + '7' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u0668') {
                test = test.substring(0, i) + '8' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u0669') {
                test = test.substring(0, i) + '9' + test.substring(i + 1);
            } else if (test.charAt(i) == '\u066b') {
                test = test.substring(0, i) + "." + test.substring(i + 1);
            }

        }
        return test;
    }


    /*=================================================================================================
          * View Holder
          *=================================================================================================*/
    public static class PurchaseOrderViewHolder extends ViewHolderBase {

        private final TextView poNumber;
        private final TextView numberOfItems;
        private final TextView poDate;
        private final TextView currency;
        private final TextView totalPendingAmount;
        private final TextView poDescription;
        private final ImageView check;

        /**
         * Finds the row views once; check is the selection mark shown or hidden during bind.
         */
        public PurchaseOrderViewHolder(View itemView) {
            super(itemView);

            poNumber = (TextView) itemView.findViewById(R.id.po_number);
            numberOfItems = (TextView) itemView.findViewById(R.id.number_of_PO_items);
            poDate = (TextView) itemView.findViewById(R.id.po_date);
            currency = (TextView) itemView.findViewById(R.id.currency);
            totalPendingAmount = (TextView) itemView.findViewById(R.id.total_pending_amount);
            poDescription = (TextView) itemView.findViewById(R.id.po_description);
            check = (ImageView) itemView.findViewById(R.id.check);

        }

        @Override
        public void onClick(View view) {

        }


    }


    /**
     * This method and deSelectAllSheets each set one flag and clear the other, and selectView only
     * clears the select-all flag, so the two are never both true. Each then rebinds every row.
     */
    public void  selectAllSheets(){
        selectAllSheetsFlag = true;
        deSelectAllSheetsFlag = false;
        notifyDataSetChanged();
    }

    public void  deSelectAllSheets(){
        selectAllSheetsFlag = false;
        deSelectAllSheetsFlag = true;
        notifyDataSetChanged();
    }

    /*======================================================================================================
     * Item selection functions
     *======================================================================================================*/
    public void toggleSelection(int position) {
        // An unstored position reads false, so the first toggle selects it and the next one
        // deselects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array rather than clearing it, so an array obtained earlier from
        // getSelectedIds keeps the old positions.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Only true entries are stored, so the array's size equals the selected count. Deselecting
        // also clears the select-all flag.
        if (value)
            mSelectedItemsIds.put(position, value);
        else{
            mSelectedItemsIds.delete(position);
            selectAllSheetsFlag = false;}
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array, not a copy; changes made through it alter the adapter's selection.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


    public int getAllItemCount(){
        // Counts arrayList rather than the base adapter's items, and gives 0 when that list is
        // null.
        if(arrayList != null){
            return arrayList.size();

        }

        else {
            return 0;
        }
    }

    /**
     * Returns the same list object the caller passed to the constructor.
     */
    public ArrayList<PurchaseOrder>getSelectedPOs(){
        return  SelectedPO;
    }
  }
