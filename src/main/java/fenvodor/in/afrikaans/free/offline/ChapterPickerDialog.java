/*
 * A dialog that shows one book's chapters as a grid of numbered cells. bindGrid is static and
 * accepts a null dialog, so the same filling and tap handling can serve a grid that is not inside
 * this dialog. The last chapter opened is kept in the shared preferences under "last" plus the
 * book name: it is checked when the grid is built and rewritten on each tap before the reader
 * opens.
 */
package fenvodor.in.afrikaans.free.offline;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

/** The chapter numbers of a book; a tap opens the reader at that chapter. */
public class ChapterPickerDialog {

    private final Activity activity;

    public ChapterPickerDialog(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog show(int book, int chapterCount, String bookName) {
        View grid = activity.getLayoutInflater().inflate(R.layout.hoofstuk_rooster, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(bookName).setView(grid).create();
        bindGrid(activity, (GridView) grid.findViewById(R.id.chapterGrid), book, chapterCount, bookName, dialog);
        dialog.show();
        return dialog;
    }

    /** Fills the grid with chapters 1..chapterCount, marks the one last read and opens a tapped one. */
    static void bindGrid(final Activity activity, GridView grid, final int book, final int chapterCount,
                         final String bookName, final AlertDialog dialog) {
        String[] chapters = new String[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            chapters[i] = String.valueOf(i + 1);
        }
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, chapters));
        // The default "0" means no chapter has been read yet, and a stored value that is not a
        // number makes parseInt throw.
        String last = AppUtils.INSTANCE.getPreferences(activity).getString("last" + bookName, "0");
        int lastChapter = Integer.parseInt(last);
        // The range check skips a stored chapter beyond this book's count; for example, a stored
        // "5" with a chapter count of 4 leaves nothing checked.
        if (lastChapter > 0 && lastChapter <= chapterCount) {
            grid.setItemChecked(lastChapter - 1, true);
            grid.setSelection(lastChapter - 1);
        }
        // Grid positions start at 0, so position 2 opens chapter 3; verse 0 and daily 0 open the
        // chapter with no target verse and no highlight.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            AppUtils.INSTANCE.getPreferences(activity).edit()
                    .putString("last" + bookName, String.valueOf(position + 1)).apply();
            AppUtils.INSTANCE.openVerse(activity, bookName, position + 1, book, 0, chapterCount, 0);
        });
    }
}
