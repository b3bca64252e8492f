// Stand-in for Google Mobile Ads' AdView (the service can't be reached here): a banner
// placeholder, a solid box with the word "Ad" of the ad size, that loads like the interstitial.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.gms.internal.ads.aqo;

public final class AdView extends TextView {
    private final aqo a;

    public AdView(Context context) {
        super(context);
        this.a = new aqo(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (adSize.width * density));
        setMinHeight((int) (adSize.height * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }

    public void loadAd(AdRequest adRequest) {
        this.a.a(adRequest.a());
    }

    public void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }
}
