/*
 * Deprecated callbacks for the pause, resume and destroy lifecycle events.
 */
package app.media;

@Deprecated
public interface LifecycleCallbacks {

	void onDestroy();

	void onPause();

	void onResume();
}
