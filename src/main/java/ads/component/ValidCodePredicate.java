/*
 * Accepts only the codes 0 through 3; for example, 3 passes, while 4 or -1 is rejected.
 */
package ads.component;

public final class ValidCodePredicate implements CodeVerifier {
    public static final ValidCodePredicate INSTANCE = new ValidCodePredicate();

    @Override
    public final boolean accepts(int i) {
        return i == 0 || i == 1 || i == 2 || i == 3;
    }
}
