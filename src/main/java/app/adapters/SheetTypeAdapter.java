/*
 * Lists the sheet types a user can create, one card per SheetType with its label and icon. Tapping
 * any card, including import, hands this adapter and the position to CreateSheetListener, which
 * reads the type back from types and acts on its key. The listener is stored here only for
 * CreateSheetListener to fetch.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.notes.R;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.SheetTypeListener;
import app.models.SheetType;

public final class SheetTypeAdapter extends RecyclerView.Adapter {
    public List<SheetType> types;
    /**
     * CreateSheetListener casts this to MainActivity, so a listener of any other class makes taps
     * throw.
     */
    public SheetTypeListener listener;

    public SheetTypeAdapter(ArrayList<SheetType> types, SheetTypeListener listener) {
        this.types = types;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
        SheetType type = types.get(position);
        typeViewHolder.label.setText(type.label);
        typeViewHolder.typeIcon.setImageResource(type.iconRes);
        // The import row hides its plus icon; its card stays clickable and a tap takes the import
        // branch.
        if (type.key.equals("sheet_import")) {
            typeViewHolder.addButton.setVisibility(View.GONE);
        } else {
            typeViewHolder.addButton.setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind so that it carries the position of the current row.
        typeViewHolder.card.setOnClickListener(new CreateSheetListener(SheetTypeAdapter.this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View tableTypeRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_type, parent, false);
        TypeViewHolder typeViewHolder = new TypeViewHolder(tableTypeRow);
        return typeViewHolder;
    }

    public final class TypeViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView addButton;
        public CardView card;
        public TextView label;
        public AppCompatImageView typeIcon;

        public TypeViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.text_type);
            addButton = itemView.findViewById(R.id.image_add);
            typeIcon = itemView.findViewById(R.id.image_type);
            card = itemView.findViewById(R.id.card_type);
        }
    }
}
