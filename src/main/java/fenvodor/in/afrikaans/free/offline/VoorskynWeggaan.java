/*
 * Shows a list of marked verses loaded by a CursorLoader from a content URI, using a subclass of
 * VerseCursorAdapter that rewrites each row as it is bound. Before display, each row's book id
 * becomes a script-converted name with a colored marker, the chapter gets a trailing colon, and
 * the user's font size is applied. Tapping a row opens that verse, while the row menu icon or a
 * long press opens a context menu. That menu can toggle a favorite, copy or share the verse,
 * attach a note, or mark and unmark it. Marking opens a bottom sheet whose color handler,
 * zkoninkrykeAntwoord, reads the verse id and row position that showColorSheet stored in
 * SharedPreferences. Each change restarts loader 112 so the list queries again.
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

/**
 * Implements the loader callbacks itself, so onCreateLoader, onLoadFinished and onLoaderReset all
 * serve the single loader id 112 that every reload in this class restarts.
 */
public class VoorskynWeggaan extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Built with this activity at field initialization, before onCreate runs. It is used only by
     * the note menu item, which passes it a verse id.
     */
    private NoteDialog noteDialog = new NoteDialog(this);
    private final AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
    public Context context;
    private AppCompatActivity activity;
    private ListView listView;
    /**
     * Each getView call overwrites these fields, so they point at the views of the most recently
     * bound row. The context menu and click handlers look up their own views from the row instead.
     */
    private TextView verseText, verseNumber, markText, bookName, chapterText, verseId, bookId, toolbarTitle;
    private SharedPreferences prefs;
    private VerseStore verseStore;
    private RelativeLayout loadingOverlay;
    /**
     * A fontSize of 0, the preference default, means the layout's sizes are kept. markColor
     * replaces the stored mark value 1, and grayColor is the unmarked row color that
     * onCreateContextMenu and the sheet animations compare against.
     */
    private int fontSize, markColor, grayColor;
    private float verseTextSizeSp, bookTextSizeSp;
    private String scriptMode;
    private VerseCursorAdapter cursorAdapter;
    private final AppUtils appUtils = AppUtils.INSTANCE;
    private com.google.android.material.bottomsheet.BottomSheetDialog colorSheet;

    /**
     * Matched by index to viewIds, so _id goes to ver_id, texto to ver_texto, numero to ver_num,
     * capitulo to ver_chap, libro to ver_book and mark to ver_mark. Reordering only one of the two
     * arrays would bind a column into the wrong view, and getView's parseInt calls depend on these
     * placements.
     */
    String[] projection = new String[]{"_id", "texto", "numero", "capitulo", "libro", "mark"};
    int[] viewIds = new int[]{R.id.ver_id, R.id.ver_texto, R.id.ver_num, R.id.ver_chap, R.id.ver_book, R.id.ver_mark};

    @Override
    public void onBackPressed() {
        // Sets the slide animation for this activity's exit, then lets the default back handling
        // finish it.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {


        // The row is read back from its own TextViews, so the values are what getView left there.
        // ver_book holds the book name, possibly prefixed with the marker, and ver_chap already
        // ends in ':'. The cast assumes each row's root view is a RelativeLayout.
        android.widget.AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        RelativeLayout verseHolder = (RelativeLayout) info.targetView;

        TextView verseId = verseHolder.findViewById(R.id.ver_id);
        TextView verseNumber = verseHolder.findViewById(R.id.ver_num);
        TextView verseText = verseHolder.findViewById(R.id.ver_texto);
        TextView verseChapter = verseHolder.findViewById(R.id.ver_chap);
        TextView verseBook = verseHolder.findViewById(R.id.ver_book);
        TextView verseMark = verseHolder.findViewById(R.id.ver_mark);

        String verseIdStr = String.valueOf(verseId.getText());
        String verseNumStr = String.valueOf(verseNumber.getText());
        String verseChapStr = String.valueOf(verseChapter.getText());
        String verseTextStr = String.valueOf(verseText.getText());
        String verseBookStr = String.valueOf(verseBook.getText());
        String verseMarkStr = String.valueOf(verseMark.getText());

        // Swaps the block glyph that getView puts before marked book names for "✝" in the copied
        // and shared text.
        verseBookStr = verseBookStr.replace("█", "✝");

        // verseChapStr already ends in ':' from getView, so chapter 3 and verse 16 of "Johannes"
        // give "Johannes 3:16", then the quoted text, the app title and a store link built from the
        // package name.
        String msg = verseBookStr + " " + verseChapStr + verseNumStr + "\n\n" + "\"" + verseTextStr + "\"" + "\n\n" + getResources().getString(R.string.title) + "\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName();

        switch (item.getItemId()) {
            case R.id.fav:
                // The boolean from toggleFavorite chooses the message: true shows fav_ok and false
                // shows fav_ok_del.
                if (verseStore.toggleFavorite(verseIdStr)) {
                    appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok)), "SHORT");
                } else {
                    appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.fav_ok_del)), "SHORT");
                }
                LoaderManager.getInstance(activity).restartLoader(112, null, this); // reload list
                return true;

            case R.id.copy:
                // The legacy android.text ClipboardManager takes plain text through setText. The
                // null check skips both the copy and its message when the service is unavailable.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setText(msg);
                    appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.copy_ok)), "SHORT");
                }
                return true;

            case R.id.share:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_text));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
                return true;

            // Sends straight to the package named in setPackage, without a chooser.
            // onCreateContextMenu shows this item only when isWhatsAppInstalled reports true.
            case R.id.whats:
                sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setPackage("com.whatsapp");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                return true;

            case R.id.mark:
                // The row background is assumed to be a ColorDrawable. A mark text of "0" opens
                // the color sheet. Any other value, such as a stored color int, clears the mark to
                // 0 and fades the row from its current color to grayColor.
                int rowColor = ((ColorDrawable) verseHolder.getBackground()).getColor();
                if (verseMarkStr.equals("0")) {
                    showColorSheet(verseIdStr, position);
                } else {
                    verseStore.setMark(verseIdStr, 0);
                    appUtils.animateBackground(context, verseHolder, rowColor, grayColor, 300, 0);
                    appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok_del)), "SHORT");
                }
                // Runs in both branches, so when the sheet opens the list reloads before any color
                // is picked. zkoninkrykeAntwoord reloads again afterwards.
                LoaderManager.getInstance(activity).restartLoader(112, null, this);
                return true;

            case R.id.note:
                // verseIdStr comes from the hidden _id text and must parse as an int.
                noteDialog.show(Integer.parseInt(verseIdStr));
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doodmaak_gehardloop);
        context = this;
        activity = this;
        // Applies the shared window setup from AppUtils before the action bar is configured.
        appUtils.setupWindow(this, getWindow());

        // Custom toolbar view with title
        ActionBar actionBar = getSupportActionBar();
        // Replaces the default title with the custom layout. toolbarTitle is assigned only inside
        // this branch.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.sterwe_hierdie, null);
            toolbarTitle = customView.findViewById(R.id.toolbar_title);
            actionBar.setCustomView(customView);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        if (tracker != null) {
            tracker.trackScreen(this, "Highlighted");
        }

        toolbarTitle.setText(getResources().getString(R.string.highlighted));

        prefs = getSharedPreferences("BiblePreferences", MODE_PRIVATE);
        scriptMode = appUtils.getScriptMode(context);
        // Reads the font size from the same "BiblePreferences" file that onResume and
        // showColorSheet write to.
        fontSize = prefs.getInt("fontSize", 0);

        // Initialize the loader
        LoaderManager.getInstance(this).initLoader(112, null, this);

        grayColor = getResources().getColor(R.color.colorDarkGray);
        markColor = getResources().getColor(R.color.colorMark);

        verseStore = new VerseStore(this);
        verseStore.open();

        listView = findViewById(R.id.versiculosList);

        // Create a new loading view
        loadingOverlay = new RelativeLayout(this);
        loadingOverlay.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);

        progressBar.setLayoutParams(new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar.setIndeterminate(true);

        // The same progress bar is also the list's empty view. setEmptyView only toggles its
        // visibility, so the overlay added below remains its parent.
        listView.setEmptyView(progressBar);

        // Add the loading view to the root view
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingOverlay.addView(progressBar, params);
        ViewGroup rootView = findViewById(android.R.id.content);
        rootView.addView(loadingOverlay);

        TextView headerView = new TextView(this);
        headerView.setText(getResources().getString(R.string.highlighted));
        headerView.setTextSize(34);
        headerView.setTextColor(getResources().getColor(R.color.colorPrimary));
        headerView.setPadding(appUtils.dpToPx(context, 15), appUtils.dpToPx(context, 15), 0, appUtils.dpToPx(context, 15));
        headerView.setGravity(Gravity.START);

        // A freshly created TextView normally has no layout params yet, so the else branch
        // supplies the AbsListView params that a ListView header needs.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        headerView.setLayoutParams(layoutParams);
        // The header is not selectable and occupies list position 0. Positions from
        // AdapterContextMenuInfo therefore count the header, and showColorSheet and
        // getViewByPosition use those same list positions.
        listView.addHeaderView(headerView, null, false);

        // Flags 0 turns off automatic requery. Fresh data arrives only through the loader and
        // swapCursor.
        cursorAdapter =
                new VerseCursorAdapter(this, R.layout.gevolg_sekerlik, null, projection, viewIds, 0) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // super binds the raw columns through projection and viewIds first, so on
                        // recycled rows ver_book again holds the numeric libro value before it is
                        // parsed below.
                        View view = super.getView(position, convertView, parent);
                        verseId = view.findViewById(R.id.ver_id);
                        verseText = view.findViewById(R.id.ver_texto);
                        verseNumber = view.findViewById(R.id.ver_num);
                        markText = view.findViewById(R.id.ver_mark);
                        chapterText = view.findViewById(R.id.ver_chap);
                        bookName = view.findViewById(R.id.ver_book);
                        bookId = view.findViewById(R.id.book_id);
                        ImageView versMenu = view.findViewById(R.id.ver_menu);

                        int bid = Integer.parseInt(String.valueOf(bookName.getText()));
                        String bookNameAbbrev = verseStore.getBookName(bid);

                        String cid = String.valueOf(chapterText.getText());
                        bookNameAbbrev = appUtils.convertText(bookNameAbbrev, scriptMode);
                        String txto = appUtils.convertText(String.valueOf(verseText.getText()), scriptMode);
                        String markID = String.valueOf(markText.getText());

                        // Keep the numeric book id before the book name replaces it
                        bookId.setText(String.valueOf(bookName.getText()));
                        verseText.setText(Html.fromHtml(txto));

                        // The mark column is either 0 for unmarked, 1 for the default mark color,
                        // or a stored color int. For example, "0" shows the plain name, "1"
                        // prefixes "█ " colored markColor, and any other value colors the glyph
                        // with that int.
                        int color = Integer.parseInt(markID);

                        if (color == 1) {
                            color = markColor;
                        }
                        bookName.setTypeface(Typeface.DEFAULT);
                        if (!markID.equals("0")) {
                            bookName.setText(appUtils.highlightText("█ " + bookNameAbbrev, "█", color));
                        } else {
                            bookName.setText(bookNameAbbrev);
                        }

                        // Appends ':' so chapter 3 reads "3:". The shared message and
                        // extractNumber both rely on this form.
                        chapterText.setText(cid + ":");

                        // Text sizes in sp
                        verseTextSizeSp = verseText.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
                        bookTextSizeSp = bookName.getTextSize() / getResources().getDisplayMetrics().scaledDensity;

                        // Apply the user's font size
                        if (fontSize > 0) {
                            bookName.setTextSize(fontSize + 2);
                            chapterText.setTextSize(fontSize + 2);
                            verseNumber.setTextSize(fontSize + 2);
                            verseText.setTextSize(fontSize);

                        }

                        // Set on every bind, so a recycled row's old listener is replaced. The
                        // handler reads the row's current views rather than the adapter fields.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View row) {
                                // get data and pass it to versiculos

                                TextView verseNo = row.findViewById(R.id.ver_num);
                                TextView bookName = row.findViewById(R.id.ver_book);
                                TextView chapterText = row.findViewById(R.id.ver_chap);
                                TextView bookId = row.findViewById(R.id.book_id);

                                String book = bookName.getText().toString();
                                String chapterStr = chapterText.getText().toString();
                                // extractNumber pulls the number out of the "3:" form written by
                                // getView before it is parsed.
                                int chapterNo = Integer.parseInt(appUtils.extractNumber(chapterStr));
                                int bookNo = Integer.parseInt(bookId.getText().toString());
                                int verseNO = Integer.parseInt(verseNo.getText().toString());

                                int chapterCount = verseStore.getChapterCount(bookNo);

                                // Removes the marker glyph so the title passed to openVerse has no
                                // mark prefix.
                                String bookTitle = book.replace("█", "");
                                appUtils.openVerse(context, bookTitle, chapterNo, bookNo, verseNO, chapterCount, 0);
                            }
                        });


                        // The icon sits inside the row, so the context menu request reaches the
                        // registered ListView, which supplies that row as AdapterContextMenuInfo.
                        versMenu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openContextMenu(view);
                            }
                        });
                        return view;
                    }
                };


        listView.setAdapter(cursorAdapter);


        // Enables the long-press menu on the rows. The row menu icon also opens it through
        // openContextMenu.
        registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

                TextView verseId = view.findViewById(R.id.ver_holder).findViewById(R.id.ver_id);
                view.setSelected(true);
                // A tap that reaches this listener marks the row as selected and reloads the list.
                LoaderManager.getInstance(activity).restartLoader(112, null, VoorskynWeggaan.this); // reload list

            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // Every item starts from the inflated menu and is adjusted below for this row.
        inflater.inflate(R.menu.aangesig_skrifgeleerd, menu);

        MenuItem fav = menu.findItem(R.id.fav);
        MenuItem color = menu.findItem(R.id.mark);
        MenuItem wa = menu.findItem(R.id.whats);
        MenuItem tts = menu.findItem(R.id.listen);

        android.widget.AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        RelativeLayout verseHolder = (RelativeLayout) info.targetView;
        TextView verseId = verseHolder.findViewById(R.id.ver_id);
        String verseIdStr = String.valueOf(verseId.getText());

        // The listen item is always hidden on this screen.
        tts.setVisible(false);

        if (appUtils.isWhatsAppInstalled(context)) {
            wa.setVisible(true);
        } else {
            wa.setVisible(false);
        }

        // The title changes only for existing favorites, otherwise the inflated title stays.
        if (verseStore.isFavorite(verseIdStr)) {
            fav.setTitle(getResources().getText(R.string.fav_del));
        }

        // Decides the mark title from the row's background color, while onContextItemSelected
        // decides the action from the mark text "0". The two stay in step only while unmarked rows
        // are drawn in grayColor.
        int rowColor = ((ColorDrawable) verseHolder.getBackground()).getColor();

        if (rowColor == grayColor) {
            color.setTitle(getResources().getText(R.string.mark));
        } else {
            color.setTitle(getResources().getText(R.string.mark_del));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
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

        // Clear ExtraData
        prefs.edit().putString("ExtraData", "").apply();

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Hide the loading view
        loadingOverlay.setVisibility(View.INVISIBLE);

        // Swap the new cursor in.
        cursorAdapter.swapCursor(cursor);

        // An empty result shows a long message instead of rows.
        if (cursor.getCount() == 0) {
            appUtils.showMessage(context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.highlighted_empty)), "LONG");
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection, selection or sort order is given, so the URI alone decides which rows
        // come back and in what order.
        return new CursorLoader(this, AangesigGrimmigheid.HIGHLIGHTED_URI,
                null, // Return all columns
                null,
                null,
                null);
    }

    public void showColorSheet(String verseID, int position) {
        // Stores the verse id and row position because the color handler receives only the tapped
        // view. apply updates the in-memory values at once, so a later getString sees them.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ver_id_color", verseID);
        editor.putInt("ver_position_color", position);
        editor.apply();

        View sheetView = getLayoutInflater().inflate(R.layout.wereld_ingebring, null);
        // A new sheet is built on each call, and the field keeps the latest one so the color
        // handler can dismiss it.
        colorSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        colorSheet.setContentView(sheetView);

        colorSheet.show();
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Release the cursor before the loader closes it
        cursorAdapter.swapCursor(null);
    }

    public void zkoninkrykeAntwoord(View view) {
        // If nothing was stored, these fall back to verse id "1" and position 0.
        String verseID = prefs.getString("ver_id_color", "1");
        int position = prefs.getInt("ver_position_color", 0);

        // Select verse row
        View verseHolder = appUtils.getViewByPosition(position, listView);
        int id = view.getId();
        int grayMark = getResources().getColor(R.color.mopsigtersWord);
        int blueMark = getResources().getColor(R.color.hverordeningeMeester);
        int marineBlueMark = getResources().getColor(R.color.qvrywilligeHuisgesin);
        int greenMark = getResources().getColor(R.color.dfondamentHierdie);
        int skyBlueMark = getResources().getColor(R.color.gonderhouSamekoms);
        int orangeMark = getResources().getColor(R.color.xbeswaarlikAanbidders);
        int violetMark = getResources().getColor(R.color.vherdersKoning);
        int pinkMark = getResources().getColor(R.color.yvergaderingDertiende);
        int brownMark = getResources().getColor(R.color.pskelfseeFeesklere);
        int yellowMark = getResources().getColor(R.color.rhonderdBeskaamd);

        // Every case follows the same pattern. When setMark returns true, the row fades from
        // grayColor to the chosen color over 300 ms and mark_ok is shown. When it returns false,
        // the row fades back to grayColor. An id that matches no case changes no mark, but the
        // reload and dismissal below still run.
        switch (id) {
            case R.id.gray:
                if (verseStore.setMark(verseID, grayMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, grayMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, grayMark, grayColor, 300, 0);
                }
                break;

            case R.id.blue:
                if (verseStore.setMark(verseID, blueMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, blueMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, blueMark, grayColor, 300, 0);
                }
                break;

            case R.id.green:
                if (verseStore.setMark(verseID, greenMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, greenMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, greenMark, grayColor, 300, 0);
                }
                break;

            case R.id.marineblue:
                if (verseStore.setMark(verseID, marineBlueMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, marineBlueMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, marineBlueMark, grayColor, 300, 0);
                }
                break;

            case R.id.skyblue:
                if (verseStore.setMark(verseID, skyBlueMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, skyBlueMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, skyBlueMark, grayColor, 300, 0);
                }
                break;

            case R.id.orange:
                if (verseStore.setMark(verseID, orangeMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, orangeMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, orangeMark, grayColor, 300, 0);
                }
                break;

            case R.id.violet:
                if (verseStore.setMark(verseID, violetMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, violetMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, violetMark, grayColor, 300, 0);
                }
                break;

            case R.id.pink:
                if (verseStore.setMark(verseID, pinkMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, pinkMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, pinkMark, grayColor, 300, 0);
                }
                break;

            case R.id.brown:
                if (verseStore.setMark(verseID, brownMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, brownMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, brownMark, grayColor, 300, 0);
                }
                break;

            case R.id.yellow:
                if (verseStore.setMark(verseID, yellowMark)) {
                    appUtils.animateBackground(this.context, verseHolder, grayColor, yellowMark, 300, 0);
                    appUtils.showMessage(this.context, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.mark_ok)), "SHORT");
                } else {
                    appUtils.animateBackground(this.context, verseHolder, yellowMark, grayColor, 300, 0);
                }
                break;
        }

        view.setSelected(true);
        // Reloads the list so the rebound rows show the new mark, then closes the sheet if one is
        // open.
        LoaderManager.getInstance(activity).restartLoader(112, null, this); // reload list

        // Dismiss the bottom sheet
        if (colorSheet != null) {
            colorSheet.dismiss();
        }
    }
}
