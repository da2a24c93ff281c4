/*
 * OptionsBase subclass whose constructor takes three values and keeps none of them.
 */
package app.media;

import ads.component.OptionsBase;

public final class RendererOptions extends OptionsBase {
	public RendererOptions(final boolean pivot, final int corners, final int radius) {}
}
