/*
 * Stand-in for Google Play Billing (billing is not rebuilt): hears the products that Play lists.
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
