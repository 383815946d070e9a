package com.obletro.communication.scene.payment;

import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.obletro.communication.R;

import java.util.List;

import app.billing2.ProductIds;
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
