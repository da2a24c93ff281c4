// Stand-in for Google Mobile Ads (no ad service here): what every stand-in ad shares. An ad loads
// only while the device has a network, and shows as a plain grey box labelled "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.TextView;

public final class AdStandIn {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdStandIn() {
    }

    /** null when the ad can load, else why not. */
    public static LoadAdError loadError(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error");
    }

    public static TextView box(Context context) {
        TextView box = new TextView(context);
        box.setText("Ad");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.DKGRAY);
        box.setBackgroundColor(Color.LTGRAY);
        return box;
    }
}
