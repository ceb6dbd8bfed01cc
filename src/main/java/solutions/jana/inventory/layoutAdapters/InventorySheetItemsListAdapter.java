/*
 * Binds inventory sheet items to list rows that show name, code, category, unit and counted
 * quantity. For items that use expiry dates, each row also gets a batches icon that opens a
 * full-screen dialog for entering expiry batches. The dialog reads existing batches and their
 * summed quantity through InventoryItemBatchDataReader, lists them with
 * InventoryItemBatchesListAdapter and saves new ones through InventoryItemBatchDataAdapter,
 * refusing any batch that would push the total above the item's physical quantity. The dialog's
 * views, chosen date and date parts live in fields, several of them static, so every instance
 * shares them and each dialog opening overwrites them. Quantity inputs use
 * DecimalDigitsInputFilter, and displayed numbers pass through convertAllIndianToArabic.
 */
package solutions.jana.inventory.layoutAdapters;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import solutions.jana.inventory.R;
import solutions.jana.inventory.components.BottomSheetDialog;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.data.dataAdapters.InventoryItemBatchDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventoryItemBatchDataReader;
import solutions.jana.inventory.models.InventoryItemBasicView;
import solutions.jana.inventory.models.InventoryItemBatch;
import solutions.jana.inventory.models.InventorySheet;
import solutions.jana.inventory.models.InventorySheetItem;

