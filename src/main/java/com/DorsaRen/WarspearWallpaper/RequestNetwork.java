/*
 * Runs one HTTP request per call on a new background thread and reads the whole response body as
 * UTF-8. It then posts either the body or the IOException message to the listener through the
 * activity's UI thread, together with the caller's tag. The tag lets one listener tell several
 * requests apart, and listener calls never run on the request thread.
 */
package com.DorsaRen.WarspearWallpaper;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestNetwork {

    /**
     * Used only to reach the UI thread through runOnUiThread.
     */
    private final Activity activity;

    public RequestNetwork(Activity activity) {
        this.activity = activity;
    }

    /** Sends the request off the UI thread and answers the listener on the UI thread. */
    public void startRequestNetwork(final String method, final String url, final String tag, final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // HttpURLConnection throws an IOException here for error statuses of 400 and
                    // above, so those reach onErrorResponse instead of onResponse.
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    // Declared final so the UI-thread Runnable can capture it.
                    final String response = body.toString("UTF-8");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(tag, response);
                        }
                    });
                } catch (final IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null exception message into the text "null",
                            // so the listener never receives null.
                            listener.onErrorResponse(tag, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Both callbacks receive the tag given to startRequestNetwork.
     */
    public interface RequestListener {
        void onResponse(String tag, String response);

        void onErrorResponse(String tag, String message);
    }
}
