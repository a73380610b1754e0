// Stand-in for the Google Play Billing client (the served one finds no store here): a product the store reports.
package com.android.billingclient.api;

/**
 * Only the id here; the Google Play details also carry the title and price offers.
 */
public final class ProductDetails {

    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
