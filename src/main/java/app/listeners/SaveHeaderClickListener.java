/*
 * Saves edits to a timetable column header. The edited text and the chosen colour tag are merged
 * into the column list as JSON, the parsed result replaces the sheet's in-memory columns, and the
 * same JSON is stored in the database. The header then shows the new text over a redrawn
 * background, and the keyboard and edit panel are hidden.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.ActivityTimetable;

import org.json.JSONArray;

import app.ads.SheetDatabase;
import app.timetable.table.TableJsonUtils;

public final class SaveHeaderClickListener implements View.OnClickListener {
    public final ActivityTimetable timetable;
    public final int position;
    public final String title;
    public final int index;
    public final TextView headerView;
    /**
     * The header background used when no colour is chosen.
     */
    public final int defaultBackground = R.drawable.back_grid_header;

    public SaveHeaderClickListener(ActivityTimetable timetable, int position, String title,
                            int index, TextView headerView) {
        this.timetable = timetable;
        this.position = position;
        this.title = title;
        this.index = index;
        this.headerView = headerView;
    }

    @Override
    public void onClick(View view) {
        String streamInfo = this.timetable.editCellValue.getText().toString().trim();
        // The colour comes from the image view's tag, so a tag must be set before saving; if it is
        // absent, getTag() returns null.
        String streamColor = this.timetable.imageColor.getTag().toString();
        JSONArray colJson = TableJsonUtils.columnsToJson(this.timetable.spreadsheet.columns,
                this.position, streamInfo, streamColor, this.title, this.index);
        this.timetable.spreadsheet.columns = TableJsonUtils.parseColumns(colJson);
        SheetDatabase sheetDatabase = this.timetable.database;
        ActivityTimetable activity = this.timetable;
        sheetDatabase.updateSheetColumns(activity.spreadsheet.sheetName, activity.spreadsheet.id, colJson);
        this.timetable.analytics.logEvent("Update_Header", "Update_Header");
        this.headerView.setText(streamInfo);
        // An empty tag means no colour. Any other value must be a format Color.parseColor accepts,
        // such as #RRGGBB.
        if (streamColor.equals("")) {
            this.timetable.selectedTextView.setBackgroundResource(this.defaultBackground);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor(streamColor));
            drawable.setStroke(1, this.timetable.getResources().getColor(R.color.text_color_hint));
            this.timetable.selectedTextView.setBackground(drawable);
        }
        this.timetable.hideKeyboard();
        this.timetable.updateCellInclude.setVisibility(View.GONE);
        // The long-press hint shows until the long_press_done preference is set.
        if (!this.timetable.prefs.getBoolean("long_press_done")) {
            ActivityTimetable.showLongPressHint(this.timetable);
        }
    }
}
