/*
 * rowId is the row's key in the cell table; cells follow column order.
 */
package model;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a sheet's cell table; cell 0 holds col_row_id.
 */
public class SheetRow implements Serializable {
    public int rowId;
    public List<TableCell> cells;
}
