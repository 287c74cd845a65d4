/*
 * A read-only content provider that maps seven path URIs under one authority to cursors from a
 * VerseStore. query opens the store, chooses a branch through the UriMatcher, and registers the
 * returned cursor on BASE_URI. notifyChange fires on that same BASE_URI, so one call after any
 * change reaches every list that holds one of these cursors. insert, update and delete throw and
 * getType returns null, so this provider never makes changes; whoever changes the store calls
 * notifyChange to signal it.
 */
package fenvodor.in.afrikaans.free.offline;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the screens' lists: the verses of one chapter, the favourites, notes and highlighted
 * verses, and the books of each tab. Every cursor is told of changes to the store, so an open
 * list reloads after a note, mark or favourite.
 */
public class AangesigGrimmigheid extends ContentProvider {

    public static final String AUTHORITY = "fenvodor.in.afrikaans.free.offline.verses";
    /**
     * BASE_URI is the parent of every path URI below, and it is both the URI each cursor watches
     * and the URI that notifyChange signals.
     */
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    /** One chapter: the chapter number comes in the selection, the book number in sortOrder. */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, "chapter");
    public static final Uri FAVORITES_URI = Uri.withAppendedPath(BASE_URI, "favorites");
    public static final Uri NOTES_URI = Uri.withAppendedPath(BASE_URI, "notes");
    public static final Uri HIGHLIGHTED_URI = Uri.withAppendedPath(BASE_URI, "highlighted");
    public static final Uri ALL_BOOKS_URI = Uri.withAppendedPath(BASE_URI, "books");
    public static final Uri OLD_BOOKS_URI = Uri.withAppendedPath(BASE_URI, "books/old");
    public static final Uri NEW_BOOKS_URI = Uri.withAppendedPath(BASE_URI, "books/new");

    private static final int CHAPTER = 1, FAVORITES = 2, NOTES = 3, HIGHLIGHTED = 4,
            ALL_BOOKS = 5, OLD_BOOKS = 6, NEW_BOOKS = 7;
    /**
     * The root matches nothing, so any path not added below yields NO_MATCH and reaches the
     * default branch of query, which throws IllegalArgumentException.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "chapter", CHAPTER);
        MATCHER.addURI(AUTHORITY, "favorites", FAVORITES);
        MATCHER.addURI(AUTHORITY, "notes", NOTES);
        MATCHER.addURI(AUTHORITY, "highlighted", HIGHLIGHTED);
        MATCHER.addURI(AUTHORITY, "books", ALL_BOOKS);
        // "books/old" and "books/new" are two-segment paths, so they get their own codes and never
        // match the plain "books" entry.
        MATCHER.addURI(AUTHORITY, "books/old", OLD_BOOKS);
        MATCHER.addURI(AUTHORITY, "books/new", NEW_BOOKS);
    }

    private VerseStore store;

    static void notifyChange(Context context) {
        context.getContentResolver().notifyChange(BASE_URI, null);
    }

    @Override
    public boolean onCreate() {
        store = new VerseStore(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The store is built once in onCreate but opened on every query, so the first query works
        // without any separate set-up call.
        store.open();
        // The boundary book id comes from a string resource and splits the two book tabs: ids up
        // to and including it go to OLD_BOOKS, and ids above it go to NEW_BOOKS, so no book
        // appears in both tabs.
        String lastOldBook = getContext().getString(R.string.last_nt_book);
        Cursor cursor;
        switch (MATCHER.match(uri)) {
            case CHAPTER:
                // This branch reuses the query arguments as numbers: sortOrder carries the book
                // and selection the chapter. For example, sortOrder "1" with selection "3" calls
                // getVerses(1, 3). A null or non-numeric argument throws NumberFormatException.
                cursor = store.getVerses(Integer.parseInt(sortOrder), Integer.parseInt(selection));
                break;
            case FAVORITES:
                cursor = store.queryVerses("bis = 1");
                break;
            case NOTES:
                cursor = store.queryVerses("notas <> ''");
                break;
            case HIGHLIGHTED:
                cursor = store.queryVerses("mark <> 0");
                break;
            case ALL_BOOKS:
                // "1" is a condition that is true for every row, so the full book list comes back.
                cursor = store.queryBooks("1");
                break;
            case OLD_BOOKS:
                cursor = store.queryBooks("_id <= ?", lastOldBook);
                break;
            case NEW_BOOKS:
                cursor = store.queryBooks("_id > ?", lastOldBook);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Registering on BASE_URI instead of the requested uri lets a single
        // notifyChange(BASE_URI) reload the chapter, favourites, notes, highlights and book lists
        // together.
        cursor.setNotificationUri(getContext().getContentResolver(), BASE_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
