/*
 * Handles a tap on one colour tile. It records that tile's colour as the adapter's selection, both
 * as an int and as "#RRGGBB", then rebinds every tile so the check mark moves.
 */
package app.adapters;

import android.view.View;

public final class ColorTileClickListener implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final int position;

    public ColorTileClickListener(ColorAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.adapter.selectedColor = this.adapter.colors[this.position];
        // Masking with 16777215 (0xFFFFFF) drops the alpha byte, so 0xFF1E88E5 becomes "#1E88E5".
        this.adapter.selectedHex = String.format("#%06X", this.adapter.colors[this.position] & 16777215);
        this.adapter.notifyDataSetChanged();
    }
}
