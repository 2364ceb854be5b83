/*
 * Stand-in for TyrantDb, the tracking SDK that the app carries obfuscated as unnamed.gj, which
 * sends to its servers: it keeps the level and the purchases it is given.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class gj {

    public static int level;
    public static final List<String> purchases = new ArrayList<String>();

    public static void setLevel(int lv) {
        level = lv;
    }

    public static void a(String orderId, String product, long amountCents, String currency, long virtualMoney,
            String payment) {
        purchases.add(orderId + " " + product + " " + amountCents + " " + currency + " " + virtualMoney + " " + payment);
    }
}
