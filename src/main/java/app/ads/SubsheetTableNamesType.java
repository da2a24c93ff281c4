/*
 * Gives createSheet the List<String> Type used to write subsheet lists as JSON.
 */
package app.ads;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class SubsheetTableNamesType extends TypeToken<List<String>> {}
