/*
 * Shows a grid of books read through a CursorLoader from one of three content URIs, chosen by the
 * all, old and new tabs. The chosen tab and the last opened book are kept in preferences, and the
 * grid scrolls back to that book. Tab taps, swipes and the arrow helper all lead to selectTab and
 * then to restartLoader with id 112. onCreateLoader queries whatever selectedTabUri holds at that
 * moment, and onLoadFinished hands the cursor to the adapter. Around this, onCreate counts
 * launches, may schedule a reminder alarm or show a promo and posts a delayed ad load, back press
 * opens an exit dialog, and onResume forwards to another screen when a pending ExtraData value is
 * set.
 */
package fenvodor.in.afrikaans.free.offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own loader callback, so the same instance both builds the query and receives its
 * cursor.
 */
public class SlavinneBedek extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
/**
 * Paired by index with cursorViewIds: the _id column is bound into the sgoddeloosheiGespreek view
 * and nombre into libro_name, so both arrays must keep the same order and length.
 */
private final String[] cursorColumns = new String[] {
        "_id",
        "nombre"
};

private final int[] cursorViewIds = new int[] {
        R.id.sgoddeloosheiGespreek,
        R.id.libro_name
};

/**
 * Set in onCreate from the last_nt_book string resource. It is the boundary used to turn lastBook
 * into a grid position on the old and new tabs, and a value below 30 hides the topMenu layout.
 */
public static int lastNtBook;

/**
 * Read once from the lastBook preference in onCreate; item clicks write the preference but not
 * this field.
 */
int lastBook;

/**
 * When true, the exit dialog's yes button closes the app directly and never shows the exit ad.
 */
private boolean purchased;

private final AppUtils helper = AppUtils.INSTANCE;
private Context context;

private AppCompatActivity owner;
private TextView newBooksTab;
private TextView oldBooksTab;
private TextView allBooksTab;
private TextView selectedBookNumber;
private TextView selectedBookName;
private TextView toolbarTitle;
/**
 * Compared by reference in clickArrow, so it must hold one of the three AangesigGrimmigheid
 * constants exactly; it stays null if selectTab never matches a case.
 */
private Uri selectedTabUri;
/**
 * Launch source taken from the Ref extra, with "nulo" when the extra is absent or empty.
 */
private String refSource = "nulo";
/**
 * Read from the exits preference, defaulting to the exit_inter resource; any value above zero
 * allows the exit ad path.
 */
int exitCount;
int runCount;
int alarmSet;
int modType;
private final AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
/**
 * Used only to post and remove delayedAdRunnable.
 */
private final WeakActivityHandler handler = new WeakActivityHandler(this);

private com.android.volley.RequestQueue adQueue;
private GridView bookGrid;
private VerseCursorAdapter bookAdapter;
private SharedPreferences prefs;
private SharedPreferences.Editor prefsEditor;
private String extraData;

/**
 * Posted for 7000 ms in onCreate and removed in onPause and onDestroy.
 */
private Runnable delayedAdRunnable;

/**
 * Cycles the tabs all → old → new → all for "next" and in reverse for "prev". For example, next on
 * the old tab picks newBooksTab. performClick runs that tab's listener, so the tab is saved,
 * selected and reloaded exactly as if it were tapped. An unknown arrow string or a null
 * selectedTabUri leaves view null and changes nothing.
 */
public void clickArrow(@NonNull String arrow){
    TextView view = null;
    switch (arrow) {
        case "next":
            if (selectedTabUri == AangesigGrimmigheid.ALL_BOOKS_URI) {
                view = oldBooksTab;
            } else if (selectedTabUri == AangesigGrimmigheid.OLD_BOOKS_URI) {
                view = newBooksTab;
            } else if (selectedTabUri == AangesigGrimmigheid.NEW_BOOKS_URI) {
                view = allBooksTab;
            }
            break;
        case "prev":
            if (selectedTabUri == AangesigGrimmigheid.ALL_BOOKS_URI) {
                view = newBooksTab;
            } else if (selectedTabUri == AangesigGrimmigheid.OLD_BOOKS_URI) {
                view = allBooksTab;
            } else if (selectedTabUri == AangesigGrimmigheid.NEW_BOOKS_URI) {
                view = oldBooksTab;
            }
            break;
    }

    if (view == null) {
        return;
    }
    view.performClick();
}

