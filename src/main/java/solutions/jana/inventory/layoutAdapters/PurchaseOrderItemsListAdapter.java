/*
 * Shows invoice lines received against purchase orders in a list, one row each with quantity,
 * price, tax and cost after discount. A row's "more" control opens an edit dialog whose focus and
 * spinner listeners keep recomputing discount, cost, tax and total into shared instance fields.
 * The save button passes those fields through validateAmounts, which checks them against the
 * purchase-order line's price and quantity deviation limits and the saved expiry batches, then
 * persists the line and refreshes the list. Lines that use expiry dates split their quantity into
 * dated batches through a second dialog, and cancelling the edit dialog restores the batches saved
 * when it opened. All dialog views and working amounts live in fields, so each dialog must have
 * its content view set before its fill method runs.
 */
package solutions.jana.inventory.layoutAdapters;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solutions.jana.inventory.R;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataAdapters.TaxDataAdapter;
import solutions.jana.inventory.data.dataAdapters.TaxDataReader;
import solutions.jana.inventory.models.InvoiceDetailBatch;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.models.PurchaseOrderItem;
import solutions.jana.inventory.models.Tax;

/**
 * Binds InvoiceDetails items through PurchaseOrderItemsViewHolder. Every field after the Context
 * is working state for the dialog currently open, so a dialog opened from another row reassigns
 * the same views and amounts.
 */
public class PurchaseOrderItemsListAdapter extends ListAdapterBase<PurchaseOrderItemsListAdapter.PurchaseOrderItemsViewHolder, InvoiceDetails> {

    /**
     * Context used for the dialogs, resource strings, toasts, the input method service and every
     * data adapter and reader created in onBindViewHolder.
     */
    private Context mContext;

    //currency code
    String currencyCode = "";
    /**
     * Decimal places for money. It builds the "%.Nf" format strings and is the scale passed to
     * round for prices, discounts, costs and taxes, and in several formulas for quantities as
     * well.
     */
    private int CurrencyDecimals;
    /**
     * Edit dialog for one invoice line. InvoiceDetailsDialog, validateAmounts and the cancel
     * handler all find views in it or dismiss it through this field, so it must hold a shown
     * dialog with its content view set before InvoiceDetailsDialog runs.
     */
    private Dialog dialog;
    /**
     * Batch dialog. InvoiceDetailBatchesDialog finds its views here, so the batches click handler
     * sets its content view before calling that method.
     */
    private Dialog BatchDialog;
    private RelativeLayout batches;
    private TextView totalAmount;
    private TextView currencyPrice;
    private TextView currencyDis;
    private TextView currencyTotal;
    private TextView itemName;
    private TextView save;
    private TextView cancel;
    private EditText recQty;
    private EditText discountPercent;
    private EditText recPrice;
    private EditText discountAmount;
    private Spinner taxes;
    private Tax tax;
    private EditText FOCAmount;
    private TextView unitRec;
    private InvoiceDetailsDataAdapter invoiceDetailsDataAdapter;
    private InvoiceDetailsDataReader invoiceDetailsDataReader;
    private InvoiceDetailBatchDataAdapter invoiceDetailBatchDataAdapter;
    private InvoiceDetailBatchDataReader invoiceDetailBatchDataReader;
    private TaxDataAdapter taxDataAdapter;
    private TaxDataReader taxDataReader;
    private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;
    private InvoiceDetailBatchesListAdapter invoiceDetailBatchesListAdapter;
    private ListRecyclerView recyclerView;
    private TextView ItemName;
    private ImageView expiryBtn;
    private Button add;
    private EditText expiryDate;
    /**
     * Static, so resetExpiryQty acts on the quantity box of the batch dialog opened most recently.
     * It shows the quantity still left to assign to batches.
     */
    private static EditText batchQty;
    /**
     * Discount percent of the edit dialog. It is null only after the percent box is emptied, and
     * the listeners and validateAmounts treat null as no percent.
     */
    private Double disPercent;
    /**
     * Unit price, stored from the price box when that box changes focus. The other listeners read
     * this field rather than the box text.
     */
    private Double price;
    /**
     * Received quantity, stored from its box the same way. The price, discount and tax handlers,
     * validateAmounts and the batch dialog all read it.
     */
    private Double RecQty;
    /**
     * Added to RecQty to give the total that the expiry batches must cover.
     */
    private Double FOC;
    private Double TaxPercent;
    /**
     * Discount in currency. It is recomputed from disPercent when that is above zero, or taken
     * from the amount box when a different amount is typed there.
     */
    private Double DiscountAmount;
    /**
     * Line cost after discount and before tax. validateAmounts stores it and also uses it in the
     * average-price check.
     */
    private Double costAmount;
    private Double TaxAmount;
    /**
     * Set only when the dialog opens. Later totals are written straight into the totalAmount view,
     * and validateAmounts parses that text instead of this field.
     */
    private Double TotalAmount;
    /**
     * Quantity of the batch being added. It is 0 when the box text does not parse.
     */
    private Double batchQuantity;
    /**
     * Batches of the current line as last read from the database. refreshAdapter pushes it into
     * the batch list adapter.
     */
    private ArrayList<InvoiceDetailBatch> dataSet;
    /**
     * Date state for the batch date picker. It is reset to today each time the batch dialog opens,
     * then replaced by the picked day, and date is what the Add handler saves.
     */
    static Calendar calendar;
    static int year;
    static int month;
    static int dayOfMonth;
    static Date date;
    boolean flag;
    /**
     * Index of the line's tax in the property's tax list, used to preselect the spinner. It
     * persists between dialogs and only changes when a tax ID matches.
     */
    int position = 0;

