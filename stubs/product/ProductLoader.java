// Stand-in side of the app's purchase-verification service (its server can't be reached here):
// the calls through which the app asks the server to verify, apply and list purchases, and the
// listeners that hear the answers. ProductPurchaseRequest is the stand-in that answers.
package product;

import java.util.List;

import media.filter.PurchaseRecord;

public interface ProductLoader {
    interface ProductLoadListener {
        void onBillingVerified(boolean isSuccessful, boolean hasAlreadyExistingPremium);
    }

    interface PurchaseErrorListener {
        void onSubscriptionResult(boolean isSuccessful);
    }

    interface PurchasesListener {
        void onPurchases(List<PurchaseRecord> purchases);
    }

    void setProductLoadListener(ProductLoadListener listener);

    void setPurchaseErrorListener(PurchaseErrorListener listener);

    void setPurchasesListener(PurchasesListener listener);

    void verifySubscription(String sku, String purchaseToken);

    void applySubscription(String sku, String purchaseToken);

    void refreshPurchases();
}