/**
 * Highlights one tab, turns the other two white, records its URI and scrolls to the remembered
 * book. It does not reload the data: callers restart loader 112 afterwards. An unknown tab string
 * matches no case and changes nothing.
 */
public void selectTab(@NonNull  String tab) {
    switch (tab) {
        case "allBooks":
            allBooksTab.setBackgroundResource(R.drawable.top_border_bottom_selected);
            newBooksTab.setBackgroundResource(0);
            oldBooksTab.setBackgroundResource(0);
            allBooksTab.setTextColor(getResources().getColor(R.color.colorYellow));
            newBooksTab.setTextColor(Color.WHITE);
            oldBooksTab.setTextColor(Color.WHITE);
            selectedTabUri = AangesigGrimmigheid.ALL_BOOKS_URI;

            // On the all tab the book number is used directly as the one-based grid position.
            scrollToPosition(bookGrid, lastBook);
            break;
        case "oldBooks":
            oldBooksTab.setBackgroundResource(R.drawable.top_border_bottom_selected);
            newBooksTab.setBackgroundResource(0);
            allBooksTab.setBackgroundResource(0);
            allBooksTab.setTextColor(Color.WHITE);
            newBooksTab.setTextColor(Color.WHITE);
            oldBooksTab.setTextColor(getResources().getColor(R.color.colorYellow));
            selectedTabUri = AangesigGrimmigheid.OLD_BOOKS_URI;
            // Books up to lastNtBook sit on the old tab at their own number. With lastNtBook 39,
            // lastBook 10 scrolls to position 10, while lastBook 45 falls back to the top.
            if (lastBook <= lastNtBook) {
                scrollToPosition(bookGrid, lastBook);
            } else {
                scrollToPosition(bookGrid, 0);
            }

            break;
        case "newBooks":
            newBooksTab.setBackgroundResource(R.drawable.top_border_bottom_selected);
            allBooksTab.setBackgroundResource(0);
            oldBooksTab.setBackgroundResource(0);

            allBooksTab.setTextColor(Color.WHITE);
            newBooksTab.setTextColor(getResources().getColor(R.color.colorYellow));
            oldBooksTab.setTextColor(Color.WHITE);
            selectedTabUri = AangesigGrimmigheid.NEW_BOOKS_URI;

            // Later books are shifted down by lastNtBook. With lastNtBook 39, lastBook 45 gives
            // position 6. lastBook equal to lastNtBook gives 0, which scrollToPosition treats as
            // no selection.
            if (lastBook >= lastNtBook) {
                scrollToPosition(bookGrid, lastBook - lastNtBook);
            } else {
                scrollToPosition(bookGrid, 0);
            }

            break;
    }
}

/**
 * A cursor that is already closed is ignored, and the adapter keeps the previous one.
 */
@Override
public void onLoadFinished(@NonNull Loader<Cursor> cursorLoader, Cursor cursor) {
    if (!cursor.isClosed()) {
        bookAdapter.swapCursor(cursor);
    }
}

/**
 * Takes a one-based position and runs it 200 ms later on the grid's thread. Position 10 selects
 * and checks index 9, then smooth-scrolls index 7 to the top over 120 ms, leaving two cells above
 * the selection. Position 0 selects nothing.
 */
public void scrollToPosition(final GridView gridView, final int position) {
    gridView.postDelayed(new Runnable() {
        @Override
        public void run() {
            if (position > 0) {
                gridView.setSelection(position - 1);
                gridView.setItemChecked(position - 1, true);
            }
            gridView.smoothScrollToPositionFromTop(position - 3, 0, 120);
        }
    }, 200);
}

