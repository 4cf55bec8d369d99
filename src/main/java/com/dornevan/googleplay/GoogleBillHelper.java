/*
 * Wraps three Play Billing calls that all go through the client held by the GoogleBillingManager
 * singleton: querying product details, opening the purchase screen and consuming a purchase. Query
 * and consume results come back through the caller's GoogleBillingListener. The purchase result
 * comes later, through the manager's PurchasesUpdatedListener, which forwards it to the listener
 * registered here when the screen opens. The order number given at launch is stored as the
 * purchase's account identifier and is read back as orderNo when the purchase is consumed. The
 * query and consume methods return silently when the client is not ready; launch does not check
 * readiness.
 */
package com.dornevan.googleplay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import demo.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillHelper {
    public final static String TAG = GoogleBillHelper.class.getSimpleName();

    /**
     * Builds one product entry per sku, each with the same product type, and sends them all in a
     * single query. For example, skus "a" and "b" with type INAPP give a two-entry list. country
     * is never sent to Play; it is only handed back to onProductDetailsSus together with the
     * results.
     */
    public void onQuerySkuDetailsAsync(GoogleBillingListener callback, String type, String country, String... skus) {
        // When skus is null or empty, or the client is not connected, nothing is queried and
        // callback is never invoked; only a log line records it.
        if (skus == null ||skus.length == 0 || !GoogleBillingManager.getInstance().isReady()){
            Log.d(TAG, "onQuerySkuDetailsAsync出错了:"+callback+"...." +type+"....." +skus);
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < skus.length; i++){
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skus[i])
                    .setProductType(type)
                    .build();
            productList.add(product);
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        // The lambda runs when Play answers. On OK the returned list goes to the callback. Any
        // other code is logged and shown as a long toast on MainActivity.instance, and the
        // callback hears nothing.
        GoogleBillingManager.getInstance().getBillingClient().queryProductDetailsAsync(queryProductDetailsParams, (billingResult, skuList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (callback != null) {
                    callback.onProductDetailsSus(skuList, country);
                }
            } else {
                Log.d(TAG, "code : " + billingResult.getResponseCode()+" message : " + billingResult.getDebugMessage());
                Toast.makeText(MainActivity.instance,"code:"+billingResult.getResponseCode()+"mes:"+billingResult.getDebugMessage(),Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the purchase screen for exactly one product. orderNo goes into the account id field,
     * so it comes back on the resulting Purchase and is read in onConsumeAsync and in the
     * manager's consumePurchase.
     */
    public void onOpenGooglePlay(GoogleBillingListener callback, Activity activity, ProductDetails productDetail, String orderNo) {
        Log.d(TAG, "拉起支付页面:"+productDetail);
        if (productDetail == null) {
            return;
        }
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams productDetailsParams =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetail)
                        .build();
        productDetailsParamsList.add(productDetailsParams);
        // Launch the billing flow
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(orderNo)
                .build();
        // This code only says whether the purchase screen opened; the payment outcome arrives
        // afterwards in the manager's onPurchasesUpdated.
        int responseCode = GoogleBillingManager.getInstance().getBillingClient().launchBillingFlow(activity, billingFlowParams).getResponseCode();
        Log.d(TAG, "responseCode响应码:"+responseCode);
        // The listener is replaced only when the screen opened, so after a failed launch any
        // earlier listener still receives purchase updates. The success log here means the screen
        // opened, not that payment completed.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            GoogleBillingManager.getInstance().setBillingListener(callback);
            Log.d(TAG, "支付成功:"+callback);
        }
    }

    /**
     * Consumes by purchase token so that the in-app product can be bought again. On OK the
     * callback gets the token, the order id, the orderNo read from the account identifiers and the
     * first product id.
     */
    public void onConsumeAsync(GoogleBillingListener callback, Purchase purchase) {
        if (!GoogleBillingManager.getInstance().isReady())
            return;
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (callback != null) {
                    String orderNo = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    String orderId = purchase.getOrderId();
                    List<String> products = purchase.getProducts();
                    // Only the first product id is reported; when the product list is empty, the
                    // callback is not invoked.
                    if(products.size() >0) {
                        callback.onConsumeSus(purchaseToken,orderId,orderNo,products.get(0));
                    }
                }
            } else {
                Log.e(TAG, "消费失败 code : " + billingResult.getResponseCode()+" message : " + billingResult.getDebugMessage());
            }
        };
        GoogleBillingManager.getInstance().getBillingClient().consumeAsync(consumeParams, listener);
    }
}
