// Stand-in for the Play Billing library's SkuDetails: the product a purchase flow offers.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
