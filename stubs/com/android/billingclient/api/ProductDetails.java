// Stand-in for Google Play Billing (the billing service is not rebuilt; see BillingClient).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * The details of a product the code asked about: one subscription offer with one pricing phase.
 * The stand-in holds no price list, so the formatted price is empty.
 */
public final class ProductDetails {
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType) {
        offers = Collections.singletonList(new SubscriptionOfferDetails(productId));
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases = new PricingPhases();

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list = Collections.singletonList(new PricingPhase());

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        public String getFormattedPrice() {
            return "";
        }
    }
}
