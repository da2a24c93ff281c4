/*
 * Opens a page in an embedded WebView, taking the page title and address from the launching
 * intent's extras under the keys name and url. Once the progress overlay, toolbar and web view are
 * found and bound, the toolbar gets the title, black text and a back icon. When the address is
 * non-empty, JavaScript and automatic image loading are switched on, the load starts, the overlay
 * is shown and a client receiving this activity is attached. A missing child view raises a
 * NullPointerException naming its resource.
 */
package com.gartetro.notes.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartetro.notes.R;

import listeners.ClickListener;

import androidx.viewbinding.ViewBindings;

import webviews.ActivityWebViewBinding;

import webclients.UrlWebViewClient;

public class ActivityWebView extends AppCompatActivity {
	public ActivityWebViewBinding binding;
	public String url, title;
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = getLayoutInflater().inflate(R.layout.activity_webview, null, false);
		// id of the view being looked up, reported if it is missing
		int missingId = R.id.layout_progress;
		RelativeLayout layoutProgress = ViewBindings.findChildViewById(view, R.id.layout_progress);
		if (layoutProgress != null) {
			missingId = R.id.toolbar_webview;
			Toolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar_webview);
			if (toolbar != null) {
				missingId = R.id.webView;
				WebView webView = ViewBindings.findChildViewById(view, R.id.webView);
				if (webView != null) {
					binding = new ActivityWebViewBinding((ConstraintLayout) view, layoutProgress, toolbar, webView);
					setContentView((ConstraintLayout) binding.root);

					// The launching intent must carry an extras bundle with a non-null url,
					// because url is dereferenced by the equals check below.
					title = getIntent().getExtras().getString("name");
					url = getIntent().getExtras().getString("url");

					((Toolbar) binding.toolbarWebview).setTitle(title);
					((Toolbar) binding.toolbarWebview).setTitleTextColor(getResources().getColor(R.color.black));
					((Toolbar) binding.toolbarWebview).setNavigationIcon(R.drawable.ic_arrow_back);
					((Toolbar) binding.toolbarWebview).setNavigationOnClickListener(new ClickListener(8, this));

					// With an empty url nothing is loaded, and the progress overlay keeps whatever
					// visibility the layout gives it.
					if (!url.equals("")) {
						((WebView) binding.webView).getSettings().setJavaScriptEnabled(true);
						((WebView) binding.webView).getSettings().setLoadsImagesAutomatically(true);
						((WebView) binding.webView).loadUrl(url);
						((RelativeLayout) binding.layoutProgress).setVisibility(View.VISIBLE);

						((WebView) binding.webView).setWebViewClient(new UrlWebViewClient(3, this));
					}
					return;
				}
			}
		}
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
