/*
 * Stand-in for Play Billing's ProductDetails (see BillingClient). The app calls the offer and its
 * price under their obfuscated names a(); n_2 / n_2.a_2 in its code are this class.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, String formattedPrice) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return productId;
    }

    /** The one-time purchase offer (getOneTimePurchaseOfferDetails). */
    public OneTimePurchaseOfferDetails a() {
        return offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        /** The formatted price (getFormattedPrice). */
        public String a() {
            return formattedPrice;
        }
    }
}
