package app.ads;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Empty subclass that fixes TypeToken's type argument to List<String>.
 */
public final class StringListToken extends TypeToken<List<String>> {
}
