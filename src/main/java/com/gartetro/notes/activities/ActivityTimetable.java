/*
 * Shows one spreadsheet as an editable grid, lets the user change cells, headers, colors, text
 * sizes and notes, and exports the sheet as a PDF or as a spreadsheet document. onCreate reads the
 * Spreadsheet extra, may seed rows, and calls reloadRows. The database answers through onEvent,
 * which copies the loaded rows into rows and runs SheetLoadTask to rebuild every grid view. Cell
 * edits go through saveRowCells, whose isUpdate flag picks update or insert, while header edits
 * rewrite the column JSON list instead. Popup menus record their target in shared fields such as
 * selectedRow, selectedTextView and cellColumnIndex before opening the color picker, and the
 * picker's OK branch in onClick reads those fields back.
 */
package com.gartetro.notes.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.listeners.TimetableItemClickListener;
import app.listeners.TimetableEntryClickListener;
import app.listeners.TimetableLongClickListener;
import app.listeners.TimetableLongClickHandler;
import app.listeners.AddLayoutRunnable;
import app.listeners.SoftInputFocusListener;
import app.listeners.TimetableTimeClickListener;
import app.listeners.OrientationChangeListener;
import app.listeners.TimetableRangeClickListener;
import app.listeners.CheckBoxToggleListener;
import app.listeners.TimetableImageClickListener;
import app.listeners.PdfExportClickListener;
import app.listeners.ImageLongClickListener;
import app.listeners.TimetableClickListener;
import app.listeners.TimetableCellLongClickListener;
import app.listeners.TableNameConfirmClickListener;
import app.listeners.AddViewToLayoutRunnable;
import app.listeners.ConfirmTableActionListener;
import app.listeners.AddTimetableLayoutRunnable;
import app.listeners.CancelDialogClickListener;
import app.listeners.AdBannerListener;
import app.listeners.TimetableCellClickListener;
import app.listeners.NoteEditorActionListener;
import app.listeners.TimetableCellTapListener;
import app.listeners.AddNoteClickListener;
import app.listeners.TimetableCellLongPressListener;
import app.listeners.PreviewMenuItemListener;
import app.listeners.TimetableCellHoldListener;
import app.listeners.SaveHeaderClickListener;
import app.listeners.LoadTimetableAdRunnable;
import app.listeners.NoOpDialogClickListener2;
import app.listeners.AddTimetableRowRunnable;
import app.listeners.TimetableNativeAdListener;
import listeners.CellColorSaveClickListener;

import app.adapters.ColorAdapter;
import app.adapters.ItemListAdapter;
import listener.EventLogger;
import app.databinding.ActivityTimetableBinding;
import app.databinding.DialogCreateSpreadsheetBinding;
import app.ads.AdManager;
import app.ads.AnalyticsHelper;
import app.ads.ExportManager;
import app.ads.ProgressDialogHelper;
import app.ads.SheetDatabase;
import model.ColumnInfo;
import model.FeatureItem;
import model.ReviewState;
import model.SheetRow;
import model.Spreadsheet;
import model.TableCell;
import pdferror.FailureResponse;
import pdfresult.SuccessResponse;
import com.gartetro.notes.databases.SettingsDatabase;
import app.timetable.table.AppContext;
import app.timetable.table.RotatedViewGroup;
import app.timetable.table.TableJsonUtils;
import shared.ModeMatcher;
import com.gartetro.notes.activities.ActivityCalendar.FeaturePageChangeListener;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jgodinez.dotsindicator.DotsIndicator;
import com.gartetro.notes.R;
import com.gartetro.notes.XMLtoPDF.PdfGenerator;
import com.gartetro.notes.XMLtoPDF.PdfGeneratorListener;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import androidx.appcompat.app.AppCompatActivity;

import tooltip.TooltipView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Receives database results through onEvent as an EventLogger. One onClick switch handles the
 * overlays, the picker and the add buttons, and the date and time picker callbacks fill the cell
 * editor's text field. Most state is public, and the listener classes built here receive this
 * activity.
 */
