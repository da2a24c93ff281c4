/*
 * Displays one spreadsheet as a month calendar. onCreate reads the month and year from the first
 * column's data, adds week rows on a first launch or an import, and calls reloadGrid, which asks
 * the shared SheetDatabase for the rows. The store answers through onEvent: "get_all_sheet_rows"
 * writes a day number into each cell and starts a GridRenderTask, which builds the grid in one of
 * two layouts chosen by the sheet's stored mode. Edits from the popup menus, the cell editor and
 * the color picker share the selected* and cell*Value fields. They are written back through
 * saveRowData or updateSheetColumns, and then either change the visible views directly or wait for
 * a store event that reloads. The same rows also feed exportPdf, the spreadsheet export started
 * through the document picker, the ads, the in-app rating request and the premium-only features,
 * which are gated on stored preferences.
 */
package com.gartetro.notes.activities;

import app.adapters.ColorAdapter;
import app.adapters.ItemListAdapter;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.storage.StorageManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import listener.EventLogger;

import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jgodinez.dotsindicator.DotsIndicator;
import com.gartetro.notes.R;
import com.gartetro.notes.XMLtoPDF.PdfGenerator;
import com.gartetro.notes.XMLtoPDF.PdfGeneratorListener;

import androidx.core.content.ContextCompat;

import app.databinding.ActivityTimetableBinding;
import app.databinding.DialogCreateSpreadsheetBinding;

import app.ads.AdManager;
import app.ads.AnalyticsHelper;
import app.ads.ExportManager;
import app.ads.ProgressDialogHelper;
import app.ads.SheetDatabase;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.listeners.AddCalendarLayoutRunnable;
import app.listeners.AddCalendarLayoutRunnable2;
import app.listeners.AddCalendarRowRunnable;
import app.listeners.AddViewRunnable;
import listeners.BannerAdListener;
import app.listeners.CalendarCellLongClickListener;
import app.listeners.CalendarCellLongPressListener;
import app.listeners.CalendarCellSelectListener;
import app.listeners.CalendarCellTapListener;
import app.listeners.CalendarClickListener;
import app.listeners.CalendarDayClickListener;
import app.listeners.CalendarImageClickListener;
import app.listeners.CalendarImageClickListener2;
import app.listeners.CalendarItemClickListener;
import app.listeners.CalendarLongClickListener;
import app.listeners.CellEditClickListener;
import app.listeners.ConfirmDialogClickListener;
import app.listeners.DismissDialogClickListener;
import app.listeners.ExportPdfClickListener;
import app.listeners.HeaderEditClickListener;
import app.listeners.NativeAdLoadedListener;
import app.listeners.NoOpDialogClickListener;
import listeners.NoteEditorActionListener;
import app.listeners.SoftInputFocusListener;
import listeners.NoteMenuClickListener;
import listeners.NoteSaveClickListener;
import listeners.PageTitleSwitchListener;
import app.listeners.ReviewRequestRunnable;
import app.listeners.TableNameConfirmListener;
import app.listeners.OrientationChangeListener;

import model.FeatureItem;
import model.ReviewState;
import model.TableCell;
import model.ColumnInfo;
import model.SheetRow;
import model.Spreadsheet;

import com.google.android.gms.ads.nativead.NativeAd;

import org.json.JSONArray;

import pdferror.FailureResponse;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import com.gartetro.notes.databases.SettingsDatabase;

import pdfresult.SuccessResponse;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import shared.ModeMatcher;

import tooltip.TooltipView;

import app.timetable.table.AppContext;
import app.timetable.table.RotatedViewGroup;
import app.timetable.table.TableJsonUtils;

/**
 * Shows one spreadsheet as a month calendar, with one stored row per week and cells 1 to 7 for
 * Monday to Sunday. Cell editing, color picking, PDF and spreadsheet export, and ads for
 * non-premium users are handled here. Results from sheetStore come back through onEvent.
 */
