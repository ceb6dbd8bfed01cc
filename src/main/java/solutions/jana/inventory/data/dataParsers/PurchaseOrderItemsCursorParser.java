/*
 * Turns the current cursor row into a PurchaseOrderItem for one purchase order line. Integer keys
 * and text labels are copied directly, UseExpiryDate becomes a boolean, and the expected date is
 * parsed through DateTimeHelper. Fourteen numeric columns (quantities, prices, discounts, tax,
 * cost and deviation percentages) each pass the same NULL test, so an absent value stays null
 * instead of turning into zero. A null cursor yields null.
 */
package solutions.jana.inventory.data.dataParsers;

import android.database.Cursor;
import android.util.Log;

import java.text.ParseException;
import java.util.Objects;

import solutions.jana.inventory.models.PurchaseOrderItem;
import solutions.jana.inventory.utils.DateTimeHelper;

public class PurchaseOrderItemsCursorParser extends CursorParser<PurchaseOrderItem> {
    /**
     * The cursor is read where it stands and is never advanced, so the caller positions it on a
     * row first. The local named purchaseOrder holds the item, not an order.
     */
    @Override
    public synchronized PurchaseOrderItem read(Cursor cursor) {
        Log.v("PurchaseOrderItem.read", "Start");
        if(cursor == null) {
            Log.v("PurchaseOrderItem.read", "cursor is null");
            return null;
        }
        Log.v("PurchaseOrderItem.read", "isBeforeFirst="+ cursor.isBeforeFirst());

        Log.v("PurchaseOrderItem.read", "moved to next successfully");

        PurchaseOrderItem purchaseOrder = new PurchaseOrderItem();
        // Unlike the numeric block further down, these id and text columns are stored without a
        // NULL test.
        purchaseOrder.set_ID(cursor.getInt(cursor.getColumnIndex("_ID")));
        purchaseOrder.setPOID(cursor.getInt(cursor.getColumnIndex("POID")));
        purchaseOrder.setPropertyCode(cursor.getString(cursor.getColumnIndex("PropertyCode")));
        purchaseOrder.setItemID(cursor.getInt(cursor.getColumnIndex("ItemID")));
        purchaseOrder.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
        purchaseOrder.setItemCode(cursor.getString(cursor.getColumnIndex("ItemCode")));
        purchaseOrder.setStoreName(cursor.getString(cursor.getColumnIndex("StoreName")));
        purchaseOrder.setOrderUnitCode(cursor.getString(cursor.getColumnIndex("OrderUnitCode")));
        purchaseOrder.setStoreID(cursor.getInt(cursor.getColumnIndex("StoreID")));
        purchaseOrder.setOrderUnitID(cursor.getInt(cursor.getColumnIndex("OrderUnitID")));
        purchaseOrder.setItemStateID(cursor.getInt(cursor.getColumnIndex("ItemStateID")));
        purchaseOrder.setCurrencyDecimals(cursor.getInt(cursor.getColumnIndex("CurrencyDecimals")));
        purchaseOrder.setTaxID(cursor.getInt(cursor.getColumnIndex("TaxID")));
        purchaseOrder.setRecordNumber(cursor.getInt(cursor.getColumnIndex("RecordNumber")));
        // Only the exact text "1" gives true. NULL, "0" or any other value gives false, so a row
        // with UseExpiryDate = 1 sets true and a NULL sets false.
        purchaseOrder.setUseExpiryDate(Objects.equals(cursor.getString(cursor.getColumnIndex("UseExpiryDate")), "1"));

        Log.v("purchaseOrder.read", "purchaseOrder filled");

        // If the expected date fails to parse, the error is printed and the setter is skipped, but
        // every remaining column is still read.
        try {
            purchaseOrder.setPOExpectedDate(DateTimeHelper.getSystemDateTime(cursor.getString(cursor.getColumnIndex("POExpectedDate"))));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The same index variable is reused by every block below. Column names and setter names do
        // not always match: DiscountPercentage feeds setDiscountPercent and TaxPercentage feeds
        // setTaxPercent, so keep both sides in step when renaming.
        int index = cursor.getColumnIndex("DiscountPercentage");
        if (cursor.getString(index) == null) {
            purchaseOrder.setDiscountPercent(null);
        } else {
            purchaseOrder.setDiscountPercent(cursor.getDouble(index));
        }

        // Ordered and receiving quantities are kept as nullable values. For example, NULL gives
        // null and 12 gives 12.0, so a line with nothing entered differs from one entered as zero.
        index = cursor.getColumnIndex("OrderedQuantity");
        if (cursor.getString(index) == null) {
            purchaseOrder.setOrderedQuantity(null);
        } else {
            purchaseOrder.setOrderedQuantity(cursor.getDouble(index));
        }

        index = cursor.getColumnIndex("ReceivingQuantity");
        if (cursor.getString(index) == null) {
            purchaseOrder.setReceivingQuantity(null);
        } else {
            purchaseOrder.setReceivingQuantity(cursor.getDouble(index));
        }

        // Ordered price and discount amount use the identical getString-then-getDouble test, so a
        // price column stored as 4.5 yields 4.5 and a NULL yields null.
        index = cursor.getColumnIndex("OrderedPrice");
        if (cursor.getString(index) == null) {
            purchaseOrder.setOrderedPrice(null);
        } else {
            purchaseOrder.setOrderedPrice(cursor.getDouble(index));
        }

        index = cursor.getColumnIndex("DiscountAmount");
        if (cursor.getString(index) == null) {
            purchaseOrder.setDiscountAmount(null);
        } else {
            purchaseOrder.setDiscountAmount(cursor.getDouble(index));
        }

        index = cursor.getColumnIndex("TaxPercentage");
        if (cursor.getString(index) == null) {
            purchaseOrder.setTaxPercent(null);
        } else {
            purchaseOrder.setTaxPercent(cursor.getDouble(index));
        }

        // Cost and remaining quantity follow the same rule. Each value is read only after its own
        // index lookup, so the order of these blocks does not matter.
        index = cursor.getColumnIndex("CostAmount");
        if (cursor.getString(index) == null) {
            purchaseOrder.setCostAmount(null);
        } else {
            purchaseOrder.setCostAmount(cursor.getDouble(index));
        }

        index = cursor.getColumnIndex("RemainingQuantity");
        if (cursor.getString(index) == null) {
            purchaseOrder.setRemainingQuantity(null);
        } else {
            purchaseOrder.setRemainingQuantity(cursor.getDouble(index));
        }

        // The three FOC columns (remaining, received and ordered) are read separately. Each needs
        // its own column in the query result, or its index lookup will not find it.
        index = cursor.getColumnIndex("FOCRemainingQuantity");
        if (cursor.getString(index) == null) {
            purchaseOrder.setFOCRemainingQuantity(null);
        } else {
            purchaseOrder.setFOCRemainingQuantity(cursor.getDouble(index));
        }

        index = cursor.getColumnIndex("FOCReceivedQuantity");
        if (cursor.getString(index) == null) {
            purchaseOrder.setFOCReceivedQuantity(null);
        } else {
            purchaseOrder.setFOCReceivedQuantity(cursor.getDouble(index));
        }

        index = cursor.getColumnIndex("FOCOrderedQuantity");
        if (cursor.getString(index) == null) {
            purchaseOrder.setFOCOrderedQuantity(null);
        } else {
            purchaseOrder.setFOCOrderedQuantity(cursor.getDouble(index));
        }

        // Both deviation percentages stay null when the database holds NULL, rather than
        // defaulting to 0 percent.
        index = cursor.getColumnIndex("PriceDeviationPercent");
        if (cursor.getString(index) == null) {
            purchaseOrder.setPriceDeviationPercent(null);
        } else {
            purchaseOrder.setPriceDeviationPercent(cursor.getDouble(index));
        }

        index = cursor.getColumnIndex("QuantityDeviationPercent");
        if (cursor.getString(index) == null) {
            purchaseOrder.setQuantityDeviationPercent(null);
        } else {
            purchaseOrder.setQuantityDeviationPercent(cursor.getDouble(index));
        }

        // ReceivedCostAmount is the last nullable column. Any new numeric column added to the
        // query needs a block of the same shape to keep NULL distinct from zero.
        index = cursor.getColumnIndex("ReceivedCostAmount");
        if (cursor.getString(index) == null) {
            purchaseOrder.setReceivedCostAmount(null);
        } else {
            purchaseOrder.setReceivedCostAmount(cursor.getDouble(index));
        }

        Log.v("purchaseOrder.read", "purchaseOrder filled");

        Log.v("purchaseOrder.read", "done!");
        return purchaseOrder;

    }

}
