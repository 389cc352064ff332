package com.android.billingclient.api;

/** Test code alone makes the billing stand-in report an owned product. */
public final class TestPurchases {

    public static void own(String productId) throws Exception {
        BillingClient.OWNED.add(new Purchase(
                "{\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"token-" + productId + "\"}", ""));
    }

    public static void clear() {
        BillingClient.OWNED.clear();
    }
}
