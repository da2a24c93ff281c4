/*
 * Click handler for the slider's done control. It reads the pager's current position and compares
 * it with the number of features.
 */
package listeners;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.gartetro.notes.activities.ActivitySlider;

import java.util.List;

import model.FeatureItem;

/**
 * The slider's done text: moves to the next slide, and closes the intro on the last one.
 */
public final class SliderDoneClickListener implements View.OnClickListener {

	public final ActivitySlider activity;
	public final List<FeatureItem> features;

	public SliderDoneClickListener(ActivitySlider activity, List<FeatureItem> features) {
		this.activity = activity;
		this.features = features;
	}

	@Override
	public final void onClick(View view) {
		ViewPager viewPager = activity.binding.viewPagerFeatures;
		// With three features the last index is 2: a click advances from slides 0 and 1 and
		// finishes the activity on slide 2; an empty list makes the bound -1, so every click
		// finishes.
		if (viewPager.getCurrentItem() < features.size() - 1) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		} else {
			activity.finish();
		}
	}
}