/**
 * Replaces the default back action with a three-button dialog. Being cancelable, a back press or
 * an outside tap dismisses it just like no.
 */
@Override
public void onBackPressed(){
    final Dialog dialog = new Dialog(this, R.style.popupRationaleStyle);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(true);

    LayoutInflater inflater = LayoutInflater.from(this);
    // Inflated without a parent because the dialog supplies its own content container.
    @SuppressLint("InflateParams") LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.heerlikheid_seragja, null);

    Button yes = layout.findViewById(R.id.yes);
    Button more = layout.findViewById(R.id.more);
    Button no = layout.findViewById(R.id.no);

    dialog.setContentView(layout);
    dialog.show();

    yes.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
            // The exit ad is shown only when all four conditions hold: exitCount above zero,
            // online, not purchased and more than one activity counted by the application.
            // Otherwise the app is marked inactive and finishAffinity closes every activity of
            // this task.
            if(exitCount > 0 && helper.isOnline(context) && !purchased && ((IngekomVoortbring) getApplication()).getActivityCount() > 1){
                helper.showExitAd(exitCount, context);
            } else {
                helper.setAppActive(getApplicationContext(), false);
                finishAffinity();
            }
        }
    });

    more.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the exit_url page, then marks the app inactive and closes the task, the same
            // way as the plain exit.
            dialog.dismiss();
            if(tracker != null) {
                tracker.trackEvent(context, "Exit menu", "Button", "More");
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(getString(R.string.exit_url)));
            startActivity(browserIntent);

            helper.setAppActive(getApplicationContext(), false);

            finishAffinity();
        }
    });

    no.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    });
}

