/*
 * Sends a JSON body by POST to the manifest's talroto_server meta-data value joined with an action
 * name, then parses the JSON reply into a ResponseData delivered on the main thread. post queues
 * the request on one shared background thread, so all requests run one at a time in the order they
 * were posted. Any exception becomes a code -1 answer instead of reaching the caller.
 * buildUinfoUrl adds the stored user info to a URL as a query parameter.
 */
package com.talroto.sdk.http.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talroto.sdk.msdk.model.login.LoginDataConfig;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.video.utils.MetaUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * JSON POSTs to the SDK backend (manifest meta-data talroto_server). Work runs off the main thread,
 * answers come back on the main looper.
 */
public class FTHttpUtils {
    /**
     * One thread for every caller, so a slow request holds up all later ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    public interface OnResponse {
        void onResponse(ResponseData data);
    }

    /**
     * cb is called once per request, on the main looper, and must not be null.
     */
    public static void post(Context ctx, final String action, final JSONObject params, final OnResponse cb) {
        // Plain concatenation with no separator added, so the meta-data value must already end
        // with whatever the action name needs in front of it.
        final String url = MetaUtils.getStrMeta(ctx, "talroto_server") + action;
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ResponseData result;
                try {
                    result = request(url, params);
                } catch (Exception e) {
                    LogUtil.e("post " + action + " failed: " + e);
                    // A null exception message becomes the text "null"; data is left empty.
                    result = new ResponseData(-1, String.valueOf(e.getMessage()), "");
                }
                // The inner Runnable can only capture an effectively final variable, hence this
                // copy.
                final ResponseData answer = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResponse(answer);
                    }
                });
            }
        });
    }

    private static ResponseData request(String url, JSONObject params) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            // Statuses of 400 and above are read from the error stream, which can be null; in that
            // case the body is treated as empty.
            InputStream in = status >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            // A non-200 status with an empty body (404, or 204) yields code = status and msg "HTTP
            // 404". A 200 with an empty body instead reaches new JSONObject(""), which throws and
            // is turned into -1 by post.
            if (status != HttpURLConnection.HTTP_OK && text.isEmpty()) {
                return new ResponseData(status, "HTTP " + status, "");
            }
            JSONObject json = new JSONObject(text);
            Object data = json.opt("data");
            // code comes from the body's "code", falling back to the HTTP status: a 500 with
            // {"msg":"x"} gives code 500, msg "x". An object or array in "data" is passed on as
            // JSON text, and a missing or JSON null value becomes "".
            return new ResponseData(json.optInt("code", status), json.optString("msg"),
                    data == null || data == JSONObject.NULL ? "" : data.toString());
        } finally {
            // Runs on success, early return and exception alike.
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        // Collects the raw bytes and decodes them only once, at the end, so a multi-byte UTF-8
        // character split across two 4 KB reads stays intact.
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }

    public static String buildUinfoUrl(Context ctx, String url) throws IOException {
        // "a?b=1" gets "&uinfo=…", any URL without "?" gets "?uinfo=…". URLEncoder uses form
        // encoding, so a space becomes "+", and an empty stored value leaves just "uinfo=".
        String sep = url.contains("?") ? "&" : "?";
        return url + sep + "uinfo=" + URLEncoder.encode(LoginDataConfig.getLoginUinfo(ctx), "UTF-8");
    }
}
