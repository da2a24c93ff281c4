/*
 * Handles the copy icon on a sheet row. It closes the menu, switches the creation dialog to copy
 * mode with only the copy panel shown, records the tapped sheet's id as the copy source, then
 * shows the dialog.
 */
package app.adapters;

import android.view.View;

import com.gartetro.notes.activities.MainActivity;

import app.callbacks.SpreadsheetListener;
import model.Spreadsheet;

public final class ShowSheetListener implements View.OnClickListener {
    public final SpreadsheetAdapter adapter;
    public final int position;

    public ShowSheetListener(SpreadsheetAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        SpreadsheetListener listener = this.adapter.listener;
        Spreadsheet sheet = this.adapter.sheets.get(this.position);
        MainActivity activity = (MainActivity) listener;
        activity.dismissMenu();
        activity.dialogBinding.copySwitch.setChecked(true);
        // 8 is View.GONE and 0 is View.VISIBLE.
        activity.dialogBinding.namePanel.setVisibility(8);
        activity.dialogBinding.typePanel.setVisibility(8);
        activity.dialogBinding.copyPanel.setVisibility(0);
        activity.setCopySource(sheet.id);
        activity.sheetDialog.show();
    }
}