@SuppressLint("ClickableViewAccessibility")
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before the findViewById calls below.
    setContentView(R.layout.kinders_voordat);

    context = this;
    owner = this;

    helper.setupWindow(this, this.getWindow());
    allBooksTab = findViewById(R.id.allBooks);
    oldBooksTab = findViewById(R.id.oldBooks);
    newBooksTab = findViewById(R.id.newBooks);

    // Throws NumberFormatException if the resource text is not an integer.
    lastNtBook = Integer.parseInt(context.getString(R.string.last_nt_book));

    LinearLayout topMenu = findViewById(R.id.topMenu);

    if (lastNtBook < 30) {
        topMenu.setVisibility(View.GONE);
    }

    // Two stores are used: the default shared preferences hold verTime and the pref_perm_* flags,
    // while helper.getPreferences holds the remaining keys.
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

    prefs = helper.getPreferences(context);
    prefs.getInt("fontSize", 0);

    lastBook = prefs.getInt("lastBook", 0);

    String lastTab = prefs.getString("lastTab", "allBooks");

    runCount = prefs.getInt("numRun", 0);
    alarmSet = prefs.getInt("isAlarm", 0);
    modType = prefs.getInt("modType", AppCompatDelegate.MODE_NIGHT_NO);

    String verseAlarmTime = settings.getString("verTime", helper.getDefaultVerseTime());

    exitCount = prefs.getInt("exits", Integer.parseInt(getString(R.string.exit_inter)));
    purchased = prefs.getBoolean("isPurchased", false);
    extraData = prefs.getString("ExtraData", "");

    // Records the current grant state on every create, so the pref_perm_* values follow later
    // changes to the grants.
    boolean pref_perm_location = EasyPermissions.hasPermissions(owner.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
    boolean pref_perm_state = EasyPermissions.hasPermissions(owner.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
    boolean pref_perm_overlay = false;

    // canDrawOverlays exists only from API 23, so older devices always record false.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        pref_perm_overlay = Settings.canDrawOverlays(context);
    }

    settings.edit().putBoolean("pref_perm_location", pref_perm_location).apply();
    settings.edit().putBoolean("pref_perm_state", pref_perm_state).apply();
    settings.edit().putBoolean("pref_perm_overlay", pref_perm_overlay).apply();

    //Initialize app settings
    PreferenceManager.setDefaultValues(this, R.xml.pref, false);


    // A single editor shared by the tab and item listeners; each of them calls apply after
    // writing.
    prefsEditor = prefs.edit();

    // Applies the stored night mode before any screen content is built.
    AppCompatDelegate.setDefaultNightMode(modType);

    Bundle extras = getIntent().getExtras();

    if (extras != null && !extras.isEmpty()) {
        // getString returns null when Ref is missing; the check below turns null or empty into
        // "nulo".
        refSource = extras.getString("Ref");
    }

    if (refSource == null || refSource.isEmpty()) {
        refSource = "nulo";
    }



    if (tracker != null) {
        tracker.trackScreen(this, "Home");
    }

    // Counts a run only on a fresh create started from Splash or IntroActivity. A create restored
    // from saved state, such as after rotation, does not count.
    if (savedInstanceState == null && (refSource.equals("Splash") || refSource.equals("IntroActivity"))) {
        helper.trackLaunch(context, tracker, "tool");

        // The new run count is stored at once so that the promo thresholds below see a steady
        // sequence.
        runCount++;
        prefs.edit().putInt("numRun", runCount).apply();
        String notify = getResources().getString(R.string.notification);

        // Scheduled once: only while isAlarm is 0 and the notification resource is "1", after
        // which isAlarm is set to 1.
        if (alarmSet == 0 && notify.equals("1")) {
            // Call Reminder alarm intent
            String[] separated = verseAlarmTime.split(":");

            // verTime is expected as hour:minute. Parsing drops leading zeros, so "07:05" becomes
            // "7:5". A value without a colon throws ArrayIndexOutOfBoundsException.
            int alarmMin = Integer.parseInt(separated[1]);
            int alarmHour = Integer.parseInt(separated[0]);
            String alarmTime = alarmHour+":"+alarmMin;

            helper.setAlarm(1, alarmTime, context, "day", "OpgeneemNutteloos", 1, "verTime");

            prefs.edit().putInt("isAlarm", 1).apply();
        }

        // The promo appears only on the eleven listed run counts, from 3 up to 38, and only while
        // online; later runs never match.
        if ((runCount == 3 || runCount == 5 || runCount == 7 || runCount == 9 || runCount == 12 || runCount == 15 || runCount == 18 || runCount == 22 || runCount == 27|| runCount == 33 || runCount == 38) && helper.isOnline(context) && refSource != null) {
            if(tracker != null) {
                helper.showPromo(tracker, context, this);
            }
        }
    }

    // The custom title view and toolbarTitle are set up only when an action bar exists.
    ActionBar ab = this.getSupportActionBar();
    if (ab != null) {
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View titleView = inflater.inflate(R.layout.sterwe_hierdie, null);
        toolbarTitle = titleView.findViewById(R.id.toolbar_title);

        ab.setDisplayShowTitleEnabled(false);
        ab.setCustomView(titleView);

        ab.setDisplayShowCustomEnabled(true);
        ab.setElevation(0);
        toolbarTitle.setText(getResources().getString(R.string.title));
    }



    // Must be assigned before selectTab, whose scroll call captures this grid.
    bookGrid = findViewById(R.id.librosList);

    // Set up some Grid properties
    bookGrid.setTextFilterEnabled(true);

    // Work out which tab selected

    selectTab(lastTab);

    // Runs after selectTab(lastTab) so that selectedTabUri is already set when onCreateLoader
    // builds its query from it. The tab listeners reuse the same id 112.
    LoaderManager.getInstance(owner).initLoader(112, null, this);

    // Initialize cursor adapter
    bookAdapter = new VerseCursorAdapter(this, R.layout.insettinge_klippe, null,
            cursorColumns, cursorViewIds, 0) {
        // super.getView first binds the cursor columns, so the name view still holds the raw
        // nombre text. That text is then converted with the current script mode each time a cell
        // is bound.
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView number = view.findViewById(R.id.sgoddeloosheiGespreek);
            TextView text = view.findViewById(R.id.libro_name);

            String line = text.getText().toString();

            String normal = helper.convertText(line, helper.getScriptMode(context));

            text.setText(normal);

            return view;
        }
    };

    // Set the adapter to gridview
    bookGrid.setAdapter(bookAdapter);

    // Order matters here: selectTab sets selectedTabUri before restartLoader, so onCreateLoader
    // builds its query from the new tab.
    allBooksTab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            helper.animateView(bookGrid, 1000);
            // get and store the last user selected tab
            prefsEditor.putString("lastTab", "allBooks").apply();
            selectTab("allBooks");
            LoaderManager.getInstance(owner).restartLoader(112, null, SlavinneBedek.this);
        }
    });

    oldBooksTab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            helper.animateView(bookGrid, 1000);
            prefsEditor.putString("lastTab", "oldBooks").apply();
            selectTab("oldBooks");
            LoaderManager.getInstance(owner).restartLoader(112, null, SlavinneBedek.this);
        }
    });

    newBooksTab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            helper.animateView(bookGrid, 1000);
            prefsEditor.putString("lastTab", "newBooks").apply();
            selectTab("newBooks");
            LoaderManager.getInstance(owner).restartLoader(112, null, SlavinneBedek.this);
        }
    });

    // The book number comes from the cell's bound _id text. The name passed on is the text already
    // converted in getView. The number is saved as lastBook before KnegteVerwoesting starts.
    bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView adapterView, View view, int pos, long id) {
            selectedBookNumber = view.findViewById(R.id.sgoddeloosheiGespreek);
            // Throws NumberFormatException if the bound _id text is not an integer.
            int libroNumero = Integer.parseInt(selectedBookNumber.getText().toString());

            selectedBookName = view.findViewById(R.id.libro_name);
            String libroName = selectedBookName.getText().toString();
            prefsEditor.putInt("lastBook", libroNumero);
            prefsEditor.apply();

            view.setSelected(true);
            Intent chapIntent = new Intent(SlavinneBedek.this, KnegteVerwoesting.class);
            //Pass the Book Id to the Chapter Activity
            chapIntent.putExtra("Book", libroNumero);
            chapIntent.putExtra("BookName", libroName);
            startActivity(chapIntent);
        }
    });

    // Taps on the title log an event and show the promo only when a tracker is present.
    toolbarTitle.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tracker != null) {
                tracker.trackEvent(context, "Home title", "Click", "Play");
                helper.showPromo(tracker, context, SlavinneBedek.this);
            }
        }
    });

    // A right swipe moves to the previous tab and a left swipe to the next one, both through
    // clickArrow.
    bookGrid.setOnTouchListener(new SwipeGestureListener(SlavinneBedek.this) {
        @Override
        public void onSwipeRight() {
            clickArrow("prev");
        }

        @Override
        public void onSwipeLeft() {
            clickArrow("next");
        }
    });

    // The queue returned by loadAd is kept so onDestroy can cancel its requests.
    delayedAdRunnable = new Runnable() {
        @Override
        public void run() {
            adQueue = helper.loadAd(context);
        }
    };
    handler.postDelayed(delayedAdRunnable, 7000);
}

