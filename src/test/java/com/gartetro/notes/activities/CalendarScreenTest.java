/*
 * Drives ActivityCalendar through its own views, popup menus and dialogs, and checks both the
 * screen and what SheetDatabase stores. createCalendar stores a month sheet, launch opens it with
 * AsyncTask work run inline and then settles, and after each action the rows are reloaded from the
 * database and compared with the screen. The grid puts the header in child 0 and week w in child w
 * + 1. In vertical mode the same children are laid side by side as columns. The static helpers are
 * also used by CalendarExportTest.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gartetro.notes.R;
import com.google.android.gms.ads.AdView;
import com.gartetro.notes.databases.SettingsDatabase;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.SheetDatabase;
import app.timetable.table.TableJsonUtils;
import listener.EventLogger;
import model.ReviewState;
import model.SheetRow;
import model.Spreadsheet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

/** The calendar screen driven through its views: a month is August 2020 (starts on a Saturday, 31 days). */
@RunWith(RobolectricTestRunner.class)
public class CalendarScreenTest {

	/** Creates a calendar as MainActivity does after the month picker ("M_YYYY", 1-based month). */
	static Spreadsheet createCalendar(String monthYear) {
		// Binds the SheetDatabase singleton to the current test's application before each sheet is
		// created; the logger ignores every event.
		SheetDatabase.instance.init(RuntimeEnvironment.getApplication(), new EventLogger() {
			@Override
			public void onEvent(String event) {
			}

			@Override
			public void onError() {
			}
		});
		// The sheet is created and then looked up under the same "Calendar_" + monthYear name, so
		// the returned Spreadsheet carries the id that the database assigned.
		SheetDatabase.instance.createSheet("Calendar_" + monthYear, TableJsonUtils.createWeekHeader(monthYear), "createCalendar", "sheet_calendar");
		return SheetDatabase.instance.getSheetByName("Calendar_" + monthYear);
	}

	static ActivityController<ActivityCalendar> launch(Spreadsheet sheet, boolean first) {
		// The grid is built by an AsyncTask: run its background part in place.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCalendar.class).putExtra("Spreadsheet", sheet);
		// "First" with "isEmpty" marks a freshly created calendar; the recreate check in the first
		// test shows that the six weeks are stored only once.
		if (first) intent.putExtra("First", true).putExtra("isEmpty", true);
		ActivityController<ActivityCalendar> controller = Robolectric.buildActivity(ActivityCalendar.class, intent).setup();
		settle();
		return controller;
	}

	static ActivityCalendar open(Spreadsheet sheet, boolean first) {
		return launch(sheet, first).get();
	}

