/*
 * Binds the activity_timetable layout. inflate builds the view tree, then looks up every view the
 * layout must contain, including the children of three included sub-layouts. It fails with a
 * NullPointerException that names the first ID it cannot find. Lookups run in a fixed order, so
 * when several views are missing, the one reported is the first in that order. Only the root, the
 * ad container, the progress layout and the toolbar are kept in the binding, with the root stored
 * twice; the other lookups just confirm the views exist.
 */
package app.databinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.gartetro.notes.R;

/**
 * Immutable holder: all five fields are final and set once by the constructor, so a binding keeps
 * pointing at the same view objects.
 */
public final class ActivityTimetableBinding {
  /**
   * Root of the inflated tree; when built by inflate it is the same object as rootLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Found by searching from the root for ad_view_container. The same ID is also required inside
   * two included layouts, where the search starts from the included view instead.
   */
  @NonNull
  public final FrameLayout adViewContainer;

  /**
   * Progress layout, found by layout_progress under the root.
   */
  @NonNull
  public final RelativeLayout layoutProgress;

  /**
   * Set by inflate to the same object as rootView, cast from the inflated root.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Toolbar found by the toolbar ID under the root.
   */
  @NonNull
  public final Toolbar toolbar;

  public ActivityTimetableBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull RelativeLayout layoutProgress,
      @NonNull ConstraintLayout rootLayout, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.layoutProgress = layoutProgress;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityTimetableBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the returned tree is detached until the
    // caller places it, for example with setContentView(binding.rootView).
    View rootView = inflater.inflate(R.layout.activity_timetable, null, false);
    // Every required view is looked up; the first missing one is reported by its resource name.
    int id;
    // A lookup that returns null breaks out of this labelled block while id still holds the ID
    // just tried. That skips the return and falls through to the throw below, so only a run where
    // every lookup succeeds reaches the return.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      // The included layout itself must exist before its children are checked; if it is missing,
      // the error names include_color_picker rather than any child.
      id = R.id.include_color_picker;
      View includeColorPicker = ViewBindings.findChildViewById(rootView, id);
      if (includeColorPicker == null) {
        break missingId;
      }
      // The views inside the included color picker layout are required as well.
      colorPicker: {
        // childId plays the same role for this nested block: each failed child lookup breaks out
        // with childId set, and the throw that follows reports it.
        int childId;
        missingChildId: {
          childId = R.id.ad_view_container;
          FrameLayout colorPickerAdContainer = ViewBindings.findChildViewById(includeColorPicker, childId);
          if (colorPickerAdContainer == null) {
            break missingChildId;
          }

          childId = R.id.layout_bg_picker;
          ConstraintLayout layoutBgPicker = ViewBindings.findChildViewById(includeColorPicker, childId);
          if (layoutBgPicker == null) {
            break missingChildId;
          }

          childId = R.id.layout_card_picker;
          ConstraintLayout layoutCardPicker = ViewBindings.findChildViewById(includeColorPicker, childId);
          if (layoutCardPicker == null) {
            break missingChildId;
          }

          childId = R.id.native_template;
          TemplateView nativeTemplate = ViewBindings.findChildViewById(includeColorPicker, childId);
          if (nativeTemplate == null) {
            break missingChildId;
          }

          childId = R.id.recycler_colors;
          RecyclerView recyclerColors = ViewBindings.findChildViewById(includeColorPicker, childId);
          if (recyclerColors == null) {
            break missingChildId;
          }

          childId = R.id.text_cancel;
          AppCompatTextView textCancel = ViewBindings.findChildViewById(includeColorPicker, childId);
          if (textCancel == null) {
            break missingChildId;
          }

          childId = R.id.text_choose;
          AppCompatTextView textChoose = ViewBindings.findChildViewById(includeColorPicker, childId);
          if (textChoose == null) {
            break missingChildId;
          }

          childId = R.id.text_ok;
          AppCompatTextView textOk = ViewBindings.findChildViewById(includeColorPicker, childId);
          if (textOk == null) {
            break missingChildId;
          }

          // Casts the included root, so include_color_picker must be a ConstraintLayout or inflate
          // fails with ClassCastException. The break then skips the child error below.
          ConstraintLayout colorPickerLayout = (ConstraintLayout) includeColorPicker;
          break colorPicker;
        }
        // Reports through the included view's resources and throws at once, so a missing child
        // ends inflate here rather than going through the outer missingId handler. For example, a
        // missing text_ok is named in package:id/text_ok form.
        String missingChild = includeColorPicker.getResources().getResourceName(childId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingChild));
      }

      // Checked only after the whole color picker passes, so a missing sheet grid is reported only
      // when the picker is complete.
      id = R.id.include_sheet_grid;
      View includeSheetGrid = ViewBindings.findChildViewById(rootView, id);
      if (includeSheetGrid == null) {
        break missingId;
      }
      // The views inside the included sheet grid layout are required as well.
      sheetGrid: {
        int childId;
        missingChildId: {
          // The grid needs all three add-column buttons, all three add-row buttons, the grid
          // container and both scroll views; the first one absent in this order is the one named.
          childId = R.id.button_add_column1;
          AppCompatImageView buttonAddColumn1 = ViewBindings.findChildViewById(includeSheetGrid, childId);
          if (buttonAddColumn1 == null) {
            break missingChildId;
          }

          childId = R.id.button_add_column2;
          AppCompatImageView buttonAddColumn2 = ViewBindings.findChildViewById(includeSheetGrid, childId);
          if (buttonAddColumn2 == null) {
            break missingChildId;
          }

          childId = R.id.button_add_column3;
          AppCompatImageView buttonAddColumn3 = ViewBindings.findChildViewById(includeSheetGrid, childId);
          if (buttonAddColumn3 == null) {
            break missingChildId;
          }

          childId = R.id.button_add_row1;
          AppCompatImageView buttonAddRow1 = ViewBindings.findChildViewById(includeSheetGrid, childId);
          if (buttonAddRow1 == null) {
            break missingChildId;
          }

          childId = R.id.button_add_row2;
          AppCompatImageView buttonAddRow2 = ViewBindings.findChildViewById(includeSheetGrid, childId);
          if (buttonAddRow2 == null) {
            break missingChildId;
          }

          childId = R.id.button_add_row3;
          AppCompatImageView buttonAddRow3 = ViewBindings.findChildViewById(includeSheetGrid, childId);
          if (buttonAddRow3 == null) {
            break missingChildId;
          }

          childId = R.id.layout_include_grid;
          LinearLayout layoutIncludeGrid = ViewBindings.findChildViewById(includeSheetGrid, childId);
          if (layoutIncludeGrid == null) {
            break missingChildId;
          }

          childId = R.id.nested_scroll;
          ScrollView nestedScroll = ViewBindings.findChildViewById(includeSheetGrid, childId);
          if (nestedScroll == null) {
            break missingChildId;
          }

          childId = R.id.scrollview_horizontal;
          HorizontalScrollView scrollviewHorizontal = ViewBindings.findChildViewById(includeSheetGrid, childId);
          if (scrollviewHorizontal == null) {
            break missingChildId;
          }

          // Same cast rule as the color picker: include_sheet_grid must be a ConstraintLayout.
          ConstraintLayout sheetGridLayout = (ConstraintLayout) includeSheetGrid;
          break sheetGrid;
        }
        String missingChild = includeSheetGrid.getResources().getResourceName(childId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingChild));
      }

      id = R.id.include_update_cell;
      View includeUpdateCell = ViewBindings.findChildViewById(rootView, id);
      if (includeUpdateCell == null) {
        break missingId;
      }
      // The views inside the included update cell layout are required as well.
      updateCell: {
        int childId;
        missingChildId: {
          // ad_view_container is checked again, this time searched only inside the update cell
          // include, so that include must carry its own view with this ID.
          childId = R.id.ad_view_container;
          FrameLayout updateCellAdContainer = ViewBindings.findChildViewById(includeUpdateCell, childId);
          if (updateCellAdContainer == null) {
            break missingChildId;
          }

          childId = R.id.button_save;
          AppCompatButton buttonSave = ViewBindings.findChildViewById(includeUpdateCell, childId);
          if (buttonSave == null) {
            break missingChildId;
          }

          childId = R.id.edit_column_name;
          AppCompatEditText editColumnName = ViewBindings.findChildViewById(includeUpdateCell, childId);
          if (editColumnName == null) {
            break missingChildId;
          }

          childId = R.id.image_color;
          AppCompatImageView imageColor = ViewBindings.findChildViewById(includeUpdateCell, childId);
          if (imageColor == null) {
            break missingChildId;
          }

          childId = R.id.image_date;
          AppCompatImageView imageDate = ViewBindings.findChildViewById(includeUpdateCell, childId);
          if (imageDate == null) {
            break missingChildId;
          }

          childId = R.id.image_time;
          AppCompatImageView imageTime = ViewBindings.findChildViewById(includeUpdateCell, childId);
          if (imageTime == null) {
            break missingChildId;
          }

          childId = R.id.layout_bg;
          ConstraintLayout layoutBg = ViewBindings.findChildViewById(includeUpdateCell, childId);
          if (layoutBg == null) {
            break missingChildId;
          }

          childId = R.id.layout_update;
          ConstraintLayout layoutUpdate = ViewBindings.findChildViewById(includeUpdateCell, childId);
          if (layoutUpdate == null) {
            break missingChildId;
          }

          // Same cast rule: include_update_cell must be a ConstraintLayout.
          ConstraintLayout updateCellLayout = (ConstraintLayout) includeUpdateCell;
          break updateCell;
        }
        String missingChild = includeUpdateCell.getResources().getResourceName(childId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingChild));
      }

      // Back at root level, the remaining lookups use id and the outer missingId handler again.
      id = R.id.layout_progress;
      RelativeLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      // This cast runs before the toolbar lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException here even when every view exists.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and rootLayout end up as the same object.
      return new ActivityTimetableBinding((ConstraintLayout) rootView, adViewContainer,
          layoutProgress, rootLayout, toolbar);
    }
    // Reached only by a break from missingId. id holds the failed lookup and is turned into its
    // resource name for the message; a missing toolbar, for example, gives a message ending in
    // ":id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
