/*
 * Shared test support. It runs a loopback HTTP server that answers 200, points the app's check_url
 * preference at it or at any other URL, and starts the manifest's launcher activity. waitFor idles
 * the main looper until a condition holds or ten seconds pass. The toast helpers read the text of
 * the app's custom toast layout.
 */
package com.DorsaRen.WarspearWallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/** What the tests share: the loopback server behind the connectivity check, the launcher, waiting and toasts. */
final class TestApp {

    /**
     * Created at most once per JVM and kept running for every later test.
     */
    private static HttpServer server;

    private TestApp() {
    }

    /** Points the app's connectivity check at a loopback server that answers 200. */
    static void online() throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port. The chosen port is read back when the URL
            // is built.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                // A content length of 2 matches the two bytes of "ok".
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("ok".getBytes());
                exchange.close();
            });
            server.start();
        }
        // The URL is set on every call, not only when the server starts, because the preference
        // lives in app storage while the server lives for the whole JVM.
        setCheckUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    static void setCheckUrl(String url) {
        // commit writes synchronously, so the value is in place before the next step runs.
        prefs().edit().putString("check_url", url).commit();
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("WarspearWallpaper", Context.MODE_PRIVATE);
    }

    /** Starts the launcher activity that the manifest names, as a device would. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher through the package manager, so the test follows the manifest
        // instead of naming a class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static void waitFor(BooleanSupplier condition) {
        // Each wait fails after ten seconds, and the failure message lists every toast shown.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs tasks posted to the main looper, including runOnUiThread callbacks from
            // background threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out; toasts: " + shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().map(TestApp::text).toList());
            }
            try {
                // A 10 ms pause between polls gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a custom toast with this text and gives its text view. */
    static TextView waitForToast(String text) {
        // A one-element array lets the lambda return the matching text view.
        TextView[] found = new TextView[1];
        waitFor(() -> {
            for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
                // Matches the whole text exactly and stops at the first matching toast.
                if (text(toast).equals(text)) {
                    found[0] = toast.getView().findViewById(R.id.text);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(Toast toast) {
        // Works only for toasts built with a custom view that has R.id.text.
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
