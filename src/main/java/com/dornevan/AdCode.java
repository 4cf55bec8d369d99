package com.dornevan;

/**
 * The codes under which MainActivity.jsEvent answers the game's scripts.
 */
public class AdCode {
    public static final int RewardVideoAd = 1;
    public static final int GooglePay = 2;
}
