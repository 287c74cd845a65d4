/*
 * Robolectric tests for the favourites, highlighted and notes list screens. Most tests first seed
 * a VerseStore through the store field, open a list from the home menu with open(), and then drive
 * row clicks and context menu items (copy, share, fav, mark, note). They check the started
 * intents, messages, clipboard text and stored rows. Each list adapter holds one extra row at
 * position 0, so data rows start at position 1 and every expected count is rows + 1.
 */
package fenvodor.in.afrikaans.free.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class ListsTest extends AppTest {

    /**
     * Assigned at the start of each test that seeds data. id() dereferences it, so id() can only
     * be called after that assignment; emptyListsSayWhy never sets it.
     */
    private VerseStore store;

    /**
     * Resolves a verse's stored id from its chapter cursor. Cursor positions are zero-based, so
     * verse 3 is read from position 2. Column 0 holds the id, and try-with-resources closes the
     * cursor. For example, id(1, 1, 3) loads Genesis 1 and returns the id at position 2.
     */
    private String id(int book, int chapter, int verse) {
        try (android.database.Cursor c = store.getVerses(book, chapter)) {
            c.moveToPosition(verse - 1);
            return c.getString(0);
        }
    }

    /** Opens the list screen from the home menu and waits for its rows. */
    private ListView open(int menuItem, int rows) throws Exception {
        SlavinneBedek home = launch(null);
        home.onOptionsItemSelected(new RoboMenuItem(menuItem));
        Activity screen = follow(home);
        ListView list = screen.findViewById(R.id.versiculosList);
        // Waits for the extra row as well. For example, open(R.id.menu_fav, 2) waits until the
        // adapter reports 3 entries; an empty list waits for exactly 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListTheFavouritesAndOpenTheReaderAtTheVerse() throws Exception {
        store = new VerseStore(app).open();
        // Psalms 23:4 is added before Genesis 1:3, yet Genesis is expected at position 1 and
        // Psalms at position 2. The list is therefore ordered by book, not by insertion.
        store.toggleFavorite(id(19, 23, 4));
        store.toggleFavorite(id(1, 1, 3));
        ListView list = open(R.id.menu_fav, 2);
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Genesis", text(first, R.id.ver_book));
        assertEquals("1:", text(first, R.id.ver_chap));
        assertEquals("3", text(first, R.id.ver_num));
        first.performClick();
        Intent verse = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(VerslaanKosbaar.class.getName(), verse.getComponent().getClassName());
        assertEquals(1, verse.getIntExtra("Book", 0));
        assertEquals(1, verse.getIntExtra("Chap", 0));
        assertEquals(3, verse.getIntExtra("Ver", 0));
        assertEquals(50, verse.getIntExtra("ChapQuant", 0));
        assertEquals("Genesis", verse.getStringExtra("BookName"));

        AfgesnyMeisie screen = (AfgesnyMeisie) list.getContext();
        // Position 2 is the Psalms row, which the clipboard prefix on the following lines
        // confirms.
        screen.onContextItemSelected(rowItem(R.id.copy, list, 2));
        assertEquals(screen.getString(R.string.copy_ok), message(screen));
        android.content.ClipboardManager clip = screen.getSystemService(android.content.ClipboardManager.class);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("\u271d Psalms 23:4\n\n\"Al gaan ek"));
        screen.onContextItemSelected(rowItem(R.id.share, list, 2));
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Vers uit die Bybel", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Toggling the favourite off from the list removes the Psalms row. The count drops from 3
        // to 2, leaving Genesis at position 1.
        screen.onContextItemSelected(rowItem(R.id.fav, list, 2));
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Genesis", text(list.getAdapter().getView(1, null, list), R.id.ver_book));
    }

    @Test
    public void highlightedListsTheMarkedVersesAndOpensThem() throws Exception {
        store = new VerseStore(app).open();
        // Any non-zero mark value counts as highlighted; the later query "mark <> 0" relies on
        // that.
        store.setMark(id(66, 22, 21), -16711936);
        ListView list = open(R.id.menu_high, 1);
        View row = list.getAdapter().getView(1, null, list);
        // Only the ending of the book cell is compared.
        assertTrue(text(row, R.id.ver_book).endsWith("Openbaring"));
        row.performClick();
        Intent verse = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(66, verse.getIntExtra("Book", 0));
        assertEquals(22, verse.getIntExtra("Chap", 0));
        assertEquals(21, verse.getIntExtra("Ver", 0));
        assertEquals(22, verse.getIntExtra("ChapQuant", 0));

        Activity screen = (Activity) list.getContext();
        // On the highlighted list, the mark item clears the mark directly, with no colour sheet
        // clicked. Only the extra row remains, and no verse in the store is still marked.
        screen.onContextItemSelected(rowItem(R.id.mark, list, 1));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        try (android.database.Cursor c = store.queryVerses("mark <> 0")) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void markFromAListUsesTheColourSheet() throws Exception {
        store = new VerseStore(app).open();
        String verse = id(1, 2, 7);
        store.toggleFavorite(verse);
        ListView list = open(R.id.menu_fav, 1);
        AfgesnyMeisie screen = (AfgesnyMeisie) list.getContext();
        // On the favourites list the same mark item opens the colour sheet instead. The violet
        // resource colour is expected in column 5 of the marked row.
        screen.onContextItemSelected(rowItem(R.id.mark, list, 1));
        ShadowDialog.getLatestDialog().findViewById(R.id.violet).performClick();
        assertEquals(screen.getString(R.string.mark_ok), message(screen));
        int violet = screen.getResources().getColor(R.color.vherdersKoning);
        try (android.database.Cursor c = store.queryVerses("mark <> 0")) {
            assertTrue(c.moveToFirst());
            assertEquals(verse, c.getString(0));
            assertEquals(violet, c.getInt(5));
        }
    }

    @Test
    public void emptyListsSayWhy() throws Exception {
        // No store is seeded, so each list holds only its extra row and shows its own empty
        // message.
        ListView list = open(R.id.menu_fav, 0);
        assertEquals(app.getString(R.string.favorites_empty), message((Activity) list.getContext()));
        list = open(R.id.menu_notes, 0);
        assertEquals(app.getString(R.string.notes_empty), message((Activity) list.getContext()));
        list = open(R.id.menu_high, 0);
        assertEquals(app.getString(R.string.highlighted_empty), message((Activity) list.getContext()));
    }

    /**
     * Fires the note context item for a row and takes the most recent dialog. The cast assumes
     * that dialog is an AlertDialog.
     */
    private AlertDialog noteDialog(Activity screen, ListView list, int position) {
        screen.onContextItemSelected(rowItem(R.id.note, list, position));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types into the first EditText in the dialog and presses the given button. idle() then lets
     * queued work run, so the store and the list reflect the note before the caller checks them.
     */
    private static void write(AlertDialog dialog, String note, int button) {
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(note);
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Depth-first search through the view tree that returns the first EditText found, or null when
     * the tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void noteIsWrittenChangedAndDeletedInTheReaderAndTheNotesList() throws Exception {
        // The reader is opened directly on Psalms 23. waitForRows(verses, 7) covers its 6 verses
        // plus the extra row.
        VerslaanKosbaar reader = start(VerslaanKosbaar.class, reader(19, 23, 0, 150, "Psalms"));
        ListView verses = reader.findViewById(android.R.id.list);
        waitForRows(verses, 7);
        write(noteDialog(reader, verses, 2), "Groen weivelde", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> verses.getAdapter().getView(2, null, verses).findViewById(R.id.ver_nota).getVisibility() == View.VISIBLE);
        assertEquals("Groen weivelde", text(verses.getAdapter().getView(2, null, verses), R.id.ver_nota));

        // The notes list then shows the single note written in the reader, with its book and a
        // non-empty date.
        ListView notes = open(R.id.menu_notes, 1);
        View row = notes.getAdapter().getView(1, null, notes);
        assertEquals("Groen weivelde", text(row, R.id.ver_nota));
        assertEquals("Psalms", text(row, R.id.ver_book));
        assertTrue(text(row, R.id.note_date).length() > 0);
        AfgebreekBinneste screen = (AfgebreekBinneste) notes.getContext();
        row.performClick();
        Intent verse = shadowOf(screen).getNextStartedActivity();
        assertEquals(19, verse.getIntExtra("Book", 0));
        assertEquals(23, verse.getIntExtra("Chap", 0));
        // Ver is 2 because the note was written on reader row 2, which is verse 2.
        assertEquals(2, verse.getIntExtra("Ver", 0));
        AlertDialog change = noteDialog(screen, notes, 1);
        assertEquals("Groen weivelde", findEditText(change.getWindow().getDecorView()).getText().toString());
        write(change, "Stil waters", DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> text(notes.getAdapter().getView(1, null, notes), R.id.ver_nota).equals("Stil waters"));
        assertEquals("Stil waters", text(notes.getAdapter().getView(1, null, notes), R.id.ver_nota));

        write(noteDialog(screen, notes, 1), "   ", DialogInterface.BUTTON_POSITIVE);   // an empty note is no note
        waitFor(() -> notes.getAdapter().getCount() == 1);
        assertEquals(1, notes.getAdapter().getCount());
        // A fresh VerseStore is opened so the check reads what was stored in the database.
        assertNull(new VerseStore(app).open().getNote(19, 23, 2));

        write(noteDialog(reader, verses, 3), "Tafel", DialogInterface.BUTTON_POSITIVE);
        // Writing the same text again and pressing the neutral button deletes the note, so verse 3
        // ends with none.
        write(noteDialog(reader, verses, 3), "Tafel", DialogInterface.BUTTON_NEUTRAL);
        assertNull(new VerseStore(app).open().getNote(19, 23, 3));
    }
}
