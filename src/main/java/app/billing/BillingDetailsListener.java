package app.billing;

/**
 * Callback that receives a single billing details object.
 */
public interface BillingDetailsListener {

    /**
     * Handles the received details.
     *
     * @param details the received details.
     */
    void onDetails(com.android.billingclient.api.SkuDetails details);
}
