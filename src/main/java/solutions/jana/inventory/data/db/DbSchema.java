/*
 * Declares the layout of a local database as constants: sixteen tables covering properties,
 * categories, taxes, purchase orders and their lines, invoices with their lines, batches and
 * documents, stock items, inventory sheets with their counted items and batches, and per-item
 * order units. Each nested class describes one table with a TABLE_NAME, one COLUMN_ string per
 * column and a COLUMNS array that pairs each name with a DbColumn subtype: PK, Text, Numeric,
 * Boolean, Blob or Timestamp. Every table class extends CommonSchema, which supplies the key
 * column name. Every COLUMNS array starts with a DbColumnPK on that key and includes PropertyCode
 * as text. Nothing here holds changing state, and no call order is required: all values are static
 * and fixed at class initialisation.
 */
package solutions.jana.inventory.data.db;

/**
 * Holds only static nested classes, so callers reach every value statically, for example
 * DbSchema.Invoices.TABLE_NAME or DbSchema.Taxes.COLUMNS, without creating an instance. Being
 * final, it cannot be extended.
 */
public final class DbSchema {

    /**
     * Category rows scoped by PropertyCode, each holding a numeric CategoryID and text name and
     * code. COLUMN_PK is not declared here but inherited from CommonSchema, so changing it there
     * renames the key column of this table and of every other table in DbSchema at once.
     */
    public static class Categories extends CommonSchema {
        public static final String TABLE_NAME = "Categories";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        /**
         * StockItems does not reuse these names. It stores ParentCategoryID, PrimaryCategoryCode
         * and PrimaryCategoryName, which are different strings from CategoryID, CategoryCode and
         * CategoryName.
         */
        public static final String COLUMN_CATEGORY_ID = "CategoryID";
        public static final String COLUMN_CATEGORY_NAME = "CategoryName";
        public static final String COLUMN_CATEGORY_CODE = "CategoryCode";

        /**
         * COLUMNS lists the table in its own order, key first. A constant declared above only
         * becomes part of the table once an entry for it is added here, and the chosen DbColumn
         * subtype fixes the column's kind. Here the ID is numeric and the name and code are text.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_CATEGORY_ID),
                new DbColumnText(COLUMN_CATEGORY_NAME),
                new DbColumnText(COLUMN_CATEGORY_CODE)
        };

    }

    /**
     * Invoice headers: number, creator ID, vendor ID and name, VAT and total amounts, currency
     * code and decimals, invoice date, and one document held inline. The column name InvoiceID
     * reappears in InvoicesDetails, InvoiceDetailBatches and InvoiceDocuments, so rows in all four
     * tables can carry the same invoice value.
     */
    public static class Invoices extends CommonSchema {
        public static final String TABLE_NAME = "Invoices";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_INVOICE_ID = "InvoiceID";
        public static final String COLUMN_INVOICE_NUMBER = "InvoiceNumber";
        public static final String COLUMN_CREATED_BY_ID = "CreatedByID";
        public static final String COLUMN_VENDOR_TOTAL_VAT = "VendorTotalVat";
        /**
         * The double underscore exists only in the Java identifier. The stored name is
         * TotalAmount, the same string InvoicesDetails uses for its line total.
         */
        public static final String COLUMN_TOTAL__AMOUNT = "TotalAmount";
        public static final String COLUMN_CURRENCY_CODE = "CurrencyCode";
        /**
         * Stored as numeric next to CurrencyCode. PurchaseOrders and PurchaseOrderItems each
         * declare a CurrencyDecimals column with the same name string.
         */
        public static final String COLUMN_CURRENCY_DECIMALS = "CurrencyDecimals";
        public static final String COLUMN_DOCUMENT_NAME = "DocumentName";
        public static final String COLUMN_DOCUMENT_TYPE = "DocumentType";
        /**
         * COLUMNS declares InvoiceDate as DbColumnText, so the date is kept as text.
         * PurchaseOrders declares its PODate and POExpectedDate as DbColumnTimestamp instead.
         */
        public static final String COLUMN_INVOICE_DATE = "InvoiceDate";
        /**
         * The document content itself lives in this row as a blob, beside DocumentName and
         * DocumentType. Every invoice row therefore carries at most one inline file, and
         * InvoiceDocuments exists as a separate table with rows of its own.
         */
        public static final String COLUMN_DOCUMENT_FILE = "DocumentFile";
        public static final String COLUMN_VENDOR_NAME = "VendorName";
        public static final String COLUMN_VENDOR_ID = "VendorID";