	static void settle() {
		// Four idles of 300 ms advance the main looper's clock by 1.2 s in all, so work posted
		// with a longer delay would still be pending afterwards.
		for (int i = 0; i < 4; i++) ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	static List<SheetRow> storedWeeks(ActivityCalendar calendar) {
		// Reloads the first subsheet's rows from the database and reads them from
		// ReviewState.instance.rows after settling, so assertions see what was stored rather than
		// what is shown.
		SheetDatabase.instance.loadSheetRows(calendar.spreadsheet.subsheetTableNames.get(0), calendar.spreadsheet.columns);
		settle();
		return ReviewState.instance.rows;
	}

	/** The text of day `day` (1 = Monday) in week `week` (0-based), horizontal mode. */
	static TextView day(ActivityCalendar calendar, int week, int day) {
		// Day is 1-based from Monday and the header takes child 0, so day(calendar, 0, 6) reads
		// child 5 of grid child 1, the Saturday cell of the first week.
		return ((ViewGroup) calendar.gridLayout.getChildAt(week + 1)).getChildAt(day - 1).findViewById(R.id.text_cell_size1);
	}

	static String dayNumber(ActivityCalendar calendar, int week, int day) {
		return ((TextView) ((ViewGroup) calendar.gridLayout.getChildAt(week + 1)).getChildAt(day - 1).findViewById(R.id.text_date)).getText().toString();
	}

	static TextView header(ActivityCalendar calendar, int day) {
		return ((ViewGroup) calendar.gridLayout.getChildAt(0)).getChildAt(day - 1).findViewById(R.id.text_header_size1);
	}

	static void menuClick(int itemId) {
		// The latest popup's listener is called directly with the menu item, so a long click must
		// have opened that popup first.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
		settle();
	}

	static void pickColour(ActivityCalendar calendar, int tile) {
		// The colour list is measured and laid out at 720x720 px so the RecyclerView creates its
		// tile views; without that, getChildAt(tile) would have nothing to return.
		calendar.colorRecycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		calendar.colorRecycler.layout(0, 0, 720, 720);
		calendar.colorRecycler.getChildAt(tile).findViewById(R.id.card_tile).performClick();
		calendar.okText.performClick();
		settle();
	}

	static String cellJson(ActivityCalendar calendar, int week, int day) {
		// Cells are indexed like the sheet's columns, where column 0 is not a weekday, so day d is
		// cell d; cellJson(calendar, 1, 3) and day(calendar, 1, 3) refer to the same Wednesday.
		return storedWeeks(calendar).get(week).cells.get(day).value;
	}

	@After
	public void reset() {
		// Settings, the premium flag and the purchase flag are singletons that outlive a test, so
		// each one is returned to its free-user state.
		SettingsDatabase.instance.init(RuntimeEnvironment.getApplication());
		SettingsDatabase.instance.putBoolean("isPremium", false);
		ReviewState.instance.purchaseCompleted = false;
	}

	@Test
	public void aNewMonthShowsEveryDayInItsWeekdayColumnHorizontalAndVertical() {
		Spreadsheet sheet = createCalendar("8_2020");
		ActivityController<ActivityCalendar> controller = launch(sheet, true);
		ActivityCalendar calendar = controller.get();

		assertEquals("Mon", header(calendar, 1).getText().toString());
		assertEquals("Sun", header(calendar, 7).getText().toString());
		assertEquals(7, calendar.gridLayout.getChildCount());
		// The first week is blank up to Friday (day 5) and shows "1" on Saturday, so week 5 begins
		// with Monday "31"; seven grid children are the header plus six weeks.
		assertEquals("", dayNumber(calendar, 0, 5));
		assertEquals("1", dayNumber(calendar, 0, 6));
		assertEquals("31", dayNumber(calendar, 5, 1));
		// Recreating the screen does not seed the weeks again.
		controller.recreate();
		settle();
		assertEquals(6, storedWeeks(controller.get()).size());

		// The layout mode is stored per sheet id and read when the screen opens, so only the
		// reopened calendar shows the vertical grid.
		SettingsDatabase.instance.putString(TableJsonUtils.modeKey(sheet.id), "Mode_Vertical");
		calendar = open(sheet, false);
		ViewGroup headerColumn = (ViewGroup) calendar.gridLayout.getChildAt(0);
		ViewGroup firstWeek = (ViewGroup) calendar.gridLayout.getChildAt(1);
		assertEquals(LinearLayout.HORIZONTAL, calendar.gridLayout.getOrientation());
		// In vertical mode, headers stack down grid child 0, so child 5 of that column is
		// Saturday, next to the "1" in the first week's column.
		assertEquals("Sat", ((TextView) headerColumn.getChildAt(5).findViewById(R.id.text_header1)).getText().toString());
		assertEquals("1", ((TextView) firstWeek.getChildAt(5).findViewById(R.id.text_date)).getText().toString());
		assertTrue(calendar.addColumnButton1.isShown());
	}

	@Test
	public void anEditedDayAndHeaderAreStoredAndShownAfterReopening() {
		Spreadsheet sheet = createCalendar("8_2020");
		ActivityCalendar calendar = open(sheet, true);

		// A header's colour picked from its editor's swatch is stored by Save.
		header(calendar, 1).performClick();
		calendar.columnNameEdit.setText("Monday");
		calendar.colorImage.performClick();
		// The colour chosen through the header editor's own swatch is kept only once Save is
		// tapped.
		pickColour(calendar, 3);
		calendar.saveButton.performClick();
		settle();

		day(calendar, 1, 3).performClick();
		assertEquals(View.VISIBLE, calendar.updateCellView.getVisibility());
		calendar.dateImage.performClick();
		ShadowLooper.idleMainLooper();
		DatePickerDialog datePicker = (DatePickerDialog) calendar.getSupportFragmentManager().findFragmentByTag("date");
		// The date listener takes a 0-based month, so 7 is the eighth month; the chosen date
		// replaces the edit text.
		datePicker.getOnDateSetListener().onDateSet(datePicker, 2020, 7, 12);
		assertEquals("12 Aug 2020", calendar.columnNameEdit.getText().toString());
		calendar.timeImage.performClick();
		ShadowLooper.idleMainLooper();
		TimePickerDialog timePicker = (TimePickerDialog) calendar.getSupportFragmentManager().findFragmentByTag("Time");
		timePicker.getOnTimeSetListener().onTimeSet(timePicker, 9, 30, 0);
		// The expected time string comes from the same formatTime call, so the check does not
		// depend on the device's time format.
		assertEquals(TableJsonUtils.formatTime(9, 30, calendar), calendar.columnNameEdit.getText().toString());
		calendar.columnNameEdit.setText("Dentist");
		calendar.saveButton.performClick();
		settle();


		assertEquals("Dentist", TableJsonUtils.getText(cellJson(calendar, 1, 3)));
		calendar = open(SheetDatabase.instance.getSheetByName(sheet.sheetName), false);
		assertEquals("Dentist", day(calendar, 1, 3).getText().toString());
		// Week 0 ends on Sunday with "2", so week 1 runs from Monday "3" and its Wednesday shows
		// "5".
		assertEquals("5", dayNumber(calendar, 1, 3));
		assertEquals("Monday", header(calendar, 1).getText().toString());
		// A header's colour is stored inside its column's name JSON; column 1 is Monday because
		// column 0 is not a weekday.
		assertEquals("#F8BBD0", TableJsonUtils.getBackgroundColor(calendar.spreadsheet.columns.get(1).name));
	}

	@Test
	public void theDayAndHeaderMenusColourCopyAndPasteAndLockWhatFreeUsersLack() {
		ActivityCalendar calendar = open(createCalendar("8_2020"), true);

		day(calendar, 0, 6).performLongClick();
		menuClick(R.id.menu_bg_color);
		assertEquals(View.VISIBLE, calendar.colorPickerView.getVisibility());
		// The colour picker for a day also shows a native ad template to this free user.
		assertEquals(View.VISIBLE, calendar.colorPickerView.findViewById(R.id.native_template).getVisibility());
		pickColour(calendar, 2);
		assertEquals("#FFCDD2", TableJsonUtils.getBackgroundColor(cellJson(calendar, 0, 6)));

		header(calendar, 7).performLongClick();
		menuClick(R.id.menu_bg_color);
		pickColour(calendar, 3);
		// The header colour is checked on a fresh database lookup, which shows it was stored;
		// Sunday is column 7.
		assertEquals("#F8BBD0", TableJsonUtils.getBackgroundColor(SheetDatabase.instance.getSheetByName(calendar.spreadsheet.sheetName).columns.get(7).name));

		day(calendar, 0, 6).performClick();
		calendar.columnNameEdit.setText("Trip");
		calendar.saveButton.performClick();
		day(calendar, 0, 6).performLongClick();
		menuClick(R.id.menu_copy_text);
		day(calendar, 1, 1).performLongClick();
		// Copy takes the first week's Saturday text, and paste writes it both to the shown cell
		// and to the stored JSON of week 1, Monday.
		menuClick(R.id.menu_paste);
		assertEquals("Trip", day(calendar, 1, 1).getText().toString());
		assertEquals("Trip", TableJsonUtils.getText(cellJson(calendar, 1, 1)));

		day(calendar, 1, 1).performLongClick();
		menuClick(R.id.menu_text_color);
		Dialog features = ShadowDialog.getLatestDialog();
		// Text colour is locked for free users: the menu opens the features dialog on pager page
		// 4, and its premium button starts ActivityUpgrade.
		assertEquals(4, ((androidx.viewpager.widget.ViewPager) features.findViewById(R.id.view_pager_features)).getCurrentItem());
		features.findViewById(R.id.button_go_premium).performClick();
		assertEquals(ActivityUpgrade.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void premiumUsersSizeTextAndKeepNotesOnADay() {
		Spreadsheet sheet = createCalendar("8_2020");
		SettingsDatabase.instance.putBoolean("isPremium", true);
		ActivityCalendar calendar = open(sheet, true);

		day(calendar, 2, 4).performLongClick();
		menuClick(R.id.menu18);
		// Text size is stored in the cell JSON; in grid terms, week 2, day 4 is grid child 3, cell
		// 3.
		assertEquals(18, TableJsonUtils.getTextSize(0, cellJson(calendar, 2, 4)));

		day(calendar, 2, 4).performLongClick();
		menuClick(R.id.menu_add_note);
		Dialog noteSheet = ShadowDialog.getLatestDialog();
		((EditText) noteSheet.findViewById(R.id.edit_note)).setText("Bring the passport");
		noteSheet.findViewById(R.id.button_save).performClick();
		settle();
		assertEquals("Bring the passport", TableJsonUtils.getNote(cellJson(calendar, 2, 4)));
		// Saving a note leaves the text size set earlier unchanged.
		assertEquals(18, TableJsonUtils.getTextSize(0, cellJson(calendar, 2, 4)));

		calendar = open(calendar.spreadsheet, false);
		// Grid child 3 holds week 2 and its child 3 holds day 4, the day that carries the note.
		View noteIcon = ((ViewGroup) calendar.gridLayout.getChildAt(3)).getChildAt(3).findViewById(R.id.image_note);
		assertEquals(View.VISIBLE, noteIcon.getVisibility());
		noteIcon.performClick();
		PopupMenu preview = ShadowPopupMenu.getLatestPopupMenu();
		// Tapping the note icon opens a popup whose preview item shows the note text.
		assertEquals("Bring the passport", preview.getMenu().findItem(R.id.menu_preview).getTitle().toString());
	}

	@Test
	public void addWeeksSearchRenameAndDeleteTheCalendar() {
		Spreadsheet sheet = createCalendar("8_2020");
		ActivityCalendar calendar = open(sheet, true);

		assertTrue(calendar.addRowButton1.isShown());
		calendar.addRowButton1.performClick();
		settle();
		// The add-row button appends a seventh stored week, and the grid grows to eight children
		// with the header.
		assertEquals(7, storedWeeks(calendar).size());
		assertEquals(8, calendar.gridLayout.getChildCount());
		calendar.addColumnButton1.performClick();
		settle();
		// In this layout the add-column button also adds a stored week, making eight.
		assertEquals(8, storedWeeks(calendar).size());

		day(calendar, 2, 2).performClick();
		calendar.columnNameEdit.setText("Holiday");
		calendar.saveButton.performClick();
		calendar.searchView.setQuery("holi", false);
		// The search query matches "Holiday" regardless of case and colours only that day red; its
		// neighbour keeps the dark text colour.
		assertEquals(calendar.getResources().getColor(R.color.red), day(calendar, 2, 2).getCurrentTextColor());
		assertEquals(calendar.getResources().getColor(R.color.text_color_dark), day(calendar, 2, 3).getCurrentTextColor());

		calendar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_rename));
		calendar.sheetBinding.spreadsheetNameEdit.setText("Summer");
		calendar.sheetBinding.createSheetButton.performClick();
		settle();
		assertEquals("Summer", calendar.binding.toolbar.getTitle().toString());
		assertNotNull(SheetDatabase.instance.getSheetByName("Summer"));

		calendar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delete));
		android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// Deleting happens only on the confirm dialog's positive button; afterwards the renamed
		// sheet is gone and the screen finishes.
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(SheetDatabase.instance.getSheetByName("Summer"));
		assertTrue(calendar.isFinishing());
	}

	@Test
	public void resizeAndSwitchRedrawTheGrid() {
		Spreadsheet sheet = createCalendar("8_2020");
		ActivityCalendar calendar = open(sheet, true);

		calendar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_resize));
		((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_size3)).setChecked(true);
		settle();
		View firstDay = ((ViewGroup) calendar.gridLayout.getChildAt(1)).getChildAt(5);
		// Size 3 shows each cell's size-3 text view and hides the size-1 one.
		assertEquals(View.VISIBLE, firstDay.findViewById(R.id.text_cell_size3).getVisibility());
		assertEquals(View.GONE, firstDay.findViewById(R.id.text_cell_size1).getVisibility());

		calendar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_switch));
		ShadowDialog.getLatestDialog().findViewById(R.id.image_switch2).performClick();
		settle();
		// Switching stores vertical mode for this sheet id and redraws the open grid at once,
		// which now offers add-column 3 but not add-row 3.
		assertEquals("Mode_Vertical", SettingsDatabase.instance.getString(TableJsonUtils.modeKey(sheet.id)));
		assertEquals(LinearLayout.HORIZONTAL, calendar.gridLayout.getOrientation());
		assertTrue(calendar.addColumnButton3.isShown());
		assertFalse(calendar.addRowButton3.isShown());
	}

	@Test
	public void adsPremiumMenuUpBackAndThePurchaseSuccessDialog() {
		Spreadsheet sheet = createCalendar("8_2020");
		SettingsDatabase.instance.putString("Ad_Platform", "pl_admob");
		// Writing "app_visit" straight through the editor, together with the ad platform setting,
		// makes the screen attach a banner AdView as the container's first child.
		SettingsDatabase.instance.editor.putInt("app_visit", 2).commit();
		ActivityController<ActivityCalendar> controller = launch(sheet, true);
		ActivityCalendar calendar = controller.get();
		assertTrue(calendar.binding.adViewContainer.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, calendar.binding.adViewContainer.getVisibility());

		calendar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_premium));
		assertEquals(ActivityUpgrade.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());

		ReviewState.instance.purchaseCompleted = true;
		// A completed purchase is noticed on resume: a success dialog shows, the flag is cleared
		// so it shows only once, and the premium menu item is hidden.
		controller.pause().resume();
		AlertDialog success = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(success.isShowing());
		assertFalse(ReviewState.instance.purchaseCompleted);
		assertFalse(calendar.premiumItem.isVisible());

		// The toolbar's second child is tapped as the up control, and the tap finishes the screen.
		calendar.binding.toolbar.getChildAt(1).performClick();
		settle();
		assertTrue(calendar.isFinishing());
	}
}
