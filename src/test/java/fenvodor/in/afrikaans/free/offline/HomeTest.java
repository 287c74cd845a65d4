/*
 * Tests the home screen from launch, using AppTest. The cases cover the three book tabs (66, 39
 * and 27 books) and their memory in "lastTab", swipes that change the tab, the path from book to
 * chapter to reader, the menu's targets, night mode, the exit dialog, run counting with the daily
 * alarm, the promo dialog, ad settings fetched from the local stub server, and the exit ad.
 */
package fenvodor.in.afrikaans.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    /**
     * Builds the cell's view fresh from the adapter and reads its book-name text.
     */
    private static String cell(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.libro_name)).getText().toString();
    }

    @Test
    public void tabsShowTheirBooksAndAreRemembered() throws Exception {
        SlavinneBedek home = launch(null);
        GridView grid = home.findViewById(R.id.librosList);
        // With no saved tab, home opens on all 66 books.
        assertEquals(66, grid.getCount());
        home.findViewById(R.id.oldBooks).performClick();
        waitFor(() -> grid.getCount() == 39);
        assertEquals("Maleagi", cell(grid, 38));
        home.findViewById(R.id.newBooks).performClick();
        waitFor(() -> grid.getCount() == 27);
        assertEquals("Matteus", cell(grid, 0));
        // The chosen tab is saved, and a fresh launch opens on it again.
        assertEquals("newBooks", prefs().getString("lastTab", ""));
        SlavinneBedek again = launch(null);
        assertEquals(27, ((GridView) again.findViewById(R.id.librosList)).getCount());
    }

    @Test
    public void swipeOnTheGridChangesTab() throws Exception {
        SlavinneBedek home = launch(null);
        GridView grid = home.findViewById(R.id.librosList);
        View.OnTouchListener swipe = shadowOf(grid).getOnTouchListener();
        // A move from x 600 to x 100 over 40 ms covers 500 pixels leftward, well past both
        // thresholds, so it counts as a left swipe.
        fling(swipe, grid, 600, 100);   // to the left: next tab
        waitFor(() -> grid.getCount() == 39);
        assertEquals("oldBooks", prefs().getString("lastTab", ""));
        fling(swipe, grid, 100, 600);   // to the right: previous tab
        waitFor(() -> grid.getCount() == 66);
        assertEquals("allBooks", prefs().getString("lastTab", ""));
    }

    /**
     * Sends down, move and up with one down time, so the detector sees a single gesture; y stays
     * at 300, so only dx decides the direction.
     */
    static void fling(View.OnTouchListener listener, View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void bookThenChapterOpensTheReader() throws Exception {
        SlavinneBedek home = launch(null);
        GridView grid = home.findViewById(R.id.librosList);
        // Position 18 with id 19: positions start at 0 and book numbers at 1.
        grid.performItemClick(grid.getAdapter().getView(18, null, grid), 18, 19);
        Activity chapters = follow(home);
        assertTrue(chapters instanceof KnegteVerwoesting);
        GridView chapterGrid = chapters.findViewById(R.id.chapterGrid);
        assertEquals(150, chapterGrid.getCount());
        // Chapter grid position 22 opens chapter 23.
        chapterGrid.performItemClick(null, 22, 22);
        Intent read = shadowOf(chapters).getNextStartedActivity();
        assertEquals(19, read.getIntExtra("Book", 0));
        assertEquals(23, read.getIntExtra("Chap", 0));
        assertEquals("Psalms", read.getStringExtra("BookName"));
        assertEquals(19, prefs().getInt("lastBook", 0));
        // The last chapter read is stored under "last" plus the book name, as text: "lastPsalms"
        // holds "23".
        assertEquals("23", prefs().getString("lastPsalms", ""));
        android.widget.ListView verses = start(VerslaanKosbaar.class, read).findViewById(android.R.id.list);
        // Waits until the verse loader has delivered at least 7 rows, then checks that there are
        // exactly 7.
        waitForRows(verses, 7);
        assertEquals(7, verses.getAdapter().getCount());
    }

    @Test
    public void menuOpensEachScreen() throws Exception {
        SlavinneBedek home = launch(null);
        // items and screens are parallel arrays: each menu item must start the screen at the same
        // index.
        int[] items = {R.id.menu_fav, R.id.menu_notes, R.id.menu_high, R.id.menu_settings, R.id.menu_ads};
        Class<?>[] screens = {AfgesnyMeisie.class, AfgebreekBinneste.class, VoorskynWeggaan.class,
                ReinigingTwisgierige.class, KlokkiesMenigte.class};
        for (int i = 0; i < items.length; i++) {
            home.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        // Share and feedback open a chooser, so the real intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_feedback));
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void nightModeToggles() throws Exception {
        SlavinneBedek home = launch(null);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_night));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // modType 2 is stored for night mode and 1 for day mode.
        assertEquals(2, prefs().getInt("modType", 0));
        // The second launch reads the saved mode, so the same item switches back to day.
        SlavinneBedek again = launch(null);
        again.onOptionsItemSelected(new RoboMenuItem(R.id.menu_night));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals(1, prefs().getInt("modType", 0));
    }

    @Test
    public void backYesEndsTheApp() throws Exception {
        SlavinneBedek home = launch(null);
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No leaves home running; Yes finishes it and sets the shouldFinish flag.
        exit.findViewById(R.id.no).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        assertTrue(home.isFinishing());
        assertTrue(AppUtils.INSTANCE.shouldFinish(home));
    }

    @Test
    public void launchCountsRunsAndSchedulesTheDailyVerseOnce() throws Exception {
        // verTime goes into the default shared preferences, a different store from prefs().
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("verTime", "06:30").commit();
        launch(null);
        launch(null);
        // Two launches count two runs but schedule one alarm, and isAlarm records that it was set.
        assertEquals(2, prefs().getInt("numRun", 0));
        assertEquals(1, prefs().getInt("isAlarm", 0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The single alarm repeats daily at 06:30 local time and targets OpgeneemNutteloos.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        assertEquals(OpgeneemNutteloos.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void promoShowsOnTheThirdRunAndOnTitleTap() throws Exception {
        // numRun 2 makes this launch the third run, which shows the promo; reset clears the dialog
        // record, so the fourth launch can be shown to open none.
        prefs().edit().putInt("numRun", 2).commit();
        launch(null);
        Dialog promo = ShadowDialog.getLatestDialog();
        assertNotNull(promo);
        assertTrue(promo.isShowing());
        promo.dismiss();
        ShadowDialog.reset();
        SlavinneBedek home = launch(null);
        assertNull(ShadowDialog.getLatestDialog());
        TextView title = (TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title);
        title.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adSettingsLoadSevenSecondsAfterStart() throws Exception {
        serveSettings();
        SlavinneBedek home = launch(null);
        // At six seconds nothing has been fetched; one more second reaches the seven-second delay,
        // and waitFor runs until the response is stored.
        later(Duration.ofSeconds(6));
        assertFalse(prefs().contains("adType"));
        later(Duration.ofSeconds(1));
        waitFor(() -> prefs().contains("adType"));
        // These values come from the stub files the local server serves.
        assertEquals(2, prefs().getInt("exits", 0));
        assertTrue(IngekomVoortbring.admobEnabled);
        assertTrue(AppUtils.INSTANCE.isFeatureEnabled(home, "str"));
        assertFalse(AppUtils.INSTANCE.isFeatureEnabled(home, "vid"));
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(home);
        home.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_store).isVisible());
        assertFalse(menu.findItem(R.id.menu_video).isVisible());
        home.onOptionsItemSelected(menu.findItem(R.id.menu_store));
        // The store item opens the page named in the served settings.
        assertEquals("http://localhost:8765/store.html", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitGoesThroughTheExitAdWhenTheSettingsAskForIt() throws Exception {
        // exits set to 1 sends the Yes button through the interstitial ad before the app ends.
        prefs().edit().putInt("exits", 1).commit();
        SlavinneBedek home = launch(null);
        // testFill is a static switch, so the finally block resets it for later tests.
        com.google.android.gms.ads.AdRequest.testFill = true;
        try {
            home.onBackPressed();
            ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
            assertFalse(home.isFinishing());    // the interstitial loads and shows first
            idle();
            assertTrue(home.isFinishing());     // closed: the app ends
        } finally {
            com.google.android.gms.ads.AdRequest.testFill = false;
        }
    }
}
