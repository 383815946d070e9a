/*
 * Runs billing setup for users who are not premium and are online, then reacts to its callbacks.
 * It records when subscription product details were last requested and upgrades the user when a
 * subscription purchase is found. initBilling must run first, because it creates the
 * BillingManager that onSetupFinished uses. onPurchasesVerified sends a subscription purchase in
 * state 0 to a ProductPurchaseRequest. onBillingVerified marks the user as a subscription premium
 * in memory, in the remote user record and in preferences.
 */
package purchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingResult;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;

import app.billing2.BillingManager;
import app.billing2.ProductIds;
import app.user.UserManager;
import app.util.DeviceUtil;
import app.util.Logger;
import app.util.PrefUtils;
import config.RemoteConfigManager;
import login2.FirebaseAuthHelper;

import java.util.List;

import product.ProductLoader;
import product.ProductPurchaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InappProductCacheLoader implements BillingManager.BillingListener, ProductLoader.ProductLoadListener {
    private Context context;
    private BillingManager billingHelper;

    public InappProductCacheLoader(Context context) {
        // Only the application context is kept, so this object never holds an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Reads purchaseState from the purchase's raw JSON. A missing field gives 0 through optInt,
     * and unparseable JSON gives -1.
     */
    private int getPurchaseState(Purchase purchase) {
        try {
            JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
            return jsonObject.optInt("purchaseState");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void onBillingError(int billingResponse) {

    }

    @Override
    public void onQueryError(int billingResponse) {

    }

    /**
     * Used as the querySkuDetailsAsync callback. The result and details are ignored; only the
     * request time is stored.
     */
    private void saveProductCacheTime(BillingResult result, List details){
        long currentTime = System.currentTimeMillis();
        PrefUtils.putLong(context, "PURCHASE_PREF", "REQUEST_PRODUCT_CACHE_TIME", currentTime);
    }

    @Override
    public void onBillingVerified(boolean isSubscriptionPremium, boolean isInappPremium) {
        // Only the subscription flag triggers an update; isInappPremium is not read here.
        if (isSubscriptionPremium) {
            User user = UserManager.getInstance().getUser();
            user.isSubscriptionPremium = true;
            UserManager.getInstance().setUser(user);
            UserDBOperator.setSubscriptionPremium(FirebaseAuthHelper.getUserId(), true);
            PrefUtils.putBoolean(context, "PURCHASE_PREF", "IS_PURCHASE_SUBSCRIPTION_PREMIUM", true);
        }
    }

    @Override
    public void onSetupFinished() {
        List<String> skuList = ProductIds.getSkus("subs");
        // billingHelper is assigned in initBilling, so this call relies on initBilling having run.
        billingHelper.querySkuDetailsAsync("subs", skuList, this::saveProductCacheTime);
    }

    public void initBilling() {
        boolean isPremium = UserManager.getInstance().isPremium();
        if (isPremium) return;

        if (!DeviceUtil.isNetworkConnected(context)) return;

        String rsaPublicKey = RemoteConfigManager.getInstance().getString("inapp_purchase_rsa_public_key");
        billingHelper = new BillingManager(context, this, rsaPublicKey);
    }

    @Override
    public void onPurchasesVerified(List<Purchase> purchases) {
        // Nothing happens without a signed-in user id, since the request below is tied to that
        // user.
        if (FirebaseAuthHelper.getUserId() == null)
            return;

        Purchase subsPurchase = null;
        for (Purchase purchase : purchases) {
            for (final String skuName : purchase.getSkus()) {
                if (ProductIds.isSubscription(skuName)) {
                    final int purchaseStatus = getPurchaseState(purchase);
                    Logger.logNoop("InappProductCacheLoader", "purchaseStatus : " + purchaseStatus + "sku Name : " + purchase.getSkus());
                    if (purchaseStatus == 0) {
                        subsPurchase = purchase;
                        // break leaves only the SKU loop, so a later purchase in state 0 replaces
                        // an earlier one and the last match wins.
                        break;
                    }
                }
            }
        }

        User user = UserManager.getInstance().getUser();


        if (subsPurchase != null) {
            for (String skuName : subsPurchase.getSkus()) {
                // Skipped when the cached user is already a subscription premium, so a known
                // subscriber sends no request.
                if (ProductIds.isSubscription(skuName) && !user.isSubscriptionPremium) {
                    final ProductPurchaseRequest request = new ProductPurchaseRequest();
                    request.setPurchaseData(skuName, subsPurchase.getPurchaseToken());
                    request.execute(this);
                }
            }
        }
    }
}
