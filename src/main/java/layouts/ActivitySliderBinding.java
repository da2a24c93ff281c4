package layouts;

import android.view.View;

/**
 * Views of activity_slider, looked up by ActivitySlider before this binding is made.
 */
public final class ActivitySliderBinding {

	public final View root;
	public final View indicatorFreeLimit;
	public final View text1;
	public final View textDone;
	public final View textTitle;
	public final View viewPagerFeatures;

	/** layoutId: which merged binding this is; activity_slider is the only one built. */
	public ActivitySliderBinding(View root, View indicatorFreeLimit, View text1, View textDone, View textTitle,
			View viewPagerFeatures, int layoutId) {
		this.root = root;
		this.indicatorFreeLimit = indicatorFreeLimit;
		this.text1 = text1;
		this.textDone = textDone;
		this.textTitle = textTitle;
		this.viewPagerFeatures = viewPagerFeatures;
	}
}
