/*
 * Stand-in for Google Play Billing (billing is not rebuilt): hears whether a purchase was consumed.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
