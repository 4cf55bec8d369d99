/*
 * Stand-in for the AppLovin MAX SDK (the ad service is not rebuilt): one rewarded ad unit. Its
 * callbacks come later on the main looper, as the SDK's do. A non-empty ad unit id fills while
 * noFill is false; otherwise the load fails. Each impression earns a small fixed USD revenue.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private static final double REVENUE_PER_IMPRESSION = 0.004;
    /** Set by tests: no ad fills while it is true. */
    public static boolean noFill;

    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean ready;

    private final MaxAd ad = new MaxAd() {
        public double getRevenue() {
            return REVENUE_PER_IMPRESSION;
        }

        public String getNetworkName() {
            return "stand-in";
        }

        public MaxAdFormat getFormat() {
            return MaxAdFormat.REWARDED;
        }

        public String getAdUnitId() {
            return adUnitId;
        }
    };

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        handler.post(() -> {
            if (noFill || adUnitId == null || adUnitId.isEmpty()) {
                listener.onAdLoadFailed(adUnitId, new MaxError() {});
                return;
            }
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public void showAd() {
        handler.post(() -> {
            if (!ready) {
                listener.onAdDisplayFailed(ad, new MaxError() {});
                return;
            }
            ready = false;
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward() {});
            revenueListener.onAdRevenuePaid(ad);
            listener.onAdHidden(ad);
        });
    }
}
