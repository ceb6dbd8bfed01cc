/*
 * Edits and saves the header of one invoice, named by the arguments that newInstance stores.
 * loadFragmentData fills the header fields once from the db, while fillData recomputes the totals
 * and the document list each time it is called. A photo goes from the camera into a MediaStore
 * entry, is copied into the app's files folder by onActivityResult, and is recorded as an
 * InvoiceDocument row; the media entry is then removed. saveInvoice validates the input and writes
 * the invoice. It then recomputes the remaining quantities and states of each linked PO line and
 * its PO, and finishes the activity.
 */
package solutions.jana.inventory.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import solutions.jana.inventory.R;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDetailsDataReader;
import solutions.jana.inventory.data.dataAdapters.InvoiceDocumentDataAdapter;
import solutions.jana.inventory.data.dataAdapters.InvoiceDocumentDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderDataReader;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataAdapter;
import solutions.jana.inventory.data.dataAdapters.PurchaseOrderItemDataReader;
import solutions.jana.inventory.models.Invoice;
import solutions.jana.inventory.models.InvoiceDetails;
import solutions.jana.inventory.models.InvoiceDocument;
import solutions.jana.inventory.models.PurchaseOrder;
import solutions.jana.inventory.models.PurchaseOrderItem;
import solutions.jana.inventory.utils.DialogHelper;

/**
 * @purpose tab 1 ("invoice_datails") of InvoiceCreationFragment: the header of the invoice being created or
 * modified (invoice number, invoice date, vendor total VAT), its totals, the photos of the paper invoice,
 * and saving it. Saving stores the header on the invoice, marks the PO lines reserved by the invoice and
 * closes the screen; the invoice is then listed among the prepared invoices, ready for upload.
 */
public class InvoiceDetailsFragment extends FragmentBase {

    /**
     * Returns a fragment without arguments, so its getters fall back to an empty string or 0 and
     * invoice ID 0 is used in every query.
     */
    public static final Parcelable.Creator<InvoiceDetailsFragment> CREATOR = new Parcelable.Creator<InvoiceDetailsFragment>() {
        public InvoiceDetailsFragment createFromParcel(Parcel source) {
            return new InvoiceDetailsFragment();
        }

        public InvoiceDetailsFragment[] newArray(int size) {
            return new InvoiceDetailsFragment[size];
        }
    };

    private final String TAG = "InvoiceDetails";

    // the same bundle keys as InvoiceCreationFragment
    private final static String BUNDLE_PROPERTY_CODE = "PropertyCode";
    private final static String BUNDLE_CURRENCY_CODE = "CurrencyCode";
    private final static String BUNDLE_INVOICE_ID = "InvoiceID";
    private final static String BUNDLE_CURRENCY_DECIMALS = "CurrencyDecimals";
    private final static String BUNDLE_VENDOR_NAME = "VendorName";
    private final static String BUNDLE_VENDOR_ID = "VendorID";
    private final static String BUNDLE_MODIFY = "Modify";

    // the invoice date as stored in the db and sent by the upload
    private final static String INVOICE_DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Used only on screen: stored dates are month first and shown dates are day first. Both are
     * formatted with Locale.US, so their digits are ASCII.
     */
    private final static String DISPLAY_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * onActivityResult handles only this code and passes every other code to the superclass.
     */
    private final static int REQUEST_CAPTURE_DOCUMENT = 2;
    /**
     * A subfolder of getFilesDir that holds the copied photos; deleteDocumentFile deletes files
     * only inside it.
     */
    private final static String DOCUMENTS_FOLDER = "InvoiceDocuments";
    private final static String DOCUMENT_TYPE = "jpg";

    //DataAdapters
    private InvoiceDataAdapter invoiceDataAdapter;
    private InvoiceDataReader invoiceDataReader;
    private InvoiceDetailsDataReader invoiceDetailsDataReader;
    private InvoiceDocumentDataAdapter invoiceDocumentDataAdapter;
    private InvoiceDocumentDataReader invoiceDocumentDataReader;
    private PurchaseOrderItemDataReader purchaseOrderItemDataReader;
    private PurchaseOrderItemDataAdapter purchaseOrderItemDataAdapter;
    private PurchaseOrderDataReader purchaseOrderDataReader;
    private PurchaseOrderDataAdapter purchaseOrderDataAdapter;

