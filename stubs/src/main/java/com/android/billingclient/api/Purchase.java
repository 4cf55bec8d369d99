/*
 * Stand-in for Google Play Billing (billing is not rebuilt): a product bought, with the account id given to its flow.
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String purchaseToken;
    private final String orderId;
    private final AccountIdentifiers accountIdentifiers;
    private final List<String> products;

    Purchase(String purchaseToken, String orderId, String obfuscatedAccountId, List<String> products) {
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
        this.products = products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * Here getAccountIdentifiers always returns an object, even when the account id is null; the
     * library gives null when no account id was set on the purchase flow.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public List<String> getProducts() {
        return products;
    }

    @Override
    public String toString() {
        return "Purchase{orderId=" + orderId + ", products=" + products + ", purchaseToken=" + purchaseToken + "}";
    }

    public static class AccountIdentifiers {
        private final String obfuscatedAccountId;

        AccountIdentifiers(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
        }

        public String getObfuscatedAccountId() {
            return obfuscatedAccountId;
        }
    }
}
