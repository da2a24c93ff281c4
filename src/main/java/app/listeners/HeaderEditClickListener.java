/*
 * Saves an edited calendar header when the editor's confirm button is tapped. The trimmed name and
 * the color tag from the shared editor views are merged into the column list as JSON. That JSON
 * replaces the in-memory columns and is written to the sheet store, and then the header's text and
 * background are redrawn. selectedCell must already point at the header being edited.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityCalendar;

import app.timetable.table.TableJsonUtils;

import org.json.JSONArray;

public final class HeaderEditClickListener implements View.OnClickListener {

    public final ActivityCalendar calendar;
    public final int index;
    public final String name;
    public final int position;
    public final TextView headerView;
    public final int backgroundRes = R.drawable.back_grid_header;

    public HeaderEditClickListener(ActivityCalendar calendar, int index, String name, int position, TextView headerView) {
        this.calendar = calendar;
        this.index = index;
        this.name = name;
        this.position = position;
        this.headerView = headerView;
    }

    @Override
    public final void onClick(View view) {
        String nameText = calendar.columnNameEdit.getText().toString().trim();
        String colorValue = calendar.colorImage.getTag().toString();
        JSONArray updatedColumns = TableJsonUtils.columnsToJson(calendar.spreadsheet.columns, index, nameText, colorValue, name, position);
        // Re-parsing the same JSON keeps the in-memory columns identical to what
        // updateSheetColumns stores.
        calendar.spreadsheet.columns = TableJsonUtils.parseColumns(updatedColumns);
        calendar.sheetStore.updateSheetColumns(calendar.spreadsheet.sheetName, calendar.spreadsheet.id, updatedColumns);
        calendar.analytics.logEvent("Update_Header", "Update_Header");
        headerView.setText(nameText);
        // As with cells, an empty tag restores back_grid_header; any other tag must be a color
        // Color.parseColor accepts, or it throws.
        if (colorValue.equals("")) {
            calendar.selectedCell.setBackgroundResource(backgroundRes);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(colorValue));
            drawable.setStroke(1, calendar.getResources().getColor(R.color.text_color_hint));
            calendar.selectedCell.setBackground(drawable);
        }
        calendar.hideKeyboard();
        calendar.updateCellView.setVisibility(View.GONE);
        if (!calendar.prefs.getBoolean("long_press_done"))
            ActivityCalendar.showLongPressHint(calendar);
    }
}
