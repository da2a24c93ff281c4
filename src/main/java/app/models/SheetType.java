/*
 * Immutable value holding a menu entry's key, its display label and a drawable resource id.
 */
package app.models;

/**
 * One entry of the new-sheet menu: the key CreateSheetListener acts on, its label and its icon.
 */
public final class SheetType {
    public final String key;
    public final String label;
    public final int iconRes;

    public SheetType(String key, String label, int iconRes) {
        this.key = key;
        this.label = label;
        this.iconRes = iconRes;
    }
}
