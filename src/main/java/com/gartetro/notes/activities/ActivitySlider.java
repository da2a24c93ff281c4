/*
 * Shows a slider of six features in a swipeable pager with a dots indicator. Each feature is an
 * image plus a title and description read from string resources. The five required child views are
 * found and bound first, and then the settings store is initialised with this activity. The one
 * feature list is then shared with the adapter, the page-change listener and the done button's
 * listener, so all three work on the same items. A missing view ends in a NullPointerException
 * naming its resource.
 */
package com.gartetro.notes.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.jgodinez.dotsindicator.DotsIndicator;

import com.gartetro.notes.R;
import com.gartetro.notes.databases.SettingsDatabase;

import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import pagers.SliderPageListener;

import app.adapters.ItemListAdapter;

import model.FeatureItem;

import layouts.ActivitySliderBinding;

import listeners.SliderDoneClickListener;

public class ActivitySlider extends AppCompatActivity {
	public ActivitySliderBinding binding;
	/**
	 * Holds the shared settings instance as read when the activity object is built; init is called
	 * on it in onCreate only after the layout has been set.
	 */
	public final SettingsDatabase database = SettingsDatabase.instance;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = getLayoutInflater().inflate(R.layout.activity_slider, null, false);
		// id of the view being looked up, reported if it is missing
		int missingId = R.id.indicator_free_limit;
		// Lookups run in this order: indicator, body text, done button, title, pager. The first
		// null stops the chain, and missingId is left naming that view.
		DotsIndicator indicator = ViewBindings.findChildViewById(view, R.id.indicator_free_limit);
		if (indicator != null) {
			missingId = R.id.text1;
			AppCompatTextView text1 = ViewBindings.findChildViewById(view, R.id.text1);
			if (text1 != null) {
				missingId = R.id.text_done;
				AppCompatTextView textDone = ViewBindings.findChildViewById(view, R.id.text_done);
				if (textDone != null) {
					missingId = R.id.text_title;
					AppCompatTextView textTitle = ViewBindings.findChildViewById(view, R.id.text_title);
					if (textTitle != null) {
						missingId = R.id.view_pager_features;
						ViewPager viewPager = ViewBindings.findChildViewById(view, R.id.view_pager_features);
						if (viewPager != null) {
							ConstraintLayout layout = (ConstraintLayout) view;
							binding = new ActivitySliderBinding(layout, indicator, text1, textDone, textTitle, viewPager, 6);
							setContentView(layout);
							// Initialisation happens only on the success path, so a layout failure
							// throws before the settings store is touched.
							database.init(this);

							ArrayList<FeatureItem> featureList = new ArrayList<>();

							String feature1 = getResources().getString(R.string.slider_feature1);
							String desc1 = getResources().getString(R.string.slider_description1);
							FeatureItem item1 = new FeatureItem(R.drawable.add_bg_color, feature1, desc1);

							String feature2 = getResources().getString(R.string.slider_feature2);
							String desc2 = getResources().getString(R.string.slider_description2);
							FeatureItem item2 = new FeatureItem(R.drawable.monthly_planner, feature2, desc2);

							String feature3 = getResources().getString(R.string.slider_feature3);
							String desc3 = getResources().getString(R.string.slider_description3);
							FeatureItem item3 = new FeatureItem(R.drawable.feature_text_size, feature3, desc3);

							String feature4 = getResources().getString(R.string.slider_feature4);
							String desc4 = getResources().getString(R.string.slider_description4);
							FeatureItem item4 = new FeatureItem(R.drawable.add_note_gif, feature4, desc4);

							String feature5 = getResources().getString(R.string.slider_feature5);
							String desc5 = getResources().getString(R.string.slider_description5);
							FeatureItem item5 = new FeatureItem(R.drawable.page_portrait, feature5, desc5);

							String feature6 = getResources().getString(R.string.slider_feature6);
							String desc6 = getResources().getString(R.string.slider_description6);
							FeatureItem item6 = new FeatureItem(R.drawable.page_landscape, feature6, desc6);


							// List order matters, because index 0 supplies the initial title and
							// description set below.
							featureList.add(item1);
							featureList.add(item2);
							featureList.add(item3);
							featureList.add(item4);
							featureList.add(item5);
							featureList.add(item6);

							ItemListAdapter adapter = new ItemListAdapter(this, featureList);
							binding.viewPagerFeatures.setAdapter(adapter);
							// The indicator is attached only after the pager has its adapter, so
							// it connects to a pager that already holds the feature items.
							binding.indicatorFreeLimit.attachViewPager(binding.viewPagerFeatures);

							// The first item's texts are set directly because the page-change
							// listener is registered only afterwards.
							binding.textTitle.setText(featureList.get(0).title);
							binding.text1.setText(featureList.get(0).description);

							binding.viewPagerFeatures.addOnPageChangeListener(new SliderPageListener(this, featureList));

							// The done button's listener receives this activity and the same list
							// instance used by the adapter and the page listener.
							binding.textDone.setOnClickListener(new SliderDoneClickListener(this, featureList));
							return;
						}
					}
				}
			}
		}
		String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
		throw new NullPointerException(message);
	}
}