public class InventorySheetItemsListAdapter extends ListAdapterBase<InventorySheetItemsListAdapter
        .InventorySheetAssetViewHolder, InventorySheetItem> {

    public int CountedItems;
    private static final String TAG = "AssetsListAdapter";
    private Context mContext;
    private BottomSheetDialog bottomSheetDialog;
    private InventorySheet mInventorySheet;
    private Fragment mFragment;
    private ArrayList<InventorySheetItem> inventorySheetItems;

    /**
     * Parsed in the constructor from the optional JSON argument; it stays null when no JSON is
     * given, and hasInvalidBatches then reports false for every row.
     */
    private ArrayList<InventoryItemBasicView> invalidInventoryItemBatches;
    /**
     * Reassigned on every bind, so the batch dialog uses the reader created by the most recent
     * bind.
     */
    private InventoryItemBatchDataReader inventoryItemBatchesDataReader;
    private InventoryItemBatchesListAdapter inventoryItemBatchesListAdapter;
    private Dialog BatchDialog;
    private ListRecyclerView recyclerView;
    private InventoryItemBatchDataAdapter inventoryItemBatchesDataAdapter;
    private ArrayList<InventoryItemBatch> batchesDataSet;
    /**
     * Quantity parsed from the batch quantity field when Add is pressed; it is 0 when the text
     * cannot be parsed.
     */
    private double batchQuantity;

    /**
     * Static, so the latest opened dialog's field is shared by all instances; resetExpiryQty
     * writes to it.
     */
    private static EditText batchQty;
    private EditText expiryDate;
    private Button add;
    private TextView ItemName;
    static Calendar calendar;
    /**
     * Physical quantity of the item whose batch dialog is open; null means nothing has been
     * counted yet, and the Add button then rejects every batch.
     */
    Double physicalQty = null;
    private ImageView expiryBtn, batchesImage;
    /**
     * Date parts shared statically between the dialog setup and the date picker callback; they
     * start at today on each dialog opening and follow the last picked date.
     */
    static int year, month, dayOfMonth;
    static Date date;


    public InventorySheetItemsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Gson turns the JSON into a list of InventoryItemBasicView records that flag items with
     * invalid batches; a null string skips parsing.
     */
    public InventorySheetItemsListAdapter(Context context, Fragment fragment, InventorySheet inventorySheet, ArrayList<InventorySheetItem> inventorySheetItems, String invalidInventoryItemBatchJson) {
        mContext = context;
        mFragment = fragment;
        mInventorySheet = inventorySheet;
        this.inventorySheetItems = inventorySheetItems;

        if (invalidInventoryItemBatchJson != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<InventoryItemBasicView>>() {
            }.getType();
            invalidInventoryItemBatches = gson.fromJson(invalidInventoryItemBatchJson, type);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.inventory_sheet_item_list_item;
    }

    @Override
    protected InventorySheetAssetViewHolder getNewViewHolder(View view) {
        return new InventorySheetAssetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final InventorySheetAssetViewHolder holder, int position) {
        final InventorySheetItem currentInventorySheetAsset = getItem(position);

        if (currentInventorySheetAsset == null) {
            return;
        }
        inventoryItemBatchesDataReader = new InventoryItemBatchDataReader(mContext);
        inventoryItemBatchesDataAdapter = new InventoryItemBatchDataAdapter(mContext);

        holder.assetName.setText(currentInventorySheetAsset.getItemName());
        holder.ItemCode.setText(currentInventorySheetAsset.getItemCode());
        holder.Category.setText(currentInventorySheetAsset.getCategoryName());
        holder.Unit.setText(currentInventorySheetAsset.getStockUnitCode());


        // No counted quantity yet: clear the field and hide the unit and quantity views.
        if (currentInventorySheetAsset.getPhysicalQuantity() == null) {
            holder.physicalQuantity.setText(null);
            holder.ItemUnit.setVisibility(View.INVISIBLE);
            holder.qtyView.setVisibility(View.INVISIBLE);
        } else {
            // Fractional quantities keep their decimals through %s, while whole ones drop the
            // trailing .0 through %.0f, e.g. 2.5 shows "2.5" and 5.0 shows "5". The formatted text
            // is then converted so any Arabic-Indic digits become ASCII.
            if (currentInventorySheetAsset.getPhysicalQuantity() % 1 != 0) {
                holder.physicalQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 3)});
                holder.physicalQuantity.setText(convertAllIndianToArabic(String.format("%s", currentInventorySheetAsset.getPhysicalQuantity())));

            } else {
                holder.physicalQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 3)});
                holder.physicalQuantity.setText(convertAllIndianToArabic(String.format("%.0f", currentInventorySheetAsset.getPhysicalQuantity())));
            }
            holder.ItemUnit.setVisibility(View.VISIBLE);
            holder.qtyView.setVisibility(View.VISIBLE);
            holder.ItemUnit.setText(currentInventorySheetAsset.getStockUnitCode());
        }

        if (currentInventorySheetAsset.getUseExpiryDate()) {
            holder.batchesImage.setVisibility(View.VISIBLE);
            // The icon is tinted with the fail colour only when the item appears in the invalid
            // batch list and its counted quantity is non-null and non-zero; otherwise it gets the
            // secondary colour.
            Boolean rowHasInvalidBatches = hasInvalidBatches(currentInventorySheetAsset.getInventorySheetID(), currentInventorySheetAsset.getItemID().intValue());
            if (rowHasInvalidBatches && currentInventorySheetAsset.getPhysicalQuantity() != null && currentInventorySheetAsset.getPhysicalQuantity() != 0) {
                holder.batchesImage.setColorFilter(mContext.getResources().getColor(R.color.fail), PorterDuff.Mode.SRC_IN);
            } else {
                holder.batchesImage.setColorFilter(mContext.getResources().getColor(R.color.secondary), PorterDuff.Mode.SRC_IN);
            }
        } else {
            holder.batchesImage.setVisibility(View.GONE);
        }
        holder.batchesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click builds a new dialog and shows it before InventoryItemBatchesDialog
                // looks up its views, because that method reads them from BatchDialog.
                BatchDialog = new Dialog(mContext, R.style.Theme_AppCompat_DayNight_NoActionBar);
                BatchDialog.setCancelable(true);
                BatchDialog.setContentView(R.layout.invoice_detail_batches_fragment);
                BatchDialog.show();
                InventoryItemBatchesDialog(currentInventorySheetAsset);
            }
        });

        super.onBindViewHolder(holder, position);
    }

    /**
     * Holds one row's views; physicalQuantity is public so code outside the holder can read the
     * quantity field.
     */
    public static class InventorySheetAssetViewHolder extends ViewHolderBase {

        private final TextView assetName;
        private final TextView ItemCode;
        private final TextView Category;
        private final TextView Unit;
        private final TextView ItemUnit;
        public final TextView physicalQuantity;
        private final LinearLayout qtyView;
        private final ImageView batchesImage;

        @SuppressLint("ClickableViewAccessibility")
        public InventorySheetAssetViewHolder(View v) {
            super(v);
            assetName = v.findViewById(R.id.asset_name);
            ItemCode = v.findViewById(R.id.Asset_tag_code);
            Category = v.findViewById(R.id.itemCategory);
            ItemUnit = v.findViewById(R.id.item_unit);
            Unit = v.findViewById(R.id.unit);
            physicalQuantity = v.findViewById(R.id.quantity);
            qtyView = v.findViewById(R.id.quantity_layout);
            batchesImage = v.findViewById(R.id.batches_Image);
        }

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Scans the string one character at a time and replaces each Arabic-Indic digit with its ASCII
     * digit and the Arabic decimal separator with '.', e.g. "١٢٫٥" becomes "12.5". Every
     * replacement swaps exactly one character for one, so the index stays aligned. Other
     * characters are left unchanged, and a null argument throws.
     */
    public static String convertAllIndianToArabic(String number) {
        for (int counter = 0; counter < number.length(); counter++) {
            if (number.charAt(counter) == '٠') {
                number = number.substring(0, counter) + "0" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '١') {
                number = number.substring(0, counter) + "1" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '٢') {
                number = number.substring(0, counter) + "2" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '٣') {
                number = number.substring(0, counter) + "3" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '٤') {
                number = number.substring(0, counter) + "4" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '٥') {
                number = number.substring(0, counter) + "5" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '٦') {
                number = number.substring(0, counter) + "6" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '٧') {
                number = number.substring(0, counter) + "7" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '٨') {
                number = number.substring(0, counter) + "8" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '٩') {
                number = number.substring(0, counter) + "9" + number.substring(counter + 1);
            } else if (number.charAt(counter) == '٫') {
                number = number.substring(0, counter) + '.' + number.substring(counter + 1);
            }
        }
        return number;
    }

    /**
     * Rejects edits that would make a field's text anything but an optional minus sign, up to
     * mDigitsBeforeZero digits and an optional decimal point followed by up to mDigitsAfterZero
     * digits.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;
        private static final int DIGITS_BEFORE_ZERO_DEFAULT = 10;
        private static final int DIGITS_AFTER_ZERO_DEFAULT = 3;

        private int mDigitsBeforeZero;
        private int mDigitsAfterZero;

        public DecimalDigitsInputFilter(Integer digitsBeforeZero, Integer digitsAfterZero) {
            // A null limit falls back to the default of 10 digits before the point or 3 after it.
            mDigitsBeforeZero = (digitsBeforeZero != null ? digitsBeforeZero : DIGITS_BEFORE_ZERO_DEFAULT);
            mDigitsAfterZero = (digitsAfterZero != null ? digitsAfterZero : DIGITS_AFTER_ZERO_DEFAULT);

            // The pattern has three alternatives: the signed number form, an empty string so the
            // field can be cleared, and a lone decimal point. With limits 7 and 3, "1234567.123"
            // matches and "12345678" does not.
            mPattern = Pattern.compile("-?[0-9]{0," + mDigitsBeforeZero + "}+((\\.[0-9]{0," + mDigitsAfterZero + "})?)||(\\.)?");
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.subSequence(start, end).toString();
            // Builds the text the field would hold after the edit by placing the new characters
            // between the kept prefix and suffix of the current text.
            String destText = dest.subSequence(0, dstart).toString() + sourceText + dest.subSequence(dend, dest.length()).toString();

            Matcher matcher = mPattern.matcher(destText);

            if (matcher.matches()) {
                // Returning null accepts the edit unchanged.
                return null;
            } else {
                if (TextUtils.isEmpty(source)) { // deleted char
                    // A rejected deletion returns the removed text, which puts it back and so
                    // cancels the deletion.
                    return dest.subSequence(dstart, dend);
                }
                // A rejected insertion is replaced with nothing. For example, typing "8" after
                // "1234567" with a 7-digit limit is dropped.
                return "";
            }
        }
    }


    /**
     * Wires the views of the freshly shown BatchDialog for one item, lists its stored batches,
     * prefills the quantity still to be split into batches, and sets up date picking and batch
     * adding.
     */
    private void InventoryItemBatchesDialog(final InventorySheetItem inventorySheetItem) {
        expiryDate = BatchDialog.findViewById(R.id.expiry_date);
        batchQty = BatchDialog.findViewById(R.id.batch_qty);
        add = BatchDialog.findViewById(R.id.add);
        expiryBtn = BatchDialog.findViewById(R.id.expiry_date_btn);
        ItemName = BatchDialog.findViewById(R.id.item_name_title);
        ItemName.setText(inventorySheetItem.getItemName());

        batchQty.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 3)});
        // Held in a one-element array so the nested click listeners can update it.
        final Double[] bathQtySummation = {inventoryItemBatchesDataReader.getBatchQtySummation(inventorySheetItem.getPropertyCode(), inventorySheetItem.getInventorySheetID(), inventorySheetItem.getItemID())};

        batchesDataSet = inventoryItemBatchesDataReader.getInventoryItemBatchesByItemID(inventorySheetItem.getPropertyCode(), inventorySheetItem.getInventorySheetID(), inventorySheetItem.getItemID());
        inventoryItemBatchesListAdapter = new InventoryItemBatchesListAdapter(mContext, batchesDataSet);
        recyclerView = BatchDialog.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(inventoryItemBatchesListAdapter);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        date = calendar.getTime();

        if (inventorySheetItem.getPhysicalQuantity() == null) {
            batchQty.setText("");
            physicalQty = null;
        } else {
            physicalQty = inventorySheetItem.getPhysicalQuantity();
            // Prefills the remaining quantity as physical minus already batched, never below 0,
            // rounded to 3 places. With physical 10 and batched 7.5 the field shows 2.5, and with
            // batched 12 it shows 0.0.
            bathQtySummation[0] = round((physicalQty - bathQtySummation[0] < 0 ? 0 : physicalQty - bathQtySummation[0]), 3);
            batchQty.setText(String.valueOf(bathQtySummation[0]));
        }
        expiryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                DatePickerDialog datePicker = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int yearSelected, int monthOfYear,
                                                  int dayOfMonthSelected) {
                                Calendar cal = Calendar.getInstance();
                                cal.set(Calendar.YEAR, yearSelected);
                                cal.set(Calendar.MONTH, monthOfYear);
                                cal.set(Calendar.DAY_OF_MONTH, dayOfMonthSelected);
                                date = cal.getTime();
                                year = yearSelected;
                                month = monthOfYear;
                                dayOfMonth = dayOfMonthSelected;
                                expiryDate.setText(dayOfMonthSelected + "/" + (monthOfYear + 1) + "/" + yearSelected);
                            }
                        }, year, month, dayOfMonth);
                // Only today or later can be picked as an expiry date.
                datePicker.getDatePicker().setMinDate(System.currentTimeMillis());

                datePicker.show();

                // The Add listener is attached inside the expiry button's handler, so Add has no
                // listener until the expiry button has been pressed at least once in this dialog.
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both quantity and expiry date must be non-empty, otherwise the
                        // all-fields-required message shows.
                        if (!(TextUtils.isEmpty(batchQty.getText()) || TextUtils.isEmpty(expiryDate.getText()))) {
                            String formattedDate = convertAllIndianToArabic((new SimpleDateFormat("MM/dd/yyyy")).format(date.getTime()));
                            // Counts stored batches with the same MM/dd/yyyy expiry date; any
                            // match blocks the add as a duplicate date.
                            Integer countOfBatchesByDate = inventoryItemBatchesDataReader.getInventoryItemBatchesCountByDate(inventorySheetItem.getPropertyCode(), inventorySheetItem.getInventorySheetID(), inventorySheetItem.getItemID(), formattedDate);
                            try {
                                batchQuantity = Double.valueOf(batchQty.getText().toString());
                            } catch (NumberFormatException e) {
                                batchQuantity = 0;
                            }
                            // Zero, negative or unparsable quantities mark the field with the
                            // validation background instead of saving.
                            if (batchQuantity <= 0) {
                                batchQty.setBackground(mContext.getResources().getDrawable(R.drawable.edittext_validation));
                            } else {
                                batchQty.setBackgroundColor(Color.WHITE);
                                if (countOfBatchesByDate == 0) {

                                    batchQuantity = Double.valueOf(batchQty.getText().toString());
                                    Double updatedSummation = inventoryItemBatchesDataReader.getBatchQtySummation(inventorySheetItem.getPropertyCode(), inventorySheetItem.getInventorySheetID(), inventorySheetItem.getItemID());
                                    updatedSummation = updatedSummation + batchQuantity;
                                    // The new total is compared with the counted quantity. With
                                    // physical 10, stored batches totalling 7 and an entry of 4,
                                    // the total of 11 exceeds 10 and the batch is rejected.
                                    if (physicalQty == null || updatedSummation > physicalQty) {
                                        Toast.makeText(mContext, R.string.invalid_quantity_value, Toast.LENGTH_LONG).show();
                                    } else {
                                        InventoryItemBatch mInventoryItemBatch = new InventoryItemBatch();
                                        formattedDate = convertAllIndianToArabic((new SimpleDateFormat("MM/dd/yyyy")).format(date.getTime()));
                                        mInventoryItemBatch.setPropertyCode(inventorySheetItem.getPropertyCode());
                                        mInventoryItemBatch.setInventoryID(inventorySheetItem.getInventorySheetID());
                                        mInventoryItemBatch.setStoreID(inventorySheetItem.getStoreID());
                                        mInventoryItemBatch.setItemID(inventorySheetItem.getItemID());
                                        mInventoryItemBatch.setExpiryDate(formattedDate);
                                        // The saved quantity is rounded to 3 decimal places.
                                        mInventoryItemBatch.setPhysicalQuantity(round(Double.valueOf(batchQty.getText().toString()), 3));
                                        inventoryItemBatchesDataAdapter.addNewInventoryItemBatch(mInventoryItemBatch);

                                        // After saving, the batch list and stored total are read
                                        // back from storage, and the quantity field is reset to
                                        // what remains, e.g. 10 minus 9 shows 1.0.
                                        batchesDataSet = inventoryItemBatchesDataReader.getInventoryItemBatchesByItemID(inventorySheetItem.getPropertyCode(), inventorySheetItem.getInventorySheetID(), inventorySheetItem.getItemID());
                                        refreshAdapter();
                                        bathQtySummation[0] = inventoryItemBatchesDataReader.getBatchQtySummation(inventorySheetItem.getPropertyCode(), inventorySheetItem.getInventorySheetID(), inventorySheetItem.getItemID());
                                        batchQty.setText(String.valueOf(round(physicalQty - bathQtySummation[0], 3)));
                                    }
                                } else {
                                    Toast.makeText(mContext, R.string.duplicate_date, Toast.LENGTH_LONG).show();
                                }
                            }

                        } else {
                            Toast.makeText(mContext, R.string.all_fields_required, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Rounds half up through BigDecimal built from the decimal string form of the double, so
     * 2.3455 becomes 2.346 instead of being affected by the binary value. Negative places throw
     * IllegalArgumentException.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Adds qty to the number in the currently open dialog's quantity field, e.g. 1.5 plus 2.0
     * shows 3.5. The field must hold parsable text, otherwise Double.valueOf throws.
     */
    public void resetExpiryQty(Double qty) {
        double updatedQty = Double.valueOf(batchQty.getText().toString());
        double newQty = updatedQty + qty;
        batchQty.setText(String.valueOf(newQty));
    }

    /**
     * Pushes the latest batchesDataSet into the batch list adapter and redraws it. It needs a
     * dialog to have been opened first, since that creates the list adapter.
     */
    public void refreshAdapter() {
        inventoryItemBatchesListAdapter.dataSet = batchesDataSet;
        inventoryItemBatchesListAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan for an entry whose inventory ID equals and whose item ID matches; the first
     * match returns true.
     */
    private boolean hasInvalidBatches(Long inventoryId, int itemId) {
        if (invalidInventoryItemBatches == null) {
            return false;
        }

        for (InventoryItemBasicView invalidInventoryItemBatch : invalidInventoryItemBatches) {
            if (invalidInventoryItemBatch.getInventoryID().equals(inventoryId) &&
                    invalidInventoryItemBatch.getItemID() == itemId) {
                return true;
            }
        }
        return false;
    }
}
