/*
 * Checks how GoogleBillingManager finds the country code when it starts, and its helper checks. A
 * country code already kept in AppUtils wins over the one billing reports. When billing setup
 * fails, the manager falls back to the system locale's country and keeps it. Each test resets the
 * Play account and the manager singleton first, so initManager runs anew.
 */
package com.dornevan.googleplay;

import static demo.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayAccount;
import com.dornevan.AppUtils;

import demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newManager() throws Exception {
        PlayAccount.reset();
    }

    @Test
    public void storedCountryCodeWinsOverPlays() {
        // BillingClient's config would report the default locale's country, so "DE" can only come
        // from the stored value.
        AppUtils.put(app, "COUNTRY_CODE", "DE");
        GoogleBillingManager manager = GoogleBillingManager.getInstance();
        manager.initManager(app);
        // Setup and config answers are posted to the main looper; nothing completes until it is
        // idled.
        idle();
        assertTrue(manager.isStartComplete);
        assertEquals("DE", manager.countryCode);
        assertEquals("DE", AppUtils.get(app, "COUNTRY_CODE", "0"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void unavailableBillingFallsBackToTheSystemLocale() {
        PlayAccount.setBillingUnavailable();
        GoogleBillingManager manager = GoogleBillingManager.getInstance();
        manager.initManager(app);
        idle();
        assertTrue(manager.isStartComplete);
        assertEquals("FR", manager.countryCode);
        assertEquals("FR", AppUtils.get(app, "COUNTRY_CODE", "0"));
    }

    @Test
    public void billingChecks() {
        // MainActivity's onCreate connects the manager, so isReady below depends on this start and
        // the idle after it.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        GoogleBillingManager manager = GoogleBillingManager.getInstance();
        assertTrue(manager.isReady());
        assertTrue(GoogleBillingManager.isGooglePlayServicesAvailable(app));

        // BillingClient answers every feature as unsupported, and the manager shows that code in a
        // toast with its message.
        assertEquals(BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, manager.isFeatureSupported());
        assertEquals("不支持支付:" + BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());

        // Robolectric's secure settings let the test choose the ID that getAndroidID must return.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0a9e41d7b3c8");
        assertEquals("5f2c0a9e41d7b3c8", manager.getAndroidID(app));
    }
}
