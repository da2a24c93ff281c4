/*
 * Plain record with public fields; ColumnInfo is Serializable too, which lets the columns travel
 * with it.
 */
package model;

import java.io.Serializable;
import java.util.List;

/**
 * One stored sheet: a row of "timetableinfo". Travels between screens as the "Spreadsheet" extra.
 */
public class Spreadsheet implements Serializable {
    public int id;
    public String sheetName;
    /** Epoch milliseconds as text; also the suffix of the cell table's name. */
    public String sheetDate;
    /** "sheet_inventory" (timetable or table) or "sheet_calendar". */
    public String sheetType;
    public List<ColumnInfo> columns;
    public List<String> subsheetNames;
    /**
     * The code shown here only ever reads index 0, the first subsheet's cell table.
     */
    public List<String> subsheetTableNames;
}
