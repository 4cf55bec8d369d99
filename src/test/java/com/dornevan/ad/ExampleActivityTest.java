/*
 * Exercises ExampleActivity, the rewarded-ad wrapper, directly, with MainActivity started first so
 * that MainActivity.instance exists for the ad code and for reading the revenue cache. It checks
 * three things: revenue gathers in the "TaichiTroasCache" preferences until it passes a cent and
 * is then logged once as a total; a failed play answers the game with failure and a later preload
 * does not show an ad; and only listed ad positions have report values.
 */
package com.dornevan.ad;

import static demo.MainActivityTest.idle;
import static demo.MainActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxRewardedAd;

import demo.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Before
    public void startTheGame() {
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @Test
    public void revenueGathersUntilOneCentThenLogsTheTotal() {
        ExampleActivity rewardedAd = new ExampleActivity();
        rewardedAd.createRewardedAd("unit");
        rewardedAd.onAdRevenuePaid(adEarning(0.004));
        rewardedAd.onAdRevenuePaid(adEarning(0.003));
        // 0.004 + 0.003 = 0.007 is still under a cent, so it is only cached; the tolerance allows
        // for the float the preferences store.
        assertEquals(0.007f, cache(), 1e-6f);
        // Each payment logs two events, ad_impression and Ad_Impression_Revenue, so the first two
        // give four and the third adds events 4 to 6.
        assertEquals(4, logs("FirebaseAnalytics").size());

        rewardedAd.onAdRevenuePaid(adEarning(0.005));
        // 0.007 + 0.005 = 0.012 passes a cent, so the total is logged with value 0.012 and the
        // cache is reset to exactly 0.
        assertEquals(0f, cache(), 0f);
        List<String> events = logs("FirebaseAnalytics");
        assertTrue(events.get(4), events.get(4).startsWith("logEvent ad_impression "));
        assertTrue(events.get(5), events.get(5).startsWith("logEvent Ad_Impression_Revenue "));
        assertTrue(events.get(6), events.get(6).startsWith("logEvent Total_Ads_Revenue_001 "));
        assertTrue(events.get(6), events.get(6).contains("value=0.012"));
    }

    @Test
    public void failedPlayTellsTheGameAndALaterPreloadDoesNotShow() {
        ExampleActivity rewardedAd = new ExampleActivity();
        rewardedAd.createRewardedAd("unit");
        rewardedAd.videoId = "10001";
        // noFill is a static flag and lasts across loads, so it is turned off again before the
        // preload, which must then load but not play.
        MaxRewardedAd.noFill = true;
        rewardedAd.playAd();
        idle();
        MaxRewardedAd.noFill = false;
        rewardedAd.preloadStart();
        idle();
        // Exactly one answer, the failure: had the preload shown the ad, a success would follow
        // it.
        assertEquals(List.of("jsEvent 1: {\"isSucess\":0}"), logs("MainActivity"));
    }

    @Test
    public void onlyListedPositionsAreReported() throws Exception {
        assertEquals("10007", ExampleActivity.getReportValue("10007").getString("ad_type"));
        assertEquals("花田刷新", ExampleActivity.getReportValue("10011").getString("ad_position"));
        // 10004 has no report value, so showing it tracks nothing to ThinkingAnalytics, yet the
        // game is still rewarded.
        assertNull(ExampleActivity.getReportValue("10004"));

        MainActivity.showRewardVideoAd("10004");
        idle();
        assertTrue(logs("ThinkingAnalytics").isEmpty());
        assertEquals(List.of("jsEvent 1: {\"isSucess\":1}"), logs("MainActivity"));
    }

    private static float cache() {
        // A default of -1 marks a missing entry, which fails both cache checks in the revenue
        // test.
        return MainActivity.instance.getSharedPreferences("TaichiTroasCache", Context.MODE_PRIVATE)
                .getFloat("TaichiTroasCache", -1);
    }

    /**
     * A rewarded ad on the "unit" passed to createRewardedAd that earned the given revenue.
     */
    private static MaxAd adEarning(double revenue) {
        return new MaxAd() {
            public double getRevenue() {
                return revenue;
            }

            public String getNetworkName() {
                return "test";
            }

            public MaxAdFormat getFormat() {
                return MaxAdFormat.REWARDED;
            }

            public String getAdUnitId() {
                return "unit";
            }
        };
    }
}
