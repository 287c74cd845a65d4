// Stand-in for the app store's billing service, which is not rebuilt here. It answers every
// purchase as not paid; only a test's own call to testSetPaid(true) makes it answer paid.
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StoreBilling {

    public interface Listener {
        void onResult(boolean paid);
    }

    private static boolean paid;

    /** For tests only: the answer the stand-in store gives. */
    public static void testSetPaid(boolean value) {
        paid = value;
    }

    public StoreBilling(Context context) {
    }

    /** Asks the store to buy the product; the answer comes on the main thread. */
    public void purchase(String productId, final Listener listener) {
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(answer));
    }
}
