/*
 * Single-method interface that supplies a VideoController to its callers.
 */
package app.media;

import video.VideoController;

public interface VideoControllerProvider {

	VideoController getVideoController();
}
