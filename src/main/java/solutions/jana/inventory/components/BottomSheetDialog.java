/*
 * Builds a dialog anchored to the bottom of the screen, with a title header and a vertical list of
 * tappable rows added one by one. The constructor inflates the sheet layout and sizes the window
 * to full width at the bottom. addBottomSheetItem returns the dialog so rows can be chained, and
 * addBottomSheetDivider puts a separator between them. Rows and dividers appear in the order they
 * are added.
 */
package solutions.jana.inventory.components;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import solutions.jana.inventory.R;
import solutions.jana.inventory.utils.LayoutHelper;

public class BottomSheetDialog extends Dialog
{
  /**
   * The title for this bottomsheet dialog
   */
  private String title;

  /**
   * Public constructor for the Bottom sheet dailog.
   * @param context the parent context.
   * @param title the bottomsheet's title.
   */
  public BottomSheetDialog(Context context, String title)
  {
    // The sheet's look comes from the BottomSheetDialog style passed to the superclass here.
    super(context, R.style.BottomSheetDialog);

    this.title = title;
    setTitle(title);
    setContentView(R.layout.component_bottom_sheet);
    setCancelable(true);

    // The header is looked up only after setContentView, since findViewById searches the content
    // just set.
    TextView bottomSheetTitle = ((TextView) this.findViewById(R.id.bottom_sheet_header_text));

    // Set the bottom sheet header text.
    if(bottomSheetTitle != null)
    {
      bottomSheetTitle.setText(title);
    }

    // Full width and content height, pinned to the bottom edge, make the dialog sit as a sheet
    // along the bottom of the screen.
    this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    this.getWindow().setGravity(Gravity.BOTTOM);
  }

  /**
   * Adds a new bottom sheet item.
   * @param stringResourceId the item title res id.
   * @param drawableResourceId the item icon res id.
   * @param itemEnabled if item is enaabled.
   * @param itemClickListener the click listener for the item.
   */
  public BottomSheetDialog addBottomSheetItem(@StringRes int stringResourceId, @DrawableRes int drawableResourceId, boolean itemEnabled, View.OnClickListener itemClickListener)
  {
    // Returns this unchanged when the layout has no items container, so chained calls still
    // compile and run but add nothing.
    LinearLayout _bottomSheetItemsContainer = (LinearLayout) this.findViewById(R.id.bottom_sheet_items_container);

    if(_bottomSheetItemsContainer == null)
    {
      return this;
    }

    // Inflated with no parent, so the item root's own layout params are dropped and the container
    // supplies defaults when the view is added below.
    View _bottomSheetItem = getLayoutInflater().inflate(R.layout.component_bottom_sheet_item, null, false);

    if(_bottomSheetItem == null)
    {
      return this;
    }

    _bottomSheetItemsContainer.addView(_bottomSheetItem);

    RelativeLayout _bottomSheetItemRootLayout = (RelativeLayout) _bottomSheetItem.findViewById(R.id.bottom_sheet_item);
    ImageView _bottomSheetItemIconImageView = (ImageView) _bottomSheetItem.findViewById(R.id.bottom_sheet_item_icon);
    TextView _bottomSheetItemIconTextView = (TextView) _bottomSheetItem.findViewById(R.id.bottom_sheet_item_text);

    _bottomSheetItemIconTextView.setText(stringResourceId);
    _bottomSheetItemRootLayout.setEnabled(itemEnabled);

    // A disabled row keeps its icon and text but greys both, is marked disabled and gets no click
    // listener, so taps do nothing.
    if(itemEnabled)
    {
      LayoutHelper.setDrawable(_bottomSheetItemIconImageView.getContext(), _bottomSheetItemIconImageView, drawableResourceId, R.color.icon);
      _bottomSheetItemIconTextView.setTextColor(LayoutHelper.getColor(_bottomSheetItemIconTextView.getContext(), R.color.text_primary));
      _bottomSheetItemRootLayout.setOnClickListener(itemClickListener);
    }
    else
    {
      LayoutHelper.setDrawable(_bottomSheetItemIconImageView.getContext(), _bottomSheetItemIconImageView, drawableResourceId, R.color.disabled_action);
      _bottomSheetItemIconTextView.setTextColor(LayoutHelper.getColor(_bottomSheetItemIconTextView.getContext(), R.color.disabled_action));
    }

    // Returning the dialog lets calls chain, e.g. new BottomSheetDialog(ctx,
    // t).addBottomSheetItem(...).addBottomSheetItem(...).
    return this;
  }

  /**
   * Adds a bottom sheet divider.
   */
  public void addBottomSheetDivider()
  {
    LinearLayout _bottomSheetItemsContainer = ((LinearLayout) this.findViewById(R.id.bottom_sheet_items_container));

    if(_bottomSheetItemsContainer == null)
    {
      return;
    }
    // The divider is appended after the rows already added, so call this between item calls to
    // separate groups.
    View _bottomSheetDivider = getLayoutInflater().inflate(R.layout.component_divider_horizontal, null);
    _bottomSheetItemsContainer.addView(_bottomSheetDivider);
  }
}
