/*
 * One listener class that serves several buttons; an integer given at construction picks what a
 * click does.
 */
package listeners;

import android.app.Activity;
import android.view.View;

/**
 * Click listener shared by several screens; the case number says what a click does.
 */
public final class ClickListener implements View.OnClickListener {

	/**
	 * Any value other than 7 or 8 makes a click do nothing.
	 */
	public final int type;
	public final Activity activity;

	public ClickListener(int type, Activity activity) {
		this.type = type;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (type) {
			// toolbar back arrow of ActivityMoreApps (7) and ActivityWebView (8): close the screen
			case 7:
			case 8:
				activity.finish();
				return;
			default:
		}
	}
}
