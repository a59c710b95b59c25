/*
 * The backend's stand-in for the app's real server. It is NOT the real backend: a small
 * HTTP server on 127.0.0.1 that serves every call of com.zensaren.holdem.network.ApiService
 * ("api/<name>", POST with a JSON object body, answers {success, message, data}) and keeps its
 * state in memory (Store), seeded from stubs/server/seed.json.
 *
 * Run:   java -cp <classes>:<gson-2.8.5.jar> stubs.server.StubServer [port] [seed.json]
 * Tests: StubServer s = StubServer.start(8765); ... s.stop();
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The stand-in's HTTP side: the route table, the chart pages and the update APK. */
public final class StubServer {
    public static final int DEFAULT_PORT = 8765;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Path after "api/" to the Store call that serves it. */
    private static final Map<String, BiFunction<Store, JsonObject, Map<String, Object>>> ROUTES = new LinkedHashMap<>();
    /** Routes that are test hooks, not calls of the app. */
    static final Set<String> HOOKS = Set.of("declare_result", "settle_deposit", "settle_withdraw", "set_withdraw_status",
            "credit_wallet", "add_notification", "add_notice", "set_app_version", "set_clock", "get_otp", "reset");

    static {
        // the app's calls (ApiService)
        ROUTES.put("get_wallet_balance", Store::walletBalance);
        ROUTES.put("place_bid", Store::placeBids);
        ROUTES.put("place_bids_batch", Store::placeBids);
        ROUTES.put("get_contact", Store::contact);
        ROUTES.put("get_games", Store::games);
        ROUTES.put("get_withdraw_status", Store::withdrawStatus);
        ROUTES.put("get_win_loss_history", Store::winLossHistory);
        ROUTES.put("get_wallet_history", Store::walletHistory);
        ROUTES.put("get_results", Store::results);
        ROUTES.put("get_notifications", Store::notifications);
        ROUTES.put("get_bid_history", Store::bidHistory);
        ROUTES.put("change_password", Store::changePassword);
        ROUTES.put("get_settings", Store::settings);
        ROUTES.put("get_passbook", Store::passbook);
        ROUTES.put("get_notice_board", Store::noticeBoard);
        ROUTES.put("get_game_rates", Store::gameRates);
        ROUTES.put("send_otp", Store::sendOtp);
        ROUTES.put("verify_otp", Store::verifyOtp);
        ROUTES.put("login", Store::loginPassword);
        ROUTES.put("signup", Store::signup);
        ROUTES.put("get_app_version", Store::appVersion);
        ROUTES.put("get_rules", Store::rules);
        ROUTES.put("add_deposit", Store::addDeposit);
        ROUTES.put("withdraw_request", Store::withdrawRequest);
        ROUTES.put("get_bank_details", Store::getBankDetails);
        ROUTES.put("save_bank_details", Store::updateBankDetails);
        ROUTES.put("get_user_info", Store::userInfo);
        ROUTES.put("update_profile", Store::updateProfile);
        ROUTES.put("get_bank_history", Store::bankHistory);
        // test hooks
        ROUTES.put("declare_result", Store::declareResult);
        ROUTES.put("settle_deposit", Store::settleDeposit);
        ROUTES.put("settle_withdraw", Store::settleWithdraw);
        ROUTES.put("set_withdraw_status", Store::setWithdrawStatus);
        ROUTES.put("credit_wallet", Store::creditWallet);
        ROUTES.put("add_notification", Store::addNotification);
        ROUTES.put("add_notice", Store::addNotice);
        ROUTES.put("set_app_version", Store::setAppVersion);
        ROUTES.put("set_clock", Store::setClock);
        ROUTES.put("get_otp", Store::getOtp);
    }

    static boolean verbose;
    private final HttpServer http;
    private final ExecutorService pool;
    private final String seedText;
    private final Path seedDir;
    private volatile Store store;