        /**
         * Entries follow their own order, not the order of the constants above: VendorID comes
         * before VendorName, and CurrencyDecimals is last. The trailing comma after the final
         * entry is allowed in a Java array initialiser and adds no element.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_INVOICE_ID),
                new DbColumnText(COLUMN_INVOICE_NUMBER),
                new DbColumnNumeric(COLUMN_CREATED_BY_ID),
                new DbColumnNumeric(COLUMN_VENDOR_TOTAL_VAT),
                new DbColumnNumeric(COLUMN_TOTAL__AMOUNT),
                new DbColumnText(COLUMN_CURRENCY_CODE),
                new DbColumnText(COLUMN_DOCUMENT_NAME),
                new DbColumnText(COLUMN_DOCUMENT_TYPE),
                new DbColumnText(COLUMN_INVOICE_DATE),
                new DbColumnBlob(COLUMN_DOCUMENT_FILE),
                new DbColumnNumeric(COLUMN_VENDOR_ID),
                new DbColumnText(COLUMN_VENDOR_NAME),
                new DbColumnNumeric(COLUMN_CURRENCY_DECIMALS),
        };

    }


    /**
     * One row per invoice line. Each row carries InvoiceID and RecordNumber, plus POID and
     * PORecordNumber, which hold values under the same kind of names PurchaseOrderItems uses for
     * POID and RecordNumber. Store and item names are stored as text on the line itself, beside
     * their numeric IDs.
     */
    public static class InvoicesDetails extends CommonSchema {
        public static final String TABLE_NAME = "InvoicesDetails";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_INVOICE_ID = "InvoiceID";
        public static final String COLUMN_RECORD_NUMBER = "RecordNumber";
        public static final String COLUMN_PO_ID = "POID";
        public static final String COLUMN_PO_RECORD_NUMBER = "PORecordNumber";
        public static final String COLUMN_STORE_ID = "StoreID";
        public static final String COLUMN_STORE_NAME = "StoreName";
        public static final String COLUMN_ITEM_NAME = "ItemName";
        public static final String COLUMN_BAR_CODE = "BarCode";
        public static final String COLUMN_ITEM_ID = "ItemID";
        /**
         * ReceivedQuantity and ReceivedUnitID are separate numeric columns, so a quantity is only
         * meaningful together with the unit ID stored beside it on the same row.
         */
        public static final String COLUMN_RECEIVED_QUANTITY = "ReceivedQuantity";
        public static final String COLUMN_RECEIVED_UNIT_ID = "ReceivedUnitID";
        /**
         * A numeric column kept apart from ReceivedQuantity. Neither quantity is derived from the
         * other anywhere in the schema.
         */
        public static final String COLUMN_FOC_RECEIVING_QUANTITY = "FOCReceivingQuantity";
        public static final String COLUMN_UNIT_PRICE = "UnitPrice";
        /**
         * Both DiscountAmount and DiscountPercent are stored side by side as numbers. The schema
         * derives neither from the other, so whatever writes a line sets each one itself.
         * PurchaseOrderItems names its own percentage column DiscountPercentage, a different
         * string.
         */
        public static final String COLUMN_DISCOUNT_AMOUNT = "DiscountAmount";
        public static final String COLUMN_DISCOUNT_PERCENT = "DiscountPercent";
        public static final String COLUMN_COST_AMOUNT = "CostAmount";
        /**
         * This table holds TaxID and TaxAmount. The rate behind a TaxID is kept in
         * Taxes.TotalTaxRate under the same TaxID column name.
         */
        public static final String COLUMN_TAX_ID = "TaxID";
        public static final String COLUMN_TAX_AMOUNT = "TaxAmount";
        public static final String COLUMN_TOTAL__AMOUNT = "TotalAmount";
        /**
         * One of the two DbColumnBoolean entries in this table, the other being UseExpiryDate.
         */
        public static final String COLUMN_EXCLUDE = "Exclude";
        public static final String COLUMN_ORDER_UNIT_CODE = "OrderUnitCode";
        /**
         * Both deviation percentages use the same name strings as the matching columns in
         * PurchaseOrderItems, and both are numeric in each table.
         */
        public static final String COLUMN_PRICE_DEVIATION_PERCENT = "PriceDeviationPercent";
        public static final String COLUMN_QUANTITY_DEVIATION_PERCENT = "QuantityDeviationPercent";
        public static final String COLUMN_RECEIVED_COST_AMOUNT = "ReceivedCostAmount";
        public static final String COLUMN_USE_EXPIRY_DATE = "UseExpiryDate";


