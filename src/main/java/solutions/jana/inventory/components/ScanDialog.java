package solutions.jana.inventory.components;

import android.app.Dialog;
import android.content.Context;

import solutions.jana.inventory.R;
import solutions.jana.inventory.models.InventorySheetItem;

public class ScanDialog extends Dialog
{

  public ScanDialog(Context context, String title, InventorySheetItem inventorySheetItem)
  {
    super(context);
    this.setTitle(title);
    this.setContentView(R.layout.fragment_quantity);
    this.setCancelable(true);
  }
}
