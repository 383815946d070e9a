package app.billing;

/**
 * Listener that receives a single billing result object.
 */
@Deprecated
public interface LegacyBillingListener {

    /**
     * Handles the received result.
     *
     * @param result the received result.
     */
    void onResult(com.android.billingclient.api.BillingResult result);
}
