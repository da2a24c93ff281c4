/*
 * Holder for the slider layout's root, dots indicator, three text views and feature pager, each
 * set once in the constructor and never changed.
 */
package layouts;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.jgodinez.dotsindicator.DotsIndicator;

/**
 * Views of activity_slider, looked up by ActivitySlider before this binding is made.
 */
public final class ActivitySliderBinding {

	public final ConstraintLayout root;
	public final DotsIndicator indicatorFreeLimit;
	public final AppCompatTextView text1;
	public final AppCompatTextView textDone;
	public final AppCompatTextView textTitle;
	public final ViewPager viewPagerFeatures;

	/** layoutId: which merged binding this is; activity_slider is the only one built. */
	public ActivitySliderBinding(ConstraintLayout root, DotsIndicator indicatorFreeLimit, AppCompatTextView text1,
			AppCompatTextView textDone, AppCompatTextView textTitle, ViewPager viewPagerFeatures, int layoutId) {
		// layoutId is accepted but not kept; only the six views are stored.
		this.root = root;
		this.indicatorFreeLimit = indicatorFreeLimit;
		this.text1 = text1;
		this.textDone = textDone;
		this.textTitle = textTitle;
		this.viewPagerFeatures = viewPagerFeatures;
	}
}