        /**
         * Listed in the same order as the declarations above, with the key first and the two
         * booleans at Exclude and at the end. A blank line before the closing brace adds nothing
         * to the array.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_INVOICE_ID),
                new DbColumnNumeric(COLUMN_RECORD_NUMBER),
                new DbColumnNumeric(COLUMN_PO_ID),
                new DbColumnNumeric(COLUMN_PO_RECORD_NUMBER),
                new DbColumnNumeric(COLUMN_STORE_ID),
                new DbColumnText(COLUMN_STORE_NAME),
                new DbColumnText(COLUMN_ITEM_NAME),
                new DbColumnText(COLUMN_BAR_CODE),
                new DbColumnNumeric(COLUMN_ITEM_ID),
                new DbColumnNumeric(COLUMN_RECEIVED_QUANTITY),
                new DbColumnNumeric(COLUMN_RECEIVED_UNIT_ID),
                new DbColumnNumeric(COLUMN_FOC_RECEIVING_QUANTITY),
                new DbColumnNumeric(COLUMN_UNIT_PRICE),
                new DbColumnNumeric(COLUMN_DISCOUNT_AMOUNT),
                new DbColumnNumeric(COLUMN_DISCOUNT_PERCENT),
                new DbColumnNumeric(COLUMN_COST_AMOUNT),
                new DbColumnNumeric(COLUMN_TAX_ID),
                new DbColumnNumeric(COLUMN_TAX_AMOUNT),
                new DbColumnNumeric(COLUMN_TOTAL__AMOUNT),
                new DbColumnBoolean(COLUMN_EXCLUDE),
                new DbColumnText(COLUMN_ORDER_UNIT_CODE),
                new DbColumnNumeric(COLUMN_PRICE_DEVIATION_PERCENT),
                new DbColumnNumeric(COLUMN_QUANTITY_DEVIATION_PERCENT),
                new DbColumnNumeric(COLUMN_RECEIVED_COST_AMOUNT),
                new DbColumnBoolean(COLUMN_USE_EXPIRY_DATE)

        };

    }


    /**
     * Each row holds one BatchQuantity with one ExpiryDate and carries InvoiceID and RecordNumber,
     * the same two column names InvoicesDetails uses for a line. Nothing in COLUMNS marks that
     * pair as unique, so several batch rows can carry the same pair.
     */
    public static class InvoiceDetailBatches extends CommonSchema {
        public static final String TABLE_NAME = "InvoiceDetailBatches";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_INVOICE_ID = "InvoiceID";
        public static final String COLUMN_RECORD_NUMBER = "RecordNumber";
        public static final String COLUMN_BATCH_QUANTITY = "BatchQuantity";
        /**
         * Declared as DbColumnText in COLUMNS, so expiry dates are kept as text here, as in
         * InventoryItemBatches.
         */
        public static final String COLUMN_EXPIRY_DATE = "ExpiryDate";


        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_INVOICE_ID),
                new DbColumnNumeric(COLUMN_RECORD_NUMBER),
                new DbColumnNumeric(COLUMN_BATCH_QUANTITY),
                new DbColumnText(COLUMN_EXPIRY_DATE),

        };

    }

    /**
     * Tax definitions scoped by PropertyCode: a numeric TaxID, a text TaxCode and a numeric
     * TotalTaxRate. TaxID is the same column name that InvoicesDetails and PurchaseOrderItems
     * store on their lines.
     */
    public static class Taxes extends CommonSchema {
        public static final String TABLE_NAME = "Taxes";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_TAX_ID = "TaxID";
        public static final String COLUMN_TAX_CODE = "TaxCode";
        public static final String COLUMN_TOTAL_TAX_RATE = "TotalTaxRate";

        /**
         * TaxCode is listed before TaxID here, the reverse of the declaration order above.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnText(COLUMN_TAX_CODE),
                new DbColumnNumeric(COLUMN_TAX_ID),
                new DbColumnNumeric(COLUMN_TOTAL_TAX_RATE)
        };

    }


    /**
     * Documents attached to an invoice through InvoiceID, each with creator, name, type, inline
     * file and path. Rows are separate from the single DocumentFile in Invoices, and nothing in
     * COLUMNS limits how many rows carry the same InvoiceID.
     */
    public static class InvoiceDocuments extends CommonSchema {
        public static final String TABLE_NAME = "InvoiceDocuments";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_INVOICE_ID = "InvoiceID";
        public static final String COLUMN_CREATED_BY_ID = "CreatedByID";
        public static final String COLUMN_DOCUMENT_NAME = "DocumentName";
        public static final String COLUMN_DOCUMENT_TYPE = "DocumentType";
        /**
         * The Java identifier keeps its mixed-case _Path suffix as written. The stored column name
         * is DocumentPath.
         */
        public static final String COLUMN_DOCUMENT_Path = "DocumentPath";
        public static final String COLUMN_DOCUMENT_FILE = "DocumentFile";


