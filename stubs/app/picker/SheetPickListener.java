// Stand-in for the month picker library (RackMonthPicker, not served under these names): what the
// confirm button reports.
package app.picker;

public interface SheetPickListener {
    /** month is 1 to 12; monthLabel reads like "Mar, 2024". */
    void onSheetSelected(int month, String monthLabel, int year);
}
