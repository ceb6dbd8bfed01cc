/*
 * Feeds property names to a spinner, using one inflated row layout for both the closed spinner and
 * its drop-down list.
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
import solutions.jana.inventory.models.Property;

public class PropertiesSpinnerAdapter  extends ArrayAdapter<Property> {


    /**
     * Constructor
     *
     * @param context  The current context.
     * @param settings The objects to represent in the ListView.
     */
    public PropertiesSpinnerAdapter(@NonNull Context context, @NonNull List<Property> settings) {
        // Resource id 0 is passed because both view methods are overridden and inflate
        // property_list_items themselves.
        super(context, 0, settings);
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


    /**
     * Reuses convertView when one is given and inflates a row only when it is null. A null
     * property leaves a reused row showing its earlier name. getView and getDropDownView both
     * route here, so a layout change affects both.
     */
    private View initView(int position, View convertView, ViewGroup parent) {

        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.property_list_items, parent, false);
        }

        TextView propertyName = convertView.findViewById(R.id.property_name);

        Property property = getItem(position);

        if (property != null) {
            propertyName.setText(property.getPropertyName());
        }

        return convertView;
    }
}
