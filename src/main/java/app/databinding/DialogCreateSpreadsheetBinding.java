package app.databinding;

import ads.component.ViewLookup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartetro.notes.R;

/**
 * Binding for dialog_create_spreadsheet. Field names do not follow the IDs: button_create_sheet is
 * createSheetButton and group_radio is radioGroup.
 */
public final class DialogCreateSpreadsheetBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton createSheetButton;

  @NonNull
  public final EditText spreadsheetNameEdit;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioOption1;

  @NonNull
  public final RadioButton radioOption3;

  @NonNull
  public final AppCompatSpinner sheetSpinner;

  public DialogCreateSpreadsheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton createSheetButton, @NonNull EditText spreadsheetNameEdit,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioOption1,
      @NonNull RadioButton radioOption3, @NonNull AppCompatSpinner sheetSpinner) {
    this.rootView = rootView;
    this.createSheetButton = createSheetButton;
    this.spreadsheetNameEdit = spreadsheetNameEdit;
    this.radioGroup = radioGroup;
    this.radioOption1 = radioOption1;
    this.radioOption3 = radioOption3;
    this.sheetSpinner = sheetSpinner;
  }

  @NonNull
  public static DialogCreateSpreadsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is inflated with no parent, so the root's layout_ attributes apply only after the
    // dialog attaches it.
    View rootView = inflater.inflate(R.layout.dialog_create_spreadsheet, null, false);
    // Every required view is looked up; the first missing one is reported by its resource name.
    int id;
    // Any break leaves id at the lookup that failed, and its resource name goes into the
    // exception. When several views are missing, the first one in this order is reported.
    missingId: {
      id = R.id.button_create_sheet;
      AppCompatButton createSheetButton = ViewLookup.findChildView(rootView, id);
      if (createSheetButton == null) {
        break missingId;
      }

      id = R.id.edit_spreadsheet_name;
      EditText spreadsheetNameEdit = ViewLookup.findChildView(rootView, id);
      if (spreadsheetNameEdit == null) {
        break missingId;
      }

      id = R.id.group_radio;
      RadioGroup radioGroup = ViewLookup.findChildView(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio1;
      RadioButton radioOption1 = ViewLookup.findChildView(rootView, id);
      if (radioOption1 == null) {
        break missingId;
      }

      // radio2 must exist for inflate to succeed, yet the binding has no field for it; only radio1
      // and radio3 are exposed.
      id = R.id.radio2;
      RadioButton radioOption2 = ViewLookup.findChildView(rootView, id);
      if (radioOption2 == null) {
        break missingId;
      }

      id = R.id.radio3;
      RadioButton radioOption3 = ViewLookup.findChildView(rootView, id);
      if (radioOption3 == null) {
        break missingId;
      }

      id = R.id.spinner_sheets;
      AppCompatSpinner sheetSpinner = ViewLookup.findChildView(rootView, id);
      if (sheetSpinner == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException after
      // all lookups have passed.
      return new DialogCreateSpreadsheetBinding((ConstraintLayout) rootView, createSheetButton,
          spreadsheetNameEdit, radioGroup, radioOption1, radioOption3, sheetSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
