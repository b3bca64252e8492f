// Stand-in for Google Mobile Ads' internal logger (the service can't be reached here).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class mj {
    private static final String TAG = "Ads";

    public static void b(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
