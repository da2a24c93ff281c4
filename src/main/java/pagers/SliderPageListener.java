/*
 * Page-change callback that keeps the title and description outside the pager in step with the
 * slide shown.
 */
package pagers;

import androidx.viewpager.widget.ViewPager;

import com.gartetro.notes.activities.ActivitySlider;

import java.util.List;

import model.FeatureItem;

/**
 * Shows the selected slide's title and description in the text views outside the pager.
 */
public final class SliderPageListener extends ViewPager.SimpleOnPageChangeListener {

	public final ActivitySlider activity;
	public final List<FeatureItem> features;

	public SliderPageListener(ActivitySlider activity, List<FeatureItem> features) {
		this.activity = activity;
		this.features = features;
	}

	@Override
	public final void onPageSelected(int position) {
		// position indexes features directly, so the pager must have no more pages than the list
		// has items, or get throws IndexOutOfBoundsException.
		activity.binding.textTitle.setText(features.get(position).title);
		activity.binding.text1.setText(features.get(position).description);
	}
}
