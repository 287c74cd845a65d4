package fenvodor.in.afrikaans.free.offline;

import android.app.Activity;
import android.content.Intent;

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
                    Intent reader = new Intent(activity, VerslaanKosbaar.class);
                    reader.putExtra("Book", book);
                    reader.putExtra("Chap", chapter);
                    reader.putExtra("Ver", verse);
                    reader.putExtra("ChapQuant", chapterCount);
                    reader.putExtra("BookName", bookName);
                    reader.putExtra("Daily", daily);
                    activity.finish();
                    activity.startActivity(reader);
                })
                .show();
    }
}
