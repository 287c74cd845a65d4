/*
 * Lists the verses returned by the notes content URI and lets the user act on each one. onCreate
 * builds the toolbar, a loading overlay, a title header and a cursor adapter, then starts loader
 * 112; onLoadFinished hides the overlay and hands the cursor to the adapter. The adapter's getView
 * turns stored column values into display text and colour, and wires a tap on a row to open the
 * reader. The row menu and the colour sheet write through VerseStore and then restart the same
 * loader, so the list is rebuilt from the database rather than patched in place.
 * showMarkColorSheet and zkoninkrykeAntwoord pass the chosen verse id and position to each other
 * through SharedPreferences.
 */
package fenvodor.in.afrikaans.free.offline;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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

/**
 * Screen titled "Notes" that lists verse rows from AangesigGrimmigheid.NOTES_URI. Tapping a row opens it
 * in the reader. The row menu toggles favourite and mark, edits the note, and shares or copies the
 * verse.
 */
public class AfgebreekBinneste extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Opened in onCreate and used by the adapter, the row menu and the colour sheet for book
     * names, chapter counts, favourites and marks.
     */
    private VerseStore verseStore;
    private ListView verseList;
    /**
     * Set on every getView call to the views of the row just bound, so outside getView these
     * fields refer to the most recently bound row, not to any chosen row.
     */
    private TextView verseTextView, markView, toolbarTitle, bookIdView, bisView;
    private SharedPreferences prefs;
    public Context context;
    private VerseCursorAdapter adaptador;
    /**
     * Sizes of the verse text and book name in sp, computed in getView by dividing pixel size by
     * scaledDensity before any user font size is applied.
     */
    float verseTextSp, bookTextSp;
    /**
     * fontSize comes from the "fontSize" preference, where 0 means keep the layout sizes;
     * whiteColor and markColor are resolved colour ints, and whiteColor doubles as the "no mark"
     * background throughout.
     */
    int fontSize, whiteColor, markColor;
    private RelativeLayout loadingOverlay;
    private BottomSheetDialog bottomSheet;
    /**
     * Holds this activity so that the loader can be restarted from inside anonymous listeners,
     * where "this" would be the listener.
     */
    private AppCompatActivity lifecycleOwner;
    private TextView verseIdView, verseNumView, chapterView, bookNameView;
    /**
     * Script mode read once in onCreate and passed to convertText for every book name and verse
     * text the adapter shows.
     */
    private String scriptMode;

    //Obtener ayuda de la Clase NoteDialog
    private NoteDialog noteDialog = new NoteDialog(this);

    /**
     * Shared helper used for messages, background animation, text conversion, unit conversion and
     * opening a verse in the reader.
     */
    private final AppUtils appUtils = AppUtils.INSTANCE;

    private final AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;

    //Proyección para el Cursor
    String[] projection = new String[] {
            "_id", "texto",
            "numero", "capitulo",
            "libro", "mark", "bis",
            "notas", "date" };

    /**
     * Parallel to projection: the column at each index is bound into the view id at the same
     * index, so "libro" lands in ver_book as a book id and "mark" lands in ver_mark as a number
     * that getView later rewrites.
     */
    int[] columnViewIds = new int[] {
            R.id.ver_id, R.id.ver_texto, R.id.ver_num,
            R.id.ver_chap, R.id.ver_book, R.id.ver_mark,
            R.id.ver_bis, R.id.ver_nota, R.id.note_date
    };

    @Override
    public void onBackPressed() {
        // The slide animation is set before super so it applies to the transition that closes this
        // screen.
        overridePendingTransition (R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed ();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo ();
        // Read from the row view's fields rather than from the cursor, so the values are the
        // display text that getView already wrote, such as a chapter ending in a colon.
        int position = info.position;
        RelativeLayout layout = (RelativeLayout) info.targetView;
        TextView verseId = layout.findViewById (R.id.ver_id);
        TextView verseNum = layout.findViewById (R.id.ver_num);
        TextView verseText = layout.findViewById (R.id.ver_texto);
        TextView verseChap = layout.findViewById (R.id.ver_chap);
        TextView verseBook = layout.findViewById (R.id.ver_book);
        TextView verseMark = layout.findViewById (R.id.ver_mark);
        String verseIdStr = String.valueOf (verseId.getText ());
        String verseNumStr = String.valueOf (verseNum.getText ());
        String verseChapStr = String.valueOf (verseChap.getText ());
        String verseTextStr = String.valueOf (verseText.getText ());
        String verseBookStr = String.valueOf (verseBook.getText ());
        String verseMarkValue = String.valueOf (verseMark.getText ());
        // Because getView appends a colon to the chapter, a verse with book text Genesis, chapter
        // 1 and number 3 is shared as the cross sign followed by "Genesis 1:3", then the quoted
        // verse, the app title and a store page address ending in this package name.
        String sharedVerse = "\u271D " + verseBookStr + " " + verseChapStr +
                verseNumStr + "\n\n\"" + verseTextStr + "\"\n\n" +
                getResources ().getString (R.string.title) +
                "\n\nhttps://play.google.com/store/apps/details?id=" +
                getPackageName ();


        switch (item.getItemId ()) {
            case R.id.fav:
                // A true result shows the fav_ok message and a false one the fav_ok_del message;
                // the loader is then restarted either way to rebuild the list.
                if (verseStore.toggleFavorite (verseIdStr)) {
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.fav_ok)),
                            "SHORT");
                } else {
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.fav_ok_del)),
                            "SHORT");
                }
                LoaderManager.getInstance (lifecycleOwner).restartLoader (112, null, this);
                return true;
            case R.id.mark:
                // The cast assumes the row background is a ColorDrawable, which holds because
                // getView always sets it with setBackgroundColor.
                int currentColor = ((ColorDrawable) layout.getBackground ()).getColor ();
                // A mark value of "0" means the verse is unmarked, so the colour sheet is opened
                // and the mark is written later by zkoninkrykeAntwoord; any other value clears the
                // mark to 0 at once and fades the row from its current colour to white over 300
                // ms.
                if (verseMarkValue.equals ("0")) {
                    showMarkColorSheet (verseIdStr, position);

                } else {
                    verseStore.setMark (verseIdStr, 0);
                    appUtils.animateBackground (context, layout, currentColor, whiteColor, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok_del)),
                            "SHORT");
                }
                LoaderManager.getInstance (lifecycleOwner).restartLoader (112, null, this);
                return true;
            case R.id.note:
                    // The verse id text is parsed as an int here, so a row without a numeric id
                    // would throw NumberFormatException.
                    noteDialog.show (Integer.parseInt (verseIdStr));
                return true;

            case R.id.whats:
                Intent wappIntent = new Intent ();
                wappIntent.setAction (Intent.ACTION_SEND);
                // Restricting the intent to one package sends the text straight to that messaging
                // app; onCreateContextMenu shows this item only when isWhatsAppInstalled reports
                // the app present.
                wappIntent.setPackage ("com.whatsapp");
                wappIntent.putExtra (Intent.EXTRA_TEXT, sharedVerse);
                wappIntent.setType ("text/plain");
                startActivity (wappIntent);
                return true;

            case R.id.share:
                Intent sendIntent = new Intent ();
                sendIntent.setAction (Intent.ACTION_SEND);
                // Unlike the direct send above, this goes through a chooser so the user picks the
                // target app, and it adds a subject line.
                sendIntent.putExtra (Intent.EXTRA_SUBJECT, getResources ().getString (R.string.share_text));
                sendIntent.putExtra (Intent.EXTRA_TEXT, sharedVerse);
                sendIntent.setType ("text/plain");
                startActivity (
                        Intent.createChooser (sendIntent,
                                getResources ().getString (R.string.share)));
                return true;
            case R.id.copy:
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService (CLIPBOARD_SERVICE);
                // If the clipboard service is unavailable, nothing is copied and no message is
                // shown, but the item still counts as handled.
                if (clipboard != null) {
                    clipboard.setText (sharedVerse);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.copy_ok)),
                            "SHORT");
                }
                return true;
            default:
                return super.onContextItemSelected (item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.antwoord_verslind);

        // Both fields are set to this activity before any listener or loader callback can read
        // them.
        context = this;
        lifecycleOwner = this;

        appUtils.setupWindow (this, getWindow ());

        ActionBar actionBar = getSupportActionBar ();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled (true);
            actionBar.setDisplayShowHomeEnabled (true);
            actionBar.setDisplayShowTitleEnabled (false);
            // The custom toolbar replaces the default title, so toolbarTitle is only assigned when
            // an action bar exists; without one the later setText would throw.
            View toolbar = LayoutInflater.from (this).inflate (R.layout.sterwe_hierdie, null);
            toolbarTitle = toolbar.findViewById (R.id.toolbar_title);
            actionBar.setCustomView (toolbar);
            actionBar.setDisplayShowCustomEnabled (true);
        }

        if (tracker != null) tracker.trackScreen (this, "Notes");

        toolbarTitle.setText (getResources ().getString (R.string.notes));

        prefs = appUtils.getPreferences (context); //fetch appSettings
        scriptMode = appUtils.getScriptMode(context); // fetch mode
        // The 0 default means no user size was saved, which getView treats as keep the layout's
        // own text sizes.
        fontSize = prefs.getInt ("fontSize", 0);

        // Begin die loader
        LoaderManager.getInstance (this).initLoader (112, null, this);

        //Kry die wit en merk kleur
        whiteColor = getResources ().getColor (R.color.colorWhite);
        markColor = getResources ().getColor (R.color.colorMark);


        //Instance VerseStore
        verseStore = new VerseStore (this);
        // Opened before the adapter is created, since getView calls getBookName on every row it
        // binds.
        verseStore.open ();

        verseList = findViewById (R.id.versiculosList);

        //Laai-oorleg wat gewys word terwyl die verse laai
        loadingOverlay = new RelativeLayout (this);
        loadingOverlay.setBackgroundColor (getResources ().getColor (R.color.colorWhite));

        // The same progress bar is used both as the list's empty view and as the centred child of
        // the overlay.
        ProgressBar pb = new ProgressBar (this, null, android.R.attr.progressBarStyleLarge);
        pb.setLayoutParams (new ViewGroup.LayoutParams (
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT
        ));
        pb.setIndeterminate (true);
        verseList.setEmptyView (pb);

        // Given in pixels, not dp, so the spinner's physical size changes with screen density.
        int progressBarSize = 100;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams (
                progressBarSize, progressBarSize);
        rl.addRule (RelativeLayout.CENTER_IN_PARENT);
        loadingOverlay.addView (pb, rl);

        ViewGroup root = findViewById (android.R.id.content);
        // The overlay sits on top of the content view. Only onLoadFinished hides it, and nothing
        // in this class shows it again.
        root.addView (loadingOverlay);

        // Skep 'n kop vir die LV met die titel van die Activity
        TextView txt = new TextView (this);
        String name = getResources ().getString (R.string.notes);
        txt.setText (name);
        txt.setTextSize (34.0f);
        txt.setTextColor (getResources ().getColor (R.color.colorPrimary));
        txt.setPadding (appUtils.dpToPx (context, 15), appUtils.dpToPx (context, 15),
                0, appUtils.dpToPx (context, 15));
        txt.setGravity (Gravity.START);

        // A TextView that has not yet been added to a parent normally has no layout params, so the
        // else branch builds AbsListView params, the type ListView requires for header views.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) txt.getLayoutParams ();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params = new AbsListView.LayoutParams (
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        txt.setLayoutParams (params);
        // The false argument makes the title header unselectable, so taps on it do not reach the
        // item click listener.
        verseList.addHeaderView (txt, null, false);

        // The cursor starts as null; rows appear only once onLoadFinished swaps in the loaded
        // cursor.
        adaptador = new VerseCursorAdapter (this,
                R.layout.waarvan_voorwerpe, null, projection, columnViewIds, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // After super binds the row, each field view holds its raw column value as listed
                // in projection and columnViewIds, and the code below rewrites several of them in
                // place.
                View row = super.getView (position, convertView, parent);

                verseIdView = row.findViewById (R.id.ver_id);
                verseTextView = row.findViewById (R.id.ver_texto);
                verseNumView = row.findViewById (R.id.ver_num);
                markView = row.findViewById (R.id.ver_mark);
                chapterView = row.findViewById (R.id.ver_chap);
                bookNameView = row.findViewById (R.id.ver_book);
                bookIdView = row.findViewById (R.id.book_id);
                ImageView popupmenu = row.findViewById (R.id.ver_menu);
                bisView = row.findViewById (R.id.ver_bis);

                // At this point ver_book still holds the numeric "libro" value, which is parsed
                // and looked up to get the book's name; it must run before ver_book is overwritten
                // with that name.
                String currentBook = AfgebreekBinneste.this.verseStore.getBookName (
                        Integer.parseInt (AfgebreekBinneste.this.bookNameView.getText ().toString ()));
                String verseChap = chapterView.getText ().toString ();

                // Both book name and verse text are converted for the saved script mode, and the
                // verse text is then rendered as HTML.
                String bookTitle = appUtils.convertText (currentBook, scriptMode);
                String verseHtml = appUtils.convertText (AfgebreekBinneste.this.verseTextView.getText ().toString (), scriptMode);
                String bis = String.valueOf (bisView.getText ());
                String mark = String.valueOf (markView.getText ());

                // Bewaar die boek se ID
                bookIdView.setText (AfgebreekBinneste.this.bookNameView.getText ().toString ());

                // The numeric book id has just been copied into the book_id view so the tap
                // handler can still read it after ver_book is replaced by the readable name.
                AfgebreekBinneste.this.verseTextView.setText (Html.fromHtml (verseHtml));
                AfgebreekBinneste.this.bookNameView.setText (bookTitle);
                AfgebreekBinneste.this.chapterView.setText (verseChap + ":");

                // The mark value picks the row colour: "0" gives white, "1" gives markColor, and
                // any other value is used as a colour int as is, which matches zkoninkrykeAntwoord
                // storing resolved colour ints through setMark.
                int colorToUse = Integer.parseInt (mark);
                if (colorToUse == 1) colorToUse = markColor;

                row.setBackgroundColor (mark.equals ("0") ? whiteColor : colorToUse);

                // Kursief as bis gestel is
                if (bis.equals ("1")) {
                    AfgebreekBinneste.this.verseTextView.setTypeface (null, Typeface.ITALIC);
                } else {
                    AfgebreekBinneste.this.verseTextView.setTypeface (null, Typeface.NORMAL);
                }

                //get font size
                AfgebreekBinneste.this.verseTextSp =
                        AfgebreekBinneste.this.verseTextView.getTextSize ()/getResources ().getDisplayMetrics ().scaledDensity;
                AfgebreekBinneste.this.bookTextSp =
                        AfgebreekBinneste.this.bookNameView.getTextSize ()/getResources ().getDisplayMetrics ().scaledDensity;
                // With a saved size of 16, book name, chapter and verse number are set to 18 sp
                // and the verse text to 16 sp; a size of 0 leaves the layout sizes untouched.
                if(AfgebreekBinneste.this.fontSize > 0){
                    AfgebreekBinneste.this.bookNameView.setTextSize (AfgebreekBinneste.this.fontSize+2 );
                    AfgebreekBinneste.this.chapterView.setTextSize (AfgebreekBinneste.this.fontSize+2 );
                    AfgebreekBinneste.this.verseNumView.setTextSize (AfgebreekBinneste.this.fontSize+2 );
                    AfgebreekBinneste.this.verseTextView.setTextSize (AfgebreekBinneste.this.fontSize );
                }

                /*
                1 -- Klik op die item   --- open die vers in die leser.
                2 -- Klik op die kieslys --- open die kontekskieslys vir die item.
                */

                //  1
                row.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        //kry die velde van die item
                        TextView vers = v.findViewById (R.id.ver_num);
                        TextView book = v.findViewById (R.id.ver_book);
                        TextView chapter = v.findViewById (R.id.ver_chap);
                        TextView bookId = v.findViewById (R.id.book_id);

                        //get vers information
                        String bookName = book.getText ().toString ();
                        // getView appended a colon to the chapter text, so it is passed through
                        // extractNumber before parsing back to an int.
                        int chapterInt =
                                Integer.parseInt (
                                        AfgebreekBinneste.this.appUtils.extractNumber (chapter.getText ().toString ()));
                        int bookIdInt = Integer.parseInt (bookId.getText ().toString ());
                        int numberInt = Integer.parseInt (vers.getText ().toString ());
                        // The chapter count of the verse's book is passed to openVerse together
                        // with book name, book id, chapter and verse number.
                        int lastChapter = AfgebreekBinneste.this.verseStore.getChapterCount (bookIdInt);

                        AfgebreekBinneste.this.appUtils.openVerse (AfgebreekBinneste.this.context,
                                bookName, chapterInt, bookIdInt, numberInt, lastChapter, 0);
                    }
                });


                // 2
                popupmenu.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        // Opens the same context menu as a long press, which works because the
                        // list was registered for context menus in onCreate.
                        AfgebreekBinneste.this.openContextMenu (v);
                    }
                });

                return row;
            }
        };

        // Stel die adapter in
        verseList.setAdapter (adaptador);

        // Registreer die lys vir die kontekskieslys
        registerForContextMenu (verseList);

        // Wanneer 'n vers gekies word
        verseList.setOnItemClickListener (new AdapterView.OnItemClickListener () {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The verse id view is looked up but not used; the handler only marks the view as
                // selected and restarts the loader.
                RelativeLayout layout = view.findViewById (R.id.ver_holder);
                TextView verseId = layout.findViewById (R.id.ver_id);
                //laat die item merk word (oplig)
                view.setSelected (true);
                // Restarting loader 112 reruns the same query, because onCreateLoader ignores the
                // id and arguments.
                LoaderManager.getInstance (lifecycleOwner).restartLoader (112, null, AfgebreekBinneste.this);

            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu (menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater ();
        inflater.inflate (R.menu.aangesig_skrifgeleerd, menu);
        // The menu is shared with other screens, so items that do not apply here are hidden or
        // retitled below.
        MenuItem menuItem = menu.findItem (R.id.fav);
        MenuItem menuMark = menu.findItem (R.id.mark);
        MenuItem menuWap = menu.findItem (R.id.whats);
        MenuItem menuHear = menu.findItem (R.id.listen);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        RelativeLayout layout = (RelativeLayout) info.targetView;
        TextView verseIdView = layout.findViewById (R.id.ver_id);
        String verseId = String.valueOf (verseIdView.getText ());

        // The listen item is hidden on this screen in every case.
        menuHear.setVisible (false);

        if (appUtils.isWhatsAppInstalled (context)) {
            menuWap.setVisible (true);
        } else {
            menuWap.setVisible (false);
        }

        // The favourite title is only changed to fav_del when the verse is a favourite; otherwise
        // it keeps the title from the menu resource.
        if (verseStore.isFavorite (verseId)) {
            menuItem.setTitle (getResources ().getText (R.string.fav_del));
        }

        // The mark title is chosen from the row's background colour, not from the mark column, so
        // any colour other than white counts as marked.
        int colorToUse = ((ColorDrawable) layout.getBackground ()).getColor ();

        if (colorToUse != whiteColor) {
            menuMark.setTitle (getResources ().getText (R.string.mark_del));
        } else {
            menuMark.setTitle (getResources ().getText (R.string.mark));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy ();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId ();

        // Terug-knoppie op die aksiebalk
        if (id == android.R.id.home) {
            // After finish the item is still passed to super, so the result is whatever the base
            // class returns.
            finish ();
        }

        return super.onOptionsItemSelected (item);
    }

    @Override
    public void onPause() {
        super.onPause ();

    }

    @Override
    public void onResume() {
        super.onResume ();
        //maak ExtraData skoon
        prefs.edit ().putString ("ExtraData", "").apply ();

    }

    @Override
    public void onStop() {
        super.onStop ();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        //Versteek die laai-oorleg
        loadingOverlay.setVisibility (View.INVISIBLE);
        adaptador.swapCursor (cursor);
        // As die lys leeg is, laat weet die gebruiker
        if (cursor.getCount () == 0) {
            // The overlay is hidden and the cursor swapped before this check, so an empty result
            // leaves an empty list and a long message.
            appUtils.showMessage (context, findViewById (android.R.id.content),
                    String.valueOf (getResources ().getText (R.string.notes_empty)), "LONG");
        }
    }

    /**
     * Stores the verse id and list position in preferences before showing the sheet, because the
     * colour is applied later by zkoninkrykeAntwoord, which reads them back from there.
     */
    public void showMarkColorSheet(String verseId, int pos) {
        //onthou die vers se ID en posisie om later die kleur op te dateer
        SharedPreferences.Editor ed = prefs.edit ();
        ed.putString ("ver_id_color", verseId);
        ed.putInt ("ver_position_color", pos);
        ed.apply ();

        //wys die kleurkeuse-onderblad
        View mView = getLayoutInflater ().inflate (R.layout.wereld_ingebring, null);
        // A new dialog is built on each call and kept in bottomSheet so zkoninkrykeAntwoord can
        // dismiss it.
        bottomSheet = new BottomSheetDialog (this);
        bottomSheet.setContentView (mView);
        bottomSheet.show ();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // id and args are ignored, so every request builds the same query on
        // AangesigGrimmigheid.NOTES_URI.
        return new CursorLoader (this, AangesigGrimmigheid.NOTES_URI,
                null, null, null, null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader is reset so rows no longer read from it.
        adaptador.swapCursor (null);
    }

    /**
     * Applies the colour picked in the sheet: the id of the View passed in selects one of ten
     * colour resources, and that resolved colour int is stored as the verse's mark.
     */
    public void zkoninkrykeAntwoord(View view) {
        // If showMarkColorSheet has never stored a value, the defaults are verse id "1" and
        // position 0.
        String verseID = prefs.getString ("ver_id_color", "1");
        int position = prefs.getInt ("ver_position_color", 0);
        // The row view is found by its list position so its background can be animated before the
        // reload redraws it.
        View current = appUtils.getViewByPosition (position, this.verseList);

        int mgray = getResources ().getColor (R.color.mopsigtersWord);
        int mblue = getResources ().getColor (R.color.hverordeningeMeester);
        int mgreen = getResources ().getColor (R.color.dfondamentHierdie);
        int mskyBlue = getResources ().getColor (R.color.gonderhouSamekoms);
        int mmarineBlue = getResources ().getColor (R.color.qvrywilligeHuisgesin);
        int mpink = getResources ().getColor (R.color.yvergaderingDertiende);
        int myellow = getResources ().getColor (R.color.rhonderdBeskaamd);
        int morange = getResources ().getColor (R.color.xbeswaarlikAanbidders);
        int mviolet = getResources ().getColor (R.color.vherdersKoning);
        int mbrown = getResources ().getColor (R.color.pskelfseeFeesklere);


        // An id that matches none of the ten colours changes nothing, but the code after the
        // switch still restarts the loader and closes the sheet.
        switch (view.getId ()) {
            case R.id.pink:
                // Every colour case follows the same rule: a true result fades the row from white
                // to the colour over 300 ms and shows mark_ok, and a false one fades from the
                // colour back to white with no message.
                if (verseStore.setMark (verseID, mpink)) {
                    appUtils.animateBackground (context, current, whiteColor, mpink, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, mpink, whiteColor, 300, 0);
                }
                break;
            case R.id.blue:
                if (verseStore.setMark (verseID, mblue)) {
                    appUtils.animateBackground (context, current, whiteColor, mblue, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, mblue, whiteColor, 300, 0);
                }
                break;
            case R.id.green:
                if (verseStore.setMark (verseID, mgreen)) {
                    appUtils.animateBackground (context, current, whiteColor, mgreen, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, mgreen, whiteColor, 300, 0);
                }
                break;
            case R.id.yellow:
                if (verseStore.setMark (verseID, myellow)) {
                    appUtils.animateBackground (context, current, whiteColor, myellow, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, myellow, whiteColor, 300, 0);
                }
                break;
            case R.id.gray:
                if (verseStore.setMark (verseID, mgray)) {
                    appUtils.animateBackground (context, current, whiteColor, mgray, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, mgray, whiteColor, 300, 0);
                }
                break;
            case R.id.marineblue:
                if (verseStore.setMark (verseID, mmarineBlue)) {
                    appUtils.animateBackground (context, current, whiteColor, mmarineBlue, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, mmarineBlue, whiteColor, 300, 0);
                }
                break;
            case R.id.skyblue:
                if (verseStore.setMark (verseID, mskyBlue)) {
                    appUtils.animateBackground (context, current, whiteColor, mskyBlue, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, mskyBlue, whiteColor, 300, 0);
                }
                break;
            case R.id.orange:
                if (verseStore.setMark (verseID, morange)) {
                    appUtils.animateBackground (context, current, whiteColor, morange, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, morange, whiteColor, 300, 0);
                }
                break;
            case R.id.violet:
                if (verseStore.setMark (verseID, mviolet)) {
                    appUtils.animateBackground (context, current, whiteColor, mviolet, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, mviolet, whiteColor, 300, 0);
                }
                break;
            case R.id.brown:
                if (verseStore.setMark (verseID, mbrown)) {
                    appUtils.animateBackground (context, current, whiteColor, mbrown, 300, 0);
                    appUtils.showMessage (context, findViewById (android.R.id.content),
                            String.valueOf (getResources ().getText (R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground (context, current, mbrown, whiteColor, 300, 0);
                }
                break;
        }
        // The loader restart runs after the background animation has been started, and the reload
        // then draws the row from the stored mark value.
        view.setSelected (true);
        //herbegin die loader om die kleure by te werk
        LoaderManager.getInstance (lifecycleOwner).restartLoader (112, null, this);

        //maak die onderblad toe
        if (bottomSheet != null) {
            // bottomSheet stays null until showMarkColorSheet has run, so the check avoids
            // dismissing a dialog that was never created.
            bottomSheet.dismiss ();
        }
    }
}