/**
 * The store and video items are hidden unless their features are enabled. In night mode the night
 * item is relabelled with menu_day so that it offers the opposite mode.
 */
@Override
public boolean onCreateOptionsMenu(Menu menu) {

    // Inflate the menu; this adds items to the action bar if it is present.
    MenuCompat.setGroupDividerEnabled(menu, true);
    getMenuInflater().inflate(R.menu.heilig_kinders, menu);
    MenuItem menuItem = menu.findItem(R.id.menu_night);

    MenuItem itemData = menu.findItem(R.id.notes);
    MenuItem itemStore = menu.findItem(R.id.menu_store);
    MenuItem itemVideo = menu.findItem(R.id.menu_video);

    if(!helper.isFeatureEnabled(context, "str")){
        itemStore.setVisible(false);
    }

    if(!helper.isFeatureEnabled(context, "vid")){
        itemVideo.setVisible(false);
    }

    if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
        menuItem.setTitle(getResources().getString(R.string.menu_day));
    }

    return true;
}

/**
 * cancelAll(this) cancels queued requests whose tag is this activity. Removing the runnable stops
 * a pending ad load from running after destruction.
 */
@Override
public void onDestroy(){
    super.onDestroy();
    helper.setActivityActive(false, this);
    extraData = null;
    
    if(adQueue != null){
        adQueue.cancelAll(this);
    }

    handler.removeCallbacks(delayedAdRunnable);

    // Clear the pending extra data
    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("BiblePreferences", Context.MODE_MULTI_PROCESS);
    sharedPref.edit().putString("ExtraData", "").apply();
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Each branch logs a tracker event when a tracker exists and then opens its screen or action.
    Intent nextScreen;
    // Handle item selection
    switch (item.getItemId()) {
        case R.id.menu_fav:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Favorites");
            }
            nextScreen = new Intent(SlavinneBedek.this, AfgesnyMeisie.class);
            startActivity(nextScreen);
            return true;

        case R.id.menu_notes:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Notes");
            }
            nextScreen = new Intent(SlavinneBedek.this, AfgebreekBinneste.class);
            startActivity(nextScreen);
            return true;

        case R.id.menu_high:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Marked");
            }
            nextScreen = new Intent(SlavinneBedek.this, VoorskynWeggaan.class);
            startActivity(nextScreen);
            return true;

        case R.id.menu_night:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Night");
            }
            // Toggle rule: night goes to day, day goes to night, and any other stored value goes
            // to day. recreate() applies the mode and saves it for the next start.
            if (modType == AppCompatDelegate.MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                modType = AppCompatDelegate.MODE_NIGHT_NO;
            }else {
                if (modType != AppCompatDelegate.MODE_NIGHT_NO) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    modType = AppCompatDelegate.MODE_NIGHT_NO;
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                    modType = AppCompatDelegate.MODE_NIGHT_YES;
                }
            }

            // saving the updated settings
            prefs.edit().putInt("modType", modType).apply();
            // The preference is written before recreate so that the rebuilt onCreate reads the new
            // modType back.
            recreate();
            return true;

        case R.id.menu_settings:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Settings");
            }
            nextScreen = new Intent(SlavinneBedek.this, ReinigingTwisgierige.class);
            startActivity(nextScreen);
            return true;

        case R.id.menu_ads:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Remove ads");
            }
            // show store for removing ads
            if(!getResources().getString(R.string.product_id).equals("") && !getResources().getString(R.string.merchant_id).equals("")){
                nextScreen = new Intent(SlavinneBedek.this, KlokkiesMenigte.class);
                startActivity(nextScreen);
            }
            return true;

        case R.id.menu_share:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Share app");
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_title));
            // Appends a store listing link built from this app's package name to the share text.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_app_body) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.menu_share)));
            return true;

        case R.id.menu_feedback:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Feedback");
            }
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // EXTRA_EMAIL takes an array of addresses, and the message/rfc822 type limits the
            // chooser to mail apps.
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.email) });
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_title) + ": " + this.getPackageName());
            emailIntent.setType("message/rfc822"); // MIME type
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.feedback_client)));
            return true;

        case R.id.menu_rateus:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Rate Us");
            }
            helper.rateApp(context);
            return true;

        case R.id.menu_more:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "More apps");
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(getResources().getString(R.string.exit_url)));
            startActivity(browserIntent);
            // Uses break instead of return, ending at the common return true below. Unhandled item
            // ids also end there.
            break;

        case R.id.menu_store:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Store");
            }
            helper.openFeature(context, "str");
            return true;

        case R.id.menu_video:
            if(tracker != null) {
                tracker.trackEvent(context, "Home menu", "Click", "Video");
            }
            helper.openFeature(context, "vid");
            return true;
    }
    return true;
}

