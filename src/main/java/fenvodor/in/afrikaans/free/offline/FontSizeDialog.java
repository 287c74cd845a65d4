/*
 * A single-choice list of the text sizes in SIZES. Picking one stores it under "fontSize",
 * finishes the current activity and opens a new reader at the same book, chapter, verse and daily
 * flag, so the text appears in the new size.
 */
package fenvodor.in.afrikaans.free.offline;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/** Picks the reading text size and reopens the reader at the same place with it. */
public class FontSizeDialog {

    static final int[] SIZES = {14, 16, 18, 20, 22, 26, 30};

    private final Activity activity;

    public FontSizeDialog(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog show(final int verse, final int book, final int chapter, final int chapterCount,
                            final String bookName, final int daily) {
        // The default 0 matches no entry in SIZES, so checked stays -1 and no item starts
        // selected.
        int current = AppUtils.INSTANCE.getPreferences(activity).getInt("fontSize", 0);
        String[] labels = new String[SIZES.length];
        int checked = -1;
        for (int i = 0; i < SIZES.length; i++) {
            labels[i] = SIZES[i] + " sp";
            if (SIZES[i] == current) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.font_size)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    AppUtils.INSTANCE.getPreferences(activity).edit().putInt("fontSize", SIZES[which]).apply();
                    // The current activity finishes before the new reader opens, so only the new
                    // reader remains, not a second one behind it in the old size.
                    activity.finish();
                    AppUtils.INSTANCE.openVerse(activity, bookName, chapter, book, verse, chapterCount, daily);
                })
                .show();
    }
}
