/*
 * Shows the chapter grid of one book. onCreate reads the book number and name from the intent and
 * counts the book's chapters once. onResume rebinds the grid through ChapterPickerDialog, so the
 * last-read mark is current each time the screen comes back.
 */
package fenvodor.in.afrikaans.free.offline;

import android.os.Bundle;

/** The chapters of the book tapped on the home grid, with the one last read marked. */
public class KnegteVerwoesting extends BaseActivity {

    private int book;
    private String bookName;
    private int chapterCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoofstuk_rooster);
        // Book 1 is used when the intent carries no "Book" extra.
        book = getIntent().getIntExtra("Book", 1);
        bookName = getIntent().getStringExtra("BookName");
        // A book missing from the libros table gives 0 chapters and an empty grid.
        chapterCount = new VerseStore(this).open().getChapterCount(book);
        setupScreen(bookName);
        AnalyticsTracker.INSTANCE.trackScreen(this, "Chapters");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChapterPickerDialog.bindGrid(this, findViewById(R.id.chapterGrid), book, chapterCount,
                bookName, null);
    }

}