        /**
         * The blob DocumentFile is listed before the text DocumentPath, the reverse of the
         * declaration order, and a trailing comma follows the last entry.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_INVOICE_ID),
                new DbColumnNumeric(COLUMN_CREATED_BY_ID),
                new DbColumnText(COLUMN_DOCUMENT_NAME),
                new DbColumnText(COLUMN_DOCUMENT_TYPE),
                new DbColumnBlob(COLUMN_DOCUMENT_FILE),
                new DbColumnText(COLUMN_DOCUMENT_Path),
        };

    }


    //region POItemOrderUnits
    public static class POItemOrderUnits extends CommonSchema {
        /**
         * Order units for items scoped to a purchase order by POID. Each row pairs ItemID with a
         * unit (UnitID, UnitCode, ConversionFactor) and two separate text columns, BarCode and
         * CapturedBarCode. InventoryItemOrderUnits and StockItemOrderUnits repeat this layout with
         * a different scoping column or none.
         */
        public static final String TABLE_NAME = "POItemOrderUnits";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_ITEM_ID = "ItemID";
        public static final String COLUMN_BARCODE = "BarCode";
        public static final String COLUMN_CAPTURED_BARCODE = "CapturedBarCode";
        public static final String COLUMN_UNIT_ID = "UnitID";
        public static final String COLUMN_UNIT_CODE = "UnitCode";
        public static final String COLUMN_POID = "POID";
        public static final String COLUMN_CONVERSION_FACTOR = "ConversionFactor";

        /**
         * Entries follow the declaration order. POID is numeric, like POID in PurchaseOrders and
         * PurchaseOrderItems.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_ITEM_ID),
                new DbColumnText(COLUMN_BARCODE),
                new DbColumnText(COLUMN_CAPTURED_BARCODE),
                new DbColumnNumeric(COLUMN_UNIT_ID),
                new DbColumnText(COLUMN_UNIT_CODE),
                new DbColumnNumeric(COLUMN_POID),
                new DbColumnNumeric(COLUMN_CONVERSION_FACTOR),

        };
    }
    //endregion POItemOrderUnits

    //region InventoryItemOrderUnits
    public static class InventoryItemOrderUnits extends CommonSchema {
        /**
         * Same columns as POItemOrderUnits, with InventoryID in place of POID. The three
         * order-unit tables are declared independently, so adding a column to one of them does not
         * add it to the other two.
         */
        public static final String TABLE_NAME = "InventoryItemOrderUnits";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_ITEM_ID = "ItemID";
        public static final String COLUMN_BARCODE = "BarCode";
        public static final String COLUMN_CAPTURED_BARCODE = "CapturedBarCode";
        public static final String COLUMN_UNIT_ID = "UnitID";
        public static final String COLUMN_UNIT_CODE = "UnitCode";
        public static final String COLUMN_INVENTORY_ID = "InventoryID";
        public static final String COLUMN_CONVERSION_FACTOR = "ConversionFactor";

        /**
         * Entries follow the declaration order, ending with the numeric ConversionFactor.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_ITEM_ID),
                new DbColumnText(COLUMN_BARCODE),
                new DbColumnText(COLUMN_CAPTURED_BARCODE),
                new DbColumnNumeric(COLUMN_UNIT_ID),
                new DbColumnText(COLUMN_UNIT_CODE),
                new DbColumnNumeric(COLUMN_INVENTORY_ID),
                new DbColumnNumeric(COLUMN_CONVERSION_FACTOR),
        };
    }
    //endregion InventoryItemOrderUnits

    //region StockItemOrderUnits
    public static class StockItemOrderUnits extends CommonSchema {
        /**
         * Same unit columns as the other two order-unit tables, but with no scoping ID beyond
         * PropertyCode and ItemID, so its rows are not tied to an order or an inventory.
         */
        public static final String TABLE_NAME = "StockItemOrderUnits";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_ITEM_ID = "ItemID";
        public static final String COLUMN_BARCODE = "BarCode";
        public static final String COLUMN_CAPTURED_BARCODE = "CapturedBarCode";
        public static final String COLUMN_UNIT_ID = "UnitID";
        public static final String COLUMN_UNIT_CODE = "UnitCode";
        public static final String COLUMN_CONVERSION_FACTOR = "ConversionFactor";

