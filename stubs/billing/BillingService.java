// Stand-in for the app store's billing service (billing services are not rebuilt): every purchase answers "not
// paid" (the user cancelled, no purchase token) and nothing is owned, unless a test's own call has set a product as
// bought; no start, setting or other caller can.
package billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    private static final Map<String, String> BOUGHT = new LinkedHashMap<>();

    private BillingService() {
    }

    /** For a test only: the store then answers the product as bought, with this purchase token. */
    public static synchronized void setBoughtForTest(String productId, String purchaseToken) {
        BOUGHT.put(productId, purchaseToken);
    }

    public static synchronized void resetForTest() {
        BOUGHT.clear();
    }

    /** RESULT_OK when the product is paid (its token then comes from getPurchaseToken), else RESULT_USER_CANCELED. */
    public static synchronized int buy(String productId) {
        return BOUGHT.containsKey(productId) ? RESULT_OK : RESULT_USER_CANCELED;
    }

    public static synchronized String getPurchaseToken(String productId) {
        return BOUGHT.get(productId);
    }

    public static synchronized List<String> getOwnedProductIds() {
        return new ArrayList<>(BOUGHT.keySet());
    }
}
