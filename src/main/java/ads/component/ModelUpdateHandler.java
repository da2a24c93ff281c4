/*
 * On each update, resolves the configured entries against the model context with a null second
 * argument and passes the result to the sink; the event itself is never read.
 */
package ads.component;

import java.util.List;

import model.UpdateEvent;

public final class ModelUpdateHandler implements UpdateListener {
    public final ModelContext context;
    public final ResultSink sink;
    public final ModelResolver resolver;
    public final ModelConfig config;

    public ModelUpdateHandler(ModelContext context, ResultSink sink, ModelResolver resolver) {
        this.context = context;
        this.sink = sink;
        this.resolver = resolver;
        // The config is read once here, so a later replacement of context.holder.value is not
        // seen, though entries is re-read from this config on every update.
        this.config = (ModelConfig) context.holder.value;
    }

    @Override
    public final void onUpdate(UpdateEvent event) {
        List entries = this.config.entries;
        ModelResolver resolver = this.resolver;
        ModelContext context = this.context;
        sink.accept(resolver.resolve(context, null, entries));
    }
}
