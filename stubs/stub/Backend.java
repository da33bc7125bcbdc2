// Stand-in for the SDK's backend server (sign-in service and game server); not the real server.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loopback HTTP server answering the SDK's init, login and event posts and serving files (with Range)
 * from settings.files_dir. Answers are computed from the request and the settings JSON.
 */
public class Backend {
    /** Each reported event as "<action> <uid>". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JSONObject settings;
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(20001);

    private Backend(JSONObject settings) throws Exception {
        this.settings = settings;
        JSONObject known = settings.optJSONObject("accounts");
        if (known != null) {
            Iterator<String> keys = known.keys();
            while (keys.hasNext()) {
                String token = keys.next();
                accounts.put(token, known.getJSONObject(token));
            }
        }
    }

    public static HttpServer start(int port, JSONObject settings) throws IOException {
        final Backend backend;
        try {
            backend = new Backend(settings);
        } catch (Exception e) {
            throw new IOException("bad backend settings: " + e.getMessage(), e);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.out.println("backend: listening on 127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    public static JSONObject load(String path) {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read backend settings " + path + ": " + e.getMessage(), e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            ex.getResponseHeaders().set("Connection", "close");
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
                return;
            }
            JSONObject req;
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            } catch (Exception e) {
                sendJson(ex, 400, answer(400, "bad request body", null));
                return;
            }
            switch (path) {
                case "/init":
                    sendJson(ex, 200, init(req));
                    break;
                case "/login":
                    sendJson(ex, 200, login(req));
                    break;
                case "/event":
                    sendJson(ex, 200, event(req));
                    break;
                default:
                    sendJson(ex, 404, answer(404, "unknown action " + path, null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, "{\"code\":500,\"msg\":\"server error\"}");
        } finally {
            ex.close();
        }
    }

    private String init(JSONObject req) throws Exception {
        if (!settings.optString("game_key").equals(req.optString("game_key"))) {
            return answer(401, "unknown game_key", null);
        }
        JSONObject init = settings.optJSONObject("init");
        return answer(200, "ok", init == null ? new JSONObject() : init);
    }

    private String login(JSONObject req) throws Exception {
        String token = req.optString("token");
        JSONObject account;
        if (token.isEmpty()) {
            int uid = nextUid.getAndIncrement();
            account = new JSONObject();
            account.put("uid", String.valueOf(uid));
            account.put("uname", "guest" + uid);
            account.put("vname", "visitor" + uid);
            account.put("utype", "guest");
            account.put("nick_name", "Guest " + uid);
            account.put("pwd", randomPwd());
            token = "tok-" + UUID.randomUUID();
            accounts.put(token, account);
            System.out.println("backend: guest account " + uid + " created");
        } else {
            account = accounts.get(token);
            if (account == null) {
                return answer(403, "login expired, please sign in again", null);
            }
        }
        JSONObject data = new JSONObject();
        data.put("access_token", token);
        data.put("uinfo", Base64.getEncoder().encodeToString(account.toString().getBytes(StandardCharsets.UTF_8)));
        data.put("ad_user", settings.optInt("ad_user", 0));
        if (settings.has("popup")) {
            data.put("popup", settings.get("popup"));
        }
        return answer(200, "ok", data);
    }

    private String event(JSONObject req) throws Exception {
        String line = req.optString("action") + " " + req.optString("uid");
        events.add(line);
        System.out.println("backend event: " + line);
        return answer(200, "ok", null);
    }

    private void serveFile(HttpExchange ex, String name) throws Exception {
        File file = new File(settings.optString("files_dir", "stubs/files"), name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
            sendJson(ex, 404, answer(404, "no such file", null));
            return;
        }
        long length = file.length();
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        // only "bytes=N-" is supported; any other form is ignored and the whole file is sent
        boolean partial = range != null && range.matches("bytes=\\d+-");
        if (partial) {
            start = Long.parseLong(range.substring(6, range.length() - 1));
            if (start >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    private static String answer(int code, String msg, JSONObject data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        if (data != null) {
            json.put("data", data);
        }
        return json.toString();
    }

    private static void sendJson(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String randomPwd() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
