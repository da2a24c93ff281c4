// Stand-in for the month picker library (RackMonthPicker, not served under these names): the
// confirm button reports the picked month to confirmCallback and closes the picker.
package app.picker;

import android.view.View;

public class ConfirmClickListener implements View.OnClickListener {
    private final MonthPickerView pickerView;

    public ConfirmClickListener(MonthPickerView pickerView) {
        this.pickerView = pickerView;
    }

    @Override
    public void onClick(View view) {
        MonthAdapter adapter = pickerView.monthAdapter;
        int year = pickerView.year;
        pickerView.dialog.confirmCallback.onSheetSelected(adapter.selected + 1, adapter.months[adapter.selected] + ", " + year, year);
        pickerView.dialog.dismiss();
    }
}
