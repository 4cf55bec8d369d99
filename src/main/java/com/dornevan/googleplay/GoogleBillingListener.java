/*
 * Callback contract through which the billing classes report purchase updates, product-detail
 * results together with the caller's country, and finished consumes with their token, order id,
 * order number and product id.
 */
package com.dornevan.googleplay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface GoogleBillingListener {
    //监听购买回调
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> skuList);

    //监听查询商品回调
    void onProductDetailsSus(List<ProductDetails> skuList,String country);

    //监听商品消耗回调
    void onConsumeSus(String purchaseToken,String orderId,String orderNo,String productId);
}
