/*
 * Radio group listener for the timetable's cell size. It maps the checked id to a size name, saves
 * it under the sheet's size key and starts a new SheetLoadTask.
 */
package com.gartetro.notes.activities;

import android.widget.RadioGroup;

import com.gartetro.notes.R;

import app.timetable.table.TableJsonUtils;

/**
 * The resize dialog's choice: stores size1, size2 or size3 for this sheet and redraws the grid in
 * that size.
 */
public final class ResizeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    public final ActivityTimetable timetable;

    public ResizeCheckedChangeListener(ActivityTimetable timetable) {
        this.timetable = timetable;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than size3 or size2 is treated as "size1".
        String size = checkedId == R.id.radio_size3 ? "size3" : checkedId == R.id.radio_size2 ? "size2" : "size1";
        timetable.prefs.putString(TableJsonUtils.sizeKey(timetable.spreadsheet.id), size);
        // The size is committed before the task is created, so the reload starts only after the
        // new value is stored.
        timetable.loadTask = timetable.new SheetLoadTask();
        timetable.loadTask.execute();
    }
}
