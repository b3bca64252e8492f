/*
 * Fills a RelativeLayout with a banner ad. It tries a Facebook native banner first and switches to
 * a Google AdView when the native load reports an error, throws, or its views fail to bind.
 * loadNativeBanner clears the layout and starts the load; its listener calls bindNativeAd when the
 * ad arrives, which inflates native_banner_ad_layout into the layout and sets up the ad text and
 * click targets. loadAdMobBanner is the shared fallback and clears the layout again, so any native
 * views are replaced. All methods are static and keep no state between calls.
 */
package ralralia.hd.video.player.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import ralralia.hd.video.player.R;

public class NativeAdHelper {

    public static void loadNativeBanner(final Context context, final RelativeLayout layout) {
        // Clearing first means a reused container doesn't keep showing an old ad while the new one
        // loads.
        layout.removeAllViews();
        try {
            final NativeBannerAd nativeBannerAd = new NativeBannerAd(context, context.getString(R.string.fb_native));
            AdSettings.addTestDevice("a4a5ecfc-6f94-4ed7-a924-4340f5a9e179");
            nativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    loadAdMobBanner(context, layout);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Binds only when the callback is for the ad created in this call.
                    if (nativeBannerAd == null || nativeBannerAd != ad) {
                        return;
                    }
                    bindNativeAd(nativeBannerAd, context, layout);

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                }
            });
            nativeBannerAd.loadAd();
        } catch (Exception e) {
            // If creating or setting up the native ad throws, the code goes straight to the AdMob
            // banner.
            loadAdMobBanner(context, layout);
        }
    }

    public static void bindNativeAd(NativeBannerAd nativeBannerAd, Context context, RelativeLayout layout) {
        try {
            // Releases any views this ad was registered with before, so binding it again doesn't
            // leave old views tracked.
            nativeBannerAd.unregisterView();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with attachToRoot false and then added, so the row gets its layout params
            // from layout.
            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, layout, false);
            layout.addView(adView);

            // Add the AdChoices icon
            RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
            // Index 0 puts the AdChoices icon before any other child of the container.
            adChoicesContainer.addView(adChoicesView, 0);

            // Create native UI using the ad metadata.
            TextView adTitle = adView.findViewById(R.id.native_ad_title);
            TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView adSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            // INVISIBLE rather than GONE keeps the button's space, so the row keeps its shape when
            // the ad has no call to action.
            nativeAdCallToAction.setVisibility(
                    nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            adTitle.setText(nativeBannerAd.getAdvertiserName());
            adSocialContext.setText(nativeBannerAd.getAdSocialContext());
            adSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adTitle);
            clickableViews.add(nativeAdCallToAction);
            // Only the title and the button react to clicks; nativeAdIcon is passed as the icon
            // view for the ad to fill.
            nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);
        } catch (Exception e) {
            // Any failure while binding, such as a missing view id, falls back to AdMob, whose
            // removeAllViews throws away the partly bound view.
            loadAdMobBanner(context, layout);
        }
    }

    /**
     * The AdView is added at once but hidden, and it becomes visible only when its listener's a()
     * runs, so the layout takes no space before then.
     */
    public static void loadAdMobBanner(final Context context, final RelativeLayout layout) {
        try {
            layout.removeAllViews();
            final AdView adView = new AdView(context);
            adView.setAdSize(AdSize.g);
            adView.setAdUnitId(context.getResources().getString(R.string.google_banner));
            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .b("B705B00E096847748C6AEB56F66A8BCC")
                    .a();

            adView.loadAd(adRequest);
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // On failure the view stays GONE, so the container stays empty.
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void a() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            // Errors here are only printed, because there is no further fallback after the AdMob
            // banner.
            e.printStackTrace();
        }
    }
}
