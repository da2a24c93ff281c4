/*
 * Mutable holder with public fields that every screen reads and writes directly.
 */
package model;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the screens: the sheets and rows SheetDatabase loaded last, and the purchase and
 * review flags.
 */
public final class ReviewState {
    /**
     * Created eagerly, once per class loader; any caller can replace either list.
     */
    public static final ReviewState instance = new ReviewState();
    public List<Spreadsheet> sheets = new ArrayList<>();
    public List<SheetRow> rows = new ArrayList<>();
    public boolean purchaseCompleted;
    public boolean reviewPending;
}
