/*
 * Abstract base fragment for a premium purchase screen. It inflates a layout chosen by the
 * subclass, binds the plan buttons and price views, builds a BillingManager with a public key
 * taken from remote config or from the database, and starts a purchase when a plan is clicked.
 * Billing callbacks check which purchases the user owns. Subscription SKUs go to ProductLoader for
 * verification behind a modal loading dialog, while other SKUs grant premium at once. A grant is
 * written to the UserManager user, the Firebase user record and a preference flag, and then the
 * screen collapses to its purchased state. onCreateView must run before onActivityCreated, because
 * onActivityCreated uses views that onCreateView binds.
 */
package com.obletro.communication.scene.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.PurchaseKeyDBOperator;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;

import login2.FirebaseAuthHelper;
import app.billing2.BillingManager;
import app.billing2.ProductIds;
import config.RemoteConfigManager;
import product.ProductLoader;
import product.ProductPurchaseRequest;
import purchase2.SalePromotion;
import purchase2.SubscribeCancelPopup;
import sku.SkuProvider;
import app.timer.CountdownTextView;
import app.user.UserManager;
import app.util.CommonUtils;
import app.util.Logger;
import app.util.PrefUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own BillingManager, to the ProductLoader callbacks and to clicks on the plan
 * buttons. The SkuProvider fields that onClick reads must be set before a plan button is clicked.
 */
public abstract class SubscriptionPurchaseFragment extends Fragment implements BillingManager.BillingListener, View.OnClickListener, ProductLoader.ProductLoadListener, ProductLoader.PurchaseErrorListener {
    protected View lifetimeButton;
    protected TextView titleText;
    protected View yearButton;
    protected TextView yearPriceText;
    protected ProgressBar yearProgress;
    protected View monthButton;
    protected TextView monthPriceText;
    protected ProgressBar monthProgress;
    protected TextView lifetimePriceText;
    protected ProgressBar lifetimeProgress;

    protected TextView monthFreeTrialText;
    protected TextView yearFreeTrialText;
    protected TextView yearlyPriceView;
    protected TextView monthDivider;
    protected TextView yearDivider;
    protected TextView saveBadge;
    private TextView yearlyLabel;
    private TextView monthlyLabel;

    protected TextView sku_explanation1;
    protected TextView sku_explanation2;

    /**
     * Bought for any clicked view that is neither the year button nor the lifetime button, which
     * in this layout means the month button.
     */
    protected SkuProvider defaultSku;
    protected SkuProvider yearlySku;
    protected SkuProvider monthlySku;
    protected SkuProvider lifetimeSku;
    protected SkuProvider lifetimeOtherSku;

    protected ProgressDialog loadingDialog;

    protected SalePromotion purchaseViewHelper;
    protected BillingManager billingHelper;
    private ProductLoader purchaseManager;

    /**
     * Chooses which SkuProvider the year button buys in onClick.
     */
    protected boolean yearlyDiscounted;
    protected TextView countDownView;
    protected ProgressBar saleProgressBar;
    /**
     * The owned purchase that onPurchasesVerified last found with state 0, or null if none was
     * found. The verification callbacks and the already-used dialog read it. While it is null, a
     * successful verification sets the premium flags but makes no updateSubscriptionState call.
     */
    protected Purchase currentPurchase;
    protected CountdownTextView countDownHelper;
    protected View rootView;

