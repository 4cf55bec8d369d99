/*
 * Stand-in for the AppLovin MAX SDK (the ad service is not rebuilt): hears of an ad's revenue.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
