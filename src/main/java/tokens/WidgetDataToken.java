package tokens;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.SheetRow;

/**
 * Empty subclass that fixes TypeToken's type argument to the widget's stored rows, List<SheetRow>.
 */
public final class WidgetDataToken extends TypeToken<List<SheetRow>> {
}
