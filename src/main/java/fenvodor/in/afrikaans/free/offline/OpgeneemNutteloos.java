/*
 * Turns the daily alarm into a notification for the day's verse from AppUtils. The verse list's
 * fields become extras of a reader intent, which is wrapped in a PendingIntent, and the same
 * fields build the title reference and the body text. On Android 8.0 and later the "daily" channel
 * is created before posting, as the system requires.
 */
package fenvodor.in.afrikaans.free.offline;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/** The daily alarm: posts notification 3010 with the verse of the day, which opens it in the reader. */
public class OpgeneemNutteloos extends BroadcastReceiver {

    static final int NOTIFICATION_ID = 3010;
    static final String CHANNEL = "daily";

    @Override
    public void onReceive(Context context, Intent alarm) {
        ArrayList<String> verse = AppUtils.INSTANCE.getDailyVerse(context);
        // An empty list means there is no verse, so nothing is posted.
        if (verse.isEmpty()) {
            return;
        }
        Intent reader = new Intent(context, VerslaanKosbaar.class);
        // The fields are read by position: 0 chapter count, 1 text, 2 book, 3 book name, 4 verse,
        // 5 chapter. parseInt throws on a non-numeric entry.
        reader.putExtra("ChapQuant", Integer.parseInt(verse.get(0)));
        reader.putExtra("Book", Integer.parseInt(verse.get(2)));
        reader.putExtra("BookName", verse.get(3));
        reader.putExtra("Ver", Integer.parseInt(verse.get(4)));
        reader.putExtra("Chap", Integer.parseInt(verse.get(5)));
        reader.putExtra("Daily", 1);
        // A receiver's context has no activity task, so NEW_TASK is needed to start the reader
        // from it.
        reader.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id is also the request code. FLAG_UPDATE_CURRENT puts today's extras
        // into any earlier pending intent with that code, and Android 12 and later require
        // FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent open = PendingIntent.getActivity(context, NOTIFICATION_ID, reader,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists is allowed, so this can run on every
            // alarm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.daily_verse), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The reference is book name, then chapter:verse; for example, fields 3 "Psalms", 5 "23"
        // and 4 "1" give "Psalms 23:1".
        String reference = verse.get(3) + " " + verse.get(5) + ":" + verse.get(4);
        // The id is the same each day, so a new post replaces one still showing; auto-cancel
        // removes it when it is tapped.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.daily_verse) + ": " + reference)
                .setContentText(verse.get(1))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(verse.get(1)))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
