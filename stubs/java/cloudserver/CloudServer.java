// Stand-in for the cloud service the app's REST clients talk to (com.hsview.client.api.* and the
// SDK's *_inside requests): a plain HTTP server on 127.0.0.1 that keeps what the app sends in
// memory (CloudState) and answers each API method from that state. Requests are POSTs of the
// request's data as JSON to /<package below com.hsview.client.api>/<method>; answers are
// {"code":0,"desc":"success","data":{...}}, errors carry the API codes the app maps. Requests are
// checked against the WSSE digest (account\<account> with the password, uuid\<user> with a token
// from getToken). An unknown method answers error 11002.
//
// Start alone: java -cp <gson.jar>:<classes> cloudserver.CloudServer [port]
//     [--account <account> <password>]... [--device <owner account|-> <serial> <name> <channels>]...
//     [--prop <serial> <name> <value>]... (what the device reports: catalog, deviceModel, ability...)
//     [--put <group> <scope> <json>]... (see put())
// The password is given in the form the app signs in with. Verification codes are printed
// ("[cloud] verification code for ...") and readable with lastValidCode(account).
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudServer {
    /** A method of the API. */
    public interface Handler {
        JsonObject handle(Call call) throws ApiException;
    }

    private static final long MAX_CLOCK_SKEW = 15L * 60 * 1000;
    static final int MAX_SIGN_IN_FAILURES = 5;
    /** Files are POSTed to UPLOAD + <token from getFileToken>/<number>; the answer is the file's URL. */
    private static final String UPLOAD = "/pcs/v1/cloud/pic/upload/stream/";
    private static final Pattern WSSE_FIELD = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final CloudState state = new CloudState();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Set<String> open = new HashSet<String>();
    private HttpServer http;
    private ExecutorService executor;
    public boolean log = true;

    public CloudServer() {
        new AccountHandlers(this);
        new DeviceHandlers(this);
        new SettingHandlers(this);
        new MessageHandlers(this);
        new RecordHandlers(this);
        new MiscHandlers(this);
    }

    public CloudState state() {
        return state;
    }

    /** Registers a method that needs a signed-in account. */
    void route(String uri, Handler handler) {
        routes.put(uri, handler);
    }

    /** Registers a method the app also calls before sign-in. */
    void open(String uri, Handler handler) {
        routes.put(uri, handler);
        open.add(uri);
    }

    public synchronized void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        int bound = http.getAddress().getPort();
        synchronized (state) {
            state.baseUrl = "http://127.0.0.1:" + bound;
            for (String type : new String[]{"p2p", "pss", "logreport", "tracelogreport"}) {
                if (!state.services.containsKey(type)) {
                    state.services.put(type, "127.0.0.1:" + bound);
                }
            }
        }
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    // ---------------------------------------------------------------- seeding (same state code as the handlers)

    /** An account as register creates it; the password in the form the app signs in with. */
    public CloudState.Account seedAccount(String account, String password) {
        synchronized (state) {
            CloudState.Account a = state.createAccount(account.contains("@") ? "email" : "phone", account, password, null, null);
            state.claimInvites(a);
            return a;
        }
    }

    /** A device known to the cloud; bound to owner (an account) as userDeviceBind binds it, unless owner is null. */
    public CloudState.Device seedDevice(String owner, String serial, String name, int channels) {
        synchronized (state) {
            CloudState.Device device = state.devices.get(serial);
            if (device == null) {
                device = state.addDevice(serial, channels);
            }
            device.name = name;
            if (owner != null && !"-".equals(owner)) {
                CloudState.Account account = state.findAccount(owner);
                if (account == null) {
                    throw new IllegalArgumentException("no account " + owner);
                }
                state.bind(device, account);
            }
            return device;
        }
    }

    /** The last verification code sent to the account (as its SMS or e-mail would carry it). */
    public String lastValidCode(String account) {
        synchronized (state) {
            return state.lastCode(account);
        }
    }

    /** An alarm the device reports on a channel or accessory (linked channels get linkage messages); returns its alarmId. */
    public long addAlarm(String deviceId, String channelId, String type) {
        synchronized (state) {
            return MessageHandlers.raise(state, deviceId, channelId, Call.obj("type", type)).id;
        }
    }

    public long addSystemMessage(String title, String content) {
        synchronized (state) {
            return state.addMessage("system", null, null, 0, System.currentTimeMillis(),
                    Call.obj("title", title, "content", content)).id;
        }
    }

    /** A message to one account (personal message list); returns its msgId. */
    public long addPersonalMessage(String account, String title, String content) {
        synchronized (state) {
            CloudState.Account a = state.findAccount(account);
            if (a == null) {
                throw new IllegalArgumentException("no account " + account);
            }
            return state.addMessage("push", null, null, a.userId, System.currentTimeMillis(),
                    Call.obj("title", title, "content", content)).id;
        }
    }

    /** A video message a device left on a channel (video message list); returns its msgId. */
    public long addVideoMessage(String deviceId, String channelId, String title) {
        synchronized (state) {
            CloudState.Device device = state.devices.get(deviceId);
            CloudState.Channel channel = device == null ? null : device.channel(channelId);
            return state.addMessage("video", deviceId, channelId, 0, System.currentTimeMillis(),
                    Call.obj("title", title, "name", channel == null ? null : channel.name)).id;
        }
    }

    /** A cloud record the device uploaded; returns its recordId. */
    public long addCloudRecord(String deviceId, String channelId, long begin, long end, String type) {
        synchronized (state) {
            return state.addRecord("cloud", deviceId, channelId, begin, end, type, 0).id;
        }
    }

    /**
     * Stores fields (a JSON object) in the key-value store the handlers read, for what a device
     * reports of itself or the operator publishes. Groups read this way, with their scope:
     * electric, networkSignal, wifiState (deviceId, or deviceId|channelId), apState (deviceId|apId),
     * cloudStorage (deviceId|channelId), storageCapacity, wifiInfos, lights, upgradeInfo (deviceId,
     * or deviceId|apId), appVersion, serverConfig, adverts ({"items":[...]}), h5, addressData
     * ({"Province":[...]}) (scope "all"), weather (province/city/district), modelImages (language),
     * introductions and recommendNames (model|language), models (model: what it answers of a
     * device it doesn't know, asked as that model, e.g. wifiConfigMode).
     */
    public void put(String group, String scope, String json) {
        synchronized (state) {
            state.kvPut(group, scope, JsonParser.parseString(json).getAsJsonObject());
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().getPath();
        try {
            if ("GET".equals(exchange.getRequestMethod()) && uri.startsWith("/files/")) {
                byte[] data;
                synchronized (state) {
                    data = state.files.get(uri.substring("/files/".length()));
                }
                send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data, "application/octet-stream");
                return;
            }
            if ("POST".equals(exchange.getRequestMethod()) && uri.startsWith(UPLOAD)) {
                byte[] data = read(exchange.getRequestBody());
                String url;
                synchronized (state) {
                    url = MiscHandlers.upload(state, uri.substring(UPLOAD.length()).split("/")[0], data);
                }
                send(exchange, url == null ? 403 : 200, url == null ? new byte[0] : url.getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            String text = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject answer;
            int code = 0;
            try {
                answer = envelope(0, "success", dispatch(exchange, uri, text));
            } catch (ApiException e) {
                code = e.code;
                answer = envelope(e.code, e.getMessage(), new JsonObject());
            } catch (ClockSkew e) {
                exchange.getResponseHeaders().set("x-hs-date", formatDate(new Date(now())));
                send(exchange, 412, envelope(412, "clock skew", new JsonObject()).toString().getBytes(StandardCharsets.UTF_8),
                        "application/json; charset=UTF-8");
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 10003;
                answer = envelope(10003, "server error: " + e, new JsonObject());
            }
            if (log) {
                System.out.println("[cloud] " + uri + " " + text + " -> " + code);
            }
            exchange.getResponseHeaders().set("x-hs-date", formatDate(new Date(now())));
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        } finally {
            exchange.close();
        }
    }

    private static class ClockSkew extends Exception {
    }

    private JsonObject dispatch(HttpExchange exchange, String uri, String text) throws ApiException, ClockSkew {
        Handler handler = routes.get(uri);
        if (handler == null) {
            throw new ApiException(ApiException.METHOD_NOT_FOUND, "method not found: " + uri);
        }
        JsonObject body;
        try {
            JsonElement parsed = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            if (!parsed.isJsonObject()) {
                throw new ApiException(ApiException.PARAMS_FORMAT, "body is not an object");
            }
            body = parsed.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new ApiException(ApiException.PARAMS_FORMAT, "bad json");
        }
        Map<String, String> wsse = new HashMap<String, String>();
        String header = exchange.getRequestHeaders().getFirst("X-WSSE");
        if (header != null) {
            Matcher m = WSSE_FIELD.matcher(header);
            while (m.find()) {
                wsse.put(m.group(1), m.group(2));
            }
        }
        synchronized (state) {
            CloudState.Account user = null;
            String token = null;
            ApiException authError = null;
            String username = wsse.get("Username");
            if (username != null && !username.isEmpty()) {
                checkClock(wsse.get("Created"));
                if (username.startsWith("account\\")) {
                    CloudState.Account account = state.findAccount(username.substring("account\\".length()));
                    if (account == null) {
                        authError = new ApiException(ApiException.AUTH_ERROR, "account does not exist");
                    } else if (account.failures >= MAX_SIGN_IN_FAILURES || !digestMatches(wsse, account.password)) {
                        if (account.failures < MAX_SIGN_IN_FAILURES) {
                            account.failures++;
                        }
                        if ("/user/account/getToken".equals(uri)) {
                            // sign-in answers how many times in a row the password was wrong
                            return Call.obj("failNum", String.valueOf(account.failures));
                        }
                        authError = new ApiException(ApiException.PASSWORD_ERROR, "wrong password");
                    } else {
                        account.failures = 0;
                        user = account;
                    }
                } else if (username.startsWith("uuid\\")) {
                    CloudState.Account account = state.findByUuid(username.substring("uuid\\".length()));
                    if (account != null) {
                        for (String t : account.tokens) {
                            CloudState.Session session = state.sessions.get(t);
                            if (session.expires > System.currentTimeMillis() && digestMatches(wsse, t)) {
                                user = account;
                                token = t;
                                break;
                            }
                        }
                    }
                    if (user == null) {
                        authError = new ApiException(ApiException.TOKEN_INVALID, "token invalid or expired");
                    }
                } else if (!digestMatches(wsse, state.appSecret)) {
                    authError = new ApiException(ApiException.AUTH_ERROR, "wrong app key");
                }
            }
            String accessToken = exchange.getRequestHeaders().getFirst("x-hs-access-token");
            if (user == null && authError == null && accessToken != null) {
                // the SDK client's third-party signing: app key digest plus the session token
                CloudState.Session session = state.sessions.get(accessToken);
                if (session != null && session.expires > System.currentTimeMillis()) {
                    user = session.account;
                    token = accessToken;
                }
            }
            if (!open.contains(uri)) {
                if (authError != null) {
                    throw authError;
                }
                if (user == null) {
                    throw new ApiException(ApiException.TOKEN_INVALID, "not signed in");
                }
            }
            JsonObject data = handler.handle(new Call(state, uri, body, user, token));
            return data == null ? new JsonObject() : data;
        }
    }

    /** How far this server's clock runs ahead of the phone's, in ms. */
    public volatile long clockOffset;

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private void checkClock(String created) throws ClockSkew {
        try {
            long time = parseDate(created).getTime();
            if (Math.abs(time - now()) > MAX_CLOCK_SKEW) {
                throw new ClockSkew();
            }
        } catch (ParseException e) {
            throw new ClockSkew();
        } catch (NullPointerException e) {
            throw new ClockSkew();
        }
    }

    /** PasswordDigest = Base64(SHA-1(Nonce + Created + md5hex(password))). */
    private static boolean digestMatches(Map<String, String> wsse, String password) {
        String nonce = wsse.get("Nonce");
        String created = wsse.get("Created");
        String digest = wsse.get("PasswordDigest");
        if (nonce == null || created == null || digest == null) {
            return false;
        }
        String expected = Base64.getEncoder().encodeToString(CloudState.digest("SHA-1",
                (nonce + created + CloudState.md5hex(password == null ? "" : password)).getBytes(StandardCharsets.UTF_8)));
        return expected.equals(digest);
    }

    private static JsonObject envelope(int code, String desc, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        o.add("data", data);
        return o;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    static Date parseDate(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text);
    }

    public static void main(String[] args) throws IOException {
        int port = 18080;
        CloudServer server = new CloudServer();
        int i = 0;
        if (args.length > 0 && !args[0].startsWith("--")) {
            port = Integer.parseInt(args[0]);
            i = 1;
        }
        server.start(port);
        for (; i < args.length; i++) {
            if ("--account".equals(args[i]) && i + 2 < args.length) {
                server.seedAccount(args[i + 1], args[i + 2]);
                i += 2;
            } else if ("--device".equals(args[i]) && i + 4 < args.length) {
                server.seedDevice(args[i + 1], args[i + 2], args[i + 3], Integer.parseInt(args[i + 4]));
                i += 4;
            } else if ("--prop".equals(args[i]) && i + 3 < args.length) {
                synchronized (server.state) {
                    server.state.devices.get(args[i + 1]).props.put(args[i + 2], args[i + 3]);
                }
                i += 3;
            } else if ("--put".equals(args[i]) && i + 3 < args.length) {
                server.put(args[i + 1], args[i + 2], args[i + 3]);
                i += 3;
            } else {
                System.err.println("unknown argument " + args[i]);
            }
        }
        System.out.println("[cloud] listening on " + server.state().baseUrl);
    }
}
