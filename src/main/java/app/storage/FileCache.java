/*
 * Pairs a Context with the name of a private app file. FileLoadTask opens that file through the
 * context and locks on this object while reading.
 */
package app.storage;

import android.content.Context;

import java.util.HashMap;

public final class FileCache {
    public static final HashMap<String, FileCache> instances = new HashMap<>();
    public final Context context;
    public final String fileName;

    public FileCache(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

}
