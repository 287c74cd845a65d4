/*
 * Robolectric tests that drive the app's screens from the outside: launcher shortcuts, the daily
 * and random verse screens, sharing a verse image, text-to-speech settings, the daily alarm and
 * its notification, and the purchase flow. Each test starts activities through the AppTest
 * helpers, idles the main looper where work is posted, and checks views, started intents,
 * preferences and system-service shadows. StoreBilling's answer is static state shared by every
 * test, so the purchase test puts it back to unpaid in a finally block.
 */
package fenvodor.in.afrikaans.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.widget.TextView;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import billing.StoreBilling;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

public class ScreensTest extends AppTest {

    @Test
    public void eachLauncherShortcutOpensItsScreen() throws Exception {
        String[] extras = {"Favorites", "Daily", "Random", "Settings", "Notes"};
        Class<?>[] screens = {AfgesnyMeisie.class, HongersnoodHetiete.class, HongersnoodHetiete.class,
                ReinigingTwisgierige.class, AfgebreekBinneste.class};
        for (int i = 0; i < extras.length; i++) {
            SlavinneBedek home = launch(extras[i]);
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // The default "x" tells a missing key from a cleared one: after the launch the stored
            // value must be the empty string.
            assertEquals("", prefs().getString("ExtraData", "x"));
            // Only the Daily shortcut passes the verse text along to the screen it opens.
            assertEquals(extras[i].equals("Daily"), opened.hasExtra("v_text"));
        }
    }

    @Test
    public void dailyShortcutShowsTheVerseOfTheDay() throws Exception {
        ArrayList<String> daily = AppUtils.INSTANCE.getDailyVerse(app);
        assertEquals(8, daily.size());
        // Only the first seven of the eight entries must match between two calls, so the eighth
        // may differ from call to call.
        assertEquals(daily.subList(0, 7), AppUtils.INSTANCE.getDailyVerse(app).subList(0, 7));
        Activity image = follow(launch("Daily"));
        assertEquals(daily.get(1), ((TextView) image.findViewById(R.id.verse_text)).getText().toString());
        // The reference is entry 3, a space, entry 5, a colon and entry 4; entries "Psalms", "23"
        // and "1" would show "Psalms 23:1". Entry 4 is also the verse number the chapter button
        // sends as "Ver".
        assertEquals(daily.get(3) + " " + daily.get(5) + ":" + daily.get(4),
                ((TextView) image.findViewById(R.id.verse_ref)).getText().toString());
        image.findViewById(R.id.btn_open_chapter).performClick();
        Intent reader = shadowOf(image).getNextStartedActivity();
        assertEquals(Integer.parseInt(daily.get(4)), reader.getIntExtra("Ver", 0));
        assertEquals(1, reader.getIntExtra("Daily", 0));

        VerseStore store = new VerseStore(app).open();
        // Two consecutive keys must select different verses, so the verse of the day changes from
        // one key to the next; try-with-resources closes both cursors.
        try (Cursor today = store.getVerseOfDay(20000); Cursor tomorrow = store.getVerseOfDay(20001)) {
            today.moveToFirst();
            tomorrow.moveToFirst();
            assertNotEquals(today.getString(0), tomorrow.getString(0));
        }
    }

