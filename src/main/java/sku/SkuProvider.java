package sku;

import com.android.billingclient.api.SkuDetails;

/**
 * A product offered on the purchase screen, with the store's details for it (null when the store
 * listed none).
 */
public class SkuProvider {
    private final SkuDetails skuDetails;

    public SkuProvider(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
}
