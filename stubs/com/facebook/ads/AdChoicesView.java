// Stand-in for Facebook Audience Network's AdChoicesView (the service can't be reached here): a
// small solid box labelled "AdChoices".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeBannerAd nativeBannerAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
    }
}