public class ActivityCalendar extends AppCompatActivity implements EventLogger, View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * sheetStore is bound to this activity again in every reloadGrid, so its callbacks reach this
     * instance before each load.
     */
    public SheetDatabase sheetStore = SheetDatabase.instance;
    /**
     * sheetState.rows is where onEvent picks up the loaded rows, and purchaseCompleted is the
     * one-shot flag that onPostResume consumes.
     */
    public ReviewState sheetState = ReviewState.instance;
    /**
     * Progress dialog shown while a row insert rewrites the stored rows; onEvent("updateSheetRow")
     * dismisses it.
     */
    public ProgressDialogHelper sheetEditor = ProgressDialogHelper.instance;
    public static final int DEFAULT_INDEX = 0;
    /**
     * The same list object as spreadsheet.columns when onCreate runs. The data of entry 0 holds
     * month and year as two numbers joined by "_", and only that entry is read through this field.
     */
    public List<ColumnInfo> rows = new ArrayList<>();
    /**
     * Week rows of the latest load, header excluded, so grid row r shows rowList.get(r - 1).
     * onEvent replaces the whole list on every "get_all_sheet_rows", so views keep the SheetRow
     * objects of the load that built them.
     */
    public List<SheetRow> rowList = new ArrayList<>();
    public Spreadsheet spreadsheet;
    public SearchView searchView;
    public LinearLayout gridLayout;
    public ActivityTimetableBinding binding;
    public PdfGenerator.XmlToPDFLifecycleObserver pdfObserver;
    public SettingsDatabase prefs = SettingsDatabase.instance;
    public ColorAdapter colorAdapter;
    public RecyclerView colorRecycler;
    public FrameLayout pickerAdContainer, adContainer;
    /**
     * Chooses the branch inside saveRowData; callers set it on the line before each call, because
     * saveRowData never resets it.
     */
    public boolean isCellUpdate = false;
    /**
     * True only while onCreate adds seed or imported rows. A "saveSheetRow" event received while
     * it is set does not reload, and onCreate reloads once afterwards.
     */
    public boolean isInitializing = false;
    /**
     * 0-based month as java.util.Calendar counts it (0 is January), parsed once in onCreate; year
     * is the second number of the same string.
     */
    public int month;
    public int year;
    /**
     * Holds the latest render task. A fresh one is created for every load and every orientation
     * change, because an AsyncTask can execute only once.
     */
    public GridRenderTask gridTask;
    public ConstraintLayout bgPickerLayout, cardPickerLayout;
    public ReviewManager reviewManager;
    public View sheetGridView, colorPickerView, updateCellView;
    public Button saveButton;
    public ConstraintLayout bgLayout, updateLayout;
    public ImageView addRowButton1, addRowButton2, addRowButton3, addColumnButton1, addColumnButton2, addColumnButton3;
    public AppCompatImageView dateImage, timeImage, colorImage;
    public EditText columnNameEdit;
    public DialogCreateSpreadsheetBinding sheetBinding;
    public BottomSheetDialog renameSheet;
    /**
     * While true, every finished render asks adManager for the "FullScreen_Ad_Switch" ad, unless
     * an insert ad is due first.
     */
    public boolean switchFlag = false;
    public ScrollView nestedScrollView;
    public AppContext appState = AppContext.instance;
    public AnalyticsHelper analytics = AnalyticsHelper.instance;
    public ExportManager fileExporter = ExportManager.instance;
    public AdManager adManager = AdManager.instance;
    /**
     * Built anew by each exportPdf call. It holds the optional title and the table rows that end
     * up in the PDF view.
     */
    public LinearLayout gridContainer = null;
    /**
     * PDF page size in px. The width is the measured root layout width, and the height is that
     * width halved by integer division and then tripled, e.g. 1081 gives 540 * 3 = 1620.
     */
    public int gridWidth = 1;
    public int gridHeight = 1;
    /**
     * Set by the add buttons so that the next finished render scrolls to the new row or column;
     * that render clears it again.
     */
    public boolean needsScrollToEnd = false;
    /**
     * True when the color picker edits a header rather than a body cell, so text_ok rewrites
     * spreadsheet.columns instead of selectedRow.
     */
    public boolean isSheetWideColor = false;
    /**
     * True from a menu Insert until the "updateSheetRow" event that follows it (see the note in
     * showRowMenu).
     */
    public boolean isInsertingRow = false;
    /**
     * One-shot: set when the displaced last row is appended after an insert, and consumed by the
     * next onPostExecute to show the insert ad.
     */
    public boolean showAdAfterInsert = false;
    /**
     * 1-based grid row of the long-pressed cell, because grid row 0 is the header. The insert
     * shift therefore starts at rowList index insertIndex - 1.
     */
    public int insertIndex = 0;
    /**
     * The sheet's last row during an insert. The shift leaves its content out and it is appended
     * as a new row once the shift is stored.
     */
    public SheetRow pendingRow = null;
    public TextView cancelText, okText;
    /**
     * The TextView that the editor, the color picker and the menus act on; every opener sets it
     * first. Back and taps outside the editor restore originalBackground on it.
     */
    public TextView selectedCell = null;
    /**
     * Staged copy of the selected cell's text, background, note and text color. The menu handlers
     * fill these before showColorPicker, and text_ok rebuilds the cell or header JSON from them
     * plus the picked color.
     */
    public String cellTextValue = "", cellBackgroundValue = "", cellNoteValue = "", cellTextColorValue = "";
    public MenuItem premiumItem;
    public HorizontalScrollView horizontalScrollView;
    public ImageView selectedCellImage = null;
    /**
     * Drawable put back when the picked background is the hint color, which counts as no color:
     * back_grid_cell for body cells, back_grid_header for headers.
     */
    public int cellBackgroundRes = 0;
    /**
     * Cell background captured when the editor opens, so closing it without saving returns the
     * cell to its look before the highlight.
     */
    public Drawable originalBackground = null;
    /**
     * Reset at the start of each exportPdf and set when any exported cell or header has a stored
     * background; onSuccess then logs the colored-export event.
     */
    public boolean hasColoredCells = false;
    /**
     * showColorPicker requests a native ad for the picker only while this is null.
     */
    public NativeAd interstitialAd = null;
    /**
     * Body-cell TextViews of the current render, headers excluded; the search listener recolors
     * exactly these. onPreExecute clears the list together with the grid.
     */
    public ArrayList searchMatchViews = new ArrayList();
    /**
     * Request code of the document-create intent; onActivityResult compares against it before
     * starting the export.
     */
    public int exportRequestCode = 5;
    /**
     * Clipboard inside this activity: plain cell text after Copy Text, the whole cell JSON after
     * Copy Text Color. While it is empty, Paste is disabled in both menus.
     */
    public String copiedText = "";
    /**
     * Staged text size. A value of 0 comes from getTextSize(0, ...) when the cell JSON stores no
     * size.
     */
    public int cellTextSize = 0;
    /**
     * Holds a column index: the header column in showHeaderMenu and the cell's column in
     * showRowMenu. text_ok and the size items use it to choose which header or cell to rewrite.
     */
    public int selectedRowIndex = 0;
    /**
     * Row whose cells 1 to 7 are saved again after a cell edit. showRowMenu and
     * showNotePreviewMenu set it, and the update path of saveRowData reads it.
     */
    public SheetRow selectedRow;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityTimetableBinding.inflate(getLayoutInflater());
        setContentView(this.binding.rootView);
        // Views are looked up inside their own include (grid, color picker, cell editor), because
        // the picker and the editor both use the id ad_view_container.
        this.sheetGridView = (View) findViewById(R.id.include_sheet_grid);
        this.gridLayout = (LinearLayout) this.sheetGridView.findViewById(R.id.layout_include_grid);
        this.addRowButton1 = (ImageView) this.sheetGridView.findViewById(R.id.button_add_row1);
        this.addRowButton2 = (ImageView) this.sheetGridView.findViewById(R.id.button_add_row2);
        this.addRowButton3 = (ImageView) this.sheetGridView.findViewById(R.id.button_add_row3);
        this.addColumnButton1 = (ImageView) this.sheetGridView.findViewById(R.id.button_add_column1);
        this.addColumnButton2 = (ImageView) this.sheetGridView.findViewById(R.id.button_add_column2);
        this.addColumnButton3 = (ImageView) this.sheetGridView.findViewById(R.id.button_add_column3);
        this.nestedScrollView = (ScrollView) this.sheetGridView.findViewById(R.id.nested_scroll);
        this.horizontalScrollView = (HorizontalScrollView) this.sheetGridView.findViewById(R.id.scrollview_horizontal);
        this.colorPickerView = (View) findViewById(R.id.include_color_picker);
        this.colorRecycler = (RecyclerView) this.colorPickerView.findViewById(R.id.recycler_colors);
        this.pickerAdContainer = (FrameLayout) this.colorPickerView.findViewById(R.id.ad_view_container);
        this.cancelText = (TextView) this.colorPickerView.findViewById(R.id.text_cancel);
        this.okText = (TextView) this.colorPickerView.findViewById(R.id.text_ok);
        this.bgPickerLayout = (ConstraintLayout) this.colorPickerView.findViewById(R.id.layout_bg_picker);
        this.cardPickerLayout = (ConstraintLayout) this.colorPickerView.findViewById(R.id.layout_card_picker);
        // Swatches are laid out five per row.
        this.colorRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        this.cancelText.setOnClickListener(this);
        this.okText.setOnClickListener(this);
        this.bgPickerLayout.setOnClickListener(this);
        this.cardPickerLayout.setOnClickListener(this);
        this.updateCellView = (View) findViewById(R.id.include_update_cell);
        this.adContainer = (FrameLayout) this.updateCellView.findViewById(R.id.ad_view_container);
        this.dateImage = (AppCompatImageView) this.updateCellView.findViewById(R.id.image_date);
        this.timeImage = (AppCompatImageView) this.updateCellView.findViewById(R.id.image_time);
        this.colorImage = (AppCompatImageView) this.updateCellView.findViewById(R.id.image_color);
        this.columnNameEdit = (EditText) this.updateCellView.findViewById(R.id.edit_column_name);
        this.saveButton = (Button) this.updateCellView.findViewById(R.id.button_save);
        this.bgLayout = (ConstraintLayout) this.updateCellView.findViewById(R.id.layout_bg);
        this.updateLayout = (ConstraintLayout) this.updateCellView.findViewById(R.id.layout_update);
        this.bgLayout.setOnClickListener(this);
        this.updateLayout.setOnClickListener(this);
        this.dateImage.setOnClickListener(this);
        this.timeImage.setOnClickListener(this);
        this.colorImage.setOnClickListener(this);
        // The three editor icons start as rounded swatches in the neutral hint color; only
        // colorImage changes later, when a color is picked.
        this.colorImage.setBackground(createRoundedBackground(getResources().getColor(R.color.text_color_hint)));
        this.timeImage.setBackground(createRoundedBackground(getResources().getColor(R.color.text_color_hint)));
        this.dateImage.setBackground(createRoundedBackground(getResources().getColor(R.color.text_color_hint)));
        this.reviewManager = ReviewManagerFactory.create(this);
        // The shared helpers get this activity before any data work, because saveRowData and
        // reloadGrid below go through sheetStore, and ads and exports go through adManager and
        // fileExporter.
        this.adManager.init(this);
        this.fileExporter.setup(this);
        this.analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        this.appState.context = this;
        this.sheetEditor.createDialog(this);
        this.sheetStore.init(this, this);
        this.prefs.init(this);
        // The Spreadsheet extra is required. Without it getSerializableExtra returns null, the
        // next line throws a NullPointerException and the activity fails to start.
        this.spreadsheet = (Spreadsheet) getIntent().getSerializableExtra("Spreadsheet");
        this.rows = this.spreadsheet.columns;
        // Stores size1 the first time a sheet has no size tag, so rendering, the resize dialog and
        // the add buttons find a size on a sheet's first open.
        if (this.prefs.getString(TableJsonUtils.sizeKey(this.spreadsheet.id)).equals("")) {
            this.prefs.putString(TableJsonUtils.sizeKey(this.spreadsheet.id), "size1");
        }
        // When ModeMatcher.matches returns true for the empty mode string, Mode_Horizontal is
        // stored, and the grid then renders each week as a row.
        if (ModeMatcher.matches(this.spreadsheet.id, this.prefs, "")) {
            this.prefs.putString(TableJsonUtils.modeKey(this.spreadsheet.id), "Mode_Horizontal");
        }
        this.binding.toolbar.setTitle(this.spreadsheet.sheetName);
        Toolbar toolbar = this.binding.toolbar;
        getDelegate().setSupportActionBar(toolbar);
        this.binding.toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        this.binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow is handled by CalendarClickListener.
        this.binding.toolbar.setNavigationOnClickListener(new CalendarClickListener(this));
        // The PDF observer is registered while onCreate runs, and every exportPdf hands this same
        // instance to PdfGenerator.
        this.pdfObserver = new PdfGenerator.XmlToPDFLifecycleObserver(this);
        getLifecycle().addObserver(this.pdfObserver);
        this.addRowButton1.setOnClickListener(this);
        this.addRowButton2.setOnClickListener(this);
        this.addRowButton3.setOnClickListener(this);
        this.addColumnButton1.setOnClickListener(this);
        this.addColumnButton2.setOnClickListener(this);
        this.addColumnButton3.setOnClickListener(this);
        // rows.get(0).data is split at "_": part 0 is the 1-based month, made 0-based for
        // Calendar, and part 1 is the year, so a string starting "3_" gives month 2. A missing or
        // non-numeric part throws, and the activity fails to start.
        this.month = Integer.parseInt(this.rows.get(0).data.split("_")[0]) - 1;
        this.year = Integer.parseInt(this.rows.get(0).data.split("_")[1]);
        // Rows are added only for a fresh launch with the First extra, not when the activity is
        // recreated with saved state, so the same rows are not added twice.
        if (getIntent().hasExtra("First") && savedInstanceState == null) {
            this.isInitializing = true;
            this.isCellUpdate = false;
            getIntent().getExtras().getBoolean("isEmpty");
            // Five empty week rows are always added; they hold any month that fits into five
            // Monday-first weeks, and the check below adds a sixth when it does not.
            saveRowData("", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
            saveRowData("", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
            saveRowData("", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
            saveRowData("", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
            saveRowData("", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
            Calendar calendar = Calendar.getInstance();
            // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the calendar points
            // at the 1st of the sheet's month.
            calendar.set(1, this.year);
            calendar.set(2, this.month);
            calendar.set(5, 1);
            // A month whose days run past five Monday-first weeks needs a sixth week row
            if ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + calendar.getActualMaximum(Calendar.DAY_OF_MONTH) > 35) {
                // (DAY_OF_WEEK + 5) % 7 counts the blank cells before the 1st: Monday 2 gives 0,
                // Sunday 1 gives 6, Saturday 7 gives 5. A 31-day month starting on a Saturday
                // gives 5 + 31 = 36 > 35, so six rows; a 30-day month starting on a Saturday gives
                // exactly 35 and keeps five.
                saveRowData("", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
            }
        } else if (getIntent().hasExtra("Import")) {
            // Each imported row is saved as a new row in the first table, in list order, from its
            // cells 0 to 6.
            List<SheetRow> list = (List) getIntent().getExtras().getSerializable("RowList");
            this.isInitializing = true;
            for (int i5 = 0; i5 < list.size(); i5++) {
                this.isCellUpdate = false;
                List<TableCell> cells = list.get(i5).cells;
                saveRowData(cells.get(0).value, cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, this.spreadsheet.subsheetTableNames.get(0));
            }
            // The Vertical extra switches the imported sheet to the column layout, replacing the
            // horizontal mode stored above.
            if (getIntent().hasExtra("Vertical")) {
                this.prefs.putString(TableJsonUtils.modeKey(this.spreadsheet.id), "Mode_Vertical");
            }
        }
        // Cleared before the single reloadGrid, which then renders all seed or imported rows at
        // once.
        this.isInitializing = false;
        reloadGrid();
        // The banner loads only for non-premium users whose stored Ad_Platform is "pl_admob";
        // otherwise adViewContainer stays empty.
        if (!this.prefs.getBoolean("isPremium") && this.prefs.getString("Ad_Platform").equals("pl_admob")) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.banner_id));
            binding.adViewContainer.addView(adView);
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // The adaptive banner width is in dp: pixels divided by density, truncated, e.g. 1080
            // px at density 2.625 gives 411.
            int adWidth = (int) (widthPixels / density);
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            adView.setAdSize(adSize);
            adView.setAdListener(new BannerAdListener(this));
            adView.loadAd(adRequest);

        }
        // ReviewRequestRunnable is posted only with a network connection, no stored app_review
        // flag and an app_visit count of at least 2. It runs 1 s later on the main looper.
        ConnectivityManager cm = (ConnectivityManager) appState.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected && !prefs.getBoolean("app_review") && prefs.preferences.getInt("app_visit", 0) >= 2) {
            new Handler().postDelayed(new ReviewRequestRunnable(this), 1000L);
        }
        // The rename sheet is built once here. Its button reaches onClick, which has no case for
        // it, until menu_rename replaces the listener with TableNameConfirmListener.
        sheetBinding = DialogCreateSpreadsheetBinding.inflate(LayoutInflater.from(this));
        renameSheet = new BottomSheetDialog(this);
        renameSheet.setContentView(sheetBinding.rootView);
        sheetBinding.createSheetButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Handles every view registered with this activity; ids without a case fall through to
        // default and do nothing.
        switch (view.getId()) {
            // All six add buttons append the same empty week row, and only the one matching the
            // mode and size is visible (see onPostExecute). needsScrollToEnd makes the render that
            // follows the save scroll to the new row or column.
            case R.id.button_add_column3:
            case R.id.button_add_column2:
            case R.id.button_add_column1:
                isCellUpdate = false;
                needsScrollToEnd = true;
                analytics.logEvent("Add_Column", "Add_Column");
                saveRowData("", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                return;
            // Same as the add-column buttons; only the analytics event name differs.
            case R.id.button_add_row3:
            case R.id.button_add_row2:
            case R.id.button_add_row1:
                isCellUpdate = false;
                needsScrollToEnd = true;
                analytics.logEvent("Add_Row", "Add_Row");
                saveRowData("", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                return;
            case R.id.image_color:
                // An empty tag means the cell has no background, so the picker opens on the
                // neutral "#c7c0c0". This pick edits the cell, not a header.
                final String colorTag = colorImage.getTag().toString();
                showColorPicker(colorTag.equals("") ? "#c7c0c0" : colorTag, R.array.picker_colors, "BACK", false);
                return;
            case R.id.image_date:
                // The date picker opens on today's date; onDateSet writes the chosen date into the
                // editor field.
                final Calendar cal = Calendar.getInstance();
                DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show(getSupportFragmentManager(), "date");
                return;
            case R.id.image_time: {
                // The time picker starts at the current hour with minute 0, in the system's 12- or
                // 24-hour style. The icon's tag becomes the fragment tag, which onTimeSet reads to
                // choose between a range and a single time.
                Calendar calendar = Calendar.getInstance();
                TimePickerDialog timePickerDialog;
                if (DateFormat.is24HourFormat(this)) {
                    timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), 0, true);
                } else {
                    timePickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), 0, false);
                }
                timePickerDialog.show(getSupportFragmentManager(), view.getTag().toString());
                return;
            }
            case R.id.layout_bg:
                // A tap on the editor's backdrop closes it without saving (8 is View.GONE); the
                // cell gets its original background back and the keyboard is hidden.
                updateCellView.setVisibility(8);
                selectedCell.setBackground(originalBackground);
                hideKeyboard();
                return;
            case R.id.text_cancel:
                colorPickerView.setVisibility(8);
                return;
            // okText's tag was set by showColorPicker: "BACK" for backgrounds; any other value
            // takes the text-color branch.
            case R.id.text_ok: {
                if (view.getTag().toString().equals("BACK")) {
                    ColorAdapter colorAdapter = this.colorAdapter;
                    // The adapter holds the tapped swatch both as an int color and as a hex
                    // string.
                    int i = colorAdapter.selectedColor;
                    String str = colorAdapter.selectedHex;
                    colorPickerView.setVisibility(8);
                    colorImage.setBackground(createRoundedBackground(Color.parseColor(str)));
                    // Picking the hint color means no background: the swatch tag and the stored
                    // hex become empty, and the cell returns to cellBackgroundRes instead of a
                    // filled drawable.
                    if (getResources().getColor(R.color.text_color_hint) == i) {
                        colorImage.setTag("");
                        str = "";
                    } else {
                        colorImage.setTag(str);
                    }
                    if (getResources().getColor(R.color.text_color_hint) != i) {
                        GradientDrawable bg = new GradientDrawable();
                        bg.setColor(i);
                        bg.setStroke(1, getResources().getColor(R.color.text_color_hint));
                        selectedCell.setBackground(bg);
                    } else {
                        selectedCell.setBackgroundResource(cellBackgroundRes);
                    }
                    // For headers, the columns JSON is rebuilt with the picked background at
                    // column selectedRowIndex, spreadsheet.columns is replaced by its parsed form,
                    // and the JSON is stored under the sheet's name and id.
                    if (isSheetWideColor) {
                        JSONArray data = TableJsonUtils.columnsToJson(spreadsheet.columns, selectedRowIndex, cellTextValue, str, cellTextColorValue, cellTextSize);
                        spreadsheet.columns = TableJsonUtils.parseColumns(data);
                        sheetStore.updateSheetColumns(spreadsheet.sheetName, spreadsheet.id, data);
                    } else if (updateCellView.getVisibility() != View.VISIBLE) {
                        // A pick from the open cell editor only sets its swatch; the editor's Save
                        // stores it. From a menu, the cell JSON is written into selectedRow first,
                        // because saveRowData reads cells 1 to 7 from it.
                        selectedRow.cells.get(selectedRowIndex).value = TableJsonUtils.buildCellJson(cellTextSize, cellTextValue, str, cellNoteValue, cellTextColorValue);
                        isCellUpdate = true;
                        List<TableCell> cells = selectedRow.cells;
                        saveRowData(cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, cells.get(7).value, spreadsheet.subsheetTableNames.get(0));
                    }
                    try {
                        // The analytics name is the hex without "#", e.g. "#1E88E5" becomes
                        // "COLOR_1E88E5". Any exception here is swallowed, so logging cannot undo
                        // the color change.
                        String colorResult = "COLOR_" + str.replace("#", "");
                        Log.e("colorcode", colorResult);
                        analytics.logEvent(colorResult, colorResult);
                    } catch (Exception ignored) {
                    }
                } else {
                    ColorAdapter colorAdapter = this.colorAdapter;
                    int i = colorAdapter.selectedColor;
                    String str = colorAdapter.selectedHex;
                    colorPickerView.setVisibility(8);
                    colorImage.setBackground(createRoundedBackground(Color.parseColor(str)));
                    // Text color has no no-color case: the picked color is applied to the view at
                    // once and stored with the cell or header.
                    selectedCell.setTextColor(i);
                    try {
                        String colorResult = "COLOR_" + str.replace("#", "");
                        Log.e("colorcode", colorResult);
                        analytics.logEvent(colorResult, colorResult);
                    } catch (Exception ignored) {
                    }
                    if (isSheetWideColor) {
                        JSONArray data = TableJsonUtils.columnsToJson(spreadsheet.columns, selectedRowIndex, cellTextValue, cellBackgroundValue, str, cellTextSize);
                        spreadsheet.columns = TableJsonUtils.parseColumns(data);
                        sheetStore.updateSheetColumns(spreadsheet.sheetName, spreadsheet.id, data);
                    } else {
                        // The staged fields plus the new text color become the cell's JSON, and
                        // cells 1 to 7 of selectedRow are then saved as an update.
                        selectedRow.cells.get(selectedRowIndex).value = TableJsonUtils.buildCellJson(cellTextSize, cellTextValue, cellBackgroundValue, cellNoteValue, str);
                        isCellUpdate = true;
                        List<TableCell> cells = selectedRow.cells;
                        saveRowData(cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, cells.get(7).value, spreadsheet.subsheetTableNames.get(0));
                    }
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        MenuItem findItem = menu.findItem(R.id.action_search_cell);
        // premiumItem is kept for onPostResume, which hides it after a purchase; here it is made
        // visible only for non-premium users.
        premiumItem = menu.findItem(R.id.menu_premium);
        if (!prefs.getBoolean("isPremium")) {
            premiumItem.setVisible(true);
        }
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        // setQueryHint below runs without a null check, so the menu resource has to provide
        // action_search_cell with a SearchView action view.
        if (findItem != null) {
            searchView = (SearchView) findItem.getActionView();
        }
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        // search_src_text is the SearchView's inner EditText; it is recolored to suit the toolbar.
        EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.text_color_dark));
        editText.setHintTextColor(getResources().getColor(R.color.text_color_light));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String str) {
                // Matching is a case-insensitive substring test over searchMatchViews. Queries of
                // zero or one character reset every cell to dark, normal text; longer queries
                // paint matching cells red in bold italic (style 3) and reset the rest. With "ab",
                // a cell "Lab" is highlighted; with "a" nothing is.
                String lowerCase = str.toLowerCase();
                for (int i = 0; i < searchMatchViews.size(); i++) {
                    TextView textView = (TextView) searchMatchViews.get(i);
                    if (str.length() <= 1 || !textView.getText().toString().toLowerCase().contains(lowerCase)) {
                        textView.setTextColor(getResources().getColor(R.color.text_color_dark));
                        textView.setTypeface(null, 0);
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.red));
                        textView.setTypeface(null, 3);
                    }
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // highlighting already follows every keystroke.
                return false;
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analytics.logEvent("Search", "Search");
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                // Deletion waits for confirmation; ConfirmDialogClickListener handles Yes and
                // DismissDialogClickListener handles No.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.delete_spreadsheet));
                builder.setPositiveButton(getResources().getString(R.string.yes), new ConfirmDialogClickListener(this));
                builder.setNegativeButton(getResources().getString(R.string.no), new DismissDialogClickListener());
                builder.show();
                break;
            case R.id.menu_export: {
                // The suggested file title is the sanitized sheet name. A fixed folder under the
                // primary storage volume (Android R and later) or the public Documents folder is
                // created if missing and given to the picker as its initial location; the picked
                // Uri returns in onActivityResult.
                String tableName = TableJsonUtils.sanitizeFileName(spreadsheet.sheetName);
                File file = new File((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        ? ((StorageManager) getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume().getDirectory()
                        : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)).getAbsolutePath() + "/BudgetSpreadsheet");
                if (!file.exists()) {
                    file.mkdir();
                }
                Uri parse = Uri.parse(file.getAbsolutePath());
                Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                // MIME type of an .xlsx workbook, so the picker offers that file type.
                intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                intent.putExtra("android.intent.extra.TITLE", tableName);
                intent.putExtra("android.provider.extra.INITIAL_URI", parse);
                startActivityForResult(intent, this.exportRequestCode);
            }
            break;
            case R.id.menu_pdf:
                // Premium users get the options dialog with title and orientation. Non-premium
                // users see the PDF upsell page unless they ticked its checkbox (stored as
                // Hide_pdf_features); then a portrait PDF without a title is made directly.
                if (prefs.getBoolean("isPremium")) {
                    Dialog dialog = new Dialog(this);
                    // Feature 1 is Window.FEATURE_NO_TITLE, and layout -1, -2 means full width
                    // with wrapped height.
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(R.layout.dialog_generate_pdf);
                    dialog.getWindow().setLayout(-1, -2);
                    EditText titleText = (EditText) dialog.findViewById(R.id.edit_page_title);
                    RadioGroup tableGroup = (RadioGroup) dialog.findViewById(R.id.group_table);
                    ImageView tableImage = (ImageView) dialog.findViewById(R.id.image_table);
                    Button generateButton = (Button) dialog.findViewById(R.id.button_generate);
                    SwitchCompat titleSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_page_title);
                    tableGroup.setOnCheckedChangeListener(new OrientationChangeListener(tableImage));
                    titleSwitch.setOnCheckedChangeListener(new PageTitleSwitchListener(this, titleText));
                    generateButton.setOnClickListener(new ExportPdfClickListener(this, titleText, tableGroup, titleSwitch, dialog));
                    dialog.show();
                } else if (!prefs.getBoolean("Hide_pdf_features")) {
                    showFeatureDialog(1);
                } else {
                    exportPdf("", "Portrait");
                }
                break;
            case R.id.menu_premium:
                analytics.logEvent("Go_Premium", "Go_Premium");
                startActivity(new Intent(this, ActivityUpgrade.class));
                break;
            case R.id.menu_rename: {
                // Reuses the bottom sheet built in onCreate, filled with the current name;
                // TableNameConfirmListener replaces the button's earlier listener.
                String tableName = spreadsheet.sheetName;
                sheetBinding.createSheetButton.setText("Update");
                sheetBinding.spreadsheetNameEdit.setText(tableName);
                sheetBinding.createSheetButton.setOnClickListener(new TableNameConfirmListener(this));
                renameSheet.show();
            }
            break;
            case R.id.menu_resize: {
                // The stored size tag preselects its radio button and logs Resize1, Resize2 or
                // Resize3 when the sheet opens; ResizeChangeListener handles a new choice.
                analytics.logEvent("Resize_Menu", "Resize_Menu");
                BottomSheetDialog resizeSheet = new BottomSheetDialog(this);
                resizeSheet.requestWindowFeature(1);
                resizeSheet.setContentView(R.layout.dialog_resize);
                RadioGroup radioGroup = (RadioGroup) resizeSheet.findViewById(R.id.radio_group_resize);
                RadioButton radioSmall = (RadioButton) resizeSheet.findViewById(R.id.radio_size1);
                RadioButton radioMedium = (RadioButton) resizeSheet.findViewById(R.id.radio_size2);
                RadioButton radioLarge = (RadioButton) resizeSheet.findViewById(R.id.radio_size3);
                if (prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id)).equals("size1")) {
                    radioSmall.setChecked(true);
                    analytics.logEvent("Resize1", "Resize1");
                } else if (prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id)).equals("size2")) {
                    radioMedium.setChecked(true);
                    analytics.logEvent("Resize2", "Resize2");
                } else if (prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id)).equals("size3")) {
                    radioLarge.setChecked(true);
                    analytics.logEvent("Resize3", "Resize3");
                }
                radioGroup.setOnCheckedChangeListener(new ResizeChangeListener(this));
                resizeSheet.show();
            }
            break;
            case R.id.menu_switch:
                // The image of the current mode is tinted with the accent color and disabled, so
                // only the other mode can be tapped. Both listeners get the sheet and both images.
                BottomSheetDialog switchSheet = new BottomSheetDialog(this);
                switchSheet.requestWindowFeature(1);
                switchSheet.setContentView(R.layout.dialog_switch);
                ImageView imageHorizontal = (ImageView) switchSheet.findViewById(R.id.image_switch1);
                ImageView imageVertical = (ImageView) switchSheet.findViewById(R.id.image_switch2);
                if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Horizontal")) {
                    imageHorizontal.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    imageVertical.setColorFilter(ContextCompat.getColor(this, R.color.text_color_light), PorterDuff.Mode.SRC_IN);
                    imageHorizontal.setEnabled(false);
                } else {
                    imageVertical.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    imageHorizontal.setColorFilter(ContextCompat.getColor(this, R.color.text_color_light), PorterDuff.Mode.SRC_IN);
                    imageVertical.setEnabled(false);
                }
                imageHorizontal.setOnClickListener(new SwitchHorizontalClickListener(this, switchSheet, imageHorizontal, imageVertical));
                imageVertical.setOnClickListener(new SwitchVerticalClickListener(this, switchSheet, imageVertical, imageHorizontal));
                switchSheet.show();
                break;
            default:
                break;
        }
        // Every item, handled or not, is passed on to the superclass, whose result is returned.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Rebuilds the sheet as plain views sized for one page and hands them to PdfGenerator, which
     * writes a PDF named after the sheet and, on success, opens it through adManager. A title of
     * "" means no title row. "Portrait" keeps the page upright; any other value swaps width and
     * height and rotates the wrapper by -90 degrees. It reads rowList and spreadsheet.columns as
     * last loaded.
     */
    public final void exportPdf(String title, String orientation) {
        this.hasColoredCells = false;
        RotatedViewGroup rotatedViewLayout = new RotatedViewGroup(this);
        rotatedViewLayout.removeAllViews();
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        this.gridWidth = binding.rootLayout.getMeasuredWidth();
        // For example, a measured width of 1080 px gives a page height of 540 * 3 = 1620 px.
        this.gridHeight = (this.gridWidth / 2) * 3;
        LinearLayout.LayoutParams layoutParams;
        if (orientation.equals("Portrait")) {
            layoutParams = new LinearLayout.LayoutParams(this.gridWidth, this.gridHeight);
        } else {
            rotatedViewLayout.setAngle(-90);
            layoutParams = new LinearLayout.LayoutParams(this.gridHeight, this.gridWidth);
        }
        // Text shrinks with the number of weeks: 9 sp for up to 9 rows, 8 for 10 to 16, 7 above
        // 16.
        int textSize = 9;
        if (this.rowList.size() > 16) {
            textSize = 7;
        } else if (this.rowList.size() > 9) {
            textSize = 8;
        }
        mainLayout.setLayoutParams(layoutParams);
        mainLayout.setBackgroundColor(-1);
        // 1 without a title and 0 with one. Subtracted from the row-height divisors below, it
        // leaves room for rows + 2 slots without a title and rows + 3 with one, the extra slot
        // being the title row.
        int columnsPerRow = title.equals("") ? 1 : 0;
        int width;
        int rowHeight;
        this.gridContainer = new LinearLayout(this);
        this.gridContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        this.gridContainer.setLayoutParams(containerLayoutParams);
        this.gridContainer.setGravity(17);
        mainLayout.removeAllViews();
        this.gridContainer.removeAllViews();
        // Vertical mode places weeks side by side, so the width is split among rowList.size() + 1
        // columns including the header: 5 weeks on 1080 px gives 1080 / 6 - 5 = 175. Horizontal
        // portrait uses eight widths, 1080 / 8 - 5 = 130. Above 9 rows it divides the page height
        // by rows + 2 or + 3, e.g. 12 rows without a title on 1620 px give 1620 / 14 = 115;
        // otherwise width / 9.
        if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Vertical")) {
            if (orientation.equals("Portrait")) {
                width = (this.gridWidth / (this.rowList.size() + 1)) - 5;
                rowHeight = this.gridWidth / 9;
            } else {
                width = (this.gridHeight / (this.rowList.size() + 1)) - 5;
                rowHeight = this.gridWidth / (10 - columnsPerRow);
            }
        } else if (orientation.equals("Portrait")) {
            width = (this.gridWidth / 8) - 5;
            rowHeight = this.rowList.size() > 9
                    ? this.gridHeight / (this.rowList.size() + 3 - columnsPerRow)
                    : this.gridWidth / 9;
        } else {
            // In landscape the page is gridHeight wide, so cell widths come from gridHeight / 9 -
            // 5 and row heights from gridWidth over rows + 2 or rows + 3.
            width = (this.gridHeight / 9) - 5;
            rowHeight = this.gridWidth / ((this.rowList.size() + 3) - columnsPerRow);
        }
        // The title row takes one rowHeight with 10 px margins and 20 sp black centered text,
        // placed above the table.
        if (!title.equals("")) {
            TextView pageTitle = new TextView(this);
            LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(-1, rowHeight);
            titleLayoutParams.setMargins(10, 10, 10, 10);
            pageTitle.setLayoutParams(titleLayoutParams);
            pageTitle.setText(title);
            pageTitle.setGravity(17);
            pageTitle.setTextSize(20.0f);
            pageTitle.setTextColor(-16777216);
            this.gridContainer.addView(pageTitle);
        }
        // Vertical mode: each column index from 1 becomes one TableRow, with the header first and
        // then one cell per week in order. Column 1 adds its cells straight into the row; later
        // columns add them through AddVerticalCellRunnable.
        if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Vertical")) {
            for (int i10 = 1; i10 < this.spreadsheet.columns.size(); i10++) {
                if (i10 == 1) {
                    TableRow tableRow2 = new TableRow(this);
                    tableRow2.setLayoutParams(new TableRow.LayoutParams(-1, -2));
                    tableRow2.setMinimumHeight(rowHeight);
                    tableRow2.setGravity(17);
                    for (int row = 0; row < this.rowList.size() + 1; row++) {
                        FrameLayout frameLayout = new FrameLayout(this);
                        frameLayout.setLayoutParams(new TableRow.LayoutParams(width, -1));
                        TextView dateText = new TextView(this);
                        dateText.setLayoutParams(new FrameLayout.LayoutParams(width, -1));
                        dateText.setPadding(4, 10, 4, 10);
                        dateText.setGravity(17);
                        dateText.setTextSize(textSize);
                        dateText.setTextColor(getResources().getColor(R.color.text_color_dark));
                        TextView dateLabel = new TextView(this);
                        dateLabel.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                        dateLabel.setTextSize(textSize - 2);
                        dateLabel.setPadding(6, 0, 0, 0);
                        dateLabel.setTextColor(getResources().getColor(R.color.dark_grey));
                        String cellText;
                        String cellBg;
                        String cellTextColor;
                        int cellSize;
                        // Position 0 is the header, read from the column's name JSON; every other
                        // position reads the week at row - 1 and shows its day number as a small
                        // overlay label when the number is non-zero.
                        if (row == 0) {
                            cellText = TableJsonUtils.getText(spreadsheet.columns.get(i10).name);
                            cellBg = TableJsonUtils.getBackgroundColor(spreadsheet.columns.get(i10).name);
                            cellTextColor = TableJsonUtils.getTextColor(spreadsheet.columns.get(i10).name);
                            cellSize = TableJsonUtils.resolveTextSize(textSize, spreadsheet.columns.get(i10).name);
                            dateLabel.setText("");
                        } else {
                            cellText = TableJsonUtils.getText(rowList.get(row - 1).cells.get(i10).value);
                            cellBg = TableJsonUtils.getBackgroundColor(rowList.get(row - 1).cells.get(i10).value);
                            cellTextColor = TableJsonUtils.getTextColor(rowList.get(row - 1).cells.get(i10).value);
                            cellSize = TableJsonUtils.resolveTextSize(textSize, rowList.get(row - 1).cells.get(i10).value);
                            if (rowList.get(row - 1).cells.get(i10).day != 0) {
                                dateLabel.setText("" + rowList.get(row - 1).cells.get(i10).day);
                            }
                        }
                        dateText.setText(cellText);
                        dateText.setTextSize(cellSize);
                        if (!cellTextColor.equals("")) {
                            dateText.setTextColor(Color.parseColor(cellTextColor));
                        }
                        // A stored background replaces the header or cell drawable with a filled,
                        // bordered one and marks the export as colored.
                        dateText.setBackgroundResource(row == 0 ? R.drawable.back_grid_header : R.drawable.back_grid_cell);
                        if (!cellBg.equals("")) {
                            hasColoredCells = true;
                            dateText.setBackground(createBorderedBackground(cellBg));
                        }
                        frameLayout.addView(dateText);
                        frameLayout.addView(dateLabel);
                        tableRow2.addView(frameLayout);
                    }
                    // runOnUiThread runs the action at once on the UI thread and posts it
                    // otherwise. Called from the menu or the feature dialog, the rows are
                    // therefore added in order before fromView receives the layout.
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ActivityCalendar.this.gridContainer.addView(tableRow2);
                        }
                    });
                } else {
                    // Builds the cells the same way as column 1 above, but each framed cell is
                    // handed to AddVerticalCellRunnable before the row goes into gridContainer.
                    TableRow tableRow3 = new TableRow(this);
                    tableRow3.setLayoutParams(new TableRow.LayoutParams(-1, -2));
                    tableRow3.setMinimumHeight(rowHeight);
                    tableRow3.setGravity(17);
                    for (int i11 = 0; i11 < rowList.size() + 1; i11++) {
                        FrameLayout frameLayout2 = new FrameLayout(this);
                        frameLayout2.setLayoutParams(new TableRow.LayoutParams(width, -1));
                        TextView textView3 = new TextView(this);
                        textView3.setLayoutParams(new FrameLayout.LayoutParams(width, -1));
                        textView3.setPadding(4, 10, 4, 10);
                        textView3.setGravity(17);
                        textView3.setTextSize(textSize);
                        textView3.setTextColor(getResources().getColor(R.color.text_color_dark));
                        textView3.setBackgroundResource(i11 == 0 ? R.drawable.back_grid_header : R.drawable.back_grid_cell);
                        TextView textView4 = new TextView(this);
                        textView4.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                        textView4.setTextSize(textSize - 2);
                        textView4.setPadding(6, 0, 0, 0);
                        textView4.setTextColor(getResources().getColor(R.color.dark_grey));
                        String str2;
                        String str3;
                        String str4;
                        int i12;
                        if (i11 == 0) {
                            str2 = TableJsonUtils.getText(spreadsheet.columns.get(i10).name);
                            str3 = TableJsonUtils.getBackgroundColor(spreadsheet.columns.get(i10).name);
                            str4 = TableJsonUtils.getTextColor(spreadsheet.columns.get(i10).name);
                            i12 = TableJsonUtils.resolveTextSize(textSize, spreadsheet.columns.get(i10).name);
                        } else {
                            str2 = TableJsonUtils.getText(rowList.get(i11 - 1).cells.get(i10).value);
                            str3 = TableJsonUtils.getBackgroundColor(rowList.get(i11 - 1).cells.get(i10).value);
                            str4 = TableJsonUtils.getTextColor(rowList.get(i11 - 1).cells.get(i10).value);
                            i12 = TableJsonUtils.resolveTextSize(textSize, rowList.get(i11 - 1).cells.get(i10).value);
                            if (rowList.get(i11 - 1).cells.get(i10).day != 0) {
                                textView4.setText("" + rowList.get(i11 - 1).cells.get(i10).day);
                            }
                        }
                        textView3.setText(str2);
                        textView3.setTextSize(i12);
                        if (!str4.equals("")) {
                            textView3.setTextColor(Color.parseColor(str4));
                        }
                        if (!str3.equals("")) {
                            hasColoredCells = true;
                            textView3.setBackground(createBorderedBackground(str3));
                        }
                        frameLayout2.addView(textView3);
                        frameLayout2.addView(textView4);
                        runOnUiThread(new AddVerticalCellRunnable(tableRow3, frameLayout2));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ActivityCalendar.this.gridContainer.addView(tableRow3);
                        }
                    });
                }
            }
        } else {
            // Horizontal mode: grid row 0 is the header built from spreadsheet.columns, and each
            // later row is one week from rowList, shown from cell 1 on; cell 0 is never drawn.
            for (int row = 0; row < this.rowList.size() + 1; row++) {
                if (row == 0) {
                    TableRow headerRow = new TableRow(this);
                    headerRow.setLayoutParams(new TableRow.LayoutParams(-1, -2));
                    headerRow.setMinimumHeight(rowHeight);
                    headerRow.setGravity(17);
                    for (int col = 1; col < spreadsheet.columns.size(); col++) {
                        TextView headerTextView = new TextView(this);
                        headerTextView.setLayoutParams(new TableRow.LayoutParams(width, -1));
                        headerTextView.setPadding(4, 10, 4, 10);
                        headerTextView.setText(TableJsonUtils.getText(spreadsheet.columns.get(col).name));
                        headerTextView.setGravity(17);
                        headerTextView.setTextSize(textSize);
                        headerTextView.setTextColor(getResources().getColor(R.color.text_color_dark));
                        String mHeaderBg = TableJsonUtils.getBackgroundColor(spreadsheet.columns.get(col).name);
                        String mHeaderTxtColor = TableJsonUtils.getTextColor(spreadsheet.columns.get(col).name);
                        headerTextView.setTextSize(TableJsonUtils.resolveTextSize(textSize, spreadsheet.columns.get(col).name));
                        if (!mHeaderTxtColor.equals("")) {
                            headerTextView.setTextColor(Color.parseColor(mHeaderTxtColor));
                        }
                        // Headers without a stored background fall back to back_grid_header.
                        if (!mHeaderBg.equals("")) {
                            hasColoredCells = true;
                            headerTextView.setBackground(createBorderedBackground(mHeaderBg));
                        } else {
                            headerTextView.setBackgroundResource(R.drawable.back_grid_header);
                        }
                        headerRow.addView(headerTextView);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ActivityCalendar.this.gridContainer.addView(headerRow);
                        }
                    });
                } else {
                    List<TableCell> rowCells = this.rowList.get(row - 1).cells;
                    TableRow row2 = new TableRow(this);
                    row2.setLayoutParams(new TableRow.LayoutParams(-1, -2));
                    row2.setMinimumHeight(rowHeight);
                    row2.setGravity(17);
                    // Body cells start with back_grid_cell and dark text; the size, text color and
                    // background stored in the cell JSON then override these defaults.
                    for (int col = 1; col < rowCells.size(); col++) {
                        FrameLayout frameLayout3 = new FrameLayout(this);
                        frameLayout3.setLayoutParams(new TableRow.LayoutParams(width, -1));
                        TextView textView6 = new TextView(this);
                        textView6.setLayoutParams(new FrameLayout.LayoutParams(width, -1));
                        textView6.setPadding(4, 10, 4, 10);
                        textView6.setText(TableJsonUtils.getText(rowCells.get(col).value));
                        textView6.setGravity(17);
                        textView6.setTextSize(textSize);
                        textView6.setTextColor(getResources().getColor(R.color.text_color_dark));
                        textView6.setBackgroundResource(R.drawable.back_grid_cell);
                        String bgColor = TableJsonUtils.getBackgroundColor(rowCells.get(col).value);
                        String textColor = TableJsonUtils.getTextColor(rowCells.get(col).value);
                        textView6.setTextSize(TableJsonUtils.resolveTextSize(textSize, rowCells.get(col).value));
                        if (!textColor.equals("")) {
                            textView6.setTextColor(Color.parseColor(textColor));
                        }
                        if (!bgColor.equals("")) {
                            hasColoredCells = true;
                            textView6.setBackground(createBorderedBackground(bgColor));
                        }
                        TextView textView7 = new TextView(this);
                        textView7.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
                        textView7.setTextSize(textSize - 2);
                        textView7.setPadding(6, 0, 0, 0);
                        textView7.setText("");
                        // Only non-zero day numbers are written into the overlay label.
                        if (rowCells.get(col).day != 0) {
                            textView7.setText("" + rowCells.get(col).day);
                        }
                        textView7.setTextColor(getResources().getColor(R.color.dark_grey));
                        frameLayout3.addView(textView6);
                        frameLayout3.addView(textView7);
                        runOnUiThread(new AddHorizontalCellRunnable(row2, frameLayout3));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ActivityCalendar.this.gridContainer.addView(row2);
                        }
                    });
                }
            }
        }
        // The finished grid goes into mainLayout and then into the rotating wrapper, which is the
        // view PdfGenerator renders.
        mainLayout.addView(this.gridContainer);
        rotatedViewLayout.addView(mainLayout);
        analytics.logEvent("Export_Pdf", "Export_Pdf");
        // Output goes to a fixed subfolder of the public Documents directory, and the file name is
        // the trimmed, sanitized sheet name.
        File publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        File folder = new File(publicDir.getAbsolutePath() + "/EasyTable");
        new SimpleDateFormat("ddMMMyy HHmmss").format(Calendar.getInstance().getTime());
        String pdfConfig = TableJsonUtils.sanitizeFileName(spreadsheet.sheetName.trim());
        int generatorFlag = PdfGenerator.flag;
        PdfGenerator.Builder mPdfGenerator = new PdfGenerator.Builder();
        mPdfGenerator.context = ActivityCalendar.this;
        mPdfGenerator.fromView(rotatedViewLayout);
        mPdfGenerator.fileName = pdfConfig;
        mPdfGenerator.directoryPath = folder.getAbsolutePath();
        mPdfGenerator.lifecycleObserver = ActivityCalendar.this.pdfObserver;
        // onSuccess opens the file through adManager, by the result's content Uri when there is
        // one and by a file Uri otherwise. Failures are only logged under "Pdf Error".
        mPdfGenerator.build(new PdfGeneratorListener() {
            @Override
            public final void onSuccess(SuccessResponse result) {
                ActivityCalendar mainActivity = ActivityCalendar.this;
                if (mainActivity.hasColoredCells) {
                    mainActivity.analytics.logEvent("Export_Pdf_Colored", "Export_Pdf_Colored");
                }
                Uri uri = result.uri;
                if (uri != null) {
                    mainActivity.adManager.openPdf(uri);
                } else {
                    mainActivity.adManager.openPdf(Uri.fromFile(result.file));
                }
            }

            @Override
            public final void onStartPDFGeneration() {
            }

            @Override
            public final void onFinishPDFGeneration() {
            }

            @Override
            public final void onFailure(FailureResponse pdfException) {
                Log.e("Pdf Error", pdfException.errorMessage);
            }

            @Override
            public final void showLog(String log) {
            }
        });
    }

    /**
     * Adds one framed cell to a table row; exportPdf passes it to runOnUiThread for vertical-mode
     * columns after the first.
     */
    public class AddVerticalCellRunnable implements Runnable {
        public final TableRow row;
        public final FrameLayout cell;

        public AddVerticalCellRunnable(TableRow tableRow, FrameLayout frameLayout) {
            this.row = tableRow;
            this.cell = frameLayout;
        }

        @Override
        public void run() {
            this.row.addView(this.cell);
        }
    }

    /**
     * Same as AddVerticalCellRunnable; exportPdf uses it for body cells in horizontal mode.
     */
    public class AddHorizontalCellRunnable implements Runnable {
        public final TableRow row;
        public final FrameLayout cell;

        public AddHorizontalCellRunnable(TableRow tableRow, FrameLayout frameLayout) {
            this.row = tableRow;
            this.cell = frameLayout;
        }

        @Override
        public final void run() {
            this.row.addView(this.cell);
        }
    }

    /**
     * Re-registers this activity with sheetStore, then asks it to load every row of the sheet's
     * first table 100 ms later. The rows come back through onEvent("get_all_sheet_rows"),
     * which numbers the days and renders. Handler() binds to the calling thread's looper, so this
     * must be called from a thread that has one.
     */
    public final void reloadGrid() {
        sheetStore.init(this, this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                sheetStore.loadSheetRows(spreadsheet.subsheetTableNames.get(0), spreadsheet.columns);
            }
        }, 100L);
    }

    /**
     * Rebuilds the on-screen grid from rowList and spreadsheet.columns. onPreExecute clears the
     * old views and shows the progress overlay. doInBackground builds the header and week views
     * and passes each addition to runOnUiThread. onPostExecute shows the add button for the
     * current mode and size, runs pending full-screen ads and scrolls when asked.
     */
    public final class GridRenderTask extends AsyncTask {
        public GridRenderTask() {
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            // Old views and their search entries are cleared together, so the search list matches
            // what is on screen.
            if (gridLayout.getChildCount() > 0) {
                gridLayout.removeAllViews();
                searchMatchViews.clear();
            }
            // Horizontal mode stacks week rows from top to bottom; vertical mode places the weeks
            // side by side as columns.
            if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Horizontal")) {
                gridLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                gridLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
            binding.layoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Horizontal")) {
                int size = ActivityCalendar.this.rowList.size();
                // The stored size tag picks which of three prebuilt TextViews in each inflated
                // cell is made visible and filled; onCreate stores size1 when the key is empty.
                String sizeTag = ActivityCalendar.this.prefs.getString(TableJsonUtils.sizeKey(ActivityCalendar.this.spreadsheet.id));
                for (int row = 0; row < size + 1; row++) {
                    int col;
                    if (row == 0) {
                        LinearLayout rowLayout = (LinearLayout) ActivityCalendar.this.getLayoutInflater().inflate(R.layout.grid_layout_horizontal, null, false).findViewById(R.id.layout_grid_header);
                        // Header cells cover columns 1 onward, and each is tagged with its column
                        // index as a string, e.g. "3".
                        for (col = 1; col < spreadsheet.columns.size(); col++) {
                            View view2 = ActivityCalendar.this.getLayoutInflater().inflate(R.layout.text_calendar_header, rowLayout, false);
                            TextView tv = null;
                            if (sizeTag.equals("size1")) {
                                tv = (TextView) view2.findViewById(R.id.text_header_size1);
                            } else if (sizeTag.equals("size2")) {
                                tv = (TextView) view2.findViewById(R.id.text_header_size2);
                            } else if (sizeTag.equals("size3")) {
                                tv = (TextView) view2.findViewById(R.id.text_header_size3);
                            }
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(TableJsonUtils.getText(ActivityCalendar.this.spreadsheet.columns.get(col).name));
                            String bgColor = TableJsonUtils.getBackgroundColor(ActivityCalendar.this.spreadsheet.columns.get(col).name);
                            if (!bgColor.equals("")) {
                                tv.setBackground(ActivityCalendar.this.createBorderedBackground(bgColor));
                            }
                            tv.setTag("" + col);
                            String textColor = TableJsonUtils.getTextColor(ActivityCalendar.this.spreadsheet.columns.get(col).name);
                            if (!textColor.equals("")) {
                                tv.setTextColor(Color.parseColor(textColor));
                            }
                            // getTextSize with fallback 0 means the JSON stores no size, so the
                            // layout's own size stays.
                            int size2 = TableJsonUtils.getTextSize(0, ActivityCalendar.this.spreadsheet.columns.get(col).name);
                            if (size2 != 0) {
                                tv.setTextSize((float) size2);
                            }
                            tv.setOnClickListener(new CalendarItemClickListener(ActivityCalendar.this));
                            tv.setOnLongClickListener(new CalendarLongClickListener(ActivityCalendar.this));
                            rowLayout.addView(view2);
                        }
                        ActivityCalendar.this.runOnUiThread(new AddCalendarLayoutRunnable(ActivityCalendar.this, rowLayout));
                    } else {
                        // Grid row r shows rowList.get(r - 1). The tap listeners get the SheetRow,
                        // its cell list and the column; the long-press listener also gets the
                        // 1-based grid row.
                        SheetRow rowData = ActivityCalendar.this.rowList.get(row - 1);
                        List<TableCell> cells = rowData.cells;
                        LinearLayout rowLayout = (LinearLayout) ActivityCalendar.this.getLayoutInflater().inflate(R.layout.grid_layout_horizontal, null, false).findViewById(R.id.layout_grid_header);
                        for (col = 1; col < cells.size(); col++) {
                            View view2 = ActivityCalendar.this.getLayoutInflater().inflate(R.layout.text_grid_calendar, rowLayout, false);
                            ImageView noteImage = (ImageView) view2.findViewById(R.id.image_note);
                            TextView dayTv = (TextView) view2.findViewById(R.id.text_date);
                            TextView tv = null;
                            if (sizeTag.equals("size1")) {
                                tv = (TextView) view2.findViewById(R.id.text_cell_size1);
                            } else if (sizeTag.equals("size2")) {
                                tv = (TextView) view2.findViewById(R.id.text_cell_size2);
                            } else if (sizeTag.equals("size3")) {
                                tv = (TextView) view2.findViewById(R.id.text_cell_size3);
                            }
                            tv.setVisibility(View.VISIBLE);
                            // Only body cells are registered for search, so headers are not
                            // highlighted.
                            searchMatchViews.add(tv);
                            String cellValue = TableJsonUtils.getText(cells.get(col).value);
                            String cellBg = TableJsonUtils.getBackgroundColor(cells.get(col).value);
                            String noteText = TableJsonUtils.getNote(cells.get(col).value);
                            tv.setText(cellValue);
                            if (cells.get(col).day != 0) {
                                dayTv.setText("" + cells.get(col).day);
                            }
                            String textColor = TableJsonUtils.getTextColor(cells.get(col).value);
                            if (!textColor.equals("")) {
                                tv.setTextColor(Color.parseColor(textColor));
                            }
                            int size2 = TableJsonUtils.getTextSize(0, cells.get(col).value);
                            if (size2 != 0) {
                                tv.setTextSize((float) size2);
                            }
                            if (!cellBg.equals("")) {
                                tv.setBackground(ActivityCalendar.this.createBorderedBackground(cellBg));
                            }
                            // The note icon is visible only when the cell JSON holds a non-empty
                            // note.
                            noteImage.setVisibility(!noteText.equals("") ? View.VISIBLE : View.GONE);
                            noteImage.setOnClickListener(new CalendarImageClickListener(ActivityCalendar.this, noteImage, cells, col, rowData));
                            tv.setOnClickListener(new CalendarCellSelectListener(ActivityCalendar.this, rowData, cells, col));
                            tv.setOnLongClickListener(new CalendarCellLongClickListener(ActivityCalendar.this, noteImage, rowData, row, col));
                            // Each cell view is added on the UI thread, and the whole row follows
                            // through AddCalendarRowRunnable; header rows go through
                            // AddCalendarLayoutRunnable instead.
                            ActivityCalendar.this.runOnUiThread(new AddViewRunnable(rowLayout, view2));
                        }
                        ActivityCalendar.this.runOnUiThread(new AddCalendarRowRunnable(ActivityCalendar.this, rowLayout));
                    }
                }
            } else {
                // Vertical mode builds the same views into grid_layout_vertical containers, so
                // each week becomes a column. Headers get CalendarCellTapListener and
                // CalendarCellLongPressListener; cells get CalendarDayClickListener and
                // CalendarImageClickListener2.
                int size = ActivityCalendar.this.rowList.size();
                String h = ActivityCalendar.this.prefs.getString(TableJsonUtils.sizeKey(ActivityCalendar.this.spreadsheet.id));
                for (int row = 0; row < size + 1; row++) {
                    int col;
                    if (row == 0) {
                        LinearLayout rowLayout = (LinearLayout) ActivityCalendar.this.getLayoutInflater().inflate(R.layout.grid_layout_vertical, null, false).findViewById(R.id.layout_grid_column);
                        for (col = 1; col < spreadsheet.columns.size(); col++) {
                            View view2 = ActivityCalendar.this.getLayoutInflater().inflate(R.layout.text_grid_calendar, rowLayout, false);
                            TextView tv = null;
                            if (h.equals("size1")) {
                                tv = (TextView) view2.findViewById(R.id.text_header1);
                            } else if (h.equals("size2")) {
                                tv = (TextView) view2.findViewById(R.id.text_header2);
                            } else if (h.equals("size3")) {
                                tv = (TextView) view2.findViewById(R.id.text_header3);
                            }
                            tv.setText(TableJsonUtils.getText(ActivityCalendar.this.spreadsheet.columns.get(col).name));
                            String bgColor = TableJsonUtils.getBackgroundColor(ActivityCalendar.this.spreadsheet.columns.get(col).name);
                            if (!bgColor.equals("")) {
                                tv.setBackground(ActivityCalendar.this.createBorderedBackground(bgColor));
                            }
                            tv.setTag("" + col);
                            tv.setVisibility(View.VISIBLE);
                            String textColor = TableJsonUtils.getTextColor(ActivityCalendar.this.spreadsheet.columns.get(col).name);
                            if (!textColor.equals("")) {
                                tv.setTextColor(Color.parseColor(textColor));
                            }
                            int size2 = TableJsonUtils.getTextSize(0, ActivityCalendar.this.spreadsheet.columns.get(col).name);
                            if (size2 != 0) {
                                tv.setTextSize((float) size2);
                            }
                            tv.setOnClickListener(new CalendarCellTapListener(ActivityCalendar.this));
                            tv.setOnLongClickListener(new CalendarCellLongPressListener(ActivityCalendar.this));
                            rowLayout.addView(view2);
                        }
                        ActivityCalendar.this.runOnUiThread(new AddCalendarLayoutRunnable2(ActivityCalendar.this, rowLayout));
                    } else {
                        SheetRow rowData = ActivityCalendar.this.rowList.get(row - 1);
                        List<TableCell> cells = rowData.cells;
                        LinearLayout rowLayout = (LinearLayout) ActivityCalendar.this.getLayoutInflater().inflate(R.layout.grid_layout_vertical, null, false).findViewById(R.id.layout_grid_column);
                        for (col = 1; col < cells.size(); col++) {
                            View view2 = ActivityCalendar.this.getLayoutInflater().inflate(R.layout.text_grid_calendar, rowLayout, false);
                            ImageView noteImage = (ImageView) view2.findViewById(R.id.image_note);
                            TextView dayTv = (TextView) view2.findViewById(R.id.text_date);
                            TextView tv = null;
                            if (h.equals("size1")) {
                                tv = (TextView) view2.findViewById(R.id.text_cell_size1);
                            } else if (h.equals("size2")) {
                                tv = (TextView) view2.findViewById(R.id.text_cell_size2);
                            } else if (h.equals("size3")) {
                                tv = (TextView) view2.findViewById(R.id.text_cell_size3);
                            }
                            tv.setVisibility(View.VISIBLE);
                            searchMatchViews.add(tv);
                            String cellValue = TableJsonUtils.getText(cells.get(col).value);
                            String cellBg = TableJsonUtils.getBackgroundColor(cells.get(col).value);
                            tv.setText(cellValue);
                            if (cells.get(col).day != 0) {
                                dayTv.setText("" + cells.get(col).day);
                            }
                            String textColor = TableJsonUtils.getTextColor(cells.get(col).value);
                            if (!textColor.equals("")) {
                                tv.setTextColor(Color.parseColor(textColor));
                            }
                            int size2 = TableJsonUtils.getTextSize(0, cells.get(col).value);
                            if (size2 != 0) {
                                tv.setTextSize((float) size2);
                            }
                            if (!cellBg.equals("")) {
                                tv.setBackground(ActivityCalendar.this.createBorderedBackground(cellBg));
                            }
                            tv.setOnClickListener(new CalendarDayClickListener(ActivityCalendar.this, rowData, cells, col));
                            // In this layout the note icon may be absent; a null lookup skips the
                            // note indicator, but the long-press listener still gets the null.
                            if (noteImage != null) {
                                noteImage.setVisibility(!TableJsonUtils.getNote(cells.get(col).value).equals("") ? View.VISIBLE : View.GONE);
                                noteImage.setOnClickListener(new CalendarImageClickListener2(ActivityCalendar.this, noteImage, cells, col, rowData));
                            }
                            tv.setOnLongClickListener(new CalendarCellLongClickListener(ActivityCalendar.this, noteImage, rowData, row, col));
                            ActivityCalendar.this.runOnUiThread(new AddViewRunnable(rowLayout, view2));
                        }
                        ActivityCalendar.this.runOnUiThread(new AddCalendarRowRunnable(ActivityCalendar.this, rowLayout));
                    }
                }
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);
            // Only the add button of the stored mode and size shows: add-column buttons in vertical
            // mode, add-row buttons in horizontal mode.
            String sizeTag = prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id));
            boolean vertical = ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Vertical");
            addRowButton1.setVisibility(!vertical && sizeTag.equals("size1") ? View.VISIBLE : View.GONE);
            addRowButton2.setVisibility(!vertical && sizeTag.equals("size2") ? View.VISIBLE : View.GONE);
            addRowButton3.setVisibility(!vertical && sizeTag.equals("size3") ? View.VISIBLE : View.GONE);
            addColumnButton1.setVisibility(vertical && sizeTag.equals("size1") ? View.VISIBLE : View.GONE);
            addColumnButton2.setVisibility(vertical && sizeTag.equals("size2") ? View.VISIBLE : View.GONE);
            addColumnButton3.setVisibility(vertical && sizeTag.equals("size3") ? View.VISIBLE : View.GONE);
            // The insert ad is one-shot; the switch ad appears after every render while switchFlag
            // stays set.
            if (showAdAfterInsert) {
                showAdAfterInsert = false;
                adManager.showFullScreenAd("FullScreen_Ad_Insert");
            } else if (switchFlag) {
                adManager.showFullScreenAd("FullScreen_Ad_Switch");
            }
            // Scrolling waits 50 ms so the views added during doInBackground are laid out first.
            // The progress overlay is hidden after the scroll, or at once when no scroll is
            // pending.
            if (needsScrollToEnd) {
                needsScrollToEnd = false;
                nestedScrollView.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Vertical")) {
                            ActivityCalendar.this.horizontalScrollView.fullScroll(View.FOCUS_RIGHT);
                        } else {
                            ActivityCalendar.this.nestedScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                        binding.layoutProgress.setVisibility(View.GONE);
                    }
                }, 50L);
            } else {
                binding.layoutProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        // Orientation 1 (portrait) and 2 (landscape) both re-render from the current rowList
        // without asking the store again; any other value does nothing.
        super.onConfigurationChanged(configuration);
        int orientation = configuration.orientation;
        if (orientation == 1) {
            this.gridTask = new GridRenderTask();
            this.gridTask.execute();
        } else if (orientation == 2) {
            this.gridTask = new GridRenderTask();
            this.gridTask.execute();
        }
    }

    /**
     * Records the long-press hint as shown and shows it as a tooltip anchored to selectedCell,
     * which the caller must set first.
     */
    public static void showLongPressHint(ActivityCalendar calendar) {
        calendar.prefs.putBoolean("long_press_done", true);
        String text = calendar.getResources().getString(R.string.long_press);
        TextView cell = calendar.selectedCell;
        TooltipView tipPopup = new TooltipView(calendar, cell);
        tipPopup.direction = 1;
        tipPopup.alignment = 1;
        tipPopup.setTitle(text);
        tipPopup.setTitleTextSize(18);
        tipPopup.setContentTextSize(14);
        tipPopup.show();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // purchaseCompleted is consumed once here: the premium item is hidden, both ad containers
        // are emptied and a success dialog is shown that can only be closed with its button.
        if (sheetState.purchaseCompleted) {
            sheetState.purchaseCompleted = false;
            premiumItem.setVisible(false);
            binding.adViewContainer.removeAllViews();
            pickerAdContainer.removeAllViews();
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setIcon(R.drawable.premium);
            builder.setTitle(getResources().getString(R.string.success_dialog_title));
            builder.setMessage(getResources().getString(R.string.success_dialog_message));
            String continueText = getResources().getString(R.string.continue_string);
            NoOpDialogClickListener positiveListener = new NoOpDialogClickListener();
            builder.setPositiveButton(continueText, positiveListener);
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    @Override
    public final void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Runs only for the export request code and a non-null result intent. The chosen Uri, the
        // columns, the stored mode string and the sheet type go to a new ExportTask of the shared
        // ExportManager.
        if (i == this.exportRequestCode && intent != null) {
            Uri data = intent.getData();
            ExportManager exportManager = this.fileExporter;
            exportManager.new ExportTask(data, spreadsheet.columns, prefs.getString(TableJsonUtils.modeKey(spreadsheet.id)), spreadsheet.sheetType).execute(new Void[0]);
        }
    }

    @Override
    public final void onDateSet(DatePickerDialog view, int y, int m, int d) {
        // The month m is 0-based, as Calendar expects. The date is formatted "dd MMM yyyy" in the
        // default locale, so day 5 is written "05" followed by the short month name and the year,
        // and it replaces the editor's text with the cursor at the end.
        analytics.logEvent("Column_Date", "Column_Date");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, m);
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.DAY_OF_MONTH, d);
        cal.set(Calendar.HOUR_OF_DAY, 12);
        String formatted = new SimpleDateFormat("dd MMM yyyy").format(cal.getTimeInMillis());
        columnNameEdit.setText(formatted);
        columnNameEdit.setSelection(formatted.length());
    }

    @Override
    public final void onTimeSet(TimePickerDialog picker, int h, int m, int second) {
        String value;
        // When the picker's tag equals "Range", a formatted range is inserted; otherwise a single time is
        // inserted.
        if (picker.getTag().equals("Range")) {
            value = TableJsonUtils.formatTimeRange(h, m, this);
            columnNameEdit.setText(value);
            columnNameEdit.setSelection(value.length());
            analytics.logEvent("Time_Picker_Range", "Time_Picker_Range");
            return;
        }
        // Both paths use setText, which replaces the editor's whole text, and both move the cursor
        // to the end.
        value = TableJsonUtils.formatTime(h, m, this);
        columnNameEdit.setText(value);
        columnNameEdit.setSelection(value.length());
        analytics.logEvent("Time_Picker", "Time_Picker");
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // KEYCODE_BACK (4) closes the topmost overlay first: the color picker, then the cell
        // editor (restoring the cell's original background), and only then adManager.handleExit.
        // Back returns true; every other key gets the default handling.
        if (keyCode == 4) {
            if (colorPickerView.getVisibility() == View.VISIBLE) {
                colorPickerView.setVisibility(View.GONE);
            } else if (updateCellView.getVisibility() == View.VISIBLE) {
                updateCellView.setVisibility(8);
                selectedCell.setBackground(originalBackground);
            } else {
                adManager.handleExit();
            }
        }
        return keyCode == 4 || super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    public final void onEvent(String str) {
        // Dispatches store results by event name; names without a case are ignored.
        switch (str) {
            case "deleteSheet":
                // After a sheet is deleted, a toast confirms it and adManager.onSheetDeleted takes
                // over.
                analytics.logEvent("Delete_Table", "Delete_Table");
                Toast.makeText(this, getResources().getString(R.string.spreadsheet_deleted), 0).show();
                adManager.onSheetDeleted();
                break;
            case "get_all_sheet_rows": {
                // rowList becomes a shallow copy of the store's rows, so the SheetRow objects and
                // their cells are shared with sheetState; an empty result clears it.
                if (sheetState.rows.size() > 0) {
                    rowList = new ArrayList<>(sheetState.rows);
                } else {
                    rowList.clear();
                }
                int i = month;
                int i2 = year;
                Calendar calendar = Calendar.getInstance();
                int i5;
                calendar.set(1, i2);
                calendar.set(2, i);
                calendar.set(5, 1);
                // day is the DAY_OF_WEEK of the 1st (Sunday 1 to Saturday 7), and Sunday becomes 8
                // so that day - 1 is the Monday-first cell index: Monday 2 gives cell 1, Sunday 8
                // gives cell 7.
                int day = calendar.get(7);
                int maxDate = calendar.getActualMaximum(5);
                if (day == 1) {
                    day = 8;
                }
                // Number the cells with the days of the month, starting at the month's first weekday
                int dayCount = 0;
                for (int rowIndex = 0; rowIndex < rowList.size(); rowIndex++) {
                    List<TableCell> cells = rowList.get(rowIndex).cells;
                    for (int cellIndex = 1; cellIndex < cells.size(); cellIndex = i5) {
                        i5 = cellIndex + 1;
                        // The first match starts at cell day - 1; each later cell, across rows in
                        // order, then gets the next number until maxDate. With seven day cells per
                        // row, a 30-day month starting on a Wednesday (4) puts 1 in cell 3 and 5
                        // in cell 7 of the first row, and 30 in cell 4 of the fifth. Cells before
                        // the start or after the end keep their previous value.
                        if ((day == i5 && dayCount == 0) || (dayCount > 0 && dayCount < maxDate)) {
                            dayCount++;
                            rowList.get(rowIndex).cells.get(cellIndex).day = dayCount;
                        }
                    }
                }
                // Rendering starts only after the numbering, so the day labels come from this
                // pass.
                gridTask = new GridRenderTask();
                gridTask.execute();
            }
            break;
            case "saveSheetRow":
                // A "saveSheetRow" event that arrives while rows are being added in onCreate does
                // not reload; onCreate reloads once afterwards.
                if (!isInitializing) {
                    reloadGrid();
                }
                break;
            case "updateSheet":
                analytics.logEvent("Rename_Table", "Rename_Table");
                Toast.makeText(this, getResources().getString(R.string.table_name_updated), 0).show();
                // The toolbar title is read from spreadsheet.sheetName as it stands when the event
                // arrives.
                binding.toolbar.setTitle(spreadsheet.sheetName);
                break;
            case "updateSheetRow":
                // Only an insert in progress reacts. After the shifted rows are stored, the
                // progress dialog closes and pendingRow, the displaced last row, is appended from
                // its cells 1 to 7; the "saveSheetRow" event that follows reloads, and
                // showAdAfterInsert adds the insert ad to that render. Outside an insert this
                // event changes nothing here.
                if (isInsertingRow) {
                    sheetEditor.dismiss();
                    isInsertingRow = false;
                    isCellUpdate = false;
                    showAdAfterInsert = true;
                    List<TableCell> cells = pendingRow.cells;
                    saveRowData(cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, cells.get(7).value, spreadsheet.subsheetTableNames.get(0));
                }
                break;
            case "deleteSheetRow":
                // reloadGrid adds its own 100 ms delay, so the rows are requested about 200 ms
                // after this event. The toast says row or column according to the mode.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        reloadGrid();
                    }
                }, 100L);
                if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Horizontal")) {
                    analytics.logEvent("Delete_Row", "Delete_Row");
                    Toast.makeText(this, getResources().getString(R.string.row_deleted), 0).show();
                } else {
                    analytics.logEvent("Delete_Column", "Delete_Column");
                    Toast.makeText(this, getResources().getString(R.string.column_deleted), 0).show();
                }
                break;
        }
    }

    /**
     * Writes seven cell JSON strings (str to str7) as one week row. With isCellUpdate set, they
     * are merged into selectedRow and updated in spreadsheet.subsheetTableNames.get(0). Otherwise a new
     * row is saved into table str8. The flag is read but never reset here, so every caller sets it
     * immediately before calling. Any exception, including a null selectedRow in update mode, is
     * logged under "SQLITE" and swallowed, so callers never see a failure.
     */
    public final void saveRowData(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8) {
        try {
            boolean isUpdate = isCellUpdate;
            if (isUpdate) {
                List<TableCell> currentCells = selectedRow.cells;
                // In update mode buildCells gets the current cells and the update flag, and the
                // result replaces selectedRow in the first table.
                List<TableCell> newCells = TableJsonUtils.buildCells(str, str2, str3, str4, str5, str6, str7, spreadsheet.columns, currentCells, isUpdate);
                sheetStore.updateSheetRow(spreadsheet.subsheetTableNames.get(0), newCells, spreadsheet, selectedRow);
            } else {
                List<TableCell> newCells = TableJsonUtils.buildCells(str, str2, str3, str4, str5, str6, str7, spreadsheet.columns, null, isUpdate);
                sheetStore.insertSheetRow(str8, newCells, spreadsheet);
            }
        } catch (Exception e) {
            Log.e("SQLITE", e.getLocalizedMessage());
        }
    }

    /**
     * Opens the cell editor for a body cell. It stores the cell and its current background, fills
     * the text field, shows the stored background on the color swatch (the hint color when there
     * is none) and gives Save a CellEditClickListener with the column, size, note and text color.
     * The cell stays highlighted until the editor closes.
     */
    public static void openCellEditor(final ActivityCalendar cal, final TextView cellView, final int column, String cellBg, String note, String textColor, int textSize) {
        cal.selectedCell = cellView;
        cal.cellBackgroundRes = R.drawable.back_grid_cell;
        cal.originalBackground = cellView.getBackground();
        cal.columnNameEdit.setText(cellView.getText().toString());
        cal.columnNameEdit.setHint(cal.getResources().getString(R.string.enter_cell_value));
        // The swatch tag holds the cell's hex or "", which image_color reads to choose the
        // picker's starting color.
        cal.colorImage.setTag(cellBg);
        if (!cellBg.equals("")) {
            cal.colorImage.setBackground(cal.createRoundedBackground(Color.parseColor(cellBg)));
        } else {
            cal.colorImage.setBackground(cal.createRoundedBackground(cal.getResources().getColor(R.color.text_color_hint)));
        }
        cal.saveButton.setOnClickListener(new CellEditClickListener(column, textSize, cellView, cal, note, textColor));
        cal.selectedCell.setBackgroundColor(cal.getResources().getColor(R.color.highlight_color));
        cal.updateCellView.setVisibility(0);
        cal.adContainer.getVisibility();
    }

    /**
     * Header version of openCellEditor: cellBackgroundRes becomes back_grid_header, the time
     * icon's tag becomes "Time" so onTimeSet writes a single time, and Save goes to
     * HeaderEditClickListener.
     */
    public static void openCellEditorWithTime(final int i, final int i2, final TextView cell, final ActivityCalendar mainActivity, final String str, final String str2) {
        mainActivity.selectedCell = cell;
        mainActivity.cellBackgroundRes = R.drawable.back_grid_header;
        mainActivity.originalBackground = cell.getBackground();
        mainActivity.timeImage.setTag("Time");
        mainActivity.columnNameEdit.setText(cell.getText().toString());
        mainActivity.columnNameEdit.setHint(mainActivity.getResources().getString(R.string.enter_cell_value));
        mainActivity.colorImage.setTag(str);
        if (!str.equals("")) {
            mainActivity.colorImage.setBackground(mainActivity.createRoundedBackground(Color.parseColor(str)));
        } else {
            mainActivity.colorImage.setBackground(mainActivity.createRoundedBackground(mainActivity.getResources().getColor(R.color.text_color_hint)));
        }
        mainActivity.saveButton.setOnClickListener(new HeaderEditClickListener(mainActivity, i, str2, i2, cell));
        mainActivity.selectedCell.setBackgroundColor(mainActivity.getResources().getColor(R.color.highlight_color));
        mainActivity.updateCellView.setVisibility(View.VISIBLE);
        mainActivity.adContainer.getVisibility();
    }

    /**
     * Opens the swatch grid from colorArrayId with selectedColor preselected. colorKey goes onto
     * okText's tag and isSheetWide into isSheetWideColor; together they decide in onClick whether
     * the pick is a background or a text color and whether it goes into a header or selectedRow.
     * Callers fill the staged cell*Value fields first.
     */
    public final void showColorPicker(String selectedColor, int colorArrayId, String colorKey, boolean isSheetWide) {
        this.analytics.logEvent("Color_Picker", "Color_Picker");
        this.colorImage.setTag(selectedColor);
        this.isSheetWideColor = isSheetWide;
        this.okText.setTag(colorKey);
        this.colorAdapter = new ColorAdapter(this, getResources().getIntArray(colorArrayId), selectedColor);
        this.colorRecycler.setAdapter(this.colorAdapter);
        this.colorPickerView.setVisibility(View.VISIBLE);
        hideKeyboard();
        // For non-premium users a native ad is requested while none is held; for premium users the
        // picker's ad container is hidden.
        if (!this.prefs.getBoolean("isPremium")) {
            if (this.interstitialAd == null) {
                ColorDrawable placeholderBg = new ColorDrawable(getResources().getColor(R.color.white));
                ColorDrawable buttonBg = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
                String adUnitId = getResources().getString(R.string.native_id);
                NativeAdLoadedListener loadedListener = new NativeAdLoadedListener(this, placeholderBg, buttonBg);
                new AdLoader.Builder(this, adUnitId).forNativeAd(loadedListener).build().loadAd(new AdRequest.Builder().build());
            }
        } else {
            this.pickerAdContainer.setVisibility(8);
        }
    }

    /**
     * Long-press menu for a header cell; i is the column and is stored in selectedRowIndex. The
     * header JSON is split once into text, background, note, size and color. The handlers either
     * stage these values and open the picker or rewrite the columns JSON directly. Insert, delete
     * and note are hidden for headers.
     */
    public final void showHeaderMenu(final TextView headerCell, final int i, final String cellJson) {
        this.selectedCell = headerCell;
        this.selectedRowIndex = i;
        this.cellBackgroundRes = R.drawable.back_grid_header;
        this.prefs.putBoolean("long_press_done", true);
        PopupMenu popup = new PopupMenu(this, headerCell);
        popup.getMenuInflater().inflate(R.menu.menu_row, popup.getMenu());
        popup.getMenu().findItem(R.id.menu_insert).setVisible(false);
        popup.getMenu().findItem(R.id.menu_delete).setVisible(false);
        popup.getMenu().findItem(R.id.menu_add_note).setVisible(false);
        final String bgColor = TableJsonUtils.getBackgroundColor(cellJson);
        final String cellText = TableJsonUtils.getText(cellJson);
        final String noteText = TableJsonUtils.getNote(cellJson);
        final int textSize = TableJsonUtils.getTextSize(0, cellJson);
        final String textColor = TableJsonUtils.getTextColor(cellJson);
        TableJsonUtils.checkTextSizeItem(this, popup, textSize);
        // Non-premium users see lock icons, but the items stay enabled and their handlers open the
        // feature dialog. Premium users get the real text-size submenu, and Copy Text Color is
        // disabled when the header has no background to copy.
        if (!this.prefs.getBoolean("isPremium")) {
            popup.getMenu().findItem(R.id.menu_copy_paste).setIcon(R.drawable.ic_lock);
            popup.getMenu().findItem(R.id.menu_text_color).setIcon(R.drawable.ic_lock);
            popup.getMenu().findItem(R.id.menu_text_size_locked).setIcon(R.drawable.ic_lock);
            popup.getMenu().findItem(R.id.menu_add_note).setIcon(R.drawable.ic_lock);
            popup.getMenu().findItem(R.id.menu_copy_text_color).setIcon(R.drawable.ic_lock);
        } else {
            popup.getMenu().findItem(R.id.menu_copy_paste).setVisible(false);
            popup.getMenu().findItem(R.id.menu_text_size).setVisible(true);
            popup.getMenu().findItem(R.id.menu_text_size_locked).setVisible(false);
            if (bgColor.equals("")) {
                popup.getMenu().findItem(R.id.menu_copy_text_color).setEnabled(false);
            }
        }
        // Paste stays disabled until something has been copied in this activity.
        if (this.copiedText.equals("")) {
            popup.getMenu().findItem(R.id.menu_paste).setEnabled(false);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                ActivityCalendar activity;
                String sourceText;
                switch (menuItem.getItemId()) {
                    case R.id.menu_bg_color:
                        analytics.logEvent("Background_Color", "Background_Color");
                        cellBackgroundValue = bgColor;
                        cellTextSize = textSize;
                        cellNoteValue = noteText;
                        cellTextValue = cellText;
                        cellTextColorValue = textColor;
                        if (cellBackgroundValue.equals("")) {
                            cellBackgroundValue = "#c7c0c0";
                        }
                        showColorPicker(cellBackgroundValue, R.array.picker_colors, "BACK", true);
                        return true;
                    case R.id.menu_copy_paste:
                        showFeatureDialog(0);
                        return true;
                    case R.id.menu_paste:
                        analytics.logEvent("Copy_Paste", "Copy_Paste");
                        // Paste takes text, text color and size from copiedText (size 14 when it
                        // stores none) and keeps the header's own background when the copy has
                        // none. The result replaces the header in spreadsheet.columns and in the
                        // store, and the header view is changed directly.
                        String copiedTextValue = TableJsonUtils.getText(copiedText);
                        String copiedBgValue = TableJsonUtils.getBackgroundColor(copiedText);
                        if (copiedBgValue.equals("")) {
                            copiedBgValue = bgColor;
                        }
                        int copiedSizeValue = TableJsonUtils.getTextSize(14, copiedText);
                        String copiedTextColorValue = TableJsonUtils.getTextColor(copiedText);
                        JSONArray jsonArray = TableJsonUtils.columnsToJson(spreadsheet.columns, i, copiedTextValue, copiedBgValue, copiedTextColorValue, copiedSizeValue);
                        spreadsheet.columns = TableJsonUtils.parseColumns(jsonArray);
                        sheetStore.updateSheetColumns(spreadsheet.sheetName, spreadsheet.id, jsonArray);
                        analytics.logEvent("Update_Header", "Update_Header");
                        headerCell.setText(copiedTextValue);
                        if (!copiedBgValue.equals("")) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(Color.parseColor(copiedBgValue));
                            gradientDrawable.setStroke(1, getResources().getColor(R.color.text_color_hint));
                            selectedCell.setBackground(gradientDrawable);
                        }
                        if (!copiedTextColorValue.equals("")) {
                            headerCell.setTextColor(Color.parseColor(copiedTextColorValue));
                        }
                        headerCell.setTextSize(copiedSizeValue);
                        return true;
                    case R.id.menu10:
                    case R.id.menu12:
                    case R.id.menu14:
                    case R.id.menu16:
                    case R.id.menu18:
                    case R.id.menu22:
                    case R.id.menu26:
                    case R.id.menu30:
                        analytics.logEvent("Text_Size", "Text_Size");
                        cellBackgroundValue = bgColor;
                        cellNoteValue = noteText;
                        cellTextValue = cellText;
                        cellTextColorValue = textColor;
                        // The size is the item's title, e.g. the item titled "18" gives 18, so
                        // every size item needs a plain number as its title.
                        cellTextSize = Integer.parseInt(menuItem.getTitle().toString());
                        selectedCell.setTextSize((float) cellTextSize);
                        JSONArray textSizeJsonArray = TableJsonUtils.columnsToJson(spreadsheet.columns, selectedRowIndex, cellTextValue, cellBackgroundValue, cellTextColorValue, cellTextSize);
                        spreadsheet.columns = TableJsonUtils.parseColumns(textSizeJsonArray);
                        sheetStore.updateSheetColumns(spreadsheet.sheetName, spreadsheet.id, textSizeJsonArray);
                        return true;
                    case R.id.menu_text_size_locked:
                        analytics.logEvent("Text_Size", "Text_Size");
                        showFeatureDialog(4);
                        return true;
                    case R.id.menu_text_color:
                        analytics.logEvent("Text_Color", "Text_Color");
                        if (prefs.getBoolean("isPremium")) {
                            cellBackgroundValue = bgColor;
                            cellTextSize = textSize;
                            cellNoteValue = noteText;
                            cellTextValue = cellText;
                            cellTextColorValue = textColor;
                            if (cellTextColorValue.equals("")) {
                                cellTextColorValue = "#000000";
                            }
                            showColorPicker(cellTextColorValue, R.array.text_picker_colors, "TEXT", true);
                        } else {
                            showFeatureDialog(4);
                        }
                        return true;
                    case R.id.menu_copy_text_color:
                        // Copy Text Color copies the whole header JSON and Copy Text only its
                        // text; both end at the copiedText assignment and toast after the switch.
                        if (prefs.getBoolean("isPremium")) {
                            analytics.logEvent("Copy_Text_Color", "Copy_Text_Color");
                            activity = ActivityCalendar.this;
                            sourceText = cellJson;
                            break;
                        } else {
                            showFeatureDialog(0);
                            return true;
                        }
                    case R.id.menu_copy_text:
                        analytics.logEvent("Copy_Text", "Copy_Text");
                        activity = ActivityCalendar.this;
                        sourceText = cellText;
                        break;
                    default:
                        return true;
                }
                activity.copiedText = sourceText;
                Toast.makeText(activity, activity.getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Force the popup menu to show item icons
        try {
            // The internal mPopup field and its setForceShowIcon method are reached by reflection.
            // If any step throws, the menu is shown without icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", Boolean.TYPE).invoke(menuPopupHelper, Boolean.TRUE);
        } catch (Exception e) {
            popup.show();
            return;
        }
        popup.show();
    }

    /**
     * Waits 100 ms, then hides the soft keyboard for the window of columnNameEdit.
     */
    public final void hideKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View v = columnNameEdit;
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() == null) {
                    new View(ActivityCalendar.this);
                }
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }, 100L);
    }

    /**
     * Rounded swatch background for the editor icons, with an 8 px corner radius.
     */
    public final GradientDrawable createRoundedBackground(int bgColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(bgColor);
        gd.setCornerRadius(8);
        return gd;
    }

    /**
     * Filled cell background with a 1 px border in the hint color. str must be a color string that
     * Color.parseColor accepts, such as "#RRGGBB"; otherwise it throws IllegalArgumentException.
     */
    public final GradientDrawable createBorderedBackground(String str) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(str));
        gd.setStroke(1, getResources().getColor(R.color.text_color_hint));
        return gd;
    }

    /**
     * Upsell dialog with six feature pages, opened at page: 0 copy and paste, 1 PDF title, 2 PDF
     * orientation, 3 notes, 4 text color and size, 5 no ads. Only page 1 also shows the
     * generate-PDF button and the checkbox, whose state is stored as Hide_pdf_features and checked
     * by the PDF menu item.
     */
    public final void showFeatureDialog(int page) {
        analytics.logEvent("Show_Feature_Dialog", "Show_Feature_Dialog");
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_features);
        dialog.getWindow().setLayout(-1, -2);
        Button premiumButton = (Button) dialog.findViewById(R.id.button_go_premium);
        Button pdfButton = (Button) dialog.findViewById(R.id.button_generate_pdf);
        ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.view_pager_features);
        TextView titleText = (TextView) dialog.findViewById(R.id.text_title);
        DotsIndicator dotsIndicator = (DotsIndicator) dialog.findViewById(R.id.indicator_free_limit);
        CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox_features);
        if (page != 1) {
            pdfButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }
        ArrayList arrayList = new ArrayList();
        FeatureItem bVar = new FeatureItem(getResources().getString(R.string.copy_and_paste), R.drawable.copy_paste);
        FeatureItem bVar2 = new FeatureItem(getResources().getString(R.string.pdf_title), R.drawable.page_portrait);
        FeatureItem bVar3 = new FeatureItem(getResources().getString(R.string.pdf_orientation), R.drawable.page_landscape);
        FeatureItem bVar4 = new FeatureItem(getResources().getString(R.string.add_view_notes), R.drawable.add_note_gif);
        FeatureItem bVar5 = new FeatureItem(getResources().getString(R.string.text_color_size), R.drawable.feature_text_size);
        FeatureItem bVar6 = new FeatureItem(getResources().getString(R.string.ads_free), R.drawable.no_ads);
        arrayList.add(bVar);
        arrayList.add(bVar2);
        arrayList.add(bVar3);
        arrayList.add(bVar4);
        arrayList.add(bVar5);
        arrayList.add(bVar6);
        viewPager.setAdapter(new ItemListAdapter(this, arrayList));
        dotsIndicator.attachViewPager(viewPager);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                analytics.logEvent("Unlock_Features", "Unlock_Features");
                startActivity(new Intent(ActivityCalendar.this, ActivityUpgrade.class));
            }
        });
        // Generating from the upsell always makes a portrait PDF without a title.
        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                exportPdf("", "Portrait");
            }
        });
        // The dialog title follows the page the user swipes to.
        viewPager.addOnPageChangeListener(new FeaturePageChangeListener(titleText, arrayList));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                prefs.putBoolean("Hide_pdf_features", z);
                analytics.logEvent("Do_Not_Show_Popup", "Do_Not_Show_Popup");
            }

        });
        viewPager.setCurrentItem(page);
        dialog.show();
    }

    /**
     * Sets titleView to the title of the FeatureItem at the selected page; the list must hold
     * FeatureItem entries in page order.
     */
    public static class FeaturePageChangeListener implements ViewPager.OnPageChangeListener {
        public final TextView titleView;
        public final List features;

        public FeaturePageChangeListener(final TextView textView, final List list) {
            this.titleView = textView;
            this.features = list;
        }

        @Override
        public void onPageScrolled(final int i, final float f, final int i2) {
        }

        @Override
        public void onPageSelected(final int i) {
            this.titleView.setText(((FeatureItem) this.features.get(i)).title);
        }

        @Override
        public void onPageScrollStateChanged(final int i) {
        }
    }

    /**
     * Long-press menu for a body cell. rowIndex is the 1-based grid row and column is the cell
     * index; row, cell and column become the selection that the picker, paste and size handlers
     * write back through saveRowData. The cell JSON is split once, when the menu opens.
     */
    public final void showRowMenu(final TextView cell, final SheetRow row, final int rowIndex, final int column, final boolean isLastRow) {
        cellBackgroundRes = R.drawable.back_grid_cell;
        selectedRow = row;
        selectedCell = cell;
        selectedRowIndex = column;
        prefs.putBoolean("long_press_done", true);
        PopupMenu popup = new PopupMenu(this, cell);
        popup.getMenuInflater().inflate(R.menu.menu_row, popup.getMenu());
        // In vertical mode each week is a column, so insert and delete get their column titles.
        if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Vertical")) {
            popup.getMenu().findItem(R.id.menu_insert).setTitle(getResources().getString(R.string.insert_column));
            popup.getMenu().findItem(R.id.menu_delete).setTitle(getResources().getString(R.string.delete_column));
        }
        popup.getMenu().findItem(R.id.menu_insert).setVisible(false);
        popup.getMenu().findItem(R.id.menu_delete).setVisible(false);
        String cellValue = row.cells.get(column).value;
        String bgColor = TableJsonUtils.getBackgroundColor(cellValue);
        String cellText = TableJsonUtils.getText(cellValue);
        String noteText = TableJsonUtils.getNote(cellValue);
        int cellSize = TableJsonUtils.getTextSize(0, cellValue);
        String textColor = TableJsonUtils.getTextColor(cellValue);
        if (!prefs.getBoolean("isPremium")) {
            popup.getMenu().findItem(R.id.menu_copy_paste).setIcon(R.drawable.ic_lock);
            popup.getMenu().findItem(R.id.menu_text_color).setIcon(R.drawable.ic_lock);
            popup.getMenu().findItem(R.id.menu_text_size_locked).setIcon(R.drawable.ic_lock);
            popup.getMenu().findItem(R.id.menu_add_note).setIcon(R.drawable.ic_lock);
            popup.getMenu().findItem(R.id.menu_copy_text_color).setIcon(R.drawable.ic_lock);
        } else {
            popup.getMenu().findItem(R.id.menu_copy_paste).setVisible(false);
            popup.getMenu().findItem(R.id.menu_text_size).setVisible(true);
            popup.getMenu().findItem(R.id.menu_text_size_locked).setVisible(false);
            if (bgColor.equals("")) {
                popup.getMenu().findItem(R.id.menu_copy_text_color).setEnabled(false);
            }
        }
        TableJsonUtils.checkTextSizeItem(this, popup, cellSize);
        // A cell with a note offers View Note instead of Add Note; a cell with no text disables
        // both copy items.
        if (!noteText.equals("")) {
            popup.getMenu().findItem(R.id.menu_add_note).setTitle(getResources().getString(R.string.view_note));
        }
        if (cellText.equals("")) {
            popup.getMenu().findItem(R.id.menu_copy_text).setEnabled(false);
            popup.getMenu().findItem(R.id.menu_copy_text_color).setEnabled(false);
        }
        if (copiedText.equals("")) {
            popup.getMenu().findItem(R.id.menu_paste).setEnabled(false);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                ActivityCalendar activity;
                String sourceText;
                switch (menuItem.getItemId()) {
                    case R.id.menu10:
                    case R.id.menu12:
                    case R.id.menu14:
                    case R.id.menu16:
                    case R.id.menu18:
                    case R.id.menu22:
                    case R.id.menu26:
                    case R.id.menu30:
                        // Same size parsing as the header menu, but the new JSON goes into
                        // selectedRow at the cell's column, the row is saved as an update, and the
                        // view's size is set directly.
                        analytics.logEvent("Text_Size", "Text_Size");
                        cellBackgroundValue = bgColor;
                        cellNoteValue = noteText;
                        cellTextValue = cellText;
                        cellTextColorValue = textColor;
                        cellTextSize = Integer.parseInt(menuItem.getTitle().toString());
                        selectedCell.setTextSize(cellTextSize);
                        selectedRow.cells.get(selectedRowIndex).value = TableJsonUtils.buildCellJson(cellTextSize, cellTextValue, cellBackgroundValue, cellNoteValue, cellTextColorValue);
                        isCellUpdate = true;
                        List<TableCell> cells = selectedRow.cells;
                        saveRowData(cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, cells.get(7).value, spreadsheet.subsheetTableNames.get(0));
                        return true;
                    // Notes are premium-only; other users see feature page 3.
                    case R.id.menu_add_note:
                        if (ActivityCalendar.this.prefs.getBoolean("isPremium")) {
                            ActivityCalendar.showAddNoteDialog(ActivityCalendar.this, cellValue, column);
                        } else {
                            ActivityCalendar.this.showFeatureDialog(3);
                        }
                        return true;
                    case R.id.menu_bg_color:
                        ActivityCalendar.this.analytics.logEvent("Background_Color", "Background_Color");
                        cellBackgroundValue = bgColor;
                        cellTextSize = cellSize;
                        cellNoteValue = noteText;
                        cellTextValue = cellText;
                        cellTextColorValue = textColor;
                        if (cellBackgroundValue.equals("")) {
                            cellBackgroundValue = "#c7c0c0";
                        }
                        showColorPicker(cellBackgroundValue, R.array.picker_colors, "BACK", false);
                        return true;
                    case R.id.menu_copy_paste:
                        ActivityCalendar.this.analytics.logEvent("Copy_Paste", "Copy_Paste");
                        ActivityCalendar.this.showFeatureDialog(0);
                        return true;
                    case R.id.menu_copy_text:
                        ActivityCalendar.this.analytics.logEvent("Copy_Text", "Copy_Text");
                        activity = ActivityCalendar.this;
                        sourceText = cellText;
                        break;
                    case R.id.menu_copy_text_color:
                        if (ActivityCalendar.this.prefs.getBoolean("isPremium")) {
                            ActivityCalendar.this.analytics.logEvent("Copy_Text_Color", "Copy_Text_Color");
                            activity = ActivityCalendar.this;
                            sourceText = cellValue;
                            break;
                        } else {
                            ActivityCalendar.this.showFeatureDialog(0);
                            return true;
                        }
                    case R.id.menu_delete:
                        // Deletion goes to the store; its "deleteSheetRow" event reloads the grid.
                        sheetStore.deleteSheetRow(ActivityCalendar.this.spreadsheet.subsheetTableNames.get(0), ActivityCalendar.this.spreadsheet, row);
                        return true;

                    case R.id.menu_insert:
                        sheetEditor.createDialog(ActivityCalendar.this);
                        sheetEditor.show();
                        insertIndex = rowIndex;
                        // onEvent("updateSheetRow") reads this flag. Only while it is set
                        // does that callback hide the progress dialog and append pendingRow as a
                        // new row.
                        isInsertingRow = true;
                        if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Horizontal")) {
                            analytics.logEvent("Insert_Row", "Insert_Row");
                        } else {
                            analytics.logEvent("Insert_Column", "Insert_Column");
                        }
                        if (isInsertingRow) {
                            // Shift example with row ids 10, 11 and 12 and grid row 2 chosen: the
                            // loop covers rowList 1 and 2, so list is [empty, row 11] and the ids
                            // are [11, 12]. Id 11 then holds the empty row and id 12 row 11's
                            // content, while row 12's content waits in pendingRow to be appended.
                            List<SheetRow> list = new ArrayList<>();
                            List<Integer> list2 = new ArrayList<>();
                            SheetRow newRow = new SheetRow();
                            List<TableCell> emptyRow = TableJsonUtils.buildCells("", "", "", "", "", "", "", "", spreadsheet.columns, null, false);
                            newRow.cells = emptyRow;
                            list.add(newRow);
                            // Shift every following row down by one; the last row is saved separately afterwards
                            for (int i = insertIndex - 1; i < rowList.size(); i++) {
                                SheetRow rowData = rowList.get(i);
                                List<TableCell> existingCells = rowData.cells;
                                // Each shifted row's cells are rebuilt through buildCells from its
                                // own cells 1 to 8, with emptyRow passed as the cell-list
                                // argument.
                                rowData.cells = TableJsonUtils.buildCells(existingCells.get(1).value, existingCells.get(2).value, existingCells.get(3).value, existingCells.get(4).value, existingCells.get(5).value, existingCells.get(6).value, existingCells.get(7).value, existingCells.get(8).value, spreadsheet.columns, emptyRow, false);
                                list2.add(Integer.valueOf(rowData.rowId));
                                if (i == rowList.size() - 1) {
                                    pendingRow = rowData;
                                } else {
                                    list.add(rowData);
                                }
                            }
                            // Ids are reassigned after collecting, pairing the k-th entry of list
                            // with the k-th old id, so every content moves down one stored row.
                            for (int j = 0; j < list.size(); j++) {
                                list.get(j).rowId = list2.get(j);
                            }
                            // One batch update writes the moved rows; the "updateSheetRow" event
                            // that follows appends pendingRow.
                            sheetStore.updateSheetRows(spreadsheet.subsheetTableNames.get(0), list, spreadsheet);
                        }
                        return true;
                    // Cell paste takes text, text color and size (14 when absent) from copiedText,
                    // and the background from it or else from the cell itself; the cell's own note
                    // is kept. The row is saved as an update and the view is changed directly.
                    case R.id.menu_paste: {
                        analytics.logEvent("Paste_Text", "Paste_Text");
                        String copiedTextValue = TableJsonUtils.getText(copiedText);
                        String copiedBgValue = TableJsonUtils.getBackgroundColor(copiedText);
                        if (copiedBgValue.equals("")) {
                            copiedBgValue = bgColor;
                        }
                        int copiedSizeValue = TableJsonUtils.getTextSize(14, copiedText);
                        String copiedTextColorValue = TableJsonUtils.getTextColor(copiedText);
                        selectedRow.cells.get(column).value = TableJsonUtils.buildCellJson(copiedSizeValue, copiedTextValue, copiedBgValue, noteText, copiedTextColorValue);
                        ActivityCalendar.this.isCellUpdate = true;
                        List<TableCell> cellsList = ActivityCalendar.this.selectedRow.cells;
                        saveRowData(cellsList.get(1).value, cellsList.get(2).value, cellsList.get(3).value, cellsList.get(4).value, cellsList.get(5).value, cellsList.get(6).value, cellsList.get(7).value, ActivityCalendar.this.spreadsheet.subsheetTableNames.get(0));
                        cell.setText(copiedTextValue);
                        if (!copiedBgValue.equals("")) {
                            GradientDrawable bg = new GradientDrawable();
                            bg.setColor(Color.parseColor(copiedBgValue));
                            bg.setStroke(1, ActivityCalendar.this.getResources().getColor(R.color.text_color_hint));
                            cell.setBackground(bg);
                        }
                        if (!copiedTextColorValue.equals("")) {
                            cell.setTextColor(Color.parseColor(copiedTextColorValue));
                        }
                        cell.setTextSize(copiedSizeValue);
                        return true;
                    }
                    // Text color is premium-only. The picker opens on the cell's color, or black
                    // when it has none, and edits only this cell.
                    case R.id.menu_text_color:
                        ActivityCalendar.this.analytics.logEvent("Text_Color", "Text_Color");
                        if (ActivityCalendar.this.prefs.getBoolean("isPremium")) {
                            cellBackgroundValue = bgColor;
                            cellTextSize = cellSize;
                            cellNoteValue = noteText;
                            cellTextValue = cellText;
                            cellTextColorValue = textColor;
                            if (cellTextColorValue.equals("")) {
                                cellTextColorValue = "#000000";
                            }
                            showColorPicker(cellTextColorValue, R.array.text_picker_colors, "TEXT", false);
                        } else {
                            showFeatureDialog(4);
                        }
                        return true;
                    case R.id.menu_text_size_locked:
                        ActivityCalendar.this.analytics.logEvent("Text_Size", "Text_Size");
                        showFeatureDialog(4);
                        return true;
                    default:
                        return true;
                }
                activity.copiedText = sourceText;
                Toast.makeText(activity, activity.getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Force the popup menu to show item icons
        try {
            // Same reflection as in showHeaderMenu; if it fails, the menu opens without icons.
            Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", Boolean.TYPE).invoke(menuPopupHelper, true);
        } catch (Exception e) {
            popup.show();
            return;
        }
        popup.show();
    }

    /**
     * Shows a cell's note as the title of a themed popup anchored on anchorView; this is
     * premium-only, and other users see feature page 3. selectedRow is set to rowData first, and
     * NoteMenuClickListener gets the cell JSON and rowIndex.
     */
    public static void showNotePreviewMenu(ActivityCalendar activity, View anchorView, String cellJson, SheetRow rowData, int rowIndex) {
        if (!activity.prefs.getBoolean("isPremium")) {
            activity.showFeatureDialog(3);
            return;
        }
        activity.analytics.logEvent("Note_Preview", "Note_Preview");
        activity.selectedRow = rowData;
        String noteText = TableJsonUtils.getNote(cellJson);
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(activity, R.style.menuNoteStyle);
        PopupMenu notePopup = new PopupMenu(themeWrapper, anchorView);
        notePopup.getMenuInflater().inflate(R.menu.menu_note, notePopup.getMenu());
        notePopup.getMenu().findItem(R.id.menu_preview).setTitle(noteText);
        notePopup.setOnMenuItemClickListener(new NoteMenuClickListener(activity, cellJson, rowIndex));
        notePopup.show();
    }

    /**
     * Bottom sheet for editing a cell's note, filled with the current note. The cell's text,
     * background, text color and size are read from cellJson here and given to both the keyboard
     * action listener and the Save listener, so both save paths receive the same values.
     */
    public static void showAddNoteDialog(ActivityCalendar activity, String cellJson, int rowIndex) {
        final String bgColor;
        final String textColor;
        BottomSheetDialog noteSheet = new BottomSheetDialog(activity);
        noteSheet.requestWindowFeature(1);
        noteSheet.setContentView(R.layout.dialog_add_note);
        AppCompatTextView saveButton = (AppCompatTextView) noteSheet.findViewById(R.id.button_save);
        EditText noteEditText = (EditText) noteSheet.findViewById(R.id.edit_note);

        bgColor = TableJsonUtils.getBackgroundColor(cellJson);
        final String cellText = TableJsonUtils.getText(cellJson);
        final String noteText = TableJsonUtils.getNote(cellJson);
        final int cellSize = TableJsonUtils.getTextSize(0, cellJson);
        textColor = TableJsonUtils.getTextColor(cellJson);
        noteEditText.setRawInputType(147456);
        noteEditText.setText(noteText);
        // SoftInputFocusListener gets the sheet and handles focus changes of the note field.
        noteEditText.setOnFocusChangeListener(new SoftInputFocusListener(noteSheet));
        final String textValue = cellText;
        final String bgColorValue = bgColor;
        final String textColorValue = textColor;
        final int rowIndexValue1 = rowIndex;
        final int cellSizeValue = cellSize;

        noteEditText.setOnEditorActionListener(new NoteEditorActionListener(activity, noteEditText, noteSheet, rowIndexValue1, textValue, bgColorValue, textColorValue, cellSizeValue));
        saveButton.setOnClickListener(new NoteSaveClickListener(activity, noteEditText, noteSheet, rowIndexValue1, textValue, bgColorValue, textColorValue, cellSizeValue));
        noteSheet.show();
    }

    @Override
    public final void onError() {
    }
}
