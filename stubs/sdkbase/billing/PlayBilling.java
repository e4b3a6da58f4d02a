package sdkbase.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Play billing: it answers unpaid, and only a test's own call to setPaid
 * makes it pay. A paid purchase stays held until it is consumed.
 */
public final class PlayBilling {

    public static final class Purchase {
        public final String purchaseToken = UUID.randomUUID().toString();
        public final String productId;
        /** What the app kept with the purchase when it asked for it. */
        public final String payload;

        Purchase(String productId, String payload) {
            this.productId = productId;
            this.payload = payload;
        }
    }

    private static boolean paid;
    private static final List<Purchase> held = new ArrayList<>();

    private PlayBilling() {
    }

    public static synchronized void setPaid(boolean pays) {
        paid = pays;
    }

    /**
     * The paid purchase, or null when the store does not pay.
     */
    public static synchronized Purchase purchase(String productId, String payload) {
        if (!paid) {
            return null;
        }
        Purchase purchase = new Purchase(productId, payload);
        held.add(purchase);
        return purchase;
    }

    /**
     * Paid purchases not yet consumed.
     */
    public static synchronized List<Purchase> queryPurchases() {
        return new ArrayList<>(held);
    }

    public static synchronized void consume(String purchaseToken) {
        held.removeIf(purchase -> purchase.purchaseToken.equals(purchaseToken));
    }
}