        /**
         * Entries follow the declaration order, ending with ConversionFactor.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_ITEM_ID),
                new DbColumnText(COLUMN_BARCODE),
                new DbColumnText(COLUMN_CAPTURED_BARCODE),
                new DbColumnNumeric(COLUMN_UNIT_ID),
                new DbColumnText(COLUMN_UNIT_CODE),
                new DbColumnNumeric(COLUMN_CONVERSION_FACTOR),
        };
    }
    //endregion

    //region InventoryItemBatches
    public static class InventoryItemBatches extends CommonSchema {
        /**
         * Batch rows for an inventory: each holds InventoryID and RecordID, a PhysicalQuantity and
         * a text ExpiryDate, plus StoreID and ItemID. PhysicalQuantity and ExpiryDate share their
         * name strings with InventorySheetItems and InvoiceDetailBatches respectively.
         */
        public static final String TABLE_NAME = "InventoryItemBatches";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_STORE_ID = "StoreID";
        public static final String COLUMN_ITEM_ID = "ItemID";
        public static final String COLUMN_INVENTORY_ID = "InventoryID";
        public static final String COLUMN_RECORD_ID = "RecordID";
        public static final String COLUMN_PHYSICAL_QUANTITY = "PhysicalQuantity";
        public static final String COLUMN_EXPIRY_DATE = "ExpiryDate";


        /**
         * StoreID and ItemID are declared first but placed last in COLUMNS, so the array order
         * differs from the constant order here.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_INVENTORY_ID),
                new DbColumnNumeric(COLUMN_RECORD_ID),
                new DbColumnNumeric(COLUMN_PHYSICAL_QUANTITY),
                new DbColumnText(COLUMN_EXPIRY_DATE),
                new DbColumnNumeric(COLUMN_STORE_ID),
                new DbColumnNumeric(COLUMN_ITEM_ID),
        };
    }
    //endregion InventoryItemBatches

    //region InventorySheetItems
    public static class InventorySheetItems extends CommonSchema {
        /**
         * One row per item on an inventory sheet, carrying InventoryID, ItemID and StoreID.
         * Location, item names, category name, item code and stock unit code are stored as text on
         * the row itself rather than referenced by ID.
         */
        public static final String TABLE_NAME = "InventorySheetItems";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_INVENTORY_ID = "InventoryID";
        public static final String COLUMN_ITEM_ID = "ItemID";
        public static final String COLUMN_STORE_ID = "StoreID";
        public static final String COLUMN_LOCATION_NAME = "LocationName";
        public static final String COLUMN_ITEM_NAME_ALTERNATE = "ItemNameAlternate";
        public static final String COLUMN_ITEM_NAME = "ItemName";
        public static final String COLUMN_CATEGORY_NAME = "CategoryName";
        public static final String COLUMN_ITEM_CODE = "ItemCode";
        /**
         * InventoryQuantity and PhysicalQuantity are two independent numeric columns on the same
         * row. Nothing in the schema computes one from the other or stores their difference.
         */
        public static final String COLUMN_INVENTORY_QUANTITY = "InventoryQuantity";
        public static final String COLUMN_PHYSICAL_QUANTITY = "PhysicalQuantity";
        /**
         * The item image is stored inline as a blob, so each row can be much larger than the other
         * columns suggest.
         */
        public static final String COLUMN_IMAGE = "Image";
        public static final String COLUMN_STOCK_UNIT_CODE = "StockUnitCode";
        public static final String COLUMN_USE_EXPIRY_DATE = "UseExpiryDate";



        /**
         * Entries follow the declaration order, with the blob Image near the end and the boolean
         * UseExpiryDate last, followed by a trailing comma.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_INVENTORY_ID),
                new DbColumnNumeric(COLUMN_ITEM_ID),
                new DbColumnNumeric(COLUMN_STORE_ID),
                new DbColumnText(COLUMN_LOCATION_NAME),
                new DbColumnText(COLUMN_ITEM_NAME_ALTERNATE),
                new DbColumnText(COLUMN_ITEM_NAME),
                new DbColumnText(COLUMN_CATEGORY_NAME),
                new DbColumnText(COLUMN_ITEM_CODE),
                new DbColumnNumeric(COLUMN_INVENTORY_QUANTITY),
                new DbColumnNumeric(COLUMN_PHYSICAL_QUANTITY),
                new DbColumnBlob(COLUMN_IMAGE),
                new DbColumnText(COLUMN_STOCK_UNIT_CODE),
                new DbColumnBoolean(COLUMN_USE_EXPIRY_DATE),

        };
    }
    //endregion InventorySheetItems


    //region PurchaseOrders
    public static class PurchaseOrders extends CommonSchema {
        /**
         * Purchase order headers: POID, vendor ID and name, StateID, pending amount with its
         * currency code and decimals, description, and two dates. SearchMode is stored as a number
         * on every order row.
         */
        public static final String TABLE_NAME = "PurchaseOrders";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_PO_ID = "POID";
        public static final String COLUMN_VENDOR_ID = "VendorID";
        public static final String COLUMN_STATE_ID = "StateID";
        public static final String COLUMN_VENDOR_NAME = "VendorName";
        public static final String COLUMN_TOTAL_PENDING_AMOUNT = "TotalPendingAmount";
        /**
         * CurrencyDecimals is numeric and stored per order, so each order carries its own
         * precision next to its CurrencyCode.
         */
        public static final String COLUMN_CURRENCY_DECIMALS = "CurrencyDecimals";
        public static final String COLUMN_CURRENCY_CODE = "CurrencyCode";
        public static final String COLUMN_PO_DESCRIPTION = "PODescription";
        /**
         * Both PODate and POExpectedDate use DbColumnTimestamp in COLUMNS, unlike the text dates
         * in Invoices and the batch tables.
         */
        public static final String COLUMN_PO_DATE = "PODate";
        public static final String COLUMN_PO_EXPECTED_DATE = "POExpectedDate";
        public static final String COLUMN_SEARCH_MODE = "SearchMode";


