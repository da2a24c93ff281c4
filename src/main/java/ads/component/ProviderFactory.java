/*
 * Produces one of four objects from one source, chosen by the variant fixed at construction. The
 * four are a TextValue from a string, a ContextInfoHolder from a context holder, a flag-gated
 * listener set, and a DispatchSet from a SetProvider. get() re-runs the switch on each call and
 * casts source to whatever its branch expects.
 */
package ads.component;

import android.content.Context;

import checks.Require;
import config.Flags;

import java.util.Set;

public final class ProviderFactory implements InstanceFactory {
    public final int variant;
    public final Provider source;

    @Override
    public final Object get() {
        switch (variant) {
            case 0:
                {
                    String text = (String) source.get();
                    return new TextValue(text);
                }
            case 1:
                {
                    // Reads the context through the holder's wrapped ContextSource instead of
                    // calling source.get(), so source must be a ContextHolder.
                    Context context = ((ContextSource) ((ContextHolder) source).source).context();
                    ContextInfo info = new ContextInfo(context);
                    return new ContextInfoHolder(info);
                }
            case 2:
                {
                    GenericListener listener = (GenericListener) source.get();
                    FlagKey flag = FlagKeys.LISTENER_ENABLED;
                    FrozenSet set;
                    // When the flag reads true, the listener is returned as a one-element set
                    // bound on DIRECT; otherwise the shared empty set is returned.
                    if ((Boolean) Flags.INSTANCE.store.read(flag)) {
                        ListenerBinding binding = new ListenerBinding(listener, ListenerExecutors.DIRECT);
                        int i = FrozenSet.capacityHint;
                        set = new SingletonFrozenSet(binding);
                    } else {
                        int i = FrozenSet.capacityHint;
                        set = RegularFrozenSet.EMPTY;
                    }
                    Require.nonNull(set);
                    return set;
                }
            default:
                {
                    // Any variant other than 0, 1 or 2 lands here; AppComponent3 passes 3.
                    Set set = ((SetProvider) source).get();
                    return new DispatchSet(set);
                }
        }
    }

    public ProviderFactory(Provider source, int variant) {
        this.variant = variant;
        this.source = source;
    }
}