    ArrayList<InvoiceDetails> invoiceDetails = new ArrayList<>();


    /**
     * With this constructor currencyCode stays empty and CurrencyDecimals stays 0, so amounts
     * format and round with no decimal places.
     */
    public PurchaseOrderItemsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * currencyDecimals sets both the display precision and the rounding scale of every money
     * calculation.
     */
    public PurchaseOrderItemsListAdapter(Context context, ArrayList<InvoiceDetails> invoiceDetails, String currencyCode, int currencyDecimals) {
        mContext = context;
        this.currencyCode = currencyCode;
        this.invoiceDetails = invoiceDetails;
        CurrencyDecimals = currencyDecimals;
    }

    @Override
    protected PurchaseOrderItemsViewHolder getNewViewHolder(View view) {
        return new PurchaseOrderItemsViewHolder(view);
    }

    @Override
    protected int getLayout() {
        return R.layout.purchase_order_items_for_receiving_list;
    }

    @Override
    public void onBindViewHolder(PurchaseOrderItemsViewHolder holder, int position) {
        // New data adapters and readers are created on every bind and kept in fields, so the
        // dialogs and validateAmounts use the instances from the latest bind.
        taxDataAdapter = new TaxDataAdapter(mContext);
        taxDataReader = new TaxDataReader(mContext);
        invoiceDetailsDataAdapter = new InvoiceDetailsDataAdapter(mContext);
        invoiceDetailsDataReader = new InvoiceDetailsDataReader(mContext);
        purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(mContext);
        purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(mContext);
        invoiceDetailBatchDataReader = new InvoiceDetailBatchDataReader(mContext);
        invoiceDetailBatchDataAdapter = new InvoiceDetailBatchDataAdapter(mContext);
        flag = false;

        // A position with no item leaves the row unbound.
        final InvoiceDetails i = getItem(position);
        if (i == null)
            return;

        holder.itemName.setText(i.getItemName());
        holder.poNumber.setText("#" + i.getPOID().toString());
        holder.storeName.setText(i.getStoreName());
        // Quantity always shows three decimals and money shows CurrencyDecimals. Each
        // default-locale formatted string goes through convertAllIndianToArabic, so any of the
        // characters it maps become ASCII.
        holder.qty.setText(convertAllIndianToArabic(String.format("%.3f", i.getReceivedQuantity())));
        holder.price.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", i.getUnitPrice())));
        // The currency code is drawn in small text through an HTML fragment.
        holder.currency.setText(Html.fromHtml("<small>" + currencyCode + "</small>"));
        holder.tax.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", i.getTaxAmount())));
        holder.currencyTax.setText(Html.fromHtml("<small>" + currencyCode + "</small>"));
        // The barcode icon and text are hidden when the item has no barcode.
        if(TextUtils.isEmpty(i.getBarCode())){
            holder.barcodeImg.setVisibility(View.GONE);
            holder.barcode.setVisibility(View.GONE);
        }
        holder.barcode.setText(i.getBarCode());
        holder.unit.setText(Html.fromHtml("<small>" + i.getOrderUnitCode() + "</small>"));
        // Opens a full-screen, non-cancelable dialog. The dialog is shown with its content view
        // set before InvoiceDetailsDialog runs, because that method finds every view inside it.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_NoActionBar);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.invoice_details_dialog);
                dialog.show();
                InvoiceDetailsDialog(i);
            }
        });

        // Asks for confirmation first. Only the positive button marks the line excluded through
        // updateExcludeValue, and a ParseException from that call is only printed.
        holder.exclude.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        try {
                                            invoiceDetailsDataAdapter.updateExcludeValue(i, true);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        AlertDialog prompt = new AlertDialog.Builder(mContext)
                                .setMessage(mContext.getString(R.string.exclude_item))
                                .setPositiveButton(mContext.getString(R.string.exclude), alertListener)
                                .setNegativeButton(mContext.getString(R.string.cancel), alertListener)
                                .show();
                    }
                });

        // Cost is price times quantity minus discount. Each input is rounded to CurrencyDecimals,
        // then the product and the difference are rounded again. With 2 decimals, price 1.255,
        // quantity 3 and discount 0.50 give 1.26 × 3 = 3.78, then 3.28.
        holder.costAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f",
                (round(round(round(i.getUnitPrice(), CurrencyDecimals) *
                        round(i.getReceivedQuantity(), CurrencyDecimals), CurrencyDecimals) - round(i.getDiscountAmount(), CurrencyDecimals), CurrencyDecimals)))));

        super.onBindViewHolder(holder, position);
    }

    /**
     * Replaces, one char for one, each char with code 1632 to 1641 by the ASCII digit '0' to '9'
     * in the same order, and code 1643 by '.'. Every other character is kept. Because the length
     * never changes, the loop index stays valid. An empty string comes back unchanged, and null
     * throws NullPointerException at str.length().
     */
    public static String convertAllIndianToArabic(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == (char) 1632)
                str = str.substring(0, i) + (char) 48 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1633)
                str = str.substring(0, i) + (char) 49 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1634)
                str = str.substring(0, i) + (char) 50 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1635)
                str = str.substring(0, i) + (char) 51 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1636)
                str = str.substring(0, i) + (char) 52 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1637)
                str = str.substring(0, i) + (char) 53 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1638)
                str = str.substring(0, i) + (char) 54 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1639)
                str = str.substring(0, i) + (char) 55 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1640)
                str = str.substring(0, i) + (char) 56 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1641)
                str = str.substring(0, i) + (char) 57 + str.substring(i + 1);
            else if (str.charAt(i) == (char) 1643)
                str = str.substring(0, i) + (char) 46 + str.substring(i + 1);
        }
        return str;
    }


    /**
     * Rounds half up at decimalPoints places. Because it goes through Double.toString, the decimal
     * text of the double is rounded, so round(2.675, 2) gives 2.68 rather than following the
     * binary value just below it. A negative scale throws IllegalArgumentException, and NaN or an
     * infinite value makes the BigDecimal constructor throw NumberFormatException.
     */
    private static double round(double value, int decimalPoints) {
        if (decimalPoints < 0)
            throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(decimalPoints, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Fills the edit dialog from the stored line and attaches its listeners. Every listener writes
     * into the shared amount fields, which the save handler later hands to validateAmounts.
     */
    private void InvoiceDetailsDialog(final InvoiceDetails invoiceDetails) {
        totalAmount = (TextView) dialog.findViewById(R.id.total_amount_cal);
        recQty = (EditText) dialog.findViewById(R.id.received_qty_amount);
        FOCAmount = (EditText) dialog.findViewById(R.id.foc_amount);
        recPrice = (EditText) dialog.findViewById(R.id.price_rec_amount);
        discountAmount = (EditText) dialog.findViewById(R.id.discount_amount);
        discountPercent = (EditText) dialog.findViewById(R.id.discount_percent);
        currencyPrice = (TextView) dialog.findViewById(R.id.currency_rec);
        currencyDis = (TextView) dialog.findViewById(R.id.currency_discount);
        currencyTotal = (TextView) dialog.findViewById(R.id.currency_total);
        unitRec = (TextView) dialog.findViewById(R.id.unit_rec);
        taxes = (Spinner) dialog.findViewById(R.id.tax_rec_rate);
        cancel = (TextView) dialog.findViewById(R.id.cancel_dialog);
        save = (TextView) dialog.findViewById(R.id.save_dialog);
        itemName = (TextView) dialog.findViewById(R.id.item_name_title);
        batches = (RelativeLayout) dialog.findViewById(R.id.batches);
        // Focus moves here before any focus listener is attached, so this request triggers no
        // recalculation.
        recQty.requestFocus();

        // The batches row is shown only for lines that use expiry dates.
        if (!invoiceDetails.getUseExpiryDate())
            batches.setVisibility(View.GONE);
        else
            batches.setVisibility(View.VISIBLE);

        itemName.setText(invoiceDetails.getItemName());

        // The line's saved tax supplies both the starting rate and the spinner's preselected
        // entry.
        tax = taxDataReader.getTaxByTaxID(invoiceDetails.getPropertyCode(), invoiceDetails.getTaxID());
        // Snapshot of the saved batches taken when the dialog opens. Cancel writes exactly this
        // list back.
        final ArrayList<InvoiceDetailBatch> savedBatches = invoiceDetailBatchDataReader.getInvoiceDetailBatches(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID(), invoiceDetails.getRecordNumber());

        // Missing discount values start at 0.0 and leave their boxes as the layout has them.
        if (invoiceDetails.getDiscountPercent() != null) {
            discountPercent.setText(String.valueOf(invoiceDetails.getDiscountPercent()));
            disPercent = invoiceDetails.getDiscountPercent();
        } else
            disPercent = 0.0;
        if (invoiceDetails.getDiscountAmount() != null) {
            discountAmount.setText(String.valueOf(invoiceDetails.getDiscountAmount()));
            DiscountAmount = invoiceDetails.getDiscountAmount();
        } else
            DiscountAmount = 0.0;

        // The starting cost is the stored one, not recomputed from price and quantity. Tax and
        // total follow from it: a cost of 100.00 at rate 15 gives tax 15.00 and total 115.00.
        costAmount = invoiceDetails.getCostAmount();
        TaxPercent = tax.getTotalTaxRate();

        TaxAmount = round((invoiceDetails.getCostAmount() * TaxPercent / 100), CurrencyDecimals);
        TotalAmount = costAmount + TaxAmount;
        currencyPrice.setText("(" + currencyCode + ")");
        currencyDis.setText("(" + currencyCode + ")");
        currencyTotal.setText("(" + currencyCode + ")");
        unitRec.setText("(" + invoiceDetails.getOrderUnitCode() + ")");
        FOCAmount.setText(invoiceDetails.getFOCReceivingQuantity() == null ? null : String.valueOf(invoiceDetails.getFOCReceivingQuantity()));
        // The price is formatted with Locale.US, so Double.valueOf can parse it back below.
        recPrice.setText(convertAllIndianToArabic(String.format(Locale.US, "%." + CurrencyDecimals + "f", invoiceDetails.getUnitPrice())));
        // Whole quantities drop their decimals: 5.0 shows as "5", while 2.5 shows as "2.5" through
        // %s.
        if (invoiceDetails.getReceivedQuantity() % 1 != 0)
            recQty.setText(convertAllIndianToArabic(String.format("%s", invoiceDetails.getReceivedQuantity())));
        else
            recQty.setText(convertAllIndianToArabic(String.format("%.0f", invoiceDetails.getReceivedQuantity())));

        // The FOC box is cleared when the line has no such quantity.
        if (invoiceDetails.getFOCReceivingQuantity() == null)
            FOCAmount.setText(null);
        else if (invoiceDetails.getFOCReceivingQuantity() % 1 != 0)
            FOCAmount.setText(convertAllIndianToArabic(String.format("%s", invoiceDetails.getFOCReceivingQuantity())));
        else
            FOCAmount.setText(convertAllIndianToArabic(String.format("%.0f", invoiceDetails.getFOCReceivingQuantity())));

        totalAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", TotalAmount)));
        // The spinner lists every tax of the line's property.
        TaxesSpinnerAdapter adapter = new TaxesSpinnerAdapter(mContext, taxDataReader.getArrayListByProperty(invoiceDetails.getPropertyCode()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        taxes.setAdapter(adapter);
        // Each box allows up to 7 digits before the point. After the point, quantities allow 3
        // digits, price and discount amount allow CurrencyDecimals, and the percent allows 2.
        recQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 3)});
        recPrice.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, CurrencyDecimals)});
        discountAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, CurrencyDecimals)});
        discountPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 2)});
        FOCAmount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 3)});

        // Working values are read back from the box texts just filled, so an empty box counts as
        // 0.
        RecQty = TextUtils.isEmpty(recQty.getText()) ? 0 : Double.valueOf(recQty.getText().toString());
        price = TextUtils.isEmpty(recPrice.getText()) ? 0 : Double.valueOf(recPrice.getText().toString());
        FOC = TextUtils.isEmpty(FOCAmount.getText()) ? 0 : Double.valueOf(FOCAmount.getText().toString());

        // The focus listeners ignore hasFocus, so each recalculation runs both when a box gains
        // focus and when it loses it.
        recQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The input filter accepts a lone ".", which Double.valueOf would reject, so it is
                // replaced by 0.0 first.
                if (recQty.getText().toString().equals("."))
                    recQty.setText(String.valueOf(0.0));
                // A positive percent recomputes the discount from the stored price and the typed
                // quantity. For example, price 10, quantity 3 and 5 percent give 30.00 × 5 / 100 =
                // 1.50.
                if ((disPercent == null ? 0 : disPercent) > 0) {
                    DiscountAmount = round(round(price * (TextUtils.isEmpty(recQty.getText()) ? 0 : Double.valueOf(recQty.getText().toString())), CurrencyDecimals) * disPercent / 100, CurrencyDecimals);
                    discountAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", DiscountAmount)));
                }
                // Continuing the example: cost is 30.00 − 1.50 = 28.50. At 15 percent the tax of
                // 4.275 rounds to 4.28, so the total shown is 32.78.
                costAmount = round(round(round(price, CurrencyDecimals) * round(TextUtils.isEmpty(recQty.getText()) ? 0 : Double.valueOf(recQty.getText().toString()), CurrencyDecimals), CurrencyDecimals) -
                        round(DiscountAmount, CurrencyDecimals), CurrencyDecimals);
                TaxAmount = round(TaxPercent * costAmount / 100, CurrencyDecimals);
                totalAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", (costAmount + TaxAmount))));
                // RecQty is stored only after the recalculation, which reads the box directly.
                RecQty = !TextUtils.isEmpty(recQty.getText()) ? Double.valueOf(recQty.getText().toString()) : 0;
            }
        });

        // The FOC value is only stored and changes no amount.
        FOCAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (FOCAmount.getText().toString().equals("."))
                    FOCAmount.setText(String.valueOf(0.0));
                FOC = !TextUtils.isEmpty(FOCAmount.getText()) ? Double.valueOf(FOCAmount.getText().toString()) : 0;
            }
        });

        // Mirrors the quantity listener: it uses the stored RecQty with the typed price and stores
        // price last.
        recPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (recPrice.getText().toString().equals("."))
                    recPrice.setText(String.valueOf(0.0));
                if ((disPercent == null ? 0 : disPercent) > 0) {
                    DiscountAmount = round(round(RecQty * (TextUtils.isEmpty(recPrice.getText()) ? 0 : Double.valueOf(recPrice.getText().toString())), CurrencyDecimals) * disPercent / 100, CurrencyDecimals);
                    discountAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", DiscountAmount)));
                }
                costAmount = round(round(round(RecQty, CurrencyDecimals) * round(TextUtils.isEmpty(recPrice.getText()) ? 0 : Double.valueOf(recPrice.getText().toString()), CurrencyDecimals), CurrencyDecimals) -
                        round(DiscountAmount, CurrencyDecimals), CurrencyDecimals);
                TaxAmount = round(TaxPercent * costAmount / 100, CurrencyDecimals);
                totalAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", (costAmount + TaxAmount))));
                price = !TextUtils.isEmpty(recPrice.getText()) ? Double.valueOf(recPrice.getText().toString()) : 0;
            }
        });

        // Cost uses the typed discount amount with the stored quantity and price.
        discountAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (discountAmount.getText().toString().equals("."))
                    discountAmount.setText(String.valueOf(0.0));

                costAmount = round(round(round(RecQty, CurrencyDecimals) * round(price, CurrencyDecimals), CurrencyDecimals) -
                        round(TextUtils.isEmpty(discountAmount.getText()) ? 0 : Double.valueOf(discountAmount.getText().toString()), CurrencyDecimals), CurrencyDecimals);
                TaxAmount = round(TaxPercent * costAmount / 100, CurrencyDecimals);
                totalAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", (costAmount + TaxAmount))));
                // A typed amount that differs from the stored DiscountAmount resets the percent to
                // 0.0 and keeps the rounded amount, so a hand-entered amount replaces the percent.
                // For example, stored 1.50 and typed 2.00 give percent 0.0 and DiscountAmount
                // 2.00.
                if (Double.compare((DiscountAmount == null ? 0 : DiscountAmount), Double.valueOf(discountAmount.getText().toString().isEmpty() ? "0.0" : discountAmount.getText().toString())) != 0) {
                    disPercent = 0.0;
                    discountPercent.setText(String.valueOf(disPercent));
                    DiscountAmount = round(!TextUtils.isEmpty(discountAmount.getText()) ? Double.valueOf(discountAmount.getText().toString()) : 0, CurrencyDecimals);
                }
            }
        });

        discountPercent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (discountPercent.getText().toString().equals("."))
                    discountPercent.setText(String.valueOf(0.0));

                // An empty percent box sets disPercent to null and recalculates nothing.
                if(discountPercent.getText().toString().isEmpty()){
                    disPercent = null;
                }else {
                    // A changed percent recomputes the amount from price × RecQty, so 30.00 at 10
                    // percent gives 3.00. An unchanged percent keeps the current DiscountAmount,
                    // including one typed by hand.
                    if (Double.compare((disPercent == null ? 0 : disPercent), Double.valueOf(discountPercent.getText().toString().isEmpty() ? "0.0" : discountPercent.getText().toString())) != 0) {
                        DiscountAmount = round(round(price * RecQty, CurrencyDecimals) * (TextUtils.isEmpty(discountPercent.getText()) ? 0 : Double.valueOf(discountPercent.getText().toString())) / 100, CurrencyDecimals);
                        discountAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", DiscountAmount)));
                    }
                    // Cost and tax are refreshed from the stored price and quantity, then the new
                    // percent is stored before the total is shown.
                    costAmount = round(round(price, CurrencyDecimals) * round(RecQty, CurrencyDecimals) - round(DiscountAmount, CurrencyDecimals), CurrencyDecimals);
                    TaxAmount = round(TaxPercent * costAmount / 100, CurrencyDecimals);
                    disPercent = !TextUtils.isEmpty(discountPercent.getText()) ? Double.valueOf(discountPercent.getText().toString()) : 0;
                    totalAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", (costAmount + TaxAmount))));
                }
            }
        });

        // Finds the index of the line's tax. If several entries match, the last one wins.
        for (int i = 0; i < taxDataReader.getArrayListByProperty(invoiceDetails.getPropertyCode()).size(); i++) {
            if (taxDataReader.getArrayListByProperty(invoiceDetails.getPropertyCode()).get(i).getTaxID().equals(tax.getTaxID()))
                position = i;
        }

        // The selection is set before the listener is attached.
        taxes.setSelection(position, true);
        taxes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen tax replaces the rate and the tax used when saving, then cost, tax
                // and total are recomputed from the stored price, quantity and discount.
                tax = (Tax) adapterView.getItemAtPosition(i);
                TaxPercent = tax.getTotalTaxRate();
                costAmount = round(round(price, CurrencyDecimals) * round(RecQty, CurrencyDecimals) - round(DiscountAmount, CurrencyDecimals), CurrencyDecimals);
                TaxAmount = round(TaxPercent * costAmount / 100, CurrencyDecimals);
                totalAmount.setText(convertAllIndianToArabic(String.format("%." + CurrencyDecimals + "f", (costAmount + TaxAmount))));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both branches hide the keyboard and close the dialog without saving any amounts.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For expiry lines, all of the line's batches are deleted and the snapshot is
                // re-added, undoing any batch added or removed since the dialog opened.
                if (invoiceDetails.getUseExpiryDate()) {
                    invoiceDetailBatchDataAdapter.deleteAllInvoicesDetailBatchesByInvoiceID(invoiceDetails.getInvoiceID(), invoiceDetails.getPropertyCode(), invoiceDetails.getRecordNumber());
                    for (InvoiceDetailBatch savedBatch : savedBatches)
                        invoiceDetailBatchDataAdapter.addNewInvoiceDetailBatch(savedBatch);
                    InputMethodManager imm = (InputMethodManager)(mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                    dialog.dismiss();
                } else {
                    InputMethodManager imm = (InputMethodManager)(mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                    dialog.dismiss();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus makes the focused box's listener store its typed value in the
                // shared fields before validation. Requesting focus back on the quantity box can
                // run that listener as well.
                recQty.clearFocus();
                recPrice.clearFocus();
                discountPercent.clearFocus();
                discountAmount.clearFocus();
                FOCAmount.clearFocus();

                recQty.requestFocus();
                // Any failure message from validateAmounts appears as a toast, and the dialog
                // stays open.
                try {
                    validateAmounts(invoiceDetails);
                } catch (Exception ex) {
                    Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the cancelable batch dialog. Clearing focus on quantity and FOC first stores their
        // values, because InvoiceDetailBatchesDialog splits RecQty + FOC.
        batches.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BatchDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_NoActionBar);
                BatchDialog.setCancelable(true);
                BatchDialog.setContentView(R.layout.invoice_detail_batches_fragment);
                BatchDialog.show();

                recQty.clearFocus();
                FOCAmount.clearFocus();

                InvoiceDetailBatchesDialog(invoiceDetails);
            }
        });

    }

    /**
     * Checks the dialog's working values and throws an Exception carrying a localized message at
     * the first failure. On success it copies the values into invoiceDetails, persists them,
     * closes the dialog and rebinds the list. It parses totalAmount and dismisses dialog, so the
     * edit dialog must still be open.
     */
    public void validateAmounts(InvoiceDetails invoiceDetails) throws Exception {
        Double avgPrice = 0.0;
        Double lastPrice = 0.0;

        // Without both a PO ID and a PO record number, the default PurchaseOrderItem is kept. If
        // the reader returns null, the deviation checks are skipped.
        PurchaseOrderItem purchaseOrderItem = new PurchaseOrderItem();
        if ((invoiceDetails.getPOID() != null) &&
                (invoiceDetails.getPORecordNumber() != null))
            purchaseOrderItem = purchaseOrderItemDataReader.getPurchaseOrderItem(invoiceDetails.getPOID(), invoiceDetails.getPropertyCode(), invoiceDetails.getPORecordNumber());

        // Deviation checks run only when something is being received.
        if ((purchaseOrderItem != null) && (RecQty > 0)) {
            // These sums for the same PO line come from invoiceDetailsDataReader, which is also
            // given this line's invoice ID.
            Double totalRecQty = invoiceDetailsDataReader.getTotalRecQtySummation(invoiceDetails.getPOID(), invoiceDetails.getPORecordNumber(), invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID());
            Double totalCostAmount = invoiceDetailsDataReader.getTotalCostAmountSummation(invoiceDetails.getPOID(), invoiceDetails.getPORecordNumber(), invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID());

            // Compares the average price of everything received for the PO line with the ordered
            // price after the PO discount. For example, 100 units ordered at 10 with a 5 percent
            // discount give a PO amount of 1000.00, a discount of 50.00 and a net price of 9.50.
            // Receiving 50 units costing 500.00 with nothing else received averages 10.00, which
            // is 0.50 or 5.26 percent over.
            if (invoiceDetails.getPriceDeviationPercent() != null) {
                avgPrice = (costAmount + totalCostAmount + purchaseOrderItem.getReceivedCostAmount()) / (totalRecQty + RecQty + purchaseOrderItem.getReceivingQuantity());
                Double totalPOAmount = round(purchaseOrderItem.getOrderedPrice() * purchaseOrderItem.getOrderedQuantity(), CurrencyDecimals);
                Double discountAmount = round(totalPOAmount * (purchaseOrderItem.getDiscountPercent() == null ? 0 : purchaseOrderItem.getDiscountPercent() / 100), CurrencyDecimals);
                Double orderedPrice = ((purchaseOrderItem.getOrderedPrice() * purchaseOrderItem.getOrderedQuantity()) -discountAmount) / purchaseOrderItem.getOrderedQuantity();
                lastPrice = avgPrice - orderedPrice;
                // A zero ordered price divides by 1 instead, and results within ±0.01 count as 0.
                Double percentage = round((lastPrice / (orderedPrice == 0 ? 1 : orderedPrice)) * 100, 2);
                percentage = (percentage <= 0.01 && percentage >= -0.01) ? 0 : percentage;
                // Continuing with a limit of 5: 5.26 > 5, and 5.26 − 5/100 ≥ 0.01, so the check
                // throws.
                if ((percentage > invoiceDetails.getPriceDeviationPercent()) && ((percentage - invoiceDetails.getPriceDeviationPercent()/100) >= 0.01))
                    throw new Exception(mContext.getString(R.string.rec_pric_deviation));

            }


            // With 100 ordered and a limit of 10 the allowance is 10 units. A received total of
            // 112 gives 12 percent and exceeds 110, so it fails, while a total of 110 passes both
            // tests.
            if (invoiceDetails.getQuantityDeviationPercent() != null) {
                Double qtyDeviationValue = ((purchaseOrderItem.getOrderedQuantity() * invoiceDetails.getQuantityDeviationPercent()) / 100);
                Double qtyDeviationPercent = round(((totalRecQty + RecQty + purchaseOrderItem.getReceivingQuantity() - purchaseOrderItem.getOrderedQuantity()) / purchaseOrderItem.getOrderedQuantity()) * 100, 2);

                if ((qtyDeviationPercent > invoiceDetails.getQuantityDeviationPercent()) || ((RecQty + totalRecQty + purchaseOrderItem.getReceivingQuantity()) > (qtyDeviationValue + purchaseOrderItem.getOrderedQuantity())))
                    throw new Exception(mContext.getString(R.string.rec_qty_deviation));

            }
        }

        // Checked in this order: a negative quantity, a non-positive price with a positive
        // quantity, a percent outside 0 to 100, a discount above quantity × price, and, for expiry
        // lines, a batch sum different from RecQty + FOC. Zero quantity with zero price passes.
        if (RecQty < 0)
            throw new Exception(mContext.getString(R.string.invalid_quantity_value));
        else if ((price <= 0) && (RecQty > 0))
            throw new Exception(mContext.getString(R.string.invalid_price_value));
        else if ((disPercent != null) && ((disPercent < 0) || (disPercent > 100)))
            throw new Exception(mContext.getString(R.string.invalid_discount_percent_value));
        else if ((DiscountAmount != 0) && (DiscountAmount > (RecQty * price)))
            throw new Exception(mContext.getString(R.string.invalid_discount_amount_value));
        else if (invoiceDetails.getUseExpiryDate() && invoiceDetailBatchDataReader.getBatchQtySummation(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID(), invoiceDetails.getRecordNumber()) != (RecQty + FOC))
            throw new Exception(mContext.getString(R.string.invalid_expiry_quantity_value));
        else {
            invoiceDetails.setTaxAmount(TaxAmount);
            invoiceDetails.setReceivedQuantity(RecQty);
            invoiceDetails.setUnitPrice(price);
            // The total is parsed from the view's text, which holds ASCII digits because every
            // write to it goes through convertAllIndianToArabic.
            invoiceDetails.setTotalAmount(Double.valueOf(totalAmount.getText().toString()));
            invoiceDetails.setDiscountAmount(DiscountAmount);
            invoiceDetails.setDiscountPercent(disPercent);
            invoiceDetails.setTaxID(tax.getTaxID());
            invoiceDetails.setCostAmount(costAmount);
            invoiceDetails.setFOCReceivingQuantity(FOC);

            try {
                // If updating throws ParseException, it is printed, the dialog stays open and the
                // list is not refreshed.
                invoiceDetailsDataAdapter.updateInvoiceDetails(invoiceDetails);
                 InputMethodManager imm = (InputMethodManager)(mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(dialog.getWindow().getCurrentFocus().getWindowToken(), 0);
                dialog.dismiss();
                notifyDataSetChanged();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the batch dialog. The quantity to split is RecQty + FOC, the list shows the saved
     * batches, and Add saves new ones.
     */
    private void InvoiceDetailBatchesDialog(final InvoiceDetails invoiceDetails) {

        expiryDate = (EditText) BatchDialog.findViewById(R.id.expiry_date);
        batchQty = (EditText) BatchDialog.findViewById(R.id.batch_qty);
        add = (Button) BatchDialog.findViewById(R.id.add);
        expiryBtn = (ImageView) BatchDialog.findViewById(R.id.expiry_date_btn);
        ItemName = (TextView) BatchDialog.findViewById(R.id.item_name_title);

        ItemName.setText(invoiceDetails.getItemName());
        // Captured once when the dialog opens. The Add handler compares batch totals against this
        // value.
        Double quantity = (RecQty + FOC);
        Double batchQtyValue = invoiceDetailBatchDataReader.getBatchQtySummation(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID(), invoiceDetails.getRecordNumber());
        batchQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 3)});

        dataSet = invoiceDetailBatchDataReader.getInvoiceDetailBatches(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID(), invoiceDetails.getRecordNumber());
        invoiceDetailBatchesListAdapter = new InvoiceDetailBatchesListAdapter(mContext, invoiceDetails, dataSet, CurrencyDecimals);

        recyclerView = (ListRecyclerView) BatchDialog.findViewById(R.id.recyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(invoiceDetailBatchesListAdapter);

        // The picker's starting date is reset to today every time the dialog opens.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        date = calendar.getTime();

        // The quantity box is prefilled with what is left to assign: quantity 10 with 6 already
        // saved gives 4, and a negative remainder shows 0. The remainder is rounded with
        // CurrencyDecimals.
        Double batchQtyValue2 = (quantity - batchQtyValue);
        batchQty.setText(String.valueOf(round((batchQtyValue2 < 0) ? 0 : quantity - batchQtyValue, CurrencyDecimals)));

        expiryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked day goes into the static date fields. The d/M/yyyy text is only for
                // display and is later checked only for emptiness.
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, selectedYear);
                        cal.set(Calendar.MONTH, selectedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, selectedDay);

                        date = cal.getTime();
                        year = selectedYear;
                        month = selectedMonth;
                        dayOfMonth = selectedDay;

                        expiryDate.setText(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);

                    }
                }, year, month, dayOfMonth);

                // The minimum date is the current time, so past days cannot be picked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();

                // Add's listener is attached inside this handler, so Add does nothing until the
                // date button has been tapped once, and each later tap replaces the listener.
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both the quantity and the date must be filled in.
                        if (TextUtils.isEmpty(batchQty.getText()) || TextUtils.isEmpty(expiryDate.getText()))
                            Toast.makeText(mContext, R.string.all_fields_required, Toast.LENGTH_LONG).show();
                        else {
                            // Counts saved batches of this line with the same MM/dd/yyyy date, the
                            // same text that is saved below, to catch duplicate dates.
                            String strDate = convertAllIndianToArabic(new SimpleDateFormat("MM/dd/yyyy").format(date.getTime()));
                            Integer invoiceDetailBatchesCount = invoiceDetailBatchDataReader.getInvoiceDetailBatchesCountByDate(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID(), invoiceDetails.getRecordNumber(), strDate);

                            // Unparseable text counts as 0, which marks the box with the
                            // validation background. A positive value restores the white
                            // background.
                            try {
                                batchQuantity = Double.valueOf(batchQty.getText().toString());
                            } catch (NumberFormatException e) {
                                batchQuantity = 0.0;
                            }
                            if (batchQuantity <= 0)
                                batchQty.setBackground(mContext.getResources().getDrawable(R.drawable.edittext_validation));
                            else {
                                batchQty.setBackgroundColor(Color.WHITE);

                                // Only a new date is accepted, and the saved total plus the new
                                // quantity must not exceed the quantity to split. With quantity 10
                                // and 6 saved, entering 5 gives 11 and is rejected, while entering
                                // 4 is saved.
                                if (invoiceDetailBatchesCount == 0) {
                                    batchQuantity = Double.valueOf(batchQty.getText().toString());
                                    Double totalInvoiceDetailBatches = Double.valueOf(invoiceDetailBatchDataReader.getBatchQtySummation(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID(), invoiceDetails.getRecordNumber()));
                                    if ((totalInvoiceDetailBatches + batchQuantity) > quantity)
                                        Toast.makeText(mContext, R.string.invalid_quantity_value, Toast.LENGTH_LONG).show();
                                    else {
                                        InvoiceDetailBatch invoiceDetailBatch = new InvoiceDetailBatch();

                                        invoiceDetailBatch.setExpiryDate(convertAllIndianToArabic(new SimpleDateFormat("MM/dd/yyyy").format(date.getTime())));
                                        // Batch quantities are stored rounded to 3 decimals.
                                        invoiceDetailBatch.setBatchQuantity(round(Double.valueOf(batchQty.getText().toString()), 3));
                                        invoiceDetailBatch.setRecordNumber(invoiceDetails.getRecordNumber());
                                        invoiceDetailBatch.setInvoiceID(invoiceDetails.getInvoiceID());
                                        invoiceDetailBatch.setPropertyCode(invoiceDetails.getPropertyCode());

                                        invoiceDetailBatchDataAdapter.addNewInvoiceDetailBatch(invoiceDetailBatch);

                                        // The list is reread and pushed into the adapter, then the
                                        // remainder is recomputed. At 0 the quantity box is
                                        // disabled until resetExpiryQty enables it again.
                                        dataSet = invoiceDetailBatchDataReader.getInvoiceDetailBatches(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID(), invoiceDetails.getRecordNumber());
                                        refreshAdapter();
                                        Double batchQtyValue3 = invoiceDetailBatchDataReader.getBatchQtySummation(invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID(), invoiceDetails.getRecordNumber());
                                        batchQty.setText(String.valueOf(round((quantity - batchQtyValue3), CurrencyDecimals)));
                                        if(round((quantity - batchQtyValue3), CurrencyDecimals) == 0)
                                            batchQty.setEnabled(false);
                                    }
                                } else
                                    Toast.makeText(mContext, R.string.duplicate_date, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces the list adapter's dataSet field directly and redraws it, so dataSet must be loaded
     * before this is called.
     */
    public void refreshAdapter() {
        invoiceDetailBatchesListAdapter.dataSet = dataSet;
        invoiceDetailBatchesListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds qty back to the remaining quantity and enables the box again. The box text must parse
     * as a number, and it is not rounded, so 0.0 plus 2.5 gives "2.5". It needs a batch dialog to
     * have been opened so that batchQty is set.
     */
    public void resetExpiryQty(Double qty){
        Double expiryQty = Double.valueOf(batchQty.getText().toString()) + qty;
        batchQty.setText(String.valueOf(expiryQty));
        batchQty.setEnabled(true);
    }

    public class DecimalDigitsInputFilter implements InputFilter {

        /**
         * Defaults used when the constructor receives null.
         */
        private static final int DIGITS_AFTER_ZERO_DEFAULT = 3;
        private static final int DIGITS_BEFORE_ZERO_DEFAULT = 10;

        private Pattern mPattern;
        private int mDigitsBeforeZero;
        private int mDigitsAfterZero;

        public DecimalDigitsInputFilter(Integer digitsBeforeZero, Integer digitsAfterZero) {
            mDigitsBeforeZero = digitsBeforeZero != null ? digitsBeforeZero : DIGITS_BEFORE_ZERO_DEFAULT;
            mDigitsAfterZero = digitsAfterZero != null ? digitsAfterZero : DIGITS_AFTER_ZERO_DEFAULT;

            // Accepts an optional minus sign, up to mDigitsBeforeZero digits, then an optional
            // point with up to mDigitsAfterZero digits. The other alternatives also accept empty
            // text and a lone ".", which is why the listeners turn "." into 0.0. With (7, 2),
            // "1234567.89" matches, while "12.345" and "12345678" do not.
            mPattern = Pattern.compile("-?[0-9]{0," + mDigitsBeforeZero + "}+((\\.[0-9]{0,"
                    + mDigitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Builds the text as it would read after the edit by splicing the new characters into
            // dest between dstart and dend.
            String string = source.subSequence(start, end).toString();
            String value = dest.subSequence(0, dstart) + string + dest.subSequence(dend, dest.length()).toString();

            Matcher matcher = mPattern.matcher(value);
            // A rejected insertion returns "" to drop the typed characters. A rejected deletion,
            // where source is empty, returns the replaced span so it stays: with 7 digits allowed
            // before the point, deleting "." from "1234567.5" would leave 8 digits, so the point
            // is kept.
            if (!matcher.matches())
            {
                if(!TextUtils.isEmpty(source))
                    return "";
                else
                    return dest.subSequence(dstart, dend);

            }

            // Returning null accepts the edit unchanged.
            return null;
        }

    }

    /**
     * Holds one list row's views. Its click handler is empty, so clicks are handled only by the
     * listeners set in onBindViewHolder.
     */
    public static class PurchaseOrderItemsViewHolder extends ViewHolderBase {

        private final TextView itemName;
        private final TextView poNumber;
        private final TextView barcode;
        private final TextView storeName;
        private final TextView currency;
        private final TextView qty;
        private final TextView price;
        private final TextView tax;
        private final TextView unit;
        private final ImageView barcodeImg;
        private final RelativeLayout more;
        private final ImageView exclude;
        private final TextView currencyTax;
        private final TextView costAmount;

        /**
         * Looks up each row view once by ID, so binding does not search the row's hierarchy again.
         */
        public PurchaseOrderItemsViewHolder(View view) {
            super(view);
            itemName = (TextView) view.findViewById(R.id.item_name);
            poNumber = (TextView) view.findViewById(R.id.po_number);
            barcode = (TextView) view.findViewById(R.id.barcode);
            storeName = (TextView) view.findViewById(R.id.store_name);
            currency = (TextView) view.findViewById(R.id.currency);
            qty = (TextView) view.findViewById(R.id.qty_amount);
            price = (TextView) view.findViewById(R.id.price_amount);
            tax = (TextView) view.findViewById(R.id.tax_amount);
            unit = (TextView) view.findViewById(R.id.unit);
            more = (RelativeLayout) view.findViewById(R.id.more);
            barcodeImg = (ImageView) view.findViewById(R.id.barcode_img);
            exclude = (ImageView) view.findViewById(R.id.exclude);
            currencyTax = (TextView) view.findViewById(R.id.currency_tax);
            costAmount = (TextView) view.findViewById(R.id.cost_amount);

        }

        @Override
        public void onClick(View v) {

        }
    }


}
