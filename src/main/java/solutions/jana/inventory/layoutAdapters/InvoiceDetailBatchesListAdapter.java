/*
 * Shows the expiry batches of one invoice line as a list, each row with its expiry date, its
 * quantity and a delete icon. The rows come from this class's own dataSet rather than the base
 * class's filtered item list. Binding formats each row and attaches a delete listener. After the
 * user confirms the delete, the batch's quantity is passed to
 * PurchaseOrderItemsListAdapter.resetExpiryQty, the batch is deleted, and dataSet is reread for
 * the same invoice line before the list is redrawn.
 */
package solutions.jana.inventory.layoutAdapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailBatchDataReader;
import solutions.jana.inventory.models.InvoiceDetailBatch;
import solutions.jana.inventory.models.InvoiceDetails;

public class InvoiceDetailBatchesListAdapter extends ListAdapterBase<InvoiceDetailBatchesListAdapter.InvoiceDetailBatchesViewHolder, InvoiceDetailBatch> {

    private static final String TAG = InvoiceDetailBatchesListAdapter.class.getSimpleName();
    private Context mContext;
    private InvoiceDetails invoiceDetails;
    /**
     * Number of decimals used to format the batch quantity.
     */
    private int currencyDecimals;
    /**
     * Rows shown by this adapter. Each confirmed delete replaces this with a freshly read list, so
     * the list passed to the constructor stops being the one shown.
     */
    public ArrayList<InvoiceDetailBatch> dataSet;
    private InvoiceDetailBatchDataAdapter invoiceDetailBatchDataAdapter;
    private InvoiceDetailBatchDataReader invoiceDetailBatchDataReader;


    public InvoiceDetailBatchesListAdapter(Context context, InvoiceDetails invoiceDetails, ArrayList<InvoiceDetailBatch> dataSet, int currencyDecimals) {
        mContext = context;
        this.invoiceDetails = invoiceDetails;
        this.dataSet = dataSet;
        this.currencyDecimals = currencyDecimals;
    }

    @Override
    protected InvoiceDetailBatchesListAdapter.InvoiceDetailBatchesViewHolder getNewViewHolder(View itemView) {
        return new InvoiceDetailBatchesViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Counts dataSet, not the base class's item list, because onBindViewHolder reads its rows
        // from dataSet.
        return this.dataSet.size();
    }

    @Override
    public void onBindViewHolder(InvoiceDetailBatchesViewHolder holder, int position) {

        // Both are recreated on every bind. The delete listener reads these fields only when
        // clicked, so it uses the instances from the latest bind, all built from the same context.
        invoiceDetailBatchDataReader = new InvoiceDetailBatchDataReader(mContext);
        invoiceDetailBatchDataAdapter = new InvoiceDetailBatchDataAdapter(mContext);
        final InvoiceDetailBatch invoiceDetailBatch = dataSet.get(position);

        // A null entry leaves the row unbound, and the base binding at the end is skipped as well.
        if (invoiceDetailBatch == null) {
            return;
        }

        // the expiry date is stored as MM/dd/yyyy and shown as dd/MM/yyyy
        try {
            Date originalDate = new SimpleDateFormat("MM/dd/yyyy").parse(invoiceDetailBatch.getExpiryDate());
            SimpleDateFormat formattedDate = new SimpleDateFormat("dd/MM/yyyy");
            String expiryDate = PurchaseOrderItemsListAdapter.convertAllIndianToArabic(formattedDate.format(originalDate));
            holder.expiryDate.setText(expiryDate);
        } catch (ParseException e) {
            // Only a log line is written here; the expiry text is not set for this row.
            Log.e(TAG, "onBindViewHolder: failed to parse the expiry date " + e.getMessage());
        }

        // The pattern is built from currencyDecimals: with 2 it becomes %.2f, so 3.456 shows as
        // 3.46 before the digit conversion.
        holder.quantity.setText(PurchaseOrderItemsListAdapter.convertAllIndianToArabic(
                String.format("%." + currencyDecimals + "f", invoiceDetailBatch.getBatchesQuantity())));


        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                /**
                 *Show message on button click
                 * */
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Both dialog buttons share this listener, but only the positive one acts;
                        // Cancel just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            PurchaseOrderItemsListAdapter purchaseOrderItemsListAdapterObj = new PurchaseOrderItemsListAdapter(mContext);
                            purchaseOrderItemsListAdapterObj.resetExpiryQty(invoiceDetailBatch.getBatchesQuantity());
                            // The delete runs before the reread below so that the new dataSet no
                            // longer holds this batch.
                            invoiceDetailBatchDataAdapter.deleteInvoiceDetailBatch(invoiceDetailBatch);
                            dataSet = invoiceDetailBatchDataReader.getInvoiceDetailBatches(
                                    invoiceDetails.getPropertyCode(),
                                    invoiceDetails.getInvoiceID(),
                                    invoiceDetails.getRecordNumber());
                            InvoiceDetailBatchesListAdapter.this.notifyDataSetChanged();

                        }

                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(mContext.getString(R.string.delete_expiry)).setPositiveButton(mContext.getString(R.string.delete)
                        , dialogClickListener).setNegativeButton(mContext.getString(R.string.cancel), dialogClickListener).show();
            }
        });


        // The base binding sets the holder's position, id and selection marker from its own item
        // list, not from dataSet.
        super.onBindViewHolder(holder, position);

    }

    @Override
    protected int getLayout() {
        return R.layout.invoice_detail_batches_list_items;
    }


    public static class InvoiceDetailBatchesViewHolder extends ViewHolderBase {
        private final TextView expiryDate;
        private final TextView quantity;
        private final ImageView delete;

        public InvoiceDetailBatchesViewHolder(View itemView) {
            super(itemView);
            expiryDate = itemView.findViewById(R.id.expiry_date);
            quantity = itemView.findViewById(R.id.quantity);
            delete = itemView.findViewById(R.id.delete);
        }

        /**
         * Row taps do nothing; only the delete icon reacts, through the listener set in
         * onBindViewHolder.
         */
        @Override
        public void onClick(View view) {
        }
    }
}
