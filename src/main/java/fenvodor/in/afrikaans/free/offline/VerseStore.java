/*
 * Wraps the app's SQLite Bible database behind one helper shared by the whole application. open()
 * fetches the writable database that every later query and update uses, so it must be called
 * first. Single-value lookups go through value(), which returns the first column of the first row,
 * or null. Marks, favourites and notes are written to versiculos, followed by
 * AangesigGrimmigheid.notifyChange so observers reload. On first creation the helper builds the
 * database from the bundled SQL script.
 */
package fenvodor.in.afrikaans.free.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

/**
 * The Bible database: books, verses with the user's marks, favourites (column bis) and notes,
 * headings and commentaries. It is created on first open from assets/bybel.sql.
 */
public class VerseStore {

    static final String DATABASE = "bybel.db";
    /**
     * The shared column list of verse cursors; _id comes first because CursorAdapter requires an
     * _id column.
     */
    static final String VERSE_COLUMNS = "_id, libro, capitulo, numero, texto, mark, bis, notas, date";

    /**
     * Read and written only inside the synchronized helper method.
     */
    private static Helper shared;

    private final Context context;
    private SQLiteDatabase db;

    public VerseStore(Context context) {
        // Keeping the application context lets a store outlive the screen that made it.
        this.context = context.getApplicationContext();
    }

    public VerseStore open() {
        // The first call in a fresh install runs Helper.onCreate and builds the whole database
        // from the script.
        db = helper(context).getWritableDatabase();
        return this;
    }

    /** One helper for the application, shared by the screens and the provider. */
    static synchronized Helper helper(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is made when none exists or when the application context differs from the
        // one it was built with.
        if (shared == null || shared.context != app) {
            shared = new Helper(app);
        }
        return shared;
    }

    public boolean toggleFavorite(String id) {
        // Reads the flag and writes its opposite; for example, bis "1" becomes 0 and false is
        // returned. An unknown id reads as not favourite, and its update matches no row.
        boolean favorite = !isFavorite(id);
        update(id, "bis", favorite ? 1 : 0);
        return favorite;
    }

    public boolean isFavorite(String id) {
        // bis is compared as text, so only a stored 1 counts as favourite.
        return "1".equals(value("SELECT bis FROM versiculos WHERE _id = ?", id));
    }

    /** Stores the colour (0 clears it); true when a verse was changed. */
    public boolean setMark(String id, int colour) {
        return update(id, "mark", colour);
    }

    public String getBookName(int book) {
        return value("SELECT nombre FROM libros WHERE _id = ?", String.valueOf(book));
    }

    public int getChapterCount(int book) {
        String count = value("SELECT capitulos FROM libros WHERE _id = ?", String.valueOf(book));
        // A book not found gives 0 rather than a parse error.
        return count == null ? 0 : Integer.parseInt(count);
    }

    public int getBookCount() {
        return (int) DatabaseUtils.queryNumEntries(db, "libros");
    }

    /** The key of the book in the headings and commentaries tables; 0 for an unknown book. */
    public int getBookIndex(int book) {
        String key = value("SELECT _id FROM libros WHERE _id = ?", String.valueOf(book));
        return key == null ? 0 : Integer.parseInt(key);
    }

    public String getHeading(int bookIndex, int chapter, int verse) {
        return value("SELECT texto FROM titulos WHERE libro = ? AND capitulo = ? AND numero = ?",
                String.valueOf(bookIndex), String.valueOf(chapter), String.valueOf(verse));
    }

    public String getCommentary(int bookIndex, int chapter, int verse) {
        return value("SELECT texto FROM comentarios WHERE libro = ? AND capitulo = ? AND numero = ?",
                String.valueOf(bookIndex), String.valueOf(chapter), String.valueOf(verse));
    }

    /** The user's note on the verse, or null. */
    public String getNote(int bookIndex, int chapter, int verse) {
        // Empty strings are filtered out, so an emptied note reads as null, the same as no note.
        return value("SELECT notas FROM versiculos WHERE libro = ? AND capitulo = ? AND numero = ?"
                        + " AND notas <> ''",
                String.valueOf(bookIndex), String.valueOf(chapter), String.valueOf(verse));
    }

