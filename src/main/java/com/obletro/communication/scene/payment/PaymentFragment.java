package com.obletro.communication.scene.payment;

import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.obletro.communication.R;

import java.util.List;

import app.billing2.ProductIds;
import app.timer.CountdownTextView;
import app.util.PrefUtils;
import purchase2.SalePromotion;
import sku.SkuProvider;

/**
 * The purchase page that PaymentActivity shows: once billing is set up it asks the store for the
 * subscriptions' details, shows their prices and lets the buy buttons work.
 */
public class PaymentFragment extends SubscriptionPurchaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_payment;
    }

    /**
     * The page reads the promotions of purchase2.SalePromotion: a sale, which the first qualifying
     * visit starts and which runs for a day (its countdown shows here, and the settings list's
     * badge shows it too), and the free-trial offer, once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        purchaseViewHelper = new SalePromotion();
        if (purchaseViewHelper.shouldShowSalePage(getContext())) {
            PrefUtils.putBoolean(getContext(), "PURCHASE_PREF", "IS_DISPLAY_SALE_PAGE", true);
        }
        if (purchaseViewHelper.getSaleRemainingMillis() > 0) {
            countDownHelper = new CountdownTextView();
            countDownHelper.start(countDownView, purchaseViewHelper.getSaleRemainingMillis());
        }
        if (purchaseViewHelper.shouldShowFreeTrial(getContext())) {
            PrefUtils.putBoolean(getContext(), "PURCHASE_PREF", "IS_PURCHASE_FREE_TRIAL_LAUNCHED", true);
            monthFreeTrialText.setText(R.string.freeTrial);
            yearFreeTrialText.setText(R.string.freeTrial);
        }
    }

    @Override
    public void onSetupFinished() {
        billingHelper.querySkuDetailsAsync("subs", ProductIds.getSkus("subs"), this::showPrices);
    }

    private void showPrices(BillingResult result, List<SkuDetails> detailsList) {
        SkuDetails yearly = null;
        SkuDetails monthly = null;
        for (SkuDetails details : detailsList) {
            if (ProductIds.isYearly(details.getSku())) {
                yearly = details;
            } else if (ProductIds.isMonthly(details.getSku())) {
                monthly = details;
            }
        }
        yearlySku = new SkuProvider(yearly);
        monthlySku = new SkuProvider(monthly);
        defaultSku = monthlySku;

        yearPriceText.setText(yearly != null ? yearly.getPrice() : getString(R.string.priceUnavailable));
        monthPriceText.setText(monthly != null ? monthly.getPrice() : getString(R.string.priceUnavailable));
        yearProgress.setVisibility(View.GONE);
        monthProgress.setVisibility(View.GONE);
        saleProgressBar.setVisibility(View.GONE);
        yearButton.setEnabled(true);
        monthButton.setEnabled(true);
        // A user with enough posts is taken into the purchase once (SalePromotion).
        if (purchaseViewHelper.shouldAutoLaunchPurchase(getContext())) {
            PrefUtils.putBoolean(getContext(), "PURCHASE_PREF", "IS_PURCHASE_AUTO_LAUNCHED", true);
            onClick(monthButton);
        }
    }

    @Override
    protected void resetUi() {
        // showPurchasedState, which follows, draws the purchased page.
    }

    @Override
    protected void updateSubscriptionState(boolean isYearlySubscribed, boolean shouldShowPremiumUi) {
        // This page shows no per-plan subscription state.
    }
}
