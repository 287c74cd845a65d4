/*
 * Sells the one-off store product that removes ads. The screen first shows whether the
 * "isPurchased" preference is already set. The buy button starts a StoreBilling purchase whose
 * result comes back to onPurchase, which records a success in the same preferences and updates the
 * status text. Each click and each outcome also goes to AnalyticsTracker.
 */
package fenvodor.in.afrikaans.free.offline;

import android.os.Bundle;
import android.widget.TextView;

import billing.StoreBilling;

/** Remove ads: buys product_id from the store; a purchase stores isPurchased, which hides the ads. */
public class KlokkiesMenigte extends BaseActivity {

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertensies_verwyder);
        setupScreen(getString(R.string.remove_ads));
        status = findViewById(R.id.purchase_status);
        // Only a stored true changes the text; otherwise the layout's own status text stays.
        if (AppUtils.INSTANCE.getPreferences(this).getBoolean("isPurchased", false)) {
            status.setText(R.string.purchase_ok);
        }
        findViewById(R.id.btn_buy).setOnClickListener(view -> {
            AnalyticsTracker.INSTANCE.trackEvent(this, "Remove ads", "Click", "Buy");
            // A new StoreBilling is made on each click, and the method reference routes its result
            // to onPurchase.
            new StoreBilling(this).purchase(getString(R.string.product_id), this::onPurchase);
        });
    }

    /**
     * A failed purchase only shows purchase_failed; it never writes false over a purchase stored
     * earlier.
     */
    void onPurchase(boolean paid) {
        if (paid) {
            AppUtils.INSTANCE.getPreferences(this).edit().putBoolean("isPurchased", true).apply();
        }
        status.setText(paid ? R.string.purchase_ok : R.string.purchase_failed);
        AnalyticsTracker.INSTANCE.trackEvent(this, "Remove ads", "Purchase", paid ? "Paid" : "Not paid");
    }

}
