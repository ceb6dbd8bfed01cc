/*
 * Lists invoice detail lines with item name, purchase order number and store name, and shades rows
 * whose entry is in the selected list the caller supplies. Row contents and count come from the
 * data list given to the constructor. The selection check looks up the entry at the same position
 * in a second list, so the two lists are expected to line up by index. Beside the adapter sit
 * numeric input helpers: a converter from Arabic-Indic digits to ASCII digits, a rounding helper,
 * and an input filter limiting digits before and after the decimal point.
 */
package solutions.jana.inventory.layoutAdapters;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataAdapters.TaxDataAdapter;
import solutions.jana.inventory.data.dataAdapters.TaxDataReader;
import solutions.jana.inventory.models.InvoiceDetails;

public class IncludeItemsListAdapter extends ListAdapterBase<IncludeItemsListAdapter.IncludeItemsListViewHolder, InvoiceDetails> {
    private static final int DIGITS_BEFORE_ZERO_DEFAULT = 10;
    private static final int DIGITS_AFTER_ZERO_DEFAULT = 3;
    private Context mContext;
    public ArrayList<InvoiceDetails> arrayList;
    private PurchaseOrderDataReader purchaseOrderDataReader;
    private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;
    private InvoiceDetailsDataReader invoiceDetailsDataReader;

    private TaxDataAdapter taxDataAdapter;
    private TaxDataReader taxDataReader;

    private ArrayList<InvoiceDetails> selected;
    private ArrayList<InvoiceDetails> dataSet;
    private ArrayList<InvoiceDetails> items;
    private Context context;
    private SparseBooleanArray mSelectedItemsIds;

    ArrayList<InvoiceDetails> invoiceDetails = new ArrayList<>();
    private Double totalAmount = 0.0;
    private boolean selectAllSheetsFlag = false;
    private boolean deSelectAllSheetsFlag = false;
    public ArrayList<InvoiceDetails> SelectedPO = new ArrayList<>();
    private InvoiceDetailsDataAdapter invoiceDetailsDataAdapter;
    private int CurrencyDecimals;



    /**
     * Selected becomes SelectedPO, which decides highlighting; data becomes dataSet, which drives
     * the rows; arrayList is only used for the selection lookup.
     */
    public IncludeItemsListAdapter(Context context, final ArrayList<InvoiceDetails> arrayList,
                                   final ArrayList<InvoiceDetails> data, final ArrayList<InvoiceDetails> Selected) {
        mContext = context;
        this.arrayList = arrayList;
        this.SelectedPO = Selected;
        this.dataSet = data;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    protected IncludeItemsListAdapter.IncludeItemsListViewHolder
    getNewViewHolder(View itemView) {

        return new IncludeItemsListAdapter.IncludeItemsListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(IncludeItemsListAdapter.IncludeItemsListViewHolder holder, int position) {

        InvoiceDetails instance = this.dataSet.get(position);

        if (instance == null) {
            return;
        }

        holder.itemName.setText(instance.getItemName());
        // Shown with a "#" prefix; getPOID must be non-null because toString is called on it.
        holder.poNumber.setText("#" + instance.getPOID().toString());
        holder.storeName.setText((instance.getStoreName()));

        // Uses arrayList at this position rather than dataSet, so arrayList must be at least as
        // long as dataSet or get throws IndexOutOfBoundsException. Membership relies on
        // InvoiceDetails equals.
        if (SelectedPO.contains(arrayList.get(position))) {
            holder.viewHolderRootContainerRowLayout.setBackgroundColor(Color.LTGRAY);
        } else {
            // Resetting to transparent matters because row views are recycled and would otherwise
            // keep the gray of an earlier selected item.
            holder.viewHolderRootContainerRowLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        super.onBindViewHolder(holder, position);
    }


    @Override
    public int getItemCount() {
        // Overrides the base count so the number of rows follows dataSet.
        return this.dataSet.size();
    }


    /**
     * Walks the original string and, in a copy, replaces each Arabic-Indic digit with the ASCII
     * digit of the same value and the Arabic decimal separator with '.'; other characters pass
     * through. Each replacement swaps one char for one char, so index i stays valid in
     * convertedString; for example "١٢٫٥" becomes "12.5".
     */
    public static String convertAllIndianToArabic(String string) {
        String convertedString = string;

        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) == '٠') {
                convertedString = convertedString.substring(0, i) + "0" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '١') {
                convertedString = convertedString.substring(0, i) + "1" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '٢') {
                convertedString = convertedString.substring(0, i) + "2" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '٣') {
                convertedString = convertedString.substring(0, i) + "3" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '٤') {
                convertedString = convertedString.substring(0, i) + "4" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '٥') {
                convertedString = convertedString.substring(0, i) + "5" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '٦') {
                convertedString = convertedString.substring(0, i) + "6" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '٧') {
                convertedString = convertedString.substring(0, i) + "7" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '٨') {
                convertedString = convertedString.substring(0, i) + "8" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '٩') {
                convertedString = convertedString.substring(0, i) + "9" + convertedString.substring(i + 1);
            } else if (string.charAt(i) == '٫') {
                convertedString = convertedString.substring(0, i) + "." + convertedString.substring(i + 1);
            }
        }
        return convertedString;
    }


