/*
 * Stand-in for Google Play Billing (billing is not rebuilt): hears the purchases owned.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
