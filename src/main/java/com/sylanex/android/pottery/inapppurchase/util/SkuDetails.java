/*
 * Wraps one product's JSON text: the raw string is kept for toString and only "productId" is
 * pulled out into a field. The constructor throws JSONException when the text is not valid JSON.
 */
package com.sylanex.android.pottery.inapppurchase.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    String productId;
    String json;


    public SkuDetails(String sku, String json) throws JSONException {
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        // optString gives "" when the key is absent, so a parsed object without "productId"
        // reports an empty id rather than null.
        productId = o.optString("productId");
        o.optString("type");
        o.optString("price");
        o.optString("title");
        o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
