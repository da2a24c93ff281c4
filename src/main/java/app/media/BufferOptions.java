/*
 * OptionsBase subclass whose constructor takes three values but stores none of them.
 */
package app.media;

import ads.component.OptionsBase;

public final class BufferOptions extends OptionsBase {
	public BufferOptions(final boolean completion, final int timings, final int count) {}
}
