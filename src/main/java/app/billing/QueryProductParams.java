/*
 * Carries the product type for a query and is built through QueryProductParamsBuilder. build()
 * refuses a null type, and the private constructor copies the builder's value into a final field,
 * so later setter calls on the same builder leave params already built unchanged.
 */
package app.billing;

/**
 * Holds the product type of a query.
 */
public final class QueryProductParams {

    private final String productType;

    public static QueryProductParamsBuilder newBuilder() {
        return new QueryProductParamsBuilder();
    }

    public final String getProductType() {
        return productType;
    }

    public static class QueryProductParamsBuilder {

        private String productType;

        private QueryProductParamsBuilder() {
        }

        /**
         * Only null is rejected; any non-null string, even an empty one, is accepted.
         */
        public QueryProductParams build() {
            if (productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }

            return new QueryProductParams(this);
        }

        public QueryProductParamsBuilder setProductType(String productType) {
            this.productType = productType;
            return this;
        }
    }

    private QueryProductParams(QueryProductParamsBuilder builder) {
        this.productType = builder.productType;
    }

}