        /**
         * Entries follow the declaration order. The last entry has no trailing comma.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_PO_ID),
                new DbColumnNumeric(COLUMN_VENDOR_ID),
                new DbColumnNumeric(COLUMN_STATE_ID),
                new DbColumnText(COLUMN_VENDOR_NAME),
                new DbColumnNumeric(COLUMN_TOTAL_PENDING_AMOUNT),
                new DbColumnNumeric(COLUMN_CURRENCY_DECIMALS),
                new DbColumnText(COLUMN_CURRENCY_CODE),
                new DbColumnText(COLUMN_PO_DESCRIPTION),
                new DbColumnTimestamp(COLUMN_PO_DATE),
                new DbColumnTimestamp(COLUMN_PO_EXPECTED_DATE),
                new DbColumnNumeric(COLUMN_SEARCH_MODE)
        };

    }
    //endregion PurchaseOrders

    //region PurchaseOrderItems
    public static class PurchaseOrderItems extends CommonSchema {
        /**
         * One row per item on a purchase order, carrying POID and RecordNumber. Each row holds
         * ordered, receiving and remaining quantities, a trio of FOC quantities, price, discount,
         * cost, tax percentage and TaxID. Store and item names are kept as text beside their IDs.
         */
        public static final String TABLE_NAME = "PurchaseOrderItems";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_PO_ID = "POID";
        public static final String COLUMN_ITEM_ID = "ItemID";
        public static final String COLUMN_STORE_ID = "StoreID";
        public static final String COLUMN_ITEM_STATE_ID = "ItemStateID";
        public static final String COLUMN_STORE_NAME = "StoreName";
        public static final String COLUMN_ITEM_NAME = "ItemName";
        public static final String COLUMN_ITEM_CODE = "ItemCode";
        public static final String COLUMN_ORDER_UNIT_CODE = "OrderUnitCode";
        public static final String COLUMN_ORDER_UNIT_ID = "OrderUnitID";
        public static final String COLUMN_ORDERED_QUANTITY = "OrderedQuantity";
        public static final String COLUMN_RECEIVING_QUANTITY = "ReceivingQuantity";
        public static final String COLUMN_ORDERED_PRICE = "OrderedPrice";
        /**
         * The stored string is DiscountPercentage, while InvoicesDetails uses DiscountPercent. The
         * two names are not interchangeable when reading or writing either table.
         */
        public static final String COLUMN_DISCOUNT_PERCENTAGE = "DiscountPercentage";
        public static final String COLUMN_DISCOUNT_AMOUNT = "DiscountAmount";
        public static final String COLUMN_COST_AMOUNT = "CostAmount";
        public static final String COLUMN_CURRENCY_DECIMALS = "CurrencyDecimals";
        /**
         * The same POExpectedDate name and timestamp kind appear in PurchaseOrders, so each line
         * stores its own expected date next to the header's.
         */
        public static final String COLUMN_PO_EXPECTED_DATE = "POExpectedDate";
        /**
         * The rate is stored on the line as TaxPercentage beside TaxID. InvoicesDetails instead
         * stores TaxID with a TaxAmount.
         */
        public static final String COLUMN_TAX_PERCENTAGE = "TaxPercentage";
        public static final String COLUMN_TAX_ID = "TaxID";
        /**
         * Like InvoicesDetails, a line is identified within its order by this number together with
         * POID.
         */
        public static final String COLUMN_RECORD_NUMBER = "RecordNumber";
        public static final String COLUMN_REMAINING_QUANTITY = "RemainingQuantity";
        public static final String COLUMN_FOC_REMAINING_QUANTITY = "FOCRemainingQuantity";
        public static final String COLUMN_FOC_RECEIVED_QUANTITY = "FOCReceivedQuantity";
        public static final String COLUMN_FOC_ORDERED_QUANTITY = "FOCOrderedQuantity";
        public static final String COLUMN_USE_EXPIRY_DATE = "UseExpiryDate";
        public static final String COLUMN_PRICE_DEVIATION_PERCENT = "PriceDeviationPercent";
        public static final String COLUMN_QUANTITY_DEVIATION_PERCENT = "QuantityDeviationPercent";
        public static final String COLUMN_RECEIVED_COST_AMOUNT = "ReceivedCostAmount";




