/*
 * Base class for the app's Robolectric screen tests. start drives an activity through its full
 * startup and records its controller, follow starts whatever screen the last activity asked to
 * open, and launch chains the splash screen to a filled home grid. The main looper is paused, so
 * idle, later and waitFor advance it by hand. tearDown destroys every started screen, stops the
 * local HTTP server if one was started, and closes the shared database helper, so each test starts
 * fresh.
 */
package fenvodor.in.afrikaans.free.offline;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** Starts the app's screens as Android would and cleans up after each test. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    /**
     * Robolectric gives each test a new application.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller is kept so tearDown can end the screens still alive.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private HttpServer server;

    @Before
    public void grant() throws ClassNotFoundException {
        // the snackbar queue is static: one left showing by an earlier test would hold back this test's
        org.robolectric.util.ReflectionHelpers.setStaticField(
                Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        // Granted up front so screens that check network or notification permission take their
        // granted path.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            // Screens a test already destroyed are skipped.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        if (server != null) {
            server.stop(0);
        }
        // Closing the shared helper releases the database; the next test's helper() call, made
        // with its new application, builds a new helper.
        VerseStore.helper(app).close();
    }

    <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, postCreate, resume and makes the screen visible.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        started.add(c);
        // With the looper paused, tasks posted during startup run only here.
        idle();
        return c.get();
    }

    /** Starts the screen that the activity asked for last. */
    Activity follow(Activity from) throws ClassNotFoundException {
        // The activity must have asked to start a screen; otherwise next is null.
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        return start(screen, next);
    }

    /** Launches the app from the launcher (with a shortcut's ExtraData, or null) to the filled home grid. */
    SlavinneBedek launch(String extraData) throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName()).putExtra("ExtraData", extraData);
        // The splash screen only records the intent to start home, so follow starts home as the
        // launcher flow would.
        SlavinneBedek home = (SlavinneBedek) follow(start(SplashActivity.class, launch));
        android.widget.GridView grid = home.findViewById(R.id.librosList);
        // The grid fills from work off the main thread, so the launch waits for its first rows.
        waitFor(() -> grid.getCount() > 0);
        return home;
    }

    static Intent reader(int book, int chapter, int verse, int chapters, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), VerslaanKosbaar.class).putExtra("Book", book)
                .putExtra("Chap", chapter).putExtra("Ver", verse).putExtra("ChapQuant", chapters)
                .putExtra("BookName", name);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (loaders and Volley work on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. When time runs out the loop simply stops,
        // and the test's own assertions report the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
    }

    static void waitForRows(ListView list, int rows) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
    }

    SharedPreferences prefs() {
        return AppUtils.INSTANCE.getPreferences(app);
    }

    /** The text of the snackbar shown on the screen, or null. */
    static String message(Activity screen) {
        idle();
        View bar = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    /** Serves stubs/server on server_url's port, as the README says to. */
    void serveSettings() throws Exception {
        File root = new File("stubs/server");
        // Binds a fixed local port and serves files by request path from the stubs/server folder
        // under the working directory.
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404 and, with length -1, no response body.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** A context-menu item for the row at the list position, as the list hands it over. */
    static android.view.MenuItem rowItem(int id, ListView list, int position) {
        // The row view is built fresh by the adapter, as the list would build it.
        View row = list.getAdapter().getView(position, null, list);
        android.view.ContextMenu.ContextMenuInfo info =
                new android.widget.AdapterView.AdapterContextMenuInfo(row, position, position);
        // Overriding getMenuInfo gives the handler the row, its position, and an id equal to the
        // position.
        return new org.robolectric.fakes.RoboMenuItem(id) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    static void later(Duration time) {
        // Advances the paused looper's clock, running every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
