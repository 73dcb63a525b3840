/*
 * Unlike the library's class, offers no getSkusList or getSkuType.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Play Billing Library 1.x product-details query. */
public class SkuDetailsParams {
    private List<String> skus;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
