/*
 * Exports the in-memory timetable to an .xlsx workbook with Apache POI and hands the file to the
 * Android share chooser. setup must run first: it stores the Context, initialises the settings
 * store, analytics and progress dialog, and may start loading an AdMob interstitial. ExportTask
 * shows the progress dialog, builds and writes the workbook off the UI thread into the given Uri,
 * then on success logs an event and either shows the interstitial or shares straight away. The
 * interstitialAd field is state shared between the task and AdDismissCallback, which resumes
 * sharing once the ad closes.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.gartetro.notes.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import model.ColumnInfo;
import model.ReviewState;
import model.TableCell;
import model.SheetRow;
import com.gartetro.notes.databases.SettingsDatabase;
import app.timetable.table.AppContext;
import app.timetable.table.TableJsonUtils;

public final class ExportManager {
    /**
     * Shared instance whose public fields setup fills in; ExportTask, as an inner class, reads
     * them through ExportManager.this.
     */
    public static ExportManager instance = new ExportManager();

    public Context context;

    /**
     * A non-null value means an ad is ready for the next export; AdDismissCallback sets it back to
     * null after the ad is closed.
     */
    public InterstitialAd interstitialAd;

    /**
     * Source of the table rows that ExportTask writes into the workbook.
     */
    public ReviewState timetableStore = ReviewState.instance;

    public AppContext resources = AppContext.instance;
    /**
     * Read for the "Ad_Platform" and "isPremium" settings here, and written with "last_ad_time" by
     * AdDismissCallback.
     */
    public SettingsDatabase prefs = SettingsDatabase.instance;
    public AnalyticsHelper analytics = AnalyticsHelper.instance;
    /**
     * Dialog created in setup, shown in onPreExecute and dismissed in onPostExecute.
     */
    public ProgressDialogHelper progress = ProgressDialogHelper.instance;

    public ExportManager() {
        new ArrayList<>();
    }

    /**
     * Must be called with an Activity context before any ExportTask runs, because the task casts
     * the context to Activity to show the dialog and the ad, and shareFile uses it to start the
     * chooser.
     */
    public final void setup(Context context) {
        this.context = context;
        resources.context = context;
        prefs.init(context);

        analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        progress.createDialog(this.context);

        // Only the "pl_admob" platform loads an interstitial here; with any other value no ad is
        // loaded and exports share directly.
        if (prefs.getString("Ad_Platform").equals("pl_admob")) {
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();

            // Loading is asynchronous; the result goes to AdLoadCallback, which is given this
            // manager.
            InterstitialAd.load(this.context, this.context.getResources().getString(R.string.interstitial_id), adRequest, new AdLoadCallback(this));
        } else {
            prefs.getString("Ad_Platform").equals("pl_meta");
        }
    }

    /**
     * Builds a new centred, wrapping style with a font of i points. str is the fill colour and
     * str2 the font colour, both colour strings converted by TableJsonUtils.toXssfColor. An empty
     * str2 gives black text; an empty str gives no fill and no borders, while a non-empty str adds
     * a solid fill and thin 25% grey borders on all four sides. Each call adds a fresh font and
     * style to the workbook.
     */
    public static XSSFCellStyle createStyle(ExportManager exportManager, XSSFWorkbook xSSFWorkbook, String str, String str2, int i) {

        XSSFFont xSSFFont = xSSFWorkbook.createFont();
        xSSFFont.setFontHeightInPoints((short) i);
        // str2 must be non-null; an empty string, not null, selects the default black.
        if (!str2.equals("")) {
            xSSFFont.setColor(TableJsonUtils.toXssfColor(str2));
        } else {
            xSSFFont.setColor(IndexedColors.BLACK.getIndex());
        }

        XSSFCellStyle createCellStyle = xSSFWorkbook.createCellStyle();

        // The fill and borders go together, so an unfilled cell also shows no border.
        if (!str.equals("")) {
            createCellStyle.setFillForegroundColor(TableJsonUtils.toXssfColor(str));
            createCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            BorderStyle borderStyle = BorderStyle.THIN;
            createCellStyle.setBorderBottom(borderStyle);
            createCellStyle.setBorderLeft(borderStyle);
            createCellStyle.setBorderRight(borderStyle);
            createCellStyle.setBorderTop(borderStyle);
            short index = IndexedColors.GREY_25_PERCENT.getIndex();
            createCellStyle.setBottomBorderColor(index);
            createCellStyle.setTopBorderColor(index);
            createCellStyle.setLeftBorderColor(index);
            createCellStyle.setRightBorderColor(index);
        }

        createCellStyle.setAlignment(HorizontalAlignment.CENTER);
        createCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        createCellStyle.setWrapText(true);
        createCellStyle.setFont(xSSFFont);
        return createCellStyle;
    }

    /**
     * Fixed style for header-like cells: 11-point black text on the same "#eaeaea" fill and thin
     * grey borders that createStyle gives a filled cell, centred and wrapping. Unlike createStyle
     * it ignores the cell's own text colour and size.
     */
    public static XSSFCellStyle createHeaderStyle(ExportManager exportManager, XSSFWorkbook xSSFWorkbook) {

        Font createFont = xSSFWorkbook.createFont();
        createFont.setFontHeightInPoints((short) 11);
        createFont.setColor(IndexedColors.BLACK.getIndex());

        XSSFCellStyle createCellStyle = xSSFWorkbook.createCellStyle();

        createCellStyle.setFillForegroundColor(TableJsonUtils.toXssfColor("#eaeaea"));
        createCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
        BorderStyle borderStyle = BorderStyle.THIN;
        createCellStyle.setBorderBottom(borderStyle);
        createCellStyle.setBorderLeft(borderStyle);
        createCellStyle.setBorderRight(borderStyle);
        createCellStyle.setBorderTop(borderStyle);
        short index = IndexedColors.GREY_25_PERCENT.getIndex();
        createCellStyle.setBottomBorderColor(index);
        createCellStyle.setTopBorderColor(index);
        createCellStyle.setLeftBorderColor(index);
        createCellStyle.setRightBorderColor(index);

        createCellStyle.setAlignment(HorizontalAlignment.CENTER);
        createCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        createCellStyle.setWrapText(true);
        createCellStyle.setFont(createFont);
        return createCellStyle;
    }

    /**
     * Sends the Uri through an ACTION_SEND chooser with any MIME type. Any failure, such as a
     * missing context or no handling activity, is only logged under "SHAREFILE" and no chooser
     * appears.
     */
    public final void shareFile(Uri uri) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("*/*");
            // 3 combines the read and write URI permission flags so the receiving app can open the
            // file.
            intent.addFlags(3);

            intent.putExtra("android.intent.extra.STREAM", uri);

            // 65536 is MATCH_DEFAULT_ONLY; each activity that can take the intent is granted the
            // Uri explicitly, since the chooser hands the intent to another app.
            for (ResolveInfo resolveInfo : this.context.getPackageManager().queryIntentActivities(intent, 65536)) {
                this.context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, 3);
            }
            Context context2 = this.context;
            context2.startActivity(Intent.createChooser(intent, context2.getResources().getString(R.string.share_file_using)));
        } catch (Exception e) {
            Log.e("SHAREFILE", e.getLocalizedMessage());
        }
    }

    /**
     * Runs one export. rows are column descriptors: index 0 is never written as a column and only
     * supplies the calendar sheet name, while indexes from 1 give header labels. mode picks the
     * orientation and sheetType switches calendar styling; the cell contents come from
     * timetableStore.rows.
     */
    public final class ExportTask extends AsyncTask<Void, Void, File> {
        public Uri outputUri;
        public List<ColumnInfo> rows;
        public String mode;
        public String sheetType;

        public ExportTask(Uri uri, List list, String mode, String sheetType) {
            this.outputUri = uri;
            this.rows = list;
            this.mode = mode;
            this.sheetType = sheetType;
        }

        /**
         * The context must be an Activity or this cast throws ClassCastException.
         */
        public final void onPreExecute() {
            super.onPreExecute();
            ((Activity) context).runOnUiThread(new Runnable() {
                public final void run() {
                    progress.show();
                }
            });
        }

        /**
         * Always returns null; success is signalled by outputUri staying non-null, since
         * writeWorkbook clears it on failure.
         */
        public final File doInBackground(Void... voidArr) {
            writeWorkbook();
            return null;
        }

        public final void onPostExecute(File file) {
            super.onPostExecute(file);
            progress.dismiss();
            // A null outputUri means the write failed or no target was given, so nothing is logged
            // or shared.
            if (outputUri != null) {

                analytics.logEvent("Export_Sheet", "Export_Sheet");
                // Premium users share straight away; others see the interstitial when AdMob is the
                // platform and an ad is loaded, otherwise they also share directly.
                if (!prefs.getBoolean("isPremium")) {

                    ExportManager exportManager = ExportManager.this;
                    Uri uri = outputUri;
                    if (exportManager.prefs.getString("Ad_Platform").equals("pl_admob")) {
                        InterstitialAd interstitialAd = exportManager.interstitialAd;
                        if (interstitialAd != null) {
                            interstitialAd.show((Activity) exportManager.context);
                            exportManager.analytics.logEvent("FullScreen_Ad_Export", "FullScreen_Ad_Export");
                            // Sharing is handed to AdDismissCallback, which runs when the ad is
                            // closed; the return skips the direct share below so the file is
                            // shared once.
                            exportManager.interstitialAd.setFullScreenContentCallback(new AdDismissCallback(exportManager, uri));
                            return;
                        }
                    }
                    exportManager.shareFile(uri);
                } else {
                    shareFile(this.outputUri);
                }
            }
        }

        /**
         * Builds the whole workbook in memory, then writes it through the content resolver to
         * outputUri.
         */
        public final void writeWorkbook() {
            try {
                // Works on a copy of the store's row list, so later changes to that list do not
                // shift the loops' indices.
                List<SheetRow> exportTable = new ArrayList(timetableStore.rows);
                XSSFWorkbook xSSFWorkbook = new XSSFWorkbook();
                xSSFWorkbook.getCreationHelper();
                CellStyle cellStyle = xSSFWorkbook.createCellStyle();
                String sheetName;
                if (this.mode.equals("Mode_Vertical")) {
                    sheetName = "etv_sheet1";
                } else {
                    sheetName = "et_sheet1";
                }
                // Calendar sheets append the first descriptor's data, giving "et_sheet1(" + data +
                // ")"; rows must be non-empty here or get(0) throws and the export fails.
                Sheet sheet = xSSFWorkbook.createSheet(this.sheetType.equals("sheet_calendar")
                        ? sheetName + "(" + this.rows.get(0).data + ")"
                        : sheetName);

                cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
                cellStyle.setAlignment(HorizontalAlignment.CENTER);
                cellStyle.setWrapText(true);

                if (this.mode.equals("Mode_Vertical")) {
                    // Column entries become sheet rows; the first column holds the column's own header
                    for (int i2 = 1; i2 < this.rows.size(); i2++) {
                        // Sheet row i2-1 shows descriptor i2, so descriptor 1 lands on sheet row
                        // 0; with fewer than two descriptors no rows are written.
                        Row createRow = sheet.createRow(i2 - 1);
                        // Height is in twips (1/20 point), so 1000 gives 50-point rows.
                        createRow.setHeight((short) 1000);

                        // Descriptor 1 forms a header row: cells without a background get the grey
                        // "#eaeaea" fill, except data cells of a calendar sheet, which stay
                        // unfilled.
                        if (i2 == 1) {
                            // Sheet column 0 holds the descriptor's own label and column i holds
                            // table row i-1, so 5 table rows give 6 columns.
                            for (int i = 0; i < exportTable.size() + 1; i++) {
                                Cell createCell = createRow.createCell(i);
                                String text;
                                String bgColor;
                                String textColorFont;
                                int textSize;

                                if (i == 0) {
                                    text = TableJsonUtils.getText(this.rows.get(i2).name);
                                    bgColor = TableJsonUtils.getBackgroundColor(this.rows.get(i2).name);
                                    textColorFont = TableJsonUtils.getTextColor(this.rows.get(i2).name);
                                    textSize = TableJsonUtils.getFontSize(this.rows.get(i2).name);
                                } else {
                                    // Cell index i2 of each table row lines up with descriptor i2,
                                    // so every table row needs at least rows.size() cells or get
                                    // throws.
                                    text = TableJsonUtils.getText(exportTable.get(i - 1).cells.get(i2).value);
                                    bgColor = TableJsonUtils.getBackgroundColor(exportTable.get(i - 1).cells.get(i2).value);
                                    textColorFont = TableJsonUtils.getTextColor(exportTable.get(i - 1).cells.get(i2).value);
                                    textSize = TableJsonUtils.getFontSize(exportTable.get(i - 1).cells.get(i2).value);
                                }
                                createCell.setCellValue(text);
                                if (!bgColor.equals("")) {
                                    createCell.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, bgColor, textColorFont, textSize));
                                } else if (i != 0 && this.sheetType.equals("sheet_calendar")) {
                                    createCell.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, "", textColorFont, textSize));
                                } else {
                                    createCell.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, "#eaeaea", textColorFont, textSize));
                                }
                            }
                        } else {
                            for (int i = 0; i < exportTable.size() + 1; i++) {
                                Cell createCell2 = createRow.createCell(i);
                                String text;
                                String bgColor;
                                String note;
                                String textColorFont;
                                int textSize;

                                if (i == 0) {
                                    text = TableJsonUtils.getText(this.rows.get(i2).name);
                                    bgColor = TableJsonUtils.getBackgroundColor(this.rows.get(i2).name);
                                    note = TableJsonUtils.getNote(this.rows.get(i2).name);
                                    textColorFont = TableJsonUtils.getTextColor(this.rows.get(i2).name);
                                    textSize = TableJsonUtils.getFontSize(this.rows.get(i2).name);
                                } else {
                                    text = TableJsonUtils.getText(exportTable.get(i - 1).cells.get(i2).value);
                                    bgColor = TableJsonUtils.getBackgroundColor(exportTable.get(i - 1).cells.get(i2).value);
                                    note = TableJsonUtils.getNote(exportTable.get(i - 1).cells.get(i2).value);
                                    textColorFont = TableJsonUtils.getTextColor(exportTable.get(i - 1).cells.get(i2).value);
                                    textSize = TableJsonUtils.getFontSize(exportTable.get(i - 1).cells.get(i2).value);
                                }
                                createCell2.setCellValue(text);
                                if (prefs.getBoolean("isPremium")) {
                                    note.equals("");
                                }
                                // Below the header row only column 0 falls back to the grey fill;
                                // data cells without a background get unfilled text with their own
                                // colour and size.
                                if (i == 0) {
                                    if (bgColor.equals("")) {
                                        createCell2.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, "#eaeaea", textColorFont, textSize));
                                    } else {
                                        createCell2.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, bgColor, textColorFont, textSize));
                                    }
                                } else {
                                    if (bgColor.equals("")) {
                                        createCell2.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, "", textColorFont, textSize));
                                    } else {
                                        createCell2.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, bgColor, textColorFont, textSize));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Table rows become sheet rows; row 0 holds the column headers
                    for (int i2 = 0; i2 <= exportTable.size(); i2++) {
                        // Sheet row 0 is the header and sheet row i2 shows table row i2-1, so the
                        // loop runs one past the table size.
                        Row createRow2 = sheet.createRow(i2);
                        createRow2.setHeight((short) 1000);
                        if (i2 == 0) {
                            for (int i = 0; i < this.rows.size(); i++) {
                                // Descriptor 0 is skipped, so descriptor i goes to sheet column
                                // i-1; descriptors 0 to 3 fill header columns 0 to 2.
                                if (i != 0) {
                                    Cell createCell3 = createRow2.createCell(i - 1);
                                    String bgColor = TableJsonUtils.getBackgroundColor(this.rows.get(i).name);
                                    String text = TableJsonUtils.getText(this.rows.get(i).name);
                                    TableJsonUtils.getNote(this.rows.get(i).name);
                                    String textColorFont = TableJsonUtils.getTextColor(this.rows.get(i).name);
                                    int textSize = TableJsonUtils.getFontSize(this.rows.get(i).name);
                                    createCell3.setCellValue(text);
                                    if (!bgColor.equals("")) {
                                        createCell3.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, bgColor, textColorFont, textSize));
                                    } else {
                                        createCell3.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, "#eaeaea", textColorFont, textSize));
                                    }
                                }
                            }
                        } else {
                            // Table cell i also goes to column i-1, under the header of descriptor
                            // i, so cell 0 is never written.
                            List<TableCell> cells = exportTable.get(i2 - 1).cells;

                            for (int i = 0; i < cells.size(); i++) {
                                if (i != 0) {
                                    Cell createCell4 = createRow2.createCell(i - 1);
                                    String bgColor = TableJsonUtils.getBackgroundColor(cells.get(i).value);
                                    String text = TableJsonUtils.getText(cells.get(i).value);
                                    String note = TableJsonUtils.getNote(cells.get(i).value);
                                    String textColorFont = TableJsonUtils.getTextColor(cells.get(i).value);
                                    int textSize = TableJsonUtils.getFontSize(cells.get(i).value);
                                    createCell4.setCellValue(text);
                                    if (prefs.getBoolean("isPremium")) {
                                        note.equals("");
                                    }
                                    // Cell index 1 is the first visible column. Without its own
                                    // background it gets the fixed header style, or on calendar
                                    // sheets unfilled text with its own colour and size; other
                                    // columns fall back to unfilled text.
                                    if (i == 1) {
                                        if (!bgColor.equals("")) {
                                            createCell4.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, bgColor, textColorFont, textSize));
                                        } else if (!this.sheetType.equals("sheet_calendar")) {
                                            createCell4.setCellStyle(createHeaderStyle(ExportManager.this, xSSFWorkbook));
                                        } else {
                                            createCell4.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, "", textColorFont, textSize));
                                        }
                                    } else if (!bgColor.equals("")) {
                                        createCell4.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, bgColor, textColorFont, textSize));
                                    } else {
                                        createCell4.setCellStyle(createStyle(ExportManager.this, xSSFWorkbook, "", textColorFont, textSize));
                                    }
                                }
                            }
                        }
                    }
                }
                // The file is written only after every cell is built. Any exception above skips
                // the write and is only reported, and onPostExecute then shares nothing.
                ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(outputUri, "w");
                xSSFWorkbook.write(new FileOutputStream(pfd.getFileDescriptor()));
                pfd.close();
                // Closing the workbook after the write releases POI's in-memory resources.
                xSSFWorkbook.close();
            } catch (Exception e) {
                // The null is the only failure signal; onPostExecute tests it to skip the
                // analytics event and the ad as well.
                outputUri = null;
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().log(e.getLocalizedMessage());
            }
        }
    }
}
