package solutions.jana.inventory.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.InventoryItemOrderUnitDataReader;
import solutions.jana.inventory.data.dataAdapters.InventorySheetItemDataAdapter;
import solutions.jana.inventory.layoutAdapters.InventorySheetItemsListAdapter;
import solutions.jana.inventory.models.InventoryItemOrderUnit;
import solutions.jana.inventory.models.InventorySheetItem;

/**
 * Lets the user enter or adjust the counted physical quantity of one inventory sheet item, then
 * saves it. The plus and minus buttons and scanned barcodes all go through addQuantity, which
 * reads the typed text, adds an amount, rounds to three places and writes the result back, so the
 * text field is the only running total. Save parses the field and stores the value, or null for an
 * empty field, on the item and in the database. close then hides the keyboard, dismisses the
 * dialog and tells the optional OnCloseListener whether the save succeeded.
 */
public class ScanDialog extends Dialog
{
  private static final String TAG = "ScanDialog";

  private Context context;
  private InventorySheetItem inventorySheetItem;
  private EditText physicalQuantity;
  /**
   * Optional; close checks for null, so a dialog without a listener still closes normally.
   */
  private OnCloseListener onCloseListener;

  /**
   * Called when the dialog closed itself by its save or cancel button.
   */
  public interface OnCloseListener
  {
    void onClose(boolean saved);
  }

  public ScanDialog(Context context, String title, InventorySheetItem inventorySheetItem)
  {
    super(context);
    this.setTitle(title);
    this.setContentView(R.layout.fragment_quantity);
    this.setCancelable(true);
    initialize(context, inventorySheetItem);
  }

  public ScanDialog(Context context, int themeResId, String title, InventorySheetItem inventorySheetItem)
  {
    super(context, themeResId);
    this.setTitle(title);
    this.setContentView(R.layout.fragment_quantity);
    initialize(context, inventorySheetItem);
  }

  public void setOnCloseListener(OnCloseListener onCloseListener)
  {
    this.onCloseListener = onCloseListener;
  }

