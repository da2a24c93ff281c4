package app.callbacks;

/**
 * The screen that receives SheetTypeAdapter's row clicks; CreateSheetListener casts it back to
 * MainActivity.
 */
public interface SheetTypeListener {
}
