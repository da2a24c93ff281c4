/*
 * Binds the dialog_create_spreadsheet layout. inflate builds a detached view tree, looks up eleven
 * required views from its root in a fixed order, and wraps them with the root in an immutable
 * binding. The first lookup that returns null stops the search and raises a NullPointerException
 * naming that view's resource ID. A layout edit that drops or renames one of these IDs therefore
 * fails at inflation rather than later when the view is used.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartetro.notes.R;

/**
 * Every field is final and marked non-null; all twelve are assigned once in the constructor.
 */
public final class DialogCreateSpreadsheetBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton createSheetButton;

  @NonNull
  public final EditText spreadsheetNameEdit;

  /**
   * The three option buttons are looked up separately from the root, not through this group.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioOption1;

  @NonNull
  public final RadioButton radioOption2;

  @NonNull
  public final RadioButton radioOption3;

  @NonNull
  public final AppCompatSpinner sheetSpinner;

  @NonNull
  public final SwitchCompat copySwitch;

  @NonNull
  public final LinearLayout namePanel;

  @NonNull
  public final LinearLayout typePanel;

  @NonNull
  public final LinearLayout copyPanel;

  /**
   * Assigns each argument unchanged, with no null checks of its own.
   */
  public DialogCreateSpreadsheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton createSheetButton, @NonNull EditText spreadsheetNameEdit,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioOption1,
      @NonNull RadioButton radioOption2, @NonNull RadioButton radioOption3,
      @NonNull AppCompatSpinner sheetSpinner, @NonNull SwitchCompat copySwitch,
      @NonNull LinearLayout namePanel, @NonNull LinearLayout typePanel,
      @NonNull LinearLayout copyPanel) {
    this.rootView = rootView;
    this.createSheetButton = createSheetButton;
    this.spreadsheetNameEdit = spreadsheetNameEdit;
    this.radioGroup = radioGroup;
    this.radioOption1 = radioOption1;
    this.radioOption2 = radioOption2;
    this.radioOption3 = radioOption3;
    this.sheetSpinner = sheetSpinner;
    this.copySwitch = copySwitch;
    this.namePanel = namePanel;
    this.typePanel = typePanel;
    this.copyPanel = copyPanel;
  }

  @NonNull
  public static DialogCreateSpreadsheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the caller receives the detached root and decides
    // where it goes, such as a dialog's content view.
    View rootView = inflater.inflate(R.layout.dialog_create_spreadsheet, null, false);
    // Every required view is looked up; the first missing one is reported by its resource name.
    int id;
    // Each failed lookup breaks out with id set to the ID just tried, skipping the return. For
    // example, if radio2 is absent, id holds R.id.radio2 and the later lookups never run.
    missingId: {
      id = R.id.button_create_sheet;
      AppCompatButton createSheetButton = ViewBindings.findChildViewById(rootView, id);
      if (createSheetButton == null) {
        break missingId;
      }

      id = R.id.edit_spreadsheet_name;
      EditText spreadsheetNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (spreadsheetNameEdit == null) {
        break missingId;
      }

      id = R.id.group_radio;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // Options are fetched by radio1, radio2 and radio3 and stored as radioOption1 to
      // radioOption3 in the same order.
      id = R.id.radio1;
      RadioButton radioOption1 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption1 == null) {
        break missingId;
      }

      id = R.id.radio2;
      RadioButton radioOption2 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption2 == null) {
        break missingId;
      }

      id = R.id.radio3;
      RadioButton radioOption3 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption3 == null) {
        break missingId;
      }

      id = R.id.spinner_sheets;
      AppCompatSpinner sheetSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sheetSpinner == null) {
        break missingId;
      }

      id = R.id.switch_copy;
      SwitchCompat copySwitch = ViewBindings.findChildViewById(rootView, id);
      if (copySwitch == null) {
        break missingId;
      }

      id = R.id.layout_name;
      LinearLayout namePanel = ViewBindings.findChildViewById(rootView, id);
      if (namePanel == null) {
        break missingId;
      }

      id = R.id.layout_type;
      LinearLayout typePanel = ViewBindings.findChildViewById(rootView, id);
      if (typePanel == null) {
        break missingId;
      }

      id = R.id.layout_copy;
      LinearLayout copyPanel = ViewBindings.findChildViewById(rootView, id);
      if (copyPanel == null) {
        break missingId;
      }

      // The root is cast without a check, so the layout's root must be a ConstraintLayout or this
      // throws ClassCastException.
      return new DialogCreateSpreadsheetBinding((ConstraintLayout) rootView, createSheetButton,
          spreadsheetNameEdit, radioGroup, radioOption1, radioOption2, radioOption3, sheetSpinner,
          copySwitch, namePanel, typePanel, copyPanel);
    }
    // Reached only through a break; the message carries the full resource name of the missing ID,
    // in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
