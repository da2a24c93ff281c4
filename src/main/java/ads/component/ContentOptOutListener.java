/*
 * Copies one flag from each incoming parameter map into the opt-out settings.
 */
package ads.component;

import java.util.HashMap;

import prefs.OptOutSettings;
import prefs.OptOutSettingsStore;

public final class ContentOptOutListener implements ParameterHandler {
    public final OptOutSettings settings;

    public ContentOptOutListener(OptOutSettingsStore store) {
        this.settings = store;
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so a missing key (null) or
     * any other text sets the flag to false.
     */
    @Override
    public final void handle(HashMap hashMap) {
        String value = (String) hashMap.get("content_vertical_opted_out");
        boolean b = Boolean.parseBoolean(value);
        settings.setOptedOut(b);
    }
}
