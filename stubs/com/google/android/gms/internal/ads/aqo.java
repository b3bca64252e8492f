// Stand-in for Google Mobile Ads' internal ad object behind InterstitialAd and AdView (the service
// can't be reached here). It keeps the listener, the ad unit id and the loaded state, and answers
// a load later on the main thread: a test ad when the request holds a test device, otherwise no
// fill.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.reward.b;
import com.google.android.gms.ads.reward.c;

import java.util.Set;

public final class aqo {
    private a_2 listener;
    private anv clickListener;
    private b rewardListener;
    private c rewardedListener;
    private String adUnitId;
    private boolean immersiveMode;
    private boolean flag;
    private boolean loaded;

    public aqo(Context context) {
    }

    public final void a(a_2 listener) {
        this.listener = listener;
    }

    public final void a(anv clickListener) {
        this.clickListener = clickListener;
    }

    public final void a(b rewardListener) {
        this.rewardListener = rewardListener;
    }

    public final void a(c rewardedListener) {
        this.rewardedListener = rewardedListener;
    }

    public final void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public final void a(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public final void b(boolean flag) {
        this.flag = flag;
    }

    /**
     * Loads an ad for a request holding these test devices. The listener is read when the answer
     * comes, so one set after this call still hears it.
     */
    public final void a(Set<String> testDevices) {
        if (this.adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        this.loaded = false;
        final boolean fill = !testDevices.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    loaded = true;
                    if (listener != null) {
                        listener.a();
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Whether an ad is loaded and not yet shown.
     */
    public final boolean a() {
        return this.loaded;
    }

    /**
     * The loaded ad's metadata; the test ad has none.
     */
    public final Bundle b() {
        return new Bundle();
    }

    /**
     * Shows a loaded ad once: the listener hears it opened. Without a loaded ad nothing happens.
     */
    public final void c() {
        if (!this.loaded) {
            return;
        }
        this.loaded = false;
        if (this.listener != null) {
            this.listener.c();
        }
    }
}
