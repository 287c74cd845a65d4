/*
 * Shows one chapter of a book as a scrolling verse list, where the reader can mark, annotate,
 * share, search and listen to verses. onCreate takes the book and chapter from the launching
 * intent and starts a cursor loader. onLoadFinished swaps the loaded cursor into a custom adapter
 * whose getView decorates every row, and onCreate also wires up navigation, toggles and menus.
 * Display toggles and the verse picked for the colour sheet are kept in SharedPreferences, so
 * toggles take effect through recreate() and the sheet handler reads its target back from there.
 * Text-to-speech is built in onResume and torn down in onPause, onStop, on back and on destroy.
 * When online and ads are allowed, ad loaders fall back from one network to another and finally to
 * a web page banner.
 */
package fenvodor.in.afrikaans.free.offline;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.ClipboardManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuCompat;
import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Serves as its own search-text listener and as the loader callbacks for loader id 112. Every
 * restartLoader call in this class reuses that id to reload the chapter after a mark, a favourite
 * or the end of a search.
 */
public class VerslaanKosbaar extends BaseActivity implements SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {

    // Counts ad attempts; after six failures the web banner is used instead.
    private int adStep = 1;
    /**
     * Book display name from the intent extras. It is also part of the "last" plus name preference
     * key and appears in the window title, the spoken titles and the share texts.
     */
    private String bookName;
    /**
     * True while the search action view is expanded or after a query has been submitted.
     * speakVerses and speakVerse refuse to speak while it is set.
     */
    private boolean searching;

    /**
     * Read from preferences in onCreate. Changing any of these three flags writes the preference
     * and recreates the activity instead of redrawing rows in place.
     */
    private boolean showComments;
    private boolean showNotes;
    private boolean showNumbers;

    /**
     * Opened in onCreate only when the intent has extras. getView uses it for every row's heading,
     * commentary and note, and the menus use it for marks, favourites and neighbouring book data.
     */
    private VerseStore dbHelper;
    private Context context;
    private AppCompatActivity activity;
    private LinearLayout adContainer;
    private UnifiedNativeAdView unifiedAdView;
    /**
     * Held in fields so onDestroy can release whichever ad objects were actually created.
     */
    private NativeBannerAd nativeBannerAd;
    private LinearLayout nativeAdView;
    private MediaView adMediaView;

    private AdView adView;
    private WebView webView;

    /**
     * Filled from intent extras. Bundle.getInt yields 0 for an absent key, so a screen opened by
     * navigateChapter, which sends neither "Ver" nor "Daily", gets verseNumber 0 and dailyFlag 0.
     */
    private Integer bookNumber;
    private Integer chapterNumber;
    private Integer verseNumber;
    private Integer chapterCount;
    /**
     * Passed on as the "imgBg" extra whenever a verse is shared as an image.
     */
    private int imageBackground;
    /**
     * Result of dbHelper.getBookIndex for bookNumber. The heading, commentary and note lookups in
     * getView are keyed by this index rather than by bookNumber.
     */
    private Integer bookIndex;
    /**
     * 1 when the screen was opened for the daily verse, which turns on the highlight of
     * verseNumber and the saving of the reading position in onCreate. navigateChapter finishes the
     * screen whenever this value is non-zero.
     */
    private Integer dailyFlag;
    private int whiteColor;
    /**
     * Background for rows whose mark column holds 1. Any other non-zero mark is used directly as a
     * colour int.
     */
    private int markColor;
    private int blackColor;
    private int primaryColor;
    private int yellowColor;
    private ListView lista;
    private TextView titleView;
    private NativeAdLayout nativeAdLayout;

    private SharedPreferences prefs;
    /**
     * Set to true in onInit when the engine starts successfully. Both speak methods check it
     * first.
     */
    private boolean ttsReady;
    private String ttsLanguage;
    /**
     * Serialized voice description read from preferences and split on semicolons in onInit. When
     * it is null, the engine keeps its default voice.
     */
    private String ttsVoices;
    /**
     * Rate and pitch multipliers, computed in onResume from whole tenths stored in preferences.
     */
    private double speechSpeed;
    private double speechPitch;

    private ImageView notesButton;
    private ImageView commentsButton;
    private ImageView numbersButton;

    /**
     * Full-screen white overlay holding a progress spinner. onCreate places it over the content
     * view and onLoadFinished hides it.
     */
    private RelativeLayout loadingLayout;
    private VerseCursorAdapter adapter;

    private TextToSpeech tts;
    private ImageView soundButton;

    /**
     * Script mode from appUtils. navigateChapter passes it to convertText when it looks up a
     * neighbouring book's name.
     */
    private String translation;
    /**
     * Book count from preferences, with a default of 0. navigateChapter never steps past it, and
     * the next arrow turns gray on the last chapter of that book.
     */
    private int bookTotal;
    /**
     * A value of 0 keeps the layout's text sizes. A positive value becomes the verse text size and
     * the base for the other sizes, for example the header at fontSize + 13.
     */
    private int fontSize;

    /**
     * Cursor columns bound, in order, to the row views listed in to. getView reads the bound
     * strings back from those views, so the row layout has to keep the id, mark and bis views.
     */
    private final String[] from = {"_id", "numero", "texto", "mark", "bis"};

    /**
     * Must match from in length and order: _id to ver_id, numero to ver_numero, texto to
     * ver_texto, mark to ver_mark and bis to ver_bis.
     */
    private final int[] to = {R.id.ver_id, R.id.ver_numero, R.id.ver_texto,
            R.id.ver_mark, R.id.ver_bis};

    /**
     * onResume creates a new one for each new engine, and stopSpeech drops it.
     */
    private SpeechProgressListener listener;

    private LinearLayout topMenuLayout;
    /**
     * Holds the most recent colour sheet so zkoninkrykeAntwoord can dismiss it after a button
     * press.
     */
    private BottomSheetDialog bottomSheet;

    /**
     * These dialogs are built during field initialisation with this activity as owner. The
     * toolbar, the menus and the rows call their show methods.
     */
    private FontSizeDialog fontDialog = new FontSizeDialog(this);
    private ChapterPickerDialog chapDialog = new ChapterPickerDialog(this);
    private NoteDialog noteDialog = new NoteDialog(this);

    private AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
    private AppUtils appUtils = AppUtils.INSTANCE;

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive anchored
     * banner, truncating the result. For example, 1080 px at density 2.75 gives 392.7, which is
     * cut to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Called once for each counted failure in the ad chain. If every network fails, the steps run
     * like this: facebook 1 to 2, native 2 to 3, banner 3 to 4, facebook 4 to 5, native 5 to 6,
     * banner 6 to 7. The next loadFacebookBanner call then sees 7 > 6 and loads the web banner.
     */
    private void nextAdStep(){
        adStep++;
    }

