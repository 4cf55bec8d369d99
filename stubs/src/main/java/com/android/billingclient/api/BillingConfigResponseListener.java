/*
 * Stand-in for Google Play Billing (billing is not rebuilt): hears the billing configuration.
 */
package com.android.billingclient.api;

public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
