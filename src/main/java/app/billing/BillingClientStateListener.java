package app.billing;

import com.android.billingclient.api.BillingResult;

/**
 * Listener for the connection state of the billing client.
 */
public interface BillingClientStateListener {

    /**
     * Called when the billing setup has finished.
     *
     * @param result Result of setup
     */
    void onBillingSetupFinished(BillingResult result);

    /**
     * Called when the connection to the billing service has been lost.
     */
    void onBillingServiceDisconnected();
}
