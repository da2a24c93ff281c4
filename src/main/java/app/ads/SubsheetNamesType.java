package app.ads;

import java.util.List;

/**
 * Fixes the type argument to List<String>. Its b is the Type used when reading subsheet names.
 */
public final class SubsheetNamesType extends k9.a_2<List<String>> {}
