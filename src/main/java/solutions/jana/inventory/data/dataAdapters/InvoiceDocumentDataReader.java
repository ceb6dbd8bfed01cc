/*
 * Reads invoice documents for one invoice and property code into a list, closing the cursor in a
 * finally block, and builds a CursorLoader over every invoice document sorted by _ID.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.ArrayList;

import solutions.jana.inventory.data.providers.InvoiceDocumentProviderContract;
import solutions.jana.inventory.models.InvoiceDocument;

public class InvoiceDocumentDataReader extends DataReader {

    public InvoiceDocumentDataReader(Context context) {
        super(context);
    }

    /**
     * Returns null without querying when InvoiceID is null; otherwise binds the property code and
     * writes InvoiceID into the text.
     */
    public ArrayList<InvoiceDocument> getInvoiceDocumentsByInvoiceID(String PropertyCode,Integer InvoiceID){
        if(InvoiceID==null)
            return null;
        Cursor cursor=null;
        try {

            String where = "PropertyCode=?"
                    + " and "+
                    "InvoiceID=" + InvoiceID;
            String[] whereArgs = new String[]{String.valueOf(PropertyCode)};
            Uri uri = Uri.withAppendedPath(InvoiceDocumentProviderContract.InvoiceDocument.CONTENT_URI, "");
            cursor = resolver.query(uri, InvoiceDocumentProviderContract.InvoiceDocument.PROJECTION_ALL, where, whereArgs, null);
            return InvoiceDocument.readAll(cursor);
        }
        finally {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Passes no selection arguments; rows come back in _ID ascending order.
     */
    private CursorLoader getInvoiceLoader(String selection) {
        return new CursorLoader(
                context,
                InvoiceDocumentProviderContract.InvoiceDocument.CONTENT_URI,
                InvoiceDocumentProviderContract.InvoiceDocument.PROJECTION_ALL, selection, null,
                "_ID ASC");
    }

    public CursorLoader getInvoiceLoader() {
        // A null selection means the loader returns every invoice document row.
        return getInvoiceLoader(null);
    }
}