  /**
   * Must run after setContentView, since every view used here is found in that layout.
   */
  private void initialize(Context context, InventorySheetItem item)
  {
    this.context = context;
    inventorySheetItem = item;

    TextView title = (TextView) findViewById(R.id.item_name);
    Button increaseQty = (Button) findViewById(R.id.increase_qty_button);
    final Button decreaseQty = (Button) findViewById(R.id.decrease_qty_button);
    physicalQuantity = (EditText) findViewById(R.id.physical_qty);
    physicalQuantity.requestFocus();

    // The layout's next and previous buttons are hidden; this dialog handles a single item.
    findViewById(R.id.next).setVisibility(View.GONE);
    findViewById(R.id.previous).setVisibility(View.GONE);

    // Up to 7 digits before and 3 after the point, matching the three-place rounding used on save.
    physicalQuantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 3)});

    title.setText(inventorySheetItem.getItemName() + "\n" + inventorySheetItem.getStockUnitCode());
    // formatQuantity returns null for an uncounted item, which leaves the field blank.
    physicalQuantity.setText(formatQuantity(inventorySheetItem.getPhysicalQuantity()));

    increaseQty.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Re-enables minus, which is made unclickable once the quantity reaches zero.
        decreaseQty.setClickable(true);
        addQuantity(1.0);
      }
    });

    decreaseQty.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Minus never goes below zero: 0.4 becomes 0.0 by subtracting min(1, 0.4), and at zero it
        // only disables the button.
        double physicalQty = getTypedQuantity();
        if (physicalQty <= 0.0)
        {
          decreaseQty.setClickable(false);
        }
        else
        {
          addQuantity(-Math.min(1.0, physicalQty));
        }
      }
    });

    findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The text goes through convertAllIndianToArabic before parsing, as in getTypedQuantity.
        String typedQuantity = InventorySheetItemsListAdapter.convertAllIndianToArabic(physicalQuantity.getText().toString());
        Double quantity = null;

        if (!typedQuantity.isEmpty())
        {
          try
          {
            // Rounded half-up to three places, e.g. 2.3456 is stored as 2.346.
            quantity = round(Double.parseDouble(typedQuantity), 3);
          }
          catch (NumberFormatException e)
          {
            // An unparsable entry keeps the dialog open and changes nothing.
            Toast.makeText(getContext(), R.string.invalid_quantity_value, Toast.LENGTH_LONG).show();
            return;
          }
        }

        // an emptied field leaves the item uncounted
        inventorySheetItem.setPhysicalQuantity(quantity);
        boolean saved = false;
        try
        {
          // On a ParseException saved stays false, though the item object already holds the new
          // quantity.
          new InventorySheetItemDataAdapter(getContext()).updateItemPhysicalQty(inventorySheetItem);
          Log.v(TAG, "updated successfully ");
          saved = true;
        }
        catch (ParseException p)
        {
          Log.v(TAG, "updateItemPhysicalQty failed", p);
        }
        // Close runs whether or not the write succeeded; the flag tells the listener which.
        close(saved);
      }
    });

    findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        close(false);
      }
    });
  }

  private void close(boolean saved)
  {
    // The keyboard is hidden through the focused view's window token before dismiss removes the
    // window.
    View focus = getCurrentFocus();
    if (focus != null)
    {
      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
    dismiss();

    // The listener is told only after the dialog is dismissed.
    if (onCloseListener != null)
    {
      onCloseListener.onClose(saved);
    }
  }

  /**
   * Counts one more of this unit: its conversion factor is added to the quantity.
   */
  public void addUnit(InventoryItemOrderUnit unit)
  {
    // A unit without a conversion factor counts as 1; a unit with factor 12 adds 12 to the field.
    addQuantity(unit.getConversionFactor() == null ? 1.0 : unit.getConversionFactor());
  }

  /**
   * A scanned barcode: a unit of this item counts one more, any other barcode is refused in an alert.
   */
  public void scan(String code)
  {
    // Barcodes are matched only against this item's units for this property and sheet; the first
    // unit with an equal captured barcode wins.
    InventoryItemOrderUnitDataReader reader = new InventoryItemOrderUnitDataReader(getContext());
    ArrayList<InventoryItemOrderUnit> itemUnits = reader.getInventoryItemOrderUnitsByItemID(
        inventorySheetItem.getPropertyCode(), inventorySheetItem.getItemID(), inventorySheetItem.getInventorySheetID());
    if (itemUnits != null)
    {
      for (InventoryItemOrderUnit unit : itemUnits)
      {
        if (code.equals(unit.getCapturedBarCode()))
        {
          addUnit(unit);
          return;
        }
      }
    }

    // the alert belongs to the screen, not to this dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.alert);
    // A barcode found among this sheet's units but not this item's gets alert2; one not found at
    // all gets alert4.
    if (reader.getInventoryItemOrderUnitByBarcode(code, inventorySheetItem.getPropertyCode(), inventorySheetItem.getInventorySheetID()) == null)
    {
      builder.setMessage(R.string.alert4);
    }
    else
    {
      builder.setMessage(R.string.alert2);
    }
    builder.setCancelable(true);
    builder.create().show();
  }

  private Double getTypedQuantity()
  {
    String typedQuantity = InventorySheetItemsListAdapter.convertAllIndianToArabic(physicalQuantity.getText().toString());
    try
    {
      // Empty or unparsable text counts as 0, so the buttons always start from a number.
      return typedQuantity.isEmpty() ? 0.0 : Double.parseDouble(typedQuantity);
    }
    catch (NumberFormatException e)
    {
      return 0.0;
    }
  }

  private void addQuantity(double quantity)
  {
    // Rounding after adding drops binary drift, e.g. 0.1 + 0.2 shows 0.3 rather than
    // 0.30000000000000004.
    physicalQuantity.setText(formatQuantity(round(getTypedQuantity() + quantity, 3)));
  }

  private static String formatQuantity(Double quantity)
  {
    if (quantity == null)
    {
      return null;
    }

    // Whole values show without decimals, e.g. 5.0 as 5; others use Double's own text, e.g. 2.5.
    if (quantity % 1 != 0)
    {
      return InventorySheetItemsListAdapter.convertAllIndianToArabic(String.format("%s", quantity));
    }

    return InventorySheetItemsListAdapter.convertAllIndianToArabic(String.format("%.0f", quantity));
  }

  private static double round(double value, int places)
  {
    if (places < 0)
    {
      throw new IllegalArgumentException();
    }

    // Going through Double.toString makes BigDecimal start from the shortest decimal text, not the
    // exact binary value, so 2.675 rounds to 2.68 instead of 2.67.
    BigDecimal bd = new BigDecimal(Double.toString(value));
    bd = bd.setScale(places, RoundingMode.HALF_UP);
    return bd.doubleValue();
  }

  // Limits input to a number with at most the given digits before and after the decimal point
  private static class DecimalDigitsInputFilter implements InputFilter
  {
    private Pattern mPattern;

    DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero)
    {
      // Accepts an optional minus, up to seven digits and optionally a point with up to three
      // digits, e.g. -3, 4. or 1234567.125; the empty string and a lone point also match, so the
      // field can be cleared or begin with a point.
      mPattern = Pattern.compile("-?[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero
          + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
      String replacement = source.subSequence(start, end).toString();
      // Builds the text as it would read after the edit, with dest's range from dstart to dend
      // replaced by the new characters, and tests that whole value.
      String newVal = dest.subSequence(0, dstart).toString() + replacement + dest.subSequence(dend, dest.length()).toString();
      if (mPattern.matcher(newVal).matches())
      {
        // Returning null accepts the edit as typed.
        return null;
      }
      if (TextUtils.isEmpty(source))
      {
        // A rejected deletion has an empty source; returning the removed text keeps those
        // characters in place.
        return dest.subSequence(dstart, dend);
      }
      // A rejected insertion is replaced with nothing, so the field keeps its old text.
      return "";
    }
  }
}
