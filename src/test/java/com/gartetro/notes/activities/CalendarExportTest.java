/*
 * Exports one prepared calendar month to a workbook and to a PDF. The calendar is built with the
 * CalendarScreenTest helpers and its stored rows are reloaded. For the workbook, the test answers
 * the create-document picker with a file in the cache directory and reads that file with Apache
 * POI. For the PDF, premium is switched on and the generated file is read with PDFBox. Both routes
 * end by starting a share chooser.
 */
package com.gartetro.notes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;

import model.Spreadsheet;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The calendar's exports through the shared ExportManager, PdfGenerator and AdManager. */
@RunWith(RobolectricTestRunner.class)
public class CalendarExportTest {

	/**
	 * Gives week 1 (0-based), day 3 (Wednesday) the text "Dentist" and the background of colour
	 * tile 2. The long click is needed first because menuClick acts on the most recent popup menu.
	 */
	static ActivityCalendar calendarWithADentistDay() {
		ActivityCalendar calendar = CalendarScreenTest.open(CalendarScreenTest.createCalendar("8_2020"), true);
		CalendarScreenTest.day(calendar, 1, 3).performClick();
		calendar.columnNameEdit.setText("Dentist");
		calendar.saveButton.performClick();
		CalendarScreenTest.day(calendar, 1, 3).performLongClick();
		CalendarScreenTest.menuClick(R.id.menu_bg_color);
		CalendarScreenTest.pickColour(calendar, 2);
		// The returned rows are not used; the call reloads the rows from the database and idles
		// the looper, so the colour write has finished before any export reads it.
		CalendarScreenTest.storedWeeks(calendar);
		return calendar;
	}

	/**
	 * SettingsDatabase.instance is shared by every test in the run, so the premium flag set by the
	 * PDF test must be cleared here.
	 */
	@After
	public void reset() {
		SettingsDatabase.instance.putBoolean("isPremium", false);
	}

	@Test
	public void theXlsxCarriesTheMonthAndEveryWeekThenIsShared() throws Exception {
		ActivityCalendar calendar = calendarWithADentistDay();
		// The export folder hint is taken from the primary storage volume.
		StorageManager storage = (StorageManager) calendar.getSystemService(Context.STORAGE_SERVICE);
		shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", calendar.getFilesDir(), "Internal",
				UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
		calendar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_export));
		Intent picker = shadowOf(calendar).getNextStartedActivity();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
		File file = new File(calendar.getCacheDir(), "Calendar_8_2020.xlsx");
		// Delivers the picker's result as if the user had chosen this cache file, and the export
		// then writes into it.
		shadowOf(calendar).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		CalendarScreenTest.settle();

		try (XSSFWorkbook book = new XSSFWorkbook(file)) {
			// The sheet name carries the month key in parentheses; MainActivityTest's import reads
			// a workbook named in the same pattern.
			Sheet sheet = book.getSheet("et_sheet1(8_2020)");
			// getLastRowNum is 0-based, so 6 means seven rows: the weekday header in row 0 and the
			// six weeks in rows 1 to 6.
			assertEquals(6, sheet.getLastRowNum());
			assertEquals("Mon", sheet.getRow(0).getCell(0).getStringCellValue());
			// A screen position maps to row week + 1 and cell day - 1, so the day helper's (1, 3)
			// becomes row 2, cell 2.
			assertEquals("Dentist", sheet.getRow(2).getCell(2).getStringCellValue());
			XSSFCellStyle style = (XSSFCellStyle) sheet.getRow(2).getCell(2).getCellStyle();
			// getARGBHex puts the alpha byte first; substring(2) drops it so only the RGB part is
			// compared, against the tile-2 colour that CalendarScreenTest expects on a day.
			assertEquals("FFCDD2", style.getFillForegroundColorColor().getARGBHex().substring(2));
		}
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(calendar).getNextStartedActivity().getAction());
	}

	@Test
	public void thePdfIsPremiumAndHasTheMonthOnOnePage() throws Exception {
		ActivityCalendar calendar = calendarWithADentistDay();
		calendar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pdf));
		// As a free user, the PDF option opens the premium features dialog with its pager on page
		// 1 instead of generating anything.
		assertEquals(1, ((androidx.viewpager.widget.ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.view_pager_features)).getCurrentItem());

		SettingsDatabase.instance.putBoolean("isPremium", true);
		calendar.onOptionsItemSelected(new RoboMenuItem(R.id.menu_pdf));
		Dialog pdfDialog = ShadowDialog.getLatestDialog();
		pdfDialog.findViewById(R.id.button_generate).performClick();
		CalendarScreenTest.settle();

		// The generated file is read from the public Documents directory, not from the app's
		// cache.
		File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "EasyTable/Calendar_8_2020.pdf");
		try (PDDocument document = PDDocument.load(pdf)) {
			assertEquals(1, document.getNumberOfPages());
			String text = new PDFTextStripper().getText(document);
			assertTrue(text.contains("Dentist"));
			// "31" confirms the last day number of the month reached the single page.
			assertTrue(text.contains("31"));
		}
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(calendar).getNextStartedActivity().getAction());
	}
}
