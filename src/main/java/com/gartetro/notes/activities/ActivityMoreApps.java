/*
 * Builds a screen listing other apps. It inflates the layout, looks up the list and toolbar views
 * by id, and wraps them in a binding before showing it. A fixed list of three entries is handed to
 * an adapter and shown as a vertical list; each entry has an image resource, a display name and a
 * package id. If either view is absent, the id of the first missing one becomes a resource name in
 * a NullPointerException.
 */
package com.gartetro.notes.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.notes.R;

import listeners.ClickListener;

import layouts.ActivityMoreAppsBinding;

import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;

import adapters.AppListAdapter;

import models.AppFeature;

public class ActivityMoreApps extends AppCompatActivity {

	public ActivityMoreAppsBinding binding;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = getLayoutInflater().inflate(R.layout.activity_more_apps, null, false);
		// id of the view being looked up, reported if it is missing
		int missingId = R.id.recycler_app_list;
		// Lookups run in order, list first and then toolbar, and missingId is moved on before each
		// one, so a failure reports the earliest view that was not found.
		RecyclerView recyclerAppList = ViewBindings.findChildViewById(view, R.id.recycler_app_list);
		if (recyclerAppList != null) {
			missingId = R.id.toolbar;
			Toolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
			if (toolbar != null) {
				binding = new ActivityMoreAppsBinding((ConstraintLayout) view, recyclerAppList, toolbar, 16);
				// The root becomes the content view only after every required child is found.
				setContentView((ConstraintLayout) binding.root);

				((Toolbar) binding.toolbar).setNavigationIcon(R.drawable.ic_arrow_back);
				((Toolbar) binding.toolbar).setNavigationOnClickListener(new ClickListener(7, this));

				ArrayList<AppFeature> appFeatures = new ArrayList<>();

				appFeatures.add(new AppFeature(R.drawable.excelled_feature, "Excelled", "com.excel.spreadsheet" ));
				appFeatures.add(new AppFeature(R.drawable.upsheet_feature, "Upsheet", "com.spreadsheet.app"));
				appFeatures.add(new AppFeature(R.drawable.tooly_feature, "Tooly", "com.yousx.thetoolsapp"));

				((RecyclerView) binding.recyclerAppList).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
				((RecyclerView) binding.recyclerAppList).setAdapter(new AppListAdapter(this, appFeatures));
				// Returning here skips the throw below, which is reached only when a lookup
				// returned null.
				return;
			}
		}
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

}
