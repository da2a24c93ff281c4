/*
 * Drives MainActivity's sheet list: creating, opening, importing, copying and dating sheets, plus
 * the back dialog and the first-visit settings. Each test gets a fresh controller. launch sets it
 * up and consumes the first visit's slider intent, so later getNextStartedActivity calls see only
 * what the test causes. row lays out a list before reading a child. Imports build a workbook in a
 * temporary folder and answer the document picker with it. Stored state is read either through the
 * sheet list or straight from SheetDatabase.
 */
package com.gartetro.notes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.DocumentsContract;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.timetable.table.TableJsonUtils;
import model.SheetRow;
import model.Spreadsheet;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for every test, so each test builds its own MainActivity, and
	 * setup must be called only once per test.
	 */
	final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	MainActivity launch() {
		controller.setup();
		ShadowLooper.idleMainLooper();
		shadowOf(controller.get()).getNextStartedActivity(); // the first visit's intro slider
		return controller.get();
	}

	static View row(Activity activity, int listId, int index) {
		RecyclerView list = activity.findViewById(listId);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		// Only children the RecyclerView laid out within 1280 px exist, so index counts laid-out
		// rows from the top.
		return list.getChildAt(index);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the new-sheet menu and taps a type: 0 timetable, 1 empty table, 2 calendar, 3 import. */
	static void newSheet(MainActivity activity, int type) throws InterruptedException {
		Thread.sleep(2); // sheet_date and the cell table's name are the creation millisecond
		activity.findViewById(R.id.button_new_sheet).performClick();
		row(activity, R.id.recycler_types, type).performClick();
	}

	/**
	 * Matches exact text depth-first; unlike StartApp's search, it also looks inside hidden views.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void newTimetablesAreStoredOpenedAndListedNewestFirst() throws Exception {
		MainActivity activity = launch();
		assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_sheets)).getAdapter().getItemCount());

		newSheet(activity, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityTimetable.class.getName(), opened.getComponent().getClassName());
		Spreadsheet sheet = (Spreadsheet) opened.getSerializableExtra("Spreadsheet");
		// A new timetable's name gets a "(1)" suffix; it opens with nine columns and is not marked
		// empty.
		assertEquals("Timetable(1)", sheet.sheetName);
		assertEquals(9, sheet.columns.size());
		assertTrue(opened.hasExtra("First"));
		assertFalse(opened.getBooleanExtra("isEmpty", true));

		newSheet(activity, 1);
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("Empty table(1)", ((Spreadsheet) opened.getSerializableExtra("Spreadsheet")).sheetName);
		assertTrue(opened.getBooleanExtra("isEmpty", false));

		// The list reloads on resume and puts the newest sheet first, so the empty table sits
		// above the timetable, and it too is typed "Timetable".
		controller.pause().resume();
		View newest = row(activity, R.id.recycler_sheets, 0);
		assertEquals("Empty table(1)", text(newest, R.id.text_name));
		assertEquals("Timetable", text(newest, R.id.text_type));
		// A sheet saved today shows its time as two digits, a colon, two digits, then a space and
		// more text.
		assertTrue(text(newest, R.id.text_time).matches("\\d\\d:\\d\\d .+"));
		assertEquals("Timetable(1)", text(row(activity, R.id.recycler_sheets, 1), R.id.text_name));

		row(activity, R.id.recycler_sheets, 1).findViewById(R.id.card_spreadsheet).performClick();
		opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityTimetable.class.getName(), opened.getComponent().getClassName());
		assertEquals(sheet.id, ((Spreadsheet) opened.getSerializableExtra("Spreadsheet")).id);
	}

	String timeShownFor(MainActivity activity, long date) {
		// Overwrites sheet_date, stored as a string of milliseconds, for every row in
		// timetableinfo. The resume then rebuilds the list so row 0 shows the new value.
		activity.sheetDatabase.dbHelper.getWritableDatabase().execSQL("update timetableinfo set sheet_date = ?",
				new Object[] {String.valueOf(date)});
		controller.pause().resume();
		return text(row(activity, R.id.recycler_sheets, 0), R.id.text_time);
	}

	@Test
	public void aSheetSavedBeforeYesterdayShowsItsDate() throws Exception {
		MainActivity activity = launch();
		newSheet(activity, 0);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 0);
		yesterday.set(Calendar.MINUTE, 0);
		yesterday.set(Calendar.SECOND, 0);
		yesterday.set(Calendar.MILLISECOND, 0);
		long midnight = yesterday.getTimeInMillis();
		// The boundary is yesterday's midnight: that instant shows "Yesterday", while one
		// millisecond earlier shows the date in "dd MMM yyyy" form.
		assertEquals("Yesterday", timeShownFor(activity, midnight));
		assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date(midnight - 1)), timeShownFor(activity, midnight - 1));
	}

	@Test
	public void aCalendarIsNamedAfterTheMonthPickedAndOpensInTheCalendarScreen() throws Exception {
		MainActivity activity = launch();
		newSheet(activity, 2);
		View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Type 2 opens a month picker dialog; tapping the third month and OK names the calendar
		// after it and stores "3_" plus the current year as column 0's data.
		withText(picker, "Mar").performClick();
		withText(picker, "OK").performClick();

		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityCalendar.class.getName(), opened.getComponent().getClassName());
		Spreadsheet sheet = (Spreadsheet) opened.getSerializableExtra("Spreadsheet");
		int year = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals("Calendar_Mar_" + year + "(1)", sheet.sheetName);
		assertEquals("sheet_calendar", sheet.sheetType);
		assertEquals("3_" + year, sheet.columns.get(0).data);
		assertTrue(opened.hasExtra("First"));
	}

	/**
	 * Writes an .xlsx named after the sheet, holding one sheet of string cells, row by row, into
	 * the temporary folder.
	 */
	File workbook(String sheetName, String[][] cells) throws Exception {
		File file = folder.newFile(sheetName + ".xlsx");
		try (XSSFWorkbook workbook = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
			Sheet sheet = workbook.createSheet(sheetName);
			for (int r = 0; r < cells.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < cells[r].length; c++) row.createCell(c).setCellValue(cells[r][c]);
			}
			workbook.write(out);
		}
		return file;
	}

	/**
	 * Type 3 starts an open-document picker for .xlsx files. Its initial location is the Documents
	 * folder of the primary volume that the test registered, and its result is delivered as if the
	 * user had picked the given file.
	 */
	Intent importFile(MainActivity activity, File file) throws Exception {
		newSheet(activity, 3);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", picker.getType());
		assertEquals(new File(folder.getRoot(), "Documents").getPath(),
				picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The intent started after the import opens the imported sheet.
		return shadowOf(activity).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void importedWorkbooksOpenAsNewSheetsWithTheirRows() throws Exception {
		MainActivity activity = launch();
		// the picker starts in the primary volume's Documents, and the test device lacks that volume
		shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
				"primary", folder.getRoot(), "Internal", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
		Intent opened = importFile(activity, workbook("et_sheet1", new String[][] {
				{"Time", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"},
				{"8:00", "Math", "", "", "", "", "", "Rest"},
				{"9:00", "Art", "", "", "", "", "", ""}}));
		assertEquals(ActivityTimetable.class.getName(), opened.getComponent().getClassName());
		Spreadsheet sheet = (Spreadsheet) opened.getSerializableExtra("Spreadsheet");
		// An "et_" workbook opens as a timetable of type "sheet_inventory"; "Mon", column 1 of the
		// file, becomes sheet column 2.
		assertEquals("sheet_inventory", sheet.sheetType);
		assertEquals("Mon", TableJsonUtils.getText(sheet.columns.get(2).name));
		List<SheetRow> rows = (List<SheetRow>) opened.getSerializableExtra("RowList");
		// The file's header row becomes the columns, so only the two lesson rows arrive as rows.
		assertEquals(2, rows.size());
		assertEquals("Math", TableJsonUtils.getText(rows.get(0).cells.get(1).value));
		assertEquals("Rest", TableJsonUtils.getText(rows.get(0).cells.get(7).value));
		// 11 pt in the file is the app's default text size
		assertEquals(14, TableJsonUtils.getTextSize(0, rows.get(1).cells.get(0).value));
		// The "Import" extra marks an imported sheet; "Vertical" appears only for vertical
		// calendars.
		assertTrue(opened.hasExtra("Import"));
		assertFalse(opened.hasExtra("Vertical"));

		// A vertical calendar: one weekday a sheet row, its header first, then one cell a week.
		opened = importFile(activity, workbook("etv_sheet1(3_2024)", new String[][] {
				{"Mon", "1", "8"}, {"Tue", "2", "9"}, {"Wed", "3", "10"}, {"Thu", "4", "11"},
				{"Fri", "5", "12"}, {"Sat", "6", "13"}, {"Sun", "7", "14"}}));
		assertEquals(ActivityCalendar.class.getName(), opened.getComponent().getClassName());
		sheet = (Spreadsheet) opened.getSerializableExtra("Spreadsheet");
		assertEquals("3_2024", sheet.columns.get(0).data);
		rows = (List<SheetRow>) opened.getSerializableExtra("RowList");
		assertEquals(2, rows.size());
		assertEquals(7, rows.get(1).cells.size());
		assertEquals("14", TableJsonUtils.getText(rows.get(1).cells.get(6).value));
		assertTrue(opened.hasExtra("Vertical"));
	}

	@Test
	public void theCopyIconCopiesASheetUnderAUniqueName() throws Exception {
		MainActivity activity = launch();
		newSheet(activity, 0);
		controller.pause().resume();
		// The pause makes the copy's creation millisecond differ from the source's.
		Thread.sleep(2);
		row(activity, R.id.recycler_sheets, 0).findViewById(R.id.image_copy).performClick();
		assertTrue(activity.sheetDialog.isShowing());
		assertEquals(View.VISIBLE, activity.dialogBinding.copyPanel.getVisibility());
		assertEquals(View.GONE, activity.dialogBinding.namePanel.getVisibility());
		activity.dialogBinding.createSheetButton.performClick();

		assertFalse(activity.sheetDialog.isShowing());
		RecyclerView list = activity.findViewById(R.id.recycler_sheets);
		assertEquals(2, list.getAdapter().getItemCount());
		// The copy's name is the source name with "(1)" appended, and it is listed first. It keeps
		// the column names but gets new idText values.
		assertEquals("Timetable(1)(1)", text(row(activity, R.id.recycler_sheets, 0), R.id.text_name));
		Spreadsheet copy = activity.sheetDatabase.getSheetByName("Timetable(1)(1)");
		Spreadsheet source = activity.sheetDatabase.getSheetByName("Timetable(1)");
		assertEquals("sheet_inventory", copy.sheetType);
		assertEquals(source.columns.get(3).name, copy.columns.get(3).name);
		assertFalse(source.columns.get(3).idText.equals(copy.columns.get(3).idText));
	}

	@Test
	public void backAsksToExitOrRate() {
		MainActivity activity = launch();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_rate).performClick();
		assertFalse(dialog.isShowing());
		// Rating closes the dialog, opens the store page, records "app_review" and keeps the
		// screen open; only the exit button finishes it.
		assertEquals("market://details?id=com.gartetro.notes", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(SettingsDatabase.instance.getBoolean("app_review"));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aLapsedPremiumIsClearedAndTheNativeAdShown() {
		SettingsDatabase prefs = SettingsDatabase.instance;
		prefs.init(RuntimeEnvironment.getApplication());
		prefs.putBoolean("isPremium", true);
		MainActivity activity = controller.setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(ActivitySlider.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// A premium flag set before launch is cleared by the launch. The first visit also counts
		// "app_visit" as 1, selects the ad platform and shows the native ad with its "Ad" label.
		assertFalse(prefs.getBoolean("isPremium"));
		assertEquals(1, prefs.preferences.getInt("app_visit", 0));
		assertEquals("pl_admob", prefs.getString("Ad_Platform"));
		View ad = activity.findViewById(R.id.native_template);
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertTrue(withText(ad, "Ad") != null);
		// A second launch in the same test starts nothing, so the slider appears on the first
		// visit only.
		assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getNextStartedActivity());
	}
}
