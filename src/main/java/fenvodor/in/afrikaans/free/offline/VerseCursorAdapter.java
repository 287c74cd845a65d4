package fenvodor.in.afrikaans.free.offline;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/** Binds a cursor's columns to the views of a row layout; the screens adjust each row in getView. */
public class VerseCursorAdapter extends SimpleCursorAdapter {

    public VerseCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
        super(context, layout, cursor, from, to, flags);
    }
}
