/*
 * Starts loading a FileCache on an executor through AsyncRunner and keeps the pending result.
 * ensureLoaded therefore starts a new load only if none has run or the last one failed. A load
 * that is still running or has succeeded is left alone. The method is synchronized, so callers on
 * other threads share one loadFuture.
 */
package app.storage;

import java.util.HashMap;
import java.util.concurrent.Executor;

import app.async.AsyncResult;
import app.async.AsyncRunner;

public final class CacheLoader {
    public static final HashMap<String, CacheLoader> registry = new HashMap<>();
    public final Executor executor;
    public final FileCache cache;
    public AsyncResult loadFuture;

    public CacheLoader(Executor executor, FileCache cache) {
        this.executor = executor;
        this.cache = cache;
        this.loadFuture = null;
    }

    public synchronized void ensureLoaded() {
        // Start a load when none has run yet or the previous one did not succeed
        if (this.loadFuture == null || (this.loadFuture.isComplete() && !this.loadFuture.isSuccessful())) {
            this.loadFuture = AsyncRunner.submit(new FileLoadTask(this.cache), this.executor);
        }
    }
}