    //UI Components
    private TextView vendorNameText;
    private EditText invoiceNumberText;
    private TextView invoiceDateText;
    private EditText vendorTotalVatText;
    private TextView totalAmountText;
    private TextView totalTaxAmountText;
    private TextView currencyText;
    private LinearLayout documentsContainer;
    private View addDocumentButton;
    private View saveButton;

    /**
     * Starts at the current date and time. loadFragmentData replaces it with the stored date, the
     * picker changes only the year, month and day, and only the date part is ever formatted.
     */
    private Calendar invoiceDate = Calendar.getInstance();
    // where the camera writes the photo being taken
    private Uri pendingCaptureUri;

    public String getTAG() {
        return TAG;
    }

    @Override
    protected void initializeFragmentData(Context context) {
        this.setFragmentLayoutID(R.layout.invoice_details_fragment);
    }

    /**
     * invoiceID is stored with putInt, so it is unboxed and must not be null.
     */
    public static InvoiceDetailsFragment newInstance(String propertyCode, String currencyCode, Integer invoiceID, int currencyDecimals,
                                                     String vendorName, int vendorID, boolean modify) {
        InvoiceDetailsFragment fragment = new InvoiceDetailsFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_PROPERTY_CODE, propertyCode);
        args.putString(BUNDLE_CURRENCY_CODE, currencyCode);
        args.putInt(BUNDLE_INVOICE_ID, invoiceID);
        args.putInt(BUNDLE_CURRENCY_DECIMALS, currencyDecimals);
        args.putString(BUNDLE_VENDOR_NAME, vendorName);
        args.putInt(BUNDLE_VENDOR_ID, vendorID);
        args.putBoolean(BUNDLE_MODIFY, modify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        invoiceDataAdapter = new InvoiceDataAdapter(getContext());
        invoiceDataReader = new InvoiceDataReader(getContext());
        invoiceDetailsDataReader = new InvoiceDetailsDataReader(getContext());
        invoiceDocumentDataAdapter = new InvoiceDocumentDataAdapter(getContext());
        invoiceDocumentDataReader = new InvoiceDocumentDataReader(getContext());
        purchaseOrderItemDataReader = new PurchaseOrderItemDataReader(getContext());
        purchaseOrderItemDataAdapter = new PurchaseOrderItemDataAdapter(getContext());
        purchaseOrderDataReader = new PurchaseOrderDataReader(getContext());
        purchaseOrderDataAdapter = new PurchaseOrderDataAdapter(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        vendorNameText = (TextView) fragmentView.findViewById(R.id.vendor_name);
        invoiceNumberText = (EditText) fragmentView.findViewById(R.id.invoice_number);
        invoiceDateText = (TextView) fragmentView.findViewById(R.id.invoice_date);
        vendorTotalVatText = (EditText) fragmentView.findViewById(R.id.vendor_total_vat);
        totalAmountText = (TextView) fragmentView.findViewById(R.id.total_amount);
        totalTaxAmountText = (TextView) fragmentView.findViewById(R.id.total_tax_amount);
        currencyText = (TextView) fragmentView.findViewById(R.id.currency);
        documentsContainer = (LinearLayout) fragmentView.findViewById(R.id.documents_container);
        addDocumentButton = fragmentView.findViewById(R.id.add_document);
        saveButton = fragmentView.findViewById(R.id.save);

        // Allows at most 7 integer digits and as many decimals as the currency has. With 2
        // decimals, "1234567.89" is accepted, while an eighth integer digit or a third decimal is
        // refused.
        vendorTotalVatText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, getCurrencyDecimals())});

        invoiceDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current value of invoiceDate; cancelling it leaves that
                // value unchanged.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        invoiceDate.set(Calendar.YEAR, year);
                        invoiceDate.set(Calendar.MONTH, monthOfYear);
                        invoiceDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        showInvoiceDate();
                    }
                }, invoiceDate.get(Calendar.YEAR), invoiceDate.get(Calendar.MONTH), invoiceDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        addDocumentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureDocument();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInvoice();
            }
        });

        return fragmentView;
    }

    @Override
    protected void loadFragmentData(boolean firstLoad) {
        super.loadFragmentData(firstLoad);

        // the header is read once; fillData (on every tab selection) must not overwrite what the user typed
        Invoice invoice = invoiceDataReader.getInvoiceByInvoiceID(getPropertyCode(), getInvoiceID());

        vendorNameText.setText(getVendorName());
        currencyText.setText(getCurrencyCode());

        // If the invoice is not found, only the vendor, currency and date are shown, and the other
        // fields keep what they held.
        if (invoice != null) {
            invoiceNumberText.setText(invoice.getInvoiceNumber() == null ? "" : invoice.getInvoiceNumber());

            if (invoice.getVendorTotalVat() != null)
                vendorTotalVatText.setText(formatAmount(invoice.getVendorTotalVat()));

            // A missing or unparsable stored date leaves invoiceDate as it was, which is the
            // current date on first load. The text goes through convertAllIndianToArabic before it
            // is parsed month first.
            if (!TextUtils.isEmpty(invoice.getInvoiceDate())) {
                try {
                    Date date = new SimpleDateFormat(INVOICE_DATE_FORMAT, Locale.US)
                            .parse(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(invoice.getInvoiceDate()));
                    invoiceDate.setTime(date);
                } catch (ParseException e) {
                    Log.e(TAG, "loadFragmentData: invalid invoice date " + invoice.getInvoiceDate());
                }
            }
        }
        showInvoiceDate();

        fillData();
    }

    @Override
    protected String getTitle() {
        return this.getString(R.string.invoice_datails);
    }

    /**
     * refreshes the totals and the documents of the invoice from the db (called when the tab is selected,
     * after the lines may have been edited on the items tab)
     */
    public void fillData() {
        // Does nothing until onCreate and onCreateView have run, so it can be called before the
        // view exists.
        if (fragmentView == null || totalAmountText == null || invoiceDataReader == null)
            return;

        Double totalAmount = invoiceDataReader.getTotalAmountSummation(getInvoiceID(), getPropertyCode());
        Double totalTaxAmount = invoiceDataReader.getTotalTaxAmountSummation(getInvoiceID(), getPropertyCode());

        // A null sum shows as zero in the currency's decimals, for example "0.00" with 2 decimals.
        totalAmountText.setText(formatAmount(totalAmount == null ? 0.0 : totalAmount));
        totalTaxAmountText.setText(formatAmount(totalTaxAmount == null ? 0.0 : totalTaxAmount));

        fillDocuments();
    }

    // one row per document: its name; a tap offers to delete it
    private void fillDocuments() {
        // Cleared first so that each call rebuilds the list instead of adding duplicate rows; a
        // null result leaves the list empty.
        documentsContainer.removeAllViews();

        ArrayList<InvoiceDocument> documents = invoiceDocumentDataReader.getInvoiceDocumentsByInvoiceID(getPropertyCode(), getInvoiceID());
        if (documents == null)
            return;

        // 8 dp converted to pixels for the current display, for example 16 px at a density of 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // document is final, so the listener on each row deletes its own document.
        for (final InvoiceDocument document : documents) {
            TextView documentRow = new TextView(getContext());
            documentRow.setText(document.getDocumentName());
            documentRow.setPadding(padding, padding, padding, padding);
            documentRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteDocument(document);
                }
            });
            documentsContainer.addView(documentRow);
        }
    }

    private void confirmDeleteDocument(final InvoiceDocument document) {
        // One listener serves both buttons. Only the positive button acts: it deletes the db row,
        // then the file, then rebuilds the list, while cancel just closes the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    invoiceDocumentDataAdapter.deleteInvoiceDocument(document);
                    deleteDocumentFile(document);
                    fillDocuments();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.delete) + " " + document.getDocumentName() + " ?")
                .setPositiveButton(getString(R.string.delete), dialogClickListener)
                .setNegativeButton(getString(R.string.cancel), dialogClickListener).show();
    }

    // region documents (photos of the paper invoice)

    private void captureDocument() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // the camera writes the full-size photo here; it is copied into the app's files once taken
        pendingCaptureUri = null;
        // If the insert throws or returns null, the camera starts without EXTRA_OUTPUT.
        // onActivityResult then finds no pendingCaptureUri and shows the failure toast.
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, newDocumentName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            pendingCaptureUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Log.e(TAG, "captureDocument: " + e.getMessage());
        }
        if (pendingCaptureUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCaptureUri);
            // Lets the camera app write into the entry that this app created.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        try {
            // On either failure, the media entry just created is removed so that no empty photo
            // entry is left.
            startActivityForResult(intent, REQUEST_CAPTURE_DOCUMENT);
        } catch (SecurityException e) {
            // camera permission not granted
            deletePendingCapture();
            DialogHelper.ShowPermissionDialog(getActivity(), R.string.permission_request_message);
        } catch (ActivityNotFoundException e) {
            deletePendingCapture();
            Toast.makeText(getContext(), R.string.operation_failed_error_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE_DOCUMENT) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            // A new name is made here rather than reusing the name of the media entry, so the two
            // can differ by the seconds the camera was open.
            String documentName = newDocumentName();
            File documentFile = new File(getDocumentsFolder(), documentName);

            // The copy must give at least one byte. Then a document row with the invoice's creator
            // and the absolute path of the copy is added, and the list is rebuilt.
            if (pendingCaptureUri != null && copyToFile(pendingCaptureUri, documentFile)) {
                Invoice invoice = invoiceDataReader.getInvoiceByInvoiceID(getPropertyCode(), getInvoiceID());
                InvoiceDocument invoiceDocument = new InvoiceDocument(getPropertyCode(), getInvoiceID(), invoice.getCreatedByID(),
                        documentName, DOCUMENT_TYPE, null, documentFile.getAbsolutePath());
                invoiceDocumentDataAdapter.addInvoiceDocument(invoiceDocument);
                fillDocuments();
            } else {
                Toast.makeText(getContext(), R.string.operation_failed_error_message, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs for every result, OK or cancelled, so the MediaStore entry is removed after a copy,
        // on cancel and on failure alike; the private copy is the one that is kept.
        deletePendingCapture();
    }

    private void deletePendingCapture() {
        if (pendingCaptureUri != null) {
            try {
                getContext().getContentResolver().delete(pendingCaptureUri, null, null);
            } catch (Exception e) {
                Log.e(TAG, "deletePendingCapture: " + e.getMessage());
            }
        }
        pendingCaptureUri = null;
    }

    private String newDocumentName() {
        // For invoice 12 this gives invoice_12_, then the yyyyMMdd_HHmmss stamp, then .jpg; two
        // photos taken within the same second get the same name.
        return "invoice_" + getInvoiceID() + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + DOCUMENT_TYPE;
    }

    private File getDocumentsFolder() {
        // The folder is under getFilesDir, so the photos are private to the app.
        File folder = new File(getContext().getFilesDir(), DOCUMENTS_FOLDER);
        if (!folder.exists())
            folder.mkdirs();
        return folder;
    }

    private boolean copyToFile(Uri source, File destination) {
        InputStream in = null;
        OutputStream out = null;
        long size = 0;
        // Copies in 8 KB chunks and counts the bytes. An exception resets the count to 0, and a
        // count of 0 deletes the destination, so no empty or partial file is kept and false is
        // returned.
        try {
            in = getContext().getContentResolver().openInputStream(source);
            if (in == null)
                return false;
            out = new FileOutputStream(destination);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                size += read;
            }
        } catch (Exception e) {
            Log.e(TAG, "copyToFile: " + e.getMessage());
            size = 0;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        if (size == 0)
            destination.delete();
        return size > 0;
    }

    private void deleteDocumentFile(InvoiceDocument document) {
        // A document without a path has no file to delete.
        if (document.getDocumentPath() == null)
            return;
        File file = new File(document.getDocumentPath());
        // only the copies this screen made
        if (getDocumentsFolder().equals(file.getParentFile()))
            file.delete();
    }

    /**
     * Close failures are swallowed, so a failure to close one stream in copyToFile's finally block
     * does not stop the other from being closed.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    // endregion

    // region save

    private void saveInvoice() {
        // The number is trimmed and converted before the checks, so it is stored in the same form
        // that the duplicate lookup receives.
        String invoiceNumber = PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(invoiceNumberText.getText().toString().trim());
        Double vendorTotalVat = parseAmount(vendorTotalVatText.getText().toString());

        // A missing field stops the save; parseAmount returns null for blank or non-numeric text.
        if (invoiceNumber.isEmpty() || vendorTotalVat == null) {
            Toast.makeText(getContext(), R.string.all_fields_required, Toast.LENGTH_SHORT).show();
            return;
        }

        // the same invoice number may not be used twice for the vendor
        ArrayList<Invoice> sameNumber = invoiceDataReader.getInvoiceByInvoiceNumber(getPropertyCode(), invoiceNumber, getInvoiceID(), getVendorID());
        // A null result counts as no duplicate.
        if (sameNumber != null && sameNumber.size() > 0) {
            Toast.makeText(getContext(), R.string.duplicate_invoice_number, Toast.LENGTH_LONG).show();
            return;
        }

        // an invoice needs at least one line that is not excluded
        Integer includedLines = invoiceDetailsDataReader.getIncludedInvoiceDetailsByInvoiceID(getPropertyCode(), getInvoiceID());
        // A null count is treated like zero, so the save stops.
        if (includedLines == null || includedLines == 0) {
            Toast.makeText(getContext(), R.string.choose_item, Toast.LENGTH_SHORT).show();
            return;
        }

        // The invoice is read again just before writing. Its total comes from the current lines,
        // rounded to the currency's decimals: 10.005 with 2 decimals is stored as 10.01.
        Invoice invoice = invoiceDataReader.getInvoiceByInvoiceID(getPropertyCode(), getInvoiceID());

        Double totalAmount = invoiceDataReader.getTotalAmountSummation(getInvoiceID(), getPropertyCode());

        invoice.setInvoiceNumber(invoiceNumber);
        invoice.setInvoiceDate(new SimpleDateFormat(INVOICE_DATE_FORMAT, Locale.US).format(invoiceDate.getTime()));
        invoice.setVendorTotalVat(vendorTotalVat);
        invoice.setTotalAmount(totalAmount == null ? 0.0 : round(totalAmount, getCurrencyDecimals()));

        // If the invoice update fails, the save stops before any PO line is touched, and the
        // screen stays open.
        try {
            invoiceDataAdapter.updateInvoice(invoice);
        } catch (ParseException e) {
            Log.e(TAG, "saveInvoice: " + e.getMessage());
            Toast.makeText(getContext(), R.string.operation_failed_error_message, Toast.LENGTH_SHORT).show();
            return;
        }

        // the PO lines are now reserved by this invoice (excluded lines give their quantity back)
        ArrayList<InvoiceDetails> invoiceDetails = invoiceDetailsDataReader.getAllInvoiceDetailsByInvoiceID(getPropertyCode(), getInvoiceID());
        if (invoiceDetails != null) {
            // Each line is handled on its own: an exception on one line is printed and the loop
            // goes on with the next.
            for (InvoiceDetails invoiceDetailsItem : invoiceDetails) {
                try {
                    updatePOandPOItems(invoiceDetailsItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The toast is shown even when some PO line failed above.
        Toast.makeText(getContext(), R.string.updated_successfully, Toast.LENGTH_SHORT).show();

        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the activity finishes, so it does not stay over the
            // next screen.
            if (imm != null)
                imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
            // finish here: back on InvoiceCreationFragment would discard (or, when modifying, delete) the invoice
            activity.finish();
        }
    }

    // remaining = ordered - (other invoices + this invoice + already received), as in InvoiceCreationFragment
    private void updatePOandPOItems(InvoiceDetails invoiceDetails) throws Exception {
        // A PO line that no longer exists is skipped.
        PurchaseOrderItem purchaseOrderItem = purchaseOrderItemDataReader.getPurchaseOrderItem(invoiceDetails.getPOID(), invoiceDetails.getPropertyCode(), invoiceDetails.getPORecordNumber());
        if (purchaseOrderItem == null)
            return;

        Double otherInvoicesQuantity = invoiceDetailsDataReader.getTotalRecQtySummation(invoiceDetails.getPOID(), invoiceDetails.getPORecordNumber(), invoiceDetails.getPropertyCode(), invoiceDetails.getInvoiceID());
        // An excluded line, or a line without a received quantity, adds 0 for this invoice.
        Double thisInvoiceQuantity = (Boolean.TRUE.equals(invoiceDetails.getExclude()) || invoiceDetails.getReceivedQuantity() == null) ? 0.0 : invoiceDetails.getReceivedQuantity();
        Double receivedQuantity = (otherInvoicesQuantity == null ? 0.0 : otherInvoicesQuantity) + thisInvoiceQuantity + purchaseOrderItem.getReceivingQuantity();

        // Example: ordered 10, other invoices 3, this invoice 4, already received 1 gives 10 - 8 =
        // 2. If this line is excluded it gives 6, and any sum above 10 is clamped to 0. FOC
        // remaining is FOC ordered minus FOC received, clamped the same way.
        purchaseOrderItem.setRemainingQuantity(purchaseOrderItem.getOrderedQuantity() - receivedQuantity);
        purchaseOrderItem.setFOCRemainingQuantity(purchaseOrderItem.getFOCOrderedQuantity() - purchaseOrderItem.getFOCReceivedQuantity());
        if (purchaseOrderItem.getRemainingQuantity() < 0) {
            purchaseOrderItem.setRemainingQuantity(0.0);
        }
        if (purchaseOrderItem.getFOCRemainingQuantity() < 0) {
            purchaseOrderItem.setFOCRemainingQuantity(0.0);
        }
        updatePOItemsState(purchaseOrderItem);
    }

    private void updatePOItemsState(PurchaseOrderItem purchaseOrderItems) {
        // Remaining 0 gives state 2, remaining equal to ordered gives 0, and anything in between
        // gives 1. The clamp in updatePOandPOItems keeps remaining from going negative, so one of
        // these branches is always taken.
        if (purchaseOrderItems.getRemainingQuantity() == 0) {
            purchaseOrderItems.setItemStateID(2);
        } else if (purchaseOrderItems.getRemainingQuantity() > 0) {
            if (purchaseOrderItems.getOrderedQuantity().equals(purchaseOrderItems.getRemainingQuantity()))
                purchaseOrderItems.setItemStateID(0);
            else purchaseOrderItems.setItemStateID(1);
        }
        try {
            // The line is written before the PO counts are read, so the counts below include its
            // new state.
            purchaseOrderItemDataAdapter.updatePOItem(purchaseOrderItems);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        PurchaseOrder purchaseOrder = purchaseOrderDataReader.getPurchaseOrderByPOID(purchaseOrderItems.getPOID(), getPropertyCode());
        if (purchaseOrder == null)
            return;
        Integer notReceivedItemsNumber = purchaseOrderItemDataReader.getNotFullyReceivedPurchaseOrderItemsCount(purchaseOrder.getPOID(), getPropertyCode());
        Integer receivedItemsNumber = purchaseOrderItemDataReader.getPartiallyReceivedPurchaseOrderItemsCount(purchaseOrder.getPOID(), purchaseOrderItems.getPropertyCode());

        // The PO gets state 2 when the not-fully-received count is 0, otherwise 1 when at least
        // one line is partially received, otherwise 0. The PO is recomputed once per line, so the
        // last line processed sets its final state.
        if (notReceivedItemsNumber == 0) {
            purchaseOrder.setStateID(2);
        } else if (receivedItemsNumber >= 1) {
            purchaseOrder.setStateID(1);
        } else purchaseOrder.setStateID(0);
        try {
            purchaseOrderDataAdapter.updatePO(purchaseOrder);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // endregion

    // region helpers

    private void showInvoiceDate() {
        // Shows invoiceDate day first; saveInvoice writes the same date month first.
        invoiceDateText.setText(new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.US).format(invoiceDate.getTime()));
    }

    private String formatAmount(double value) {
        // Rounds first, then formats with Locale.US so that the separator is '.', then passes the
        // text through convertAllIndianToArabic. 3.14159 shows as 3.14 with 2 decimals and as 3
        // with 0 decimals.
        return PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(
                String.format(Locale.US, "%." + getCurrencyDecimals() + "f", round(value, getCurrencyDecimals())));
    }

    // null when blank or not a number
    private Double parseAmount(String text) {
        String value = PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(text == null ? "" : text.trim());
        // A lone "." or "-" can appear while typing; it is treated as blank rather than parsed.
        if (value.isEmpty() || value.equals(".") || value.equals("-"))
            return null;
        try {
            // The value is rounded to the currency's decimals, so "12.345" with 2 decimals gives
            // 12.35.
            return round(Double.parseDouble(value), getCurrencyDecimals());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // Going through Double.toString rounds the printed decimal value. So 1.005 becomes 1.01,
        // whereas new BigDecimal(1.005) would hold a slightly smaller binary value and give 1.00.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Each getter reads the bundle written by newInstance, and falls back to an empty string or 0
     * when there are no arguments.
     */
    private String getPropertyCode() {
        if (this.getArguments() != null) {
            return this.getArguments().getString(BUNDLE_PROPERTY_CODE, "");
        }
        return "";
    }

    private String getCurrencyCode() {
        if (this.getArguments() != null) {
            return this.getArguments().getString(BUNDLE_CURRENCY_CODE, "");
        }
        return "";
    }

    private Integer getInvoiceID() {
        Integer id = 0;
        if (this.getArguments() != null) {
            return this.getArguments().getInt(BUNDLE_INVOICE_ID, 0);
        }
        return id;
    }

    private int getCurrencyDecimals() {
        if (this.getArguments() != null) {
            return this.getArguments().getInt(BUNDLE_CURRENCY_DECIMALS, 0);
        }
        return 0;
    }

    private String getVendorName() {
        if (this.getArguments() != null) {
            return this.getArguments().getString(BUNDLE_VENDOR_NAME, "");
        }
        return "";
    }

    private int getVendorID() {
        if (this.getArguments() != null) {
            return this.getArguments().getInt(BUNDLE_VENDOR_ID, 0);
        }
        return 0;
    }

    // Limits input to a number with at most the given digits before and after the decimal point
    private static class DecimalDigitsInputFilter implements InputFilter {
        private Pattern mPattern;

        /**
         * The pattern has three alternatives: up to digitsBeforeZero digits optionally followed by
         * a point and up to digitsAfterZero digits, the empty string, or a lone point. With (7,
         * 2), "", ".", "12.", ".5" and "1234567.89" match, but "12.345" does not.
         */
        DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero
                    + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The text as it would be after the edit is built from dest and source, and checked as
            // a whole after convertAllIndianToArabic. For example, typing 5 into "12.34" with 2
            // decimals is refused.
            String replacement = source.subSequence(start, end).toString();
            String newVal = dest.subSequence(0, dstart).toString() + replacement + dest.subSequence(dend, dest.length()).toString();
            if (mPattern.matcher(PurchaseOrderItemsForReceivingFragment.convertAllIndianToArabic(newVal)).matches()) {
                // Returning null keeps the edit. A refused deletion, where source is empty,
                // returns the deleted span so it is put back: deleting the point from "1234567.89"
                // would leave nine integer digits. A refused insertion returns "", so nothing is
                // typed.
                return null;
            }
            if (TextUtils.isEmpty(source)) {
                return dest.subSequence(dstart, dend);
            }
            return "";
        }
    }

    // endregion
}