        /**
         * Entries follow the declaration order, key first and ReceivedCostAmount last.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_PO_ID),
                new DbColumnNumeric(COLUMN_ITEM_ID),
                new DbColumnNumeric(COLUMN_STORE_ID),
                new DbColumnNumeric(COLUMN_ITEM_STATE_ID),
                new DbColumnText(COLUMN_STORE_NAME),
                new DbColumnText(COLUMN_ITEM_NAME),
                new DbColumnText(COLUMN_ITEM_CODE),
                new DbColumnText(COLUMN_ORDER_UNIT_CODE),
                new DbColumnNumeric(COLUMN_ORDER_UNIT_ID),
                new DbColumnNumeric(COLUMN_ORDERED_QUANTITY),
                new DbColumnNumeric(COLUMN_RECEIVING_QUANTITY),
                new DbColumnNumeric(COLUMN_ORDERED_PRICE),
                new DbColumnNumeric(COLUMN_DISCOUNT_PERCENTAGE),
                new DbColumnNumeric(COLUMN_DISCOUNT_AMOUNT),
                new DbColumnNumeric(COLUMN_COST_AMOUNT),
                new DbColumnNumeric(COLUMN_CURRENCY_DECIMALS),
                new DbColumnTimestamp(COLUMN_PO_EXPECTED_DATE),
                new DbColumnNumeric(COLUMN_TAX_PERCENTAGE),
                new DbColumnNumeric(COLUMN_TAX_ID),
                new DbColumnNumeric(COLUMN_RECORD_NUMBER),
                new DbColumnTimestamp(COLUMN_REMAINING_QUANTITY),
                new DbColumnNumeric(COLUMN_FOC_REMAINING_QUANTITY),
                new DbColumnNumeric(COLUMN_FOC_RECEIVED_QUANTITY),
                new DbColumnNumeric(COLUMN_FOC_ORDERED_QUANTITY),
                new DbColumnBoolean(COLUMN_USE_EXPIRY_DATE),
                new DbColumnNumeric(COLUMN_PRICE_DEVIATION_PERCENT),
                new DbColumnNumeric(COLUMN_QUANTITY_DEVIATION_PERCENT),
                new DbColumnNumeric(COLUMN_RECEIVED_COST_AMOUNT)
        };

    }
    //endregion PurchaseOrderItems

    //region StockItems
    public static class StockItems extends CommonSchema {
        /**
         * Stock item records scoped by PropertyCode: parent category ID, primary category code and
         * name, item ID, name and code, a numeric type ID, and stock unit code and ID.
         * FullyScanned is the only boolean column in this table.
         */
        public static final String TABLE_NAME = "StockItems";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_PARENT_CATEGORY_ID = "ParentCategoryID";
        public static final String COLUMN_PRIMARY_CATEGORY_CODE = "PrimaryCategoryCode";
        public static final String COLUMN_PRIMARY_CATEGORY_NAME = "PrimaryCategoryName";
        public static final String COLUMN_ITEM_ID = "ItemID";
        public static final String COLUMN_ITEM_NAME = "ItemName";
        public static final String COLUMN_ITEM_CODE = "ItemCode";
        public static final String COLUMN_STOCK_ITEM_TYPE_ID = "StockItemTypeID";
        public static final String COLUMN_STOCK_UNIT_CODE = "StockUnitCode";
        public static final String COLUMN_FULLY_SCANNED = "FullyScanned";
        public static final String COLUMN_STOCK_UNIT_ID = "StockUnitID";






