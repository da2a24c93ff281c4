/*
 * Saves an edited calendar cell when the editor's confirm button is tapped. It reads the trimmed
 * text and the color tag from the calendar's shared editor views, writes a new cell JSON into
 * selectedRow at index, and persists cells 1 to 7 of that row. It then updates the cell's text and
 * background on screen. selectedRow, selectedCell and the editor views must already be set by the
 * code that opened the editor.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityCalendar;

import model.TableCell;
import app.timetable.table.TableJsonUtils;

import java.util.List;

public final class CellEditClickListener implements View.OnClickListener {

    public final ActivityCalendar calendar;
    public final int index;
    public final String firstValue;
    public final String secondValue;
    public final int typeId;
    public final TextView cellView;
    /**
     * Background restored when no color is picked.
     */
    public final int backgroundRes = R.drawable.back_grid_cell;

    public CellEditClickListener(int index, int typeId, TextView cellView, ActivityCalendar calendar, String firstValue, String secondValue) {
        this.calendar = calendar;
        this.index = index;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.typeId = typeId;
        this.cellView = cellView;
    }

    @Override
    public final void onClick(View view) {
        String text = calendar.columnNameEdit.getText().toString().trim();
        String backgroundColorValue = calendar.colorImage.getTag().toString();
        calendar.updateCellView.setVisibility(View.GONE);
        calendar.selectedRow.cells.get(index).value = TableJsonUtils.buildCellJson(typeId, text, backgroundColorValue, firstValue, secondValue);
        calendar.isCellUpdate = true;
        List<TableCell> cells = calendar.selectedRow.cells;
        // The row needs at least eight cells, because cells 1 through 7 are passed to saveRowData
        // along with the first subsheet table name.
        calendar.saveRowData(cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, cells.get(7).value, calendar.spreadsheet.subsheetTableNames.get(0));
        if (index == 1)
            calendar.analytics.logEvent("Update_Slot", "Update_Slot");
        else
            calendar.analytics.logEvent("Update_Cell", "Update_Cell");
        cellView.setText(text);
        // An empty color tag restores the default background. Otherwise, for example, the tag
        // "#FFCC00" gives a fill of that color with a 1-pixel hint-colored stroke. A tag that
        // Color.parseColor cannot read throws.
        if (backgroundColorValue.equals("")) {
            calendar.selectedCell.setBackgroundResource(backgroundRes);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(backgroundColorValue));
            drawable.setStroke(1, calendar.getResources().getColor(R.color.text_color_hint));
            calendar.selectedCell.setBackground(drawable);
        }
        calendar.hideKeyboard();
        if (!calendar.prefs.getBoolean("long_press_done"))
            ActivityCalendar.showLongPressHint(calendar);
    }
}
