/*
 * Plain serializable holder. The listeners here overwrite value in place and then save the whole
 * row, so cells are edited directly rather than copied.
 */
package model;

import java.io.Serializable;

/**
 * One cell: value is plain text or the JSON of TableJsonUtils.buildCellJson; idText names the SQL
 * column it is stored in, columnName is its header as shown.
 */
public class TableCell implements Serializable {
    public String idText;
    public String columnName;
    public String value;
    public String type;
    public byte[] imageBytes;
    /** Day of the month a calendar cell shows, set when the month is drawn. */
    public int day;
}
