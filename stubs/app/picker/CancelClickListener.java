// Stand-in for the month picker library (RackMonthPicker, not served under these names): the
// cancel button hands the picker to cancelCallback.
package app.picker;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    private final MonthPickerView pickerView;

    public CancelClickListener(MonthPickerView pickerView) {
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(View view) {
        pickerView.dialog.cancelCallback.onCancel(pickerView.dialog);
    }
}
