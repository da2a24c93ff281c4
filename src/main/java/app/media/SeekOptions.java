/*
 * OptionsBase subclass that ignores every argument passed to its constructor.
 */
package app.media;

import ads.component.OptionsBase;

public final class SeekOptions extends OptionsBase {
	public SeekOptions(final boolean parent, final int children, final int depth) {}
}
