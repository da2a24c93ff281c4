/*
 * Writes the stored omidVersion string into a Bundle under the key "omid_v". apply casts its
 * argument to Bundle first.
 */
package ads.component;

import android.os.Bundle;

public final class OmidBundleCallback implements BundleConsumer {
    public final String omidVersion;

    public OmidBundleCallback(String omidVersion) {
        this.omidVersion = omidVersion;
    }

    @Override
    public final void apply(Object o) {
        Bundle bundle = (Bundle) o;
        BundleUtils.putString("omid_v", omidVersion, bundle);
    }
}
