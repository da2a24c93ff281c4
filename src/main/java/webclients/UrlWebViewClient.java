/*
 * Page-load callback for the web screen; the base class handles the page first, and the integer
 * type then decides any extra step.
 */
package webclients;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetro.notes.activities.ActivityWebView;

/**
 * WebViewClient of ActivityWebView; the case number says what it does.
 */
public final class UrlWebViewClient extends WebViewClient {

	/**
	 * For any value other than 3, onPageFinished does nothing beyond the base class.
	 */
	public final int type;
	public final ActivityWebView owner;

	public UrlWebViewClient(int type, ActivityWebView owner) {
		this.type = type;
		this.owner = owner;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		switch (type) {
			// the page has loaded: hide the progress layout
			case 3:
				owner.binding.layoutProgress.setVisibility(View.GONE);
				return;
			default:
		}
	}
}
