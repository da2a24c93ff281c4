package app.ads;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Fixes the type argument to List<String>. Its getType() is the Type used when reading subsheet names.
 */
public final class SubsheetNamesType extends TypeToken<List<String>> {}
