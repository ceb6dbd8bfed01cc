package solutions.jana.inventory.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;

/**
 * Shows a list of values as radio buttons and lets the user pick one and confirm it. Each value
 * becomes a row labelled by its toString and tagged with the value itself. The row equal to
 * selectedItem starts checked and disables the update button. Tapping a row stores it in
 * currentItem, and update copies it into selectedItem, which getSelectedItem returns, then calls
 * the callback listener.
 */
public class RadioButtonUpdateDialog extends Dialog
{
  private Object selectedItem = null;
  private Object currentItem = null;
  private ArrayList<? extends Object> itemsList;
  private int title;

  private IAsyncTaskCallbackListener callbackListener;

  /**
   * Creates a radio button list dialog
   * @param context the parent context
   * @param title the dialog title
   * @param itemsList the radio button items values
   * @param selectedItem the selected item
   * @param onDismissListener the dismiss listener
   * @param callbackListener the calback listener
   */
  public RadioButtonUpdateDialog(Context context, @StringRes int title, ArrayList<? extends Object> itemsList, Object selectedItem, DialogInterface.OnDismissListener onDismissListener, IAsyncTaskCallbackListener callbackListener)
  {
    super(context);

    this.title = title;
    this.itemsList = itemsList;
    this.setOnDismissListener(onDismissListener);
    this.selectedItem = selectedItem;
    this.callbackListener = callbackListener;
  }

  public Object getSelectedItem()
  {
    return selectedItem;
  }

  public void setSelectedItem(Object selectedItem)
  {
    this.selectedItem = selectedItem;
  }

  @Override
  public void show()
  {
    // The title bar is removed before setContentView, as Android requires for window features.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.radio_button_list_dialog);
    setCancelable(false);

    TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
    final TextView cancelButton = (TextView) findViewById(R.id.cancel_dialog);
    final TextView updateButton = (TextView) findViewById(R.id.save_dialog);

    final RadioGroup radioButtonsRadioGroup = (RadioGroup) findViewById(R.id.radio_group);

    dialogTitle.setText(title);

    updateButton.setVisibility(View.VISIBLE);

  for (final Object item:itemsList)
  {
      final RadioButton radioButtonItem = new RadioButton(this.getContext());
      radioButtonItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) this.getContext().getResources().getDimension(R.dimen.radio_button_height)));
      radioButtonItem.setTextSize(16);
      radioButtonItem.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

      radioButtonItem.setText(item.toString());
      radioButtonItem.setTag(item);

      radioButtonsRadioGroup.addView(radioButtonItem);

      if(selectedItem!=null)
      {
        // Uses the item's equals, so selectedItem must be one of the listed values, or equal to
        // one, to be checked.
        radioButtonItem.setChecked(selectedItem.equals(item));

        if (selectedItem.equals(item))
        {
          // if the selected item is selected again disable the save button.
          updateButton.setEnabled(false);
          updateButton.setTextColor(radioButtonItem.getContext().getResources().getColor(R.color.disabled_action));
        }
      }

      radioButtonItem.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // currentItem is the tapped value itself, taken back from the tag.
          currentItem = radioButtonItem.getTag();

          // Tapping the value already saved disables update again; any other value enables it.
          if (selectedItem != null && selectedItem.equals(item))
          {
            // if the selected item is selected again disable the save button.
            updateButton.setEnabled(false);
            updateButton.setTextColor(radioButtonItem.getContext().getResources().getColor(R.color.disabled_action));
          }
          else
          {
            updateButton.setEnabled(true);
            updateButton.setTextColor(radioButtonItem.getContext().getResources().getColor(R.color.accent));
          }
        }
      });
    }

    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // currentItem stays null until a row is tapped, so saving before any tap sets selectedItem
        // to null.
        selectedItem = currentItem;
        // The dialog is not dismissed here; the listener receives the context, and the chosen
        // value is read through getSelectedItem.
        callbackListener.onFinish(getContext());
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        RadioButtonUpdateDialog.this.dismiss();
      }
    });

    super.show();
  }

}
