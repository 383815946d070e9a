package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Callback to receive purchases.
 */
public interface PurchasesResponseListener {

    /**
     * Handles the purchases response.
     *
     * @param billingResult Result of the operation.
     * @param list List of purchases.
     */
    void onPurchasesResponse(BillingResult billingResult, List<Purchase> list);
}
