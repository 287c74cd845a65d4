package fenvodor.in.afrikaans.free.offline;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Screen and event hits. The analytics service itself is not rebuilt: each hit is written to
 * Logcat under the tag "Analytics".
 */
public class AnalyticsTracker {

    public static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private static final String TAG = "Analytics";

    public void trackScreen(Activity activity, String screen) {
        Log.i(TAG, "screen " + screen + " (" + activity.getClass().getSimpleName() + ")");
    }

    public void trackEvent(Context context, String category, String action, String label) {
        Log.i(TAG, "event " + category + " / " + action + " / " + label);
    }
}
