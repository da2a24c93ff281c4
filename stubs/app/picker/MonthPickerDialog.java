// Stand-in for the month picker library (RackMonthPicker, not served under these names): a dialog
// showing the months of a year to pick one, with confirm and cancel buttons.
package app.picker;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

public class MonthPickerDialog {
    public final MonthPickerView pickerView;
    public final Button confirmButton;
    public final Button cancelButton;
    /** Gets the picked month (1 to 12), its label "Mar, 2024" and the year. */
    public SheetPickListener confirmCallback;
    public DismissCallback cancelCallback;
    private final AlertDialog dialog;

    public MonthPickerDialog(Activity activity) {
        pickerView = new MonthPickerView(activity, this);
        LinearLayout buttons = new LinearLayout(activity);
        cancelButton = new Button(activity);
        cancelButton.setText(android.R.string.cancel);
        confirmButton = new Button(activity);
        confirmButton.setText(android.R.string.ok);
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        pickerView.addView(buttons);
        dialog = new AlertDialog.Builder(activity).setView(pickerView).create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
