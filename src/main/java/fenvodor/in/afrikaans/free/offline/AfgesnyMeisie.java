/*
 * Shows the user's favourite verses as a list with a header. The list is filled from a
 * CursorLoader (id 112) on the favourites URI through a VerseCursorAdapter whose getView turns raw
 * column values into display text, colours and font sizes. A long press or a row's menu button
 * opens a context menu that toggles the favourite, copies or shares the verse, sets or clears a
 * colour mark, or opens a note. Every action that changes the store restarts loader 112, so
 * onLoadFinished swaps in a fresh cursor. Picking a colour goes in two steps: showColorPicker
 * saves the verse id and position in preferences, and the sheet's button handler
 * zkoninkrykeAntwoord reads them back.
 */
package fenvodor.in.afrikaans.free.offline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class AfgesnyMeisie
extends BaseActivity
implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Both helpers are shared singletons, so this activity keeps no state of its own inside them.
     */
    private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
    private final AppUtils appUtils = AppUtils.INSTANCE;
    /**
     * The list also carries a non-selectable header row at position 0, so list positions are one
     * higher than cursor rows.
     */
    private ListView verseList;
    /**
     * A full-screen white layer with a centred spinner that covers the list until the first load
     * finishes.
     */
    private RelativeLayout loadingOverlay;
    private VerseCursorAdapter adapter;
    private AppCompatActivity loaderContext;
    /**
     * markColor is the background for a stored mark value of 1, and whiteColor for a mark of "0";
     * both are read from resources in onCreate.
     */
    private int markColor;
    private int whiteColor;
    /**
     * These row view fields are overwritten by every getView call, so they point at whichever row
     * was built last and say nothing about a given position.
     */
    private TextView verseIdView;
    private TextView verseText;
    private TextView verseNumView;
    private TextView markView;
    private TextView chapterView;
    private TextView bookView;
    private TextView bookIdView;
    private SharedPreferences prefs;
    /**
     * Script mode passed to convertText for both book names and verse text.
     */
    private String language;
    private VerseStore bibleStore;
    /**
     * Font size from preferences, where 0 (the default) means the layout's own sizes are kept.
     */
    private int fontSize;
    private float verseTextSp;
    private float bookTextSp;
    /**
     * Set to this activity in onCreate and used as the Context argument for the utility calls,
     * including those made from inner listeners.
     */
    public Context context;
    private TextView toolbarTitle;
    /**
     * The dialog is built in a field initializer, so it receives this activity before onCreate
     * runs.
     */
    private NoteDialog noteDialog = new NoteDialog(this);
    /**
     * Holds the most recent colour sheet, so the colour handler dismisses the sheet that is
     * currently shown.
     */
    private BottomSheetDialog colorDialog;
    /**
     * Parallel arrays: entry i of cursorColumns is paired with entry i of cursorViewIds, e.g.
     * "libro" with ver_book and "mark" with ver_mark. The two must keep the same length and order.
     */
    String[] cursorColumns = new String[]{"_id", "texto", "numero", "capitulo", "libro", "mark"};
    int[] cursorViewIds = new int[]{R.id.ver_id, R.id.ver_texto, R.id.ver_num, R.id.ver_chap, R.id.ver_book, R.id.ver_mark};

    @Override
    public void onBackPressed() {
        // Back navigation uses a slide-in-from-left, slide-out-to-right transition.
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the list position, which includes the header row, and targetView is the
        // row laid out as a RelativeLayout.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int position = info.position;
        RelativeLayout verseHolder = (RelativeLayout)info.targetView;
        TextView verseId = verseHolder.findViewById(R.id.ver_id);
        TextView verseNum = verseHolder.findViewById(R.id.ver_num);
        TextView verseText = verseHolder.findViewById(R.id.ver_texto);
        TextView verseChap = verseHolder.findViewById(R.id.ver_chap);
        TextView verseBook = verseHolder.findViewById(R.id.ver_book);
        TextView verseMark = verseHolder.findViewById(R.id.ver_mark);
        // Values are read back from the row's views, so they hold what getView displayed: the
        // converted book name and the chapter with its trailing colon, while the id and mark keep
        // the raw cursor text.
        String verseIdStr = String.valueOf(verseId.getText());
        String verseNumStr = String.valueOf(verseNum.getText());
        String verseChapStr = String.valueOf(verseChap.getText());
        String verseTextStr = String.valueOf(verseText.getText());
        String verseBookStr = String.valueOf(verseBook.getText());
        String verseMarkStr = String.valueOf(verseMark.getText());
        // Copy and the share actions use the same text. Because the chapter text already ends in
        // ":", chapter "3:" and number "16" join as "3:16". The verse is quoted, then the app
        // title and a store link built from the package name follow.
        String shareVerse = "\u271d " + verseBookStr + " " + verseChapStr + verseNumStr + "\n\n" + "\"" + verseTextStr + "\"" + "\n\n" + this.getResources().getString(R.string.title) + "\n\n" + "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        switch (item.getItemId()) {
            case R.id.fav: 
            {
                // A true result shows the fav_ok message and false shows fav_ok_del. The reload
                // that follows drops a removed verse from this list.
                if (this.bibleStore.toggleFavorite(verseIdStr)) {
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.fav_ok)), "SHORT");
                } else {
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.fav_ok_del)), "SHORT");
                }
                LoaderManager.getInstance(this.loaderContext).restartLoader(112, null, this);
                return true;
            }
            case R.id.copy: 
            {
                ClipboardManager clipboard = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setText(shareVerse);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.copy_ok)), "SHORT");
                }
                return true;
            }
            case R.id.mark: 
            {
                // getView painted the row with setBackgroundColor, which gives a ColorDrawable, so
                // the cast yields the current colour, the start of the fade.
                int colorIni = ((ColorDrawable)verseHolder.getBackground()).getColor();
                // Mark "0" means unmarked and opens the colour sheet. Any other value clears the
                // mark to 0 and fades the row from its current colour to white.
                if (verseMarkStr.equals("0")) {
                    this.showColorPicker(verseIdStr, position);
                } else {
                    this.bibleStore.setMark(verseIdStr, 0);
                    this.appUtils.animateBackground(this.context, verseHolder, colorIni, this.whiteColor, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok_del)), "SHORT");
                }
                LoaderManager.getInstance(this.loaderContext).restartLoader(112, null, this);
                return true;
            }
            case R.id.whats: 
            {
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                // The intent is fixed to one messaging app's package. The menu shows this item
                // only when isWhatsAppInstalled reports that app present.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareVerse);
                whatsappIntent.setType("text/plain");
                this.startActivity(whatsappIntent);
                return true;
            }
            case R.id.share: 
            {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, this.getResources().getString(R.string.share_text));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareVerse);
                shareIntent.setType("text/plain");
                this.startActivity(Intent.createChooser(shareIntent, this.getResources().getString(R.string.share)));
                return true;
            }
            case R.id.note: 
            {
                // The row's id text must be a decimal integer here, or parseInt throws.
                this.noteDialog.show(Integer.parseInt(verseIdStr));
                return true;
            }
        }
        // Items not handled above, including the hidden listen item, go to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and loaderContext are set right after the layout, before any helper or loader
        // call that uses them.
        this.setContentView(R.layout.koning_gehoor);
        this.context = this;
        this.loaderContext = this;
        this.appUtils.setupWindow(this, this.getWindow());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            View view = LayoutInflater.from(this).inflate(R.layout.sterwe_hierdie, null);
            this.toolbarTitle = view.findViewById(R.id.toolbar_title);
            actionBar.setCustomView(view);
            actionBar.setDisplayShowCustomEnabled(true);
        }
        if (this.analytics != null) {
            this.analytics.trackScreen(this, "Favorites");
        }
        // toolbarTitle is assigned only inside the action-bar branch above.
        this.toolbarTitle.setText(this.getResources().getString(R.string.favorites));
        // fontSize is read once here, so a change to the saved size shows only when the activity
        // is created again.
        this.prefs = this.getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        this.language = this.appUtils.getScriptMode(this.context);
        this.fontSize = this.prefs.getInt("fontSize", 0);
        // The loader is started here, but its results arrive through onLoadFinished, which uses
        // adapter and loadingOverlay, both assigned further down in this method.
        LoaderManager.getInstance(this).initLoader(112, null, this);
        this.whiteColor = this.getResources().getColor(R.color.colorWhite);
        this.markColor = this.getResources().getColor(R.color.colorMark);
        // The store is opened before the adapter is built, because getView and the menu handlers
        // query it for book names, chapter counts, favourites and marks.
        this.bibleStore = new VerseStore(this);
        this.bibleStore.open();
        this.verseList = this.findViewById(R.id.versiculosList);
        this.loadingOverlay = new RelativeLayout(this);
        this.loadingOverlay.setBackgroundColor(this.getResources().getColor(R.color.colorWhite));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);
        // The same spinner is both the list's empty view and the child of the overlay, so it shows
        // while no rows are bound.
        this.verseList.setEmptyView(progressBar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(100, 100);
        // This centres the 100×100 px spinner.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.loadingOverlay.addView(progressBar, layoutParams);
        ViewGroup contentView = this.findViewById(android.R.id.content);
        // Added last to the content root, so the overlay sits above the list until onLoadFinished
        // hides it.
        contentView.addView(this.loadingOverlay);
        TextView headerTitle = new TextView(this);
        headerTitle.setText(this.getResources().getString(R.string.favorites));
        headerTitle.setTextSize(34.0f);
        headerTitle.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        // 15 dp of padding on the start, top and bottom edges, none on the end.
        headerTitle.setPadding(this.appUtils.dpToPx(this.context, 15.0f), this.appUtils.dpToPx(this.context, 15.0f), 0, this.appUtils.dpToPx(this.context, 15.0f));
        headerTitle.setGravity(Gravity.START);
        // A new TextView has no layout params yet. ListView headers need AbsListView.LayoutParams:
        // match_parent width and wrap_content height.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams)headerTitle.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        headerTitle.setLayoutParams(params);
        // Passing false makes the header unselectable, so it takes no clicks and never opens the
        // row menu.
        this.verseList.addHeaderView(headerTitle, null, false);
        this.adapter = new VerseCursorAdapter(this, R.layout.gevolg_sekerlik, null, this.cursorColumns, this.cursorViewIds, 0){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView binds the raw cursor values into the row, and each step below
                // rewrites some of them for display.
                View view = super.getView(position, convertView, parent);
                AfgesnyMeisie.this.verseIdView = view.findViewById(R.id.ver_id);
                AfgesnyMeisie.this.verseText = view.findViewById(R.id.ver_texto);
                AfgesnyMeisie.this.verseNumView = view.findViewById(R.id.ver_num);
                AfgesnyMeisie.this.markView = view.findViewById(R.id.ver_mark);
                AfgesnyMeisie.this.chapterView = view.findViewById(R.id.ver_chap);
                AfgesnyMeisie.this.bookView = view.findViewById(R.id.ver_book);
                AfgesnyMeisie.this.bookIdView = view.findViewById(R.id.book_id);
                ImageView buttonMenu = view.findViewById(R.id.ver_menu);
                int bookIdCurrent = Integer.parseInt(AfgesnyMeisie.this.bookView.getText().toString());
                String bookName = AfgesnyMeisie.this.bibleStore.getBookName(bookIdCurrent);
                String verseChap = AfgesnyMeisie.this.chapterView.getText().toString();
                String book = AfgesnyMeisie.this.appUtils.convertText(bookName, AfgesnyMeisie.this.language);
                String verseHtml = AfgesnyMeisie.this.appUtils.convertText(AfgesnyMeisie.this.verseText.getText().toString(), AfgesnyMeisie.this.language);
                String mark = String.valueOf(AfgesnyMeisie.this.markView.getText());
                AfgesnyMeisie.this.bookIdView.setText(AfgesnyMeisie.this.bookView.getText().toString());
                AfgesnyMeisie.this.verseText.setText(Html.fromHtml(verseHtml));
                AfgesnyMeisie.this.bookView.setText(book);
                // The colon added here is why the share text joins chapter and verse directly, and
                // why the click handler must extract the number again.
                AfgesnyMeisie.this.chapterView.setText(verseChap + ":");
                // Mark decoding: "0" paints white, "1" paints markColor, and any other value is
                // used directly as an ARGB colour int, which is how the colour sheet stores its
                // choices.
                int markInt = Integer.parseInt(mark);
                if (markInt == 1) {
                    markInt = AfgesnyMeisie.this.markColor;
                }
                view.setBackgroundColor(mark.equals("0") ? AfgesnyMeisie.this.whiteColor : markInt);
                // getTextSize is in pixels, so dividing by scaledDensity gives sp. For example, 48
                // px at a scaled density of 3 is 16 sp. Each call overwrites both fields.
                AfgesnyMeisie.this.verseTextSp = AfgesnyMeisie.this.verseText.getTextSize() / AfgesnyMeisie.this.getResources().getDisplayMetrics().scaledDensity;
                AfgesnyMeisie.this.bookTextSp = AfgesnyMeisie.this.bookView.getTextSize() / AfgesnyMeisie.this.getResources().getDisplayMetrics().scaledDensity;
                // With a saved size, verse text uses fontSize sp and the book, chapter and number
                // use fontSize + 2. For example, 18 gives 20 sp labels.
                if (AfgesnyMeisie.this.fontSize > 0) {
                    AfgesnyMeisie.this.bookView.setTextSize(AfgesnyMeisie.this.fontSize + 2);
                    AfgesnyMeisie.this.chapterView.setTextSize(AfgesnyMeisie.this.fontSize + 2);
                    AfgesnyMeisie.this.verseNumView.setTextSize(AfgesnyMeisie.this.fontSize + 2);
                    AfgesnyMeisie.this.verseText.setTextSize(AfgesnyMeisie.this.fontSize);
                }
                // The listener is reset on every getView, so a recycled row never keeps the
                // handler of the verse it showed before.
                view.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // The handler looks up views in the clicked row rather than using the
                        // activity fields, which point at the last row built.
                        TextView verseNum = view.findViewById(R.id.ver_num);
                        TextView bookView = view.findViewById(R.id.ver_book);
                        TextView chapView = view.findViewById(R.id.ver_chap);
                        TextView bookIdView = view.findViewById(R.id.book_id);
                        String bookNome = bookView.getText().toString();
                        // The chapter text carries the colon added in getView, so extractNumber
                        // runs before parseInt.
                        int chapInt = Integer.parseInt(AfgesnyMeisie.this.appUtils.extractNumber(chapView.getText().toString()));
                        int bookIdInt = Integer.parseInt(bookIdView.getText().toString());
                        int verseInt = Integer.parseInt(verseNum.getText().toString());
                        // The chapter count of the book, looked up by its numeric id, is passed
                        // along with the book name, chapter, id and verse.
                        int totalCaps = AfgesnyMeisie.this.bibleStore.getChapterCount(bookIdInt);
                        AfgesnyMeisie.this.appUtils.openVerse(AfgesnyMeisie.this.context, bookNome, chapInt, bookIdInt, verseInt, totalCaps, 0);
                    }
                });
                buttonMenu.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        // The menu request goes up from the button to the list, which supplies the
                        // row's AdapterContextMenuInfo used by both menu callbacks.
                        AfgesnyMeisie.this.openContextMenu(view);
                    }
                });
                return view;
            }
        };
        this.verseList.setAdapter(this.adapter);
        // Registering the list gives long presses on any row the menu built in
        // onCreateContextMenu.
        this.registerForContextMenu(this.verseList);
        this.verseList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> listView, View v, int position, long id) {
                RelativeLayout verseHolder = v.findViewById(R.id.ver_holder);
                TextView verseIdText = verseHolder.findViewById(R.id.ver_id);
                v.setSelected(true);
                // Selecting a row also reloads the favourites, which rebinds every visible row.
                LoaderManager.getInstance(AfgesnyMeisie.this.loaderContext).restartLoader(112, null, AfgesnyMeisie.this);
            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item titles are adjusted below for the pressed row: the favourite item offers removal
        // when the verse is already a favourite, and the mark item offers clearing when the row is
        // not white.
        this.getMenuInflater().inflate(R.menu.aangesig_skrifgeleerd, menu);
        MenuItem itemFav = menu.findItem(R.id.fav);
        MenuItem itemMark = menu.findItem(R.id.mark);
        MenuItem itemWhats = menu.findItem(R.id.whats);
        MenuItem itemListen = menu.findItem(R.id.listen);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        RelativeLayout verseHolder = (RelativeLayout)info.targetView;
        TextView verseId = verseHolder.findViewById(R.id.ver_id);
        String verseIdStr = String.valueOf(verseId.getText());
        // The listen item is always hidden on this screen.
        itemListen.setVisible(false);
        if (this.appUtils.isWhatsAppInstalled(this.context)) {
            itemWhats.setVisible(true);
        } else {
            itemWhats.setVisible(false);
        }
        if (this.bibleStore.isFavorite(verseIdStr)) {
            itemFav.setTitle(this.getResources().getText(R.string.fav_del));
        }
        // The row's painted background decides the mark title, so a row that getView painted white
        // counts as unmarked.
        if (((ColorDrawable)verseHolder.getBackground()).getColor() == this.whiteColor) {
            itemMark.setTitle(this.getResources().getText(R.string.mark));
        } else {
            itemMark.setTitle(this.getResources().getText(R.string.mark_del));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // On the action bar up button the activity finishes and the item still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the screen comes to the front, the saved "ExtraData" preference is reset to
        // an empty string.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("ExtraData", "");
        editor.apply();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Null projection, selection, arguments and sort order: every column and row the
        // favourites URI returns, in its default order.
        return new CursorLoader(this, AangesigGrimmigheid.FAVORITES_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cLoader, Cursor cursor) {
        // The overlay stays in the hierarchy but no longer draws or covers the list. Nothing here
        // shows it again on later reloads.
        this.loadingOverlay.setVisibility(View.INVISIBLE);
        // swapCursor hands the new cursor to the adapter and leaves the previous one open, since
        // the loader owns and closes its cursors.
        this.adapter.swapCursor(cursor);
        // An empty result shows a long message, while the list keeps only its header.
        if (cursor.getCount() == 0) {
            this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.favorites_empty)), "LONG");
        }
    }

    public void showColorPicker(String verseId, int verPosition) {
        // The sheet's buttons reach zkoninkrykeAntwoord with only the clicked view, so the verse
        // id and list position pass through preferences. This call must happen before any colour
        // is chosen.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("ver_id_color", verseId);
        editor.putInt("ver_position_color", verPosition);
        editor.apply();
        View sheetView = this.getLayoutInflater().inflate(R.layout.wereld_ingebring, null);
        // A new sheet is built on each call and replaces the previous reference.
        this.colorDialog = new BottomSheetDialog(this);
        this.colorDialog.setContentView(sheetView);
        this.colorDialog.show();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cLoader) {
        // Dropping the cursor here stops the adapter from reading a cursor the loader is about to
        // close.
        this.adapter.swapCursor(null);
    }

    // Click handler of the colour buttons in the mark sheet; the layout refers to it by name.
    public void zkoninkrykeAntwoord(View view) {
        // The defaults "1" and 0 apply only if no sheet has stored a verse yet.
        String verseId = this.prefs.getString("ver_id_color", "1");
        int versePosition = this.prefs.getInt("ver_position_color", 0);
        // The position is the list position saved by showColorPicker, which counts the header row.
        View v = this.appUtils.getViewByPosition(versePosition, this.verseList);
        int colorGray = this.getResources().getColor(R.color.mopsigtersWord);
        int colorBlue = this.getResources().getColor(R.color.hverordeningeMeester);
        int colorGreen = this.getResources().getColor(R.color.dfondamentHierdie);
        int colorSkyBlue = this.getResources().getColor(R.color.gonderhouSamekoms);
        int colorMarine = this.getResources().getColor(R.color.qvrywilligeHuisgesin);
        int colorPink = this.getResources().getColor(R.color.yvergaderingDertiende);
        int colorYellow = this.getResources().getColor(R.color.rhonderdBeskaamd);
        int colorOrange = this.getResources().getColor(R.color.xbeswaarlikAanbidders);
        int colorViolet = this.getResources().getColor(R.color.vherdersKoning);
        int colorBrown = this.getResources().getColor(R.color.pskelfseeFeesklere);
        switch (view.getId()) {
            case R.id.gray: {
                // For every colour the pattern is the same: a true result from setMark fades the
                // row from white to the colour and confirms. A false result fades from the colour
                // back to white with no message.
                if (this.bibleStore.setMark(verseId, colorGray)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorGray, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorGray, this.whiteColor, 300, 0);
                break;
            }
            case R.id.yellow: {
                if (this.bibleStore.setMark(verseId, colorYellow)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorYellow, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorYellow, this.whiteColor, 300, 0);
                break;
            }
            case R.id.blue: {
                if (this.bibleStore.setMark(verseId, colorBlue)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorBlue, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorBlue, this.whiteColor, 300, 0);
                break;
            }
            case R.id.green: {
                if (this.bibleStore.setMark(verseId, colorGreen)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorGreen, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorGreen, this.whiteColor, 300, 0);
                break;
            }
            case R.id.pink: {
                if (this.bibleStore.setMark(verseId, colorPink)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorPink, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorPink, this.whiteColor, 300, 0);
                break;
            }
            case R.id.orange: {
                if (this.bibleStore.setMark(verseId, colorOrange)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorOrange, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorOrange, this.whiteColor, 300, 0);
                break;
            }
            case R.id.skyblue: {
                if (this.bibleStore.setMark(verseId, colorSkyBlue)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorSkyBlue, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorSkyBlue, this.whiteColor, 300, 0);
                break;
            }
            case R.id.marineblue: {
                if (this.bibleStore.setMark(verseId, colorMarine)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorMarine, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorMarine, this.whiteColor, 300, 0);
                break;
            }
            case R.id.violet: {
                if (this.bibleStore.setMark(verseId, colorViolet)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorViolet, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorViolet, this.whiteColor, 300, 0);
                break;
            }
            case R.id.brown: {
                if (this.bibleStore.setMark(verseId, colorBrown)) {
                    this.appUtils.animateBackground(this.context, v, this.whiteColor, colorBrown, 300, 0);
                    this.appUtils.showMessage(this.context, this.findViewById(android.R.id.content), String.valueOf(this.getResources().getText(R.string.mark_ok)), "SHORT");
                    break;
                }
                this.appUtils.animateBackground(this.context, v, colorBrown, this.whiteColor, 300, 0);
                break;
            }
        }
        // This step and the ones after it run for any clicked view, even one outside the ten
        // colour ids: the list reloads from the store, and the current sheet is closed.
        view.setSelected(true);
        LoaderManager.getInstance(this.loaderContext).restartLoader(112, null, this);
        if (this.colorDialog != null) {
            this.colorDialog.dismiss();
        }
    }
}
