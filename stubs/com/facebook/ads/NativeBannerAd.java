// Stand-in for Facebook Audience Network's NativeBannerAd (the service can't be reached here).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAd implements Ad {
    private NativeAdListener listener;
    private String advertiserName;
    private String socialContext;
    private String sponsoredTranslation;
    private String callToAction;
    private final List<View> registeredViews = new ArrayList<>();

    /**
     * This stub ignores the context and the placement id; the library uses the placement id to
     * choose which ad placement it requests.
     */
    public NativeBannerAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The answer comes later on the main thread, as the service's would: a test ad with plain
     * test texts while a test device is registered (AdSettings), otherwise AdError.NO_FILL.
     */
    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (AdSettings.hasTestDevices()) {
                    advertiserName = "Test ad";
                    socialContext = "Test social context";
                    sponsoredTranslation = "Sponsored";
                    callToAction = "Install";
                    if (listener != null) {
                        listener.onAdLoaded(NativeBannerAd.this);
                    }
                } else if (listener != null) {
                    listener.onError(NativeBannerAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getSponsoredTranslation() {
        return sponsoredTranslation;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public boolean hasCallToAction() {
        return callToAction != null;
    }

    /**
     * A click on any of the clickable views reports onAdClicked.
     */
    public void registerViewForInteraction(View view, AdIconView adIconView, List<View> clickableViews) {
        // This stub ignores view and adIconView and only sets click listeners, whereas the library
        // also shows the ad's icon in adIconView.
        unregisterView();
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeBannerAd.this);
                    }
                }
            });
            registeredViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View clickable : registeredViews) {
            clickable.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
