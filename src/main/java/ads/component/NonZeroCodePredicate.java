/*
 * Accepts an int code only when ResultCodes.fromNumber maps it to a non-zero value.
 */
package ads.component;

public final class NonZeroCodePredicate implements CodeVerifier {
    public static final NonZeroCodePredicate INSTANCE = new NonZeroCodePredicate();

    @Override
    public final boolean accepts(int i) {
        return ResultCodes.fromNumber(i) != 0;
    }
}
