// Stand-in for the app's purchase-verification request (its server can't be reached here): it
// answers unpaid. No purchase is ever verified or applied, and the purchase list is empty.
package product;

import java.util.ArrayList;

public class ProductPurchaseRequest implements ProductLoader {
    private ProductLoadListener productLoadListener;
    private PurchaseErrorListener purchaseErrorListener;
    private PurchasesListener purchasesListener;

    public ProductPurchaseRequest setPurchaseData(String sku, String purchaseToken) {
        return this;
    }

    public void execute(ProductLoadListener listener) {
        setProductLoadListener(listener);
        verifySubscription(null, null);
    }

    @Override
    public void setProductLoadListener(ProductLoadListener listener) {
        productLoadListener = listener;
    }

    @Override
    public void setPurchaseErrorListener(PurchaseErrorListener listener) {
        purchaseErrorListener = listener;
    }

    @Override
    public void setPurchasesListener(PurchasesListener listener) {
        purchasesListener = listener;
    }

    @Override
    public void verifySubscription(String sku, String purchaseToken) {
        if (productLoadListener != null) {
            productLoadListener.onBillingVerified(false, false);
        }
    }

    @Override
    public void applySubscription(String sku, String purchaseToken) {
        if (purchaseErrorListener != null) {
            purchaseErrorListener.onSubscriptionResult(false);
        }
    }

    @Override
    public void refreshPurchases() {
        if (purchasesListener != null) {
            purchasesListener.onPurchases(new ArrayList<>());
        }
    }
}
