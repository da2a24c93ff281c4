/*
 * Builder that starts from SignalList's default instance, whichever constructor is used.
 */
package ads.component;

public final class ProtoBuilder extends MessageBuilder {
    public ProtoBuilder() {
        super(SignalList.defaultInstance());
    }

    public ProtoBuilder(int i) {
        super(SignalList.defaultInstance());
    }
}
