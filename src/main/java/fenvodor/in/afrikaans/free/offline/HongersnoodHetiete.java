/*
 * A screen that shows one verse as text on a coloured card and can share the card as a PNG or open
 * the reader at its chapter. onCreate fills the fields from the intent extras, or from a random
 * verse in the store when "v_text" is absent, then binds the card. shareImage and the open button
 * both read those same fields. The image is written under a fixed name in the cache, so each share
 * overwrites the last one.
 */
package fenvodor.in.afrikaans.free.offline;

import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A verse on a coloured card, shared as a PNG image, with a way to open its chapter. Opened with
 * the verse in its extras (from the reader, or the daily verse), or without them for a random verse.
 */
public class HongersnoodHetiete extends BaseActivity {

    private String text;
    private String bookName;
    private int book;
    private int chapter;
    private int verse;
    private int chapterCount;
    private boolean daily;
    private View card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vers_beeld);
        Bundle extras = getIntent().getExtras();
        int background;
        // Only the presence of "v_text" picks this branch; any other key that is missing reads as
        // null or 0.
        if (extras != null && extras.containsKey("v_text")) {
            text = extras.getString("v_text");
            bookName = extras.getString("b_name");
            book = extras.getInt("b_id");
            chapter = extras.getInt("c_number");
            // the reader sends the verse number as text, the daily verse as a number
            verse = Integer.parseInt(String.valueOf(extras.get("v_number")));
            chapterCount = extras.getInt("ChapQuant");
            background = extras.getInt("imgBg");
            // Only a "from" value of "daily" sets daily, which switches the title and the daily
            // flag passed to the reader.
            daily = "daily".equals(extras.getString("from"));
        } else {
            try (Cursor c = new VerseStore(this).open().getRandomVerse()) {
                // An empty cursor leaves the fields at their defaults: null text, null name and
                // zero numbers.
                if (c.moveToFirst()) {
                    book = c.getInt(1);
                    chapter = c.getInt(2);
                    verse = c.getInt(3);
                    text = c.getString(4);
                    bookName = c.getString(5);
                    chapterCount = c.getInt(6);
                }
            }
            background = AppUtils.INSTANCE.getImageBackground(this);
        }
        setupScreen(daily ? getString(R.string.daily_verse) : bookName);
        AnalyticsTracker.INSTANCE.trackScreen(this, "Verse image");

        card = findViewById(R.id.verse_card);
        TypedArray backgrounds = getResources().obtainTypedArray(R.array.verse_backgrounds);
        // The modulo wraps an index past the end of the array; for example, index 9 with 7
        // backgrounds picks entry 2.
        card.setBackgroundColor(backgrounds.getColor(background % backgrounds.length(), 0));
        backgrounds.recycle();
        ((TextView) findViewById(R.id.verse_text)).setText(text);
        ((TextView) findViewById(R.id.verse_ref)).setText(bookName + " " + chapter + ":" + verse);

        findViewById(R.id.btn_share_image).setOnClickListener(view -> shareImage());
        findViewById(R.id.btn_open_chapter).setOnClickListener(view ->
                AppUtils.INSTANCE.openVerse(this, bookName, chapter, book, verse, chapterCount, daily ? 1 : 0));
    }

    /** Draws the card into a PNG in the cache and offers it to the share targets. */
    void shareImage() {
        // Math.max(1, ...) keeps the size at least 1 × 1, because createBitmap throws on a zero
        // width or height, as a card that has not been laid out yet would have.
        Bitmap image = Bitmap.createBitmap(Math.max(1, card.getWidth()), Math.max(1, card.getHeight()),
                Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(image));
        File file = new File(new File(getCacheDir(), "images"), "vers.png");
        // mkdirs creates the "images" folder on first use. getUriForFile throws
        // IllegalArgumentException unless that provider's configured paths cover this folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If the file cannot be written, the method returns without starting any share.
            return;
        }
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, bookName + " " + chapter + ":" + verse);
        // The read grant lets the receiving app open the content URI for the image.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AnalyticsTracker.INSTANCE.trackEvent(this, "Verse image", "Click", "Share");
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

}