    /**
     * Builds the whole screen. lista, adapter and dbHelper are assigned only inside the extras
     * block, yet the code after that block uses lista, adapter and titleView, so the launching
     * intent is expected to carry extras.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owerstes_hulle);

        // Kept as fields so anonymous listeners and ad callbacks can reach the activity both as a
        // Context and as the AppCompatActivity that LoaderManager needs.
        this.context = this;
        this.activity = this;

        ActionBar actionBar = getSupportActionBar();

        appUtils.setupWindow(context, getWindow());

        topMenuLayout = findViewById(R.id.menuTop);
        adContainer = findViewById(R.id.adLayout);

        appUtils.setupActivity(this);
        imageBackground = appUtils.getImageBackground(context);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // The toolbar shows a custom view. Its title text is later set to the book and
            // chapter, and tapping it opens the chapter picker.
            LayoutInflater custom = LayoutInflater.from(this);
            View viewActionBar = custom.inflate(R.layout.sterwe_hierdie, null);

            titleView = viewActionBar.findViewById(R.id.toolbar_title);
            actionBar.setCustomView(viewActionBar);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Display settings come from appUtils.getPreferences. Absent keys give fontSize 0,
        // bookTotal 0 and all three toggles on.
        prefs = appUtils.getPreferences(context);
        translation = appUtils.getScriptMode(context);
        fontSize = prefs.getInt("fontSize", 0);
        bookTotal = prefs.getInt("bookTotal", 0);
        showComments = prefs.getBoolean("showComments", true);
        showNotes = prefs.getBoolean("showNotes", true);
        showNumbers = prefs.getBoolean("showNumbers", true);
        boolean noBanner = prefs.getBoolean("noBanner", false);
        // This value is passed to setDefaultNightMode below.
        int modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);
        boolean isPurchased = prefs.getBoolean("isPurchased", false);
        int installedShortcutVersion = prefs.getInt("ShorcutInstalled", 0);

        // The counter is static, so it counts chapter screens opened by all instances in this
        // process and resets only with the process. It is raised before the test, so the shortcut
        // step can run from the second opening on, and only while the stored value differs from
        // appUtils.getShortcutVersion.
        IngekomVoortbring.verseOpenCount += 1;

        if(IngekomVoortbring.verseOpenCount >= 2 && installedShortcutVersion != appUtils.getShortcutVersion(context) &&
                appUtils.shouldInstallShortcut(context)){
            appUtils.installShortcut(context, tracker);
        }

        if(tracker != null){
            // Every opening of this screen is reported under the same screen name, "Verses".
            tracker.trackScreen(this, "Verses");
        }

        LinearLayout footer = findViewById(R.id.footer);
        LinearLayout contenido = findViewById(R.id.contenido);

        // No ad work happens unless appUtils.isOnline holds and neither noBanner nor isPurchased is set.
        // Types 0 and 1 both start the chain at loadFacebookBanner, and type 0 first empties
        // adContainer and hides the footer. Types 2 and 3 start at loadAdmobNative and
        // loadWebBanner, and any other type loads nothing.
        if(appUtils.isOnline(context) && !noBanner && !isPurchased) {
            int adType = appUtils.getAdType(this);

            switch (adType) {
                case 0:
                    if(adContainer != null){
                        adContainer.removeAllViews();
                        footer.setVisibility(View.GONE);
                        contenido.setPadding(0, 0, 0, 0);
                    }

                    loadFacebookBanner();

                    break;
                case 1:
                    loadFacebookBanner();
                    break;

                case 2:
                    loadAdmobNative();
                    break;
                case 3:
                    loadWebBanner();
                    break;
            }
        }

        // Hides the footer for ad-free users even when offline. The ad block above runs only when
        // online.
        if(noBanner || isPurchased){
            footer.setVisibility(View.GONE);
            contenido.setPadding(0, 0, 0, 0);
        }

        // Colours are resolved once here and reused by getView, the tap handler, the colour sheet
        // handler and the context menu, which compares a row's background with whiteColor.
        whiteColor = getResources().getColor(R.color.colorWhite);
        blackColor = getResources().getColor(R.color.colorBlack);
        markColor = getResources().getColor(R.color.colorMark);
        primaryColor = getResources().getColor(R.color.colorPrimary);
        yellowColor = getResources().getColor(R.color.colorYellow);

        AppCompatDelegate.setDefaultNightMode(modType);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.bookNumber = extras.getInt("Book");
            this.chapterNumber = extras.getInt("Chap");
            this.verseNumber = extras.getInt("Ver");
            this.chapterCount = extras.getInt("ChapQuant");
            this.bookName = extras.getString("BookName");
            this.dailyFlag = extras.getInt("Daily");

            // Only a daily-verse launch saves the reading position here. For example, book 19
            // chapter 23 stores "23" under "last" plus the book name and 19 under lastBook.
            if(dailyFlag == 1){
                SharedPreferences.Editor edite = prefs.edit();
                edite.putString("last" + bookName, String.valueOf(chapterNumber));
                edite.putInt("lastBook", bookNumber);
                edite.apply();
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if(notificationManager != null) {
                    // The daily verse notification is cancelled only on this path.
                    notificationManager.cancel(OpgeneemNutteloos.NOTIFICATION_ID);
                }
            }

            // Turns on text filtering. The actual queries come from the FilterQueryProvider that
            // is set after this block.
            lista = findViewById(android.R.id.list);
            lista.setTextFilterEnabled(true);

            loadingLayout = new RelativeLayout(this);
            loadingLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));

            ProgressBar progressView =
                    new ProgressBar(this, null,
                            android.R.attr.progressBarStyleLarge);

            progressView.setLayoutParams
                    (new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            progressView.setIndeterminate(true);

            // setEmptyView only toggles the spinner's visibility. The spinner appears on screen
            // through loadingLayout, to which it is added below.
            lista.setEmptyView(progressView);

            // The spinner is shown at 100 by 100 pixels, centred in the overlay. These params
            // replace the MATCH_PARENT params set above when the spinner is added.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            loadingLayout.addView(progressView, params);
            ((ViewGroup) findViewById(android.R.id.content)).addView(loadingLayout);

            // initLoader may call onCreateLoader at once, so bookNumber and chapterNumber have to
            // be set before this call, as they are a few lines above.
            LoaderManager.getInstance(this).initLoader(112, null, this);

            // The store is opened after the loader starts. getView, the tap handler and the menus
            // use it.
            dbHelper = new VerseStore(this);
            dbHelper.open();

            titleView.setText(bookName + " " + chapterNumber);
            // Resolved once here and captured by every getView call for its heading, commentary
            // and note lookups.
            bookIndex = dbHelper.getBookIndex(bookNumber);

            LinearLayout llLista = new LinearLayout(this);
            llLista.setOrientation(LinearLayout.VERTICAL);

            TextView textoLista = new TextView(this);
            textoLista.setText(bookName + " " + chapterNumber);

            // Header title size is 34 by default, otherwise fontSize + 13. For example, fontSize
            // 18 gives 31.
            int tamanio = 34;

            if(fontSize > 0) {
                tamanio = fontSize + 13;
            }

            textoLista.setTextSize(tamanio);
            textoLista.setTextColor(getResources().
                    getColor(R.color.colorPrimary));
            textoLista.setPadding(appUtils.dpToPx(context, 15),
                    appUtils.dpToPx(context, 15),
                    0,
                    appUtils.dpToPx(context, 15));
            textoLista.setGravity(Gravity.START);

            // A newly built LinearLayout has no layout params, so the else branch normally runs.
            // Either way the result is AbsListView params, because this view becomes a ListView
            // header.
            ViewGroup.LayoutParams existingParams = llLista.getLayoutParams();
            AbsListView.LayoutParams listParams;
            if (existingParams != null) {
                listParams =
                        new AbsListView.LayoutParams(
                                existingParams.width,
                                existingParams.height);

                listParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                listParams.height = AbsListView.LayoutParams.WRAP_CONTENT;
            } else {
                listParams =
                        new AbsListView.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT);
            }

            llLista.setPadding(0, appUtils.dpToPx(context, 10),
                    0, 0);
            llLista.setLayoutParams(listParams);
            llLista.addView(textoLista);
            // Added as a non-selectable header at position 0, which makes every list position one
            // more than its cursor row. With verses in order from the first row, setSelection(5)
            // below lands on the fifth verse.
            lista.addHeaderView(llLista, null, false);

            // Tapping the big header title opens the chapter picker, just as the toolbar title
            // does.
            textoLista.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chapDialog.show(bookNumber, chapterCount, bookName);
                }
            });

            // Row layout and column binding come from VerseCursorAdapter. This override then
            // decorates each bound row with HTML text, an optional heading, commentary and note,
            // the mark colour, italics, font sizes and click handlers. It runs for every row
            // shown, so each row may make up to three store lookups.
            adapter = new VerseCursorAdapter(
                    this, R.layout.geluid_klere,
                    null, from,
                    to, 0) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // super.getView binds the cursor columns into the row first. Everything below
                    // reads those bound strings back from the views.
                    final View view = super.getView(position, convertView, parent);

                    final TextView tvId = view.findViewById(R.id.ver_id);
                    TextView tvTexto = view.findViewById(R.id.ver_texto);
                    TextView tvNum = view.findViewById(R.id.ver_numero);
                    TextView tvMark = view.findViewById(R.id.ver_mark);
                    TextView tvBis = view.findViewById(R.id.ver_bis);
                    TextView tvComment = view.findViewById(R.id.ver_com);
                    TextView tvNota = view.findViewById(R.id.ver_nota);
                    TextView tvHeader = view.findViewById(R.id.ver_head);
                    ImageView btMenu = view.findViewById(R.id.ver_menu);
                    final ImageView fbBt = view.findViewById(R.id.share_fb);

                    String textoString = String.valueOf(tvTexto.getText());

                    // Renders the verse as HTML. textoString keeps the unrendered string, and
                    // textFB is built from it.
                    tvTexto.setText(Html.fromHtml(textoString));

                    btMenu.setColorFilter(getResources().
                            getColor(R.color.colorPrimary));

                    fbBt.setColorFilter(getResources().
                            getColor(R.color.colorFB));

                    String markNum = String.valueOf(tvMark.getText());
                    String markBis = String.valueOf(tvBis.getText());
                    // numero and _id must parse as integers. verseId is the row key passed to
                    // noteDialog, and vernumero is the verse number used for lookups and the daily
                    // highlight.
                    final int vernumero = Integer.parseInt(tvNum.getText().toString());
                    final int verseId = Integer.parseInt(tvId.getText().toString());

                    final String textFB = appUtils.buildShareText(context,
                            "FB",
                            bookName,
                            String.valueOf(chapterNumber),
                            String.valueOf(vernumero),
                            textoString);

                    // Resource strings switch whole features: headings, commentaries and notes
                    // appear only when headers, commentaries or notary is "1". Every branch also
                    // sets visibility, which recycled convertView rows need.
                    if(getResources().getString(R.string.headers).equals("1")) {
                        String heading = dbHelper.getHeading(bookIndex, chapterNumber, vernumero);

                        if (heading != null) {
                            tvHeader.setVisibility(View.VISIBLE);
                            tvHeader.setText(heading);
                            if (fontSize > 0) {
                                // Sizes derived from fontSize: heading +3, commentary and note −4,
                                // number +2, text unchanged. For example, 18 gives 21, 14, 14, 20
                                // and 18.
                                tvHeader.setTextSize(fontSize + 3);
                            }
                        } else {
                            tvHeader.setVisibility(View.GONE);
                        }
                    }else{
                        tvHeader.setVisibility(View.GONE);
                    }

                    if(getResources().getString(R.string.commentaries).equals("1")) {
                        String comentario;
                        // LinkMovementMethod makes links inside the HTML commentary respond to
                        // taps.
                        tvComment.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
                        comentario = dbHelper.
                                getCommentary(bookIndex, chapterNumber, vernumero);

                        if (comentario != null && showComments) {
                            tvComment.setVisibility(View.VISIBLE);
                            tvComment.setText(Html.fromHtml(comentario));
                            if (fontSize > 0) {
                                tvComment.setTextSize(fontSize - 4);
                            }
                        } else {
                            tvComment.setVisibility(View.GONE);
                        }
                    }else{
                        tvComment.setVisibility(View.GONE);
                    }

                    if(getResources().getString(R.string.notary).equals("1")) {
                        String noteText = dbHelper.getNote(bookIndex, chapterNumber, vernumero);

                        if (noteText != null && showNotes) {
                            tvNota.setVisibility(View.VISIBLE);
                            // Only the part before the first pipe is shown. For example, "Read
                            // again|x" displays "Read again", and a note with no pipe shows in
                            // full.
                            String[] noteParts = noteText.split("\\|");
                            tvNota.setText(noteParts[0]);
                            if (fontSize > 0) {
                                tvNota.setTextSize(fontSize - 4);
                            }
                        } else {
                            tvNota.setVisibility(View.GONE);
                        }
                    }else{
                        tvNota.setVisibility(View.GONE);
                    }

                    // The daily verse gets the primary background only while it carries no mark. A
                    // marked daily verse shows its mark colour like any other row. vernumero ==
                    // verseNumber unboxes the Integer.
                    if (dailyFlag == 1 && vernumero == verseNumber && markNum.equals("0")) {
                        view.setBackgroundColor(primaryColor);
                        tvTexto.setTextColor(whiteColor);
                        tvNum.setTextColor(yellowColor);
                        btMenu.setColorFilter(yellowColor);
                        fbBt.setColorFilter(getResources().
                                getColor(R.color.colorSoft));
                    } else {

                        // Every colour is reset first, because a recycled view may still carry the
                        // highlight from another row.
                        view.setBackgroundColor(whiteColor);
                        tvTexto.setTextColor(blackColor);
                        tvNum.setTextColor(primaryColor);
                        btMenu.setColorFilter(primaryColor);
                        fbBt.setColorFilter(getResources().
                                getColor(R.color.colorFB));

                        // The mark column holds 0 for none, 1 for markColor, or a colour int
                        // written by setMark from the colour sheet. A mark of "0" still ends white
                        // because of the test just below.
                        int finalColor = Integer.parseInt(markNum);

                        if (finalColor == 1) {
                            finalColor = markColor;
                        }

                        view.setBackgroundColor(markNum.equals("0") ? whiteColor : finalColor);
                    }

                    // A bis value of "1" shows the verse in italics. Any other value sets normal
                    // type back, which recycled rows need.
                    if (markBis.equals("1")) {
                        tvTexto.setTypeface(null, Typeface.ITALIC);
                    } else {
                        tvTexto.setTypeface(null, Typeface.NORMAL);
                    }

                    if (fontSize > 0) {
                        tvNum.setTextSize(fontSize + 2);
                        tvTexto.setTextSize(fontSize);
                    }

                    // INVISIBLE rather than GONE keeps the number's space so the text stays
                    // aligned. showNumbers changes only through toggleNumbers, which recreates the
                    // screen.
                    if(!showNumbers) {
                        tvNum.setVisibility(View.INVISIBLE);
                    }

                    // noteDialog.show receives _id values here and in both menus.
                    tvNota.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            noteDialog.show(verseId);
                        }
                    });

                    // The row's menu icon opens the same context menu that a long press on lista
                    // brings up.
                    btMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VerslaanKosbaar.this.openContextMenu(view);
                        }
                    });

                    fbBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if(tracker != null) {
                                tracker.trackEvent(context, "Verse",
                                        "Menu", "Facebook");
                            }

                            // The share sends the verse as a quote and links to the app's store
                            // page. The package name appears both as the id and as the utm_term of
                            // the referrer.
                            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

                            builder.setQuote(textFB);

                            builder.setContentUrl(
                                    Uri.parse("https://play.google.com/store/apps/details?id=" +
                                            getPackageName() +
                                            "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" +
                                            getPackageName())
                            );

                            ShareLinkContent mShareContent = builder.build();

                            com.facebook.share.widget.ShareDialog
                                    shareDialog = new com.facebook.share.widget.ShareDialog(VerslaanKosbaar.this);

                            shareDialog.show(mShareContent);
                        }
                    });
                    return view;
                }
            };
            lista.setAdapter(adapter);

            // A verse of 0 means none was requested, so the list stays at the top. The selection
            // is posted to the list's message queue rather than set at once.
            if (verseNumber != 0) {
                lista.post(new Runnable() {
                    @Override
                    public void run() {
                        lista.setSelection(verseNumber);
                    }
                });

            }

            final ImageView home = findViewById(R.id.home);
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent homeIntent = new Intent(VerslaanKosbaar.this, SlavinneBedek.class);
                    startActivity(homeIntent);
                }
            });

            final ImageView prev = findViewById(R.id.prev);
            final ImageView next = findViewById(R.id.next);

            // The prev arrow turns gray on chapter 1 of book 1 and the next arrow on the last
            // chapter of book bookTotal. These are the two places where navigateChapter returns
            // without moving.
            prev.setColorFilter((bookNumber == 1) && chapterNumber.equals(1) ?
                    getResources().getColor(R.color.colorGray) :
                    getResources().getColor(R.color.colorPrimary));
            next.setColorFilter((bookNumber == bookTotal) && chapterNumber.equals(chapterCount) ?
                    getResources().getColor(R.color.colorGray) :
                    getResources().getColor(R.color.colorPrimary));
            prev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateChapter("prev");
                }
            });

            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateChapter("next");
                }
            });

            soundButton = findViewById(R.id.sound);
            soundButton.setColorFilter(getResources().
                    getColor(R.color.colorPrimary));
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Speaks the whole chapter from the adapter's current cursor. During a search
                    // that cursor is the filtered one, but speakVerses refuses while searching is
                    // set.
                    speakVerses(adapter.getCursor());
                }
            });

            commentsButton = findViewById(R.id.comments);
            // The comment and note buttons disappear when their feature string is "0". The numbers
            // and font buttons are shown in every case.
            if(getResources().getString(R.string.commentaries).equals("0")){
                commentsButton.setVisibility(View.GONE);
            }else {
                // The icon colour shows the state: black when the section is hidden, primary when
                // it is shown.
                commentsButton.setColorFilter(!showComments ? getResources().
                        getColor(R.color.colorBlack) :
                        getResources().
                                getColor(R.color.colorPrimary));
                commentsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleComments();
                    }
                });
            }

            notesButton = findViewById(R.id.notes);
            if(getResources().getString(R.string.notary).equals("0")){
                notesButton.setVisibility(View.GONE);
            }else {
                notesButton.setColorFilter(!showNotes ? getResources().
                        getColor(R.color.colorBlack) :
                        getResources().
                                getColor(R.color.colorPrimary));
                notesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleNotes();
                    }
                });
            }

            numbersButton = findViewById(R.id.numbers);
            numbersButton.setColorFilter(!showNumbers ? getResources().
                            getColor(R.color.colorBlack) :
                    getResources().
                            getColor(R.color.colorPrimary));
            numbersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleNumbers();
                }
            });

            final ImageView fontButton = findViewById(R.id.text);
            fontButton.setColorFilter(getResources().
                    getColor(R.color.colorPrimary));
            fontButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(tracker != null) {
                        tracker.trackEvent(context, "Chapter",
                                "Click", "Font");
                    }

                    // The font dialog receives the full position, including dailyFlag, with the
                    // rest of the position.
                    fontDialog.show(verseNumber, bookNumber, chapterNumber, chapterCount, bookName, dailyFlag);
                }
            });

            // Long presses on rows open the menu built in onCreateContextMenu.
            registerForContextMenu(lista);

            // A tap on an unmarked row opens the colour sheet, and a tap on a marked row clears
            // the mark at once. In both cases loader 112 restarts so rows rebind from fresh data.
            lista.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, final View v, final int position, long id) {
                    // v is the row root. The handler reads id, mark, text and number back from the
                    // bound views under ver_holder.
                    final RelativeLayout view = v.findViewById(R.id.ver_holder);
                    final String verseId = String.valueOf(
                            ((TextView) view.findViewById(R.id.ver_id)).getText());

                    String markNum = String.valueOf(
                            ((TextView) view.findViewById(R.id.ver_mark)).getText());

                    final String verseTexto = String.valueOf(
                            ((TextView) view.findViewById(R.id.ver_texto)).getText());

                    String verNumero = String.valueOf(
                            ((TextView) view.findViewById(R.id.ver_numero)).getText());

                    // The background is always a ColorDrawable, because both branches of getView
                    // call setBackgroundColor. Its colour becomes the start of the fade or the
                    // prior colour stored for the sheet.
                    int colorMark = ((ColorDrawable) v.getBackground()).getColor();

                    if (markNum.equals("0")) {
                        showColorSheet(verseId, position, colorMark, verNumero, verseTexto);
                    } else {
                        // Writing 0 clears the mark. The row then fades from its colour to white
                        // with a duration argument of 300.
                        dbHelper.setMark(verseId, 0);
                        appUtils.animateBackground(context,view, colorMark, whiteColor, 300, dailyFlag);
                        appUtils.showMessage(context, findViewById(android.R.id.content),
                                String.valueOf(getResources().getText(R.string.mark_ok_del)), "SHORT");
                    }

                    v.setSelected(true);
                    LoaderManager.getInstance(activity).restartLoader(112, null, VerslaanKosbaar.this);
                }
            });
        }
        // Runs when the filter is triggered from onQueryTextSubmit. Empty text keeps the current
        // cursor, one character reloads the whole chapter, and two or more characters search it.
        // For example, "a" shows every verse and "am" shows only matches.
        adapter.setFilterQueryProvider(new FilterQueryProvider() {

            @Override
            public Cursor runQuery(CharSequence constraint) {
                if (constraint == null || constraint.length() == 0) {
                    return adapter.getCursor();
                }

                if (constraint.length() > 1) {
                    return dbHelper.searchVerses(bookNumber, chapterNumber, constraint.toString());
                } else {
                    return dbHelper.getVerses(bookNumber, chapterNumber);
                }
            }
        });

        // Tapping the toolbar title opens the chapter picker for the current book.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chapDialog.show(bookNumber, chapterCount, bookName);
            }
        });

        // A swipe down shows the top menu and a swipe up hides it. A swipe left goes to the next
        // chapter and a swipe right to the previous one.
        lista.setOnTouchListener(new
                SwipeGestureListener(VerslaanKosbaar.this) {
                     @Override
                     public void onSwipeDown() {
                         topMenuLayout.setVisibility(View.VISIBLE);
                     }
                     @Override
                     public void onSwipeLeft() {
                         navigateChapter("next");
                     }
                     @Override
                     public void onSwipeRight() {
                         navigateChapter("prev");
                     }
                     @Override
                     public void onSwipeUp() {
                         topMenuLayout.setVisibility(View.GONE);
                     }
        });
    }

    /**
     * Stops and shuts down the engine and clears both references, so speech stays unavailable
     * until onResume builds a new engine. Each step checks for null, so a second call does
     * nothing.
     */
    private void stopSpeech() {
        if(tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

        if(listener != null) {
            listener = null;
        }
    }

    /**
     * Only acts when the layout contains R.id.iframe_banner. The page address is server_url
     * followed by "a/", the package name and ".banner.html", for example server_url plus
     * a/fenvodor.in.afrikaans.free.offline.banner.html.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebBanner(){

        // Connectivity is checked again because the ad chain can reach this method from load
        // callbacks, later than the check in onCreate.
        if(appUtils.isOnline(this)) {

            webView = findViewById(R.id.iframe_banner);

            if(webView != null) {
                webView.setVisibility(View.VISIBLE);

                // Uses hardware layers from KitKat on and software layers on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else {
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                WebSettings webSettings = webView.getSettings();

                // Third-party cookies are allowed from Lollipop on, where the per-WebView cookie
                // setting exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
                }

                // The banner page may run scripts and open windows, and it gets DOM storage and
                // the app cache.
                webSettings.setJavaScriptEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

                webSettings.setLoadWithOverviewMode(true);
                webSettings.setPluginState(WebSettings.PluginState.ON);
                webSettings.setAppCacheEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                webSettings.setSupportMultipleWindows(true);

                webView.setWebViewClient(
                        new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                // http, https and market links are passed to appUtils.openUrl and not
                                // loaded in the WebView, which the true return signals. Any other
                                // scheme, or a null url, stays in the WebView.
                                if (url != null && (
                                        url.startsWith("http://")
                                                || url.startsWith("https://")
                                                || url.startsWith("market://")
                                )) {
                                    appUtils.openUrl(context, url);
                                    return true;
                                }

                                return false;
                            }
                        });

                webView.loadUrl(getResources().getString(R.string.server_url) +
                        "a/" + getPackageName() + ".banner.html");


            }
        }
    }

    /**
     * Fills the inflated native ad view. Asset views are registered first, then filled, and
     * setNativeAd comes last so the ad is tied to a fully populated view. Without an icon, the
     * ad's first image is used, and the icon stays empty if there are no images.
     */
    private void bindUnifiedAd(UnifiedNativeAd unifiedAd, UnifiedNativeAdView
            adView) {

        adMediaView = adView.findViewById(R.id.admobnativead_media);
        adView.setMediaView(adMediaView);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        if(unifiedAd.getIcon() == null) {
            List<NativeAd.Image> images = unifiedAd.getImages();
            if (images.size() > 0) {
                ((ImageView) adView.getIconView()).setImageDrawable(images.get(0).getDrawable());
            }
        }else{
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedAd.getIcon().getDrawable());
        }

        ((TextView) adView.getHeadlineView()).setText(unifiedAd.getHeadline());

        // A missing body or call to action is made INVISIBLE, so the layout keeps its size.
        if(unifiedAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedAd.getBody());
        }

