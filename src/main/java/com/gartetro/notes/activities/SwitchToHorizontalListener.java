/*
 * Click handler for the horizontal icon in the timetable's switch dialog. It stores
 * Mode_Horizontal for the sheet, recolors the two icons and sets modeSwitched. It then closes the
 * dialog and starts a new SheetLoadTask.
 */
package com.gartetro.notes.activities;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.gartetro.notes.R;

import app.timetable.table.TableJsonUtils;

/**
 * The switch dialog's horizontal icon: stores Mode_Horizontal for this sheet, marks the icons, closes the
 * dialog and redraws the grid, which then shows the switch ad.
 */
public final class SwitchToHorizontalListener implements View.OnClickListener {

    public final ActivityTimetable timetable;
    public final BottomSheetDialog dialog;
    public final ImageView chosenImage;
    public final ImageView otherImage;

    public SwitchToHorizontalListener(ActivityTimetable timetable, BottomSheetDialog dialog, ImageView chosenImage, ImageView otherImage) {
        this.timetable = timetable;
        this.dialog = dialog;
        this.chosenImage = chosenImage;
        this.otherImage = otherImage;
    }

    @Override
    public final void onClick(View view) {
        // The mode is committed before anything else, so the reload started at the end comes after
        // the stored change.
        timetable.prefs.putString(TableJsonUtils.modeKey(timetable.spreadsheet.id), "Mode_Horizontal");
        // The chosen icon takes the accent color and the other one the light text color.
        chosenImage.setColorFilter(ContextCompat.getColor(timetable, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        otherImage.setColorFilter(ContextCompat.getColor(timetable, R.color.text_color_light), PorterDuff.Mode.SRC_IN);
        // modeSwitched is set before the task starts, so it is already true while the grid is
        // rebuilt.
        timetable.modeSwitched = true;
        // The dialog is dismissed before the reload begins.
        dialog.dismiss();
        // A fresh SheetLoadTask replaces loadTask on every switch.
        timetable.loadTask = timetable.new SheetLoadTask();
        timetable.loadTask.execute();
    }
}