    public String getNote(int verseId) {
        return value("SELECT notas FROM versiculos WHERE _id = ?", String.valueOf(verseId));
    }

    /** Stores the note with today's date; an empty note removes it. */
    public void saveNote(int verseId, String note) {
        ContentValues values = new ContentValues();
        // Whitespace-only text counts as empty; for example, "  " clears notas and date, while "
        // hi " is stored as "hi".
        boolean empty = note == null || note.trim().isEmpty();
        values.put("notas", empty ? null : note.trim());
        // The date is text in the default locale's default date style.
        values.put("date", empty ? null : DateFormat.getDateInstance().format(new Date()));
        db.update("versiculos", values, "_id = ?", new String[]{String.valueOf(verseId)});
        // Observers are told even when no row matched the id.
        AangesigGrimmigheid.notifyChange(context);
    }

    public Cursor getVerses(int book, int chapter) {
        return db.rawQuery("SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE libro = ? AND capitulo = ?"
                + " ORDER BY numero", new String[]{String.valueOf(book), String.valueOf(chapter)});
    }

    public Cursor searchVerses(int book, int chapter, String text) {
        // The text is bound between % wildcards, so it matches anywhere in texto; SQLite's LIKE
        // ignores case only for ASCII letters.
        return db.rawQuery("SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE libro = ? AND capitulo = ?"
                + " AND texto LIKE ? ORDER BY numero",
                new String[]{String.valueOf(book), String.valueOf(chapter), "%" + text + "%"});
    }

    /** Verses matching the condition, in Bible order. */
    Cursor queryVerses(String where) {
        // The caller supplies the whole condition as SQL text; no arguments are bound.
        return db.rawQuery("SELECT " + VERSE_COLUMNS + " FROM versiculos WHERE " + where
                + " ORDER BY libro, capitulo, numero", null);
    }

    Cursor queryBooks(String where, String... args) {
        // args fill the ? placeholders in where, in order.
        return db.rawQuery("SELECT _id, nombre, capitulos FROM libros WHERE " + where + " ORDER BY _id", args);
    }

    /** The verse of the given day: the same all day, the next one the day after. */
    public Cursor getVerseOfDay(long day) {
        // The day modulo the verse count walks through all verses in _id order. For example, 31000
        // verses and day 31005 give offset 5. An empty table gives offset 0 and an empty cursor.
        long count = DatabaseUtils.queryNumEntries(db, "versiculos");
        // LIMIT and OFFSET travel in the order string because verseAt appends it after ORDER BY.
        return verseAt("v._id LIMIT 1 OFFSET ?", String.valueOf(count == 0 ? 0 : day % count));
    }

    public Cursor getRandomVerse() {
        return verseAt("RANDOM() LIMIT 1");
    }

    private Cursor verseAt(String order, String... args) {
        // Each row joins the verse with its book's name and chapter count.
        return db.rawQuery("SELECT v._id, v.libro, v.capitulo, v.numero, v.texto, l.nombre, l.capitulos"
                + " FROM versiculos v JOIN libros l ON l._id = v.libro ORDER BY " + order, args);
    }

    private boolean update(String id, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        // true when at least one row was changed.
        boolean changed = db.update("versiculos", values, "_id = ?", new String[]{id}) > 0;
        AangesigGrimmigheid.notifyChange(context);
        return changed;
    }

    private String value(String sql, String... args) {
        // try-with-resources closes the cursor once its single value is read.
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // Schema version 1; onUpgrade runs only when this number is raised.
            super(context, DATABASE, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("bybel.sql"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // Lines run one at a time, so each statement in the script must sit on a
                    // single line; blank lines and lines starting with -- are skipped.
                    if (!line.trim().isEmpty() && !line.startsWith("--")) {
                        db.execSQL(line);
                    }
                }
            } catch (IOException e) {
                // The unchecked exception makes opening fail rather than leave a database built
                // from part of the script.
                throw new IllegalStateException("Cannot read the Bible data", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
