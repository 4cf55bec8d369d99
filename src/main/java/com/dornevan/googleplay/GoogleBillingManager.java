/*
 * Singleton that owns the BillingClient and drives startup. initManager restores a cached country
 * code and checks for Play services; createClient then builds the client and startConn connects
 * it. After a successful connection, getGooglePlayInfo reads the Play country code. Both the
 * success and the failure branches finish in startGameApp, which falls back to the system locale
 * country if the code is still "0", caches it and sets isStartComplete. Purchase updates from the
 * client go to whichever listener setBillingListener stored last, and queuePurchasINAPP consumes
 * any leftover in-app purchases and passes them to MainActivity.instance.repairOrder.
 */
package com.dornevan.googleplay;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import cn.thinkingdata.analytics.TDAnalytics;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfig;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dornevan.AppUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import demo.MainActivity;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class GoogleBillingManager {
    //全局初始化日志
    private static final String TAG = "GoogleBillingManager";
    /**
     * Counts startConnection calls on this instance; onBillingServiceDisconnected retries only
     * while the count is below 3.
     */
    private int loginCount = 0;
    //连接Googleplay的client
    private BillingClient billingClient;
    //当前国家码
    public String countryCode = "0";
    /**
     * Set to true only in startGameApp, once a country code has been settled on either the success
     * or the failure path.
     */
    public boolean isStartComplete = false;
    /**
     * True only after a billing setup result of OK; initManager clears it before each new start.
     */
    public boolean isConnectSucess = false;
    //监听
    private GoogleBillingListener billingListener;
    private static GoogleBillingManager instance;

    private Context mainApplication;

    private GoogleBillingManager() {

    }

    /**
     * Lazily creates the single instance under the class lock. The helper and the callbacks below
     * all reach the shared client and state through this instance.
     */
    public static GoogleBillingManager getInstance() {
        if (instance == null) {
            synchronized (GoogleBillingManager.class) {
                if (instance == null) {
                    instance = new GoogleBillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the context that the later steps use (the Play services check, client creation and
     * caching through AppUtils), restores the cached country code and starts the Play services
     * check. It must run before those steps, because mainApplication is null until it does.
     */
    public void initManager(Context context) {
        Log.d(TAG, "initManager: ");

        this.mainApplication = context;
        isConnectSucess = false;

        //从缓存当中拿到国家码
        String ccode = AppUtils.get(context, "COUNTRY_CODE", "0").toString();
        Log.d(TAG, "startGame ccode: " + ccode);
        // A cached "0", which is also the default when nothing is stored, leaves countryCode
        // unchanged, so the Play config can fill it in later.
        if (!ccode.equals("0")) {
            GoogleBillingManager.getInstance().countryCode = ccode;
        }

        //初始化连接google服务
        checkIsSetupGoogleplay();
    }

    //检测是否安装了google服务
    public void checkIsSetupGoogleplay() {
        // Any result other than SUCCESS, for example services missing or needing an update, skips
        // creating the billing client and goes straight to startGameApp through
        // onGoogleConnectFaild.
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mainApplication);
        if (result != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().isUserResolvableError(result);
            Log.d(TAG, "checkIsSetupGoogleplay: 没有安装Google服务");
            onGoogleConnectFaild();
        } else {
            Log.d(TAG, "checkIsSetupGoogleplay: 已经安装Google服务");
            initGoogleBill();
        }
    }

    private void initGoogleBill() {
        Log.d(TAG, "initGoogleBill: ");
        //创建billingClient
        GoogleBillingManager.getInstance().createClient(mainApplication);
    }

    /**
     * Reached only after billing setup returned OK. It asks Play for the billing config, whose
     * country code is that of the user's Play account.
     */
    public void getGooglePlayInfo() {
        Log.d(TAG, "getGooglePlayInfo: ");
        GetBillingConfigParams billingConfigParams =
            GetBillingConfigParams.newBuilder().build();

        GoogleBillingManager.getInstance().getBillingClient().getBillingConfigAsync(
            billingConfigParams,
            new BillingConfigResponseListener() {
                @Override
                public void onBillingConfigResponse(@NonNull BillingResult billingResult, BillingConfig billingConfig) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                        // A cached country code takes priority. The Play value is adopted and
                        // cached only while countryCode is still "0", so later launches reuse the
                        // cached value.
                        if (countryCode.equals("0")) {
                            String ccode = billingConfig.getCountryCode();
                            countryCode = ccode;
                            AppUtils.put(mainApplication, "COUNTRY_CODE", ccode);
                            Log.d(TAG, "onBillingConfigResponse countryCode: " + ccode);
                        }
                        startGameApp();
                    } else {
                        Log.d(TAG, "onBillingConfigResponse getResponseCode: " + billingResult.getResponseCode());
                        onGoogleConnectFaild();
                    }
                }
            });
    }

    /**
     * Failure does not block startup. It ends the same way as success, only without a country code
     * from Play.
     */
    public void onGoogleConnectFaild() {
        Log.d(TAG, "onGoogleConnectFaild: ");
        startGameApp();
    }

    public String getAndroidID(Context mainApplication) {
        return Settings.Secure.getString(mainApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Last step of startup. For example, with no cached value and no Play config, a system locale
     * of en_US gives "US", which is cached and then reused on the next launch by initManager.
     */
    private void startGameApp() {
        Log.d(TAG, "startGameApp: " + countryCode);

        // 获取系统配置 Locale（国家/语言）
        if (countryCode.equals("0")) {
            countryCode = Resources.getSystem().getConfiguration().locale.getCountry();
        }
        AppUtils.put(mainApplication, "COUNTRY_CODE", countryCode);

        isStartComplete = true;
    }

    /**
     * Sends the event with the current time and the UTC time zone attached.
     */
    public void reportAnalytics_counts(String eventName, JSONObject params) {
        Log.d(TAG, "reportAnalytics_counts: " + eventName);
        TDAnalytics.track(eventName, params, new Date(System.currentTimeMillis()), TimeZone.getTimeZone("UTC"));
    }

    /**
     * Checks IN_APP_MESSAGING support. It returns 1 when the feature is supported, otherwise it
     * shows a toast and returns Play's response code. It needs createClient to have run, because
     * billingClient is used here without a null check.
     */
    public int isFeatureSupported() {
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_MESSAGING);
        final int responseCode = billingResult.getResponseCode();
        Log.e("TAG", "是否支持支付:" + responseCode);
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Log.e("TAG", "不支持支付~~~" + responseCode);
            Toast.makeText(MainActivity.instance, "不支持支付:" + responseCode, Toast.LENGTH_LONG).show();
        } else {
            return 1;
        }
        return responseCode;
    }

    /**
     * 判断Google Play服务是否可用
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        return googleApiAvailability != null && googleApiAvailability.isGooglePlayServicesAvailable(context) ==
            ConnectionResult.SUCCESS;
    }


    /**
     * Builds the client on the application context, so it is not tied to one activity's lifetime.
     * It enables pending purchases, routes purchase updates to billingListener and then connects.
     * A null context leaves billingClient untouched and starts nothing.
     */
    public void createClient(Context context) {
        if (context == null) {
            return;
        }
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
            .enablePendingPurchases()
            .setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
                    // Purchase updates that arrive while no listener is set are dropped.
                    if (billingListener != null) {
                        billingListener.onPurchasesUpdated(billingResult, list);
                    }
                }
            }).build();
        startConn();

    }


    public BillingClient getBillingClient() {
        return billingClient;
    }

    //设置全局监听
    public void setBillingListener(GoogleBillingListener iBillingListener) {
        this.billingListener = iBillingListener;
    }

    //IsReady
    public boolean isReady() {
        // Gives false before createClient has built a client, as well as while the client is not
        // connected.
        return ((billingClient != null) && billingClient.isReady());
    }

    /**
     * Does nothing if the client is already connected. Otherwise it counts the attempt and starts
     * connecting, with the result coming back in the listener below.
     */
    private void startConn() {
        Log.d(TAG, "startConn: ");
        if (isReady()) {
            return;
        }
        Log.d(TAG, "startConn startConnection: ");
        loginCount=loginCount + 1;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Only OK moves on to the config query. Any other setup result follows the same
                // path as missing Play services.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "onBillingSetupFinished: 连接成功");
                    GoogleBillingManager.getInstance().isConnectSucess = true;
                    //获取GooglePlay配置信息
                    getGooglePlayInfo();
                } else {
                    GoogleBillingManager.getInstance().onGoogleConnectFaild();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                //断开连接的时候重新尝试连接
                Log.d(TAG, "onBillingServiceDisconnected: 连接失败");
                // For example, the first attempt makes loginCount 1, and disconnects at counts 1
                // and 2 retry, giving attempts two and three. A disconnect at count 3 gives up
                // through onGoogleConnectFaild.
                if (loginCount < 3) {
                    startConn();
                } else {
                    GoogleBillingManager.getInstance().onGoogleConnectFaild();
                }
            }
        });
    }


    //查询所有已经购买的
    public void queuePurchasINAPP() {

        // Queries unconsumed INAPP purchases and starts a consume for each one. checkPayNext runs
        // once the consumes have been started, not after they finish, because consumeAsync reports
        // its result later.
        try {
            // 查询所有未消耗订单, 如果有补单成功.
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, List<Purchase> list) {
                            Log.d(TAG, "queryPurchases: INAPP  count :" + list.size());
                            if (list != null && list.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    consumePurchase(list.get(i));
                                }
                            }
                            MainActivity.instance.checkPayNext();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Consumes one leftover purchase. On OK, if it carries a non-empty order number and at least
     * one product, repairOrder gets the first product id, the token, the order id and the order
     * number. Without an order number the purchase is still consumed but not reported, and a
     * failed consume is ignored.
     */
    private void consumePurchase(Purchase purchase) {
        //搜索所有的消耗商品
        Log.d(TAG, "comsumePurchase params : " + purchase);
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //这里补单后，处理补单逻辑，例如让用户得到商品
                    String orderNo = purchase.getAccountIdentifiers().getObfuscatedAccountId();
                    String orderId = purchase.getOrderId();
                    if(orderNo == null || orderNo.isEmpty()) {
                        return;
                    }
                    Log.d(TAG, "onConsumeResponse 补单orderId："+orderId+"  orderNo:"+orderNo);
                    List<String> products = purchase.getProducts();
                    if(products.size() >0) {
                        String productId = products.get(0);
                        MainActivity.instance.repairOrder(productId,purchaseToken,orderId,orderNo);
                    }
                }
            }
        });
    }

    /**
     * 关闭连接
     */
    public void endConn() {
        // Does nothing when createClient never built a client.
        Log.d(TAG, "endConn: Google play链接关闭");
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }
}
