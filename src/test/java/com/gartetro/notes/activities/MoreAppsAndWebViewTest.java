/*
 * Drives two small screens under Robolectric. The app list is laid out at a fixed size so its rows
 * exist, then a row tap is checked for a store intent. The web screen is built from an intent
 * carrying a title and an address, and its page-finished callback is fired by hand. Both tests end
 * by tapping the toolbar's navigation button and expecting the activity to finish.
 */
package com.gartetro.notes.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsAndWebViewTest {

	/**
	 * Clicks every ImageButton among the toolbar's direct children; the navigation icon is
	 * expected to be one of them, so any other direct image button would be clicked too.
	 */
	static void clickNavigation(Toolbar toolbar) {
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
		}
	}

	@Test
	public void moreAppsListsThreeAppsAndOpensTheTappedOnesStorePage() {
		ActivityMoreApps activity = Robolectric.setupActivity(ActivityMoreApps.class);
		RecyclerView list = activity.findViewById(R.id.recycler_app_list);
		// A RecyclerView creates no child rows until it is measured and laid out, so without these
		// two calls getChildCount would return 0; 480 by 800 pixels leaves room for all three
		// rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);

		assertEquals(3, list.getChildCount());
		assertEquals("Excelled", ((TextView) list.getChildAt(0).findViewById(R.id.text_app)).getText().toString());
		assertEquals("Tooly", ((TextView) list.getChildAt(2).findViewById(R.id.text_app)).getText().toString());
		// The middle row (index 1) is tapped, so the expected store address belongs to the second
		// app, not to either app whose label was checked.
		list.getChildAt(1).performClick();
		assertEquals("market://details?id=com.spreadsheet.app",
				shadowOf(activity).getNextStartedActivity().getDataString());

		clickNavigation(activity.findViewById(R.id.toolbar));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webPageShowsItsTitleLoadsTheUrlAndHidesProgressOnceLoaded() {
		String url = "https://example.com/privacy";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)
				.putExtra("name", "Privacy policy").putExtra("url", url);
		ActivityWebView activity = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();

		Toolbar toolbar = activity.findViewById(R.id.toolbar_webview);
		assertEquals("Privacy policy", toolbar.getTitle().toString());
		WebView webView = activity.findViewById(R.id.webView);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		View progress = activity.findViewById(R.id.layout_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The web view's client gets onPageFinished called directly, as though the page had
		// finished loading, which is the point where the progress overlay must become GONE.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.GONE, progress.getVisibility());

		clickNavigation(toolbar);
		assertTrue(activity.isFinishing());
	}
}