        if(unifiedAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedAd.getCallToAction());
        }

        adView.setNativeAd(unifiedAd);
    }

    /**
     * Third link of the chain, an adaptive banner placed in adContainer. On failure it removes
     * itself, counts a step and goes back to loadFacebookBanner. When banners are disabled it
     * passes to loadFacebookBanner without counting a step.
     */
    private void loadAdmobBanner(){

        if(adStep > 6){
            loadWebBanner();
        }else {
            if (IngekomVoortbring.admobEnabled && adContainer != null) {
                adView = new AdView(context.getApplicationContext());
                adView.setAdSize(getAdSize());
                adView.setAdUnitId(getString(R.string.admob_banner));
                adContainer.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
                AdRequest.Builder adRequest = new AdRequest.Builder();
                // A location from IngekomVoortbring is attached to the request only when one has
                // been stored there.
                Location mLocation = IngekomVoortbring.location;
                if(mLocation != null) {
                    adRequest.setLocation(mLocation);
                }
                // The view joins the container before the request starts, so a failed load must
                // remove it again, as onAdFailedToLoad does.
                adContainer.addView(adView);
                adView.loadAd(adRequest.build());

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        tracker.trackEvent(context, "Admob", "Banner", "Click");
                    }

                    @Override
                    public void onAdClosed() {
                        tracker.trackEvent(context, "Admob", "Banner", "Closed");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        adContainer.removeView(adView);
                        tracker.trackEvent(context, "Admob", "Banner", "Error: " + error.toString());
                        nextAdStep();
                        loadFacebookBanner();
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdOpened() {

                    }
                });
            } else {

                loadFacebookBanner();
            }
        }

    }

    /**
     * First link of the chain, a native banner. It needs canShowFacebookAds, the facebookEnabled
     * switch and a container. Without them, or when loading fails, it counts a step and moves to
     * loadAdmobNative.
     */
    private void loadFacebookBanner() {
        if(adStep > 6){
            loadWebBanner();
        }else {

            if (appUtils.canShowFacebookAds(this) && IngekomVoortbring.facebookEnabled && adContainer != null) {

                nativeBannerAd = new NativeBannerAd(context.getApplicationContext(),
                        getString(R.string.fb_native));

                NativeAdListener adListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                        tracker.trackEvent(context, "Facebook", "Native",
                                "Error: " + adError.getErrorMessage());
                        // Removes the previously inflated ad row, if there was one, before handing
                        // on.
                        adContainer.removeView(nativeAdView);
                        nextAdStep();
                        loadAdmobNative();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        if(nativeBannerAd != null) {
                            // Clears any earlier view registration before the new ad is laid out.
                            nativeBannerAd.unregisterView();

                            // Add the Ad view into the ad container.
                            nativeAdLayout = findViewById(R.id.native_banner_ad_container);

                            nativeAdLayout.setVisibility(View.VISIBLE);

                            // Inflate the Ad view.
                            LayoutInflater inflater = LayoutInflater.from(VerslaanKosbaar.this);
                            // Inflated with attachToRoot false and added by hand below. That keeps
                            // nativeAdView as the row itself, so a later error can remove it.
                            nativeAdView = (LinearLayout) inflater.inflate(R.layout.drankoffer_guniete, nativeAdLayout, false);
                            if(nativeAdView != null){
                                if(nativeAdLayout != null) {

                                    nativeAdLayout.addView(nativeAdView);

                                    com.facebook.ads.MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
                                    TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
                                    TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
                                    Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

                                    nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
                                    nativeAdBody.setText(nativeBannerAd.getAdBodyText());

                                    nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());

                                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                                    // The options icon is bound to this ad and placed first in
                                    // ad_choices_container after the container is emptied.
                                    AdOptionsView adOptionsView = new AdOptionsView(VerslaanKosbaar.this, nativeBannerAd, nativeAdLayout);
                                    adOptionsView.setIconColor(ContextCompat.getColor(context, R.color.colorPrimary));
                                    adOptionsView.setSingleIcon(true);
                                    adOptionsView.setIconSizeDp(14);
                                    adChoicesContainer.removeAllViews();
                                    adChoicesContainer.addView(adOptionsView, 0);

                                    // Register the icon, title, body and CTA button to listen for clicks.
                                    List<View> clickableViews = new ArrayList<>();
                                    clickableViews.add(nativeAdIcon);
                                    clickableViews.add(nativeAdTitle);
                                    clickableViews.add(nativeAdBody);
                                    clickableViews.add(nativeAdCallToAction);

                                    // Registers the icon, title, body and button for clicks, with
                                    // the icon as the ad's icon view.
                                    nativeBannerAd.registerViewForInteraction(
                                            nativeAdView, nativeAdIcon, clickableViews);
                                }
                            }


                        }else{
                            // A null ad at this point goes to loadAdmobNative without raising
                            // adStep.
                            tracker.trackEvent(context, "Facebook", "Native", "Error: null onAdLoaded");
                            adContainer.removeView(nativeAdView);
                            loadAdmobNative();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        tracker.trackEvent(context, "Facebook", "Native", "Click");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                };

                // load the ad
                nativeBannerAd.loadAd(
                        nativeBannerAd.buildLoadAdConfig()
                                .withAdListener(adListener)
                                .build());

            } else {
                nextAdStep();
                loadAdmobNative();
            }
        }
    }

    /**
     * Second link of the chain. When getAdmobNativeMode is 1 it loads a unified native ad,
     * otherwise it goes straight to loadAdmobBanner without counting a step. A failed load counts
     * a step and tries loadAdmobBanner. With these ads disabled it counts a step and returns to
     * loadFacebookBanner.
     */
    @SuppressLint("InflateParams")
    private void loadAdmobNative(){
        if(adStep > 6){
            loadWebBanner();
        }else {

            if (IngekomVoortbring.admobEnabled && adContainer != null) {

                if (appUtils.getAdmobNativeMode(context) == 1) {
                    AdLoader adLoader = new AdLoader.Builder(context.getApplicationContext(),
                            getString(R.string.admob_native))
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The ad view is inflated only when an ad arrives, and it joins
                            // adContainer after bindUnifiedAd has filled it.
                            unifiedAdView = (UnifiedNativeAdView) getLayoutInflater().
                                    inflate(R.layout.huisgesinne_spreek, null);

                            bindUnifiedAd(unifiedNativeAd, unifiedAdView);

                            adContainer.addView(unifiedAdView);
                        }
                    }).withAdListener(
                            new AdListener() {
                                @Override
                                public void onAdFailedToLoad(LoadAdError adError) {
                                    // Removes the view from an earlier success, if any, before
                                    // moving on to the banner.
                                    adContainer.removeView(unifiedAdView);
                                    tracker.trackEvent(context, "Admob", "Native", "Error: " + adError.toString());
                                    nextAdStep();
                                    loadAdmobBanner();
                                }

                                @Override
                                public void onAdClicked() {
                                    tracker.trackEvent(context, "Admob", "Native", "Click");
                                }

                                @Override
                                public void onAdClosed() {
                                    tracker.trackEvent(context, "Admob", "Native", "Closed");
                                }


                            }).withNativeAdOptions(new NativeAdOptions.Builder()
                            .setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT)
                            .build()).build();

                    AdRequest.Builder adRequest = new AdRequest.Builder();
                    Location mLocation = IngekomVoortbring.location;
                    if(mLocation != null) {
                        adRequest.setLocation(mLocation);
                    }
                    adLoader.loadAd(adRequest.build());
                } else {
                    loadAdmobBanner();
                }
            } else {
                nextAdStep();
                loadFacebookBanner();
            }
        }
    }

    /**
     * The up arrow behaves exactly like back, including the speech shutdown in onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Method which gets called when user switch
     * between showing commentaries or not.
     * Recreates the activity.
     */
    public void toggleComments() {
        // Writes the flipped flag and recreates the activity. onCreate reads the flag back, which
        // rebuilds the rows, the icon colours and the menu titles.
        boolean showComment = showComments;

        if (showComment) {
            showComment = false;
            commentsButton.setColorFilter(getResources().
                    getColor(R.color.colorBlack));
        } else {
            showComment = true;
        }

        prefs.edit().putBoolean("showComments", showComment).apply();

        recreate();
    }

    /**
     * Method which gets called when user
     * makes click on the sound button.
     * Initiate the Text-to-speech engine
     * request to speak out the chapter or verse.
     *
     * @param verses The list of verses all the speech
     *                   will it be built upon.
     */
    public void speakVerses(Cursor verses) {

        if(tracker != null) {
            tracker.trackEvent(context, "Chapter", "TTS", bookName + " " + chapterNumber);
        }

        // The low-volume warning appears even when nothing is spoken afterwards.
        if (appUtils.isVolumeLow(context)) {
            appUtils.showMessage(context, findViewById(android.R.id.content),
                    String.valueOf(getResources().getText(R.string.volume_up)), "SHORT");
        }

        // Speech is refused until onInit has succeeded, and also while searching is set by the
        // search expand listener or by onQueryTextSubmit. Calling again while speaking stops speech, so the sound
        // button toggles.
        if (ttsReady && !searching) {

            // Only verse utterances carry the id "id". The title and the silences pass null
            // params, so the progress listener hears only about verses.
            HashMap<String, String> taskParams = new HashMap<>();
            taskParams.put("utteranceId", "id");

            if (tts != null && tts.isSpeaking()) {
                tts.stop();
                soundButton.setColorFilter(getResources().
                        getColor(R.color.colorPrimary));
            } else {

                soundButton.setColorFilter(getResources().
                        getColor(R.color.colorBlack));
                // Queued in order with QUEUE_ADD: book and chapter, 1000 ms of silence, then each
                // verse text followed by 800 ms of silence. A chapter of 3 verses queues 8 items.
                tts.speak(bookName + " " + chapterNumber, TextToSpeech.QUEUE_ADD, null);
                tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);

                // A null or closed cursor stops after the title. An empty cursor passes this
                // check, but moveToFirst then returns false, which also leaves only the title.
                if (verses == null || verses.isClosed()) {
                    return;
                }

                String textMessage;

                if (verses.moveToFirst()) {

                    do {
                        // Reads the verse text by column name "texto", the same column the adapter
                        // binds to ver_texto.
                        textMessage = verses.getString(verses.getColumnIndex("texto"));
                        tts.speak(textMessage, TextToSpeech.QUEUE_ADD, taskParams);
                        tts.playSilence(800, TextToSpeech.QUEUE_ADD, null);
                    } while (verses.moveToNext());

                }

            }
        }
    }

    /**
     * Moves one chapter by starting a new instance of this activity with "Book", "Chap",
     * "ChapQuant" and "BookName" extras, after saving the target chapter under "last" plus the
     * target book name. Across a book boundary it asks dbHelper for the neighbouring book's name
     * and chapter count. Any action other than "next" or "prev" does nothing.
     */
    public void navigateChapter(String action) {

        Intent intent;
        String otherBookName;

        switch (action) {
            case "next":
                SharedPreferences.Editor edit;

                // Speech is stopped before leaving, so the new screen does not start with the old
                // chapter still being read.
                if (tts!= null && tts.isSpeaking()) {
                    tts.stop();
                }

                // On the last chapter of a book, the next step is chapter 1 of the next book,
                // unless this is book bookTotal. For example, with bookTotal 10, book 9 leads to
                // book 10 chapter 1, while book 10 stays put.
                if (chapterNumber.equals(chapterCount)) {

                    int otherBook = bookNumber + 1;

                    if (otherBook > bookTotal) {
                        return;
                    }

                    // The neighbouring book's name goes through appUtils.convertText with the
                    // current script mode before it is used as a key and title.
                    otherBookName = appUtils.convertText(dbHelper.getBookName(otherBook),
                            translation);

                    int quant = dbHelper.getChapterCount(otherBook);

                    edit = prefs.edit();
                    edit.putString("last" + otherBookName, String.valueOf(1));
                    edit.apply();

                    intent = new Intent(this, VerslaanKosbaar.class);
                    intent.putExtra("Book", otherBook);
                    intent.putExtra("Chap", 1);
                    intent.putExtra("ChapQuant", quant);
                    intent.putExtra("BookName", otherBookName);

                    // A daily-verse screen is finished before the new one starts, so back from the
                    // new chapter skips it. Other screens stay on the back stack.
                    if (dailyFlag != 0) {
                        finish();
                    }

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {

                    edit = prefs.edit();
                    edit.putString("last" + bookName, String.valueOf(chapterNumber + 1));
                    edit.apply();

                    intent = new Intent(this, VerslaanKosbaar.class);
                    intent.putExtra("Book", bookNumber);
                    intent.putExtra("Chap", chapterNumber + 1);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);

                    if (dailyFlag != 0) {
                        finish();
                    }

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }

                break;
            case "prev":

                if (tts != null && tts.isSpeaking()) {
                    tts.stop();
                }

                // On chapter 1, the step goes to the last chapter of the previous book, whose
                // chapter count fills both "Chap" and "ChapQuant". Book 1 returns without moving.
                // For example, from book 4 chapter 1, with book 3 having 12 chapters, the new
                // screen opens book 3 chapter 12.
                if (chapterNumber == 1) {

                    int otherBook = bookNumber - 1;

                    if (otherBook == 0) {
                        return;
                    }

                    otherBookName = appUtils.convertText(dbHelper.getBookName(otherBook),
                            translation);

                    int quant = dbHelper.getChapterCount(otherBook);

                    edit = prefs.edit();
                    edit.putString("last" + otherBookName, String.valueOf(quant));
                    edit.apply();

                    intent = new Intent(this, VerslaanKosbaar.class);
                    intent.putExtra("Book", otherBook);
                    intent.putExtra("Chap", quant);
                    intent.putExtra("ChapQuant", quant);
                    intent.putExtra("BookName", otherBookName);

                    if (dailyFlag != 0) {
                        finish();
                    }

                    startActivity(intent);
                    // The slide directions for prev mirror those for next.
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                } else {

                    edit = prefs.edit();
                    edit.putString("last" + bookName, String.valueOf(chapterNumber - 1));
                    edit.apply();

                    intent = new Intent(this, VerslaanKosbaar.class);
                    intent.putExtra("Book", bookNumber);
                    intent.putExtra("Chap", chapterNumber - 1);
                    intent.putExtra("ChapQuant", chapterCount);
                    intent.putExtra("BookName", bookName);

                    if (dailyFlag != 0) {
                        finish();
                    }

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
                break;
        }
    }

    /**
     * Hides the loading overlay and swaps in the new cursor. swapCursor hands back the old cursor
     * without closing it, and the loader remains responsible for closing it.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader,
                               Cursor data) {
        loadingLayout.setVisibility(View.INVISIBLE);
        adapter.swapCursor(data);
    }

    /**
     * Drops the adapter's cursor when the loader is about to close its data.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    /**
     * Same pattern as toggleComments, for verse numbers: flip the flag, save it and recreate.
     */
    public void toggleNumbers() {
        boolean showNumber = showNumbers;

        if (showNumber) {
            showNumber = false;
            numbersButton.setColorFilter(getResources().
                    getColor(R.color.colorBlack));
        } else {
            showNumber = true;
        }

        prefs.edit().putBoolean("showNumbers", showNumber).apply();

        recreate();
    }

    /**
     * Same pattern as toggleComments, for notes under verses.
     */
    public void toggleNotes() {
        boolean showNote = showNotes;

        if (showNote) {
            showNote = false;
            notesButton.setColorFilter(getResources().
                    getColor(R.color.colorBlack));
        } else {
            showNote = true;
        }

        prefs.edit().putBoolean("showNotes", showNote).apply();

        recreate();
    }

    /**
     * Saves the chosen verse's id, list position, current colour, number and text to preferences,
     * then shows the colour sheet. zkoninkrykeAntwoord reads these keys back, so they are written
     * before the sheet appears. Lollipop and later use one sheet layout, older versions the other.
     */
    public void showColorSheet(String verseID, int position, int previousColor,
                                         String versenumber, String verseText) {

        SharedPreferences.Editor edit = prefs.edit();

        edit.putString("ver_id_color", verseID);
        edit.putInt("ver_position_color", position);
        edit.putInt("ver_prior_color", previousColor);
        edit.putString("ver_number", versenumber);
        edit.putString("ver_text", verseText);
        edit.apply();

        int layout;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout = R.layout.wereld_ingebring;
        } else {
            layout = R.layout.obededom_verbygaan;
        }

        View contentView = getLayoutInflater().inflate(layout, null);

        // Creates a new dialog on every call. The field keeps only the latest one, for dismissal.
        bottomSheet = new BottomSheetDialog(this);

        bottomSheet.setContentView(contentView);
        bottomSheet.show();
    }

    /**
     * Speaks one verse: book, chapter and verse number, a 1000 ms pause, then the text. As in
     * speakVerses, a call made while speaking stops speech instead.
     */
    public void speakVerse(String verseText, String verseMark) {

        if (appUtils.isVolumeLow(context)) {
            appUtils.showMessage(context, findViewById(android.R.id.content),
                    String.valueOf(getResources().getText(R.string.volume_up)), "SHORT");
        }

        if (ttsReady && !searching) {

            HashMap<String, String> taskParams = new HashMap<>();
            taskParams.put("utteranceId", "id");

            if (tts != null && tts.isSpeaking()) {
                tts.stop();
                soundButton.setColorFilter(getResources().
                        getColor(R.color.colorPrimary));
            } else {

                if(tts != null) {
                    tts.speak(bookName + " " + chapterNumber + " " + verseMark, TextToSpeech.QUEUE_ADD, null);
                    tts.playSilence(1000, TextToSpeech.QUEUE_ADD, null);
                    tts.speak(verseText, TextToSpeech.QUEUE_ADD, taskParams);
                    soundButton.setColorFilter(getResources().
                            getColor(R.color.colorBlack));
                }
            }
        }
    }

    /**
     * Speech is stopped before leaving. The transition is the reverse slide of the one used for
     * next.
     */
    @Override
    public void onBackPressed() {

        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
        stopSpeech();
        super.onBackPressed();
    }

    /**
     * Reads the row's data back from info.targetView, the row the menu was built for. Three share
     * texts are built up front with the keys "FB", "Other" and "WA", and each item uses at most
     * one of them.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        RelativeLayout view = (RelativeLayout) info.targetView;

        TextView tvId = view.findViewById(R.id.ver_id);
        TextView tvNumber = view.findViewById(R.id.ver_numero);
        TextView tvText = view.findViewById(R.id.ver_texto);
        TextView tvMark = view.findViewById(R.id.ver_mark);
        TextView tvBis = view.findViewById(R.id.ver_bis);

        String mark = String.valueOf(tvMark.getText());
        String verseID = String.valueOf(tvId.getText());
        String verseNumber = String.valueOf(tvNumber.getText());
        String verseText = String.valueOf(tvText.getText());

        String textFB = appUtils.buildShareText(context, "FB", bookName, String.valueOf(chapterNumber),
                verseNumber, verseText);

        String textOther = appUtils.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber),
                verseNumber, verseText);

        String textWa = appUtils.buildShareText(context, "WA", bookName, String.valueOf(chapterNumber),
                verseNumber, verseText);

        Intent share;
        Intent chooser;

        switch (item.getItemId()) {

            case R.id.copy:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Copy");
                }

                ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipBoard != null) {
                    // Copy puts the "Other" share text on the clipboard, whereas the colour
                    // sheet's copy button puts only the plain verse text there.
                    clipBoard.setText(textOther);
                    appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT");
                }
                return true;

            case R.id.face:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Facebook");
                }

                // Create the share builder
                ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

                builder.setQuote(textFB);

                builder.setContentUrl(
                        Uri.parse("https://play.google.com/store/apps/details?id=" +
                                getPackageName() +
                                "&referrer=utm_source%3Dapp%26utm_medium%3Dfb%26utm_term%3D" +
                                getPackageName()));

                // Set the content of the share
                ShareLinkContent mShareContent = builder.build();

                com.facebook.share.widget.ShareDialog
                        shareDialog = new com.facebook.share.widget.ShareDialog(this);

                shareDialog.show(mShareContent);

                return true;

            case R.id.share_as_img:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Share with img");
                }

                share = new Intent(context, HongersnoodHetiete.class);

                share.putExtra("ChapQuant", chapterCount);
                share.putExtra("v_text", verseText);
                share.putExtra("b_name", bookName);
                share.putExtra("v_number", verseNumber);
                share.putExtra("c_number", chapterNumber);
                share.putExtra("b_id", bookNumber);
                share.putExtra("imgBg", imageBackground);
                share.putExtra("ref", "Verses");
                share.putExtra("from", "verse");

                // The action string is set to the current time. The extras are the same ones
                // zkoninkrykeAntwoord sends from its image button.
                share.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(share);

                return true;

            case R.id.share:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Share");
                }

                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Builds a plain-text send intent wrapped in a chooser titled by the share string.
                share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));

                share.putExtra(Intent.EXTRA_TEXT, textOther);

                share.setType("text/plain");

                chooser = Intent.createChooser(share,
                        getResources().getString(R.string.share));

                startActivity(chooser);

                return true;

            case R.id.whats:

                // When the target package is not installed, the item only returns true. An
                // ActivityNotFoundException while sending is caught and ignored.
                if (appUtils.isWhatsAppInstalled(context)) {
                    if(tracker != null) {
                        tracker.trackEvent(context, "Chapter",
                                "Menu", "Whatsapp");
                    }
                    try {

                        Intent whatsapp = new Intent();
                        whatsapp.setAction(Intent.ACTION_SEND);
                        whatsapp.setPackage("com.whatsapp");
                        whatsapp.putExtra(Intent.EXTRA_TEXT, textWa);

                        whatsapp.setType("text/plain");
                        startActivity(whatsapp);
                    } catch (ActivityNotFoundException ex) {

                    }
                }

                return true;

            case R.id.note:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Notes");
                }

                // verseID is the row's _id, parsed to int for the note editor.
                noteDialog.show(Integer.parseInt(verseID));

                return true;

            case R.id.mark:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Mark");
                }

                // Same clear-or-open logic as a row tap, except that the fade passes 0 instead of
                // dailyFlag as its last argument.
                int colorMark = ((ColorDrawable) view.getBackground()).getColor();

                if (mark.equals("0")) {
                    showColorSheet(verseID, position, colorMark, verseNumber, verseText);
                } else {
                    dbHelper.setMark(verseID, 0);
                    appUtils.animateBackground(context, view, colorMark, whiteColor, 300, 0);
                    appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok_del)), "SHORT");
                }

                LoaderManager.getInstance(activity).restartLoader(112, null, VerslaanKosbaar.this);

                return true;

            case R.id.listen:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Listen");
                }

                String message = tvNumber.getText().toString();
                speakVerse(verseText, message);

                return true;

            case R.id.fav:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Favorites");
                }

                // The message follows the boolean that toggleFavorite returns: true shows fav_ok
                // and false shows fav_ok_del.
                if (dbHelper.toggleFavorite(verseID)) {
                    appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok)), "SHORT");
                } else {
                    appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok_del)), "SHORT");
                }

                LoaderManager.getInstance(activity).restartLoader(112, null, VerslaanKosbaar.this);
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds the verse menu and adjusts it to the row. Notes are hidden when notary is "0", and
     * the messaging item is shown only when its app is installed. The favourite and mark items
     * switch to their removal titles when they apply.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.aangesig_skrifgeleerd, menu);

        MenuItem favMenu = menu.findItem(R.id.fav);
        MenuItem markMenu = menu.findItem(R.id.mark);
        MenuItem waMenu = menu.findItem(R.id.whats);
        MenuItem notaMenu = menu.findItem(R.id.note);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        RelativeLayout relativeLayout = (RelativeLayout) info.targetView;
        TextView tvId = relativeLayout.findViewById(R.id.ver_id);
        String idString = String.valueOf(tvId.getText());

        if(getResources().getString(R.string.notary).equals("0")){
            notaMenu.setVisible(false);
        }

        if(appUtils.isWhatsAppInstalled(context)){
            waMenu.setVisible(true);
        }else{
            waMenu.setVisible(false);
        }

        if (dbHelper.isFavorite(idString)) {
            favMenu.setTitle(getResources().getText(R.string.fav_del));
        }

        int color = ((ColorDrawable) relativeLayout.getBackground()).getColor();

        // A row counts as marked whenever its background differs from whiteColor.
        if (color == whiteColor) {
            markMenu.setTitle(getResources().getText(R.string.mark));
        } else {
            markMenu.setTitle(getResources().getText(R.string.mark_del));
        }
    }

    /**
     * Inflates both toolbar menus, sets up the search view for this chapter and adjusts the toggle
     * titles. It also ties search expansion to the speech block.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuCompat.setGroupDividerEnabled(menu, true);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.jongman_genoem, menu);
        inflater.inflate(R.menu.here_gewandel, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final MenuItem searchMenu = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchMenu.getActionView();

        // The query hint names the current book and chapter.
        searchView.setQueryHint(getResources().getString(R.string.search_verse) + " " + bookName + " " + chapterNumber + "...");

        // Without a SearchManager, no query listener is attached, so submitting a query does not
        // reach onQueryTextSubmit.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);
            searchView.setOnQueryTextListener(this);
        }

        menu.findItem(R.id.notes);
        MenuItem comen = menu.findItem(R.id.comen);
        MenuItem note = menu.findItem(R.id.note);
        MenuItem numbers = menu.findItem(R.id.numbers);

        // When a section is shown, its item offers to hide it.
        if(showComments) {
            comen.setTitle(getResources().getString(R.string.menu_hide_com));
        }

        if(showNotes) {
            note.setTitle(getResources().getString(R.string.menu_hide_note));
        }

        if(showNumbers) {
            numbers.setTitle(getResources().getString(R.string.hide_num));
        }

        MenuItemCompat.setOnActionExpandListener(searchMenu, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Click", "Search");
                }

                // Expanding search blocks speech through the searching flag and grays the sound
                // button. Collapsing lifts the block and restarts loader 112, which replaces any
                // filtered cursor with the whole chapter.
                searching = true;
                soundButton.setColorFilter(getResources().
                        getColor(R.color.colorGray));
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                searching = false;
                soundButton.setColorFilter(getResources().
                        getColor(R.color.colorPrimary));
                LoaderManager.getInstance(activity).restartLoader(112, null, VerslaanKosbaar.this);
                return true;
            }
        });

        return true;
    }

    /**
     * Releases speech, each ad object that was created and the web view, then empties the ad
     * containers before calling super.
     */
    @Override
    public void onDestroy() {

        stopSpeech();
        if(nativeBannerAd != null){
            nativeBannerAd.destroy();
        }
        if(unifiedAdView != null) {
            unifiedAdView.destroy();
        }
        if(adView != null) {
            adView.destroy();
        }

        if(webView != null) {
            webView.destroy();
        }
        if(adContainer != null){
            adContainer.removeAllViews();
        }
        if(adMediaView != null){
            adMediaView.removeAllViews();
        }
        super.onDestroy();
    }

    /**
     * Toolbar menu. Home, favourites, highlighted, notes, ad removal and settings start other
     * activities, while the remaining items toggle flags, open dialogs or speak the chapter.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Intent intent;
        switch (item.getItemId()) {
            case R.id.init:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Home");
                }

                intent = new Intent(this, SlavinneBedek.class);
                startActivity(intent);
                return true;

            case R.id.favorites:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Favorites");
                }
                intent = new Intent(this, AfgesnyMeisie.class);
                startActivity(intent);
                return true;

            case R.id.highlighted:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Highlighted");
                }
                intent = new Intent(this, VoorskynWeggaan.class);
                startActivity(intent);
                return true;

            case R.id.notes:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Notes");
                }
                intent = new Intent(this, AfgebreekBinneste.class);
                startActivity(intent);
                return true;

            case R.id.chapters:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Chap modal");
                }
                chapDialog.show(bookNumber, chapterCount, bookName);
                return true;

            case R.id.comen:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Show comments");
                }

                toggleComments();
                return true;

            case R.id.note:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Show notes");
                }

                toggleNotes();
                return true;

            case R.id.numbers:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Show numbers");
                }

                toggleNumbers();
                return true;

            case R.id.listen:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Listen");
                }

                // Same action as the sound button.
                speakVerses(adapter.getCursor());

                return true;

            case R.id.text_size:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Text size");
                }
                fontDialog.show(verseNumber, bookNumber, chapterNumber, chapterCount, bookName, dailyFlag);
                return true;

            case R.id.menu_ads:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Remove ads");
                }

                intent = new Intent(this, KlokkiesMenigte.class);
                startActivity(intent);
                return true;

            case R.id.menu_settings:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Top Menu", "Settings");
                }

                intent = new Intent(this, ReinigingTwisgierige.class);
                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Speech is torn down on every pause, so onResume always builds a new engine. The web view is
     * paused only when online, matching the check in onResume.
     */
    @Override
    public void onPause() {
        stopSpeech();

        if(appUtils.isOnline(this) && webView !=null) {
            webView.onPause();
        }

        if(adView!=null){
            adView.pause();
        }

        super.onPause();
    }

    /**
     * Resumes ad views, reloads the speech settings and creates a new engine. Settings are applied
     * only in onInit, which runs after this method returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(adView!=null){
            adView.resume();
        }

        if(appUtils.isOnline(this) && webView!=null){
            webView.onResume();
        }

        SharedPreferences sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // These speech settings come from the default preferences file, while the display settings
        // in onCreate come from appUtils.getPreferences.
        ttsLanguage = sharedPrefs.getString("pref_audio_lang",
                getString(R.string.tts_lang));

        ttsVoices = sharedPrefs.getString("pref_audio_voices",
                null);

        // Speed and pitch are stored as whole tenths. A value of 0 selects the defaults of 1.1 for
        // rate and 0.8 for pitch, and any other value is divided by ten. For example, 15 becomes
        // 1.5 and 7 becomes 0.7.
        speechSpeed = sharedPrefs.getInt
                ("pref_audio_speed", 0);

        speechPitch = sharedPrefs.getInt
                ("pref_audio_voice", 0);


        speechSpeed = (speechSpeed == 0) ? 1.1 : speechSpeed / 10.0f;
        speechPitch = (speechPitch == 0) ? 0.8 : speechPitch / 10.0f;

        // Requests the com.google.android.tts engine with the application context. Language,
        // pitch, voice and rate are applied in onInit only after a successful start.
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS) {

                        ttsReady = true;

                        try {
                            // The language comes from preferences and defaults to the tts_lang
                            // string.
                            tts.setLanguage(new Locale(ttsLanguage));
                            tts.setPitch((float) speechPitch);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // The voice string, split on ";", holds the name, the locale as
                                // language_COUNTRY, quality, latency, a network flag and a
                                // bracketed comma list of features. For example,
                                // "v1;en_US;300;200;false;[x,y]" gives locale en_US, quality 300,
                                // latency 200, no network and features x and y. The name is also
                                // tested for "male" and then "female" to add a feature.
                                if(ttsVoices != null && ttsVoices.contains(";")) {
                                    String[] parts = ttsVoices.split(";");
                                    String[] lang = parts[1].split("_");

                                    // Drops the first and last characters, which are the brackets
                                    // around the feature list.
                                    String s = parts[5].substring(1, parts[5].length() - 1);

                                    String[] features = s.split(",");

                                    Set<String> voiceFeatures = new
                                            HashSet<>(Arrays.asList(features));
                                    if (parts[0].contains("male")) {
                                        voiceFeatures.add("male");
                                    } else if (parts[0].contains("female")) {
                                        voiceFeatures.add("female");
                                    }

                                    Voice voice = new Voice(parts[0], new Locale(lang[0], lang[1]),
                                            Integer.parseInt(parts[2]),
                                            Integer.parseInt(parts[3]),
                                            Boolean.parseBoolean(parts[4]),
                                            voiceFeatures
                                    );

                                    tts.setVoice(voice);
                                }
                            }

                            // The rate is applied last, after the optional voice.
                            tts.setSpeechRate((float) speechSpeed);
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }, "com.google.android.tts");



        // Attached to each new engine. stopSpeech drops it on teardown.
        listener = new SpeechProgressListener();
        tts.setOnUtteranceProgressListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Tears speech down when the screen stops being visible. The call does nothing if onPause has
     * already done it.
     */
    @Override
    protected void onStop() {
        stopSpeech();

        super.onStop();
    }

    /**
     * Sets searching and runs the adapter's filter, which calls the FilterQueryProvider set in
     * onCreate with the submitted text.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searching = true;

        adapter.getFilter().filter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering happens only in onQueryTextSubmit; this handler does nothing and returns false.
        return false;
    }

    /**
     * Acts only when an utterance finishes. onDone arrives off the main thread, so the sound
     * button colour is reset through runOnUiThread.
     */
    public class SpeechProgressListener extends UtteranceProgressListener {

        @Override
        public void onStart(String utteranceId) {
            // Called when speaking begins

        }

        @Override
        public void onError(String utteranceId) {
            // Called if error occurs
        }

        @Override
        public void onDone(String utteranceId) {
            // Called when speaking completes successfully
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    soundButton.setColorFilter(getResources().
                            getColor(R.color.colorPrimary));
                }

            });

        }

    }

    /**
     * Queries AangesigGrimmigheid.CONTENT_URI. The chapter number goes in the selection argument
     * and the book number in the sortOrder argument, with no projection and no selection
     * arguments.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this,
                AangesigGrimmigheid.CONTENT_URI,
                null,
                String.valueOf(chapterNumber),
                null,
                String.valueOf(bookNumber));
    }

    // Handles the buttons of the verse bottom sheet: colour marks, favourites, notes and sharing.
    public void zkoninkrykeAntwoord(View view) {
        // The target verse comes from the keys showColorSheet wrote. The defaults, verse id "1",
        // position 0 and white as prior colour, apply only if none were written.
        String verseId = prefs.getString("ver_id_color", "1");
        String versenumber = prefs.getString("ver_number", "1");
        String verseText = prefs.getString("ver_text", "");
        int position = prefs.getInt("ver_position_color", 0);
        int priorColor = prefs.getInt("ver_prior_color", whiteColor);
        // The row view is looked up by the list position stored when the sheet was opened, so the
        // fade runs on that row.
        View row = appUtils.getViewByPosition(position, lista);

        String textOther = appUtils.buildShareText(context, "Other", bookName, String.valueOf(chapterNumber),
                versenumber, verseText);
        int newColor;

        // The ten mark colours are resolved on each press. The chosen colour is what setMark
        // stores and what getView later parses back from the mark column.
        int gray = getResources().getColor(R.color.mopsigtersWord);

        int blue = getResources().getColor(R.color.hverordeningeMeester);

        int green = getResources().getColor(R.color.dfondamentHierdie);

        int skyblue = getResources().getColor(R.color.gonderhouSamekoms);

        int marineblue = getResources().getColor (R.color.qvrywilligeHuisgesin);

        int pink = getResources().getColor(R.color.yvergaderingDertiende);

        int yellow = getResources().getColor(R.color.rhonderdBeskaamd);

        int orange = getResources().getColor(R.color.xbeswaarlikAanbidders);

        int violet = getResources().getColor(R.color.vherdersKoning);

        int brown = getResources().getColor(R.color.pskelfseeFeesklere);

        switch (view.getId()) {

            case R.id.btn_favorites:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Bottom menu", "Favorites");
                }

                if (dbHelper.toggleFavorite(verseId)) {
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.fav_ok)),
                            "SHORT");
                } else {
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.fav_ok_del)),
                            "SHORT");
                }
                break;

            case R.id.btn_note:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Bottom menu", "Notes");
                }

                // verseId is the _id stored by showColorSheet, parsed to int for the note editor.
                noteDialog.show(Integer.parseInt(verseId));
                break;

            case R.id.btn_img:
                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Share as img");
                }

                // Define share action
                Intent share = new Intent(context, HongersnoodHetiete.class);

                share.putExtra("ChapQuant", chapterCount);
                share.putExtra("v_text", verseText);
                share.putExtra("b_name", bookName);
                share.putExtra("v_number", versenumber);
                share.putExtra("c_number", chapterNumber);
                share.putExtra("b_id", bookNumber);
                share.putExtra("imgBg", imageBackground);
                share.putExtra("ref", "Verses");
                share.putExtra("from", "verse");

                share.setAction(Long.toString(System.currentTimeMillis()));
                startActivity(share);

                break;

            case R.id.btn_copy:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Copy");
                }

                ClipboardManager clipBoard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipBoard != null) {
                    // Copies only the plain verse text, unlike the context menu's copy.
                    clipBoard.setText(verseText);
                    appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT");
                }
                break;

            case R.id.btn_share:

                if(tracker != null) {
                    tracker.trackEvent(context, "Chapter",
                            "Menu", "Share");
                }

                Intent sharer = new Intent();
                sharer.setAction(Intent.ACTION_SEND);
                sharer.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));

                sharer.putExtra(Intent.EXTRA_TEXT, textOther);
                sharer.setType("text/plain");
                Intent chooser = Intent.createChooser(sharer,
                        getResources().
                        getString(R.string.share));

                startActivity(chooser);
                break;

            case R.id.green:
                newColor = green;

                // setMark's result decides the fade: true fades from the prior colour to the new
                // one and confirms, while false fades backwards and ends on the prior colour. The
                // nine other colour cases below repeat these steps with their own colour.
                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;

            case R.id.blue:
                newColor = blue;

                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;

            case R.id.gray:
                newColor = gray;

                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;

            case R.id.skyblue:
                newColor = skyblue;

                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;

            case R.id.violet:
                newColor = violet;

                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;

            case R.id.marineblue:
                newColor = marineblue;

                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;

            case R.id.pink:
                newColor = pink;

                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;

            case R.id.orange:
                newColor = orange;

                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;

            case R.id.yellow:
                newColor = yellow;

                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;

            case R.id.brown:
                newColor = brown;

                if (dbHelper.setMark(verseId, newColor)) {
                    appUtils.animateBackground(context,row, priorColor, newColor, 300, dailyFlag);
                    appUtils.showMessage(context,
                            findViewById(android.R.id.content),
                            String.valueOf(getResources().getText(R.string.mark_ok)),
                            "SHORT");
                } else {
                    appUtils.animateBackground(context,row, newColor, priorColor, 300, dailyFlag);
                }
                break;
        }

        // After any button, including the share, copy and note buttons, loader 112 reloads the
        // chapter and the sheet closes.
        view.setSelected(true);
        LoaderManager.getInstance(activity).restartLoader(112, null, VerslaanKosbaar.this);

        if(bottomSheet != null){
            bottomSheet.dismiss();
        }
    }
}
