package com.dornevan.googleplay;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * GoogleBillingListener 默认实现
 */
public final class GoogleBillingListenerDefaults {

    // 监听查询商品回调
    public static void onProductDetailsSusDefault(
            GoogleBillingListener _this,
            List<ProductDetails> skuList,
            String country) {
        // Default no-op
    }

    // 监听商品消耗回调
    public static void onConsumeSusDefault(
            GoogleBillingListener _this,
            String purchaseToken,
            String orderId,
            String orderNo,
            String productId) {
        // Default no-op
    }

    // 监听购买回调
    public static void onPurchasesUpdatedDefault(
            GoogleBillingListener _this,
            BillingResult billingResult,
            List<Purchase> skuList) {
        // Default no-op
    }

}
