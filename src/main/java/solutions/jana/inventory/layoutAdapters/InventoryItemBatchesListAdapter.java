/*
 * Lists the expiry batches of an inventory item, one row per batch with its expiry date and
 * physical quantity. A delete icon on each row asks for confirmation before acting. On
 * confirmation it adjusts the expiry quantity through an InventorySheetItemsListAdapter and
 * removes the batch through the data adapter. It then reloads the batches for the same property,
 * inventory and item and refreshes the list.
 */
package solutions.jana.inventory.layoutAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.InventoryItemBatchDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InventoryItemBatchDataReader;
import solutions.jana.inventory.models.InventoryItemBatch;

public class InventoryItemBatchesListAdapter extends ListAdapterBase<InventoryItemBatchesListAdapter.InventoryItemBatchesViewHolder, InventoryItemBatch> {

    private Context mContext;
    /**
     * Public and reassigned after a delete, so code holding the earlier list reference does not
     * see the reloaded one.
     */
    public ArrayList<InventoryItemBatch> dataSet;
    private InventoryItemBatchDataAdapter inventoryItemBatchDataAdapter;
    private InventoryItemBatchDataReader inventoryItemBatchDataReader;


    public InventoryItemBatchesListAdapter(Context context, ArrayList<InventoryItemBatch> dataSet) {
        mContext = context;
        this.dataSet = dataSet;
    }

    @Override
    protected InventoryItemBatchesListAdapter.InventoryItemBatchesViewHolder getNewViewHolder(View itemView) {
        return new InventoryItemBatchesViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.dataSet.size();
    }

    @Override
    public void onBindViewHolder(InventoryItemBatchesViewHolder holder, int position) {

        // Reader and data adapter are recreated on every bind and kept in fields; the delete
        // callback reads these fields only when the dialog button is pressed.
        inventoryItemBatchDataReader = new InventoryItemBatchDataReader(mContext);
        inventoryItemBatchDataAdapter = new InventoryItemBatchDataAdapter(mContext);
        final InventoryItemBatch inventoryItemBatch = dataSet.get(position);

        if (inventoryItemBatch == null) {
            return;
        }

        try {
            // Stored dates are parsed month first and shown day first. If the stored value does
            // not parse, the exception is printed and the expiry text is not set during this bind.
            Date originalDate = new SimpleDateFormat("MM/dd/yyyy").parse(inventoryItemBatch.getExpiryDate());
            SimpleDateFormat formattedDate = new SimpleDateFormat("dd/MM/yyyy");
            String expiryDate = formattedDate.format(originalDate);
            holder.expiryDate.setText(expiryDate);
        } catch (ParseException e) {
            System.out.println("Parse Exception : "+e);
        }

        holder.quantity.setText(String.valueOf(inventoryItemBatch.getPhysicalQuantity()));


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                /**
                 *Show message on button click
                 * */
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // One listener serves both dialog buttons; only the positive button acts,
                        // so cancel just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            InventorySheetItemsListAdapter inventorySheetItemsListAdapterObj = new InventorySheetItemsListAdapter(mContext);
                            // The order is reset the expiry quantity, then delete, then reload, so
                            // the reloaded list no longer contains the deleted batch.
                            inventorySheetItemsListAdapterObj.resetExpiryQty(inventoryItemBatch.getPhysicalQuantity());
                            inventoryItemBatchDataAdapter.deleteInventoryItemBatch(inventoryItemBatch);
                            // Replaces dataSet with a list read from the database, keyed by the
                            // deleted batch's property code, inventory ID and item ID, so the
                            // item's remaining batches are shown.
                            dataSet = inventoryItemBatchDataReader.getInventoryItemBatchesByItemID(
                                    inventoryItemBatch.getPropertyCode(),
                                    inventoryItemBatch.getInventoryID(),
                                    inventoryItemBatch.getItemID());
                            // The qualified this is needed because plain this here is the dialog
                            // listener. The call redraws every row, and getItemCount now reports
                            // the size of the new list.
                            InventoryItemBatchesListAdapter.this.notifyDataSetChanged();

                        }

                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getString(R.string.delete_expiry)).setPositiveButton(mContext.getString(R.string.delete)
                        , dialogClickListener).setNegativeButton(mContext.getString(R.string.cancel), dialogClickListener).show();
            }
        });


        super.onBindViewHolder(holder, position);

    }

    @Override
    protected int getLayout() {
        return R.layout.invoice_detail_batches_list_items;
    }


    public static class InventoryItemBatchesViewHolder extends ViewHolderBase {
        private final TextView expiryDate;
        private final TextView quantity;
        private final ImageView delete;

        public InventoryItemBatchesViewHolder(View itemView) {
            super(itemView);
            expiryDate = itemView.findViewById(R.id.expiry_date);
            quantity = itemView.findViewById(R.id.quantity);
            delete = itemView.findViewById(R.id.delete);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