/**
 * A pause within 7000 ms of create drops the ad load, and onResume does not post it again.
 */
@Override
public void onPause() {
    super.onPause();
    handler.removeCallbacks(delayedAdRunnable);
}

@Override
public void onResume() {
    super.onResume();

    // Repeats the shouldFinish check done in onStart.
    if (helper.shouldFinish(this)) {
        finish();
    }

    // Routes a pending ExtraData value to its screen. Unknown values leave intent null, so nothing
    // starts and extraData is kept.
    if(extraData != null && !extraData.equals("")) {
        Intent intent;

        switch (extraData) {
            case "Favorites":
                intent = new Intent(context, AfgesnyMeisie.class);
                break;
            case "Daily":
                intent = new Intent(context, HongersnoodHetiete.class);
                // get a ArrayList of values
                ArrayList<String> vTextList = helper.getDailyVerse(context);

                // The daily list is read by fixed index from 0 to 7, so a non-empty list needs at
                // least eight entries, and the numeric ones must parse. An empty list starts the
                // screen without extras.
                if (vTextList.size() > 0) {
                    int chapQuant = Integer.parseInt(vTextList.get(0));
                    String vText = vTextList.get(1);
                    int bookId = Integer.parseInt(vTextList.get(2));
                    String bookName = vTextList.get(3);
                    int verseNum = Integer.parseInt(vTextList.get(4));
                    int chapNum = Integer.parseInt(vTextList.get(5));
                    int verseId = Integer.parseInt(vTextList.get(6));
                    int imgBg = Integer.parseInt(vTextList.get(7));

                    intent.putExtra("ChapQuant", chapQuant);
                    intent.putExtra("v_text", vText);
                    intent.putExtra("b_name", bookName);
                    intent.putExtra("v_number", verseNum);
                    intent.putExtra("c_number", chapNum);
                    intent.putExtra("b_id", bookId);
                    intent.putExtra("imgBg", imgBg);
                    intent.putExtra("from", "daily");
                }
                break;
            case "Random":
                intent = new Intent(context, HongersnoodHetiete.class);
                break;
            case "Settings":
                intent = new Intent(context, ReinigingTwisgierige.class);
                break;
            case "Notes":
                intent = new Intent(context, AfgebreekBinneste.class);
                break;
            default:
                intent = null;
                break;
        }

        if (intent != null) {
            // Cleared in the field and in preferences before starting, so a later resume does not
            // forward again.
            extraData = null;
            prefs.edit().putString("ExtraData", "").apply();

            // NEW_TASK is added because the intent is built with the stored context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}

@Override
public void onStart() {
    super.onStart();

    // Ends the activity early whenever helper.shouldFinish says so.
    if (helper.shouldFinish(this)) {
        finish();
    }
}

/**
 * The id and bundle are ignored. The null projection, selection and sort order request every
 * column of every row at selectedTabUri, in the provider's default order.
 */
@NonNull
@Override
public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    // Query the books of the selected tab
    return new CursorLoader(owner, selectedTabUri, null, null, null, null);
}

@Override
public void onLoaderReset(@NonNull Loader<Cursor> cursorLoader) {
    // Drops the adapter's reference to the cursor the loader is about to release.
    bookAdapter.swapCursor(null);
}

/**
 * Holds the activity only through a WeakReference and declares no message handling. Created during
 * construction, it posts its runnables on the main thread.
 */
private static class WeakActivityHandler extends Handler {
    private final WeakReference<SlavinneBedek> mActivity;

    WeakActivityHandler(SlavinneBedek activity) {
        mActivity = new WeakReference<>(activity);
    }
}
}
