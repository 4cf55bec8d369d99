/*
 * Stand-in for the AppLovin MAX SDK (the ad service is not rebuilt): the reward a user earned.
 */
package com.applovin.mediation;

public interface MaxReward {
}
