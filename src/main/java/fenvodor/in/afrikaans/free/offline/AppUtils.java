/*
 * A single shared helper, INSTANCE, that the screens call for settings kept in one private
 * SharedPreferences file, snackbars and animations, intents that open the reader, a link or the
 * store, share text, the verse of the day, repeating alarms, a pinned shortcut and ads. Several
 * groups work through shared preference keys. loadAd fetches JSON that saveAdSettings writes, and
 * getAdType, getAdmobNativeMode, canShowFacebookAds, isFeatureEnabled and openFeature read those
 * keys back. setAppActive writes the flag that shouldFinish reads, and showExitAd clears it. Until
 * a response arrives, the getters return their own defaults.
 */
package fenvodor.in.afrikaans.free.offline;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** What the screens share: settings, messages, sharing, navigation, the daily verse and ads. */
public class AppUtils {

    public static final AppUtils INSTANCE = new AppUtils();

    /**
     * Other classes, such as the chapter picker and the font size dialog, reach this same file
     * through getPreferences, so keys such as "fontSize" and "last" plus a book name share one
     * namespace.
     */
    public static final String PREFERENCES = "BiblePreferences";
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setupWindow(Context context, Window window) {
        window.setStatusBarColor(context.getResources().getColor(R.color.colorPrimaryDark));
    }

    /** Stores the number of books, so that next and previous stop only at the ends of the Bible. */
    public void setupActivity(Activity activity) {
        // Each call builds and opens a new VerseStore just to count the books, then saves the
        // count under "bookTotal" for the next and previous controls to read.
        int books = new VerseStore(activity).open().getBookCount();
        getPreferences(activity).edit().putInt("bookTotal", books).apply();
    }

