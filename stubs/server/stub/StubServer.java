package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the shop's web backend, which can't be had: it keeps the shop's data in memory,
 * starting from seed.json beside this file, and answers the app's actions with JSON in the shapes
 * the app reads. It listens on 127.0.0.1 only. Actions are routed by the last two path segments
 * (case-insensitive), so every host and script spelling of one action reaches one handler.
 *
 * Run: java -cp ... stub.StubServer [port]
 */
public class StubServer {

    /** One action: answers a request with an object that is sent as JSON (a String is sent as it is). */
    public interface Action {
        Object handle(Req req) throws Exception;
    }

    /** A request: its parameters (query string and form body) and the member its key names. */
    public class Req {
        public final Map<String, String> params = new LinkedHashMap<>();

        public String p(String name) {
            return params.get(name);
        }

        /** The member whose session key the request carries, or null. */
        public Map<String, Object> member() {
            String key = p("key");
            return key == null ? null : find("members", "member_id", sessions.get(key));
        }

        /** The row of the table whose field is the named parameter, if it is this member's; else null. */
        public Map<String, Object> own(String table, String field, String param) {
            Map<String, Object> m = member();
            Map<String, Object> row = find(table, field, p(param));
            return m == null || row == null || !str(row.get("member_id")).equals(str(m.get("member_id"))) ? null : row;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final HttpServer server;
    private final Map<String, Action> actions = new HashMap<>();
    private final Random random = new Random();
    /** The tables: members, goods, news, orders, addresses, ... as lists of rows. */
    public Map<String, List<Map<String, Object>>> db;
    /** Session key to member_id. */
    public final Map<String, Object> sessions = new HashMap<>();
    /** "phone template" to the last SMS code made for it. */
    public final Map<String, String> smsCodes = new HashMap<>();

    public StubServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        HomeActions.register(this);
        GoodsActions.register(this);
        NewsActions.register(this);
        AccountActions.register(this);
        AddressActions.register(this);
        PayActions.register(this);
        CheckoutActions.register(this);
        OrderActions.register(this);
        SecurityActions.register(this);
        ProfileActions.register(this);
        MoneyActions.register(this);
        TeamActions.register(this);
        MineActions.register(this);
    }

    /** Loads the seed data anew and forgets sessions and codes. */
    public void reset() throws IOException {
        String json = new String(Files.readAllBytes(new File(seedPath()).toPath()), StandardCharsets.UTF_8);
        db = GSON.fromJson(json, new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
        sessions.clear();
        smsCodes.clear();
    }

    private static String seedPath() {
        String dir = System.getProperty("stub.dir", "stubs/server/stub");
        return dir + "/seed.json";
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Registers an action under its last two path segments, e.g. "index/login.html". */
    public void on(String name, Action action) {
        actions.put(name.toLowerCase(), action);
    }

    static String route(String path) {
        List<String> parts = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                parts.add(s);
            }
        }
        int n = parts.size();
        String key = n >= 2 ? parts.get(n - 2) + "/" + parts.get(n - 1) : n == 1 ? parts.get(0) : "";
        return key.toLowerCase();
    }

    private void serve(HttpExchange ex) throws IOException {
        // the app sends its URLs whole, as to a proxy; a path given alone that starts with "//"
        // is read by URI as an authority, which is put back here
        URI uri = ex.getRequestURI();
        String path = uri.getRawPath();
        if (uri.getScheme() == null && uri.getRawAuthority() != null) {
            path = "//" + uri.getRawAuthority() + path;
        }
        Req req = new Req();
        parse(uri.getRawQuery(), req.params);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req.params);
        Action action = actions.get(route(path));
        int status = 200;
        String body;
        String type = "application/json; charset=utf-8";
        if (action == null) {
            status = 404;
            body = GSON.toJson(map("error", "no such action: " + path));
        } else {
            try {
                Object out;
                synchronized (this) {
                    out = action.handle(req);
                }
                if (out instanceof byte[]) {
                    send(ex, 200, "image/jpeg", (byte[]) out);
                    return;
                }
                if (out instanceof String) {
                    body = (String) out;
                    type = "text/html; charset=utf-8";
                } else {
                    body = GSON.toJson(out);
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = 500;
                body = GSON.toJson(map("error", String.valueOf(e)));
            }
        }
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- helpers for the actions ----

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static Map<String, Object> error(String message) {
        return map("error", message);
    }

    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> rows = db.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            db.put(name, rows);
        }
        return rows;
    }

    /** The first row of a table whose field, as text, equals the value's text. */
    public Map<String, Object> find(String table, String field, Object value) {
        if (value == null) {
            return null;
        }
        for (Map<String, Object> row : table(table)) {
            if (str(row.get(field)).equals(str(value))) {
                return row;
            }
        }
        return null;
    }

    public List<Map<String, Object>> findAll(String table, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (str(row.get(field)).equals(str(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** The next free number of a table's id field. */
    public long nextId(String table, String field) {
        long max = 0;
        for (Map<String, Object> row : table(table)) {
            max = Math.max(max, (long) num(row.get(field)));
        }
        return max + 1;
    }

    /** Text of a value; whole numbers without ".0". */
    public static String str(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && (Double) v == Math.floor((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    public static double num(Object v) {
        String s = str(v);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** Money as the shop writes it: two decimals. */
    public static String money(double v) {
        return String.format("%.2f", v);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Logs a member in: a new session key. */
    public String newSession(Object memberId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, str(memberId));
        return key;
    }

    /** Makes an SMS code for a phone and template, prints it as the SMS gateway would send it. */
    public String sendSms(String phone, String template) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone + " " + template, code);
        System.out.println("SMS " + phone + " " + template + ": " + code);
        return code;
    }

    public String smsCode(String phone, String template) {
        return smsCodes.get(phone + " " + template);
    }

    /** Whether the code is the one last sent to that phone for that template. */
    public boolean checkSms(String phone, String template, String code) {
        String sent = smsCode(phone, template);
        return sent != null && sent.equals(code);
    }

    /** A code that has done its work is not taken again. */
    public void spendSms(String phone, String template) {
        smsCodes.remove(phone + " " + template);
    }

    /** The member as the app may see it: the row without its passwords. */
    public static Map<String, Object> memberData(Map<String, Object> m) {
        Map<String, Object> datas = new LinkedHashMap<>(m);
        datas.remove("password");
        datas.remove("password_pay");
        return datas;
    }

    /** The three levels of the team below a member: those it referred, theirs, and theirs. */
    public List<List<Map<String, Object>>> downline(Object memberId) {
        List<List<Map<String, Object>>> levels = new ArrayList<>();
        List<String> uppers = new ArrayList<>();
        uppers.add(str(memberId));
        for (int level = 1; level <= 3; level++) {
            List<Map<String, Object>> below = new ArrayList<>();
            List<String> next = new ArrayList<>();
            for (Map<String, Object> m : table("members")) {
                if (uppers.contains(str(m.get("superior")))) {
                    below.add(m);
                    next.add(str(m.get("member_id")));
                }
            }
            levels.add(below);
            uppers = next;
        }
        return levels;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        s.start();
        System.out.println("stand-in server on http://127.0.0.1:" + s.port());
    }
}
