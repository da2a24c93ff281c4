/*
 * Radio group listener for the calendar's cell size. It maps the checked id to a size name, saves
 * it under the sheet's own size key and starts a new GridRenderTask to redraw.
 */
package com.gartetro.notes.activities;

import android.widget.RadioGroup;

import com.gartetro.notes.R;

import app.timetable.table.TableJsonUtils;

/**
 * The calendar's resize sheet: stores the chosen cell size ("size1" to "size3") for this sheet
 * and draws the grid again in that size.
 */
public final class ResizeChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ActivityCalendar calendar;

    public ResizeChangeListener(ActivityCalendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than size3 or size2 falls back to "size1".
        String size = checkedId == R.id.radio_size3 ? "size3" : checkedId == R.id.radio_size2 ? "size2" : "size1";
        calendar.prefs.putString(TableJsonUtils.sizeKey(calendar.spreadsheet.id), size);
        // putString commits before this line, so the new task always starts after the size is
        // written.
        calendar.gridTask = calendar.new GridRenderTask();
        calendar.gridTask.execute();
    }
}
