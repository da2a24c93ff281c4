/*
 * Pages through a list of FeatureItem, with one ImageView per page showing that item's image
 * resource. A page is built fresh when the pager asks for it and removed from the container when
 * the pager drops it. The page view itself is the page's key object, which is why isViewFromObject
 * compares by identity.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import model.FeatureItem;

public final class ItemListAdapter extends PagerAdapter {
    public List<FeatureItem> items;
    public Context context;

    public ItemListAdapter(Context context, List<FeatureItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return items.size();
    }

    /** One page per item: its image. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        page.setImageResource(items.get(position).image);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
