/*
 * Holds the context and content resolver that subclasses query through; both are set once in the
 * constructor.
 */
package solutions.jana.inventory.data.dataAdapters;

import android.content.ContentResolver;
import android.content.Context;

public abstract class DataReader {
    protected ContentResolver resolver;
    protected Context context;

    public DataReader(Context context) {

        this.context = context;
        this.resolver = context.getContentResolver();
    }
}
