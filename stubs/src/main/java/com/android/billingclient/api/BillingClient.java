/*
 * Stand-in for Google Play Billing's client (billing is not rebuilt). It answers unpaid: a
 * launched purchase flow ends USER_CANCELED with no purchases. Its callbacks come later on the
 * main looper, as Play's do. The purchases owned and not yet consumed stay with the account
 * across clients, as they do at Play.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class BillingClient {
    /** Set by tests alone: a launched flow then buys its products. */
    static boolean paid;
    /** The account's purchases that are owned and not yet consumed. */
    static final List<Purchase> owned = new ArrayList<>();
    /** Set by tests alone: billing is unavailable on the device, so setup fails. */
    static boolean unavailable;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored in this stub, whereas Play Billing's client binds to the Play service
     * through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String IN_APP_MESSAGING = "bbb";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public void startConnection(BillingClientStateListener listener) {
        handler.post(() -> {
            ready = !unavailable;
            listener.onBillingSetupFinished(result(unavailable ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        // The country comes from the device's default locale in this stub, unlike Play Billing,
        // which reports the Play account's country.
        BillingConfig config = new BillingConfig(Locale.getDefault().getCountry());
        handler.post(() -> listener.onBillingConfigResponse(result(BillingResponseCode.OK), config));
    }

    public BillingResult isFeatureSupported(String feature) {
        // Every feature is reported unsupported in this stub, whatever is asked, unlike Play
        // Billing, which checks the feature named.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            // Any non-empty id gets details in this stub, whereas Play Billing returns details
            // only for products set up for the app.
            if (!product.productId.isEmpty()) {
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (paid) {
            List<String> products = new ArrayList<>();
            for (BillingFlowParams.ProductDetailsParams detailsParams : params.productDetailsParamsList) {
                products.add(detailsParams.productDetails.productId);
            }
            List<Purchase> purchases = List.of(buy(params.obfuscatedAccountId, products));
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        } else {
            handler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        }
        return result(BillingResponseCode.OK);
    }

    /** A new purchase, owned until consumed. */
    static Purchase buy(String obfuscatedAccountId, List<String> products) {
        String token = UUID.randomUUID().toString();
        Purchase purchase = new Purchase(token, "GPA." + token.substring(0, 8), obfuscatedAccountId, products);
        owned.add(purchase);
        return purchase;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // The product type in the query is ignored here, so every owned purchase comes back,
        // unlike Play Billing, which filters by type.
        List<Purchase> purchases = new ArrayList<>(owned);
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        int code = consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(() -> listener.onConsumeResponse(result(code), params.purchaseToken));
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, "");
    }
}
