package app.ads;

import java.util.List;

/**
 * Empty subclass that fixes k9.a_2's type argument to List<String>.
 */
public final class StringListToken extends k9.a_2<List<String>> {
}
