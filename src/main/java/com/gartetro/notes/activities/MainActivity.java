/*
 * Home screen that ties the sheet database, billing, update check, consent and ads together.
 * onCreate sets up the shared settings and analytics and builds the new-sheet type menu and the
 * copy dialog. It then starts the billing, update and consent checks, whose listeners call back
 * into this activity. SheetDatabase answers through onEvent: "get_all_sheets" refills the list and
 * the spinner, while the create, import and duplicate events open or reload sheets. Creating a
 * sheet relies on newSheetName, isEmptySheet and importRows being set before the database reports
 * back.
 */
package com.gartetro.notes.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;

import app.adapters.SheetTypeAdapter;
import app.adapters.SpinnerAdapter;
import app.adapters.SpreadsheetAdapter;
import app.ads.AnalyticsHelper;
import app.ads.ConsentFormLoader;
import app.ads.ConsentInfoHolder;
import app.ads.SheetDatabase;
import app.callbacks.SheetTypeListener;
import app.callbacks.SpreadsheetListener;
import app.databinding.DialogCreateSpreadsheetBinding;
import app.listeners.CalendarNativeAdListener;
import app.listeners.DuplicateSheetRunnable;
import app.listeners.ExitAppClickListener;
import app.listeners.PurchaseQueryListener;
import app.listeners.RateAppClickListener;
import app.listeners.ToastResultCallback;
import app.listeners.UpdateFlowListener;
import app.models.SheetType;
import app.timetable.table.TableJsonUtils;
import listener.EventLogger;
import model.ReviewState;
import model.SheetRow;
import model.Spreadsheet;
import model.TableCell;

/**
 * The launcher: the list of saved sheets, the new-sheet menu, the copy dialog and the exit dialog.
 * At start it counts the visit, checks premium, updates and consent, and shows a native ad to
 * users who are not premium.
 */
