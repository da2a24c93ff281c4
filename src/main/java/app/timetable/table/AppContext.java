/*
 * A static singleton whose one public Context field callers assign and read.
 */
package app.timetable.table;

import android.content.Context;

public final class AppContext {
    public static AppContext instance = new AppContext();
    public Context context;
}
