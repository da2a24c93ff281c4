/*
 * Plain holder with public fields and no logic; it is Serializable so it can travel inside a
 * Spreadsheet.
 */
package model;

import java.io.Serializable;

/**
 * One column of a sheet, as stored in sheet_colinfo. idText names its SQL column; name is the
 * header text or the header cell's JSON; data is "" or, in column 0 of a calendar, "M_YYYY".
 */
public class ColumnInfo implements Serializable {
    public String idText;
    public String name;
    public String type;
    public String data;
}
