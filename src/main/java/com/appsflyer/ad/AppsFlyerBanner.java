/*
 * Keeps one shared banner that loads a single MaxAdView from the mediation library and moves it to
 * the top or bottom of a container. Calls must come in order: setUnitId before init, because init
 * does nothing without a usable id, and a successful init before showBannerAd or hideBannerAd have
 * any effect. setAdListener may come at any time, since each callback reads the listener when it
 * fires.
 */
package com.appsflyer.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

/** Banner is used to display a banner Ad at the top or the bottom of a container. */
public class AppsFlyerBanner {
    private static final String TAG = "AppsFlyerBanner";

    public static final int POSITION_TOP = 0;
    public static final int POSITION_BOTTOM = 1;

    private static final AppsFlyerBanner INSTANCE = new AppsFlyerBanner();

    /**
     * The position the banner is shown at, passed to the listener as the entry.
     */
    public static String bannerEntry = "";

    private MaxAdView adView;

    private ViewGroup container;

    private String unitId = "";

    private AdListener adListener = null;

    private AppsFlyerBanner() {

    }

    public static AppsFlyerBanner getInstance() {
        return INSTANCE;
    }

    /**
     * Initialize the banner with the given Activity; it stays hidden until shown.
     *
     * @param activity Activity to perform foreground operations.
     * @param bannerContainer Container to show banner ad on.
     */
    public AppsFlyerBanner init(Activity activity, ViewGroup bannerContainer) {
        // An empty id or the literal text "null" leaves adView null, so show and hide later return
        // at once.
        if (TextUtils.isEmpty(unitId) || TextUtils.equals(unitId, "null")) {
            Log.e(TAG, "unit is " + unitId);
            return this;
        }
        container = bannerContainer;
        adView = new MaxAdView(unitId, activity);
        // The ad loads while hidden and belongs to no container until showBannerAd adds it.
        adView.setVisibility(View.GONE);
        adView.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdLoaded(bannerEntry);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.e(TAG, "onBannerAdLoadFail: " + error.getAdLoadFailureInfo());
                if (adListener != null) {
                    adListener.onAdLoadFailed(bannerEntry);
                }
            }

            // Display and hide events of the view are not forwarded; showBannerAd and hideBannerAd
            // report shows and closes themselves.
            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (adListener != null) {
                    adListener.onAdClicked(bannerEntry);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }
        });
        adView.loadAd();
        return this;
    }

    /**
     * Show the banner at the top or the bottom of the container.
     *
     * @param position POSITION_TOP or POSITION_BOTTOM.
     */
    public void showBannerAd(int position) {
        if (adView == null) {
            return;
        }
        // POSITION_BOTTOM, for example, becomes "1".
        bannerEntry = String.valueOf(position);
        // Any value other than POSITION_TOP, say 5, places the banner at the bottom.
        int gravity = (position == POSITION_TOP ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
        // A view may have only one parent, so the view is taken out before it is added again with
        // the new gravity.
        if (adView.getParent() != null) {
            container.removeView(adView);
        }
        // The gravity is set through FrameLayout.LayoutParams, so it only takes effect in a
        // FrameLayout container.
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        adView.setVisibility(View.VISIBLE);
        if (adListener != null) {
            // onAdShow is reported on each call, even when the banner was already visible.
            adListener.onAdShow(bannerEntry);
        }
    }

    public void hideBannerAd() {
        // Hiding a banner that is not visible reports nothing, so onAdClosed fires once per show.
        if (adView == null || adView.getVisibility() != View.VISIBLE) {
            return;
        }
        adView.setVisibility(View.GONE);
        if (adListener != null) {
            adListener.onAdClosed(bannerEntry);
        }
    }

    public AppsFlyerBanner setAdListener(AdListener listener) {
        this.adListener = listener;
        return this;
    }

    public AppsFlyerBanner setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }
}
