// Stand-in for the Play Billing library's SkuDetailsParams: which SKUs to query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a copied SKU list; setType drops its type here, which the library keeps.
 */
public class SkuDetailsParams {
    private final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    List<String> getSkusList() {
        return skus;
    }

    public static final class Builder {
        private List<String> skus = new ArrayList<>();

        private Builder() {
        }

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus);
        }
    }
}
