/*
 * Wraps the billing client so callers can load product details, start purchases and get back
 * purchases whose signatures match a stored public key. Building the manager opens the connection;
 * once setup returns 0 it calls onSetupFinished and queries owned purchases a second later.
 * Queried purchases and purchase updates both go through handlePurchase, which filters by state,
 * checks the signature, acknowledges when needed and adds the survivors to one shared list given
 * to the listener. Purchase launches and both query methods go through runWhenConnected, which
 * reconnects first when the connected flag is false. Verified-purchase and product-detail
 * callbacks are posted to the handler, while error callbacks are called directly.
 */
package app.billing2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingClientStateListener;
import app.billing.ConsumeParams;
import app.billing.PostAction;
import app.billing.PurchasesResponseListener;
import app.billing.QueryProductParams;
import app.billing.SkuDetailsResponseListener;

public class BillingManager implements PostAction {

    private final Context context;
    /**
     * destroy sets this to null only when the client reports ready at that moment; the query
     * runnables check for null and then return without calling anyone back.
     */
    private BillingClient billingClient;

    /**
     * Becomes true only after a setup result of 0 and false again after a service disconnect;
     * runWhenConnected reads it to decide whether to reconnect first.
     */
    private boolean connected;
    /**
     * Posts the delayed first purchase query and the verified-purchase and product-detail
     * callbacks.
     */
    private Handler handler;

    /**
     * Verified purchases. The list is emptied at the start of each successful query but not on
     * purchase updates, so a new purchase is appended to what the last query found. The same list
     * instance is passed to every onPurchasesVerified call.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    /**
     * Stays -1 until the first setup result arrives, then holds the code of the most recent setup
     * attempt, whether it succeeded or not.
     */
    private int responseCode = -1;
    private String publicKey;
    private final BillingListener listener;


    public int getResponseCode() {
        return responseCode;
    }

    public interface BillingListener {
        void onSetupFinished();

        void onPurchasesVerified(List<Purchase> purchases);

        void onQueryError(int responseCode);

        void onBillingError(int responseCode);
    }

