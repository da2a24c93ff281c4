/*
 * Message type with one default instance, created and registered with LiteMessage in the static
 * block, and a dispatch method that answers numbered requests for that instance, a new instance, a
 * builder or message info.
 */
package ads.component;

public final class ConfigMessage extends LiteMessage implements MessageView {

    private static final ConfigMessage DEFAULT_INSTANCE;
    private int zzd;
    private int zze;
    private ConfigEntry zzf;
    private ConfigEntry zzg;

    static {
        ConfigMessage configMessage = new ConfigMessage();
        DEFAULT_INSTANCE = configMessage;
        LiteMessage.registerDefault(ConfigMessage.class, configMessage);
    }

    /**
     * The request number is shifted down by one before the switch: dispatch(1) returns the byte 1,
     * dispatch(6) returns DEFAULT_INSTANCE, and dispatch(2) or any number outside 1 to 6 returns
     * null.
     */
    @Override
    public final Object dispatch(int i, LiteMessage message) {
        int ordinal = i - 1;
        switch (ordinal) {
            case 0:
                return (byte) 1;
            case 2:
                Object[] objArr = new Object[5];
                objArr[0] = "";
                objArr[1] = "";
                objArr[2] = StatusVerifier.INSTANCE;
                objArr[3] = "";
                objArr[4] = "";
                return new MessageInfo(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ConfigMessage();
            case 4:
                return new ConfigMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static ConfigMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

}
