package demo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.dornevan.AdCode;
import com.dornevan.ad.ExampleActivity;
import com.dornevan.googleplay.GoogleBillHelper;
import com.dornevan.googleplay.GoogleBillingListener;
import com.dornevan.googleplay.GoogleBillingManager;
import com.dornevan.newgardenGP.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the game. The game's scripts and the engine that runs them are not part of this project:
 * they call the static methods showRewardVideoAd and pay, and hear back through jsEvent.
 */
public class MainActivity extends Activity implements GoogleBillingListener {
    private static final String TAG = "MainActivity";

    public static MainActivity instance;
    public FirebaseAnalytics mFirebaseAnalytics;
    private ExampleActivity rewardedAd;
    private final GoogleBillHelper billHelper = new GoogleBillHelper();
    //当前购买的商品和游戏订单号
    private String payProductId;
    private String payOrderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        GoogleBillingManager.getInstance().initManager(this);
        rewardedAd = new ExampleActivity();
        rewardedAd.createRewardedAd(getString(R.string.rewarded_ad_unit_id));
        rewardedAd.preloadStart();
    }

    @Override
    protected void onDestroy() {
        GoogleBillingManager.getInstance().endConn();
        super.onDestroy();
    }

    /**
     * The game asks for a rewarded ad at an ad position such as "10001".
     */
    public static void showRewardVideoAd(String videoId) {
        instance.rewardedAd.videoId = videoId;
        instance.rewardedAd.playAd();
    }

    /**
     * The game buys a product under its own order number. Unconsumed purchases are restored
     * first; checkPayNext then goes on with this one.
     */
    public static void pay(String productId, String orderNo) {
        instance.payProductId = productId;
        instance.payOrderNo = orderNo;
        GoogleBillingManager.getInstance().queuePurchasINAPP();
    }

    /**
     * Where the game's scripts hear back. Their engine is not part of this project, so the code
     * and the JSON go to logcat.
     */
    public static void jsEvent(int code, String json) {
        Log.d(TAG, "jsEvent " + code + ": " + json);
    }

    public void report(String eventName, JSONObject params) {
        GoogleBillingManager.getInstance().reportAnalytics_counts(eventName, params);
    }

    public void checkPayNext() {
        billHelper.onQuerySkuDetailsAsync(this, BillingClient.ProductType.INAPP,
                GoogleBillingManager.getInstance().countryCode, payProductId);
    }

    public void repairOrder(String productId, String purchaseToken, String orderId, String orderNo) {
        onConsumeSus(purchaseToken, orderId, orderNo, productId);
    }

    @Override
    public void onProductDetailsSus(List<ProductDetails> skuList, String country) {
        if (skuList == null || skuList.isEmpty()) {
            payFailed();
            return;
        }
        billHelper.onOpenGooglePlay(this, this, skuList.get(0), payOrderNo);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> skuList) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuList == null) {
            payFailed();
            return;
        }
        for (Purchase purchase : skuList) {
            billHelper.onConsumeAsync(this, purchase);
        }
    }

    @Override
    public void onConsumeSus(String purchaseToken, String orderId, String orderNo, String productId) {
        JSONObject g = new JSONObject();
        try {
            g.put("isSucess", 1);
            g.put("productId", productId);
            g.put("orderNo", orderNo);
            g.put("orderId", orderId);
            g.put("purchaseToken", purchaseToken);
            jsEvent(AdCode.GooglePay, g.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Android Object -> Json 发生错误。");
        }
    }

    private void payFailed() {
        jsEvent(AdCode.GooglePay, "{\"isSucess\":0}");
    }
}
