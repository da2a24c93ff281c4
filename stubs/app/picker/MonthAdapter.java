// Stand-in for the month picker library (RackMonthPicker, not served under these names): the
// month names shown and the month picked, drawn in the accent colour.
package app.picker;

import android.graphics.Color;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public class MonthAdapter {
    /** Twelve month names; call refresh after replacing them. */
    public String[] months = new DateFormatSymbols().getShortMonths();
    final List<TextView> cells = new ArrayList<>();
    final MonthPickerView view;
    int selected;

    MonthAdapter(MonthPickerView view, int selected) {
        this.view = view;
        this.selected = selected;
    }

    void select(int month) {
        selected = month;
        refresh();
    }

    public void refresh() {
        for (int i = 0; i < cells.size(); i++) {
            TextView cell = cells.get(i);
            cell.setText(months[i]);
            cell.setBackgroundColor(i == selected ? view.accentColor : Color.TRANSPARENT);
            cell.setTextColor(i == selected ? Color.WHITE : Color.BLACK);
        }
    }
}
