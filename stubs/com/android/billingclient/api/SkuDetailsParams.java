// Stand-in for Play Billing SkuDetailsParams: the product ids and type to query.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    List<String> skusList = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skusList;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        /**
         * The type is dropped, unlike the real builder.
         */
        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            SkuDetailsParams params = new SkuDetailsParams();
            if (skusList != null) {
                params.skusList = new ArrayList<>(skusList);
            }
            return params;
        }
    }
}
