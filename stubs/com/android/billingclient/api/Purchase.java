/*
 * Stand-in for Play Billing's Purchase (see BillingClient): built from the purchase's JSON as the
 * store sends it. The app calls getProducts() and getPurchaseToken() under their obfuscated
 * names c() and e().
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    /** getProducts() */
    public List<String> c() {
        List<String> products = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            products.add(ids.optString(i));
        }
        return products;
    }

    /** getPurchaseToken() */
    public String e() {
        return json.optString("purchaseToken");
    }
}
