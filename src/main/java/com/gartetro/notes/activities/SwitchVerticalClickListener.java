/*
 * Click handler for the vertical choice in the calendar's switch sheet. It saves Mode_Vertical
 * under the sheet's mode key, colors the images to show the choice and sets switchFlag. It then
 * closes the sheet and starts a new GridRenderTask.
 */
package com.gartetro.notes.activities;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.gartetro.notes.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.timetable.table.TableJsonUtils;

/**
 * The switch sheet's vertical image: stores Mode_Vertical for this sheet, marks the chosen image,
 * closes the sheet and draws the grid again in the new mode.
 */
public final class SwitchVerticalClickListener implements View.OnClickListener {

    public final ActivityCalendar calendar;
    public final BottomSheetDialog dialog;
    public final ImageView chosenImage;
    public final ImageView otherImage;

    public SwitchVerticalClickListener(ActivityCalendar calendar, BottomSheetDialog dialog, ImageView chosenImage, ImageView otherImage) {
        this.calendar = calendar;
        this.dialog = dialog;
        this.chosenImage = chosenImage;
        this.otherImage = otherImage;
    }

    @Override
    public final void onClick(View view) {
        // The mode is committed before the redraw is started further down.
        calendar.prefs.putString(TableJsonUtils.modeKey(calendar.spreadsheet.id), "Mode_Vertical");
        // The accent color goes to the chosen image and the light text color to the other one.
        chosenImage.setColorFilter(ContextCompat.getColor(calendar, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        otherImage.setColorFilter(ContextCompat.getColor(calendar, R.color.text_color_light), PorterDuff.Mode.SRC_IN);
        // switchFlag is already true when the new redraw runs.
        calendar.switchFlag = true;
        // The sheet is dismissed before the redraw starts.
        dialog.dismiss();
        // A new GridRenderTask replaces gridTask on every switch.
        calendar.gridTask = calendar.new GridRenderTask();
        calendar.gridTask.execute();
    }
}
