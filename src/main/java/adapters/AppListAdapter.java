/*
 * Shows a list of AppFeature entries as RecyclerView rows and sends a row tap to the store listing
 * for that entry's package. The adapter keeps the activity and the list it was given.
 * onCreateViewHolder inflates row_app, and onBindViewHolder fills the image and label and attaches
 * the click. openStorePage tries the store app first and falls back to a web page.
 */
package adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gartetro.notes.R;

import java.util.ArrayList;

import models.AppFeature;

/**
 * Rows of the More apps list: one per AppFeature with its image and name; a tap opens that app's
 * store page.
 */
public final class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

	public final Activity activity;
	/**
	 * The list is kept by reference, not copied, so binding and getItemCount always see what the
	 * caller's list holds at that moment.
	 */
	public final ArrayList<AppFeature> apps;

	public AppListAdapter(Activity activity, ArrayList<AppFeature> apps) {
		this.activity = activity;
		this.apps = apps;
	}

	public static final class ViewHolder extends RecyclerView.ViewHolder {
		public final ImageView imageApp;
		public final TextView textApp;

		public ViewHolder(View view) {
			super(view);
			imageApp = view.findViewById(R.id.image_app);
			textApp = view.findViewById(R.id.text_app);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The row is inflated against the parent so it gets layout params, but it is not attached,
		// because RecyclerView attaches rows itself.
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_app, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		AppFeature app = apps.get(position);
		holder.imageApp.setImageResource(app.image);
		holder.textApp.setText(app.name);
		// Each bind sets a new listener that captures this row's package name, so a recycled
		// holder never opens the previous row's app.
		holder.itemView.setOnClickListener(view -> openStorePage(app.packageName));
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	private void openStorePage(String packageName) {
		try {
			// If no activity handles the market: scheme, the catch opens the same package id as a
			// Play Store web page in whatever handles https.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
