/*
 * Declares an empty interface that has no methods.
 */
package ads.component;

public interface WiringMarker {}
