package app.callbacks;

/**
 * The screen that receives SpreadsheetAdapter's row clicks; the click listeners cast it back to
 * MainActivity.
 */
public interface SpreadsheetListener {
}
