/*
 * Builds a holder for a purchase token. Callers get a Builder from newBuilder, set the token, and
 * call build(), which copies the token into a fresh ConsumeParams through the static setter and
 * refuses to build when no token was set.
 */
package app.billing;

/**
 * Holds the purchase token of a purchase to consume.
 */
public final class ConsumeParams {

    /**
     * Written only through the static setPurchaseToken, which build() calls; the class has no
     * public setter.
     */
    private String purchaseToken;

    private ConsumeParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {

        private String purchaseToken;

        private Builder() {
        }

        /**
         * Only null is rejected, with IllegalArgumentException. An empty string passes and is
         * stored as is.
         */
        public ConsumeParams build() {
            String purchaseToken = this.purchaseToken == null ? null : (String) this.purchaseToken;
            if (purchaseToken != null) {
                ConsumeParams consumeParams = new ConsumeParams();
                ConsumeParams.setPurchaseToken(consumeParams, this.purchaseToken);
                return consumeParams;
            }
            throw new IllegalArgumentException("Purchase token must be set");
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }
    }

    /**
     * Sets the purchase token on the given params instance.
     */
    static void setPurchaseToken(ConsumeParams consumeParams, String i) {
        consumeParams.purchaseToken = i;
    }

}
