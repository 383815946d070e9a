// Stand-in for Google Play Billing's result type (see BillingClient here): a response code.
package com.android.billingclient.api;

/**
 * Holds only a response code, which the builder copies in and getResponseCode returns. Unlike Play
 * Billing's BillingResult, this stub carries no debug message.
 */
public final class BillingResult {
    private int responseCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            BillingResult result = new BillingResult();
            result.responseCode = responseCode;
            return result;
        }
    }
}
