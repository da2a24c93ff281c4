/*
 * OptionsBase subclass whose three constructor arguments are all discarded.
 */
package app.media;

import ads.component.OptionsBase;

public final class PlaybackOptions extends OptionsBase {
	public PlaybackOptions(final boolean repeat, final int gravity, final int transition) {}
}
