/*
 * Supplies spinner rows from a list of strings, inflating a new view on every call, both for the
 * closed spinner and for its dropdown. Row 0 is drawn in the light text colour and every other row
 * in black, so the first entry stands apart from the choices below it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartetro.notes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The items live in this class's own list and never reach ArrayAdapter. That is why getCount and
 * getItem are overridden and both views read from items.
 */
public final class SpinnerAdapter extends ArrayAdapter {
    public List<String> items;
    public Context context;

    public SpinnerAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.text_spinner);
        new ArrayList<>();
        this.context = context;
        this.items = items;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public int getCount() {
        return items.size();
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override // android.widget.BaseAdapter, android.widget.SpinnerAdapter
    public View getDropDownView(int position, View convertView, ViewGroup container) {
        View spinnerDropdown = LayoutInflater.from(context).inflate(R.layout.text_spinner_dropdown, container, false);
        TextView textSpinner = spinnerDropdown.findViewById(R.id.text_spinner_dropdown);
        textSpinner.setText(items.get(position));
        // Position 0 gets text_color_light here and in getView, so the first entry looks the same
        // in the dropdown and when it is the current selection.
        if (position == 0) {
            textSpinner.setTextColor(context.getResources().getColor(R.color.text_color_light));
        } else {
            textSpinner.setTextColor(context.getResources().getColor(R.color.black));
        }
        return spinnerDropdown;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup container) {
        View spinner = LayoutInflater.from(context).inflate(R.layout.text_spinner, container, false);
        TextView textSpinner = spinner.findViewById(R.id.text_spinner);
        textSpinner.setText(items.get(position));
        if (position == 0) {
            textSpinner.setTextColor(context.getResources().getColor(R.color.text_color_light));
        } else {
            textSpinner.setTextColor(context.getResources().getColor(R.color.black));
        }
        return spinner;
    }
}
