/*
 * Callback that receives the new enabled state when immersive mode is updated.
 */
package app.media;

public interface ImmersiveModeListener {

	void onImmersiveModeUpdated(boolean enabled);
}
