/*
 * Exercises the timetable's two exports on a sheet filled through TimetableTest's import helper.
 * The workbook test registers a mounted primary storage volume and selects the export item. It
 * then answers the create-document request with a cache file and reads that file back with Apache
 * POI. The PDF test unlocks premium, fills the PDF dialog and reads the written file with PdfBox.
 * Background tasks run inline and the main looper is idled, so files exist when read, and each
 * export ends with a chooser whose inner intent carries the file as its stream.
 */
package com.gartetro.notes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;

import model.Spreadsheet;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The timetable's exports from its menu: the .xlsx through the document picker and the PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class TimetableExportTest {

	@Before
	public void runTasksInOrder() {
		// Makes every AsyncTask run on the calling thread, so the file is fully written by the
		// time the click or idle call returns instead of waiting on a background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static Intent shared(ActivityTimetable activity) {
		// Takes the next started activity, which must be a chooser, and unwraps the share intent
		// inside it; if the export started any other activity first, the action check fails.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static File[] pdfs() {
		// Lists the folder the PDF export is expected to write into; listFiles returns null when
		// that folder does not exist, and that becomes an empty array so the free-user test can
		// assert a length of 0.
		File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "EasyTable").listFiles();
		return files == null ? new File[0] : files;
	}

	@Test
	public void theWorkbookGoesToThePickedDocumentWithTheHeaderAndEveryRowThenIsShared() throws Exception {
		Spreadsheet sheet = TimetableTest.importedSheet("Term plan", false, "Alpha", "Beta");
		ActivityTimetable activity = TimetableTest.open(TimetableTest.intent(sheet));

		// Gives the shadow StorageManager a mounted primary volume backed by external storage
		// before the export item is selected.
		shadowOf(activity.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
				Environment.getExternalStorageDirectory(), "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
		TimetableTest.menu(activity, R.id.menu_export);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
		// The sheet name "Term plan" is expected back as the suggested document title with its
		// space replaced by an underscore.
		assertEquals("Term_plan", picker.getStringExtra(Intent.EXTRA_TITLE));
		File file = new File(activity.getCacheDir(), "Term_plan.xlsx");
		// Feeds the picker's result back to the activity as if the user chose this cache file, so
		// the test can open the same path afterwards.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		TimetableTest.idle();

		try (XSSFWorkbook book = new XSSFWorkbook(file)) {
			assertEquals(1, book.getNumberOfSheets());
			Sheet rows = book.getSheetAt(0);
			// getLastRowNum is zero-based, so 2 means three rows: the header at index 0 plus the
			// imported rows Alpha and Beta.
			assertEquals(2, rows.getLastRowNum());
			assertEquals("Alpha", rows.getRow(1).getCell(0).getStringCellValue());
			// Imported cells are the first text plus a space and the cell index, so row Beta, cell
			// 7 holds "Beta 7".
			assertEquals("Beta 7", rows.getRow(2).getCell(7).getStringCellValue());
		}
		assertEquals(Uri.fromFile(file), shared(activity).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aPremiumUserGetsATitledLandscapePdfOfTheRowsShared() throws Exception {
		TimetableTest.setPremium();
		Spreadsheet sheet = TimetableTest.importedSheet("Pdf plan", false, "Alpha", "Beta");
		ActivityTimetable activity = TimetableTest.open(TimetableTest.intent(sheet));

		TimetableTest.menu(activity, R.id.menu_pdf);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title switch is clicked before the text is typed; the test then expects "Autumn" in
		// the extracted PDF text.
		dialog.findViewById(R.id.switch_page_title).performClick();
		((EditText) dialog.findViewById(R.id.edit_page_title)).setText("Autumn");
		dialog.findViewById(R.id.radio2).performClick();
		dialog.findViewById(R.id.button_generate).performClick();
		TimetableTest.idle();

		assertEquals(1, pdfs().length);
		try (PDDocument pdf = PDDocument.load(pdfs()[0])) {
			assertEquals(1, pdf.getNumberOfPages());
			// Newlines are removed because the text stripper may break lines inside or between
			// cells; each checked word must then appear as contiguous text.
			String text = new PDFTextStripper().getText(pdf).replace("\n", "");
			for (String word : new String[] {"Autumn", "Alpha 1", "Beta 7"}) assertTrue(text, text.contains(word));
		}
		assertEquals(Uri.fromFile(pdfs()[0]), shared(activity).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aFreeUserAskingForAPdfMeetsTheFeatureDialogAndNoFileIsWritten() {
		ActivityTimetable activity = TimetableTest.open(TimetableTest.intent(TimetableTest.importedSheet("Free pdf", false, "Alpha")));

		TimetableTest.menu(activity, R.id.menu_pdf);
		Dialog features = ShadowDialog.getLatestDialog();
		// For the PDF item, the feature dialog is expected to open on page 1 of its pager.
		assertEquals(1, ((ViewPager) features.findViewById(R.id.view_pager_features)).getCurrentItem());
		assertFalse(SettingsDatabase.instance.getBoolean("isPremium"));
		// The export folder stays empty or absent, which pdfs() reports as length 0.
		assertEquals(0, pdfs().length);
	}
}
