/*
 * Sends one HTTP GET or POST to the base address plus the endpoint and reads the whole reply body
 * as UTF-8. A 2xx status goes to onResponse; any other status, or an exception, goes to onError.
 */
package com;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the app-list server for one endpoint and answers through the callback. The call blocks,
 * so it is made off the main thread. An empty base address means the server that the system
 * property "app.list.server" names, by default this machine.
 */
public class ApiClient {

    public static final String BASE_URL_SETTING = "app.list.server";
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    public interface Callback {
        void onResponse(int statusCode, String responseMessage);

        void onError(int statusCode, String errorMessage);
    }

    public static void request(String baseUrl, String endpoint, boolean post, Callback callback) {
        // baseUrl must not be null; an empty one falls back to the system property, and then to
        // the built-in default.
        String base = baseUrl.isEmpty() ? System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL) : baseUrl;
        // Stays -1 if the connection fails before a status arrives, so onError then gets -1 with
        // the exception text.
        int statusCode = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(base + endpoint).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(post ? "POST" : "GET");
            statusCode = connection.getResponseCode();
            // Statuses of 400 and up keep their body in the error stream, which may be null; a
            // null stream yields an empty text.
            InputStream body = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = body == null ? "" : read(body);
            connection.disconnect();
            if (statusCode >= 200 && statusCode < 300) {
                callback.onResponse(statusCode, text);
            } else {
                callback.onError(statusCode, text);
            }
        } catch (Exception e) {
            callback.onError(statusCode, String.valueOf(e));
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
