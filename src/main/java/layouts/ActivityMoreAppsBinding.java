/*
 * Holder for the root view, app list view and toolbar view of the more-apps layout, each set once
 * in the constructor.
 */
package layouts;

import android.view.View;

/**
 * Views of activity_more_apps, looked up by ActivityMoreApps before this binding is made.
 */
public final class ActivityMoreAppsBinding {

	public final View root;
	public final View recyclerAppList;
	public final View toolbar;

	/** layoutId: which merged binding this is; activity_more_apps is the only one built. */
	public ActivityMoreAppsBinding(View root, View recyclerAppList, View toolbar, int layoutId) {
		// layoutId is accepted but not stored.
		this.root = root;
		this.recyclerAppList = recyclerAppList;
		this.toolbar = toolbar;
	}
}
