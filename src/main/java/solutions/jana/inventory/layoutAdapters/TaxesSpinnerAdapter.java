/*
 * Fills a spinner with Tax entries, showing each tax's total rate to two decimals in both the
 * closed view and the dropdown through one shared initView. String.format uses the default locale,
 * which can produce Arabic-Indic digits and separator. The formatted text therefore goes through
 * convertAllIndianToArabic, so the spinner shows ASCII.
 */
package solutions.jana.inventory.layoutAdapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import solutions.jana.inventory.R;
import solutions.jana.inventory.models.Tax;

public class TaxesSpinnerAdapter extends ArrayAdapter<Tax> {

    public TaxesSpinnerAdapter(@NonNull Context context, @NonNull List<Tax> objects) {
        // Passes resource 0 because initView inflates the row itself.
        super(context, 0, objects);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; the parent only supplies layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.tax_list_items, parent, false);
        }

        TextView taxView = (TextView)convertView.findViewById(R.id.tax_rate);
        Tax tax = getItem(position);

        if (tax != null) {
            // For example, a rate of 5 formats as "5.00", and a locale with Arabic-Indic digits
            // gives those digits, which the helper maps back to "5.00". %.2f accepts only
            // floating-point or BigDecimal values; any other type makes String.format throw.
            taxView.setText(convertAllIndianToArabic(String.format("%.2f", tax.getTotalTaxRate())));
        }

        return convertView;
    }

    // Replaces Arabic-Indic digits and decimal separator with their ASCII equivalents
    public static String convertAllIndianToArabic(String Str) {
        // Replaces one character at a time without changing the length, so i stays in line with
        // the string; "٧٫٥٠" comes out as "7.50". Null input throws at length().
        String newString = Str;

        for (int i = 0; i < newString.length(); i++) {
            if (newString.charAt(i) == '٠')
                newString = newString.substring(0, i) + "0" + newString.substring(i + 1);

            else if (newString.charAt(i) == '١')
                newString = newString.substring(0, i) + "1" + newString.substring(i + 1);

            else if (newString.charAt(i) == '٢')
                newString = newString.substring(0, i) + "2" + newString.substring(i + 1);

            else if (newString.charAt(i) == '٣')
                newString = newString.substring(0, i) + "3" + newString.substring(i + 1);

            else if (newString.charAt(i) == '٤')
                newString = newString.substring(0, i) + "4" + newString.substring(i + 1);

            else if (newString.charAt(i) == '٥')
                newString = newString.substring(0, i) + "5" + newString.substring(i + 1);

            else if (newString.charAt(i) == '٦')
                newString = newString.substring(0, i) + "6" + newString.substring(i + 1);

            else if (newString.charAt(i) == '٧')
                newString = newString.substring(0, i) + "7" + newString.substring(i + 1);

            else if (newString.charAt(i) == '٨')
                newString = newString.substring(0, i) + "8" + newString.substring(i + 1);

            else if (newString.charAt(i) == '٩')
                newString = newString.substring(0, i) + "9" + newString.substring(i + 1);

            else if (newString.charAt(i) == '٫')
                newString = newString.substring(0, i) + "." + newString.substring(i + 1);
        }

        // Returns the input reference unchanged when nothing matched.
        return newString;
    }
}