    private StubServer(int port, Path seed) throws IOException {
        seedText = Files.readString(seed);
        seedDir = seed.toAbsolutePath().getParent();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        reset();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port) with the seed file found by {@link #findSeed()}. */
    public static StubServer start(int port) { return start(port, findSeed()); }

    public static StubServer start(int port, Path seed) {
        try {
            StubServer s = new StubServer(port, seed);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }
    /** e.g. "http://127.0.0.1:8765/" (the app's RetrofitClient.DEFAULT_BASE_URL on the default port). */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }
    public Store store() { return store; }

    /** Back to the seeded state. */
    public synchronized void reset() {
        Store s = new Store(seedText);
        s.baseUrl = http == null ? s.baseUrl : baseUrl();
        store = s;
    }

    /** Declares (part of) a result, as api/declare_result does; null arguments are left out. */
    public Map<String, Object> declareResult(String gameName, String date, String openPanna, String closePanna) {
        JsonObject b = new JsonObject();
        b.addProperty("game_name", gameName);
        if (date != null) b.addProperty("date", date);
        if (openPanna != null) b.addProperty("open_panna", openPanna);
        if (closePanna != null) b.addProperty("close_panna", closePanna);
        return store.declareResult(b);
    }

    /** Calls one route in-process, as an HTTP request to api/<name> with this body would. */
    public Map<String, Object> call(String name, Map<String, ?> body) {
        BiFunction<Store, JsonObject, Map<String, Object>> f = ROUTES.get(name);
        if (name.equals("reset")) { reset(); return Store.ok("Reset", null); }
        return f == null ? Store.fail("Unknown endpoint: api/" + name) : f.apply(store, GSON.toJsonTree(body).getAsJsonObject());
    }

    /** The seed: system property stubs.seed, else stubs/server/seed.json in the working directory or one above it. */
    public static Path findSeed() {
        String prop = System.getProperty("stubs.seed");
        if (prop != null) return Paths.get(prop);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(p)) return p;
        }
        throw new IllegalStateException("stubs/server/seed.json not found (set -Dstubs.seed=<path>)");
    }

    @SuppressWarnings("deprecation")
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith("chart/")) {
                String html = null;
                try { html = store.chartHtml(Integer.parseInt(path.substring(6))); } catch (NumberFormatException ignored) { }
                if (html == null) send(ex, 404, "text/plain", "No such chart".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("download/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
                return;
            }
            String name = path.startsWith("api/") ? path.substring(4) : "";
            if (!ROUTES.containsKey(name) && !name.equals("reset")) {
                sendJson(ex, 404, Store.fail("Unknown endpoint: /" + path));
                return;
            }
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            JsonObject body;
            try {
                JsonElement e = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text);
                if (!e.isJsonObject()) throw new IllegalArgumentException();
                body = e.getAsJsonObject();
            } catch (RuntimeException e) {
                sendJson(ex, 400, Store.fail("The body must be a JSON object"));
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                String[] p = kv.split("=", 2);
                if (!body.has(p[0])) body.addProperty(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
            Map<String, Object> answer = name.equals("reset") ? resetAnswer() : ROUTES.get(name).apply(store, body);
            if (verbose) System.out.println("[stub] " + path + " " + body + " -> " + GSON.toJson(answer));
            sendJson(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, Store.fail("Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> resetAnswer() { reset(); return Store.ok("Reset to the seed", null); }

    /** The update's APK: the seed's version.apk_file (next to the seed) if set, else a small placeholder archive. */
    private byte[] apk() throws IOException {
        String file = Store.str(store.seed.getAsJsonObject("version"), "apk_file");
        if (file != null && Files.isRegularFile(seedDir.resolve(file))) return Files.readAllBytes(seedDir.resolve(file));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("Placeholder update package served by the backend's stand-in (stubs.server).".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException { return in.readAllBytes(); }

    private static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** Standalone: [port (default 8765)] [seed.json]; logs every call. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        verbose = true;
        StubServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl() + " (" + ROUTES.size() + " routes; hooks: "
                + Collections.unmodifiableSet(HOOKS) + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
    }
}