public class ActivityTimetable extends AppCompatActivity implements EventLogger, View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    public ActivityTimetableBinding binding;
    /**
     * Set once from spreadsheet.columns in onCreate. Header edits reassign spreadsheet.columns to
     * a newly parsed list without updating this field, and the drawing and export code read
     * spreadsheet.columns directly.
     */
    public List<ColumnInfo> columns;
    public View gridInclude;
    public LinearLayout gridLayout;
    /**
     * One add-row and one add-column button per size setting. onPostExecute shows only the button
     * that matches the sheet's mode and its size1, size2 or size3 value, and all six lead to the
     * same blank-row insert in onClick.
     */
    public ImageView buttonAddRow1, buttonAddRow2, buttonAddRow3, buttonAddColumn1, buttonAddColumn2, buttonAddColumn3;
    public ScrollView scrollVertical;
    public HorizontalScrollView scrollHorizontal;
    public View updateCellInclude;
    public EditText editCellValue;
    public Button buttonSave;
    public ReviewManager reviewManager;
    public FrameLayout updateAdContainer;
    public AppCompatImageView imageDate, imageTime, imageColor;
    public ConstraintLayout layoutBackground, layoutUpdate;
    public View colorPickerInclude;
    public RecyclerView recyclerColors;
    public TextView textCancel, textOk;
    public ColorAdapter colorAdapter;
    public FrameLayout pickerAdContainer;
    public ConstraintLayout layoutPickerBackground, layoutPickerCard;
    public MenuItem premiumItem;
    /**
     * A fresh SheetLoadTask is created for every redraw, because an AsyncTask instance can execute
     * only once; this field just keeps the latest one.
     */
    public SheetLoadTask loadTask;
    public ArrayList<SheetRow> rows = new ArrayList<>();
    public Spreadsheet spreadsheet;
    /**
     * selectedRow is the row whose cell a menu, the picker or the editor is acting on, and it is
     * the row that an update in saveRowCells rewrites. lastShiftedRow holds the former last row
     * during an insert until onEvent saves it again as a new row.
     */
    public SheetRow selectedRow, lastShiftedRow = null;
    /**
     * Text views of every drawn data cell except each row's first cell. They are added while the
     * grid is built and cleared when it is torn down, and the search filter recolors only these.
     */
    public ArrayList<TextView> cellTextViews = new ArrayList<>();

    /**
     * Shared singleton instances. onCreate initialises them with this activity before any load or
     * save runs.
     */
    public SheetDatabase database = SheetDatabase.instance;

    /**
     * Holds the rows a load produced, which onEvent reads, and the purchaseCompleted flag that
     * onPostResume checks.
     */
    public ReviewState reviewState = ReviewState.instance;

    /**
     * Key-value settings: premium status, ad platform, each sheet's mode and size keys, and
     * one-time flags such as long_press_done and Hide_pdf_features.
     */
    public SettingsDatabase prefs = SettingsDatabase.instance;
    public ProgressDialogHelper progressDialog = ProgressDialogHelper.instance;
    public AppContext appContext = AppContext.instance;
    public AnalyticsHelper analytics = AnalyticsHelper.instance;
    public ExportManager exportManager = ExportManager.instance;
    public AdManager adManager = AdManager.instance;
    /**
     * Added to this activity's lifecycle in onCreate and handed to every PdfGenerator build in
     * exportPdf.
     */
    public PdfGenerator.XmlToPDFLifecycleObserver pdfObserver;
    public SearchView searchView;
    /**
     * modeSwitched makes each redraw request the switch ad. isBulkInsert stops a reload after each
     * row inserted during onCreate. isUpdate chooses between updating selectedRow and inserting a
     * new row in saveRowCells, so each caller sets it just before saving.
     */
    public boolean modeSwitched = false, isBulkInsert = false, isUpdate = false;

    /**
     * Request code for the create-document screen; onActivityResult starts an export only for this
     * code.
     */
    public int exportRequestCode = 5;

    /**
     * pageWidth and pageHeight are recomputed by each exportPdf. cellBackgroundRes is the drawable
     * put back when the picker's no-color choice is made. insertPosition is the 1-based grid line
     * of an insert, cellColumnIndex is the cell or column index being edited, and cellTextSize is
     * the size written into the rebuilt cell.
     */
    public int pageWidth = 1, pageHeight = 1, cellBackgroundRes = 0, insertPosition = 0, cellColumnIndex = 0, cellTextSize = 0;
    /**
     * The view a menu or the editor is acting on. It gets the highlight, the picked colors and
     * pasted content, so it must be set before the picker, the editor's background tap or the back
     * key use it.
     */
    public TextView selectedTextView = null;
    /**
     * copiedCell holds either a whole stored cell string (copy text and color) or only its text
     * (copy text), and empty disables paste. cellColor, cellTextColor, cellNote and cellText are
     * the target's parts captured when a menu item opens the picker; they are written back
     * together with the picked color.
     */
    public String copiedCell = "", cellColor = "", cellTextColor = "", cellNote = "", cellText = "";

    /**
     * showColorPicker requests a native ad only while this is null.
     */
    public NativeAd nativeAd = null;
    public ImageView selectedNoteImage = null;
    /**
     * Rebuilt by each exportPdf; the posted runnables append finished rows to it.
     */
    public LinearLayout pdfTableLayout = null;
    /**
     * One bottom sheet reused for renaming. menu_rename fills it with the current name and gives
     * its button the rename listener.
     */
    public BottomSheetDialog renameDialog;
    /**
     * scrollToEnd asks the next redraw to scroll to the newly added row or column. isInserting
     * marks an insert whose shift update is still pending. showInsertAd requests one ad after the
     * insert's redraw. isHeaderEdit tells the picker's OK to save into columns rather than a row.
     * hasColoredCells records whether the PDF used any background color.
     */
    public boolean scrollToEnd = false, isInserting = false, showInsertAd = false, isHeaderEdit = false, hasColoredCells = false;
    public DialogCreateSpreadsheetBinding renameBinding;
    /**
     * Background of selectedTextView before the editor highlighted it; it is restored when the
     * editor is dismissed by a tap or the back key.
     */
    public Drawable originalBackground = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has three included parts: the grid, the color picker and the cell editor.
        // Their views are looked up inside each include, since ids such as ad_view_container
        // appear in more than one of them.
        this.binding = ActivityTimetableBinding.inflate(getLayoutInflater());
        setContentView(this.binding.rootView);

        this.gridInclude = findViewById(R.id.include_sheet_grid);

        this.gridLayout = this.gridInclude.findViewById(R.id.layout_include_grid);
        this.buttonAddRow1 = this.gridInclude.findViewById(R.id.button_add_row1);
        this.buttonAddRow2 = this.gridInclude.findViewById(R.id.button_add_row2);
        this.buttonAddRow3 = this.gridInclude.findViewById(R.id.button_add_row3);
        this.buttonAddColumn1 = this.gridInclude.findViewById(R.id.button_add_column1);
        this.buttonAddColumn2 = this.gridInclude.findViewById(R.id.button_add_column2);
        this.buttonAddColumn3 = this.gridInclude.findViewById(R.id.button_add_column3);
        this.scrollVertical = this.gridInclude.findViewById(R.id.nested_scroll);
        this.scrollHorizontal = this.gridInclude.findViewById(R.id.scrollview_horizontal);

        this.colorPickerInclude = findViewById(R.id.include_color_picker);

        this.recyclerColors = this.colorPickerInclude.findViewById(R.id.recycler_colors);
        this.pickerAdContainer = this.colorPickerInclude.findViewById(R.id.ad_view_container);
        this.textCancel = this.colorPickerInclude.findViewById(R.id.text_cancel);
        this.textOk = this.colorPickerInclude.findViewById(R.id.text_ok);
        this.layoutPickerBackground = this.colorPickerInclude.findViewById(R.id.layout_bg_picker);
        this.layoutPickerCard = this.colorPickerInclude.findViewById(R.id.layout_card_picker);
        // Five swatches per row in the color picker.
        this.recyclerColors.setLayoutManager(new GridLayoutManager(this, 5));

        // OK and Cancel are handled in onClick. The picker's background and card also get this
        // listener, but onClick has no case for their ids, so taps on them change nothing.
        this.textCancel.setOnClickListener(this);
        this.textOk.setOnClickListener(this);
        this.layoutPickerBackground.setOnClickListener(this);
        this.layoutPickerCard.setOnClickListener(this);

        this.updateCellInclude = findViewById(R.id.include_update_cell);

        this.updateAdContainer = this.updateCellInclude.findViewById(R.id.ad_view_container);
        this.imageDate = this.updateCellInclude.findViewById(R.id.image_date);
        this.imageTime = this.updateCellInclude.findViewById(R.id.image_time);
        this.imageColor = this.updateCellInclude.findViewById(R.id.image_color);
        this.editCellValue = this.updateCellInclude.findViewById(R.id.edit_column_name);
        this.buttonSave = this.updateCellInclude.findViewById(R.id.button_save);
        this.layoutBackground = this.updateCellInclude.findViewById(R.id.layout_bg);
        this.layoutUpdate = this.updateCellInclude.findViewById(R.id.layout_update);

        // Tapping the editor's dimmed background closes it and restores the cell's look; onClick
        // has no case for the editor's inner layout.
        this.layoutBackground.setOnClickListener(this);
        this.layoutUpdate.setOnClickListener(this);
        this.imageDate.setOnClickListener(this);
        this.imageTime.setOnClickListener(this);
        this.imageColor.setOnClickListener(this);
        // Swatches start in the hint color, which the picker's OK also treats as no background
        // color.
        this.imageColor.setBackground(createRoundedDrawable(this.getResources().getColor(R.color.text_color_hint)));
        this.imageTime.setBackground(createRoundedDrawable(this.getResources().getColor(R.color.text_color_hint)));
        this.imageDate.setBackground(createRoundedDrawable(this.getResources().getColor(R.color.text_color_hint)));

        this.reviewManager = ReviewManagerFactory.create(this);

        // These singletons receive this activity before anything below loads or saves rows;
        // database.init in particular must come before saveRowCells and reloadRows.
        adManager.init(this);
        exportManager.setup(this);
        analytics.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        appContext.context = this;
        progressDialog.createDialog(this);
        database.init(this, this);
        prefs.init(this);

        // The caller must pass the Spreadsheet extra, because its columns and sub-sheet table
        // names are read at once. Only the first sub-sheet table is used anywhere in this
        // activity.
        this.spreadsheet = (Spreadsheet) this.getIntent().getSerializableExtra("Spreadsheet");
        this.columns = this.spreadsheet.columns;

        // A sheet with no stored size gets size1, so SheetLoadTask and onPostExecute find one of
        // the size names they branch on.
        if (this.prefs.getString(TableJsonUtils.sizeKey(this.spreadsheet.id)).equals(""))
            this.prefs.putString(TableJsonUtils.sizeKey(this.spreadsheet.id), "size1");

        // Writes Mode_Horizontal under this sheet's mode key when the ModeMatcher check with an empty
        // string passes. The grid and PDF code branch on that stored mode.
        if (ModeMatcher.matches(this.spreadsheet.id, this.prefs, ""))
            this.prefs.putString(TableJsonUtils.modeKey(this.spreadsheet.id), "Mode_Horizontal");

        this.binding.toolbar.setTitle(this.spreadsheet.sheetName);

        // The toolbar becomes the action bar, so the menu from onCreateOptionsMenu appears on it.
        this.setSupportActionBar(this.binding.toolbar);
        this.binding.toolbar.setTitleTextColor(this.getResources().getColor(R.color.black));
        this.binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        this.binding.toolbar.setNavigationOnClickListener(new TimetableClickListener(this));

        // The observer is added to the lifecycle once here and reused by every export.
        this.pdfObserver = new PdfGenerator.XmlToPDFLifecycleObserver(this);
        getLifecycle().addObserver(this.pdfObserver);

        this.buttonAddRow1.setOnClickListener(this);
        this.buttonAddRow2.setOnClickListener(this);
        this.buttonAddRow3.setOnClickListener(this);
        this.buttonAddColumn1.setOnClickListener(this);
        this.buttonAddColumn2.setOnClickListener(this);
        this.buttonAddColumn3.setOnClickListener(this);

        // A newly created sheet arrives with First and gets six rows before the first load.
        // isBulkInsert keeps each insert's saveSheetRow event from reloading, and isUpdate false
        // makes every saveRowCells call an insert.
        if (this.getIntent().hasExtra("First")) {
            this.isBulkInsert = true;
            this.isUpdate = false;

            // getBoolean returns false when isEmpty is missing, so only an explicit true gives six
            // blank rows. Otherwise each row's first cell gets an hourly label from 8 to 13 and
            // its other seven cells stay empty.
            if (Boolean.valueOf(this.getIntent().getExtras().getBoolean("isEmpty"))) {
                this.saveRowCells("", "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                this.saveRowCells("", "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                this.saveRowCells("", "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                this.saveRowCells("", "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                this.saveRowCells("", "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));

                this.saveRowCells("", "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
            } else {
                // formatTimeRange turns an hour and a minute into the label text; the first row
                // gets 8 and 0, the last 13 and 0.
                this.saveRowCells(TableJsonUtils.formatTimeRange(8, 0, this), "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                this.saveRowCells(TableJsonUtils.formatTimeRange(9, 0, this), "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                this.saveRowCells(TableJsonUtils.formatTimeRange(10, 0, this), "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                this.saveRowCells(TableJsonUtils.formatTimeRange(11, 0, this), "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                this.saveRowCells(TableJsonUtils.formatTimeRange(12, 0, this), "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));

                this.saveRowCells(TableJsonUtils.formatTimeRange(13, 0, this), "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
            }
        } else if (this.getIntent().hasExtra("Import")) {
            // Imported rows take their values from cells 0 to 7, not 1 to 8 as edits do. Each
            // imported SheetRow must hold at least eight cells, or get() throws.
            List<SheetRow> rowList = (List<SheetRow>) this.getIntent().getExtras().getSerializable("RowList");
            // Imported rows are inserted the same way as a new sheet's rows, with no reload per
            // row.
            this.isBulkInsert = true;

            for (int z = 0; z < rowList.size(); z++) {
                // Reset on each pass, so every imported row is inserted and none is written over
                // selectedRow.
                this.isUpdate = false;
                List<TableCell> cells = rowList.get(z).cells;
                this.saveRowCells(cells.get(0).value, cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, cells.get(7).value, this.spreadsheet.subsheetTableNames.get(0));
            }

            // vertical mode
            if (this.getIntent().hasExtra("Vertical"))
                this.prefs.putString(TableJsonUtils.modeKey(this.spreadsheet.id), "Mode_Vertical");
        }

        // From here on, each single insert reloads the grid through the saveSheetRow event.
        this.isBulkInsert = false;

        // Loads the first sub-sheet; the grid is drawn only when onEvent receives
        // get_all_sheet_rows.
        this.reloadRows();

        // The banner is added only for non-premium users whose stored ad platform is pl_admob.
        if (!this.prefs.getBoolean("isPremium") && this.prefs.getString("Ad_Platform").equals("pl_admob")) {
            AdView adView = new AdView(this);
            adView.setAdUnitId(this.getResources().getString(R.string.banner_id));
            this.binding.adViewContainer.addView(adView);

            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();

            Display display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            // Adaptive banner width is given in dp, so pixels are divided by density and
            // truncated. A 1080-pixel-wide screen at density 2.75 gives 392.72, and 392 is passed.
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            float adWidth = adWidthPixels / density;

            int adWidthInt = (int) adWidth;
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthInt));
            adView.setAdListener(new AdBannerListener(this));
            adView.loadAd(adRequest);
        }

        // appContext.context was set to this activity above, so the connectivity service comes
        // from this activity.
        ConnectivityManager connManager = (ConnectivityManager) appContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        // LoadTimetableAdRunnable runs after a one-second delay, but only when a network is
        // connected or connecting, app_review is false and app_visit is at least 2. An app_visit
        // of 0 or 1 skips it.
        if (isConnected && !prefs.getBoolean("app_review") && prefs.preferences.getInt("app_visit", 0) >= 2)
            new Handler().postDelayed(new LoadTimetableAdRunnable(this), 1000);

        // The rename sheet is inflated once. The click listener set here is replaced with
        // TableNameConfirmClickListener each time menu_rename opens the sheet.
        this.renameBinding = DialogCreateSpreadsheetBinding.inflate(LayoutInflater.from(this));

        this.renameDialog = new BottomSheetDialog(this);
        this.renameDialog.setContentView(this.renameBinding.rootView);

        this.renameBinding.createSheetButton.setOnClickListener(this);
    }

    /**
     * Marks the long-press hint as shown and places a tooltip with the long_press text on
     * selectedTextView, so the caller must set that view first.
     */
    public static void showLongPressHint(ActivityTimetable timetable) {
        timetable.prefs.putBoolean("long_press_done", true);

        String hintText = timetable.getResources().getString(R.string.long_press);
        TooltipView tooltip = new TooltipView(timetable, timetable.selectedTextView);

        tooltip.direction = 1;
        tooltip.alignment = 1;

        tooltip.setTitle(hintText);
        tooltip.setTitleTextSize(18);
        tooltip.setContentTextSize(14);
        tooltip.show();
    }

    /**
     * Opens the cell editor for a header-look cell. The text field gets the cell's text, the color
     * swatch gets its saved background (empty means none), the cell is highlighted, and Save is
     * bound to SaveHeaderClickListener with both positions and the saved text color.
     * back_grid_header is the look restored if the no-color choice is picked.
     */
    public static void prepareCellEditor(final int rowPosition, final int columnPosition, TextView textView, ActivityTimetable context, String SavedColor, String SavedTextColor) {
        context.selectedTextView = textView;
        context.cellBackgroundRes = R.drawable.back_grid_header;
        context.originalBackground = textView.getBackground();

        // This tag becomes the time picker's fragment tag in onClick; onTimeSet formats a single
        // time for any tag other than Range.
        context.imageTime.setTag("Time");
        context.editCellValue.setText(textView.getText().toString());
        context.editCellValue.setHint(context.getResources().getString(R.string.enter_cell_value));

        // The swatch tag carries the current background. image_color reads it to preselect the
        // picker, and an empty tag starts the picker at the default gray.
        context.imageColor.setTag(SavedColor);

        // color picker
        if (!SavedColor.equals("")) {
            context.imageColor.setBackground(context.createRoundedDrawable(Color.parseColor(SavedColor)));
        } else {
            context.imageColor.setBackground(context.createRoundedDrawable(context.getResources().getColor(R.color.text_color_hint)));
        }

        // Rebound on every call, so Save targets the cell opened last.
        context.buttonSave.setOnClickListener(new SaveHeaderClickListener(context, rowPosition, SavedTextColor, columnPosition, textView));
        context.selectedTextView.setBackgroundColor(context.getResources().getColor(R.color.highlight_color));
        context.updateCellInclude.setVisibility(View.VISIBLE);

        context.updateAdContainer.getVisibility();
    }

    /**
     * Non-premium users get the feature dialog at page 3, the notes page. Premium users get a
     * popup whose only item shows the note text. selectedRow is set to this row first, and clicks
     * on the item go to PreviewMenuItemListener with the cell data and position.
     */
    public static void showNotePreviewMenu(final ActivityTimetable context, View view, final String data, SheetRow item, int position) {
        if (context.prefs.getBoolean("isPremium")) {
            context.analytics.logEvent("Note_Preview", "Note_Preview");

            context.selectedRow = item;
            // getNote extracts the note part from the stored cell string, and it becomes the menu
            // item's title.
            String noteText = TableJsonUtils.getNote(data);

            // The menuNoteStyle theme wrapper styles only this popup.
            ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.menuNoteStyle);
            PopupMenu popup = new PopupMenu(ctw, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_note, popup.getMenu());
            popup.getMenu().findItem(R.id.menu_preview).setTitle(noteText);
            popup.setOnMenuItemClickListener(new PreviewMenuItemListener(context, data, position));
            popup.show();
        } else
            context.showFeatureDialog(3);
    }

    /**
     * Same editor setup as prepareCellEditor, but for data cells. The caller supplies the drawable
     * restored on a no-color pick, and Save goes to CellColorSaveClickListener, which receives the
     * existing text color, note and font size.
     */
    public static void prepareCellColorEditor(ActivityTimetable context, TextView textView, int columnPosition, int backgroundResId, String existingColor, String existingTextColor, String note, int existingFontSize) {
        context.selectedTextView = textView;
        context.cellBackgroundRes = backgroundResId;
        context.originalBackground = textView.getBackground();
        context.editCellValue.setText(textView.getText().toString());
        context.editCellValue.setHint(context.getResources().getString(R.string.enter_cell_value));
        context.imageColor.setTag(existingColor);

        // color picker
        if (!existingColor.equals("")) {
            context.imageColor.setBackground(context.createRoundedDrawable(Color.parseColor(existingColor)));
        } else {
            context.imageColor.setBackground(context.createRoundedDrawable(context.getResources().getColor(R.color.text_color_hint)));
        }

        context.buttonSave.setOnClickListener(new CellColorSaveClickListener(columnPosition, existingFontSize, backgroundResId, textView, context, existingTextColor, note));
        context.selectedTextView.setBackgroundColor(context.getResources().getColor(R.color.highlight_color));
        context.updateCellInclude.setVisibility(View.VISIBLE);

        context.updateAdContainer.getVisibility();
    }

    /**
     * Builds an off-screen copy of the table sized to a page, renders it to a PDF in
     * Documents/EasyTable and opens the result. An empty pageTitle means no title row. pageMode
     * Portrait keeps the page upright, and any other value swaps its sides and rotates it by -90
     * degrees. Cell colors, text colors and sizes come from the stored cell strings, as on screen.
     */
    public final void exportPdf(String pageTitle, final String pageMode) {
        // Cleared for each export. Any colored cell sets it, and on success the colored-export
        // event is then logged.
        this.hasColoredCells = false;

        // Container that can rotate its child; only the landscape branch sets its angle.
        RotatedViewGroup rotatedViewGroup = new RotatedViewGroup(this);
        rotatedViewGroup.removeAllViews();

        LinearLayout orientationLayout = new LinearLayout(this);
        orientationLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams orientationParams;

        // define height and width according to portrait and landscape modes
        this.pageWidth = this.binding.rootLayout.getMeasuredWidth();
        // Page height is one and a half times the root layout's measured width, using integer
        // division: 1080 gives 540 * 3 = 1620, and 1081 gives the same. A root that has not been
        // measured yet gives 0 for both.
        this.pageHeight = (this.pageWidth / 2) * 3;

        // Landscape uses the same two sizes with the sides swapped before the -90 degree rotation.
        if (pageMode.equals("Portrait")) {
            orientationParams = new LinearLayout.LayoutParams(this.pageWidth, this.pageHeight);
        } else {
            rotatedViewGroup.setAngle(-90);
            orientationParams = new LinearLayout.LayoutParams(this.pageHeight, this.pageWidth);
        }

        int textSize;

        // Base text size shrinks as the row count grows: 17 or more rows give 7, 10 to 16 rows
        // give 8, and 9 or fewer give 9. A cell's own stored size can still change it through
        // resolveTextSize.
        if (this.rows.size() > 16)
            textSize = 7;
        else if (this.rows.size() > 9)
            textSize = 8;
        else
            textSize = 9;

        orientationLayout.setLayoutParams(orientationParams);
        orientationLayout.setBackgroundColor(Color.WHITE);

        // i starts as 1 without a title and 0 with one. It feeds the row-height formulas below and
        // then holds the minimum row height and the title height.
        int i = 0;

        if (!pageTitle.equals(""))
            i = 0;
        else
            i = 1;

        // Despite its name, this value is the width given to every cell in a TableRow.
        int textViewHeight = 0;

        this.pdfTableLayout = new LinearLayout(this);
        this.pdfTableLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams actualLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.pdfTableLayout.setLayoutParams(actualLayoutParams);
        this.pdfTableLayout.setGravity(Gravity.CENTER);

        orientationLayout.removeAllViews();
        this.pdfTableLayout.removeAllViews();

        // Vertical mode draws each sheet row as a column, so cells share the page across rows + 1
        // slots, one of them for the header column. Portrait with 5 rows and a pageWidth of 1080
        // gives 1080 / 6 = 180, minus 5, for 175 per cell.
        if (ModeMatcher.matches(this.spreadsheet.id, this.prefs, "Mode_Vertical")) {
            if (pageMode.equals("Portrait"))
                textViewHeight = pageWidth / (this.rows.size() + 1);
            else
                textViewHeight = pageHeight / (this.rows.size() + 1);

            textViewHeight = textViewHeight - 5;

            // Row height in portrait is a ninth of the page width. Landscape uses pageWidth / (10
            // - i), so 1080 gives 108 with a title and 120 without.
            if (pageMode.equals("Portrait"))
                i = pageWidth / 9;
            else
                i = pageWidth / (10 - i);
        } else {
            // Horizontal mode uses a fixed cell width: an eighth of the page width in portrait, a
            // ninth of the page height in landscape, each minus 5. Portrait at 1080 gives 135 - 5
            // = 130.
            if (pageMode.equals("Portrait"))
                textViewHeight = pageWidth / 8;
            else
                textViewHeight = pageHeight / 9;

            textViewHeight = textViewHeight - 5;

            // Row height divides the page among rows + 3 - i lines. Portrait with 12 rows, no
            // title (i = 1) and a pageHeight of 1620 gives 1620 / 14 = 115. Portrait with 9 or
            // fewer rows uses pageWidth / 9 instead, and landscape always divides pageWidth.
            if (pageMode.equals("Portrait")) {
                if (this.rows.size() > 9)
                    i = pageHeight / (this.rows.size() + 3 - i);
                else
                    i = pageWidth / 9;
            } else
                i = pageWidth / (this.rows.size() + 3 - i);
        }

        // The title row spans the page, is i pixels tall with 10-pixel margins, and is added
        // before any table row, so it stays on top.
        if (!pageTitle.equals("")) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams pageTitleparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, i);
            pageTitleparams.setMargins(10, 10, 10, 10);
            textView.setLayoutParams(pageTitleparams);
            textView.setText(pageTitle);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20);
            textView.setTextColor(Color.BLACK);
            this.pdfTableLayout.addView(textView);
        }

        // Vertical export walks the columns from index 1, skipping column 0. Each column becomes
        // one TableRow whose first cell is the column name and whose following cells hold that
        // column's value from each sheet row. Each row's cell list must therefore reach index
        // columns.size() - 1.
        if (ModeMatcher.matches(this.spreadsheet.id, this.prefs, "Mode_Vertical")) {
            for (int p = 1; p < this.spreadsheet.columns.size(); p++) {
                // The first drawn column uses the header look for every cell without its own
                // color. Its cells are added straight to the row, which is not attached to
                // anything yet.
                if (p == 1) {
                    final TableRow rowLayout = new TableRow(this);
                    TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    rowLayout.setLayoutParams(rowLayoutParams);
                    rowLayout.setMinimumHeight(i);
                    rowLayout.setGravity(Gravity.CENTER);

                    for (int q = 0; q < this.rows.size() + 1; q++) {
                        final TextView gridTextView = new TextView(this);
                        TableRow.LayoutParams textParams = new TableRow.LayoutParams(textViewHeight, TableRow.LayoutParams.MATCH_PARENT);
                        gridTextView.setLayoutParams(textParams);
                        gridTextView.setPadding(4, 10, 4, 10);
                        gridTextView.setGravity(Gravity.CENTER);
                        gridTextView.setTextSize(textSize);
                        gridTextView.setTextColor(this.getResources().getColor(R.color.text_color_dark));

                        int size;

                        // q = 0 is the column name from the header JSON; q > 0 is cell p of row q
                        // - 1.
                        if (q == 0) {
                            gridTextView.setText(TableJsonUtils.getText(this.spreadsheet.columns.get(p).name));
                            String color = TableJsonUtils.getBackgroundColor(this.spreadsheet.columns.get(p).name);
                            String textColor = TableJsonUtils.getTextColor(this.spreadsheet.columns.get(p).name);
                            size = TableJsonUtils.resolveTextSize(textSize, this.spreadsheet.columns.get(p).name);

                            gridTextView.setTextSize(size);

                            if (!textColor.equals(""))
                                gridTextView.setTextColor(Color.parseColor(textColor));

                            if (!color.equals("")) {
                                this.hasColoredCells = true;
                                gridTextView.setBackground(this.createBorderedDrawable(color));
                            } else
                                gridTextView.setBackgroundResource(R.drawable.back_grid_header);
                        } else {
                            List<TableCell> tableCells = this.rows.get(q - 1).cells;

                            gridTextView.setText(TableJsonUtils.getText(tableCells.get(p).value));
                            String color = TableJsonUtils.getBackgroundColor(this.rows.get(q - 1).cells.get(p).value);
                            String textColor = TableJsonUtils.getTextColor(this.rows.get(q - 1).cells.get(p).value);
                            size = TableJsonUtils.resolveTextSize(textSize, this.rows.get(q - 1).cells.get(p).value);

                            gridTextView.setTextSize(size);

                            if (!textColor.equals(""))
                                gridTextView.setTextColor(Color.parseColor(textColor));

                            if (!color.equals("")) {
                                this.hasColoredCells = true;
                                gridTextView.setBackground(this.createBorderedDrawable(color));
                            } else
                                gridTextView.setBackgroundResource(R.drawable.back_grid_header);
                        }

                        rowLayout.addView(gridTextView);
                    }

                    // runOnUiThread runs the action at once when already on the main thread and
                    // otherwise posts it, so rows keep the order they were built in.
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            pdfTableLayout.addView(rowLayout);
                        }
                    });
                } else {
                    // In later columns the header cell gets back_grid_header and data cells get
                    // back_grid_cell. Each is replaced by a bordered color drawable when the
                    // stored color is not empty.
                    final TableRow rowLayout = new TableRow(this);
                    TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    rowLayout.setLayoutParams(rowLayoutParams);
                    rowLayout.setMinimumHeight(i);
                    rowLayout.setGravity(Gravity.CENTER);

                    for (int q = 0; q < this.rows.size() + 1; q++) {
                        final TextView gridTextView = new TextView(this);

                        TableRow.LayoutParams textParams = new TableRow.LayoutParams(textViewHeight, TableRow.LayoutParams.MATCH_PARENT);
                        gridTextView.setLayoutParams(textParams);
                        gridTextView.setPadding(4, 10, 4, 10);
                        gridTextView.setGravity(Gravity.CENTER);
                        gridTextView.setTextSize(textSize);
                        gridTextView.setTextColor(this.getResources().getColor(R.color.text_color_dark));

                        int size;

                        if (q == 0) {
                            gridTextView.setBackgroundResource(R.drawable.back_grid_header);
                            gridTextView.setText(TableJsonUtils.getText(this.spreadsheet.columns.get(p).name));
                            String color = TableJsonUtils.getBackgroundColor(this.spreadsheet.columns.get(p).name);
                            String textColor = TableJsonUtils.getTextColor(this.spreadsheet.columns.get(p).name);
                            size = TableJsonUtils.resolveTextSize(textSize, this.spreadsheet.columns.get(p).name);

                            gridTextView.setTextSize(size);

                            if (!textColor.equals(""))
                                gridTextView.setTextColor(Color.parseColor(textColor));

                            if (!color.equals("")) {
                                this.hasColoredCells = true;
                                gridTextView.setBackground(this.createBorderedDrawable(color));
                            }
                        } else {
                            gridTextView.setBackgroundResource(R.drawable.back_grid_cell);
                            gridTextView.setText(TableJsonUtils.getText(this.rows.get(q - 1).cells.get(p).value));
                            String color = TableJsonUtils.getBackgroundColor(this.rows.get(q - 1).cells.get(p).value);
                            String textColor = TableJsonUtils.getTextColor(this.rows.get(q - 1).cells.get(p).value);
                            size = TableJsonUtils.resolveTextSize(textSize, this.rows.get(q - 1).cells.get(p).value);

                            gridTextView.setTextSize(size);

                            if (!textColor.equals(""))
                                gridTextView.setTextColor(Color.parseColor(textColor));

                            if (!color.equals("")) {
                                this.hasColoredCells = true;
                                gridTextView.setBackground(this.createBorderedDrawable(color));
                            }
                        }

                        // Cells in this branch are added through AddViewToLayoutRunnable, and the row
                        // itself through the runnable after the loop. This keeps both additions in
                        // the same main-thread order.
                        this.runOnUiThread(new AddViewToLayoutRunnable(rowLayout, gridTextView));
                    }

                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            pdfTableLayout.addView(rowLayout);
                        }
                    });
                }
            }
        } else {

            // Gridview
            for (int p = 0; p < this.rows.size() + 1; p++) {
                // HeaderRow
                if (p == 0) {
                    final TableRow rowLayout = new TableRow(this);
                    TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    rowLayout.setLayoutParams(rowLayoutParams);
                    rowLayout.setMinimumHeight(i);
                    rowLayout.setGravity(Gravity.CENTER);

                    for (int q = 1; q < this.spreadsheet.columns.size(); q++) {
                        final TextView gridTextView = new TextView(this);
                        TableRow.LayoutParams textParams = new TableRow.LayoutParams(textViewHeight, TableRow.LayoutParams.MATCH_PARENT);
                        gridTextView.setLayoutParams(textParams);
                        gridTextView.setPadding(4, 10, 4, 10);
                        gridTextView.setText(TableJsonUtils.getText(this.spreadsheet.columns.get(q).name));
                        gridTextView.setGravity(Gravity.CENTER);
                        gridTextView.setTextSize(textSize);
                        gridTextView.setTextColor(this.getResources().getColor(R.color.text_color_dark));
                        String color = TableJsonUtils.getBackgroundColor(this.spreadsheet.columns.get(q).name);
                        String textColor = TableJsonUtils.getTextColor(this.spreadsheet.columns.get(q).name);
                        int size = TableJsonUtils.resolveTextSize(textSize, this.spreadsheet.columns.get(q).name);

                        gridTextView.setTextSize(size);

                        if (!textColor.equals(""))
                            gridTextView.setTextColor(Color.parseColor(textColor));

                        if (!color.equals("")) {
                            this.hasColoredCells = true;
                            gridTextView.setBackground(this.createBorderedDrawable(color));
                        } else
                            gridTextView.setBackgroundResource(R.drawable.back_grid_header);

                        rowLayout.addView(gridTextView);
                    }

                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            pdfTableLayout.addView(rowLayout);
                        }
                    });
                } else {
                    // Data lines iterate this row's own cell count, which can differ from the
                    // header's column count.
                    List<TableCell> tableCells = this.rows.get(p - 1).cells;

                    final TableRow rowLayout = new TableRow(this);
                    TableRow.LayoutParams rowLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    rowLayout.setLayoutParams(rowLayoutParams);
                    rowLayout.setMinimumHeight(i);
                    rowLayout.setGravity(Gravity.CENTER);

                    for (int q = 1; q < tableCells.size(); q++) {
                        final TextView gridTextView = new TextView(this);

                        TableRow.LayoutParams textParams = new TableRow.LayoutParams(textViewHeight, TableRow.LayoutParams.MATCH_PARENT);
                        gridTextView.setLayoutParams(textParams);
                        gridTextView.setPadding(4, 10, 4, 10);
                        gridTextView.setText(TableJsonUtils.getText(tableCells.get(q).value));
                        gridTextView.setGravity(Gravity.CENTER);
                        gridTextView.setTextSize(textSize);
                        gridTextView.setTextColor(this.getResources().getColor(R.color.text_color_dark));

                        // The first drawn cell of each line gets the header look, matching the
                        // first column on screen.
                        gridTextView.setBackgroundResource(q == 1 ? R.drawable.back_grid_header : R.drawable.back_grid_cell);

                        String color = TableJsonUtils.getBackgroundColor(tableCells.get(q).value);
                        String textColor = TableJsonUtils.getTextColor(tableCells.get(q).value);
                        int size = TableJsonUtils.resolveTextSize(textSize, tableCells.get(q).value);

                        gridTextView.setTextSize(size);

                        if (!textColor.equals(""))
                            gridTextView.setTextColor(Color.parseColor(textColor));

                        if (!color.equals("")) {
                            this.hasColoredCells = true;
                            gridTextView.setBackground(this.createBorderedDrawable(color));
                        }

                        this.runOnUiThread(new AddViewToLayoutRunnable(rowLayout, gridTextView));
                    }

                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            pdfTableLayout.addView(rowLayout);
                        }
                    });
                }
            }
        }

        // The table goes inside the page-sized layout, which goes inside the rotating container
        // handed to the generator.
        orientationLayout.addView(this.pdfTableLayout);
        rotatedViewGroup.addView(orientationLayout);

        this.analytics.logEvent("Export_Pdf", "Export_Pdf");

        // The output folder is EasyTable under the shared Documents directory.
        final File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/EasyTable");

        // The file name is the trimmed sheet name, an underscore, then a timestamp of two-digit
        // day, short month name, two-digit year and six time digits, all passed through
        // sanitizeFileName.
        SimpleDateFormat dateformat = new SimpleDateFormat("ddMMMyy HHmmss");
        Calendar cc = Calendar.getInstance();
        String date = dateformat.format(cc.getTime());
        String fileName = spreadsheet.sheetName.trim() + "_" + date;
        fileName = TableJsonUtils.sanitizeFileName(fileName);

        // Builder fields are set directly; build starts rendering and reports back through the
        // listener.
        PdfGenerator.Builder pdfGeneratorCore = new PdfGenerator.Builder();
        pdfGeneratorCore.context = this;
        pdfGeneratorCore.fromView(rotatedViewGroup);
        pdfGeneratorCore.fileName = fileName;
        pdfGeneratorCore.directoryPath = directory.getAbsolutePath();
        pdfGeneratorCore.lifecycleObserver = this.pdfObserver;
        pdfGeneratorCore.build(new PdfGeneratorListener() {
            @Override
            public void onSuccess(SuccessResponse response) {
                if (hasColoredCells)
                    analytics.logEvent("Export_Pdf_Colored", "Export_Pdf_Colored");

                // The generator may return a content uri or only a file; either way adManager
                // opens the result.
                if (null != response.uri) {
                    adManager.openPdf(response.uri);
                } else {
                    Uri uri = Uri.fromFile(response.file);

                    adManager.openPdf(uri);
                }
            }

            @Override
            public void onStartPDFGeneration() {
            }

            @Override
            public void onFinishPDFGeneration() {

            }

            @Override
            public void showLog(String log) {
            }

            @Override
            public void onFailure(FailureResponse error) {
                // Failures are only logged, and no message reaches the user.
                Log.e("Pdf Error", (String) error.errorMessage);
            }
        });
    }

    /**
     * Re-initialises the database with this activity, then loads the first sub-sheet's rows with
     * the current columns after 100 ms. The result does not come back here: onEvent gets
     * get_all_sheet_rows and redraws the grid.
     */
    public final void reloadRows() {
        database.init(this, this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                database.loadSheetRows(spreadsheet.subsheetTableNames.get(0), spreadsheet.columns);
            }
        }, 100);
    }

    /**
     * Writes one row from eight values, one for each cell from index 1 onward. With isUpdate true
     * it rebuilds selectedRow's cells and updates that row in the first sub-sheet table. Otherwise
     * it builds fresh cells and inserts a row into the table named by tag. Outcomes come back as
     * onEvent calls.
     */
    public final void saveRowCells(String col1, String col2, String col3, String col4, String col5, String col6, String col7, String col8, String tag) {
        try {
            if (this.isUpdate) {
                // update the existing row
                this.database.updateSheetRow(this.spreadsheet.subsheetTableNames.get(0), TableJsonUtils.buildCells(col1, col2, col3, col4, col5, col6, col7, col8, this.spreadsheet.columns, this.selectedRow.cells, this.isUpdate), this.spreadsheet, this.selectedRow);
            } else
                // insert a new row
                this.database.insertSheetRow(tag, TableJsonUtils.buildCells(col1, col2, col3, col4, col5, col6, col7, col8, this.spreadsheet.columns, null, this.isUpdate), this.spreadsheet);
        } catch (Exception e) {
            // Any exception is only logged, and the caller is not told.
            Log.e("SQLITE", e.getLocalizedMessage());
        }
    }

    /**
     * Shows the popup for a data cell and records the cell in selectedRow, selectedTextView and
     * cellColumnIndex, so the picker, size items, paste and note dialog act on it. position is the
     * 1-based grid line. vertical true hides insert and delete, vertical false hides the note
     * item, and each choice sets the drawable the picker restores.
     */
    public final void showCellMenu(final TextView tv, final SheetRow tableRow, final int position, final int columnIndex, boolean vertical) {
        this.selectedRow = tableRow;
        this.selectedTextView = tv;
        this.cellColumnIndex = columnIndex;
        // Opening any cell menu counts as having done the long press, so the flag is set here too.
        this.prefs.putBoolean("long_press_done", true);

        final PopupMenu popup = new PopupMenu(this, tv);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_row, popup.getMenu());

        // In vertical mode sheet rows are drawn as columns, so insert and delete are retitled for
        // columns; they still act on rows.
        if (ModeMatcher.matches(this.spreadsheet.id, this.prefs, "Mode_Vertical")) {
            popup.getMenu().findItem(R.id.menu_insert).setTitle(this.getResources().getString(R.string.insert_column));
            popup.getMenu().findItem(R.id.menu_delete).setTitle(this.getResources().getString(R.string.delete_column));
        }

        if (vertical) {
            this.cellBackgroundRes = R.drawable.back_grid_cell;
            popup.getMenu().findItem(R.id.menu_insert).setVisible(false);
            popup.getMenu().findItem(R.id.menu_delete).setVisible(false);
        } else {
            this.cellBackgroundRes = R.drawable.back_grid_header;
            popup.getMenu().findItem(R.id.menu_add_note).setVisible(false);
        }

        // The stored cell value packs text, background color, note, text size and text color. Each
        // part is read out below, with 0 as the size when none is stored.
        String data = tableRow.cells.get(columnIndex).value;

        String color = TableJsonUtils.getBackgroundColor(data);
        String text = TableJsonUtils.getText(data);
        String note = TableJsonUtils.getNote(data);
        int size = TableJsonUtils.getTextSize(0, data);
        String textColor = TableJsonUtils.getTextColor(data);

        // Non-premium users see lock icons on paid items; the items stay visible and open the
        // feature dialog when tapped. Premium users lose the copy-paste teaser and get the real
        // text size submenu. They cannot copy text and color from a cell that has no background
        // color.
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

            if (color.equals(""))
                popup.getMenu().findItem(R.id.menu_copy_text_color).setEnabled(false);
        }

        // Marks the size item that matches the cell's current size.
        TableJsonUtils.checkTextSizeItem(this, popup, size);

        if (!note.equals(""))
            popup.getMenu().findItem(R.id.menu_add_note).setTitle(this.getResources().getString(R.string.view_note));

        // An empty cell has nothing to copy.
        if (text.equals("")) {
            popup.getMenu().findItem(R.id.menu_copy_text).setEnabled(false);
            popup.getMenu().findItem(R.id.menu_copy_text_color).setEnabled(false);
        }

        // Paste stays disabled until something has been copied in this activity.
        if (copiedCell.equals("")) {
            popup.getMenu().findItem(R.id.menu_paste).setEnabled(false);
        }

        final String finalColor = color;
        final String finalText = text;
        final String finalnote = note;
        final String finalTextColor = textColor;

        final int finalSize = size;
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_insert:
                        progressDialog.createDialog(ActivityTimetable.this);
                        progressDialog.show();

                        insertPosition = position;
                        isInserting = true;

                        if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Horizontal"))
                            analytics.logEvent("Insert_Row", "Insert_Row");
                        else
                            analytics.logEvent("Insert_Column", "Insert_Column");

                        if (isInserting) {
                            List<SheetRow> rowList = new ArrayList<>();
                            List<Integer> rowIds = new ArrayList<>();

                            SheetRow emptyItem = new SheetRow();

                            List<TableCell> cells = TableJsonUtils.buildCells("", "", "", "", "", "", "", "", spreadsheet.columns, null, false);

                            emptyItem.cells = cells;
                            rowList.add(emptyItem);

                            // Walks from this row to the last one. Each row's content is rebuilt
                            // from cells 1 to 8, so every row here needs at least nine cells.
                            for (int m = insertPosition - 1; m < rows.size(); m++) {
                                SheetRow rowItem = rows.get(m);
                                List<TableCell> tableCells = rowItem.cells;

                                tableCells = TableJsonUtils.buildCells(tableCells.get(1).value, tableCells.get(2).value, tableCells.get(3).value, tableCells.get(4).value, tableCells.get(5).value, tableCells.get(6).value, tableCells.get(7).value, tableCells.get(8).value, spreadsheet.columns, cells, false);

                                rowItem.cells = tableCells;
                                rowIds.add(rowItem.rowId);

                                // The old last row has no id below it to move into. It is kept
                                // aside and inserted as a new row later, when onEvent handles
                                // updateSheetRow.
                                if (m == rows.size() - 1)
                                    lastShiftedRow = rowItem;
                                else
                                    rowList.add(rowItem);
                            }

                            // Rebinds ids so each entry lands one slot lower. In the example the
                            // empty row takes id 11 and row 11's content takes id 12. This changes
                            // the id on the same SheetRow objects held in rows, so rows is stale
                            // until the next reload.
                            for (int g = 0; g < rowList.size(); g++)
                                rowList.get(g).rowId = rowIds.get(g);

                            // Writes the shifted contents under their new ids in one call; the
                            // insert finishes in onEvent.
                            database.updateSheetRows(spreadsheet.subsheetTableNames.get(0), rowList, spreadsheet);
                        }
                        break;
                    case R.id.menu_delete:
                        // Deletes the row the menu was opened on; onEvent's deleteSheetRow case
                        // reloads the grid.
                        database.deleteSheetRow(spreadsheet.subsheetTableNames.get(0), spreadsheet, tableRow);
                        break;
                    // Captures the cell's parts so the picker's OK can rebuild the cell with only
                    // its background changed. An uncolored cell opens the picker at the default
                    // gray.
                    case R.id.menu_bg_color:
                        analytics.logEvent("Background_Color", "Background_Color");

                        cellColor = finalColor;
                        cellTextSize = finalSize;
                        cellNote = finalnote;
                        cellText = finalText;
                        cellTextColor = finalTextColor;

                        if (cellColor.equals("")) cellColor = "#c7c0c0";
                        showColorPicker(cellColor, R.array.picker_colors, "BACK", false);

                        break;
                    // Same capture for text color, premium only; uncolored text starts the picker
                    // at black. Non-premium users get feature page 4, text color and size.
                    case R.id.menu_text_color:
                        analytics.logEvent("Text_Color", "Text_Color");

                        if (prefs.getBoolean("isPremium")) {
                            cellColor = finalColor;
                            cellTextSize = finalSize;
                            cellNote = finalnote;
                            cellText = finalText;
                            cellTextColor = finalTextColor;

                            if (cellTextColor.equals("")) cellTextColor = "#000000";
                            showColorPicker(cellTextColor, R.array.text_picker_colors, "TEXT", false);
                        } else
                            showFeatureDialog(4);
                        break;
                    // All size items share one path. The menu title is the size, so a title of 14
                    // gives 14, and titles must be plain integers or parseInt throws.
                    case R.id.menu10:
                    case R.id.menu12:
                    case R.id.menu14:
                    case R.id.menu16:
                    case R.id.menu18:
                    case R.id.menu22:
                    case R.id.menu26:
                    case R.id.menu30:
                        analytics.logEvent("Text_Size", "Text_Size");

                        cellColor = finalColor;
                        cellTextSize = Integer.parseInt(item.getTitle().toString());
                        cellNote = finalnote;
                        cellText = finalText;
                        cellTextColor = finalTextColor;

                        selectedTextView.setTextSize(cellTextSize);

                        // The new size is written into the cell in place, then the whole row is
                        // saved with isUpdate true so saveRowCells updates selectedRow.
                        TableCell cell = selectedRow.cells.get(cellColumnIndex);
                        cell.value = TableJsonUtils.buildCellJson(cellTextSize, cellText, cellColor, cellNote, cellTextColor);

                        isUpdate = true;

                        saveRowCells(selectedRow.cells.get(1).value, selectedRow.cells.get(2).value, selectedRow.cells.get(3).value, selectedRow.cells.get(4).value, selectedRow.cells.get(5).value, selectedRow.cells.get(6).value, selectedRow.cells.get(7).value, selectedRow.cells.get(8).value, spreadsheet.subsheetTableNames.get(0));
                        break;

                    case R.id.menu_text_size_locked:
                        analytics.logEvent("Text_Size", "Text_Size");
                        showFeatureDialog(4);
                        break;

                    // The copy-paste teaser for non-premium users opens feature page 0.
                    case R.id.menu_copy_paste:
                        analytics.logEvent("Copy_Paste", "Copy_Paste");
                        showFeatureDialog(0);
                        break;

                    // Premium users open the note sheet with the raw cell data and the column
                    // index.
                    case R.id.menu_add_note:
                        if (prefs.getBoolean("isPremium")) {
                            showAddNoteDialog(ActivityTimetable.this, data, columnIndex);
                        } else
                            showFeatureDialog(3);
                        break;

                    // Copying with color keeps the whole stored cell string, so a later paste
                    // restores background, size and text color as well.
                    case R.id.menu_copy_text_color:
                        if (prefs.getBoolean("isPremium")) {
                            analytics.logEvent("Copy_Text_Color", "Copy_Text_Color");
                            copiedCell = data;
                            Toast.makeText(ActivityTimetable.this, getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                        } else
                            showFeatureDialog(0);
                        break;

                    // Plain copy keeps only the text; paste reads it through the same parsers as a
                    // full cell string.
                    case R.id.menu_copy_text:
                        analytics.logEvent("Copy_Text", "Copy_Text");
                        copiedCell = finalText;
                        Toast.makeText(ActivityTimetable.this, getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                        break;

                    // Paste keeps the target's background when the copied data has none, keeps the
                    // target's own note, and uses size 14 when the copied data has no size. The
                    // cell is updated in place and saved with isUpdate true, then the view is
                    // changed to match.
                    case R.id.menu_paste:
                        analytics.logEvent("Paste_Text", "Paste_Text");

                        String copyText = TableJsonUtils.getText(copiedCell);
                        String pasteColor = TableJsonUtils.getBackgroundColor(copiedCell);
                        int pasteFontSize = TableJsonUtils.getTextSize(14, copiedCell);
                        String pasteTextColor = TableJsonUtils.getTextColor(copiedCell);

                        if (pasteColor.equals(""))
                            pasteColor = color;

                        TableCell updateCell = selectedRow.cells.get(columnIndex);

                        updateCell.value = TableJsonUtils.buildCellJson(pasteFontSize, copyText, pasteColor, note, pasteTextColor);

                        isUpdate = true;
                        saveRowCells(selectedRow.cells.get(1).value, selectedRow.cells.get(2).value, selectedRow.cells.get(3).value, selectedRow.cells.get(4).value, selectedRow.cells.get(5).value, selectedRow.cells.get(6).value, selectedRow.cells.get(7).value, selectedRow.cells.get(8).value, spreadsheet.subsheetTableNames.get(0));

                        tv.setText(copyText);
                        // set bg color

                        if (!pasteColor.equals("")) {
                            // Same bordered look that createBorderedDrawable gives drawn cells.
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(Color.parseColor(pasteColor));
                            shape.setStroke(1, getResources().getColor(R.color.text_color_hint));
                            tv.setBackground(shape);
                        }

                        // set Text Color
                        if (!pasteTextColor.equals("")) {
                            tv.setTextColor(Color.parseColor(pasteTextColor));
                        }

                        tv.setTextSize(pasteFontSize);
                        break;
                }
                return true;
            }
        });

        // Reflection reaches PopupMenu's private mPopup and calls setForceShowIcon so the lock and
        // size icons show. If any step fails, the menu is shown without icons and the method
        // returns; both paths call show once.
        try {
            Field mFieldPopup = PopupMenu.class.getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            Object mPopup = mFieldPopup.get(popup);
            mPopup.getClass()
                    .getDeclaredMethod("setForceShowIcon", boolean.class)
                    .invoke(mPopup, true);
        } catch (Exception e) {
            popup.show();
            return;
        }

        popup.show();
    }

    /**
     * Popup for a column header. Insert, delete and note are hidden, and every change is saved
     * into the column JSON list rather than into a row. position is the column index, and data is
     * that column's stored name string.
     */
    public final void showHeaderMenu(final TextView tv, final int position, final String data) {
        this.selectedTextView = tv;
        this.cellColumnIndex = position;
        this.cellBackgroundRes = R.drawable.back_grid_header;
        this.prefs.putBoolean("long_press_done", true);

        final PopupMenu popup = new PopupMenu(this, tv);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_row, popup.getMenu());

        popup.getMenu().findItem(R.id.menu_insert).setVisible(false);
        popup.getMenu().findItem(R.id.menu_delete).setVisible(false);
        popup.getMenu().findItem(R.id.menu_add_note).setVisible(false);

        final String color = TableJsonUtils.getBackgroundColor(data);
        final String text = TableJsonUtils.getText(data);
        final String note = TableJsonUtils.getNote(data);
        final int size = TableJsonUtils.getTextSize(0, data);
        final String textColor = TableJsonUtils.getTextColor(data);

        TableJsonUtils.checkTextSizeItem(this, popup, size);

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

            if (color.equals(""))
                popup.getMenu().findItem(R.id.menu_copy_text_color).setEnabled(false);
        }

        if (copiedCell.equals("")) {
            popup.getMenu().findItem(R.id.menu_paste).setEnabled(false);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The header background uses the same capture as a cell; the picker's OK sees
                    // isHeaderEdit true and saves into columns.
                    case R.id.menu_bg_color:
                        analytics.logEvent("Background_Color", "Background_Color");

                        cellColor = color;
                        cellTextSize = size;
                        cellNote = note;
                        cellText = text;
                        cellTextColor = textColor;

                        if (cellColor.equals("")) cellColor = "#c7c0c0";
                        showColorPicker(cellColor, R.array.picker_colors, "BACK", true);
                        break;

                    case R.id.menu_text_color:
                        analytics.logEvent("Text_Color", "Text_Color");

                        if (prefs.getBoolean("isPremium")) {
                            cellColor = color;
                            cellTextSize = size;
                            cellNote = note;
                            cellText = text;
                            cellTextColor = textColor;

                            if (cellTextColor.equals("")) cellTextColor = "#000000";
                            showColorPicker(cellTextColor, R.array.text_picker_colors, "TEXT", true);
                        } else
                            showFeatureDialog(4);
                        break;
                    case R.id.menu10:
                    case R.id.menu12:
                    case R.id.menu14:
                    case R.id.menu16:
                    case R.id.menu18:
                    case R.id.menu22:
                    case R.id.menu26:
                    case R.id.menu30:
                        analytics.logEvent("Text_Size", "Text_Size");

                        cellColor = color;
                        cellTextSize = Integer.parseInt(item.getTitle().toString());
                        cellNote = note;
                        cellText = text;
                        cellTextColor = textColor;

                        selectedTextView.setTextSize(cellTextSize);

                        // columnsToJson returns the column list with the entry at cellColumnIndex
                        // rebuilt from the given parts. Parsing it back replaces
                        // spreadsheet.columns, so later draws and exports see the change; it is
                        // then stored by sheet name and id.
                        JSONArray result1 = TableJsonUtils.columnsToJson(spreadsheet.columns, cellColumnIndex, cellText, cellColor, cellTextColor, cellTextSize);
                        spreadsheet.columns = TableJsonUtils.parseColumns(result1);

                        database.updateSheetColumns(spreadsheet.sheetName, spreadsheet.id, result1);
                        break;
                    case R.id.menu_text_size_locked:
                        analytics.logEvent("Text_Size", "Text_Size");
                        showFeatureDialog(4);
                        break;
                    case R.id.menu_copy_paste:
                        showFeatureDialog(0);
                        break;

                    // Headers and data cells share copiedCell, so a header can be pasted into a
                    // cell and the reverse.
                    case R.id.menu_copy_text_color:
                        if (prefs.getBoolean("isPremium")) {
                            analytics.logEvent("Copy_Text_Color", "Copy_Text_Color");
                            copiedCell = data;
                            Toast.makeText(ActivityTimetable.this, getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                        } else
                            showFeatureDialog(0);
                        break;

                    case R.id.menu_copy_text:
                        analytics.logEvent("Copy_Text", "Copy_Text");
                        copiedCell = text;
                        Toast.makeText(ActivityTimetable.this, getResources().getString(R.string.text_copied), Toast.LENGTH_SHORT).show();
                        break;

                    // Header paste writes the copied parts into this column's entry at position,
                    // falling back to the header's own background when the copied data has none.
                    case R.id.menu_paste:
                        analytics.logEvent("Copy_Paste", "Copy_Paste");

                        String copyText = TableJsonUtils.getText(copiedCell);
                        String pasteColor = TableJsonUtils.getBackgroundColor(copiedCell);

                        if (pasteColor.equals(""))
                            pasteColor = color;

                        int pasteFontSize = TableJsonUtils.getTextSize(14, copiedCell);
                        String pasteTextColor = TableJsonUtils.getTextColor(copiedCell);

                        JSONArray result = TableJsonUtils.columnsToJson(spreadsheet.columns, position, copyText, pasteColor, pasteTextColor, pasteFontSize);
                        spreadsheet.columns = TableJsonUtils.parseColumns(result);
                        database.updateSheetColumns(spreadsheet.sheetName, spreadsheet.id, result);

                        analytics.logEvent("Update_Header", "Update_Header");

                        tv.setText(copyText);
                        // set bg color
                        if (!pasteColor.equals("")) {
                            GradientDrawable shape = new GradientDrawable();
                            shape.setColor(Color.parseColor(pasteColor));
                            shape.setStroke(1, getResources().getColor(R.color.text_color_hint));
                            selectedTextView.setBackground(shape);
                        }

                        // set Text Color
                        if (!pasteTextColor.equals("")) {
                            tv.setTextColor(Color.parseColor(pasteTextColor));
                        }

                        tv.setTextSize(pasteFontSize);
                        break;
                }
                return true;
            }
        });

        try {
            Field mFieldPopup = PopupMenu.class.getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            Object mPopup = mFieldPopup.get(popup);
            mPopup.getClass()
                    .getDeclaredMethod("setForceShowIcon", boolean.class)
                    .invoke(mPopup, true);
        } catch (Exception e) {
            popup.show();
            return;
        }

        popup.show();
    }

    /**
     * Opens the color picker preset to color, using the color array colorResId. backOrText (BACK
     * or TEXT) goes into the OK view's tag and header into isHeaderEdit, and onClick reads both to
     * decide what the pick changes. The swatch tag is set to the starting color.
     */
    public final void showColorPicker(String color, int colorResId, String backOrText, boolean header) {
        this.analytics.logEvent("Color_Picker", "Color_Picker");
        this.imageColor.setTag(color);
        this.isHeaderEdit = header;
        this.textOk.setTag(backOrText);
        // The adapter gets the color ints and the preselected color; on OK, its selectedColor and
        // selectedHex give the choice.
        this.colorAdapter = new ColorAdapter(this, getResources().getIntArray(colorResId), color);
        this.recyclerColors.setAdapter(this.colorAdapter);

        this.colorPickerInclude.setVisibility(View.VISIBLE);
        // Hides the editor's keyboard while the picker is shown.
        this.hideKeyboard();

        // For non-premium users a native ad is requested only if none is loaded yet; premium users
        // have the picker's ad area hidden.
        if (!prefs.getBoolean("isPremium")) {
            if (this.nativeAd == null) {
                ColorDrawable buttonDrawable = new ColorDrawable(getResources().getColor(R.color.white));
                ColorDrawable headlineDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
                AdLoader.Builder builder = new AdLoader.Builder(this, this.getResources().getString(R.string.native_id));

                // TimetableNativeAdListener receives the loaded ad together with the button and
                // headline colors.
                builder.forNativeAd(new TimetableNativeAdListener(this, buttonDrawable, headlineDrawable));

                AdLoader adLoader = builder.build();

                AdRequest.Builder adBuilder = new AdRequest.Builder();
                adLoader.loadAd(adBuilder.build());
            }
        } else
            this.pickerAdContainer.setVisibility(View.GONE);
    }

    /**
     * Handles the add buttons, the editor's swatch, date and time icons, the editor's background,
     * and the picker's Cancel and OK.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Every add button inserts one blank row; the add-column buttons, shown in vertical
            // mode, log a different event. The saveSheetRow event reloads the grid, and
            // scrollToEnd makes that redraw scroll to the new row.
            case R.id.button_add_column1:
            case R.id.button_add_column2:
            case R.id.button_add_column3:
                this.isUpdate = false;
                this.scrollToEnd = true;
                this.analytics.logEvent("Add_Column", "Add_Column");
                this.saveRowCells("", "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                break;

            case R.id.button_add_row1:
            case R.id.button_add_row2:
            case R.id.button_add_row3:
                this.isUpdate = false;
                this.scrollToEnd = true;
                this.analytics.logEvent("Add_Row", "Add_Row");
                this.saveRowCells("", "", "", "", "", "", "", "", this.spreadsheet.subsheetTableNames.get(0));
                break;

            // Opened from the editor, the picker starts at the swatch's color, or at the default
            // gray when the swatch has none, and is not a header edit.
            case R.id.image_color:
                String savedColor = this.imageColor.getTag().toString();
                this.showColorPicker(savedColor.equals("") ? "#c7c0c0" : savedColor, R.array.picker_colors, "BACK", false);
                break;

            // The date picker opens on today; onDateSet fills in the editor.
            case R.id.image_date: {
                Calendar calendar = Calendar.getInstance();
                DialogFragment datePicker = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                FragmentManager fragmentManager = getSupportFragmentManager();
                datePicker.show(fragmentManager, "date");
                break;
            }

            // The time picker opens on the current hour with minute 0, in 24-hour form when the
            // device uses it. The fragment tag is the icon's tag, which onTimeSet checks for
            // Range.
            case R.id.image_time: {
                Calendar calendar = Calendar.getInstance();
                boolean is24HourFormat = DateFormat.is24HourFormat(this);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                DialogFragment timePicker = is24HourFormat
                        ? TimePickerDialog.newInstance(this, hour, 0, true)
                        : TimePickerDialog.newInstance(this, hour, 0, false);
                FragmentManager fragmentManager = getSupportFragmentManager();
                timePicker.show(fragmentManager, view.getTag().toString());
                break;
            }

            // Closes the editor without saving and puts back the cell's earlier background.
            case R.id.layout_bg:
                this.updateCellInclude.setVisibility(View.GONE);
                this.selectedTextView.setBackground(this.originalBackground);
                this.hideKeyboard();
                break;

            case R.id.text_cancel:
                this.colorPickerInclude.setVisibility(View.GONE);
                break;

            // The OK view's tag says whether the pick is a background (BACK) or a text color;
            // showColorPicker set it.
            case R.id.text_ok:
                if (view.getTag().toString().equals("BACK")) {
                    int selectedColor = this.colorAdapter.selectedColor;
                    String hexColor = this.colorAdapter.selectedHex;

                    this.colorPickerInclude.setVisibility(View.GONE);
                    // The swatch shows whatever was picked; its tag below stores empty for the
                    // hint color.
                    this.imageColor.setBackground(this.createRoundedDrawable(Color.parseColor(hexColor)));

                    // the hint color means "no background"
                    if (this.getResources().getColor(R.color.text_color_hint) == selectedColor) {
                        this.imageColor.setTag("");
                        hexColor = "";
                    } else
                        this.imageColor.setTag(hexColor);

                    // A real color draws a bordered fill; the hint color puts back
                    // cellBackgroundRes, the drawable the menu or editor recorded.
                    if (this.getResources().getColor(R.color.text_color_hint) != selectedColor) {
                        GradientDrawable shape = new GradientDrawable();
                        shape.setColor(selectedColor);
                        shape.setStroke(1, this.getResources().getColor(R.color.text_color_hint));
                        this.selectedTextView.setBackground(shape);
                    } else
                        this.selectedTextView.setBackgroundResource(this.cellBackgroundRes);

                    // Headers save through the column list. Cells change their entry in
                    // selectedRow and rewrite the row, so isUpdate is set first.
                    // A pick from the open cell editor only sets its swatch; its Save stores it.
                    if (this.isHeaderEdit) {
                        JSONArray result = TableJsonUtils.columnsToJson(this.spreadsheet.columns, this.cellColumnIndex, this.cellText, hexColor, this.cellTextColor, this.cellTextSize);
                        this.spreadsheet.columns = TableJsonUtils.parseColumns(result);
                        this.database.updateSheetColumns(this.spreadsheet.sheetName, this.spreadsheet.id, result);
                    } else if (this.updateCellInclude.getVisibility() != View.VISIBLE) {
                        TableCell cell = this.selectedRow.cells.get(this.cellColumnIndex);
                        cell.value = TableJsonUtils.buildCellJson(this.cellTextSize, this.cellText, hexColor, this.cellNote, this.cellTextColor);
                        this.isUpdate = true;

                        List<TableCell> cells = this.selectedRow.cells;
                        this.saveRowCells(cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, cells.get(7).value, cells.get(8).value, this.spreadsheet.subsheetTableNames.get(0));
                    }

                    // The event name is COLOR_ plus the hex without the #, so #FF0000 logs
                    // COLOR_FF0000 and a cleared color logs COLOR_. Logging errors are ignored.
                    try {
                        String colorEvent = "COLOR_" + hexColor.replace("#", "");
                        Log.e("colorcode", colorEvent);
                        this.analytics.logEvent(colorEvent, colorEvent);
                    } catch (Exception e) {
                    }
                } else {
                    // The text color is applied to the view at once. A header edit saves the
                    // column entry and returns. Any other target rewrites its cell and saves the
                    // row, even while the editor is open.
                    int selectedColor = this.colorAdapter.selectedColor;
                    String hexColor = this.colorAdapter.selectedHex;

                    this.colorPickerInclude.setVisibility(View.GONE);
                    this.imageColor.setBackground(this.createRoundedDrawable(Color.parseColor(hexColor)));
                    this.selectedTextView.setTextColor(selectedColor);

                    try {
                        String colorEvent = "COLOR_" + hexColor.replace("#", "");
                        Log.e("colorcode", colorEvent);
                        this.analytics.logEvent(colorEvent, colorEvent);
                    } catch (Exception e) {
                    }

                    if (this.isHeaderEdit) {
                        JSONArray result = TableJsonUtils.columnsToJson(this.spreadsheet.columns, this.cellColumnIndex, this.cellText, this.cellColor, hexColor, this.cellTextSize);
                        this.spreadsheet.columns = TableJsonUtils.parseColumns(result);
                        this.database.updateSheetColumns(this.spreadsheet.sheetName, this.spreadsheet.id, result);
                        return;
                    }

                    TableCell cell = this.selectedRow.cells.get(this.cellColumnIndex);
                    cell.value = TableJsonUtils.buildCellJson(this.cellTextSize, this.cellText, this.cellColor, this.cellNote, hexColor);
                    this.isUpdate = true;

                    List<TableCell> cells = this.selectedRow.cells;
                    this.saveRowCells(cells.get(1).value, cells.get(2).value, cells.get(3).value, cells.get(4).value, cells.get(5).value, cells.get(6).value, cells.get(7).value, cells.get(8).value, this.spreadsheet.subsheetTableNames.get(0));
                }
                break;
        }
    }

    /**
     * An orientation change redraws the grid from the rows already in memory with a new
     * SheetLoadTask; nothing is reloaded from the database.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                this.loadTask = new SheetLoadTask();
                this.loadTask.execute();
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                this.loadTask = new SheetLoadTask();
                this.loadTask.execute();
                break;
        }
    }

    /**
     * Inflates the sheet menu, shows the premium item to non-premium users, and wires the search
     * field to highlight matching cells as the query changes.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_details, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search_cell);
        this.premiumItem = menu.findItem(R.id.menu_premium);

        if (!this.prefs.getBoolean("isPremium"))
            this.premiumItem.setVisible(true);

        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        this.searchView = null;

        if (searchItem != null)
            this.searchView = (SearchView) searchItem.getActionView();

        if (this.searchView != null)
            this.searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));

        this.searchView.setQueryHint(this.getResources().getString(R.string.search_hint));

        EditText searchEdit = this.searchView.findViewById(R.id.search_src_text);
        searchEdit.setTextColor(this.getResources().getColor(R.color.text_color_dark));
        searchEdit.setHintTextColor(this.getResources().getColor(R.color.text_color_light));

        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the search view's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching ignores case and needs at least two characters. The query ma marks
                // cells containing Math in red bold italic, while a one-character or empty query
                // resets all cells. Only views in cellTextViews are checked, so headers and first
                // cells are never marked.
                String query = newText.toLowerCase();

                for (int i = 0; i < cellTextViews.size(); i++) {
                    TextView tv = cellTextViews.get(i);

                    if (newText.length() > 1 && tv.getText().toString().toLowerCase().contains(query)) {
                        tv.setTextColor(getResources().getColor(R.color.red));
                        tv.setTypeface(null, Typeface.BOLD_ITALIC);
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.text_color_dark));
                        tv.setTypeface(null, Typeface.NORMAL);
                    }
                }
                return false;
            }
        });

        this.searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("Search", "Search");
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Puts the chosen time into the editor's text field with the cursor at its end. A picker
     * tagged Range gives formatTimeRange output, and any other tag gives formatTime output.
     */
    @Override
    public final void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        if (view.getTag().equals("Range")) {
            String time = TableJsonUtils.formatTimeRange(hourOfDay, minute, this);
            this.editCellValue.setText(time);
            this.editCellValue.setSelection(time.length());

            this.analytics.logEvent("Time_Picker_Range", "Time_Picker_Range");
        } else {
            String time = TableJsonUtils.formatTime(hourOfDay, minute, this);
            this.editCellValue.setText(time);
            this.editCellValue.setSelection(time.length());

            this.analytics.logEvent("Time_Picker", "Time_Picker");
        }
    }

    /**
     * Builds a date from the picker's year, zero-based month and day and writes it into the editor
     * as a two-digit day, short month name and four-digit year. Only the text is set; storing it
     * is left to the editor's Save.
     */
    @Override
    public final void onDateSet(DatePickerDialog view, int year, int month, int date) {
        this.analytics.logEvent("Column_Date", "Column_Date");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        calendar.set(Calendar.HOUR_OF_DAY, 12);

        Date milliSeconds = new Date(calendar.getTimeInMillis());

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
        String mdate = formatter.format(milliSeconds);

        this.editCellValue.setText(mdate);
        this.editCellValue.setSelection(mdate.length());
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        StringBuilder sb = null;

        switch (item.getItemId()) {
            // Reuses the rename sheet: the button reads Update, the field holds the current name,
            // and the confirm listener replaces the existing listener each time.
            case R.id.menu_rename:
                String name = this.spreadsheet.sheetName;

                this.renameBinding.createSheetButton.setText("Update");
                this.renameBinding.spreadsheetNameEdit.setText(name);

                this.renameBinding.createSheetButton.setOnClickListener(new TableNameConfirmClickListener(this));
                this.renameDialog.show();
                break;

            // Premium users get a dialog with a title switch, a page title field and an
            // orientation choice, with PdfExportClickListener on its button. Non-premium users see
            // feature page 1 unless they ticked its do-not-show box, which stored
            // Hide_pdf_features; in that case a portrait PDF without a title is made straight
            // away.
            case R.id.menu_pdf:
                if (this.prefs.getBoolean("isPremium")) {
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_generate_pdf);
                    dialog.getWindow().setLayout(-1, -2);

                    EditText editText = dialog.findViewById(R.id.edit_page_title);
                    RadioGroup radioGroup = dialog.findViewById(R.id.group_table);
                    ImageView imageView = dialog.findViewById(R.id.image_table);
                    Button selectButton = dialog.findViewById(R.id.button_generate);

                    SwitchCompat checkBox = dialog.findViewById(R.id.switch_page_title);

                    radioGroup.setOnCheckedChangeListener(new OrientationChangeListener(imageView));
                    checkBox.setOnCheckedChangeListener(new CheckBoxToggleListener(this, editText));
                    selectButton.setOnClickListener(new PdfExportClickListener(this, editText, radioGroup, checkBox, dialog));

                    dialog.show();
                } else {
                    if (!this.prefs.getBoolean("Hide_pdf_features")) {
                        this.showFeatureDialog(1);
                    } else {
                        this.exportPdf("", "Portrait");
                    }
                }
                break;

            // Deleting the whole sheet needs a yes in this dialog, and ConfirmTableActionListener
            // handles that answer.
            case R.id.menu_delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setMessage(this.getResources().getString(R.string.delete_spreadsheet));
                builder.setPositiveButton(this.getResources().getString(R.string.yes), new ConfirmTableActionListener(this));
                builder.setNegativeButton(this.getResources().getString(R.string.no), new CancelDialogClickListener());
                builder.show();
                break;

            // Spreadsheet export asks the user where to create an .xlsx document named after the
            // sheet. The suggested start folder is BudgetSpreadsheet under the primary storage
            // volume on Android 11 and later, or under Documents before that. It is created if
            // missing with mkdir, which makes only the last folder level.
            case R.id.menu_export:
                String fname = TableJsonUtils.sanitizeFileName(this.spreadsheet.sheetName);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    StorageManager sm = (StorageManager) this.getSystemService(STORAGE_SERVICE);
                    StorageVolume volume = sm.getPrimaryStorageVolume();
                    sb = new StringBuilder(volume.getDirectory().getAbsolutePath());
                } else
                    sb = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());

                sb.append("/BudgetSpreadsheet");

                File saveDirectory = new File(sb.toString());

                if (!saveDirectory.exists())
                    saveDirectory.mkdir();

                Uri sasUri = Uri.parse(saveDirectory.getAbsolutePath());

                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                intent.putExtra(Intent.EXTRA_TITLE, fname);
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, sasUri);

                // The chosen location comes back to onActivityResult under exportRequestCode.
                this.startActivityForResult(intent, this.exportRequestCode);
                break;

            case R.id.menu_premium:
                this.analytics.logEvent("Go_Premium", "Go_Premium");
                this.startActivity(new Intent(this, ActivityUpgrade.class));
                break;

            // Opens the size chooser with the sheet's stored size checked and logs which size that
            // was; ResizeCheckedChangeListener handles a new choice.
            case R.id.menu_resize:
                this.analytics.logEvent("Resize_Menu", "Resize_Menu");

                BottomSheetDialog resizeDialog = new BottomSheetDialog(this);
                resizeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                resizeDialog.setContentView(R.layout.dialog_resize);

                RadioGroup rb = resizeDialog.findViewById(R.id.radio_group_resize);
                RadioButton radioSize1 = resizeDialog.findViewById(R.id.radio_size1);
                RadioButton radioSize2 = resizeDialog.findViewById(R.id.radio_size2);
                RadioButton radioSize3 = resizeDialog.findViewById(R.id.radio_size3);

                if (this.prefs.getString(TableJsonUtils.sizeKey(this.spreadsheet.id)).equals("size1")) {
                    radioSize1.setChecked(true);
                    this.analytics.logEvent("Resize1", "Resize1");
                } else if (this.prefs.getString(TableJsonUtils.sizeKey(this.spreadsheet.id)).equals("size2")) {
                    radioSize2.setChecked(true);
                    this.analytics.logEvent("Resize2", "Resize2");
                } else if (this.prefs.getString(TableJsonUtils.sizeKey(this.spreadsheet.id)).equals("size3")) {
                    radioSize3.setChecked(true);
                    this.analytics.logEvent("Resize3", "Resize3");
                }

                rb.setOnCheckedChangeListener(new ResizeCheckedChangeListener(this));
                resizeDialog.show();
                break;
            // Mode chooser: the current mode's icon is tinted with the accent color and disabled,
            // and the other is tinted light and stays clickable. Each listener gets the dialog and
            // both icons.
            case R.id.menu_switch:
                BottomSheetDialog dialog2 = new BottomSheetDialog(this);
                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog2.setContentView(R.layout.dialog_switch);

                ImageView imageSwitch1 = dialog2.findViewById(R.id.image_switch1);
                ImageView imageSwitch2 = dialog2.findViewById(R.id.image_switch2);

                if (ModeMatcher.matches(this.spreadsheet.id, this.prefs, "Mode_Horizontal")) {
                    imageSwitch1.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    imageSwitch2.setColorFilter(ContextCompat.getColor(this, R.color.text_color_light), PorterDuff.Mode.SRC_IN);
                    imageSwitch1.setEnabled(false);
                } else {
                    imageSwitch2.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
                    imageSwitch1.setColorFilter(ContextCompat.getColor(this, R.color.text_color_light), PorterDuff.Mode.SRC_IN);
                    imageSwitch2.setEnabled(false);
                }

                imageSwitch1.setOnClickListener(new SwitchToHorizontalListener(this, dialog2, imageSwitch1, imageSwitch2));
                imageSwitch2.setOnClickListener(new SwitchToVerticalListener(this, dialog2, imageSwitch2, imageSwitch1));

                dialog2.show();
                break;
        }

        // Every item is still passed to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onError() {

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back closes the topmost layer first: the color picker, then the cell editor with the cell's
     * background restored, and only then hands exit handling to adManager.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.colorPickerInclude.getVisibility() == View.VISIBLE)
                this.colorPickerInclude.setVisibility(View.GONE);
            else if (this.updateCellInclude.getVisibility() == View.VISIBLE) {
                this.updateCellInclude.setVisibility(View.GONE);

                // set original background
                this.selectedTextView.setBackground(this.originalBackground);
            } else
                adManager.handleExit();
        }
        // Back returns true, so it never reaches the default handling, even when
        // nothing is open.
        // Every other key gets the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the premium feature pager opened at page position: 0 copy and paste, 1 PDF title, 2
     * PDF orientation, 3 notes, 4 text color and size, 5 no ads. Only page 1 shows the make-PDF
     * button and the do-not-show box.
     */
    public final void showFeatureDialog(int position) {
        this.analytics.logEvent("Show_Feature_Dialog", "Show_Feature_Dialog");

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_features);
        dialog.getWindow().setLayout(-1, -2);

        Button premiumbtn = dialog.findViewById(R.id.button_go_premium);
        Button pdfbtn = dialog.findViewById(R.id.button_generate_pdf);

        ViewPager vp = dialog.findViewById(R.id.view_pager_features);
        TextView title = dialog.findViewById(R.id.text_title);
        DotsIndicator indicator = dialog.findViewById(R.id.indicator_free_limit);

        CheckBox checkBox = dialog.findViewById(R.id.checkbox_features);

        if (position != 1) {
            pdfbtn.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
        }

        // The page order here is what callers' position numbers refer to.
        List<FeatureItem> rowListItem = new ArrayList<>();

        FeatureItem copypaste = new FeatureItem(getResources().getString(R.string.copy_and_paste), R.drawable.copy_paste);
        FeatureItem pdf = new FeatureItem(getResources().getString(R.string.pdf_title), R.drawable.page_portrait);
        FeatureItem orientation = new FeatureItem(getResources().getString(R.string.pdf_orientation), R.drawable.page_landscape);
        FeatureItem notes = new FeatureItem(getResources().getString(R.string.add_view_notes), R.drawable.add_note_gif);
        FeatureItem textcolor = new FeatureItem(getResources().getString(R.string.text_color_size), R.drawable.feature_text_size);
        FeatureItem noads = new FeatureItem(getResources().getString(R.string.ads_free), R.drawable.no_ads);

        rowListItem.add(copypaste);
        rowListItem.add(pdf);
        rowListItem.add(orientation);
        rowListItem.add(notes);
        rowListItem.add(textcolor);
        rowListItem.add(noads);

        ItemListAdapter adapter = new ItemListAdapter(this, rowListItem);
        vp.setAdapter(adapter);
        indicator.attachViewPager(vp);

        premiumbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                analytics.logEvent("Unlock_Features", "Unlock_Features");
                startActivity(new Intent(ActivityTimetable.this, ActivityUpgrade.class));
            }
        });

        // Makes a portrait PDF without a title.
        pdfbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                exportPdf("", "Portrait");
            }
        });

        // FeaturePageChangeListener updates the title text from the list as the pages change.
        vp.addOnPageChangeListener(new FeaturePageChangeListener(title, rowListItem));

        // The box stores Hide_pdf_features; once it is true, the non-premium PDF menu item exports
        // directly instead of opening this dialog.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.putBoolean("Hide_pdf_features", isChecked);
                analytics.logEvent("Do_Not_Show_Popup", "Do_Not_Show_Popup");
            }
        });

        // Set after the adapter and indicator are attached, so the dialog opens on the requested
        // page.
        vp.setCurrentItem(position);
        dialog.show();
    }

    /**
     * A finished purchase, flagged in reviewState, is handled once: the flag is cleared, the
     * premium item and both ad areas are removed, and a success dialog that cannot be cancelled is
     * shown.
     */
    @Override
    public final void onPostResume() {
        super.onPostResume();

        if (this.reviewState.purchaseCompleted) {
            this.reviewState.purchaseCompleted = false;
            this.premiumItem.setVisible(false);
            this.binding.adViewContainer.removeAllViews();
            this.pickerAdContainer.removeAllViews();

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

            builder.setIcon(R.drawable.premium);
            builder.setTitle(this.getResources().getString(R.string.success_dialog_title));
            builder.setMessage(this.getResources().getString(R.string.success_dialog_message));
            builder.setPositiveButton(this.getResources().getString(R.string.continue_string), new NoOpDialogClickListener2());
            builder.setCancelable(false);

            builder.create().show();
        }
    }

    /**
     * Receives database results by name and reacts to them. It redraws after a load, reloads after
     * a save or delete, finishes an insert after its update, and confirms a rename or a sheet
     * deletion. Unknown names are ignored.
     */
    @Override
    public final void onEvent(String dataToReload) {
        switch (dataToReload) {
            case "get_all_sheet_rows":
                // Copies the loaded list into a new ArrayList. Later changes to reviewState.rows
                // then do not add or remove entries here, though the SheetRow objects are shared.
                // An empty result clears the grid rows, and the redraw still runs.
                if (this.reviewState.rows.size() > 0)
                    this.rows = new ArrayList<>(this.reviewState.rows);
                else
                    this.rows.clear();

                this.loadTask = new SheetLoadTask();
                this.loadTask.execute();
                break;

            // Single inserts reload the whole sheet; inserts made while seeding in onCreate are
            // skipped and followed by one reload.
            case "saveSheetRow":
                if (!this.isBulkInsert)
                    this.reloadRows();
                break;

            // Completes an insert: the progress dialog closes, the flags reset, and the held-back
            // last row is inserted as a new row, the same way an add button inserts one.
            // showInsertAd makes the following redraw request an ad. Ordinary updates arrive with
            // isInserting false and need no redraw, since their views were already changed.
            case "updateSheetRow":
                if (this.isInserting) {
                    this.progressDialog.dismiss();
                    this.isInserting = false;
                    this.isUpdate = false;
                    this.showInsertAd = true;

                    List<TableCell> t = this.lastShiftedRow.cells;
                    this.saveRowCells(t.get(1).value, t.get(2).value, t.get(3).value, t.get(4).value, t.get(5).value, t.get(6).value, t.get(7).value, t.get(8).value, this.spreadsheet.subsheetTableNames.get(0));
                }
                break;

            // The toolbar reads spreadsheet.sheetName, so the rename listener must have updated it
            // before this event.
            case "updateSheet":
                this.analytics.logEvent("Rename_Table", "Rename_Table");
                Toast.makeText(this, this.getResources().getString(R.string.table_name_updated), Toast.LENGTH_SHORT).show();
                this.binding.toolbar.setTitle(spreadsheet.sheetName);
                break;

            // Reloads after 100 ms and names the deleted item a row or a column according to the
            // sheet's mode.
            case "deleteSheetRow":
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadRows();
                    }
                }, 100);

                if (ModeMatcher.matches(this.spreadsheet.id, this.prefs, "Mode_Horizontal")) {
                    this.analytics.logEvent("Delete_Row", "Delete_Row");
                    Toast.makeText(this, this.getResources().getString(R.string.row_deleted), Toast.LENGTH_SHORT).show();
                } else {
                    this.analytics.logEvent("Delete_Column", "Delete_Column");
                    Toast.makeText(this, this.getResources().getString(R.string.column_deleted), Toast.LENGTH_SHORT).show();
                }
                break;
            // adManager.onSheetDeleted runs after the confirmation toast.
            case "deleteSheet":
                this.analytics.logEvent("Delete_Table", "Delete_Table");
                Toast.makeText(this, this.getResources().getString(R.string.spreadsheet_deleted), Toast.LENGTH_SHORT).show();
                adManager.onSheetDeleted();
                break;
        }
    }

    /**
     * Bottom sheet for adding or editing a cell's note, prefilled with the current note. The
     * cell's text, colors and size are parsed here and handed, with the column index, to both the
     * editor-action listener and the Save listener, so either can rebuild the cell with the new
     * note.
     */
    public static void showAddNoteDialog(final ActivityTimetable activity, final String data, final int columnIndex) {
        final BottomSheetDialog dialog2 = new BottomSheetDialog(activity);
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.dialog_add_note);

        final AppCompatTextView saveButton = dialog2.findViewById(R.id.button_save);
        final EditText noteEditText = dialog2.findViewById(R.id.edit_note);

        final String finalColor = TableJsonUtils.getBackgroundColor(data);
        final String finalText = TableJsonUtils.getText(data);
        final String finalnote = TableJsonUtils.getNote(data);
        final int finalSize = TableJsonUtils.getTextSize(0, data);
        final String finalTextColor = TableJsonUtils.getTextColor(data);

        // Sets multi-line, sentence-capitalized text directly as the content type, without
        // changing the field's other state.
        noteEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        noteEditText.setText(finalnote);
        // SoftInputFocusListener receives the dialog and reacts when the note field's focus
        // changes.
        noteEditText.setOnFocusChangeListener(new SoftInputFocusListener(dialog2));
        noteEditText.setOnEditorActionListener(new NoteEditorActionListener(activity, noteEditText, dialog2, columnIndex, finalText, finalColor, finalTextColor, finalSize));

        saveButton.setOnClickListener(new AddNoteClickListener(activity, noteEditText, dialog2, columnIndex, finalText, finalColor, finalTextColor, finalSize));
        dialog2.show();
    }

    /**
     * A fill of the given color with 8-pixel rounded corners, used for the editor's swatch icons.
     */
    public final GradientDrawable createRoundedDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(8);
        return drawable;
    }

    /**
     * A fill parsed from a hex string with a 1-pixel border in the hint color, the look of every
     * colored cell. Color.parseColor throws IllegalArgumentException for text it cannot parse.
     */
    public final GradientDrawable createBorderedDrawable(String hexColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(hexColor));
        drawable.setStroke(1, this.getResources().getColor(R.color.text_color_hint));
        return drawable;
    }

    /**
     * After 100 ms, hides the keyboard attached to the window of the cell editor's text field.
     */
    public final void hideKeyboard() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = editCellValue;

                InputMethodManager imm = (InputMethodManager) ActivityTimetable.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                if (ActivityTimetable.this.getCurrentFocus() == null)
                    new View(ActivityTimetable.this);

                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }, 100);
    }

    /**
     * Starts the spreadsheet file export into the chosen document with the sheet's columns, stored
     * mode and type. A cancelled chooser returns no data, and nothing happens.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (requestCode == exportRequestCode)
            if (resultData != null) {
                Uri uri = resultData.getData();
                exportManager.new ExportTask(uri, this.spreadsheet.columns, prefs.getString(TableJsonUtils.modeKey(this.spreadsheet.id)), spreadsheet.sheetType).execute();
            }
    }

    /**
     * Rebuilds the whole grid from rows. onPreExecute clears the old views on the main thread, and
     * doInBackground inflates new ones and posts each addition back with runOnUiThread.
     * onPostExecute then handles ads, scrolling, the add buttons and the progress overlay. The
     * layout follows the sheet's mode and size setting.
     */
    public final class SheetLoadTask extends AsyncTask {

        @Override
        public final void onPreExecute() {
            super.onPreExecute();

            // Old views and the search list are dropped together, so search never sees cells from
            // the previous draw.
            if (gridLayout.getChildCount() > 0) {
                gridLayout.removeAllViews();
                cellTextViews.clear();
            }

            // Horizontal mode stacks row lines from top to bottom; vertical mode lines them up
            // from left to right, one per sheet row.
            if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Horizontal"))
                gridLayout.setOrientation(LinearLayout.VERTICAL);
            else
                gridLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The progress overlay stays until onPostExecute or its delayed scroll hides it.
            binding.layoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Horizontal")) {
                int totalRows = rows.size();
                // The size name picks one of three text view variants inside every inflated cell;
                // the other two variants stay as the layout defines them.
                String tableMode = prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id));

                ImageView imageViewSlot = null;

                for (int i = 0; i < totalRows + 1; i++) {
                    if (i == 0) {
                        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.grid_layout_horizontal, null, false);
                        LinearLayout headerLayout = layout.findViewById(R.id.layout_grid_header);

                        // Columns from index 1 on are drawn, and index 0 gets no view. The first
                        // drawn column uses the empty-header variant and the rest use the normal
                        // header. Both carry the column index as a text tag, so column 3 gets the
                        // tag 3.
                        for (int k = 1; k < spreadsheet.columns.size(); k++) {
                            View headerView = getLayoutInflater().inflate(R.layout.text_grid_header, headerLayout, false);

                            TextView columnName, emptyColumnName;

                            if (tableMode.equals("size1")) {
                                columnName = headerView.findViewById(R.id.text_header_size1);
                                emptyColumnName = headerView.findViewById(R.id.text_empty_siz1);
                            } else if (tableMode.equals("size2")) {
                                columnName = headerView.findViewById(R.id.text_header_size2);
                                emptyColumnName = headerView.findViewById(R.id.text_empty_size2);
                            } else if (tableMode.equals("size3")) {
                                columnName = headerView.findViewById(R.id.text_header_size3);
                                emptyColumnName = headerView.findViewById(R.id.text_empty_size3);
                            } else {
                                columnName = null;
                                emptyColumnName = null;
                            }

                            if (k == 1) {
                                columnName.setVisibility(View.GONE);
                                emptyColumnName.setVisibility(View.VISIBLE);

                                emptyColumnName.setTag("" + k);
                                emptyColumnName.setText(TableJsonUtils.getText(spreadsheet.columns.get(k).name));
                                String hexColor = TableJsonUtils.getBackgroundColor(spreadsheet.columns.get(k).name);

                                if (!hexColor.equals(""))
                                    emptyColumnName.setBackground(createBorderedDrawable(hexColor));

                                String textColor = TableJsonUtils.getTextColor(spreadsheet.columns.get(k).name);

                                if (!textColor.equals(""))
                                    emptyColumnName.setTextColor(Color.parseColor(textColor));

                                // Size 0 means no stored size, so the layout's default size stays.
                                int size = TableJsonUtils.getTextSize(0, spreadsheet.columns.get(k).name);
                                if (size != 0) {
                                    emptyColumnName.setTextSize(size);
                                }
                            } else {
                                columnName.setVisibility(View.VISIBLE);
                                columnName.setText(TableJsonUtils.getText(spreadsheet.columns.get(k).name));

                                String hexColor = TableJsonUtils.getBackgroundColor(spreadsheet.columns.get(k).name);

                                if (!hexColor.equals(""))
                                    columnName.setBackground(createBorderedDrawable(hexColor));

                                columnName.setTag("" + k);

                                // text color
                                String textColor = TableJsonUtils.getTextColor(spreadsheet.columns.get(k).name);

                                if (!textColor.equals(""))
                                    columnName.setTextColor(Color.parseColor(textColor));

                                int size = TableJsonUtils.getTextSize(0, spreadsheet.columns.get(k).name);

                                if (size != 0)
                                    columnName.setTextSize(size);
                            }

                            // The two variants get different listener classes for tap and long
                            // press.
                            emptyColumnName.setOnClickListener(new TimetableCellClickListener(ActivityTimetable.this));

                            columnName.setOnClickListener(new TimetableCellTapListener(ActivityTimetable.this));

                            emptyColumnName.setOnLongClickListener(new TimetableCellLongPressListener(ActivityTimetable.this));
                            columnName.setOnLongClickListener(new TimetableCellHoldListener(ActivityTimetable.this));

                            headerLayout.addView(headerView);
                        }

                        // The finished header line is added to the grid on the main thread.
                        runOnUiThread(new AddTimetableRowRunnable(ActivityTimetable.this, headerLayout));
                    } else {
                        SheetRow rowItem = rows.get(i - 1);
                        List<TableCell> tableCells = rowItem.cells;
                        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.grid_layout_horizontal, null, false);
                        LinearLayout dataLayout = layout.findViewById(R.id.layout_grid_header);

                        // Cells from index 1 on are drawn. The first uses the slot variant and is
                        // left out of search; the rest use the cell variant and are added to
                        // cellTextViews.
                        for (int j = 1; j < tableCells.size(); j++) {
                            View dataView = getLayoutInflater().inflate(R.layout.text_grid_data, dataLayout, false);

                            // The note icon of this cell, shown only when the cell has a note.
                            imageViewSlot = dataView.findViewById(R.id.image_note);

                            TextView cellTextView, cellTextViewSlot;

                            if (tableMode.equals("size1")) {
                                cellTextView = dataView.findViewById(R.id.text_cell_size1);
                                cellTextViewSlot = dataView.findViewById(R.id.text_slot_size1);
                            } else if (tableMode.equals("size2")) {
                                cellTextView = dataView.findViewById(R.id.text_cell_size2);
                                cellTextViewSlot = dataView.findViewById(R.id.text_slot_size2);
                            } else if (tableMode.equals("size3")) {
                                cellTextView = dataView.findViewById(R.id.text_cell_size3);
                                cellTextViewSlot = dataView.findViewById(R.id.text_slot_size3);
                            } else {
                                cellTextView = null;
                                cellTextViewSlot = null;
                            }

                            if (j == 1) {
                                cellTextView.setVisibility(View.GONE);
                                cellTextViewSlot.setVisibility(View.VISIBLE);
                            } else {
                                cellTextViewSlot.setVisibility(View.GONE);
                                cellTextView.setVisibility(View.VISIBLE);
                                cellTextViews.add(cellTextView);
                            }

                            final String text = TableJsonUtils.getText(tableCells.get(j).value); // text
                            String color = TableJsonUtils.getBackgroundColor(tableCells.get(j).value); // bg color
                            final String note = TableJsonUtils.getNote(tableCells.get(j).value); // note
                            final String textColor = TableJsonUtils.getTextColor(tableCells.get(j).value); // text color

                            int size = TableJsonUtils.getTextSize(0, tableCells.get(j).value); // text size

                            if (size != 0) {
                                cellTextView.setTextSize(size);
                                cellTextViewSlot.setTextSize(size);
                            }

                            final int column = j;

                            cellTextViewSlot.setText(text);
                            cellTextView.setText(text);

                            if (!color.equals("")) {
                                cellTextView.setBackground(createBorderedDrawable(color));
                                cellTextViewSlot.setBackground(createBorderedDrawable(color));
                            }

                            // text color
                            if (!textColor.equals("")) {
                                cellTextView.setTextColor(Color.parseColor(textColor));
                                cellTextViewSlot.setTextColor(Color.parseColor(textColor));
                            }

                            if (!note.equals(""))
                                imageViewSlot.setVisibility(View.VISIBLE);
                            else
                                imageViewSlot.setVisibility(View.GONE);

                            // Listeners get the row, its cells and the column index; the
                            // long-press ones also get the 1-based grid line i and the note icon.
                            imageViewSlot.setOnClickListener(new TimetableImageClickListener(ActivityTimetable.this, imageViewSlot, tableCells, j, rowItem));

                            cellTextView.setOnClickListener(new TimetableTimeClickListener(ActivityTimetable.this, rowItem, tableCells, column));
                            cellTextViewSlot.setOnClickListener(new TimetableRangeClickListener(ActivityTimetable.this, rowItem, tableCells, column));

                            cellTextViewSlot.setOnLongClickListener(new ImageLongClickListener(ActivityTimetable.this, imageViewSlot, rowItem, i, column));
                            cellTextView.setOnLongClickListener(new TimetableCellLongClickListener(ActivityTimetable.this, imageViewSlot, rowItem, i, column));

                            // Each cell view is posted before its line is, so a line is complete
                            // on the main thread when it is attached.
                            runOnUiThread(new AddViewToLayoutRunnable(dataLayout, dataView));
                        }

                        runOnUiThread(new AddTimetableRowRunnable(ActivityTimetable.this, dataLayout));
                    }
                }
            } else {
                // Vertical mode: each sheet row is drawn as a vertical strip, with the header
                // strip first.
                int totalRows = rows.size();
                String tableMode = prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id));

                for (int i = 0; i < totalRows + 1; i++) {
                    if (i == 0) {
                        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.grid_layout_vertical, null, false);
                        LinearLayout headerLayout = layout.findViewById(R.id.layout_grid_column);

                        for (int k = 1; k < spreadsheet.columns.size(); k++) {
                            LayoutInflater inflater = getLayoutInflater();
                            View headerView;
                            TextView columnName, emptyColumnName;

                            // The first header uses the header layout. Later headers use the data
                            // layout, with its slot view as the visible name and its cell view
                            // hidden.
                            if (k == 1) {
                                headerView = inflater.inflate(R.layout.text_grid_header, headerLayout, false);

                                if (tableMode.equals("size1")) {
                                    columnName = headerView.findViewById(R.id.text_header_size1);
                                    emptyColumnName = headerView.findViewById(R.id.text_empty_siz1);
                                } else if (tableMode.equals("size2")) {
                                    columnName = headerView.findViewById(R.id.text_header_size2);
                                    emptyColumnName = headerView.findViewById(R.id.text_empty_size2);
                                } else if (tableMode.equals("size3")) {
                                    columnName = headerView.findViewById(R.id.text_header_size3);
                                    emptyColumnName = headerView.findViewById(R.id.text_empty_size3);
                                } else {
                                    columnName = null;
                                    emptyColumnName = null;
                                }
                            } else {
                                headerView = inflater.inflate(R.layout.text_grid_data, headerLayout, false);

                                if (tableMode.equals("size1")) {
                                    columnName = headerView.findViewById(R.id.text_slot_size1);
                                    emptyColumnName = headerView.findViewById(R.id.text_cell_size1);
                                } else if (tableMode.equals("size2")) {
                                    columnName = headerView.findViewById(R.id.text_slot_size2);
                                    emptyColumnName = headerView.findViewById(R.id.text_cell_size2);
                                } else if (tableMode.equals("size3")) {
                                    columnName = headerView.findViewById(R.id.text_slot_size3);
                                    emptyColumnName = headerView.findViewById(R.id.text_cell_size3);
                                } else {
                                    columnName = null;
                                    emptyColumnName = null;
                                }
                            }

                            if (k == 1) {
                                columnName.setVisibility(View.GONE);
                                emptyColumnName.setVisibility(View.VISIBLE);

                                emptyColumnName.setTag("" + k);
                                emptyColumnName.setText(TableJsonUtils.getText(spreadsheet.columns.get(k).name));
                                String hexColor = TableJsonUtils.getBackgroundColor(spreadsheet.columns.get(k).name); // column color

                                if (!hexColor.equals(""))
                                    emptyColumnName.setBackground(createBorderedDrawable(hexColor));

                                // text color
                                String textColor = TableJsonUtils.getTextColor(spreadsheet.columns.get(k).name);

                                if (!textColor.equals(""))
                                    emptyColumnName.setTextColor(Color.parseColor(textColor));

                                int size = TableJsonUtils.getTextSize(0, spreadsheet.columns.get(k).name);

                                if (size != 0) {
                                    emptyColumnName.setTextSize(size);
                                }
                            } else {

                                columnName.setVisibility(View.VISIBLE);
                                emptyColumnName.setVisibility(View.GONE);

                                columnName.setText(TableJsonUtils.getText(spreadsheet.columns.get(k).name));
                                String color = TableJsonUtils.getBackgroundColor(spreadsheet.columns.get(k).name); // column color

                                if (!color.equals(""))
                                    columnName.setBackground(createBorderedDrawable(color));

                                columnName.setTag("" + k);

                                // text color
                                String textColor = TableJsonUtils.getTextColor(spreadsheet.columns.get(k).name);

                                if (!textColor.equals(""))
                                    columnName.setTextColor(Color.parseColor(textColor));

                                int size = TableJsonUtils.getTextSize(0, spreadsheet.columns.get(k).name);

                                if (size != 0)
                                    columnName.setTextSize(size);
                            }

                            emptyColumnName.setOnClickListener(new TimetableItemClickListener(ActivityTimetable.this));
                            columnName.setOnClickListener(new TimetableEntryClickListener(ActivityTimetable.this));

                            // cell long press
                            emptyColumnName.setOnLongClickListener(new TimetableLongClickListener(ActivityTimetable.this));
                            columnName.setOnLongClickListener(new TimetableLongClickHandler(ActivityTimetable.this));

                            headerLayout.addView(headerView);
                        }

                        runOnUiThread(new AddLayoutRunnable(ActivityTimetable.this, headerLayout));
                    } else {
                        SheetRow rowItem = rows.get(i - 1);
                        List<TableCell> tableCells = rowItem.cells;
                        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.grid_layout_vertical, null, false);
                        LinearLayout dataLayout = layout.findViewById(R.id.layout_grid_column);

                        // In a row strip the first cell uses the header layout, shown through its
                        // header view, and has no note icon; later cells use the data layout with
                        // a note icon.
                        for (int j = 1; j < tableCells.size(); j++) {

                            String note = TableJsonUtils.getNote(tableCells.get(j).value);
                            LayoutInflater inflater = getLayoutInflater();
                            View dataView;
                            TextView cellTextView, cellTextViewSlot;
                            ImageView imageViewSlot = null;

                            if (j == 1) {
                                dataView = inflater.inflate(R.layout.text_grid_header, dataLayout, false);

                                if (tableMode.equals("size1")) {
                                    cellTextView = dataView.findViewById(R.id.text_empty_siz1);
                                    cellTextViewSlot = dataView.findViewById(R.id.text_header_size1);
                                } else if (tableMode.equals("size2")) {
                                    cellTextView = dataView.findViewById(R.id.text_empty_size2);
                                    cellTextViewSlot = dataView.findViewById(R.id.text_header_size2);
                                } else if (tableMode.equals("size3")) {
                                    cellTextView = dataView.findViewById(R.id.text_empty_size3);
                                    cellTextViewSlot = dataView.findViewById(R.id.text_header_size3);
                                } else {
                                    cellTextView = null;
                                    cellTextViewSlot = null;
                                }
                            } else {
                                dataView = inflater.inflate(R.layout.text_grid_data, dataLayout, false);
                                imageViewSlot = dataView.findViewById(R.id.image_note);

                                if (tableMode.equals("size1")) {
                                    cellTextView = dataView.findViewById(R.id.text_cell_size1);
                                    cellTextViewSlot = dataView.findViewById(R.id.text_slot_size1);
                                } else if (tableMode.equals("size2")) {
                                    cellTextView = dataView.findViewById(R.id.text_cell_size2);
                                    cellTextViewSlot = dataView.findViewById(R.id.text_slot_size2);
                                } else if (tableMode.equals("size3")) {
                                    cellTextView = dataView.findViewById(R.id.text_cell_size3);
                                    cellTextViewSlot = dataView.findViewById(R.id.text_slot_size3);
                                } else {
                                    cellTextView = null;
                                    cellTextViewSlot = null;
                                }

                                if (!note.equals("")) {
                                    imageViewSlot.setVisibility(View.VISIBLE);
                                } else {
                                    imageViewSlot.setVisibility(View.GONE);
                                }
                            }

                            if (j == 1) {
                                cellTextView.setVisibility(View.GONE);
                                cellTextViewSlot.setVisibility(View.VISIBLE);
                            } else {
                                cellTextViewSlot.setVisibility(View.GONE);
                                cellTextView.setVisibility(View.VISIBLE);
                                cellTextViews.add(cellTextView);
                            }

                            final String text = TableJsonUtils.getText(tableCells.get(j).value); // text
                            String color = TableJsonUtils.getBackgroundColor(tableCells.get(j).value); // bg color

                            final String textColor = TableJsonUtils.getTextColor(tableCells.get(j).value); // text color
                            int size = TableJsonUtils.getTextSize(0, tableCells.get(j).value); // text size

                            if (size != 0) {
                                cellTextView.setTextSize(size);
                                cellTextViewSlot.setTextSize(size);
                            }

                            final int column = j;
                            cellTextViewSlot.setText(text);
                            cellTextView.setText(text);

                            // bg color
                            if (!color.equals("")) {
                                cellTextView.setBackground(createBorderedDrawable(color));
                                cellTextViewSlot.setBackground(createBorderedDrawable(color));
                            }

                            // text color
                            if (!textColor.equals("")) {
                                cellTextView.setTextColor(Color.parseColor(textColor));
                                cellTextViewSlot.setTextColor(Color.parseColor(textColor));
                            }

                            cellTextView.setOnClickListener(new TimetableTimeClickListener(ActivityTimetable.this, rowItem, tableCells, column));
                            cellTextViewSlot.setOnClickListener(new TimetableRangeClickListener(ActivityTimetable.this, rowItem, tableCells, column));

                            // The first cell has no note icon, hence the null check; the
                            // long-press listeners below may receive null for it.
                            if (imageViewSlot != null)
                                imageViewSlot.setOnClickListener(new TimetableImageClickListener(ActivityTimetable.this, imageViewSlot, tableCells, j, rowItem));

                            cellTextViewSlot.setOnLongClickListener(new ImageLongClickListener(ActivityTimetable.this, imageViewSlot, rowItem, i, j));

                            cellTextView.setOnLongClickListener(new TimetableCellLongClickListener(ActivityTimetable.this, imageViewSlot, rowItem, i, j));

                            runOnUiThread(new AddViewToLayoutRunnable(dataLayout, dataView));
                        }

                        // Row strips are added through AddTimetableLayoutRunnable after their
                        // cells.
                        runOnUiThread(new AddTimetableLayoutRunnable(ActivityTimetable.this, dataLayout));
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the main thread after all additions were posted. An insert redraw requests the
         * insert ad once; otherwise every redraw requests the switch ad while modeSwitched is set.
         */
        @Override
        public final void onPostExecute(Object obj) {
            super.onPostExecute(obj);

            if (showInsertAd) {
                showInsertAd = false;
                adManager.showFullScreenAd("FullScreen_Ad_Insert");
            } else if (modeSwitched)
                adManager.showFullScreenAd("FullScreen_Ad_Switch");

            // After an add, scrolls to the new item 50 ms later, right for vertical mode and down
            // for horizontal, and hides the progress overlay there. This path leaves the add
            // buttons as they were.
            if (scrollToEnd) {
                scrollToEnd = false;
                scrollVertical.postDelayed(new Runnable() {
                    public void run() {
                        if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Vertical"))
                            scrollHorizontal.fullScroll(View.FOCUS_RIGHT);
                        else
                            scrollVertical.fullScroll(ScrollView.FOCUS_DOWN);

                        binding.layoutProgress.setVisibility(View.GONE);
                    }
                }, 50);
            } else {
                // Vertical mode shows only the add-column button for the sheet's size and hides
                // all add-row buttons; horizontal mode does the reverse.
                if (ModeMatcher.matches(spreadsheet.id, prefs, "Mode_Vertical")) {
                    buttonAddRow1.setVisibility(View.GONE);
                    buttonAddRow2.setVisibility(View.GONE);
                    buttonAddRow3.setVisibility(View.GONE);

                    if (prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id)).equals("size1")) {
                        buttonAddColumn1.setVisibility(View.VISIBLE);
                        buttonAddColumn2.setVisibility(View.GONE);
                        buttonAddColumn3.setVisibility(View.GONE);
                    } else if (prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id)).equals("size2")) {
                        buttonAddColumn1.setVisibility(View.GONE);
                        buttonAddColumn2.setVisibility(View.VISIBLE);
                        buttonAddColumn3.setVisibility(View.GONE);
                    } else if (prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id)).equals("size3")) {
                        buttonAddColumn1.setVisibility(View.GONE);
                        buttonAddColumn2.setVisibility(View.GONE);
                        buttonAddColumn3.setVisibility(View.VISIBLE);
                    }
                } else {
                    buttonAddColumn1.setVisibility(View.GONE);
                    buttonAddColumn2.setVisibility(View.GONE);
                    buttonAddColumn3.setVisibility(View.GONE);

                    if (prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id)).equals("size1")) {
                        buttonAddRow1.setVisibility(View.VISIBLE);
                        buttonAddRow2.setVisibility(View.GONE);
                        buttonAddRow3.setVisibility(View.GONE);
                    } else if (prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id)).equals("size2")) {
                        buttonAddRow1.setVisibility(View.GONE);
                        buttonAddRow2.setVisibility(View.VISIBLE);
                        buttonAddRow3.setVisibility(View.GONE);
                    } else if (prefs.getString(TableJsonUtils.sizeKey(spreadsheet.id)).equals("size3")) {
                        buttonAddRow1.setVisibility(View.GONE);
                        buttonAddRow2.setVisibility(View.GONE);
                        buttonAddRow3.setVisibility(View.VISIBLE);
                    }
                }

                // Hidden here only for redraws that do not scroll.
                binding.layoutProgress.setVisibility(View.GONE);
            }
        }
    }
}
