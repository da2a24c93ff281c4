package app.ads;

import android.content.Context;

import g5.f1_2;
import g5.v_2;

public final class ConsentInfoHolder {
    public final f1_2 consentInfo;
    public static ConsentInfoHolder instance;

    /**
     * Marker type with no methods.
     */
    public interface ConsentListener {
    }

    /**
     * consentInfo is fetched once, at construction.
     */
    public ConsentInfoHolder(Context context) {
        this.consentInfo = v_2.a(context).b();
    }
}
