/*
 * Stand-in for the AppLovin MAX SDK (the ad service is not rebuilt): an ad that was loaded.
 */
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    MaxAdFormat getFormat();

    String getAdUnitId();
}
