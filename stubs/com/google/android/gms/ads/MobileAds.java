// Stand-in for Google Mobile Ads (no ad service here): starting the SDK; ads load without it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        // This only logs; Google's initialize starts the SDK and its mediation adapters.
        Log.i("MobileAds", "initialized for " + context.getPackageName());
    }
}
