/*
 * Two callbacks for one listener: onEvent carries an operation name, onError carries nothing.
 */
package listener;

/**
 * Receives SheetDatabase's events: the name of each finished operation, or a failed row load.
 */
public interface EventLogger {
    void onEvent(String event);

    void onError();
}
