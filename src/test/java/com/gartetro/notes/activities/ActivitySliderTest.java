/*
 * Walks ActivitySlider through its six pages by tapping done. Before each tap the title and
 * description must show that page's strings and only that page's dot may be selected; only the
 * sixth tap finishes the activity.
 */
package com.gartetro.notes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetro.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySliderTest {

	@Test
	public void doneWalksTheSixSlidesWithDotsAndTextsFollowingThenCloses() {
		ActivitySlider activity = Robolectric.setupActivity(ActivitySlider.class);
		TextView title = activity.findViewById(R.id.text_title);
		TextView description = activity.findViewById(R.id.text1);
		ViewGroup dots = activity.findViewById(R.id.indicator_free_limit);
		int[] titles = {R.string.slider_feature1, R.string.slider_feature2, R.string.slider_feature3,
				R.string.slider_feature4, R.string.slider_feature5, R.string.slider_feature6};
		int[] descriptions = {R.string.slider_description1, R.string.slider_description2, R.string.slider_description3,
				R.string.slider_description4, R.string.slider_description5, R.string.slider_description6};

		assertEquals(6, dots.getChildCount());
		for (int page = 0; page < 6; page++) {
			assertEquals(activity.getString(titles[page]), title.getText().toString());
			assertEquals(activity.getString(descriptions[page]), description.getText().toString());
			// Exactly one dot is selected on each page: for page 2, dots 0, 1, 3, 4 and 5 are
			// unselected and dot 2 is selected.
			for (int dot = 0; dot < 6; dot++) assertEquals(dot == page, dots.getChildAt(dot).isSelected());
			assertFalse(activity.isFinishing());
			activity.findViewById(R.id.text_done).performClick();
		}
		// The sixth tap, made while the last page shows, is what finishes the screen.
		assertTrue(activity.isFinishing());
	}
}
