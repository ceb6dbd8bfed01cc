package solutions.jana.inventory.components;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.managers.ApplicationSingleton;
import solutions.jana.inventory.managers.DataRequest;
import solutions.jana.inventory.models.Property;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;
import solutions.jana.inventory.network.JANAWebServiceException;
import solutions.jana.inventory.sync.SyncAdapter;
import solutions.jana.inventory.utils.DialogHelper;

/**
 * Shows the available properties as radio buttons. When the user picks a different one and presses
 * update, it switches the sync account's current property and fetches user flags for it. The
 * constructor only stores arguments, and show() builds the rows and listeners. Tapping a row
 * records it in currentItem and property, and enables update unless the row's text equals
 * selectedItem. Update then writes the property code to the account and runs the flags task behind
 * a progress dialog, reporting through toasts and the callback.
 */
public class PropertiesSwitchDialog extends Dialog
{
  private Object selectedItem = null;
  private Object currentItem = null;
  private ArrayList<? extends Object> itemsList;
  private int title;
  /**
   * Set from the tapped row; update does nothing while it is null, that is, before any row is
   * tapped.
   */
  Property property;
  private IAsyncTaskCallbackListener callbackListener;

  private Activity parentActivity;

  /**
   * Creates a radio button list dialog
   * @param context the parent context
   * @param title the dialog title
   * @param itemsList the radio button items values
   * @param selectedItem the selected item
   * @param onDismissListener the dismiss listener
   * @param callbackListener the calback listener
   */
  public PropertiesSwitchDialog(Context context, Activity parentActivity, @StringRes int title, ArrayList<? extends Object> itemsList, Object selectedItem, DialogInterface.OnDismissListener onDismissListener, IAsyncTaskCallbackListener callbackListener)
  {
    super(context);

    this.title = title;
    this.itemsList = itemsList;
    this.setOnDismissListener(onDismissListener);
    this.selectedItem = selectedItem;
    this.callbackListener = callbackListener;
    this.parentActivity = parentActivity;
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
    // requestWindowFeature has to run before setContentView, since Android rejects window features
    // requested after content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.properties_switch_dialog);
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
      // Row height comes from the radio_button_height dimension, truncated to whole pixels by the
      // cast.
      radioButtonItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) this.getContext().getResources().getDimension(R.dimen.radio_button_height)));
      radioButtonItem.setTextSize(16);
      radioButtonItem.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

      // Rows show item.toString(), and the item itself is kept in the tag so the click handler can
      // get it back.
      radioButtonItem.setText(item.toString());
      radioButtonItem.setTag(item);

      radioButtonsRadioGroup.addView(radioButtonItem);

      if(selectedItem!=null)
      {
        // selectedItem is compared with the item's text, so it is expected to be the label of the
        // current property; the matching row starts checked and update starts disabled.
        radioButtonItem.setChecked(selectedItem.equals(item.toString()));

        if (selectedItem.equals(item.toString()))
        {
          // if the selected item is selected again disable the save button.
          updateButton.setEnabled(false);
          updateButton.setTextColor(radioButtonItem.getContext().getResources().getColor(R.color.disabled_action));
        }
      }

      radioButtonItem.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          currentItem = radioButtonItem.getTag();
          // Every item is cast to Property on tap, so itemsList must hold Property objects.
          property=(Property) item;

          if (selectedItem != null && selectedItem.equals(item.toString()))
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

    updateButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {

        if (property == null)
        {
          return;
        }

        // The tapped row becomes the selection returned by getSelectedItem.
        selectedItem = currentItem;

        AccountManager accountManager= SyncAdapter.getSyncAccountManager(getContext());
        // The new property code is saved on the sync account under CurrentPropertyCode before the
        // request runs, and nothing in this handler reverts it if the request fails.
        accountManager.setUserData( ApplicationSingleton.getInstance().syncAccount,"CurrentPropertyCode",property.getPropertyCode());

        // The message is the switch text followed by currentItem's text, i.e. the tapped
        // property's label.
        final ProgressDialog progressDialog = DialogHelper.getProgressBarDialog(parentActivity, getContext().getString(R.string.switch_to_property) + " " + currentItem);

        final IAsyncTaskCallbackListener listener = new IAsyncTaskCallbackListener()
        {
          @Override
          public void onFinish(Object result) {

            // result must be a Boolean: true shows a success toast, false a network error toast;
            // either way the progress dialog closes and the callback runs with the context.
            if ((Boolean) result)
            {
              Toast.makeText(getContext(), getContext().getString(R.string.switch_successfully), Toast.LENGTH_SHORT).show();
            } else {
              Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
            }
            progressDialog.dismiss();
            callbackListener.onFinish(getContext());

          }

          @Override
          public void onError(Throwable error) {

            // On error the progress dialog closes, but the callback is not called and this dialog
            // stays open.
            progressDialog.dismiss();


            // Errors of any other type only dismiss the progress dialog, with no message.
            if (JANAWebServiceException.class.isInstance(error))
            {
              JANAWebServiceException exception = (JANAWebServiceException) error;
              // An exception carrying a cause is reported as a network error.
              if (exception.getCause() != null) {
                Log.e("Constraints", "registerDevice: JANAWebServiceException!");
                Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();

              } else {
                String msg = exception.getMessage();
                if (msg.contains("ErrorCode")) {
                  // Shows the text between the first [ and the first ] of the message, e.g.
                  // "ErrorCode 12 [Property closed]" shows "Property closed".
                  msg = msg.substring(msg.indexOf("[") + 1, msg.indexOf("]"));
                  Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

                } else {
                  Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
              }
            }
          }
        };

        DataRequest request=new DataRequest(getContext());
        // The task is created first and started only after the progress dialog is shown, so
        // progress is visible while it runs.
        final DataRequest.GetUserFlagsAsyncTask task= request.getUserFlags(listener,property.getPropertyCode());

        progressDialog.show();
        task.execute();

      }


    });


    // Dismissing also fires the dismiss listener set in the constructor.
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PropertiesSwitchDialog.this.dismiss();
      }
    });

    super.show();
  }

}
