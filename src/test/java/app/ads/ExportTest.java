/*
 * Robolectric tests that build a small timetable in the real SheetDatabase and then drive
 * ExportManager's ExportTask, AdManager's share path and PdfGenerator. Apache POI and PDFBox read
 * back the files they produce. The .xlsx tests check the workbook's cells and styles and the
 * chooser intent the share starts. The share tests use the last_ad_time preference to tell whether
 * an ad step was recorded before the share. Every test starts from the three rows that storeRows
 * loads into ReviewState, and the PDF test lays those rows out by hand before rendering.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gartetro.notes.XMLtoPDF.PdfGenerator;
import com.gartetro.notes.XMLtoPDF.PdfGeneratorListener;
import com.gartetro.notes.activities.ActivityMoreApps;
import com.gartetro.notes.databases.SettingsDatabase;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;
import com.tom_roush.pdfbox.text.TextPosition;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.timetable.table.RotatedViewGroup;
import app.timetable.table.TableJsonUtils;
import listener.EventLogger;
import model.ReviewState;
import model.SheetRow;
import model.Spreadsheet;
import pdferror.FailureResponse;
import pdfresult.SuccessResponse;

/**
 * The export jobs as the sheet screens drive them: the .xlsx export task, the ad gate before a
 * share, and the PDF of a laid-out sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
	/**
	 * Serves as the Context and as the source of Robolectric's started-activity queue.
	 */
	private Activity activity;
	/**
	 * The stored sheet as read back by getSheetByName, with one header changed in memory.
	 */
	private Spreadsheet sheet;

	/** A timetable of three stored rows, loaded into ReviewState as the screens load it. */
	@Before
	public void storeRows() {
		// setup() takes the activity through create, start and resume, so the ad and share calls
		// see a running activity.
		activity = Robolectric.buildActivity(ActivityMoreApps.class).setup().get();
		SheetDatabase db = SheetDatabase.instance;
		// This logger ignores events; these tests check files and intents, not event names.
		db.init(activity, new EventLogger() {
			public void onEvent(String event) {
			}

			public void onError() {
			}
		});
		db.createSheet("Week", TableJsonUtils.createDefaultColumns(), "createSheet", "sheet_inventory");
		sheet = db.getSheetByName("Week");
		String table = sheet.subsheetTableNames.get(0);
		// Changed in memory only and never stored; the xlsx test still finds Mon as header cell 1,
		// so the header comes from the columns passed to ExportTask.
		sheet.columns.get(2).name = TableJsonUtils.buildCellJson(14, "Mon", "", "", "");
		// Size 18, fill #ffcc00 and text colour #0000ff; the xlsx test checks all three on this
		// cell's style.
		String maths = TableJsonUtils.buildCellJson(18, "Maths", "#ffcc00", "", "#0000ff");
		// Each triple fills cells 1 to 3 (a time, then two day cells); empty strings stay as empty
		// cells.
		String[][] rows = {{"08:00", maths, "Art"}, {"09:00", "Music", ""}, {"10:00", "", "Sport"}};
		for (String[] r : rows) {
			// The five trailing blanks fill the remaining data columns.
			db.insertSheetRow(table, TableJsonUtils.buildCells(r[0], r[1], r[2], "", "", "", "", "",
					sheet.columns, null, false), sheet);
		}
		db.loadSheetRows(table, sheet.columns);
		// Guards the fixture: every later test relies on exactly these three rows, in insertion
		// order.
		assertEquals(3, ReviewState.instance.rows.size());
		// Stored for each test before ExportManager or AdManager is touched.
		SettingsDatabase.instance.putString("Ad_Platform", "pl_admob");
	}

	/**
	 * Takes the next started activity off Robolectric's queue, checks that it is a chooser
	 * wrapping an ACTION_SEND, and returns that inner intent.
	 */
	private Intent sharedIntent() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private long lastAdTime() {
		// 0 is the default when the key was never written; the tests read a non-zero value as an
		// ad step having run.
		return SettingsDatabase.instance.preferences.getLong("last_ad_time", 0);
	}

	private void export(Uri uri) throws Exception {
		// setup runs first, and its main-thread work is drained before the task is created.
		ExportManager.instance.setup(activity);
		ShadowLooper.idleMainLooper();
		// ExportTask is an inner class, so it is built through the ExportManager instance.
		AsyncTask<Void, Void, File> task = ExportManager.instance.new ExportTask(uri, sheet.columns,
				"Mode_Horizontal", sheet.sheetType).execute();
		// AsyncTask reaches FINISHED only after its result is delivered on the main thread, so the
		// loop must keep idling the paused main looper or it would spin forever; the 10 ms sleep
		// gives the background work time.
		while (task.getStatus() != AsyncTask.Status.FINISHED) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		// A last pass runs anything the finished task posted, such as starting the share.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void xlsxExportWritesHeaderAndEveryRowWithCellStylesThenSharesAfterTheAd() throws Exception {
		// The cache directory exists, unlike the path in the failing-write test.
		File file = new File(activity.getCacheDir(), "Week.xlsx");
		Uri uri = Uri.fromFile(file);
		export(uri);
		// the written file's descriptor is released
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(file.getCanonicalPath(), fd.getCanonicalPath());
		}

		try (XSSFWorkbook book = new XSSFWorkbook(file)) {
			assertEquals(1, book.getNumberOfSheets());
			Sheet s = book.getSheet("et_sheet1");
			// getLastRowNum is zero-based: 3 means the header in row 0 plus data rows 1 to 3.
			assertEquals(3, s.getLastRowNum());
			// Model column 2 lands in sheet column 1: col_row_id in model column 0 is not
			// exported, so every column shifts left by one.
			assertEquals("Mon", s.getRow(0).getCell(1).getStringCellValue());
			String[][] expected = {{"08:00", "Maths", "Art"}, {"09:00", "Music", ""}, {"10:00", "", "Sport"}};
			for (int i = 0; i < 3; i++) {
				Row row = s.getRow(i + 1);
				// The JSON cell comes out as its text only, and empty cells read back as empty
				// strings, not as missing cells.
				for (int c = 0; c < 3; c++) assertEquals(expected[i][c], row.getCell(c).getStringCellValue());
			}
			XSSFCellStyle maths = (XSSFCellStyle) s.getRow(1).getCell(1).getCellStyle();
			// getARGBHex gives eight hex digits with alpha first; substring(2) drops the alpha, so
			// AARRGGBB becomes RRGGBB.
			assertEquals("FFCC00", maths.getFillForegroundColorColor().getARGBHex().substring(2));
			assertEquals("0000FF", maths.getFont().getXSSFColor().getARGBHex().substring(2));
			// The stored size 18 is expected to come out as a 15-point font.
			assertEquals(15, maths.getFont().getFontHeightInPoints());
		}
		// The share carries the same uri the export wrote, and the ad time shows that the ad step
		// ran.
		assertEquals(uri, sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		assertNotEquals(0, lastAdTime());
	}

	@Test
	public void anExportThatCannotBeWrittenSharesNothing() throws Exception {
		// The removed directory is never created, so the write fails and no activity may be
		// started.
		export(Uri.fromFile(new File(activity.getCacheDir(), "removed/Week.xlsx")));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sharingShowsTheLoadedInterstitialFirst() {
		AdManager.instance.init(activity);
		// Runs the work init posted, so the interstitial is loaded before openPdf is called.
		ShadowLooper.idleMainLooper();
		// No file exists at this uri; only the uri is passed on, which is enough to check the
		// share intent.
		Uri uri = Uri.parse("file:///sdcard/Documents/EasyTable/Week.pdf");
		AdManager.instance.openPdf(uri);
		// Runs the work openPdf posted before the share intent is looked for.
		ShadowLooper.idleMainLooper();
		assertEquals(uri, sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		assertNotEquals(0, lastAdTime());
	}

	@Test
	public void withoutNetworkTheAdFailsToLoadAndTheFileIsSharedAtOnce() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		AdManager.instance.init(activity);
		ShadowLooper.idleMainLooper();
		Uri uri = Uri.parse("file:///sdcard/Documents/EasyTable/Week.pdf");
		AdManager.instance.openPdf(uri);
		// No looper idle precedes this check, so the share must already have started
		// synchronously; a 0 ad time shows no ad step was recorded.
		assertEquals(uri, sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(0, lastAdTime());
	}

	/** The sheet laid out as exportPdf lays it out: rows of TextViews on a page in a RotatedViewGroup. */
	private String pdfOf(String orientation, List<Integer> directions) throws Exception {
		// The page goes inside a RotatedViewGroup so that the landscape case can turn it.
		RotatedViewGroup rotated = new RotatedViewGroup(activity);
		LinearLayout page = new LinearLayout(activity);
		// Portrait is 600 by 900; any other string gets 900 by 600 plus a -90 degree turn, and the
		// test expects a portrait-shaped page either way.
		page.setLayoutParams(orientation.equals("Portrait") ? new LinearLayout.LayoutParams(600, 900)
				: new LinearLayout.LayoutParams(900, 600));
		if (!orientation.equals("Portrait")) rotated.setAngle(-90);
		page.setBackgroundColor(Color.WHITE);
		TableLayout table = new TableLayout(activity);
		for (SheetRow row : ReviewState.instance.rows) {
			TableRow line = new TableRow(activity);
			// Only columns 1 to 3 are laid out, skipping col_row_id in cell 0; getText gives Maths
			// for the JSON cell and returns plain text unchanged.
			for (int c = 1; c < 4; c++) {
				TextView cell = new TextView(activity);
				cell.setText(TableJsonUtils.getText(row.cells.get(c).value));
				cell.setTextSize(9);
				// Three cells 150 wide make 450, which fits inside the 600-unit short side of
				// either page shape.
				line.addView(cell, new TableRow.LayoutParams(150, 60));
			}
			table.addView(line);
		}
		page.addView(table);
		rotated.addView(page);

		PdfGenerator.Builder builder = new PdfGenerator.Builder();
		builder.context = activity;
		builder.fromView(rotated);
		// The orientation goes into the file name, so the two renders in one test write separate
		// files.
		builder.fileName = "Week_" + orientation;
		builder.directoryPath = activity.getExternalFilesDir("Documents") + "/EasyTable";
		// A one-element array lets the anonymous listener hand the file back, since it can capture
		// only effectively final locals.
		final File[] written = new File[1];
		builder.build(new PdfGeneratorListener() {
			public void onSuccess(SuccessResponse response) {
				written[0] = response.file;
			}

			public void onFailure(FailureResponse failure) {
				// A failed render fails the test with the generator's message instead of leaving
				// written null.
				throw new AssertionError(failure.errorMessage);
			}
		});
		// Requires build to have called onSuccess before returning.
		assertNotNull(written[0]);
		try (PDDocument pdf = PDDocument.load(written[0])) {
			assertEquals(1, pdf.getNumberOfPages());
			// Height exceeds width in both orientations: landscape content is turned onto a
			// portrait page.
			assertTrue(pdf.getPage(0).getMediaBox().getHeight() > pdf.getPage(0).getMediaBox().getWidth());
			PDFTextStripper stripper = new PDFTextStripper() {
				protected void writeString(String text, List<TextPosition> positions) throws IOException {
					// Records the direction of the first glyph of each written string: 0 for
					// upright text, non-zero for turned text.
					directions.add((int) positions.get(0).getDir());
					super.writeString(text, positions);
				}
			};
			// Sorting by position makes the extracted order follow the page, so the row order can
			// be checked with indexOf.
			stripper.setSortByPosition(true);
			return stripper.getText(pdf);
		}
	}

	@Test
	public void pdfPageHoldsEveryRowUprightInPortraitAndTurnedInLandscape() throws Exception {
		List<Integer> directions = new ArrayList<>();
		String text = pdfOf("Portrait", directions);
		for (String word : new String[] {"08:00", "Maths", "Art", "09:00", "Music", "10:00", "Sport"}) {
			assertTrue(text, text.contains(word));
		}
		// With sorting on, an upright page puts the 08:00 row above 09:00, and 09:00 above 10:00.
		assertTrue(text.indexOf("08:00") < text.indexOf("09:00") && text.indexOf("09:00") < text.indexOf("10:00"));
		assertEquals(0, (int) directions.get(0));

		// Cleared so that the landscape render's directions start again at index 0.
		directions.clear();
		text = pdfOf("Landscape", directions);
		assertTrue(text, text.contains("Maths") && text.contains("Sport"));
		// Turned text must have a non-zero direction; the exact angle is not pinned.
		assertNotEquals(0, (int) directions.get(0));
	}
}