    /**
     * Creates a new Billing Manager
     *
     * @param context   The context
     * @param listener  Listener to be notified about updates
     * @param publicKey Public key used to verify the signatures of purchases
     */
    public BillingManager(Context context, BillingListener listener, String publicKey) {
        Log.d("BillingManager", "Creating Billing client.");
        this.context = context;
        this.listener = listener;

        // This object is registered as the client's listener through its PostAction
        // implementation.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        handler = new Handler();

        this.publicKey = publicKey;

        Log.d("BillingManager", "Starting setup.");

        // Start setup. This is asynchronous and the given action
        // runs once setup has succeeded.
        startSetup(new Runnable() {
            @Override
            public void run() {
                // Runs only when setup returned 0. A failed setup calls no listener method, so
                // getResponseCode is the only sign of the failure.
                listener.onSetupFinished();
                Log.d("BillingManager", "Setup successful. Querying inventory.");
                // The purchase query is deferred 1000 ms on the handler instead of running inside
                // the setup callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryPurchases();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Ends the billing connection and releases the billing client.
     */
    public void destroy() {
        Log.d("BillingManager", "Destroying the manager.");
        // If the client exists but is not ready, neither endConnection nor the null assignment
        // happens, and the client stays in place.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }


    /**
     * When not connected, the action is handed to a new startSetup and runs only if that
     * connection returns 0; on any other result it is dropped without a callback. When connected,
     * it runs at once on the calling thread.
     */
    private void runWhenConnected(Runnable runnable) {
        if (!connected) {
            startSetup(runnable);
        } else {
            runnable.run();
        }
    }


    public void buy(SkuDetails skuDetails) {
        // An empty or null key fails at once with error 9, before any purchase flow starts, just
        // as handlePurchase does for incoming purchases.
        if (TextUtils.isEmpty(publicKey)) {
            listener.onBillingError(9);
            return;
        }

        launchPurchaseFlow(skuDetails, null);
    }

    public void launchPurchaseFlow(final SkuDetails skuDetails, final ArrayList<String> oldSkus) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                // oldSkus only changes this log line; the flow params carry just the SKU details.
                Log.d("BillingManager", "Launching in-app purchase flow. Replace old SKU? " + (oldSkus != null));
                BillingFlowParams purchaseParams =
                        BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();

                // The context given to the constructor must be an Activity here, or the cast
                // throws ClassCastException.
                billingClient.launchBillingFlow((Activity) context, purchaseParams);
            }
        });
    }

    /**
     * Checks run in this order: getPurchaseState() must be 1, then the key must be present, then
     * the signature must verify. Each failure returns before anything is added to purchases.
     */
    private void handlePurchase(final Purchase purchase) {

        if (purchase.getPurchaseState() != 1)
            return;

        if (TextUtils.isEmpty(publicKey)) {
            listener.onBillingError(9);
            return;
        }

        if (!isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
            Log.i("BillingManager", "Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            listener.onBillingError(10);
            return;
        }

        // When isAcknowledged() is false, the purchase is recorded only after acknowledgePurchase
        // reports 0. Any other result drops it silently.
        if (!purchase.isAcknowledged()) {
            ConsumeParams tokenParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // The acknowledgement result arrives asynchronously, so in this branch the purchase
            // joins the list later than in the already-acknowledged branch.
            billingClient.acknowledgePurchase(tokenParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult responseCode) {
                    // Only react to a successful result
                    if (responseCode.getResponseCode() == 0) {
                        Log.d("BillingManager", "Got a verified purchase: " + purchase);
                        purchases.add(purchase);
                        // The listener gets the whole accumulated list, not just this purchase.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onPurchasesVerified(purchases);
                            }
                        });
                    }
                }
            });
        } else {
            Log.d("BillingManager", "Got a verified purchase: " + purchase);
            purchases.add(purchase);
            // Because posting defers the call, the list may already hold later additions when it
            // runs. For example, a query returning two acknowledged purchases posts two callbacks,
            // and both may see both entries.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPurchasesVerified(purchases);
                }
            });
        }
    }

    /**
     * Handles purchases reported by the billing client.
     *
     * @param result    Result of the purchase update.
     * @param purchases Purchases of the update.
     */
    @Override
    public void onPurchasesUpdated2(BillingResult result, List<Purchase> purchases) {
        // With code 0, each purchase goes through the same checks as queried ones. Any other code
        // is passed unchanged to onBillingError, and codes other than 0 and 1 are also logged as
        // unknown.
        if (result.getResponseCode() == 0) {
            for (final Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (result.getResponseCode() == 1) {
            listener.onBillingError(result.getResponseCode());
        } else {
            listener.onBillingError(result.getResponseCode());
            Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + result.getResponseCode());
        }
    }

    /**
     * Queries subscriptions first, then, in that callback, one-time purchases, and only then hands
     * the merged list to onQueryPurchases. A non-0 result at either step returns silently, so no
     * listener method is told. For example, one subscription and two one-time purchases reach
     * onQueryPurchases as a list of three.
     */
    public void queryPurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    return;
                }

                // A new local list for each call, hiding the field of the same name, so two
                // overlapping queries never merge their results.
                final ArrayList<Purchase> purchases = new ArrayList<>();

                // Declared before subsListener because the subscription callback starts the
                // one-time query with it.
                final PurchasesResponseListener inAppListener = new PurchasesResponseListener() {
                    @Override
                    public void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                        if (billingResult.getResponseCode() != 0) {
                            return;
                        }
                        purchases.addAll(purchasesList);
                        onQueryPurchases(billingResult, purchases);
                    }
                };

                PurchasesResponseListener subsListener = new PurchasesResponseListener() {
                    @Override
                    public void onPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                        if (billingResult.getResponseCode() != 0) {
                            return;
                        }
                        purchases.addAll(purchasesList);
                        // Get one-time purchases
                        QueryProductParams productParams = QueryProductParams.newBuilder()
                                .setProductType("inapp")
                                .build();
                        billingClient.queryPurchasesAsync(productParams, inAppListener);
                    }
                };

                String skuType = "subs";
                QueryProductParams productParams = QueryProductParams.newBuilder()
                        .setProductType(skuType)
                        .build();
                billingClient.queryPurchasesAsync(productParams, subsListener);
            }
        });
    }

    /**
     * The listener parameter hides the BillingListener field, and its callback is re-posted to the
     * handler. If the client was destroyed, the callback is never made.
     */
    public void querySkuDetailsAsync(final String skuType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    return;
                }

                SkuDetailsParams.Builder skuBuilder = SkuDetailsParams.newBuilder();
                skuBuilder.setSkusList(skuList).setType(skuType);

                billingClient.querySkuDetailsAsync(skuBuilder.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSkuDetailsResponse(billingResult, skuDetailsList);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Checks the signature of the signed data with the public key.
     *
     * @param signedData Signed data in string format.
     * @param signature  Signature of the signed data.
     */
    private boolean isSignatureValid(String signedData, String signature) {
        return SignatureVerifier.verifyPurchase(publicKey, signedData, signature);
    }


    /**
     * A null client or a non-0 code reports onQueryError with that code. Otherwise the field list
     * is cleared, so the verified set is rebuilt from this query alone; purchases still waiting
     * for acknowledgement join it later.
     */
    private void onQueryPurchases(BillingResult billingResult, List<Purchase> purchasesList) {
        if (billingClient == null || billingResult.getResponseCode() != 0) {
            Log.w("BillingManager", "Billing client was null or result code (" + billingResult.getResponseCode() + ") was bad - quitting");
            listener.onQueryError(billingResult.getResponseCode());
            return;
        }

        Log.d("BillingManager", "Query inventory was successful.");

        purchases.clear();

        if (billingResult.getResponseCode() == 0) {
            for (Purchase purchase : purchasesList) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
            listener.onBillingError(billingResult.getResponseCode());
        } else {
            listener.onBillingError(billingResult.getResponseCode());
            Log.w("BillingManager", "onPurchasesUpdated() got unknown resultCode: " + billingResult.getResponseCode());
        }
    }

    /**
     * Each call starts a new connection attempt with its own action. On code 0 the flag is set and
     * the action runs before responseCode is updated, so inside the action getResponseCode still
     * returns the previous value, which is -1 on the first setup. Other codes leave connected
     * unchanged and drop the action.
     */
    public void startSetup(final Runnable setupFinishedAction) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d("BillingManager", "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == 0) {
                    connected = true;
                    if (setupFinishedAction != null)
                        setupFinishedAction.run();
                }

                responseCode = billingResult.getResponseCode();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; reconnecting waits for the next runWhenConnected call.
                connected = false;
            }
        });
    }
}
