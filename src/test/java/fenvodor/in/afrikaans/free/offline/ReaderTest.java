/*
 * Robolectric tests for the chapter reader VerslaanKosbaar. Each test starts it through read()
 * with an intent from reader(book, chapter, verse, chapterCount, bookName) and waits until the
 * list holds the verses plus one extra row. Tests drive buttons, swipes, item clicks and context
 * or options menu items. They then inspect the started intents, dialogs, messages, preferences,
 * clipboard, text-to-speech shadow, ad views and notifications. The list field is replaced on each
 * read(), so row() always inspects the latest reader. Tests that set static flags restore them in
 * a finally block.
 */
package fenvodor.in.afrikaans.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;
import java.util.List;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

public class ReaderTest extends AppTest {

    /**
     * Replaced by every read(). After a second read(), row() and list.getContext() refer to the
     * new reader, not the first one.
     */
    private ListView list;

    /**
     * Waits for verses + 1 adapter rows because position 0 is an extra row. The first verse is
     * therefore row(1).
     */
    private VerslaanKosbaar read(Intent intent, int verses) throws Exception {
        VerslaanKosbaar reader = start(VerslaanKosbaar.class, intent);
        list = reader.findViewById(android.R.id.list);
        waitForRows(list, verses + 1);
        return reader;
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chapterShowsVersesInOrderWithHeadingAndCommentary() throws Exception {
        // Genesis 1 has 31 verses, so the adapter count is 32 and row(31) carries number 31.
        read(reader(1, 1, 0, 50, "Genesis"), 31);
        assertEquals(32, list.getAdapter().getCount());
        View first = row(1);
        assertEquals("1", text(first, R.id.ver_numero));
        assertTrue(text(first, R.id.ver_texto).startsWith("In die begin het God"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ver_head).getVisibility());
        assertEquals("Die skepping", text(first, R.id.ver_head));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ver_com).getVisibility());
        // The heading appears only on the row that starts a section; row 2 has it GONE.
        assertEquals(View.GONE, row(2).findViewById(R.id.ver_head).getVisibility());
        assertEquals("31", text(row(31), R.id.ver_numero));
    }

    @Test
    public void arrowsAndSwipesMoveAcrossChaptersAndBooksAndStopAtTheEnds() throws Exception {
        VerslaanKosbaar reader = read(reader(1, 1, 0, 50, "Genesis"), 31);
        // Opening a chapter stores the book total that the next and previous steps check against.
        assertEquals(66, prefs().getInt("bookTotal", 0));
        // Previous on Genesis 1 starts nothing, because there is no earlier chapter.
        reader.findViewById(R.id.prev).performClick();
        assertNull(shadowOf(reader).getNextStartedActivity());
        reader.findViewById(R.id.next).performClick();
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("Chap", 0));
        // The fling runs across the list, from x 600 to x 100, and acts like the next button,
        // giving chapter 2.
        HomeTest.fling(shadowOf(list).getOnTouchListener(), list, 600, 100);
        assertEquals(2, shadowOf(reader).getNextStartedActivity().getIntExtra("Chap", 0));

        VerslaanKosbaar malachi = read(reader(39, 4, 0, 4, "Maleagi"), 6);
        // Next on the last chapter of book 39 crosses into book 40, chapter 1. The new intent
        // carries that book's chapter count and name.
        malachi.findViewById(R.id.next).performClick();
        next = shadowOf(malachi).getNextStartedActivity();
        assertEquals(40, next.getIntExtra("Book", 0));
        assertEquals(1, next.getIntExtra("Chap", 0));
        assertEquals(28, next.getIntExtra("ChapQuant", 0));
        assertEquals("Matteus", next.getStringExtra("BookName"));
        VerslaanKosbaar matthew = read(next, 25);
        // A fling in the opposite direction, from x 100 to x 600, on the first chapter of book 40
        // goes back to book 39, chapter 4.
        HomeTest.fling(shadowOf(list).getOnTouchListener(), list, 100, 600);
        next = shadowOf(matthew).getNextStartedActivity();
        assertEquals(39, next.getIntExtra("Book", 0));
        assertEquals(4, next.getIntExtra("Chap", 0));

        VerslaanKosbaar revelation = read(reader(66, 22, 0, 22, "Openbaring"), 21);
        // Next on the last chapter of book 66 starts nothing.
        revelation.findViewById(R.id.next).performClick();
        assertNull(shadowOf(revelation).getNextStartedActivity());
    }

    @Test
    public void verticalSwipeHidesAndShowsTheTopMenu() throws Exception {
        VerslaanKosbaar reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
        View top = reader.findViewById(R.id.menuTop);
        View.OnTouchListener swipe = shadowOf(list).getOnTouchListener();
        long t = android.os.SystemClock.uptimeMillis();
        // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. x stays at 200, so the
        // gesture is purely vertical. An upward drag from y 600 to 100 hides the top menu.
        swipe.onTouch(list, android.view.MotionEvent.obtain(t, t, 0, 200, 600, 0));
        swipe.onTouch(list, android.view.MotionEvent.obtain(t, t + 20, 2, 200, 350, 0));
        swipe.onTouch(list, android.view.MotionEvent.obtain(t, t + 40, 1, 200, 100, 0));
        assertEquals(View.GONE, top.getVisibility());
        // Moves the clock forward so the second gesture starts after the first one. The reversed
        // drag, from y 100 to 600, shows the menu again.
        t += 100;
        swipe.onTouch(list, android.view.MotionEvent.obtain(t, t, 0, 200, 100, 0));
        swipe.onTouch(list, android.view.MotionEvent.obtain(t, t + 20, 2, 200, 350, 0));
        swipe.onTouch(list, android.view.MotionEvent.obtain(t, t + 40, 1, 200, 600, 0));
        assertEquals(View.VISIBLE, top.getVisibility());
    }

    @Test
    public void tapMarksAVerseWithAColourAndTapAgainClearsIt() throws Exception {
        VerslaanKosbaar reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
        VerseStore store = new VerseStore(app).open();
        String id = text(row(1), R.id.ver_id);
        // A tap on an unmarked verse opens the colour sheet. Picking green stores the colour,
        // paints the row background and writes the colour value into the ver_mark text.
        list.performItemClick(row(1), 1, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.green).performClick();
        assertEquals(reader.getString(R.string.mark_ok), message(reader));
        int green = reader.getResources().getColor(R.color.dfondamentHierdie);
        waitFor(() -> ((ColorDrawable) row(1).getBackground()).getColor() == green);
        assertEquals(green, ((ColorDrawable) row(1).getBackground()).getColor());
        assertEquals(String.valueOf(green), text(row(1), R.id.ver_mark));

        // A tap on an already marked verse clears the mark directly. ver_mark becomes "0" and the
        // background returns to white.
        list.performItemClick(row(1), 1, 1);
        assertEquals(reader.getString(R.string.mark_ok_del), message(reader));
        waitFor(() -> "0".equals(text(row(1), R.id.ver_mark)));
        assertEquals(reader.getResources().getColor(R.color.colorWhite),
                ((ColorDrawable) row(1).getBackground()).getColor());
        // setMark reports false for an id that matches no verse and true for an existing one, even
        // when it clears the mark with 0.
        assertFalse(store.setMark("99999", 5));
        assertTrue(store.setMark(id, 0));
    }

    @Test
    public void favouriteFromSheetAndMenuSurvivesAReload() throws Exception {
        VerslaanKosbaar reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
        list.performItemClick(row(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_favorites).performClick();
        assertEquals(reader.getString(R.string.fav_ok), message(reader));
        String id = text(row(2), R.id.ver_id);
        // The chapter is reloaded, so the favourite flag ("1" in ver_bis) is read back from the
        // store rather than kept in the old view.
        read(reader(19, 23, 0, 150, "Psalms"), 6);
        assertEquals("1", text(row(2), R.id.ver_bis));
        assertTrue(new VerseStore(app).open().isFavorite(id));
        // The context fav item toggles the same verse off again.
        reader.onContextItemSelected(rowItem(R.id.fav, list, 2));
        assertFalse(new VerseStore(app).open().isFavorite(id));
        assertEquals(reader.getString(R.string.fav_ok_del), message(reader));
    }

    @Test
    public void copyAndShareSendTheVerseWithTheSubject() throws Exception {
        VerslaanKosbaar reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
        reader.onContextItemSelected(rowItem(R.id.copy, list, 1));
        ClipboardManager clip = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text is a cross sign, a space, the reference, a blank line and then the
        // quoted verse.
        assertTrue(copied.startsWith("\u271d Psalms 23:1\n\n\"'n Psalm van Dawid. Die HERE is my Herder"));
        assertEquals(reader.getString(R.string.copy_ok), message(reader));

        reader.onContextItemSelected(rowItem(R.id.share, list, 1));
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does. Its text
        // must equal the copied text.
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Vers uit die Bybel", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(copied, share.getStringExtra(Intent.EXTRA_TEXT));

        list.performItemClick(row(3), 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Vers uit die Bybel", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\u271d Psalms 23:3"));
    }

    @Test
    public void hiddenNumbersStillNameTheRealVerseInCopyAndShare() throws Exception {
        // Committed before read(), so the reader starts with numbers hidden. Copy and share must
        // still name verses 4 and 5 from their rows.
        prefs().edit().putBoolean("showNumbers", false).commit();
        VerslaanKosbaar reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
        reader.onContextItemSelected(rowItem(R.id.copy, list, 4));
        ClipboardManager clip = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("\u271d Psalms 23:4\n"));
        list.performItemClick(row(5), 5, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("\u271d Psalms 23:5\n"));
    }

    @Test
    public void facebookShareHandsTheVerseAndLinkToTheDialog() throws Exception {
        VerslaanKosbaar reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
        row(1).findViewById(R.id.share_fb).performClick();
        Intent dialog = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", dialog.getComponent().getClassName());
        Bundle params = dialog.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        // This quote has no cross sign and only one newline, unlike the clipboard format. The link
        // must contain the app's package id.
        assertTrue(params.getString("quote").startsWith("Psalms 23:1\n\"'n Psalm van Dawid."));
        assertTrue(params.getString("link").contains("id=" + app.getPackageName()));
    }

    @Test
    public void searchFiltersTheChapter() throws Exception {
        VerslaanKosbaar reader = read(reader(1, 1, 0, 50, "Genesis"), 31);
        // Filtering keeps only matching verses. The count must drop below 32 and leave between 3
        // and 30 rows, each containing "lig" as typed.
        reader.onQueryTextSubmit("lig");
        waitFor(() -> list.getAdapter().getCount() < 32);
        int rows = list.getAdapter().getCount() - 1;
        assertTrue(rows > 2 && rows < 31);
        for (int i = 1; i <= rows; i++) {
            assertTrue(text(row(i), R.id.ver_texto).contains("lig"));
        }
    }

    /**
     * Takes the reader's latest engine and reports a successful init to it. The tests then expect
     * the voice settings to have been applied.
     */
    private TextToSpeech engineReady() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void readsTheChapterAndOneVerseAloudWithTheSettingsVoice() throws Exception {
        // With these settings the test expects a rate of 150, a pitch of 120, the voice named
        // "stem" and country "ZA". The values are read from the engine's private parameter bundle.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("pref_audio_speed", 15)
                .putInt("pref_audio_voice", 12).putString("pref_audio_voices", "stem;af_ZA;400;200;false;[a,b]")
                .commit();
        VerslaanKosbaar reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
        TextToSpeech tts = engineReady();
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(150, params.getInt("rate"));
        assertEquals(120, params.getInt("pitch"));
        assertEquals("stem", shadowOf(tts).getCurrentVoice().getName());
        assertEquals("ZA", shadowOf(tts).getCurrentVoice().getLocale().getCountry());

        // Reading the chapter speaks 7 texts: the title "Psalms 23" followed by each of the 6
        // verses, in order.
        reader.findViewById(R.id.sound).performClick();
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals(7, spoken.size());
        assertEquals("Psalms 23", spoken.get(0));
        assertTrue(spoken.get(1).contains("Die HERE is my Herder"));
        assertEquals(text(row(6), R.id.ver_texto), spoken.get(6));

        shadowOf(tts).clearLastSpokenText();
        // Listening to one verse speaks the reference with its number, then that verse's text.
        // Only the last two spoken entries are checked.
        reader.onContextItemSelected(rowItem(R.id.listen, list, 4));
        spoken = shadowOf(tts).getSpokenTextList();
        assertEquals("Psalms 23 4", spoken.get(spoken.size() - 2));
        assertEquals(text(row(4), R.id.ver_texto), spoken.get(spoken.size() - 1));
    }

    @Test
    public void togglesSurviveTheRecreate() throws Exception {
        VerslaanKosbaar reader = read(reader(1, 1, 0, 50, "Genesis"), 31);
        // The comments button, the note menu item and the numbers button each write false to their
        // preference.
        reader.findViewById(R.id.comments).performClick();
        assertFalse(prefs().getBoolean("showComments", true));
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.note));
        assertFalse(prefs().getBoolean("showNotes", true));
        reader.findViewById(R.id.numbers).performClick();
        assertFalse(prefs().getBoolean("showNumbers", true));
        read(reader(1, 1, 0, 50, "Genesis"), 31);
        assertEquals(View.GONE, row(1).findViewById(R.id.ver_com).getVisibility());
        // With numbers off, the number view is INVISIBLE rather than GONE, so it still takes its
        // space in the row.
        assertEquals(View.INVISIBLE, row(1).findViewById(R.id.ver_numero).getVisibility());
        android.view.Menu menu = new androidx.appcompat.view.menu.MenuBuilder(reader);
        VerslaanKosbaar again = (VerslaanKosbaar) list.getContext();
        // The menu is built on the recreated reader. With comments off, the item offers to show
        // them, and selecting it writes true back.
        again.onCreateOptionsMenu(menu);
        assertEquals("Wys kommentaar", menu.findItem(R.id.comen).getTitle().toString());
        again.onOptionsItemSelected(menu.findItem(R.id.comen));
        assertTrue(prefs().getBoolean("showComments", false));
    }

    @Test
    public void fontSizeReopensTheReaderWithThatSize() throws Exception {
        VerslaanKosbaar reader = read(reader(19, 23, 3, 150, "Psalms"), 6);
        reader.findViewById(R.id.text).performClick();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The size dialog's item at position 4 is expected to save 22. The reader then finishes
        // and restarts at the same verse and book.
        sizes.getListView().performItemClick(null, 4, 4);
        assertEquals(22, prefs().getInt("fontSize", 0));
        assertTrue(reader.isFinishing());
        Intent again = shadowOf(reader).getNextStartedActivity();
        assertEquals(3, again.getIntExtra("Ver", 0));
        assertEquals("Psalms", again.getStringExtra("BookName"));
        read(again, 6);
        float sp = reader.getResources().getDisplayMetrics().scaledDensity;
        // Pixel size divided by scaledDensity gives the size in sp, which must match the saved 22.
        assertEquals(22f, ((TextView) row(1).findViewById(R.id.ver_texto)).getTextSize() / sp, 0.01);
    }

    @Test
    public void chapterPickerFromTitleAndMenuOpensTheChapter() throws Exception {
        VerslaanKosbaar reader = read(reader(1, 1, 0, 50, "Genesis"), 31);
        ((View) reader.getSupportActionBar().getCustomView().findViewById(R.id.toolbar_title)).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.chapterGrid);
        // The picker grid has one cell per chapter, 50 for Genesis. Position 1 opens chapter 2.
        assertEquals(50, grid.getCount());
        grid.performItemClick(null, 1, 1);
        Intent chapter = shadowOf(reader).getNextStartedActivity();
        assertEquals(2, chapter.getIntExtra("Chap", 0));
        assertEquals(1, chapter.getIntExtra("Book", 0));
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.chapters));
        grid = ShadowDialog.getLatestDialog().findViewById(R.id.chapterGrid);
        // When reopened from the menu, the grid has position 1 checked.
        assertEquals(1, grid.getCheckedItemPosition());
    }

    @Test
    public void optionsMenuOpensWhatItNames() throws Exception {
        VerslaanKosbaar reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
        // The two arrays are paired by index, so each menu item at index i must start the activity
        // class at the same index.
        int[] items = {R.id.init, R.id.favorites, R.id.highlighted, R.id.notes, R.id.menu_ads, R.id.menu_settings};
        Class<?>[] screens = {SlavinneBedek.class, AfgesnyMeisie.class, VoorskynWeggaan.class,
                AfgebreekBinneste.class, KlokkiesMenigte.class, ReinigingTwisgierige.class};
        for (int i = 0; i < items.length; i++) {
            reader.onOptionsItemSelected(new RoboMenuItem(items[i]));
            assertEquals(screens[i].getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        }
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.text_size));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        reader.onContextItemSelected(rowItem(R.id.share_as_img, list, 2));
        Intent image = shadowOf(reader).getNextStartedActivity();
        assertEquals(HongersnoodHetiete.class.getName(), image.getComponent().getClassName());
        // The verse number is passed as a string: "2" for context row 2, and "5" for row 5 through
        // the sheet's image button.
        assertEquals("2", image.getStringExtra("v_number"));
        list.performItemClick(row(5), 5, 5);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_img).performClick();
        image = shadowOf(reader).getNextStartedActivity();
        assertEquals("5", image.getStringExtra("v_number"));
    }

    @Test
    public void footerChainEndsInTheWebBannerOrShowsAFilledAd() throws Exception {
        VerslaanKosbaar reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
        android.webkit.WebView banner = reader.findViewById(R.id.iframe_banner);
        // With default settings, no ad is shown and the footer ends in a visible web banner that
        // loads a page named after the package.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("http://localhost:8765/a/" + app.getPackageName() + ".banner.html",
                shadowOf(banner).getLastLoadedUrl());

        // Native ads are enabled through preferences and two static flags. The recreated footer
        // holds exactly one filled ad view, and the banner is GONE.
        prefs().edit().putInt("adType", 2).putInt("admobNative", 1).commit();
        IngekomVoortbring.admobEnabled = true;
        com.google.android.gms.ads.AdRequest.testFill = true;
        try {
            reader = read(reader(19, 23, 0, 150, "Psalms"), 6);
            idle();
            android.widget.LinearLayout ads = reader.findViewById(R.id.adLayout);
            assertEquals(1, ads.getChildCount());
            assertEquals("Test ad", text(ads.getChildAt(0), R.id.appinstall_headline));
            assertEquals(View.GONE, reader.findViewById(R.id.iframe_banner).getVisibility());
        } finally {
            com.google.android.gms.ads.AdRequest.testFill = false;
            IngekomVoortbring.admobEnabled = false;
        }
    }

    @Test
    public void shortcutIsPinnedOnceFromTheSecondChapter() throws Exception {
        // The static open counter is reset so the count starts fresh. The first chapter opened
        // pins nothing and leaves the preference at 0.
        IngekomVoortbring.verseOpenCount = 0;
        read(reader(19, 23, 0, 150, "Psalms"), 6);
        assertEquals(0, prefs().getInt("ShorcutInstalled", 0));
        read(reader(1, 1, 0, 50, "Genesis"), 31);
        // The second chapter pins the shortcut and records the shortcut version under the key
        // "ShorcutInstalled" as spelled. A third chapter pins no further shortcut.
        assertEquals(AppUtils.INSTANCE.getShortcutVersion(app), prefs().getInt("ShorcutInstalled", 0));
        android.content.pm.ShortcutManager shortcuts = app.getSystemService(android.content.pm.ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        read(reader(1, 2, 0, 50, "Genesis"), 25);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }

    @Test
    public void dailyLaunchHighlightsTheVerseAndClearsTheNotification() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted with id 3010 before launch. Opening with the Daily extra must
        // cancel it.
        notifications.notify(3010, new NotificationCompat.Builder(app, "daily").setSmallIcon(R.mipmap.ic_launcher).build());
        VerslaanKosbaar reader = read(reader(19, 23, 1, 150, "Psalms").putExtra("Daily", 1), 6);
        assertNull(shadowOf(notifications).getNotification(3010));
        int primary = reader.getResources().getColor(R.color.colorPrimary);
        View daily = row(1);
        // The daily verse, row 1 because Ver is 1, gets the primary colour, while other rows stay
        // white.
        assertEquals(primary, ((ColorDrawable) daily.getBackground()).getColor());
        assertEquals(reader.getResources().getColor(R.color.colorWhite), ((ColorDrawable) row(2).getBackground()).getColor());
        TextView heading = daily.findViewById(R.id.ver_head);
        assertEquals("Die Here is my Herder", heading.getText().toString());
        // The heading's text colour must differ from whatever is behind it: its own background if
        // it has one, otherwise the row's.
        ColorDrawable behind = (ColorDrawable) (heading.getBackground() != null ? heading.getBackground() : daily.getBackground());
        assertNotEquals(behind.getColor(), heading.getCurrentTextColor());
        // The launch also saves the last Psalms chapter and the last book to preferences.
        assertEquals("23", prefs().getString("lastPsalms", ""));
        assertEquals(19, prefs().getInt("lastBook", 0));
    }
}
