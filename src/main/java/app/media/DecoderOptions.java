/*
 * OptionsBase subclass whose constructor ignores all three of its arguments.
 */
package app.media;

import ads.component.OptionsBase;

public final class DecoderOptions extends OptionsBase {

	public DecoderOptions(final boolean shutter, final int bounce, final int delay) {}
}
