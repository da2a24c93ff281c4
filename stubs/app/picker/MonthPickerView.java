// Stand-in for the month picker library (RackMonthPicker, not served under these names): the
// picker's content, a year with previous/next arrows above the twelve months.
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class MonthPickerView extends LinearLayout {
    public final MonthPickerDialog dialog;
    public final MonthAdapter monthAdapter;
    final LinearLayout header;
    final TextView yearText;
    int year;
    int accentColor = Color.DKGRAY;

    MonthPickerView(Context context, MonthPickerDialog dialog) {
        super(context);
        this.dialog = dialog;
        setOrientation(VERTICAL);
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        header = new LinearLayout(context);
        header.setBackgroundColor(accentColor);
        TextView previous = cell(context, "<");
        yearText = cell(context, String.valueOf(year));
        TextView next = cell(context, ">");
        previous.setOnClickListener(view -> setYear(year - 1));
        next.setOnClickListener(view -> setYear(year + 1));
        for (TextView part : new TextView[]{previous, yearText, next}) {
            part.setTextColor(Color.WHITE);
            header.addView(part, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header);
        monthAdapter = new MonthAdapter(this, today.get(Calendar.MONTH));
        for (int row = 0; row < 3; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 4; column++) {
                int month = row * 4 + column;
                TextView monthCell = cell(context, "");
                monthCell.setOnClickListener(view -> monthAdapter.select(month));
                monthAdapter.cells.add(monthCell);
                line.addView(monthCell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line);
        }
        monthAdapter.refresh();
    }

    public void setAccentColor(int color) {
        accentColor = color;
        header.setBackgroundColor(color);
        monthAdapter.refresh();
    }

    void setYear(int year) {
        this.year = year;
        yearText.setText(String.valueOf(year));
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
