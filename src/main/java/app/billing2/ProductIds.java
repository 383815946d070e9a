/*
 * Holds fixed SKU strings grouped as permanent purchases, all subscriptions, yearly subscriptions
 * and monthly subscriptions, and answers membership questions by exact, case-sensitive matching.
 * getSkus picks the list to query for a product type, while the is checks classify a single SKU.
 * Each of the 10 subscription ids is in exactly one of the yearly (8) and monthly (2) tables, and
 * no permanent id is a subscription.
 */
package app.billing2;

import java.util.Arrays;
import java.util.List;

public class ProductIds {

    private static final String[] permanentIds = new String[]{
            "com.obletro.communication.premium.permanent",
            "com.obletro.communication.premium.permanent2",
    };

    private static final String[] subscriptionIds = new String[]{
            "com.obletro.communication.premium.subscription.months",
            "com.obletro.communication.premium.subscription.years",
            "com.obletro.communication.premium.subscription.years.sale",
            "com.obletro.communication.premium.subscription.years.free.trial",
            "com.obletro.communication.premium.subscription.years.sale.trial",

            "com.obletro.communication.premium.subscription2.months",
            "com.obletro.communication.premium.subscription2.years",
            "com.obletro.communication.premium.subscription2.years.free.trial",
            "com.obletro.communication.premium.subscription2.years.sale",
            "com.obletro.communication.premium.subscription2.years.sale.trial",
    };

    private static final String[] yearlySubscriptionIds = new String[]{
            "com.obletro.communication.premium.subscription.years",
            "com.obletro.communication.premium.subscription.years.sale",
            "com.obletro.communication.premium.subscription.years.free.trial",
            "com.obletro.communication.premium.subscription.years.sale.trial",

            "com.obletro.communication.premium.subscription2.years",
            "com.obletro.communication.premium.subscription2.years.free.trial",
            "com.obletro.communication.premium.subscription2.years.sale",
            "com.obletro.communication.premium.subscription2.years.sale.trial",
    };

    private static final String[] monthlySubscriptionIds = new String[]{
            "com.obletro.communication.premium.subscription.months",
            "com.obletro.communication.premium.subscription2.months"
    };


    /**
     * Only the exact string inapp selects the permanent list. Any other type, such as subs or a
     * misspelling, gets the subscription list, and a null type throws NullPointerException. The
     * result is a fixed-size view of the array, so add or remove throw.
     */
    public static List<String> getSkus(String productType) {
        if (productType.equals("inapp"))
            return Arrays.asList(permanentIds);
        else
            return Arrays.asList(subscriptionIds);
    }

    /**
     * Linear scan calling sku.equals, so a null sku throws NullPointerException; the same holds
     * for the other three checks.
     */
    public static boolean isPermanent(String sku) {
        for (String s : permanentIds) {
            if (sku.equals(s))
                return true;
        }

        return false;
    }

    public static boolean isMonthly(String sku) {
        for (String s : monthlySubscriptionIds) {
            if (sku.equals(s))
                return true;
        }

        return false;
    }

    public static boolean isSubscription(String sku) {
        for (String s : subscriptionIds) {
            if (sku.equals(s))
                return true;
        }

        return false;
    }

    public static boolean isYearly(String sku) {
        for (String s : yearlySubscriptionIds) {
            if (sku.equals(s))
                return true;
        }

        return false;
    }
}
