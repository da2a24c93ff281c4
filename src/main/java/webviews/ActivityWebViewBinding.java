/*
 * Holds the four views as plain View references, with no lookup of its own.
 */
package webviews;

import android.view.View;

/**
 * Views of activity_webview, looked up by ActivityWebView before this binding is made.
 */
public final class ActivityWebViewBinding {

	public final View root;
	public final View layoutProgress;
	public final View toolbarWebview;
	/**
	 * Typed as View, so a caller that needs WebView methods must cast it.
	 */
	public final View webView;

	public ActivityWebViewBinding(View root, View layoutProgress, View toolbarWebview, View webView) {
		this.root = root;
		this.layoutProgress = layoutProgress;
		this.toolbarWebview = toolbarWebview;
		this.webView = webView;
	}
}
