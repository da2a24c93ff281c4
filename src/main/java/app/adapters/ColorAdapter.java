/*
 * Shows a grid of colour tiles, each a card filled with one entry of colors, and puts a check icon
 * on the tile whose colour matches selectedHex. A tap on a tile goes to ColorTileClickListener,
 * which writes the tapped colour into selectedColor and selectedHex and asks for a full rebind, so
 * the check moves on the next bind. The check is tinted dark when selectedHex is exactly "#FFFFFF"
 * and white otherwise, so it stays visible on a white tile.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.notes.R;

public final class ColorAdapter extends RecyclerView.Adapter {
    /**
     * Kept in step with selectedHex by the constructor and by tile clicks; binding compares
     * against selectedHex, not this field.
     */
    public int selectedColor;
    public String selectedHex;
    public Context context;
    public int[] colors;

    /**
     * selectedHex must be a string Color.parseColor accepts, or binding throws. selectedColor
     * starts as that colour until a tile is clicked.
     */
    public ColorAdapter(Context context, int[] colors, String selectedHex) {
        this.context  = context;
        this.colors = colors;
        this.selectedHex = selectedHex;
        this.selectedColor = Color.parseColor(selectedHex);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ColorViewHolder colorTile = (ColorViewHolder) holder;
        colorTile.card.setCardBackgroundColor(colors[position]);
        // The hex is parsed again on every bind. A six-digit hex parses with full alpha, so an
        // entry must have alpha 0xFF to match: 0xFFFF0000 matches "#FF0000", but 0x80FF0000 never
        // does.
        if (colors[position] == Color.parseColor(selectedHex)) {
            colorTile.check.setVisibility(View.VISIBLE);
        } else {
            colorTile.check.setVisibility(View.GONE);
        }
        // This is an exact string match, so "#ffffff" in lower case takes the white branch.
        // ColorTileClickListener formats with upper-case %X, so a tapped white tile gives
        // "#FFFFFF".
        if (selectedHex.equals("#FFFFFF")) {
            colorTile.check.setColorFilter(ContextCompat.getColor(context, R.color.text_color_dark), PorterDuff.Mode.SRC_IN);
        } else {
            colorTile.check.setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.SRC_IN);
        }
        // The position is captured at bind time; clicks rebind the whole list through
        // notifyDataSetChanged, so each listener is refreshed with its tile.
        colorTile.card.setOnClickListener(new ColorTileClickListener(ColorAdapter.this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View colorTileRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color_tile, parent, false);
        ColorViewHolder colorViewHolder = new ColorViewHolder(colorTileRow);
        return colorViewHolder;
    }

    public final class ColorViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public AppCompatImageView check;

        public ColorViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card_tile);
            check = itemView.findViewById(R.id.image_tile);
        }
    }
}
