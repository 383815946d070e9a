// Stand-in for Google Play Billing's client (com.android.billingclient:billing): no app store is
// reached here, and it answers unpaid. It connects at once, lists no products and no purchases, a
// purchase flow ends as cancelled (USER_CANCELED through the purchases listener) and an
// acknowledgement finds no purchase (ITEM_NOT_OWNED). Answers come on the main thread, as the
// library's do. It takes the app's own app.billing listener and parameter types, as BillingManager
// passes them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import app.billing.BillingClientStateListener;
import app.billing.ConsumeParams;
import app.billing.PostAction;
import app.billing.PurchasesResponseListener;
import app.billing.QueryProductParams;
import app.billing.SkuDetailsResponseListener;

public class BillingClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PostAction listener;
    private boolean ready;

    private BillingClient(PostAction listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PostAction listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PostAction listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        handler.post(() -> stateListener.onBillingSetupFinished(result(0)));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        handler.post(() -> listener.onPurchasesUpdated2(result(1), null));
        return result(0);
    }

    public void queryPurchasesAsync(QueryProductParams params, PurchasesResponseListener responseListener) {
        handler.post(() -> responseListener.onPurchasesResponse(result(0), new ArrayList<>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        handler.post(() -> responseListener.onSkuDetailsResponse(result(0), new ArrayList<>()));
    }

    public void acknowledgePurchase(ConsumeParams params, AcknowledgePurchaseResponseListener responseListener) {
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(8)));
    }
}
