/*
 * Loads and shows Google Mobile Ads banner and interstitial ads through one lazily created
 * controller that keeps the Context passed on its first use. newInterstitialAd builds the
 * interstitial, loadNextInterstitial and loadInterstitial request it, and
 * showDirectCallInterstitialAds shows it once ConstantFile.adsCounter reaches 2. The
 * interstitial's listener resets that counter when the ad closes or fails to load. After two
 * counted load failures, loadNextInterstitial stops creating new interstitials.
 */
package jalvevel.ultra_16k.super_16k_hd.Widgets;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import jalvevel.ultra_16k.super_16k_hd.R;

public class AdsController{

    private static volatile AdsController Instance = null;
    private InterstitialAd mInterstitialAd;
    private int adsFailToLoadCount = 0;
    private int threshold = 1;
    static Context context;

    /**
     * Double-checked locking on the volatile field builds one instance. The given context is
     * stored only on that first call, and later arguments are ignored.
     */
    public static AdsController getInstance(Context mcontext) {
        AdsController localInstance = Instance;
        if (localInstance == null) {
            synchronized (AdsController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new AdsController();
                    context = mcontext;
                }
            }
        }
        return localInstance;
    }

    public void bannerAds(final AdView mAdView, final TextView textView) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(context.getResources().getString(R.string.test_device_ID))
                .build();
        mAdView.loadAd(adRequest);

        // The listener is attached after loadAd. On load it hides the optional placeholder text
        // and reveals the banner.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (textView != null)
                    textView.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Returns true whenever the system reports any active network.
     */
    public static boolean isNetworkConnected(Context mContext) {
        return ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }


    /**
     * Each call creates a fresh ad bound to the stored context. The listener clears
     * mInterstitialAd on close or failure, so the next loadNextInterstitial builds a new one.
     */
    public InterstitialAd newInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                // This must be cleared before loadNextInterstitial, which only builds an ad when
                // the field is null.
                mInterstitialAd = null;
                loadNextInterstitial();
                ConstantFile.adsCounter = 0;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd = null;
                // This count is reset only by a successful load. At 2, loadNextInterstitial
                // returns early.
                adsFailToLoadCount++;
                ConstantFile.adsCounter = 0;
            }

            @Override
            public void onAdLoaded() {
                adsFailToLoadCount = 0;
            }

            @Override
            public void onAdOpened() {
            }
        });

        return interstitialAd;
    }

    public void loadNextInterstitial() {
        if (adsFailToLoadCount >= 2) {
            return;
        } else if (mInterstitialAd == null) {
            mInterstitialAd = newInterstitialAd();
            loadInterstitial();
        }
    }

    /**
     * Expects mInterstitialAd to be non-null, as loadNextInterstitial ensures.
     */
    public void loadInterstitial() {
        // The SDK is initialised again on every load request.
        MobileAds.initialize(context, context.getResources().getString(R.string.adsappid));
        AdRequest request = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .addTestDevice(context.getResources().getString(R.string.test_device_ID))
                .build();
        mInterstitialAd.loadAd(request);
    }

    /**
     * An ad is shown only when it is loaded and the counter is at least 2. With a loaded ad and a
     * counter of 1 nothing happens; when no ad is loaded, a load is attempted instead.
     */
    public void showDirectCallInterstitialAds() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            if (ConstantFile.adsCounter >= 2) {
                mInterstitialAd.show();
            }
        } else {
            loadNextInterstitial();
        }
    }
}