    @Test
    public void randomVerseIsShownAndSharedAsAnImage() throws Exception {
        HongersnoodHetiete image = start(HongersnoodHetiete.class, new Intent(app, HongersnoodHetiete.class));
        String text = ((TextView) image.findViewById(R.id.verse_text)).getText().toString();
        assertFalse(text.isEmpty());
        image.findViewById(R.id.btn_share_image).performClick();
        // The share intent travels nested in EXTRA_INTENT of the intent that was started.
        Intent share = shadowOf(image).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", share.getType());
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The PNG is served through the authority made of the package name plus ".fileprovider",
        // under images/vers.png.
        assertEquals("content://" + app.getPackageName() + ".fileprovider/images/vers.png", png.toString());
        assertTrue(new File(app.getCacheDir(), "images/vers.png").length() > 0);
        // Without the read grant the receiving app could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void settingsListVoicesAndTheReaderAppliesSpeedAndVoice() throws Exception {
        ShadowTextToSpeech.addVoice(new Voice("af-za-x-stem", new Locale("af", "ZA"), 400, 200, false,
                Collections.singleton("x")));
        ReinigingTwisgierige settings = start(ReinigingTwisgierige.class, new Intent(app, ReinigingTwisgierige.class));
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Robolectric does not deliver the init callback by itself; the voice list is checked only
        // after it reports success.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListPreference voices = fragment.findPreference("pref_audio_voices");
        assertEquals("af-za-x-stem;af_ZA;400;200;false;[x]", voices.getEntryValues()[0].toString());
        voices.setValue(voices.getEntryValues()[0].toString());
        ((SeekBarPreference) fragment.findPreference("pref_audio_speed")).setValue(7);
        ((SeekBarPreference) fragment.findPreference("pref_audio_voice")).setValue(13);
        assertFalse(fragment.findPreference("pref_perm_location").isEnabled());

        start(VerslaanKosbaar.class, reader(19, 23, 0, 150, "Psalms"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // TextToSpeech keeps rate and pitch as hundredths in its private mParams bundle, so a
        // speed of 7 becomes 0.7 and is stored as 70, and 13 becomes 1.3, stored as 130.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(70, params.getInt("rate"));
        assertEquals(130, params.getInt("pitch"));
        assertEquals("af-za-x-stem", shadowOf(tts).getCurrentVoice().getName());
    }

    @Test
    public void verseTimeSettingRearmsTheDailyAlarm() throws Exception {
        ReinigingTwisgierige settings = start(ReinigingTwisgierige.class, new Intent(app, ReinigingTwisgierige.class));
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        androidx.preference.Preference time = fragment.findPreference("verTime");
        // A value that is not a time such as "laat" is refused; "21:15" is accepted and re-arms
        // the alarm.
        assertFalse(time.callChangeListener("laat"));
        assertTrue(time.callChangeListener("21:15"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm must exist after the change, so the new time replaces the old alarm
        // instead of adding one.
        assertEquals(1, alarms.getScheduledAlarms().size());
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarms.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(21, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(15, at.get(java.util.Calendar.MINUTE));
    }

    @Test
    public void alarmPostsTheDailyVerseAndItsTapOpensTheReaderHighlighted() throws Exception {
        // A plain launch with no shortcut arms the daily alarm that is fired below.
        launch(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // The alarm's work is posted, so the looper must run before the notification exists.
        idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(3010);
        assertNotNull(posted);
        ArrayList<String> daily = AppUtils.INSTANCE.getDailyVerse(app);
        assertEquals(daily.get(1), posted.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(1, tap.getIntExtra("Daily", 0));
        // The tap opens the reader at the book held in entry 2 of the daily verse, flagged as
        // coming from the daily verse.
        assertEquals(Integer.parseInt(daily.get(2)), tap.getIntExtra("Book", 0));
        start(VerslaanKosbaar.class, tap);
        // Opening the reader from the tap cancels notification 3010.
        assertNull(shadowOf(notifications).getNotification(3010));
    }

    @Test
    public void removeAdsAnswersUnpaidUnlessTheStoreSaysPaid() throws Exception {
        KlokkiesMenigte store = start(KlokkiesMenigte.class, new Intent(app, KlokkiesMenigte.class));
        store.findViewById(R.id.btn_buy).performClick();
        // The answer is posted to the main looper, so idling is what delivers it.
        idle();
        assertEquals(app.getString(R.string.purchase_failed),
                ((TextView) store.findViewById(R.id.purchase_status)).getText().toString());
        assertFalse(prefs().getBoolean("isPurchased", false));
        VerslaanKosbaar reader = start(VerslaanKosbaar.class, reader(19, 23, 0, 150, "Psalms"));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.footer).getVisibility());

        // StoreBilling reads its flag when purchase is called and posts the answer; the finally
        // block clears the flag even if the click throws, so later tests see the store unpaid
        // again.
        StoreBilling.testSetPaid(true);
        try {
            store.findViewById(R.id.btn_buy).performClick();
            idle();
        } finally {
            StoreBilling.testSetPaid(false);
        }
        assertTrue(prefs().getBoolean("isPurchased", false));
        reader = start(VerslaanKosbaar.class, reader(19, 23, 0, 150, "Psalms"));
        // A reader opened after a paid purchase hides its footer.
        assertEquals(View.GONE, reader.findViewById(R.id.footer).getVisibility());
    }
}
