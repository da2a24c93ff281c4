package app.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseItemAdapter;
import app.models.ListItem;

/**
 * The count comes straight from the list passed in. That list is stored as is, not copied, so
 * later changes to it show in the count.
 */
public final class ItemListAdapter extends BaseItemAdapter {
    public List<ListItem> items;
    public Context context;

    public ItemListAdapter(Context context, ArrayList<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override // app.base.BaseItemAdapter
    public int getItemCount() {
        return items.size();
    }
}