        /**
         * PrimaryCategoryName is listed before PrimaryCategoryCode, the reverse of the declaration
         * order, and the closing brace below ends the class despite its indentation.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_PARENT_CATEGORY_ID),
                new DbColumnText(COLUMN_PRIMARY_CATEGORY_NAME),
                new DbColumnText(COLUMN_PRIMARY_CATEGORY_CODE),
                new DbColumnNumeric(COLUMN_ITEM_ID),
                new DbColumnText(COLUMN_ITEM_NAME),
                new DbColumnText(COLUMN_ITEM_CODE),
                new DbColumnNumeric(COLUMN_STOCK_ITEM_TYPE_ID),
                new DbColumnText(COLUMN_STOCK_UNIT_CODE),
                new DbColumnBoolean(COLUMN_FULLY_SCANNED),
                new DbColumnNumeric(COLUMN_STOCK_UNIT_ID),

        };

        }
    //endregion StockItems


    public static class InventorySheets extends CommonSchema {
        /**
         * Inventory sheet headers: user, InventoryID, StateID, property name and symbol, creator
         * as both text and ID, and type and state both as text with TypeID, PeriodID and
         * AssignedToID. InventoryID is the column name that InventorySheetItems,
         * InventoryItemBatches and InventoryItemOrderUnits also carry.
         */
        public static final String TABLE_NAME = "InventorySheets";


        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_USER_ID = "UserID";
        public static final String COLUMN_INVENTORY_ID = "InventoryID";
        public static final String COLUMN_STATE_ID = "StateID";
        public static final String COLUMN_PROPERTY_NAME = "PropertyName";
        public static final String COLUMN_PROPERTY_SYMBOL = "PropertySymbol";
        /**
         * CreatedBy is text while CreatedByID below is numeric. Both columns exist side by side,
         * and neither is filled from the other by the schema.
         */
        public static final String COLUMN_CREATED_BY = "CreatedBy";
        public static final String COLUMN_INVENTORY_TYPE = "InventoryType";
        public static final String COLUMN_INVENTORY_STATE = "InventoryState";
        public static final String COLUMN_INVENTORY_TYPE_ID = "InventoryTypeID";
        public static final String COLUMN_INVENTORY_PERIOD_ID = "InventoryPeriodID";
        public static final String COLUMN_ASSIGNED_TO_ID = "AssignedToID";
        public static final String COLUMN_CREATED_BY_ID = "CreatedByID";
        public static final String COLUMN_INVENTORY_DESCRIPTION = "InventoryDescription";
        /**
         * Declared as DbColumnNumeric in COLUMNS, not DbColumnBoolean, so this column holds a
         * number.
         */
        public static final String COLUMN_DOWNLOADED = "Downloaded";





        /**
         * Entries follow the declaration order, ending with Downloaded.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnNumeric(COLUMN_USER_ID),
                new DbColumnNumeric(COLUMN_INVENTORY_ID),
                new DbColumnNumeric(COLUMN_STATE_ID),
                new DbColumnText(COLUMN_PROPERTY_NAME),
                new DbColumnText(COLUMN_PROPERTY_SYMBOL),
                new DbColumnText(COLUMN_CREATED_BY),
                new DbColumnText(COLUMN_INVENTORY_TYPE),
                new DbColumnText(COLUMN_INVENTORY_STATE),
                new DbColumnNumeric(COLUMN_INVENTORY_TYPE_ID),
                new DbColumnNumeric(COLUMN_INVENTORY_PERIOD_ID),
                new DbColumnNumeric(COLUMN_ASSIGNED_TO_ID),
                new DbColumnNumeric(COLUMN_CREATED_BY_ID),
                new DbColumnText(COLUMN_INVENTORY_DESCRIPTION),
                new DbColumnNumeric(COLUMN_DOWNLOADED)
        };

    }
    //endregion InventorySheets


//region Properties
    public static class Properties extends CommonSchema {
        /**
         * Property rows holding code, name and symbol. PropertyCode appears as a text column in
         * every table of this schema, and InventorySheets also carries PropertyName and
         * PropertySymbol under the same strings.
         */
        public static final String TABLE_NAME = "Properties";

        public static final String COLUMN_PROPERTY_CODE = "PropertyCode";
        public static final String COLUMN_PROPERTY_NAME = "PropertyName";
        public static final String COLUMN_PROPERTY_SYMBOL = "PropertySymbol";

        /**
         * PropertySymbol is listed first after the key, ahead of PropertyCode and PropertyName,
         * and a trailing comma follows the last entry.
         */
        public static final DbColumn COLUMNS[] = {
                new DbColumnPK(COLUMN_PK),
                new DbColumnText(COLUMN_PROPERTY_SYMBOL),
                new DbColumnText(COLUMN_PROPERTY_CODE),
                new DbColumnText(COLUMN_PROPERTY_NAME),
        };

    }
    //endregion Properties






    public static class CommonSchema{

        /**
         * Every table class extends CommonSchema, so COLUMN_PK in each table resolves to this
         * single string, and each COLUMNS array builds its DbColumnPK from it.
         */
        public static final String COLUMN_PK = "_ID";
        /**
         * Both last-modified names are inherited by every table class, for example as
         * Invoices.COLUMN_LAST_MODIFIED_DATE_UTC_LOCAL. The stored strings differ only in their
         * _Local and _Master suffixes.
         */
        public static final String COLUMN_LAST_MODIFIED_DATE_UTC_LOCAL = "LastModifiedUTC_Local";
        public static final String COLUMN_LAST_MODIFIED_DATE_UTC_MASTER = "LastModifiedUTC_Master";
    }

}
