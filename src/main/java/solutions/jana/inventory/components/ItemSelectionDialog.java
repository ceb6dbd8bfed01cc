package solutions.jana.inventory.components;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;

import solutions.jana.inventory.R;
import solutions.jana.inventory.components.RecyclerView.ListRecyclerView;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.data.dataAdapters.TaxDataReader;
import solutions.jana.inventory.layoutAdapters.IncludeItemsListAdapter;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.network.IAsyncTaskCallbackListener;

/**
 * Lists the invoice detail lines currently marked excluded from an invoice and lets the user tick
 * several of them and include them again. The constructor only stores the invoice ID, property
 * code, title and listener. show() creates the data readers and adapters, loads the excluded lines
 * and wires up the list and both buttons. Each tap toggles a line in multiselect_list, which
 * refreshAdapter hands to the list adapter to mark the selection. Include writes each picked line
 * with an exclude value of false, then calls the listener.
 */
public class ItemSelectionDialog extends Dialog
{
  private PurchaseOrderDataAdapter purchaseOrderDataAdapter;
  private PurchaseOrderDataReader purchaseOrderDataReader;
  private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
  private PurchaseOrderItemDataReader purchaseOrderItemDataReader;
  private ArrayList<InvoiceDetails> dataSet;
  private InvoiceDetailsDataAdapter invoiceDetailsDataAdapter;
  private InvoiceDetailsDataReader invoiceDetailsDataReader;
  private InvoiceDataAdapter invoiceDataAdapter;
  private InvoiceDataReader invoiceDataReader;
  private TaxDataReader taxDataReader;
  private IncludeItemsListAdapter includeItemsListAdapter;

  private ArrayList<InvoiceDetails> multiselect_list = new ArrayList<>();
  private boolean isMultiSelect = false;
  private String title;
  private android.app.ProgressDialog progressDialog;

  private RelativeLayout emptyInventorySheetLayout;
  private ListRecyclerView recyclerView;
  private SearchView search;
  private ArrayList<InvoiceDetails> item_models;
  private static final String TAG = "itemList";
  Boolean answer;

  private IAsyncTaskCallbackListener callbackListener;

  private String PropertyCode;
  private Integer InvoiceID;

  /**
   * Stores only the arguments; views and data are built in show(), so each showing reloads the
   * list from the database.
   */
  public ItemSelectionDialog(Context context, String title, Integer InvoiceID, String PropertyCode, IAsyncTaskCallbackListener callbackListener)
  {
    super(context);
    this.InvoiceID=InvoiceID;
    this.PropertyCode=PropertyCode;
    this.title = title;
    this.callbackListener = callbackListener;

  }

  @Override
  public void show()
  {
    purchaseOrderDataAdapter = new PurchaseOrderDataAdapter(getContext());
    purchaseOrderDataReader = new PurchaseOrderDataReader(getContext());
    purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(getContext());
    purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(getContext());
    invoiceDetailsDataAdapter = new InvoiceDetailsDataAdapter(getContext());
    invoiceDetailsDataReader= new InvoiceDetailsDataReader(getContext());
    invoiceDataAdapter = new InvoiceDataAdapter(getContext());
    invoiceDataReader = new InvoiceDataReader(getContext());
    taxDataReader=new TaxDataReader(getContext());
    // With cancel disabled, back presses and outside taps don't close the dialog; the Cancel text
    // dismisses it.
    setContentView(R.layout.include_items_fragment);
    setCancelable(false);
    TextView dialogTitle = (TextView) findViewById(R.id.message);
    getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialogTitle.setText(title);
    // Clearing the selection here means a dialog shown again starts with nothing ticked.
    multiselect_list = new ArrayList<>();

    // dataSet holds this invoice's excluded lines for the given property; taps index into it by
    // list position.
    dataSet = invoiceDetailsDataReader.getExcludedInvoiceDetailsByInvoiceID(PropertyCode,InvoiceID);

    // dataSet is passed for both list arguments along with the selection list; refreshAdapter
    // later reassigns both to the adapter's fields before each redraw.
    includeItemsListAdapter = new IncludeItemsListAdapter(getContext(), dataSet, dataSet, multiselect_list);
    recyclerView = (ListRecyclerView) findViewById(R.id.recyclerView);
    LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getContext());
    recyclerView.setHasFixedSize(false);
    recyclerView.setLayoutManager(horizontalLayoutManagaer);
    recyclerView.setAdapter(includeItemsListAdapter);
    recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(),
            recyclerView, new RecyclerTouchListener.RecyclerClickListener() {
      @Override
      public void onClick(View view, final int position) {
        // Every tap sets isMultiSelect and toggles the tapped line; a long press does nothing.
        isMultiSelect = true;

        multi_select(position);

      }

      @Override
      public void onLongClick(View view, final int position) {
      }
    }));

    final TextView CancelTXT = (TextView) findViewById(R.id.cancel_dialog);
    TextView IncludeTXT = (TextView) findViewById(R.id.include);

    IncludeTXT.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Nothing is written when no line is picked; a short toast asks the user to choose one.
        if (multiselect_list.size()==0)
        {
          Toast.makeText(getContext(), R.string.choose_item, Toast.LENGTH_SHORT).show();
        }
        else
        {
          // Lines are updated one at a time; a failing update is only printed by IncludeItems, so
          // the listener is still called even if some lines were not written.
          for (InvoiceDetails details : multiselect_list)
          {
            IncludeItems(details);
          }
          // The listener receives the context, not a result, and the dialog is not dismissed in
          // this handler.
          callbackListener.onFinish(getContext());
        }
      }
    });

    CancelTXT.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ItemSelectionDialog.this.dismiss();
      }
    });

    super.show();

  }


  /**
   * Writes the exclude value as false for one line; a ParseException from the adapter is printed
   * and swallowed.
   */
  public void IncludeItems(final InvoiceDetails po) {

    try {
      invoiceDetailsDataAdapter.updateExcludeValue(po,false);
    } catch (ParseException e) {
      e.printStackTrace();
    }

  }


  public void multi_select(int position) {

    // Toggle: a line already picked is removed, otherwise appended, so picks stay in tap order,
    // e.g. tapping rows 2, 0, 2 leaves only row 0 selected.
    if (multiselect_list.contains(dataSet.get(position))) {
      multiselect_list.remove(dataSet.get(position));
    } else {
      multiselect_list.add(dataSet.get(position));

    }
    refreshAdapter();

  }

  /**
   * Pushes the current selection and data into the adapter's public fields and redraws every row,
   * since any row's tick may have changed.
   */
  public void refreshAdapter() {
    includeItemsListAdapter.SelectedPO = multiselect_list;
    includeItemsListAdapter.arrayList = dataSet;
    includeItemsListAdapter.notifyDataSetChanged();

  }

}
