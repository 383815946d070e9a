package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Listener for purchase updates, such as the end of a purchase flow.
 */
public interface PostAction {

    /**
     * Handles a purchase update.
     *
     * @param result    Result of the update.
     * @param purchases Purchases of the update, or null.
     */
    void onPurchasesUpdated2(BillingResult result, List<Purchase> purchases);
}
