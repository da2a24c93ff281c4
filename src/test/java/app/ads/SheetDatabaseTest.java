/*
 * Robolectric tests of SheetDatabase run against the application context. Sheets are created, read
 * back by name, filled with rows, edited and deleted. Each step is checked two ways: through the
 * rows or sheets it leaves in ReviewState, and through the event names the logger receives.
 * Because every result comes back through ReviewState, the helpers reload before anything is read.
 * Comparing the last event, or the whole event list, shows which operation reported.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.timetable.table.TableJsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listener.EventLogger;
import model.ReviewState;
import model.SheetRow;
import model.Spreadsheet;
import model.TableCell;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SheetDatabaseTest {

	/**
	 * Every event name in arrival order, with onError recorded as the string error; it is cleared
	 * only where a test needs an exact list.
	 */
	final List<String> events = new ArrayList<>();
	/**
	 * The shared singleton; setUp initialises it again with this test's logger before each test.
	 */
	final SheetDatabase db = SheetDatabase.instance;

	@Before
	public void setUp() {
		db.init(RuntimeEnvironment.getApplication(), new EventLogger() {
			@Override
			public void onEvent(String event) {
				events.add(event);
			}

			@Override
			public void onError() {
				events.add("error");
			}
		});
	}

	/**
	 * Creates a sheet and reads it back by name, so the returned object carries the id, columns
	 * and cell table name as stored.
	 */
	Spreadsheet create(String name, JSONArray columns, String event, String type) throws InterruptedException {
		Thread.sleep(2); // sheet_date and the cell table's name are the creation millisecond
		db.createSheet(name, columns, event, type);
		return db.getSheetByName(name);
	}

	/**
	 * Reloads the first subsheet table and returns ReviewState's row list, so callers see the rows
	 * as stored rather than as they last edited them.
	 */
	List<SheetRow> rows(Spreadsheet sheet) {
		db.loadSheetRows(sheet.subsheetTableNames.get(0), sheet.columns);
		return ReviewState.instance.rows;
	}

	/**
	 * Asserting only on the most recent event lets earlier events from setup steps be ignored.
	 */
	String last() {
		return events.get(events.size() - 1);
	}

	@Test
	public void timetableRowsAreInsertedEditedShiftedAndDeleted() throws Exception {
		Spreadsheet sheet = create("Timetable", TableJsonUtils.createWeekHeaderWithBlank(), "createSheet", "sheet_inventory");
		assertEquals("createSheet", last());
		// Column 0 is col_row_id and the other eight are data columns, matching the eight values
		// buildCells takes.
		assertEquals(9, sheet.columns.size());
		String table = sheet.subsheetTableNames.get(0);
		// The values fill cells 1 to 8 in order, so Math lands in cell 2.
		db.insertSheetRow(table, TableJsonUtils.buildCells("9:00", "Math", "Art", "", "", "", "", "", sheet.columns, null, false), sheet);
		db.insertSheetRow(table, TableJsonUtils.buildCells("10:00", "Latin", "", "", "", "", "", "", sheet.columns, null, false), sheet);
		assertEquals("saveSheetRow", last());
		List<SheetRow> rows = rows(sheet);
		assertEquals(2, rows.size());
		// A plain-text value is stored and read back unchanged, not wrapped in JSON.
		assertEquals("Math", rows.get(0).cells.get(2).value);

		// a cell edit lands in its SQL column
		SheetRow first = rows.get(0);
		first.cells.get(2).value = TableJsonUtils.buildCellJson(14, "Physics", "#FFCC00", "lab", "#000000");
		// The row's rowId picks which row is rewritten.
		db.updateSheetRow(table, first.cells, sheet, first);
		assertEquals("updateSheetRow", last());
		// Read back through getText, the JSON value has replaced the plain text in the same SQL
		// column.
		assertEquals("Physics", TableJsonUtils.getText(rows(sheet).get(0).cells.get(2).value));

		// inserting a row above shifts the rows down with freshly built cells
		SheetRow shifted = new SheetRow();
		// Row 1's id receives the first row's edited values and row 0's id receives blanks, as
		// inserting above the first row would leave them.
		shifted.rowId = rows(sheet).get(1).rowId;
		shifted.cells = TableJsonUtils.buildCells("9:00", "Physics", "Art", "", "", "", "", "", sheet.columns, null, false);
		SheetRow blank = new SheetRow();
		blank.rowId = rows(sheet).get(0).rowId;
		blank.cells = TableJsonUtils.buildCells("", "", "", "", "", "", "", "", sheet.columns, null, false);
		// Cleared so the next assert can demand exactly one event for the whole batch.
		events.clear();
		db.updateSheetRows(table, Arrays.asList(blank, shifted), sheet);
		// A two-row batch reports once, not once per row.
		assertEquals(Arrays.asList("updateSheetRow"), events);
		rows = rows(sheet);
		assertEquals("", rows.get(0).cells.get(2).value);
		assertEquals("Physics", rows.get(1).cells.get(2).value);

		// a batch that fails partway, here on a column the table lacks, changes no row
		SheetRow edit = new SheetRow();
		edit.rowId = rows.get(0).rowId;
		edit.cells = TableJsonUtils.buildCells("9:00", "Chemistry", "", "", "", "", "", "", sheet.columns, null, false);
		SheetRow unknown = new SheetRow();
		unknown.rowId = rows.get(1).rowId;
		unknown.cells = TableJsonUtils.buildCells("10:00", "Latin", "", "", "", "", "", "", sheet.columns, null, false);
		// An idText the table lacks makes the second row's update fail.
		unknown.cells.get(2).idText = "no_such_column";
		db.updateSheetRows(table, Arrays.asList(edit, unknown), sheet);
		rows = rows(sheet);
		// Row 0 is still blank and row 1 still reads Physics: the first row's Chemistry edit was
		// undone along with the failure.
		assertEquals("", rows.get(0).cells.get(2).value);
		assertEquals("Physics", rows.get(1).cells.get(2).value);

		// Deletion by row object, confirmed by the event and by one remaining row.
		db.deleteSheetRow(table, sheet, rows.get(0));
		assertEquals("deleteSheetRow", last());
		assertEquals(1, rows(sheet).size());
	}

	@Test
	public void calendarKeepsItsMonthTakesHeaderEditsRenamesAndIsDeleted() throws Exception {
		// A calendar's header is built for one month, and that month string is kept in column 0's
		// data.
		Spreadsheet calendar = create("July 2024", TableJsonUtils.createWeekHeader("7_2024"), "createCalendar", "sheet_calendar");
		assertEquals("createCalendar", last());
		assertEquals("sheet_calendar", calendar.sheetType);
		assertEquals("7_2024", calendar.columns.get(0).data);
		String table = calendar.subsheetTableNames.get(0);
		// Seven day values for cells 1 to 7; cell 0 again holds the row id.
		List<TableCell> week = TableJsonUtils.buildCells("1", "2", "3", "4", "5", "6", "7", calendar.columns, null, false);
		db.insertSheetRow(table, week, calendar);
		assertEquals("7", rows(calendar).get(0).cells.get(7).value);

		// The asserts after this call show that column 1 took the text Monday and the background
		// #FF0000 from these arguments once stored with updateSheetColumns.
		db.updateSheetColumns("July 2024", calendar.id, TableJsonUtils.columnsToJson(calendar.columns, 1, "Monday", "#FF0000", "#000000", 14));
		Spreadsheet edited = db.getSheetByName("July 2024");
		assertEquals("Monday", TableJsonUtils.getText(edited.columns.get(1).name));
		assertEquals("#FF0000", TableJsonUtils.getBackgroundColor(edited.columns.get(1).name));

		// The rename keeps the id: the same sheet is found under the new name.
		db.renameSheet("Holidays", edited);
		assertEquals("updateSheet", last());
		assertEquals(calendar.id, db.getSheetByName("Holidays").id);

		// edited still holds the old name in memory, yet deleting through it removes the renamed
		// sheet.
		db.deleteSheet(edited);
		assertEquals("deleteSheet", last());
		assertNull(db.getSheetByName("Holidays"));
		// The cell table goes with the sheet: loading from it now ends in onError.
		db.loadSheetRows(table, calendar.columns);
		assertEquals("error", last());
	}

	@Test
	public void namesStayUniqueAndTheListIsNewestFirst() throws Exception {
		// With the flag true, a free name comes back unchanged.
		assertEquals("Timetable", db.getUniqueSheetName("Timetable", true));
		create("Timetable", TableJsonUtils.createDefaultColumns(), "createSheet", "sheet_inventory");
		// Once the name is taken, the first free numbered form is returned: Timetable(1), then
		// Timetable(2) after that one is taken too.
		assertEquals("Timetable(1)", db.getUniqueSheetName("Timetable", true));
		create("Timetable(1)", TableJsonUtils.createDefaultColumns(), "createSheet", "sheet_inventory");
		assertEquals("Timetable(2)", db.getUniqueSheetName("Timetable", true));
		// With false, a suffix is added even though no sheet named Plan exists.
		assertEquals("Plan(1)", db.getUniqueSheetName("Plan", false));

		// Fills ReviewState.sheets and reports get_all_sheets.
		db.loadAllSheets();
		assertEquals("get_all_sheets", last());
		List<Spreadsheet> sheets = ReviewState.instance.sheets;
		assertEquals(2, sheets.size());
		// Newest first: Timetable(1) was created last, at least 2 ms after the first sheet.
		assertEquals("Timetable(1)", sheets.get(0).sheetName);
		// Cell table names start with Excelled_.
		assertTrue(sheets.get(1).subsheetTableNames.get(0).startsWith("Excelled_"));
	}
}
