/*
 * Tests the timetable screen end to end under Robolectric, on sheets created through
 * SheetDatabase. Static helpers build a sheet and wrap it in a launch intent. They start the
 * activity and idle the main looper, find a grid cell's visible text view, open a cell's
 * long-press menu or the options menu, and read stored rows back from the database.
 * TimetableExportTest reuses these helpers. The tests also share singletons (SheetDatabase,
 * SettingsDatabase, ReviewState) whose state carries across calls, which is why ReviewState's
 * purchase flag is reset after each test.
 */
package com.gartetro.notes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.SheetDatabase;
import app.timetable.table.TableJsonUtils;
import listener.EventLogger;
import model.ReviewState;
import model.SheetRow;
import model.Spreadsheet;
import model.TableCell;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * The timetable screen's jobs, on sheets created the way the home screen creates them.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

	/**
	 * An event logger that ignores every event and error; it is passed to the database's init and
	 * swapped in as the database callback while stored rows are loaded.
	 */
	static final EventLogger NO_EVENTS = new EventLogger() {
		@Override
		public void onEvent(String event) {
		}

		@Override
		public void onError() {
		}
	};

	@Before
	public void runGridTasksInOrder() {
		// Runs AsyncTasks inline, so grid builds and database writes queued by the screen are done
		// before the next idle or assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void clearSharedState() {
		// ReviewState.instance is a shared singleton, and the upgrade test sets purchaseCompleted;
		// clearing it here means a test that fails midway cannot leave it set for the next test.
		ReviewState.instance.purchaseCompleted = false;
	}

	static Spreadsheet sheet(String name, JSONArray columns) {
		// After creation the sheet is read back by name, so the returned object carries the id and
		// subsheet table names that the later helpers use.
		SheetDatabase.instance.init(RuntimeEnvironment.getApplication(), NO_EVENTS);
		SheetDatabase.instance.createSheet(name, columns, "createSheet", "sheet_inventory");
		return SheetDatabase.instance.getSheetByName(name);
	}

	static Intent intent(Spreadsheet sheet) {
		return new Intent(RuntimeEnvironment.getApplication(), ActivityTimetable.class).putExtra("Spreadsheet", sheet);
	}

	static ActivityController<ActivityTimetable> launch(Intent intent) {
		// setup takes the activity through create, start and resume; idle then drains whatever
		// those steps posted to the main looper.
		ActivityController<ActivityTimetable> controller = Robolectric.buildActivity(ActivityTimetable.class, intent).setup();
		idle();
		return controller;
	}

	static ActivityTimetable open(Intent intent) {
		return launch(intent).get();
	}

	static void idle() {
		// Advances the paused main looper by 500 ms of looper time, running every message due
		// within that window, delayed ones included.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	static List<SheetRow> storedRows(Spreadsheet sheet) {
		// loadSheetRows reports through the database's callback, which the open screen holds;
		// NO_EVENTS is swapped in so the load does not reach the screen, and the screen's callback
		// is restored afterwards.
		EventLogger screen = SheetDatabase.instance.callback;
		SheetDatabase.instance.callback = NO_EVENTS;
		SheetDatabase.instance.loadSheetRows(sheet.subsheetTableNames.get(0), sheet.columns);
		SheetDatabase.instance.callback = screen;
		// The loaded rows are read from ReviewState.instance.rows rather than being returned, so
		// this list is only valid until something reloads it; only the first subsheet table is
		// read.
		return ReviewState.instance.rows;
	}

	static String stored(Spreadsheet sheet, int row, int col) {
		// Indexes stored rows and cells directly. Stored cell indexes run one past the imported
		// ones: importing "Alpha" gives stored(sheet, 0, 1) == "Alpha", and "Beta 7" (imported
		// cell 7) sits at stored column 8.
		return storedRows(sheet).get(row).cells.get(col).value;
	}

	/** The shown text view of a grid cell: line 0 is the header, col 1 the first column. */
	static TextView cell(ActivityTimetable activity, int line, int col) {
		// Each child of gridLayout is one line of cell frames. col is 1-based, so col 1 is frame
		// child 0. A frame holds several text views, and the resize test expects the size3 one
		// after resizing, so the first visible TextView is returned, or null if none is visible.
		ViewGroup frame = (ViewGroup) ((ViewGroup) activity.gridLayout.getChildAt(line)).getChildAt(col - 1);
		for (int i = 0; i < frame.getChildCount(); i++) {
			View child = frame.getChildAt(i);
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE) return (TextView) child;
		}
		return null;
	}

	static PopupMenu longPress(TextView view) {
		// ShadowPopupMenu returns the most recently shown popup, so if this long click shows none,
		// an earlier popup is returned.
		view.performLongClick();
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	static void choose(PopupMenu popup, int itemId) {
		// performIdentifierAction returns false when the menu has no item with that id, so a
		// missing or unhandled item fails here.
		assertTrue(popup.getMenu().performIdentifierAction(itemId, 0));
		idle();
	}

	static void menu(ActivityTimetable activity, int itemId) {
		// Calls the options handler directly with a fake item instead of opening the toolbar menu.
		activity.onOptionsItemSelected(new RoboMenuItem(itemId));
		idle();
	}

	static void setPremium() {
		SettingsDatabase.instance.init(RuntimeEnvironment.getApplication());
		SettingsDatabase.instance.putBoolean("isPremium", true);
	}

	static Spreadsheet importedSheet(String name, boolean vertical, String... firstCells) {
		// Makes a sheet with default columns and opens the screen once with Import set, so it
		// stores the given rows. Each first-cell text yields a row of eight cells: cell 0 is the
		// text itself and cell i is the text plus a space and i, so "Beta" gives "Beta", "Beta 1"
		// up to "Beta 7". Callers then open a fresh screen on the returned sheet.
		Spreadsheet sheet = sheet(name, TableJsonUtils.createDefaultColumns());
		ArrayList<SheetRow> rows = new ArrayList<>();
		for (String first : firstCells) {
			SheetRow row = new SheetRow();
			row.cells = new ArrayList<>();
			for (int i = 0; i < 8; i++) {
				TableCell cell = new TableCell();
				cell.value = i == 0 ? first : first + " " + i;
				row.cells.add(cell);
			}
			rows.add(row);
		}
		Intent intent = intent(sheet).putExtra("Import", true).putExtra("RowList", rows);
		// The Vertical extra is added only when asked for; imports that carry it are expected to
		// be drawn with rows as columns.
		if (vertical) intent.putExtra("Vertical", true);
		open(intent);
		return sheet;
	}

	@Test
	public void aNewTimetableSeedsSixTimeRowsOnceAndDrawsThemUnderTheDays() {
		Spreadsheet sheet = sheet("Week", TableJsonUtils.createWeekHeaderWithBlank());
		// First with isEmpty false is expected to seed one row per hour from 8 to 13, which is six
		// rows; with the header line that makes the seven grid children checked below.
		ActivityController<ActivityTimetable> controller = launch(intent(sheet).putExtra("First", true).putExtra("isEmpty", false));
		ActivityTimetable activity = controller.get();

		assertEquals(LinearLayout.VERTICAL, activity.gridLayout.getOrientation());
		assertEquals(7, activity.gridLayout.getChildCount());
		assertEquals(sheet.columns.get(2).name, cell(activity, 0, 2).getText().toString());
		assertEquals(TableJsonUtils.formatTimeRange(8, 0, activity), cell(activity, 1, 1).getText().toString());
		assertEquals(TableJsonUtils.formatTimeRange(13, 0, activity), cell(activity, 6, 1).getText().toString());
		assertEquals(View.VISIBLE, activity.buttonAddRow1.getVisibility());

		// Rotating recreates the activity; the stored count staying at 6 shows the seeding does
		// not run again on recreation.
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		idle();
		assertEquals(6, storedRows(sheet).size());
		assertEquals(7, controller.get().gridLayout.getChildCount());
	}

	@Test
	public void importedRowsAreStoredAndShownAsColumnsInVerticalMode() {
		Spreadsheet sheet = importedSheet("Imported", true, "Alpha", "Beta");
		ActivityTimetable activity = open(intent(sheet));

		assertEquals("Alpha", stored(sheet, 0, 1));
		assertEquals("Beta 7", stored(sheet, 1, 8));
		// In vertical mode the grid lays its lines out horizontally, with one line per stored row
		// plus the header: 2 + 1 = 3.
		assertEquals(LinearLayout.HORIZONTAL, activity.gridLayout.getOrientation());
		assertEquals(3, activity.gridLayout.getChildCount());
		assertEquals("Alpha", cell(activity, 1, 1).getText().toString());
		assertEquals("Beta 3", cell(activity, 2, 4).getText().toString());
		assertEquals(View.VISIBLE, activity.buttonAddColumn1.getVisibility());
		assertEquals(View.GONE, activity.buttonAddRow1.getVisibility());

		// Clicking a header cell is expected to open the editor preloaded with the matching
		// column's name; header column k shows columns.get(k).
		cell(activity, 0, 3).performClick();
		assertEquals(View.VISIBLE, activity.updateCellInclude.getVisibility());
		assertEquals(sheet.columns.get(3).name, activity.editCellValue.getText().toString());
	}

	@Test
	public void theAddButtonsAppendAStoredRowThatIsDrawn() {
		Spreadsheet sheet = sheet("Plain", TableJsonUtils.createDefaultColumns());
		ActivityTimetable activity = open(intent(sheet));
		// A sheet with no rows draws only the header line.
		assertEquals(1, activity.gridLayout.getChildCount());

		activity.buttonAddRow1.performClick();
		idle();
		assertEquals(1, storedRows(sheet).size());
		assertEquals(2, activity.gridLayout.getChildCount());

		activity.buttonAddColumn1.performClick();
		idle();
		assertEquals(2, storedRows(sheet).size());
		assertEquals(3, activity.gridLayout.getChildCount());
	}

	@Test
	public void headerAndCellEditsWithTheDateAndTimePickersAreStoredAndShownAfterReopening() {
		Spreadsheet sheet = sheet("Edits", TableJsonUtils.createWeekHeaderWithBlank());
		ActivityTimetable activity = open(intent(sheet).putExtra("First", true).putExtra("isEmpty", true));
		EditText editor = activity.findViewById(R.id.edit_column_name);

		cell(activity, 0, 2).performClick();
		assertEquals(View.VISIBLE, activity.updateCellInclude.getVisibility());
		editor.setText("Maths");
		// A colour picked from the editor's swatch is stored by Save; no row changes.
		activity.imageColor.performClick();
		RecyclerView colors = activity.recyclerColors;
		// measure(0, 0) passes UNSPECIFIED specs, which is enough for the swatch list to create
		// its tiles; without measure and layout, getChildAt would return null.
		colors.measure(0, 0);
		colors.layout(0, 0, 1000, 1000);
		colors.getChildAt(3).findViewById(R.id.card_tile).performClick();
		// The adapter's chosen hex is kept so the reopened sheet's header column can be compared
		// against it.
		String hex = activity.colorAdapter.selectedHex;
		activity.textOk.performClick();
		activity.buttonSave.performClick();
		idle();
		assertEquals("Maths", cell(activity, 0, 2).getText().toString());
		assertEquals(View.GONE, activity.updateCellInclude.getVisibility());

		cell(activity, 1, 3).performClick();
		activity.imageDate.performClick();
		idle();
		DatePickerDialog datePicker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("date");
		// The day is set through the picker's selection callback instead of tapping the calendar,
		// and OK then delivers it; the month argument is zero-based.
		datePicker.onDayOfMonthSelected(2025, 0, 15);
		datePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
		idle();
		assertEquals("15 Jan 2025", editor.getText().toString());
		activity.buttonSave.performClick();
		idle();

		cell(activity, 2, 1).performClick();
		activity.imageTime.performClick();
		idle();
		TimePickerDialog timePicker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Range");
		// The time picker's preselected hour is read rather than set, so the expected range is
		// built from whatever hour the picker opens on.
		int hour = timePicker.getSelectedTime().getHour();
		timePicker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
		idle();
		String range = TableJsonUtils.formatTimeRange(hour, 0, activity);
		assertEquals(range, editor.getText().toString());
		activity.buttonSave.performClick();
		idle();

		// The sheet is fetched again by name and a new screen is opened, so the checks cover
		// stored data rather than the first screen's memory.
		ActivityTimetable reopened = open(intent(SheetDatabase.instance.getSheetByName("Edits")));
		assertEquals(hex, TableJsonUtils.getBackgroundColor(reopened.spreadsheet.columns.get(2).name));
		// The colour was applied to the header column name only, so every stored cell is expected
		// to have an empty background.
		for (SheetRow row : storedRows(sheet))
			for (TableCell stored : row.cells) assertEquals("", TableJsonUtils.getBackgroundColor(stored.value));
		assertEquals("Maths", cell(reopened, 0, 2).getText().toString());
		assertEquals("15 Jan 2025", cell(reopened, 1, 3).getText().toString());
		assertEquals(range, cell(reopened, 2, 1).getText().toString());
		// Stored cell values hold text together with formatting, so they are read through the
		// TableJsonUtils getters rather than compared raw.
		assertEquals("15 Jan 2025", TableJsonUtils.getText(stored(sheet, 0, 3)));
	}

	@Test
	public void aFreeUserColoursACellWithThePickerAndMeetsTheFeatureDialogOnLockedItems() {
		Spreadsheet sheet = importedSheet("Free", false, "Alpha", "Beta");
		ActivityTimetable activity = open(intent(sheet));

		choose(longPress(cell(activity, 1, 2)), R.id.menu_text_color);
		Dialog features = ShadowDialog.getLatestDialog();
		// Text colour is locked for a free user, and the feature dialog is expected to open on
		// page 4 of its pager.
		assertEquals(4, ((ViewPager) features.findViewById(R.id.view_pager_features)).getCurrentItem());
		features.dismiss();

		choose(longPress(cell(activity, 1, 2)), R.id.menu_bg_color);
		assertEquals(View.VISIBLE, activity.colorPickerInclude.getVisibility());
		RecyclerView colors = activity.recyclerColors;
		colors.measure(0, 0);
		colors.layout(0, 0, 1000, 1000);
		colors.getChildAt(4).findViewById(R.id.card_tile).performClick();
		String hex = activity.colorAdapter.selectedHex;
		activity.textOk.performClick();
		idle();
		assertEquals(View.GONE, activity.colorPickerInclude.getVisibility());
		// Grid line n shows stored row n-1 and grid column k shows stored column k, so cell(1, 2)
		// is stored(0, 2), which holds "Alpha 1".
		assertEquals(hex, TableJsonUtils.getBackgroundColor(stored(sheet, 0, 2)));
		assertEquals("Alpha 1", TableJsonUtils.getText(stored(sheet, 0, 2)));
		// A cell with a background colour is expected to be drawn with a GradientDrawable.
		assertTrue(cell(activity, 1, 2).getBackground() instanceof GradientDrawable);
	}

	@Test
	public void aPremiumUserSizesCopiesPastesNotesInsertsAndDeletesFromTheCellMenu() {
		setPremium();
		Spreadsheet sheet = importedSheet("Premium", false, "Alpha", "Beta", "Gamma");
		ActivityTimetable activity = open(intent(sheet));

		choose(longPress(cell(activity, 1, 2)), R.id.menu18);
		assertEquals(18, TableJsonUtils.getTextSize(0, stored(sheet, 0, 2)));

		choose(longPress(cell(activity, 1, 2)), R.id.menu_copy_text);
		// Pasting onto the Beta row's column 3 replaces "Beta 2" with the copied "Alpha 1", both
		// in storage and on screen.
		choose(longPress(cell(activity, 2, 3)), R.id.menu_paste);
		assertEquals("Alpha 1", TableJsonUtils.getText(stored(sheet, 1, 3)));
		assertEquals("Alpha 1", cell(activity, 2, 3).getText().toString());

		choose(longPress(cell(activity, 2, 3)), R.id.menu_add_note);
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.edit_note)).setText("Bring the atlas");
		note.findViewById(R.id.button_save).performClick();
		idle();
		assertEquals("Bring the atlas", TableJsonUtils.getNote(stored(sheet, 1, 3)));
		assertEquals("Alpha 1", TableJsonUtils.getText(stored(sheet, 1, 3)));
		// Opening the cell editor and saving again must keep the note attached to the cell.
		cell(activity, 2, 3).performClick();
		activity.buttonSave.performClick();
		idle();
		assertEquals("Bring the atlas", TableJsonUtils.getNote(stored(sheet, 1, 3)));

		choose(longPress(cell(activity, 2, 1)), R.id.menu_insert);
		assertEquals(4, storedRows(sheet).size());
		assertEquals("", stored(sheet, 1, 1));
		assertEquals("Beta", stored(sheet, 2, 1));
		assertEquals("Gamma", stored(sheet, 3, 1));
		assertEquals(5, activity.gridLayout.getChildCount());

		// Deleting at the same line removes the blank row again, so Beta returns to stored index 1
		// and the grid drops back to 4 children.
		choose(longPress(cell(activity, 2, 1)), R.id.menu_delete);
		assertEquals(3, storedRows(sheet).size());
		assertEquals("Beta", stored(sheet, 1, 1));
		assertEquals(4, activity.gridLayout.getChildCount());
	}

	@Test
	public void searchHighlightsMatchingCellsOnly() {
		Spreadsheet sheet = importedSheet("Search", false, "Alpha", "Beta");
		ActivityTimetable activity = open(intent(sheet));

		// The query's case differs from "Beta 2", so matching is expected to ignore case; the
		// Alpha row's column 3 ("Alpha 2") does not match and keeps the dark text colour.
		activity.searchView.setQuery("ETA 2", false);
		assertEquals(activity.getResources().getColor(R.color.red), cell(activity, 2, 3).getCurrentTextColor());
		assertEquals(Typeface.BOLD_ITALIC, cell(activity, 2, 3).getTypeface().getStyle());
		assertEquals(activity.getResources().getColor(R.color.text_color_dark), cell(activity, 1, 3).getCurrentTextColor());
	}

	@Test
	public void theSheetIsRenamedAndThenDeleted() {
		Spreadsheet sheet = sheet("Old name", TableJsonUtils.createDefaultColumns());
		ActivityTimetable activity = open(intent(sheet));

		menu(activity, R.id.menu_rename);
		// The new name is typed straight into the rename binding; the id staying the same shows
		// the sheet was renamed rather than copied.
		activity.renameBinding.spreadsheetNameEdit.setText("Exams");
		activity.renameBinding.createSheetButton.performClick();
		idle();
		assertEquals("Exams", activity.binding.toolbar.getTitle().toString());
		assertEquals(sheet.id, SheetDatabase.instance.getSheetByName("Exams").id);

		menu(activity, R.id.menu_delete);
		// Confirming the delete dialog is expected to remove the sheet from the database and
		// finish the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(SheetDatabase.instance.getSheetByName("Exams"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resizeAndTheVerticalSwitchAreStoredAndRedrawTheGrid() {
		Spreadsheet sheet = importedSheet("Layout", false, "Alpha");
		ActivityTimetable activity = open(intent(sheet));

		menu(activity, R.id.menu_resize);
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_size3).performClick();
		idle();
		// The size choice is stored under a per-sheet key, and the cells are redrawn so that the
		// size3 text view is the visible one.
		assertEquals("size3", SettingsDatabase.instance.getString(TableJsonUtils.sizeKey(sheet.id)));
		assertEquals(R.id.text_cell_size3, cell(activity, 1, 2).getId());
		assertEquals(View.VISIBLE, activity.buttonAddRow3.getVisibility());

		menu(activity, R.id.menu_switch);
		Dialog switchDialog = ShadowDialog.getLatestDialog();
		// Choosing the vertical image is expected to close the dialog, store the mode under a
		// per-sheet key and redraw the grid horizontally.
		switchDialog.findViewById(R.id.image_switch2).performClick();
		idle();
		assertFalse(switchDialog.isShowing());
		assertEquals("Mode_Vertical", SettingsDatabase.instance.getString(TableJsonUtils.modeKey(sheet.id)));
		assertEquals(LinearLayout.HORIZONTAL, activity.gridLayout.getOrientation());
		assertEquals(View.VISIBLE, activity.buttonAddColumn3.getVisibility());
		assertEquals("Alpha 1", cell(activity, 1, 2).getText().toString());
	}

	@Test
	public void thePremiumItemAndTheFeatureDialogOpenTheUpgradeAndAPurchaseIsThanked() {
		ActivityController<ActivityTimetable> controller = launch(intent(sheet("Upgrade", TableJsonUtils.createDefaultColumns())));
		ActivityTimetable activity = controller.get();
		// For a user without premium, the premium menu item is visible.
		assertTrue(activity.premiumItem.isVisible());

		menu(activity, R.id.menu_premium);
		assertEquals(ActivityUpgrade.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		menu(activity, R.id.menu_pdf);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_go_premium).performClick();
		assertEquals(ActivityUpgrade.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Simulates a purchase that finished elsewhere; pausing and resuming is expected to clear
		// the flag, hide the premium item and show a thank-you dialog with a message.
		ReviewState.instance.purchaseCompleted = true;
		controller.pause().resume();
		idle();
		assertFalse(ReviewState.instance.purchaseCompleted);
		assertFalse(activity.premiumItem.isVisible());
		androidx.appcompat.app.AlertDialog thanks = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(thanks.isShowing());
		assertEquals(View.VISIBLE, thanks.findViewById(android.R.id.message).getVisibility());
	}

	@Test
	public void adsShowForAFreeUserAndBackClosesPickerThenEditorThenTheScreen() {
		SettingsDatabase.instance.init(RuntimeEnvironment.getApplication());
		// The ad settings are written before the screen opens, and the looper then idles for two
		// seconds, longer than idle's 500 ms, before the banner container is checked.
		SettingsDatabase.instance.putString("Ad_Platform", "pl_admob");
		SettingsDatabase.instance.editor.putInt("app_visit", 2).commit();
		ActivityTimetable activity = open(intent(importedSheet("Ads", false, "Alpha")));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(1, activity.binding.adViewContainer.getChildCount());
		assertEquals(View.VISIBLE, activity.binding.adViewContainer.getVisibility());

		cell(activity, 1, 2).performClick();
		activity.imageColor.performClick();
		idle();
		// Opening the colour picker from the editor is expected to load a native ad into the
		// native template.
		assertNotNull(activity.nativeAd);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.native_template).getVisibility());

		// Back is expected to close the innermost panel first: the first press closes the picker,
		// the second the editor, and only the third finishes the screen.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.colorPickerInclude.getVisibility());
		assertEquals(View.VISIBLE, activity.updateCellInclude.getVisibility());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.updateCellInclude.getVisibility());
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertTrue(activity.isFinishing());
	}
}
