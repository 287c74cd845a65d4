/*
 * Edits the note stored on one verse in a dialog. The text field starts with the verse's current
 * note. The three buttons save the typed text, delete the note by saving null, or close without
 * change.
 */
package fenvodor.in.afrikaans.free.offline;

import android.app.Activity;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/** Writes, changes or deletes the user's note on a verse; the lists and the reader then reload. */
public class NoteDialog {

    private final Activity activity;

    public NoteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the dialog already shown; the store opened here is held by the button lambdas until
     * one of them runs.
     */
    public AlertDialog show(final int verseId) {
        final VerseStore store = new VerseStore(activity).open();
        final EditText input = new EditText(activity);
        String note = store.getNote(verseId);
        input.setText(note);
        input.setMinLines(3);
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.note_title)
                .setView(input)
                .setPositiveButton(R.string.note_save,
                        (dialog, which) -> store.saveNote(verseId, input.getText().toString()))
                .setNeutralButton(R.string.note_delete, (dialog, which) -> store.saveNote(verseId, null))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
