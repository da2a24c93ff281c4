/*
 * Reads a FileCache's file whole, decodes it as UTF-8 JSON and converts it with
 * CacheContent.fromJson. It returns null when the file is missing or is not valid JSON. The read
 * holds the FileCache's monitor, so two loads of the same cache never overlap.
 */
package app.storage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileLoadTask implements Callable {
    public final FileCache cache;

    public FileLoadTask(FileCache cache) {
        this.cache = cache;
    }

    @Override
    public Object call() throws IOException {
        synchronized (this.cache) {
            FileInputStream fis = null;
            try {
                fis = this.cache.context.openFileInput(this.cache.fileName);
                // The buffer is sized by available() and filled by a single read call.
                int available = fis.available();
                byte[] bytes = new byte[available];
                FileInputStream fis2 = fis;
                fis2.read(bytes, 0, available);
                Object result = CacheContent.fromJson(new JSONObject(new String(bytes, "UTF-8")));
                return result;
            } catch (FileNotFoundException | JSONException ignored) {
                // A missing or malformed file yields no content
            } finally {
                if (fis != null) {
                    // Close runs on every exit, including the return. An IOException from the read
                    // or from close still propagates out of call.
                    fis.close();
                }
            }
        }
        return null;
    }
}