    private static double round(double value, int places) {
        // Negative places are rejected with IllegalArgumentException.
        if (places < 0) throw new IllegalArgumentException();

        // Builds from the shortest decimal string of the double rather than its exact binary
        // value, so round(2.345, 2) rounds "2.345" half up to 2.35.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Inner non-static class, so constructing it needs an IncludeItemsListAdapter instance. Null
     * arguments fall back to 10 digits before the point and 3 after.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;
        private int mDigitsBeforeZero;
        private int mDigitsAfterZero;

        public DecimalDigitsInputFilter(final Integer digitsBeforeZero, final Integer digitsAfterZero) {
            this.mDigitsBeforeZero = digitsBeforeZero != null ? digitsBeforeZero : DIGITS_BEFORE_ZERO_DEFAULT;
            this.mDigitsAfterZero = digitsAfterZero != null ? digitsAfterZero : DIGITS_AFTER_ZERO_DEFAULT;

            // The whole text must match one of three alternatives. The first is an optional minus,
            // up to the allowed integer digits, and optionally a point with up to the allowed
            // decimals. The others are the empty string or a lone point. With the defaults,
            // "123.45" matches and "1.2345" does not.
            mPattern = Pattern
                    .compile("-?[0-9]{0," + this.mDigitsBeforeZero + "}+((\\.[0-9]{0," + this.mDigitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest,
                                   final int dstart, final int dend) {
            String replacement = source.subSequence(start, end).toString();
            // Builds the text as it would be after the edit by replacing dest's span dstart..dend
            // with the incoming characters.
            String newVal =
                    dest.subSequence(0, dstart).toString() +
                            replacement +
                            dest.subSequence(dend, dest.length()).toString();
            Matcher matcher = mPattern.matcher(newVal);
            if (matcher.matches()) {
                // Returning null lets the edit through unchanged.
                return null;
            }

            // A rejected insertion is dropped by returning "". A rejected deletion, where source
            // is empty, returns the span about to be removed, so that span stays in place.
            return TextUtils.isEmpty(source) ? dest.subSequence(dstart, dend) : "";
        }
    }



    public static class IncludeItemsListViewHolder extends ViewHolderBase {

        private final TextView itemName;
        private final TextView poNumber;
        private final TextView storeName;


        public IncludeItemsListViewHolder(final View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            poNumber = itemView.findViewById(R.id.po_number);
            storeName = itemView.findViewById(R.id.store_name);

        }

        @Override
        public void onClick(final View view) {

        }

    }

    @Override
    protected int getLayout() {
        return R.layout.include_items_list_item;
    }


}