    public void showMessage(Context context, View view, String text, String length) {
        // Only the exact string "LONG" gives a long snackbar; any other value, null included,
        // gives a short one.
        Snackbar.make(view, text, "LONG".equals(length) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    public void animateBackground(Context context, final View view, int from, int to, int duration, int daily) {
        // ArgbEvaluator blends the two packed ARGB colours channel by channel, and each animation
        // frame writes the blended colour as the view's background.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setBackgroundColor((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void animateView(View view, int duration) {
        // The fade runs from fully transparent to fully opaque over the given number of
        // milliseconds.
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        fade.setDuration(duration);
        view.startAnimation(fade);
    }

    public int dpToPx(Context context, float dp) {
        // Pixels equal dp times the screen density, rounded. For example, 16 dp at density 2.0
        // gives 32 px, and 15 dp at density 1.5 gives 22.5, which rounds to 23.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, or no active network, counts as offline.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public boolean isWhatsAppInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that exception is the false branch.
            context.getPackageManager().getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the media volume is at a fifth of its range or lower. */
    public boolean isVolumeLow(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The fifth uses integer division. With a maximum of 15, levels 0 to 3 count as low; with
        // a maximum of 7, only levels 0 and 1 do.
        return audio != null && audio.getStreamVolume(AudioManager.STREAM_MUSIC)
                <= audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 5;
    }

    /** The text of a shared verse: "FB" for the Facebook quote, "WA" for WhatsApp, else "Other". */
    public String buildShareText(Context context, String type, String bookName, String chapter,
                                 String verse, String text) {
        // The reference reads "Genesis 1:1" for book "Genesis", chapter "1" and verse "1", and
        // each of the three formats below starts with it.
        String reference = bookName + " " + chapter + ":" + verse;
        switch (type) {
            case "FB":
                // The Facebook text carries only the reference and the quoted verse, with no app
                // title and no store link.
                return reference + "\n\"" + text + "\"";
            case "WA":
                return "*" + reference + "*\n\n\"" + text + "\"\n\n"
                        + context.getString(R.string.title) + "\n" + STORE_LINK + context.getPackageName();
            default:
                return "\u271d " + reference + "\n\n\"" + text + "\"\n\n"
                        + context.getString(R.string.title) + "\n\n" + STORE_LINK + context.getPackageName();
        }
    }

    public View getViewByPosition(int position, ListView list) {
        int first = list.getFirstVisiblePosition();
        // Rows outside the visible range are not children of the list, so the adapter builds a
        // fresh, detached view for them. For example, with the first visible position at 10 and 5
        // children, positions 10 to 14 come from getChildAt(position - 10), and every other
        // position gets a new view.
        if (position < first || position >= first + list.getChildCount()) {
            return list.getAdapter().getView(position, null, list);
        }
        return list.getChildAt(position - first);
    }

    public String extractNumber(String text) {
        // Every non-digit character is removed, so "Chapter 12a" becomes "12", and text with no
        // digits becomes "".
        return text.replaceAll("[^0-9]", "");
    }

    /** Opens the reader at the verse (0: no target verse); daily 1 highlights it. */
    public void openVerse(Context context, String bookName, int chapter, int book, int verse,
                          int chapterCount, int daily) {
        // These extra keys are the ones the reader reads; verse 0 means no target verse, and daily
        // 1 asks for the verse to be highlighted.
        Intent intent = new Intent(context, VerslaanKosbaar.class);
        intent.putExtra("Book", book);
        intent.putExtra("Chap", chapter);
        intent.putExtra("Ver", verse);
        intent.putExtra("ChapQuant", chapterCount);
        intent.putExtra("BookName", bookName);
        intent.putExtra("Daily", daily);
        // Starting an activity from a context that is not an Activity, such as a receiver or the
        // application, requires FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // When no installed app can handle the URL, the ActivityNotFoundException is
            // swallowed, so the call silently does nothing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing can open it
        }
    }

    public void rateApp(Context context) {
        try {
            // The market: scheme opens the store app. Without one, the catch branch opens the same
            // listing as a web link through openUrl.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            openUrl(context, STORE_LINK + context.getPackageName());
        }
    }

    public void showPromo(final AnalyticsTracker tracker, final Context context, Activity activity) {
        // A dialog cannot be attached to the window of an activity that is finishing, so the promo
        // and its "Show" event are both skipped in that case.
        if (activity.isFinishing()) {
            return;
        }
        tracker.trackEvent(context, "Promo", "Show", "Dialog");
        new AlertDialog.Builder(activity)
                .setTitle(R.string.promo_title)
                .setMessage(R.string.promo_text)
                .setPositiveButton(R.string.promo_open, (dialog, which) -> {
                    tracker.trackEvent(context, "Promo", "Click", "Open");
                    openUrl(context, context.getString(R.string.exit_url));
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** The app has one script, so the text comes back as given. */
    public String getScriptMode(Context context) {
        return "af";
    }

    public String convertText(String text, String scriptMode) {
        return text;
    }

    /** The text with every occurrence of mark in the given colour. */
    public CharSequence highlightText(String text, String mark, int colour) {
        SpannableString span = new SpannableString(text);
        // Each search restarts just past the previous match, so matches never overlap. For
        // example, "aaaa" with mark "aa" gets spans at 0 to 2 and 2 to 4.
        for (int i = text.indexOf(mark); i >= 0; i = text.indexOf(mark, i + mark.length())) {
            span.setSpan(new ForegroundColorSpan(colour), i, i + mark.length(), 0);
        }
        return span;
    }

    /** chapQuant, text, book, book name, verse, chapter, verse id and image background of today's verse. */
    public ArrayList<String> getDailyVerse(Context context) {
        // Adding the zone offset before dividing into whole days gives a local day number, so the
        // verse changes at local midnight. For example, at 23:00 UTC in a zone two hours ahead,
        // the local time is 01:00 and already counts as the next day.
        long day = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()
                + Calendar.getInstance().getTimeZone().getOffset(System.currentTimeMillis()));
        ArrayList<String> verse = new ArrayList<>();
        // The cursor closes when the block ends, and an empty cursor leaves the list empty, so
        // callers must handle a list of size 0.
        try (Cursor c = new VerseStore(context).open().getVerseOfDay(day)) {
            if (c.moveToFirst()) {
                // The list order follows the doc comment above, not the cursor's column order:
                // column 6 (chapQuant) goes first and column 0 (the verse id) goes seventh.
                verse.add(c.getString(6));
                verse.add(c.getString(4));
                verse.add(c.getString(1));
                verse.add(c.getString(5));
                verse.add(c.getString(3));
                verse.add(c.getString(2));
                verse.add(c.getString(0));
                verse.add(String.valueOf(getImageBackground(context)));
            }
        }
        return verse;
    }

    /** Index of one of the verse image backgrounds. */
    public int getImageBackground(Context context) {
        // Only the array's length is needed, so the TypedArray is recycled right away.
        // nextInt(count) then returns an index from 0 to count - 1 and throws
        // IllegalArgumentException if the array is empty.
        TypedArray backgrounds = context.getResources().obtainTypedArray(R.array.verse_backgrounds);
        int count = backgrounds.length();
        backgrounds.recycle();
        return new Random().nextInt(count);
    }

    public String getDefaultVerseTime() {
        return "7:00";
    }

    /** A repeating alarm at time "H:M" to the receiver class named, every count days ("day"). */
    public void setAlarm(int requestCode, String time, Context context, String interval,
                         String receiver, int count, String key) {
        // The time is split at the colon, so "7:05" gives hour 7 and minute 5. Text without a
        // colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] parts = time.split(":");
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        at.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        // The repeat interval is count whole days; for example, a count of 2 gives 172,800,000 ms.
        long every = AlarmManager.INTERVAL_DAY * count;
        // If the time has already passed today, the first alarm moves to tomorrow; for example,
        // "7:00" set at 9:30 first fires at 7:00 the next day.
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(Calendar.DAY_OF_MONTH, 1);
        }
        // The key becomes the broadcast action, and the receiver class is resolved as the app's
        // package name plus "." plus the receiver's name.
        Intent intent = new Intent(key);
        intent.setClassName(context, context.getPackageName() + "." + receiver);
        // A PendingIntent with the same request code and intent matches the earlier one, so
        // setRepeating replaces that alarm instead of adding a second one, and FLAG_UPDATE_CURRENT
        // refreshes its contents.
        PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(), every, pending);
    }

    public void trackLaunch(Context context, AnalyticsTracker tracker, String type) {
        // The label is the stored "numRun" plus one; this method never writes "numRun" itself.
        tracker.trackEvent(context, "Launch", type, String.valueOf(getPreferences(context).getInt("numRun", 0) + 1));
    }

    public void setAppActive(Context context, boolean active) {
        getPreferences(context).edit().putBoolean("appActive", active).apply();
    }

    public void setActivityActive(boolean active, Activity activity) {
        getPreferences(activity).edit().putBoolean("activityActive", active).apply();
    }

    /** True once the user chose to leave the app, until it is started again. */
    public boolean shouldFinish(Activity activity) {
        // The flag defaults to true, so on a fresh install, before setAppActive has ever run, no
        // screen is asked to finish.
        return !getPreferences(activity).getBoolean("appActive", true);
    }

    public int getShortcutVersion(Context context) {
        try {
            // The versionCode doubles as the shortcut version; 1 is returned if the app's own
            // package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public boolean shouldInstallShortcut(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** Asks the launcher to pin a shortcut to the app, once per app version. */
    public void installShortcut(Context context, AnalyticsTracker tracker) {
        Intent launch = new Intent(context, SplashActivity.class).setAction(Intent.ACTION_MAIN);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "bible")
                .setShortLabel(context.getString(R.string.app_name))
                .setIcon(IconCompat.createWithResource(context, R.mipmap.ic_launcher))
                .setIntent(launch)
                .build();
        // The version goes under "ShorcutInstalled" and the event is sent only when the launcher
        // accepts the pin request.
        if (ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)) {
            getPreferences(context).edit().putInt("ShorcutInstalled", getShortcutVersion(context)).apply();
            tracker.trackEvent(context, "Shortcut", "Install", String.valueOf(getShortcutVersion(context)));
        }
    }

    /** Fetches the ad settings from server_url and stores them for the getters below. */
    public RequestQueue loadAd(final Context context) {
        // Each call builds and starts a new queue with a disk cache in the "volley" folder under
        // the cache directory. The request is tagged with the context, so a caller holding the
        // returned queue can cancel it with cancelAll(context).
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        // For example, a server_url ending in "/" plus "a/" plus the package name plus ".json"
        // forms the settings URL.
        String url = context.getString(R.string.server_url) + "a/" + context.getPackageName() + ".json";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                json -> saveAdSettings(context, json), error -> { });
        request.setTag(context);
        queue.add(request);
        return queue;
    }

    private void saveAdSettings(Context context, JSONObject json) {
        // The static flags are set as well as saved, so screens already running see the new values
        // without rereading preferences.
        IngekomVoortbring.admobEnabled = json.optBoolean("admob");
        IngekomVoortbring.facebookEnabled = json.optBoolean("facebook");
        // Missing JSON keys fall back to adType 1, 0, false or "". exits falls back to the
        // exit_inter resource, which must parse as an integer or parseInt throws.
        getPreferences(context).edit()
                .putInt("adType", json.optInt("adType", 1))
                .putInt("admobNative", json.optInt("admobNative"))
                .putInt("exits", json.optInt("exits", Integer.parseInt(context.getString(R.string.exit_inter))))
                .putBoolean("noBanner", json.optBoolean("noBanner"))
                .putBoolean("admobEnabled", IngekomVoortbring.admobEnabled)
                .putBoolean("facebookEnabled", IngekomVoortbring.facebookEnabled)
                .putString("str", json.optString("str"))
                .putString("vid", json.optString("vid"))
                .apply();
    }

    public int getAdType(Context context) {
        return getPreferences(context).getInt("adType", 1);
    }

    public int getAdmobNativeMode(Context context) {
        return getPreferences(context).getInt("admobNative", 0);
    }

    public boolean canShowFacebookAds(Context context) {
        return getPreferences(context).getBoolean("facebookEnabled", false);
    }

    /** A feature ("str" store, "vid" videos) is on when the settings give it a link. */
    public boolean isFeatureEnabled(Context context, String feature) {
        // Both a missing key and an empty link count as off.
        return !getPreferences(context).getString(feature, "").isEmpty();
    }

    public void openFeature(Context context, String feature) {
        openUrl(context, getPreferences(context).getString(feature, ""));
    }

    /** Every exits-th exit shows an interstitial; the app ends when it closes or fails. */
    public void showExitAd(int exits, final Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        final Activity activity = (Activity) context;
        SharedPreferences prefs = getPreferences(context);
        // The exit count is kept across launches. With exits set to 3, the first and second exits
        // just finish and the third loads an ad. exits must not be 0, because exit % 0 throws
        // ArithmeticException.
        int exit = prefs.getInt("exitCount", 0) + 1;
        prefs.edit().putInt("exitCount", exit).apply();
        // The app is marked inactive before any finish, so shouldFinish returns true from then on.
        setAppActive(context, false);
        if (exit % exits != 0) {
            activity.finishAffinity();
            return;
        }
        // The ad is shown only once it has loaded. Closing it or a load failure both end the
        // task's activities with finishAffinity, so the exit still completes without an ad.
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.admob_interstitial));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                ad.show();
            }

            @Override
            public void onAdClosed() {
                activity.finishAffinity();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                activity.finishAffinity();
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }
}
