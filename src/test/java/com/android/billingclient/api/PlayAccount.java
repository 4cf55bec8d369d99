package com.android.billingclient.api;

import com.dornevan.googleplay.GoogleBillingManager;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The Play account behind the billing stand-in, as tests alone may set it.
 */
public class PlayAccount {
    /** An account that has bought nothing and pays for nothing, and a new billing manager. */
    public static void reset() throws ReflectiveOperationException {
        BillingClient.paid = false;
        BillingClient.unavailable = false;
        BillingClient.owned.clear();
        // The manager lives as long as the process; each test starts the app anew.
        Field instance = GoogleBillingManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void setPaid() {
        BillingClient.paid = true;
    }

    public static void setBillingUnavailable() {
        BillingClient.unavailable = true;
    }

    /** A purchase bought under the game's order number and not consumed. */
    public static void leaveOver(String orderNo, String productId) {
        BillingClient.buy(orderNo, List.of(productId));
    }

    public static List<Purchase> owned() {
        return BillingClient.owned;
    }
}
