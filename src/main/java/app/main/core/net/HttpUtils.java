/*
 * Runs a blocking HttpURLConnection request and reads the reply as UTF-8 text. It sends a GET when
 * no body is given and a POST with a UTF-8 JSON body otherwise. Every path ends by disconnecting
 * the connection. Callers treat "" as failure, so a 200 with an empty body looks the same as an
 * error.
 */
package app.main.core.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's HTTP helper. Both calls return the response body, or "" on any failure (no answer,
 * a status other than 200, or an exception), never null.
 */
public class HttpUtils {
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    public static String get(String url) {
        return request(url, null);
    }

    /** Posts a JSON body. */
    public static String post(String url, String body, Context context) {
        // Only url and body reach request; the context is not passed on.
        return request(url, body);
    }

    private static String request(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Allows up to 5 s to connect and 10 s for each read, so an unreachable host returns
            // "" after about 5 s.
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                } finally {
                    os.close();
                }
            }
            // Any status other than 200, including other 2xx codes such as 204, returns "" without
            // reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream is = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
                while ((n = is.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                is.close();
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