    /**
     * Reads purchaseState from the purchase's raw JSON. If the JSON cannot be parsed it returns
     * -1, which never matches the purchased check. If the key is missing, optInt gives 0, which is
     * the same value the caller checks for.
     */
    private int getPurchaseState(Purchase purchase) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject((purchase.getOriginalJson()));
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }

        return jsonObject.optInt("purchaseState");
    }

    private void initBillingHelper(String key, boolean success) {
        // The key arrives asynchronously from the database, so the fragment's activity may be gone
        // or finishing by then; in that case no BillingManager is created.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        billingHelper = new BillingManager(getContext(), this, key);
    }

    @Override
    public void onBillingVerified(boolean isSuccessful, boolean hasAlreadyExistingPremium) {
        if (isSuccessful) {
            resetUi();
            User user = UserManager.getInstance().getUser();
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
            }

            if (currentPurchase != null) {
                // One call per SKU. For example, a purchase holding a single yearly SKU gives
                // updateSubscriptionState(true, false).
                for (String sku : currentPurchase.getSkus()) {
                    updateSubscriptionState(ProductIds.isYearly(sku), false);
                }
            }

            user.isSubscriptionPremium = true;
            UserManager.getInstance().setUser(user);
            UserDBOperator.setSubscriptionPremium(FirebaseAuthHelper.getUserId(), true);
            PrefUtils.putBoolean(getContext(), "PURCHASE_PREF", "IS_PURCHASE_SUBSCRIPTION_PREMIUM", true);
            showPurchasedState();
        } else if (hasAlreadyExistingPremium) {
            if (currentPurchase != null) {
                showAlreadyUsedDialog(currentPurchase);
            }
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showAlertIcon(View view) {
        SubscribeCancelPopup helper = new SubscribeCancelPopup(getContext(), sku_explanation1, (ImageView) rootView.findViewById(R.id.alert_ico));
        helper.show();
    }

    @Override
    public void onBillingError(int responseCode) {
        if (getContext() == null) {
            return;
        }
        if (responseCode == 2) {
            showNetworkOfflineDialog();
        } else if (responseCode == 1) {
            Toast.makeText(getContext(), getString(R.string.errorPurchase, responseCode), Toast.LENGTH_SHORT).show();
        } else {
            showErrorDialog(getString(R.string.errorPurchase, responseCode), responseCode);

            Bundle params = new Bundle();
            params.putString("fail_reason", Integer.toString(responseCode));
            CommonUtils.logAnalyticsEvent(getContext(), "purchase_fail", params);
        }
    }

    @Override
    public void onQueryError(int responseCode) {
        if (getContext() == null) {
            return;
        }
        if (responseCode == 2) {
            showNetworkOfflineDialog();
        } else {
            showErrorDialog(getString(R.string.errorQueryPurchaseList, responseCode), responseCode);

            Bundle params = new Bundle();
            params.putString("fail_reason", Integer.toString(responseCode));
            CommonUtils.logAnalyticsEvent(getContext(), "purchase_fail", params);
        }
    }

    protected abstract void updateSubscriptionState(boolean isYearlySubscribed, boolean shouldShowPremiumUi);

    protected void showPurchasedState() {
        // Does nothing once the activity is gone or finishing, since the views may no longer be
        // shown.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        monthProgress.setVisibility(View.GONE);
        yearProgress.setVisibility(View.GONE);
        // The lifetime views are null-checked because the layout may lack them, as onCreateView
        // also allows. Every other view used here is dereferenced directly, so the layout must
        // contain it.
        if (lifetimeProgress != null) {
            lifetimeProgress.setVisibility(View.GONE);
        }
        saleProgressBar.setVisibility(View.GONE);

        monthButton.setEnabled(false);
        yearButton.setEnabled(false);

        monthButton.setVisibility(View.GONE);
        monthFreeTrialText.setVisibility(View.GONE);
        yearFreeTrialText.setVisibility(View.GONE);
        monthPriceText.setText(getString(R.string.purchased));
        yearPriceText.setText(getString(R.string.purchased));

        // INVISIBLE rather than GONE, so the yearly price keeps its space in the layout.
        yearlyPriceView.setVisibility(View.INVISIBLE);
        monthPriceText.setVisibility(View.VISIBLE);
        saveBadge.setVisibility(View.GONE);
        monthDivider.setVisibility(View.GONE);
        yearDivider.setVisibility(View.GONE);
        yearlyLabel.setVisibility(View.GONE);
        monthlyLabel.setVisibility(View.GONE);
        if (lifetimeButton != null) {
            lifetimeButton.setVisibility(View.GONE);
        }
        countDownView.setVisibility(View.GONE);

        titleText.setText(R.string.viewPremium);
    }

    @Override
    public void onPurchasesVerified(List<Purchase> purchases) {
        if (getContext() == null || (getActivity() == null || getActivity().isDestroyed())) {
            return;
        }

        for (Purchase purchase : purchases) {
            for (String sku : purchase.getSkus()) {
                if (!ProductIds.isSubscription(sku) && !ProductIds.isPermanent(sku)) {
                    continue;
                }

                // In test mode the method returns at the first relevant SKU, so neither the UI nor
                // any premium flag changes.
                if (UserManager.getInstance().isTestMode()) {
                    return;
                }

                int purchaseState = getPurchaseState(purchase);
                Logger.logNoop("SubscriptionPurchaseFragment", "purchaseStatus : " + purchaseState + "sku Name : " + sku);

                // purchaseState 0 in the purchase JSON means purchased
                if (purchaseState == 0) {
                    showPurchasedState();
                    currentPurchase = purchase;
                    break;
                }
            }
        }

        // Phase two acts on the kept purchase. Subscription SKUs not yet flagged are sent for
        // server verification, which answers asynchronously. Every other SKU grants lifetime
        // premium directly.
        User user = UserManager.getInstance().getUser();
        if (currentPurchase != null) {
            for (String sku : currentPurchase.getSkus()) {
                if (ProductIds.isSubscription(sku)) {
                    if (!user.isSubscriptionPremium) {
                        purchaseManager.verifySubscription(sku, currentPurchase.getPurchaseToken());
                        // Created only once and not cancelable, so repeated SKUs or repeated
                        // queries do not stack dialogs. The verification callback closes it.
                        if (loadingDialog == null) {
                            loadingDialog = new ProgressDialog(getContext());
                            loadingDialog.setMessage(getString(R.string.loading));
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();
                        }
                    }
                } else {
                    // The UI reset and the activity result happen only on the first grant, but the
                    // premium flags are written again on every verified query.
                    if (!user.isPremium) {
                        resetUi();
                        updateSubscriptionState(false, true);
                        if (getActivity() != null) {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                    }

                    user.isPremium = true;
                    UserManager.getInstance().setUser(user);
                    UserDBOperator.setPremium(FirebaseAuthHelper.getUserId(), true);
                    PrefUtils.putBoolean(getContext(), "PURCHASE_PREF", "IS_PURCHASE_PREMIUM", true);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        purchaseManager = new ProductPurchaseRequest();
        purchaseManager.setProductLoadListener(this);
        purchaseManager.setPurchaseErrorListener(this);

        saleProgressBar.setVisibility(View.VISIBLE);

        String purchaseKey = RemoteConfigManager.getInstance().getString("inapp_purchase_rsa_public_key");
        if (!TextUtils.isEmpty(purchaseKey)) {
            billingHelper = new BillingManager(getContext(), this, purchaseKey);
        } else {
            PurchaseKeyDBOperator.getPurchaseKey((key, isSuccessful) -> initBillingHelper(key, isSuccessful));
        }

        if (UserManager.getInstance().isPremium()) {
            showPurchasedState();
        }

        sku_explanation1.setOnClickListener(this::showAlertIcon);
    }

    @Override
    public void onClick(View view) {
        if (billingHelper == null || billingHelper.getResponseCode() <= -1) {
            return;
        }
        if (view.equals(yearButton)) {
            if (yearlyDiscounted) {
                billingHelper.buy(yearlySku.getSkuDetails());
            } else {
                billingHelper.buy(monthlySku.getSkuDetails());
            }
        } else if (view.equals(lifetimeButton)) {
            // Boolean.parseBoolean returns true only for "true", ignoring case. An empty or any
            // other value buys lifetimeSku.
            String lifeTimePriceType = RemoteConfigManager.getInstance().getString("is_other_lifetime_price");
            boolean isOtherPrice = Boolean.parseBoolean(lifeTimePriceType);
            billingHelper.buy(isOtherPrice ? lifetimeOtherSku.getSkuDetails() : lifetimeSku.getSkuDetails());
        } else
            billingHelper.buy(defaultSku.getSkuDetails());
    }

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), null);

        titleText = rootView.findViewById(R.id.title);

        yearButton = rootView.findViewById(R.id.btn_sub_year);
        yearButton.setOnClickListener(this);
        yearButton.setEnabled(false);
        yearPriceText = rootView.findViewById(R.id.sub_years_price);
        yearProgress = rootView.findViewById(R.id.sub_years_progress);

        sku_explanation2 = rootView.findViewById(R.id.sku_description);
        monthButton = rootView.findViewById(R.id.btn_sub_month);
        monthButton.setOnClickListener(this);
        monthButton.setEnabled(false);
        monthPriceText = rootView.findViewById(R.id.sub_month_price);
        monthProgress = rootView.findViewById(R.id.sub_month_progress);

        lifetimeButton = rootView.findViewById(R.id.btn_life_time);
        if (lifetimeButton != null) {
            lifetimeButton.setOnClickListener(this);
            lifetimeButton.setEnabled(false);
        }
        lifetimeProgress = rootView.findViewById(R.id.life_time_progress);
        lifetimePriceText = rootView.findViewById(R.id.lifetime_price);

        saleProgressBar = rootView.findViewById(R.id.saleProgress);

        // The close button finishes the hosting activity, not only this fragment.
        rootView.findViewById(R.id.close_btn).setOnClickListener((view) -> getActivity().finish());
        rootView.findViewById(R.id.imageView4).setVisibility(View.GONE);
        rootView.findViewById(R.id.premiumDarkTheme).setVisibility(View.GONE);
        rootView.findViewById(R.id.premiumDarkThemeDescription).setVisibility(View.GONE);
        monthFreeTrialText = rootView.findViewById(R.id.month_free_trial);
        yearFreeTrialText = rootView.findViewById(R.id.year_free_trial);

        yearlyPriceView = rootView.findViewById(R.id.yearlyPrice);
        monthDivider = rootView.findViewById(R.id.divideMonth);
        yearDivider = rootView.findViewById(R.id.divideYear);
        saveBadge = rootView.findViewById(R.id.save_badge);
        yearlyLabel = rootView.findViewById(R.id.yearly);
        monthlyLabel = rootView.findViewById(R.id.monthly);
        sku_explanation1 = rootView.findViewById(R.id.sku_explanation1);

        countDownView = rootView.findViewById(R.id.countDownView);

        return rootView;
    }

    protected abstract void resetUi();

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingHelper != null) {
            billingHelper.destroy();
        }
        if (countDownHelper != null) {
            countDownHelper.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (billingHelper != null && billingHelper.getResponseCode() == 0) {
            billingHelper.queryPurchases();
        }
    }

    @Override
    public void onSubscriptionResult(boolean isSuccessful) {
        if (isSuccessful) {
            resetUi();
            User user = UserManager.getInstance().getUser();
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK);
            }

            if (currentPurchase != null) {
                for (String sku : currentPurchase.getSkus()) {
                    updateSubscriptionState(ProductIds.isYearly(sku), false);
                }
            }

            user.isSubscriptionPremium = true;
            UserManager.getInstance().setUser(user);
            UserDBOperator.setSubscriptionPremium(FirebaseAuthHelper.getUserId(), true);
            PrefUtils.putBoolean(getContext(), "PURCHASE_PREF", "IS_PURCHASE_SUBSCRIPTION_PREMIUM", true);
            showPurchasedState();
        }
    }

    /**
     * The confirm button has an empty handler and only closes the dialog. The neutral button opens
     * a feedback email whose subject carries the response code.
     */
    void showErrorDialog(String msg, int responseCode) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.confirm), (dialog, which) -> {
        });

        builder.setNeutralButton(R.string.contactUs, (dialog, which) -> sendPurchaseInquiry(responseCode, dialog, which));
        builder.show();
    }

    private void sendPurchaseInquiry(int responseCode, DialogInterface dialog, int which) {
        CommonUtils.sendFeedbackEmail(getContext(), "[Daily Life] Purchase inquiry - " + responseCode);
    }

    /**
     * Opens the system Wi-Fi network picker through its intent action string.
     */
    private void openWifiSettings(DialogInterface dialog, int which) {
        startActivity(new Intent("android.net.wifi.PICK_WIFI_NETWORK"));
    }

    private static void dismissNetworkDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Sends every SKU of the purchase, with its token, to the product loader so the purchase is
     * applied to this account.
     */
    private void applyPurchase(Purchase purchase, DialogInterface dialog, int which) {
        for (String sku : purchase.getSkus()) {
            purchaseManager.applySubscription(sku, purchase.getPurchaseToken());
        }
    }

    private static void dismissSubscriptionDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Reached when verification reports that premium already exists. Apply hands the purchase to
     * applyPurchase, and cancel only closes the dialog.
     */
    private void showAlreadyUsedDialog(Purchase purchase) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.alreadyUsedSubscription));
        builder.setPositiveButton(getString(R.string.apply), (dialog, which) -> applyPurchase(purchase, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissSubscriptionDialog(dialog, which));
        builder.show();
    }

    /**
     * Reached when a billing or query error code is 2. The positive button opens Wi-Fi settings.
     */
    private void showNetworkOfflineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.setting));
        builder.setMessage(getString(R.string.networkOffline));
        builder.setPositiveButton(getString(R.string.setting), (dialog, which) -> openWifiSettings(dialog, which));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dismissNetworkDialog(dialog, which));
        builder.show();
    }
}
