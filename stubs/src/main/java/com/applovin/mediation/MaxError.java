/*
 * Stand-in for the AppLovin MAX SDK (the ad service is not rebuilt): why an ad failed to load or show.
 */
package com.applovin.mediation;

public interface MaxError {
}
