package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Callback to receive sku details upon query.
 */
@Deprecated
public interface SkuDetailsResponseListener {

    /**
     * Handles sku details response.
     *
     * @param billingResult Result of the operation.
     * @param list List of queried SkuDetails.
     */
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list);
}
