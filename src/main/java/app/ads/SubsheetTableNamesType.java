package app.ads;

import java.util.List;

/**
 * Fixes the type argument to List<String>. Used to write both name lists in createSheet.
 */
public final class SubsheetTableNamesType extends k9.a_2<List<String>> {}
