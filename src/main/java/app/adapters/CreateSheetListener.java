/*
 * Runs when a sheet-type card is tapped and branches on the key of the SheetType at the tapped
 * position. "sheet_calendar" opens a month picker whose confirm step goes to
 * CreateCalendarCallback. "sheet_inventory" and "sheet_empty" create a sheet at once through the
 * activity's sheetDatabase. "sheet_import" opens a file picker at the documents path. The
 * adapter's listener is cast to MainActivity, which every branch uses.
 */
package app.adapters;

import android.net.Uri;
import android.view.View;

import app.listeners.CreateCalendarCallback;
import app.timetable.table.TableJsonUtils;

import com.gartetro.notes.R;
import com.gartetro.notes.activities.MainActivity;

import java.io.File;
import java.text.DateFormatSymbols;
import java.util.Locale;

import app.callbacks.SheetTypeListener;
import app.models.SheetType;
import app.picker.CancelClickListener;
import app.picker.ConfirmClickListener;
import app.picker.DismissCallback;
import app.picker.MonthPickerDialog;

public final class CreateSheetListener implements View.OnClickListener {
    public final SheetTypeAdapter adapter;
    public final int position;

    public CreateSheetListener(SheetTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        String fileName;
        SheetTypeListener listener = this.adapter.listener;
        SheetType type = this.adapter.types.get(this.position);
        // The cast throws ClassCastException if the listener is any other kind of
        // SheetTypeListener.
        MainActivity activity = (MainActivity) listener;
        switch (type.key) {
            case "sheet_calendar": {
                Locale locale = activity.getResources().getConfiguration().locale;
                MonthPickerDialog picker = new MonthPickerDialog(activity);
                // Month names come from the device locale in short form, such as "Jan" in English;
                // refresh redraws the month list with them.
                picker.pickerView.monthAdapter.months = new DateFormatSymbols(locale).getShortMonths();
                picker.pickerView.monthAdapter.refresh();
                picker.pickerView.setAccentColor(activity.getResources().getColor(R.color.colorAccent2));
                picker.confirmCallback = new CreateCalendarCallback(activity);
                // The buttons get listeners bound to pickerView, while the outcome goes to the
                // callbacks assigned on the dialog itself just before and after.
                picker.confirmButton.setOnClickListener(new ConfirmClickListener(picker.pickerView));
                picker.cancelCallback = new DismissCallback();
                picker.cancelButton.setOnClickListener(new CancelClickListener(picker.pickerView));
                picker.show();
                return;
            }
            case "sheet_inventory":
                // init runs before getUniqueSheetName and createSheet, both of which use the
                // database. The name comes from the localized timetable string, made unique
                // against existing sheet names.
                activity.sheetDatabase.init(activity, activity);
                activity.newSheetName = activity.sheetDatabase.getUniqueSheetName(activity.getResources().getString(R.string.timetable), false);
                // The flag and newSheetName are set on the activity before createSheet, so both
                // are already in place while the sheet is created.
                activity.isEmptySheet = false;
                activity.sheetDatabase.createSheet(activity.newSheetName, TableJsonUtils.createWeekHeaderWithBlank(), "createSheet", "sheet_inventory");
                return;
            case "sheet_empty":
                activity.sheetDatabase.init(activity, activity);
                activity.newSheetName = activity.sheetDatabase.getUniqueSheetName(activity.getResources().getString(R.string.empty_table), false);
                activity.isEmptySheet = true;
                // Both creating branches pass "sheet_inventory" as the type. The empty sheet
                // differs in its name, in the isEmptySheet flag and in starting from default
                // columns instead of a week header with a blank.
                activity.sheetDatabase.createSheet(activity.newSheetName, TableJsonUtils.createDefaultColumns(), "createSheet", "sheet_inventory");
                return;
            case "sheet_import":
                // The documents folder becomes an absolute path, parsed as a Uri, for the picker's
                // starting place; only this branch dismisses the menu.
                fileName = new File(TableJsonUtils.getDocumentsPath(activity)).getAbsolutePath();
                activity.pickImportFile(Uri.parse(fileName));
                activity.dismissMenu();
                return;
            // Any other key does nothing.
            default:
        }
    }
}
