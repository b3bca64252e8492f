/*
 * Keeps one shared manager that loads a full-screen interstitial from Facebook Audience Network
 * and, when that load reports an error or throws, from Google Mobile Ads instead.
 * loadFacebookInterstitial must run before showAd has anything to show. buildDialog is optional;
 * if it has run, showAd puts the inflated dialog up for 500 ms before the ad appears. The static
 * adShown flag is set on the first display and nothing in this class clears it, so later showAd
 * calls do nothing unless other code resets it.
 */
package ralralia.hd.video.player.ads;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import ralralia.hd.video.player.R;

public class InterstitialAdManager {

    /**
     * Created by the first getInstance call and then returned to every later caller.
     */
    private static InterstitialAdManager instance;
    private InterstitialAd facebookInterstitial;
    public com.google.android.gms.ads.InterstitialAd googleInterstitial;
    /**
     * Static, so it is shared by all instances; every branch of showAd checks it before showing
     * anything.
     */
    public static boolean adShown;
    /**
     * Stays null until buildDialog succeeds, and whether it is null decides if showAd shows the ad
     * at once or after the delay.
     */
    AlertDialog dialog;

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();

        }
        return instance;
    }

    /**
     * Inflates R.layout.dialog_showad into a cancelable dialog for showAd; if anything throws,
     * dialog keeps its old value and showAd goes on without it.
     */
    public void buildDialog(Activity act) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(act);
            View view = act.getLayoutInflater().inflate(R.layout.dialog_showad, null);
            builder.setView(view);
            dialog = builder.create();
            dialog.setCancelable(true);
        } catch (Exception e) {

        }
    }

    // Shows the Facebook interstitial if loaded, otherwise the AdMob one; only once.
    public void showAd() {
        try {
            if (dialog!=null){
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !adShown) {
                    dialog.show();
                    // The dialog is shown first and the ad follows 500 ms later. adShown is set
                    // now, so calls made within those 500 ms don't show it again.
                    adShown = true;
                    // new Handler() binds to the calling thread's Looper, so the delayed show runs
                    // on the thread that called showAd.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {

                            }
                            // The ad is shown even if the user cancelled the dialog during the 500
                            // ms wait.
                            facebookInterstitial.show();
                        }
                    }, 500);
                } else if (googleInterstitial != null && googleInterstitial.a() && !adShown) {
                    dialog.show();
                    adShown = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {

                            }
                            googleInterstitial.b();
                        }
                    }, 500);
                }
            }else {
                // Without a dialog the chosen ad is shown immediately; the return leaves adShown
                // false when neither ad qualifies, so a later call can still show one.
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded() && !adShown) {
                    facebookInterstitial.show();
                } else if (googleInterstitial != null && googleInterstitial.a() && !adShown) {
                    googleInterstitial.b();
                } else {
                    return;
                }
                adShown = true;
            }

        } catch (Exception e) {

        }
    }

    /**
     * Creates a new Facebook interstitial for the fb_full id and starts loading it, replacing any
     * earlier one. An error reported through onError and an exception during setup both lead to
     * loadGoogleInterstitial.
     */
    public void loadFacebookInterstitial(final Activity activity) {
        try {
            facebookInterstitial = new InterstitialAd(activity, activity.getResources().getString(R.string.fb_full));
            AdSettings.addTestDevice("a4a5ecfc-6f94-4ed7-a924-4340f5a9e179");
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Each Facebook load error builds a fresh Google interstitial.
                    loadGoogleInterstitial(activity);
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            facebookInterstitial.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            loadGoogleInterstitial(activity);
        }

    }

    /**
     * Builds a Google interstitial for the google_full unit id and starts loading it. Its listener
     * overrides are empty, so this class only learns the outcome when showAd calls
     * googleInterstitial.a().
     */
    public void loadGoogleInterstitial(final Activity activity) {
        try {
            googleInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
            googleInterstitial.setAdUnitId(activity.getResources().getString(R.string.google_full));
            AdRequest adRequest = new AdRequest.Builder()
                    .b("B705B00E096847748C6AEB56F66A8BCC")
                    .a();
            googleInterstitial.loadAd(adRequest);
            googleInterstitial.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void a() {
                }

                @Override
                public void c() {
                }
            });
        } catch (Exception e) {

        }
    }


}
