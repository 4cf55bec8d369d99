/*
 * Runs MainActivity as a later launch starts it and follows the game's static calls through to the
 * jsEvent answers, read back from logcat. Start-up must make billing ready, store the country code
 * and preload one ad, and destroy must close billing. A rewarded ad at a listed position tracks
 * ad_show and ad_show_end, rewards the game and loads again. pay first restores any unconsumed
 * purchase, then buys, consumes and reports, or answers with failure. The logs and idle helpers
 * are also used by the other test classes.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayAccount;
import com.dornevan.AppUtils;
import com.dornevan.PrivacyTip;
import com.dornevan.googleplay.GoogleBillingManager;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;

    /** The app as a later launch starts it: PrivacyTip hands on to MainActivity. */
    @Before
    public void startTheGame() throws Exception {
        // The account's purchases and the manager singleton are static, so without this reset
        // purchases and billing state would carry over between tests.
        PlayAccount.reset();
        // With "isFirstSetup" at "1", PrivacyTip skips the consent panel and starts MainActivity
        // from create alone.
        AppUtils.put(RuntimeEnvironment.getApplication(), "isFirstSetup", "1");
        PrivacyTip tip = Robolectric.buildActivity(PrivacyTip.class).create().get();
        // MainActivity is built from the intent PrivacyTip started, so it gets the same extras and
        // component as a real launch.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(tip).getNextStartedActivity()).setup();
        // Billing setup and the first ad load are posted to the main looper; idling runs them
        // before each test.
        idle();
    }

    @Test
    public void startBringsBillingUpAndPreloadsTheAdAndDestroyClosesBilling() {
        GoogleBillingManager manager = GoogleBillingManager.getInstance();
        assertTrue(manager.isStartComplete);
        assertTrue(manager.isReady());
        // No country was stored beforehand, so this comes from BillingClient's config, which takes
        // Robolectric's default locale.
        assertEquals("US", AppUtils.get(controller.get(), "COUNTRY_CODE", "0"));
        assertEquals(1, logs("ExampleActivity").stream().filter(line -> line.startsWith("onAdLoaded")).count());

        controller.destroy();
        assertFalse(manager.isReady());
    }

    @Test
    public void rewardedAdIsShownReportedAndLoadedAgain() {
        MainActivity.showRewardVideoAd("10001");
        idle();

        List<String> tracked = logs("ThinkingAnalytics");
        assertEquals(2, tracked.size());
        assertTrue(tracked.get(0).startsWith("track ad_show {\"ad_type\":\"10001\",\"ad_position_type\":\"双倍收益\",\"ad_position\":\"双倍收益\"}"));
        assertTrue(tracked.get(1).startsWith("track ad_show_end {\"ad_type\":\"10001\",\"ad_position_type\":\"双倍收益\",\"ad_position\":\"双倍收益\",\"result\":\"success\"}"));
        assertEquals(List.of("jsEvent 1: {\"isSucess\":1}"), logs("MainActivity"));
        // Two loads: the preload at start and the reload after the ad was shown.
        assertEquals(2, logs("ExampleActivity").stream().filter(line -> line.startsWith("onAdLoaded")).count());
    }

    @Test
    public void reportTracksNowInUtc() throws Exception {
        // report passes through GoogleBillingManager.reportAnalytics_counts to ThinkingAnalytics;
        // the check is that the event is stamped with the current time in UTC.
        MainActivity.instance.report("level_up", new JSONObject().put("level", 3));
        String tracked = last(logs("ThinkingAnalytics"));
        assertTrue(tracked, tracked.startsWith("track level_up {\"level\":3} at "));
        assertTrue(tracked, tracked.endsWith(" UTC"));
    }

    @Test
    public void unpaidPurchaseFails() {
        // Without setPaid the purchase flow ends as USER_CANCELED with no purchases, so
        // onPurchasesUpdated answers the game with failure.
        MainActivity.pay("gem_pack", "order-1");
        idle();
        assertEquals(List.of("jsEvent 2: {\"isSucess\":0}"), logs("MainActivity"));
    }

    @Test
    public void paidPurchaseIsConsumedAndReported() throws Exception {
        PlayAccount.setPaid();
        MainActivity.pay("gem_pack", "order-1");
        idle();

        JSONObject result = payResult(last(logs("MainActivity")));
        assertEquals(1, result.getInt("isSucess"));
        assertEquals("gem_pack", result.getString("productId"));
        assertEquals("order-1", result.getString("orderNo"));
        // Order ids from BillingClient begin with "GPA."; an empty owned list then proves the
        // purchase was consumed and not just reported.
        assertTrue(result.getString("orderId").startsWith("GPA."));
        assertFalse(result.getString("purchaseToken").isEmpty());
        assertTrue(PlayAccount.owned().isEmpty());
    }

    @Test
    public void emptyProductIdBuysNothing() {
        PlayAccount.setPaid();
        // No product details come back for an empty id, so onProductDetailsSus gets an empty list
        // and fails before any purchase flow starts.
        MainActivity.pay("", "order-1");
        idle();
        assertEquals(List.of("jsEvent 2: {\"isSucess\":0}"), logs("MainActivity"));
        assertTrue(PlayAccount.owned().isEmpty());
    }

    @Test
    public void leftOverPurchaseIsRepairedAtTheNextPurchase() throws Exception {
        // A coin_pack bought under an earlier order and never consumed; pay restores it first, so
        // its success comes before the unpaid gem_pack's failure.
        PlayAccount.leaveOver("order-0", "coin_pack");
        MainActivity.pay("gem_pack", "order-1");
        idle();

        List<String> events = logs("MainActivity");
        assertEquals(2, events.size());
        JSONObject repaired = payResult(events.get(0));
        assertEquals(1, repaired.getInt("isSucess"));
        assertEquals("coin_pack", repaired.getString("productId"));
        assertEquals("order-0", repaired.getString("orderNo"));
        assertEquals("jsEvent 2: {\"isSucess\":0}", events.get(1));
        assertTrue(PlayAccount.owned().isEmpty());
    }

    /**
     * Asserts the "jsEvent 2: " prefix that MainActivity.jsEvent logs for a payment answer, then
     * parses the JSON after it.
     */
    private static JSONObject payResult(String event) throws Exception {
        assertTrue(event, event.startsWith("jsEvent 2: "));
        return new JSONObject(event.substring("jsEvent 2: ".length()));
    }

    /**
     * Messages logged under one tag since the test began, in order; the other test classes use
     * this too.
     */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static String last(List<String> lines) {
        return lines.get(lines.size() - 1);
    }

    /**
     * Runs every task queued on the main looper; billing and ad callbacks arrive only this way.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
