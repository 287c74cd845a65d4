package fenvodor.in.afrikaans.free.offline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.facebook.FacebookSdk;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The application: holds the state the screens share for the life of the process and counts the
 * activities created since the start.
 */
public class IngekomVoortbring extends Application {

    /** Reader screens opened since the process started. */
    public static int verseOpenCount;
    /** Set from the ad settings; the reader's footer chain asks them before each ad type. */
    public static boolean admobEnabled;
    public static boolean facebookEnabled;
    /** Last known coarse location, when that permission is granted; else null. */
    public static Location location;

    private int activityCount;

    @Override
    public void onCreate() {
        super.onCreate();
        // The Facebook share dialog needs the SDK started; its own start-up provider may not run.
        FacebookSdk.sdkInitialize(this);
        location = lastLocation(this);
        admobEnabled = AppUtils.INSTANCE.getPreferences(this).getBoolean("admobEnabled", false);
        facebookEnabled = AppUtils.INSTANCE.getPreferences(this).getBoolean("facebookEnabled", false);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    public int getActivityCount() {
        return activityCount;
    }

    @SuppressWarnings("MissingPermission")
    static Location lastLocation(Context context) {
        if (!EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
