/*
 * Deprecated interface that extends AdConfig and adds no methods.
 */
package app.media;

@Deprecated
public interface AdConfigView extends AdConfig {

}
