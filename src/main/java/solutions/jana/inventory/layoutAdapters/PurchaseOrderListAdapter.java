/*
 * Shows one card per purchase order item, giving its vendor name, a pending order figure and a
 * summed amount, both looked up for that vendor, currency code and property code. Each bind builds
 * a fresh reader from the stored context and queries both values. The sum is rounded half-up to
 * the currency's decimals and formatted, and any Arabic-Indic digits are folded to ASCII. The
 * nested decimal input filter and the static helpers hold no adapter state.
 */
package solutions.jana.inventory.layoutAdapters;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.models.PurchaseOrder;

public class PurchaseOrderListAdapter extends ListAdapterBase<PurchaseOrderListAdapter.PurchaseOrderViewHolder, PurchaseOrder> {
    private Context mContext;
    private PurchaseOrderDataReader purchaseOrderDataReader;
    /**
     * Holds only the latest summation; each bind overwrites it before reading it.
     */
    private Double totalAmount = 0.0;

    /*=================================================================================================
    * Constructor
    *=================================================================================================*/
    public PurchaseOrderListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected int getLayout() {
        return R.layout.purchase_order_card_view;
    }

    @Override
    protected PurchaseOrderViewHolder getNewViewHolder(View view) {
        return new PurchaseOrderViewHolder(view);
    }





    @Override
    public void onBindViewHolder(PurchaseOrderViewHolder holder, int position) {

          purchaseOrderDataReader = new PurchaseOrderDataReader(mContext);


        PurchaseOrder item = getItem(position);

        if (item == null)
            return;

        holder.vendorName.setText(item.getVendorName());
        holder.PendingPOs.setText(": " +purchaseOrderDataReader.getPOByVendorID(item.getVendorID(), item.getCurrencyCode(), item.getPropertyCode()));

        totalAmount= purchaseOrderDataReader.getTotalAmountSummation(item.getVendorID(), item.getCurrencyCode(), item.getPropertyCode());
        // The summation is unboxed into round, and a negative currency decimal count makes round
        // throw. For example, 10.005 with 2 decimals becomes 10.01.
        Double value = round(totalAmount, item.getCurrencyDecimals());
        // The format precision uses the same decimal count, so the rounded value prints with
        // exactly that many fraction digits, and locale digits are folded back to ASCII.
        holder.totalPendingAmount.setText(": " + convertAllIndianToArabic(String.format("%." + item.getCurrencyDecimals() + "f", value)));

        // Sub and small tags render the currency code lowered and smaller.
        holder.currency.setText(Html.fromHtml("<sub><small>" + item.getCurrencyCode() + "</small></sub>"));


        super.onBindViewHolder(holder, position);


    }


    /**
     * Accepts an edit only when the complete resulting text matches an optional minus, up to a set
     * number of integer digits (10 when null) and an optional point with up to a set number of
     * fraction digits (3 when null). Empty text and a lone point also pass.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;

        private final static int DIGITS_BEFORE_ZERO_DEFAULT = 10;
        private final static int DIGITS_AFTER_ZERO_DEFAULT = 3;

        private int mDigitsBeforeZero;
        private int mDigitsAfterZero;

        public DecimalDigitsInputFilter(Integer digitsBeforeZero, Integer digitsAfterZero) {

            mDigitsBeforeZero = (digitsBeforeZero != null ? digitsBeforeZero : DIGITS_BEFORE_ZERO_DEFAULT);
            mDigitsAfterZero = (digitsAfterZero != null ? digitsAfterZero : DIGITS_AFTER_ZERO_DEFAULT);
            mPattern = Pattern.compile("-?[0-9]{0," + mDigitsBeforeZero + "}+((\\.[0-9]{0," + mDigitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            String replacement = source.subSequence(start, end).toString();
            // Splices the inserted text between the untouched prefix and suffix of the current
            // field text, so the edit is tested as a whole value.
            String newVal = dest.subSequence(0, dstart).toString() + replacement + dest.subSequence(dend, dest.length()).toString();
            Matcher matcher = mPattern.matcher(newVal);

            // A null return accepts the edit. For a rejected deletion the removed text is returned
            // to keep it, and a rejected insert is replaced by an empty string. For example, with
            // two fraction digits, typing 4 after 1.23 is dropped.
            if (matcher.matches())
                return null;
            if (TextUtils.isEmpty(source))
                return dest.subSequence(dstart, dend);
            return "";
        }
    }


    /**
     * Builds the BigDecimal from the double's decimal string, so half-up applies to the digits as
     * printed. Negative places throw IllegalArgumentException.
     */
    private static double round(double value, int places) {

        if (places < 0)
            throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }


    /**
     * Folds Arabic-Indic digits U+0660 to U+0669 into ASCII 0 to 9 and U+066B into a point, one
     * character at a time. The index stays valid because each swap keeps the length. A null
     * argument throws.
     */
    public static String convertAllIndianToArabic(String arabic) {
        String test = arabic;
        for (int i = 0; i < test.length(); i++) {
            if (test.charAt(i) == '\u0660') {
                test = test.substring(0, i) + '0' + test.substring(i + 1);
            }
            else if (test.charAt(i) == '\u0661') {
                test = test.substring(0, i) + '1' + test.substring(i + 1);
            }
            else if (test.charAt(i) == '\u0662') {
                test = test.substring(0, i) + '2' + test.substring(i + 1);
            }
            else if (test.charAt(i) == '\u0663') {
                test = test.substring(0, i) + '3' + test.substring(i + 1);
            }
            else if (test.charAt(i) == '\u0664') {
                test = test.substring(0, i) + '4' + test.substring(i + 1);
            }
            else if (test.charAt(i) == '\u0665') {
                test = test.substring(0, i) + '5' + test.substring(i + 1);
            }
            else if (test.charAt(i) == '\u0666') {
                test = test.substring(0, i) + '6' + test.substring(i + 1);
            }
            else if (test.charAt(i) == '\u0667') {
                test = test.substring(0, i) + '7' + test.substring(i + 1);
            }
            else if (test.charAt(i) == '\u0668') {
                test = test.substring(0, i) + '8' + test.substring(i + 1);
            }
            else if (test.charAt(i) == '\u0669') {
                test = test.substring(0, i) + '9' + test.substring(i + 1);
            }
            else if(test.charAt(i)=='\u066b'){
                test = test.substring(0, i) + "." + test.substring(i + 1);
            }

        }
        return test;
    }



    /*=================================================================================================
        * View Holder
        *=================================================================================================*/
    public static class PurchaseOrderViewHolder extends ViewHolderBase {

        private final TextView vendorName;
        private final TextView PendingPOs;
        private final TextView currency;
        private final TextView totalPendingAmount;



        /**
         * Finds the card's four text views once per holder.
         */
        public PurchaseOrderViewHolder(View itemView) {
            super(itemView);

            vendorName = (TextView) itemView.findViewById(R.id.vendor_name);
            PendingPOs = (TextView) itemView.findViewById(R.id.number_of_PO);
            currency = (TextView) itemView.findViewById(R.id.currency);
            totalPendingAmount = (TextView) itemView.findViewById(R.id.total_pending_amount);

        }


        @Override
        public void onClick(View view) {

        }



    }

}