public class MainActivity extends AppCompatActivity
        implements SpreadsheetListener, SheetTypeListener, EventLogger, ConsentInfoHolder.ConsentListener, View.OnClickListener {
    /**
     * Its purchase listener ignores updates, because this screen only queries existing purchases
     * through PurchaseQueryListener.
     */
    public BillingClient billingClient;
    public SettingsDatabase prefs = SettingsDatabase.instance;
    public AnalyticsHelper analytics = AnalyticsHelper.instance;
    public AppUpdateManager updateManager;
    public SheetDatabase sheetDatabase = SheetDatabase.instance;
    // The sheet being created, and whether it starts without time ranges ("isEmpty")
    public String newSheetName;
    public boolean isEmptySheet;
    // The sheet a copy is made from
    public Spreadsheet currentSheet;
    public DialogCreateSpreadsheetBinding dialogBinding;
    public BottomSheetDialog sheetDialog;
    /**
     * The list is replaced, not updated, on each "get_all_sheets". Spinner item i + 1 maps to
     * sheets.get(i).
     */
    public List<Spreadsheet> sheets = new ArrayList<>();
    public RecyclerView sheetList;
    /**
     * Card holding the sheet type list; the new-sheet button toggles it and dismissMenu hides it.
     */
    public View typeMenu;
    // Rows read from the picked workbook, handed to the new sheet's screen once it is stored
    public ArrayList<SheetRow> importRows;
    /**
     * True when the workbook's first sheet was written on its side. It keeps its value until the
     * next import and is sent on as the "Vertical" extra.
     */
    public boolean importVertical;
    /**
     * importRequestCode tags the file picker's result so onActivityResult can recognise it.
     */
    public final int importRequestCode = 1;
    public final int updateRequestCode = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Every prefs read and write below needs this call first, because the editor is null until
        // init runs.
        prefs.init(this);
        analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Read by the sheet screens and the ad code: the visit count and the ad platform.
        prefs.editor.putInt("app_visit", prefs.preferences.getInt("app_visit", 0) + 1);
        // commit writes synchronously, so the read below sees the new count. A count of 1 means
        // the first launch.
        prefs.editor.commit();
        // The value is set on every launch. refreshUi loads the native ad only while it equals
        // "pl_admob".
        prefs.putString("Ad_Platform", "pl_admob");
        // The intro slider shows on the first visit, on top of the home list.
        if (prefs.preferences.getInt("app_visit", 0) == 1) startActivity(new Intent(this, ActivitySlider.class));

        sheetList = findViewById(R.id.recycler_sheets);
        sheetList.setLayoutManager(new LinearLayoutManager(this));
        typeMenu = findViewById(R.id.card_types);
        // Keys are what CreateSheetListener acts on. "sheet_inventory" is the timetable entry, and
        // a stored "sheet_calendar" makes openNewSheet open the calendar screen.
        ArrayList<SheetType> types = new ArrayList<>();
        types.add(new SheetType("sheet_inventory", getString(R.string.timetable), R.drawable.type_timetable));
        types.add(new SheetType("sheet_empty", getString(R.string.empty_table), R.drawable.type_empty_table));
        types.add(new SheetType("sheet_calendar", getString(R.string.calendar), R.drawable.type_calendar));
        types.add(new SheetType("sheet_import", getString(R.string.import_file), R.drawable.type_import));
        RecyclerView typeList = findViewById(R.id.recycler_types);
        typeList.setLayoutManager(new LinearLayoutManager(this));
        typeList.setAdapter(new SheetTypeAdapter(types, this));
        findViewById(R.id.button_new_sheet).setOnClickListener(this);

        // The dialog is built once and reused. Only its spinner is refilled on each load of the
        // sheet list.
        dialogBinding = DialogCreateSpreadsheetBinding.inflate(getLayoutInflater());
        sheetDialog = new BottomSheetDialog(this);
        sheetDialog.setContentView(dialogBinding.rootView);
        dialogBinding.createSheetButton.setOnClickListener(this);

        // Purchase updates are ignored here; premium state comes from the query that
        // PurchaseQueryListener runs once connected.
        billingClient = BillingClient.newBuilder(this).setListener((billingResult, purchases) -> { }).enablePendingPurchases().build();
        billingClient.startConnection(new PurchaseQueryListener(this));
        updateManager = AppUpdateManagerFactory.create(this);
        // Only a successful lookup reaches UpdateFlowListener; a failed lookup has no listener and
        // is dropped.
        updateManager.getAppUpdateInfo().addOnSuccessListener(new UpdateFlowListener(this));
        // The holder is stored globally before the request, so the consent callbacks, including
        // onComplete below, can reach consentInfo.
        ConsentInfoHolder.instance = new ConsentInfoHolder(this);
        // A successful update goes to ConsentFormLoader, and a request error goes straight to
        // onComplete with its FormError.
        ConsentInfoHolder.instance.consentInfo.requestConsentInfoUpdate(this, new ConsentRequestParameters.Builder().build(),
                new ConsentFormLoader(this, this), this::onComplete);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sheet screens point the database's listener at themselves; take it back.
        sheetDatabase.init(this, this);
        // The list and the copy spinner are rebuilt when the database answers with
        // "get_all_sheets".
        sheetDatabase.loadAllSheets();
    }

    @Override
    public void onClick(View view) {
        // Both the new-sheet button and the dialog's create button share this listener and are
        // told apart by view id.
        switch (view.getId()) {
            case R.id.button_new_sheet:
                typeMenu.setVisibility(typeMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.button_create_sheet:
                int position = dialogBinding.sheetSpinner.getSelectedItemPosition();
                // Item 0 is the "choose a sheet" hint.
                if (dialogBinding.copySwitch.isChecked() && position > 0) {
                    // position - 1 undoes the hint offset, so spinner item 3 is sheets.get(2).
                    // With the copy switch off or the hint selected, nothing happens and the
                    // dialog stays open.
                    currentSheet = sheets.get(position - 1);
                    sheetDialog.dismiss();
                    // The copy gets an unused name derived from the source's name. Because onClick
                    // already runs on the UI thread, runOnUiThread runs the runnable at once.
                    runOnUiThread(new DuplicateSheetRunnable(this, sheetDatabase.getUniqueSheetName(currentSheet.sheetName, false)));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly: it opens the exit dialog, and the exit and
        // rate buttons are each given the dialog so they can close it.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_exit);
        dialog.findViewById(R.id.button_exit).setOnClickListener(new ExitAppClickListener(this, dialog));
        dialog.findViewById(R.id.button_rate).setOnClickListener(new RateAppClickListener(this, dialog));
        dialog.show();
    }

    @Override
    public void onEvent(String event) {
        switch (event) {
            case "get_all_sheets":
                // The list is copied from the shared ReviewState list, so later changes there
                // reach this screen only on the next load.
                sheets = new ArrayList<>(ReviewState.instance.sheets);
                sheetList.setAdapter(new SpreadsheetAdapter(this, sheets, this));
                ArrayList<String> names = new ArrayList<>();
                // The hint goes first, which is why spinner positions are one ahead of indexes
                // into sheets.
                names.add(getString(R.string.choose_sheet));
                for (Spreadsheet sheet : sheets) {
                    names.add(sheet.sheetName);
                }
                dialogBinding.sheetSpinner.setAdapter(new SpinnerAdapter(this, names));
                break;
            case "createSheet":
            // Creating a sheet and creating a calendar take the same path; the stored sheet type
            // decides which screen opens.
            case "createCalendar":
                openNewSheet("First");
                break;
            case "importSheet":
                openNewSheet("Import");
                break;
            case "duplicateSheet":
                // The list is reloaded so the copy appears; the answer comes back as
                // "get_all_sheets".
                sheetDatabase.loadAllSheets();
                break;
        }
    }

    @Override
    public void onError() {
    }

    /**
     * Opens the sheet just stored under newSheetName in its screen, marked "First" (new) or
     * "Import" (with the imported rows).
     */
    public void openNewSheet(String extraKey) {
        dismissMenu();
        // This needs a sheet stored under newSheetName, because its sheetType is read with no null
        // check.
        Spreadsheet sheet = sheetDatabase.getSheetByName(newSheetName);
        Intent intent = new Intent(this, sheet.sheetType.equals("sheet_calendar") ? ActivityCalendar.class : ActivityTimetable.class);
        intent.putExtra("Spreadsheet", sheet);
        intent.putExtra(extraKey, true);
        // The flag is sent for every new sheet; importWorkbook sets it to false.
        intent.putExtra("isEmpty", isEmptySheet);
        if (extraKey.equals("Import")) {
            intent.putExtra("RowList", importRows);
            // The extra is added only when true, so a missing "Vertical" means the rows are
            // horizontal.
            if (importVertical) {
                intent.putExtra("Vertical", true);
            }
        }
        startActivity(intent);
    }

    /** Re-applies the premium flag: premium users get no ad. Billing may call it from any thread. */
    public void refreshUi() {
        runOnUiThread(() -> {
            View nativeTemplate = findViewById(R.id.native_template);
            // Premium wins over the platform setting. When the user is not premium and the
            // platform is not "pl_admob", nothing changes.
            if (prefs.getBoolean("isPremium")) {
                nativeTemplate.setVisibility(View.GONE);
            } else if (prefs.getString("Ad_Platform").equals("pl_admob")) {
                ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.white));
                ColorDrawable callToAction = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
                // The two colors go to CalendarNativeAdListener, which receives the loaded ad.
                new AdLoader.Builder(this, getString(R.string.native_id))
                        .forNativeAd(new CalendarNativeAdListener(this, background, callToAction))
                        .build().loadAd(new AdRequest.Builder().build());
            }
        });
    }

    public void dismissMenu() {
        typeMenu.setVisibility(View.GONE);
    }

    /** Selects the sheet with this id as the copy source; spinner item 0 is the hint. */
    public void setCopySource(int sheetId) {
        // The loop does not stop at the first match. An unknown id leaves the selection unchanged,
        // and a match at index 0 selects spinner item 1.
        for (int i = 0; i < sheets.size(); i++) {
            if (sheets.get(i).id == sheetId) {
                dialogBinding.sheetSpinner.setSelection(i + 1);
            }
        }
    }

    /** Lets the user pick an .xlsx workbook; the result comes back in onActivityResult. */
    public void pickImportFile(Uri initialUri) {
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as a stream, which
        // importWorkbook needs for openInputStream.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // The Uri only sets where the picker starts.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        startActivityForResult(intent, importRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A null result means the picker was cancelled.
        if (requestCode == importRequestCode && resultData != null) {
            importWorkbook(resultData.getData());
        }
    }

    /**
     * Reads a workbook the way ExportManager writes it: sheet "et_sheet1" holds the headers in row
     * 0 and one table row per sheet row; "etv_sheet1" is the same turned on its side. A calendar
     * sheet's name ends in "(M_YYYY)". The sheet is stored, then opened by onEvent("importSheet").
     */
    public void importWorkbook(Uri uri) {
        // try-with-resources closes the workbook and then the stream. Any failure, from an
        // unreadable file to a missing row 0, is only reported to Crashlytics and ends the import.
        try (InputStream in = getContentResolver().openInputStream(uri); XSSFWorkbook workbook = new XSSFWorkbook(in)) {
            Sheet sheet = workbook.getSheetAt(0);
            String title = sheet.getSheetName();
            boolean isCalendar = title.endsWith(")");
            // Only a title starting with the vertical prefix is read column by column. Every other
            // title, calendar ones included, is read row by row.
            importVertical = title.startsWith("etv_sheet1");
            // A timetable row holds 8 values, a calendar week 7.
            int width = isCalendar ? 7 : 8;
            // The substring keeps what sits between the first "(" and the last character, so a
            // title ending in "(M_YYYY)" passes "M_YYYY" to createWeekHeader.
            JSONArray columns = isCalendar
                    ? TableJsonUtils.createWeekHeader(title.substring(title.indexOf('(') + 1, title.length() - 1))
                    : TableJsonUtils.createDefaultColumns();
            // Header j is read from row 0, or from column 0 when vertical, and written to entry j
            // + 1. Entry 0 keeps what the created array holds, and a missing header cell keeps the
            // default name.
            for (int j = 0; j < width; j++) {
                Cell header = importVertical ? cellAt(sheet, j, 0) : cellAt(sheet, 0, j);
                if (header != null) {
                    columns.getJSONObject(j + 1).put("col_name", TableJsonUtils.cellToJson(header));
                }
            }
            // When horizontal, getLastRowNum is the index of the last row, which equals the data
            // row count because row 0 holds headers: rows 0 to 5 give 5. When vertical,
            // getLastCellNum is one past the last index, so cells 0 to 5 give 6 - 1 = 5.
            int rowCount = importVertical ? sheet.getRow(0).getLastCellNum() - 1 : sheet.getLastRowNum();
            importRows = new ArrayList<>();
            for (int k = 0; k < rowCount; k++) {
                SheetRow row = new SheetRow();
                row.cells = new ArrayList<>();
                for (int j = 0; j < width; j++) {
                    // k + 1 skips the header row or column. Missing cells become empty text, so
                    // every row has exactly width cells.
                    Cell cell = importVertical ? cellAt(sheet, j, k + 1) : cellAt(sheet, k + 1, j);
                    TableCell tableCell = new TableCell();
                    // Every imported value is stored as Text, whatever the type of the source
                    // cell.
                    tableCell.type = "Text";
                    tableCell.value = cell == null ? "" : TableJsonUtils.cellToJson(cell);
                    row.cells.add(tableCell);
                }
                importRows.add(row);
            }
            // This registers the activity again so the "importSheet" event comes back here.
            sheetDatabase.init(this, this);
            // The name must be set before createSheet, because openNewSheet looks the stored sheet
            // up by it.
            newSheetName = sheetDatabase.getUniqueSheetName(getString(isCalendar ? R.string.calendar : R.string.timetable), false);
            // Imported sheets never start empty.
            isEmptySheet = false;
            sheetDatabase.createSheet(newSheetName, columns, "importSheet", isCalendar ? "sheet_calendar" : "sheet_inventory");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private static Cell cellAt(Sheet sheet, int row, int column) {
        // POI returns null for rows and cells that were never written, and both cases give null
        // here.
        Row sheetRow = sheet.getRow(row);
        return sheetRow == null ? null : sheetRow.getCell(column);
    }

    /** Consent is settled: the ad SDK may start. A form error is shown as a toast. */
    @Override
    public void onComplete(FormError formError) {
        new ToastResultCallback(this).onConsentFormDismissed(formError);
        // Ads start only when consent allows them; otherwise this callback leaves MobileAds
        // uninitialized.
        if (ConsentInfoHolder.instance.consentInfo.canRequestAds()) {
            MobileAds.initialize(this);
        }
    }
}
