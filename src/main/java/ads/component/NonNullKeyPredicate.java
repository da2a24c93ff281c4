/*
 * Accepts a map entry only when its key is non-null; an argument that is not a Map.Entry throws
 * ClassCastException.
 */
package ads.component;

import java.util.Map;

public final class NonNullKeyPredicate implements Condition {
    public static final NonNullKeyPredicate INSTANCE = new NonNullKeyPredicate();

    @Override
    public final boolean matches(Object obj) {
        return ((Map.Entry) obj).getKey() != null;
    }
}
