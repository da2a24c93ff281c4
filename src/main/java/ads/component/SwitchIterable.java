/*
 * Chooses between two static iterators by kind: 0 gives SharedIterators.defaultIterator, any other
 * value gives ViewAttrs.attrIterator. Nothing new is created per call.
 */
package ads.component;

import views.ViewAttrs;

import java.util.Iterator;

/**
 * Iterable whose iterator is chosen by {@code kind}.
 */
public final class SwitchIterable implements Iterable {
    public final int kind;

    public SwitchIterable(int kind) {
        this.kind = kind;
    }

    @Override
    public final Iterator iterator() {
        return switch (kind) {
            case 0 -> SharedIterators.defaultIterator;
            default -> ViewAttrs.attrIterator;
        };
    }
}
