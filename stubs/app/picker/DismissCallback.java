// Stand-in for the month picker library (RackMonthPicker, not served under these names): cancel
// closes the picker without picking.
package app.picker;

public class DismissCallback {

    public void onCancel(MonthPickerDialog dialog) {
        dialog.dismiss();
    }
}
