/*
 * Deprecated read-only view of an ad configuration: enabled and legacy flags, a key set, an
 * expiry, a limit and a version.
 */
package app.media;

import java.util.Date;
import java.util.Set;

@Deprecated
public interface AdConfig {

	boolean isEnabled();

	@Deprecated
	boolean isLegacy();

	Set<String> getKeys();

	@Deprecated
	Date getExpiry();

	@Deprecated
	int getLimit();

	int getVersion();
}
