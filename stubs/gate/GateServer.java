package gate;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.wl.security.NativeCoreUtil;

import http.HttpClient;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the secure gateway and the bootstrap server, which can't be reached here: one
 * local HTTP server (JDK httpserver) on 127.0.0.1 answering POST /r/sg/hs, /r/sg/ls, /r/sg/lt
 * and GET /app/bootstrap from a data file (gate-data.json). The handshake, the encryption and
 * the session and lease expiry are real; every node leases to this machine, where the server
 * listens on a TCP port for each reachable node so latency probes measure real connects.
 */
public final class GateServer {
    /** The data file, from the project folder. */
    public static final Path DATA = Paths.get("stubs", "gate", "gate-data.json");

    private static final SecureRandom RANDOM = new SecureRandom();
    private final NativeCoreUtil crypto = new NativeCoreUtil();
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final String serverSk;
    private final String serverPk;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<Long, Integer> nodePorts = new HashMap<>();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private HttpServer http;
    private String base;

    private static final class Session {
        final String rx;
        final String tx;
        final long exp;
        final Set<String> nonces = new HashSet<>();

        Session(String rx, String tx, long exp) {
            this.rx = rx;
            this.tx = tx;
            this.exp = exp;
        }
    }

    /** A server with the data file's key. */
    public GateServer() throws IOException {
        this(null);
    }

    /** A server with another key pair ({"sk","pk"} JSON), or the data file's key when null. */
    public GateServer(String keyPairJson) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject key = keyPairJson != null ? JsonParser.parseString(keyPairJson).getAsJsonObject() : data.getAsJsonObject("server_key");
        serverSk = key.get("sk").getAsString();
        serverPk = key.get("pk").getAsString();
    }

    /** Binds 127.0.0.1 on [port] (0 = a free one), opens the node ports, and gives the base URL. */
    public synchronized String start(int port) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(local, port), 0);
        http.createContext("/r/sg/hs", ex -> reply(ex, this::handshake));
        http.createContext("/r/sg/ls", ex -> reply(ex, this::list));
        http.createContext("/r/sg/lt", ex -> reply(ex, this::lease));
        http.createContext("/app/bootstrap", this::bootstrap);
        http.createContext("/flags/", this::flag);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (JsonElement e : data.getAsJsonArray("nodes")) {
            JsonObject node = e.getAsJsonObject();
            ServerSocket socket = new ServerSocket(0, 50, local);
            nodePorts.put(node.get("id").getAsLong(), socket.getLocalPort());
            if (node.get("reachable").getAsBoolean()) {
                listeners.add(socket);
                Thread t = new Thread(() -> accept(socket), "gate-node-" + node.get("id").getAsLong());
                t.setDaemon(true);
                t.start();
            } else {
                // The port was free a moment ago and nothing listens on it now.
                socket.close();
            }
        }
        return base;
    }

    /** A flag picture: one solid colour per file name, so the rows of a country look alike. */
    private void flag(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/flags/".length());
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream body = ex.getResponseBody()) {
            body.write(png.toByteArray());
        }
    }

    /** Stops serving; a server started again knows no earlier session. */
    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        listeners.clear();
        nodePorts.clear();
        sessions.clear();
    }

    private static void accept(ServerSocket socket) {
        while (!socket.isClosed()) {
            try (Socket ignored = socket.accept()) {
                // A probe only needs the connect.
            } catch (IOException e) {
                return;
            }
        }
    }

    private interface Handler {
        JsonObject handle(JsonObject body, String sid) throws Refusal;
    }

    private static final class Refusal extends Exception {
        Refusal(String msg) {
            super(msg);
        }
    }

    /** The gateway envelope: status 1 with data, or status 0 with the reason. */
    private void reply(HttpExchange ex, Handler handler) throws IOException {
        JsonObject out = new JsonObject();
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new Refusal("method not allowed");
            JsonObject body;
            try {
                body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal("bad request");
            }
            JsonObject result = handler.handle(body, ex.getRequestHeaders().getFirst(HttpClient.SESSION_HEADER));
            out.addProperty("status", 1);
            out.addProperty("msg", "ok");
            out.add("data", result);
        } catch (Refusal | RuntimeException r) {
            out.addProperty("status", 0);
            out.addProperty("msg", r instanceof Refusal ? r.getMessage() : "bad request");
        }
        send(ex, 200, out);
    }

    private void send(HttpExchange ex, int code, JsonObject out) throws IOException {
        byte[] bytes = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String text(JsonObject o, String key) throws Refusal {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) throw new Refusal("missing " + key);
        return e.getAsString();
    }

    /** ts must be near the server's clock and n a fresh 32-hex nonce. */
    private void checkFresh(JsonObject body, Set<String> nonces) throws Refusal {
        long ts;
        try {
            ts = Long.parseLong(text(body, "ts"));
        } catch (NumberFormatException e) {
            throw new Refusal("bad ts");
        }
        if (Math.abs(now() - ts) > data.get("request_window").getAsLong()) throw new Refusal("stale request");
        String n = text(body, "n");
        if (!n.matches("[0-9a-f]{32}")) throw new Refusal("bad nonce");
        if (nonces != null && !nonces.add(n)) throw new Refusal("replayed request");
    }

    private JsonObject handshake(JsonObject body, String ignoredSid) throws Refusal {
        if (text(body, "did").isEmpty()) throw new Refusal("missing did");
        checkFresh(body, null);
        String cpk = text(body, "cpk");
        String keys = crypto.sgClientSessionKeys(serverSk, serverPk, cpk);
        if (keys == null) throw new Refusal("bad client key");
        JsonObject kx = JsonParser.parseString(keys).getAsJsonObject();
        byte[] id = new byte[16];
        RANDOM.nextBytes(id);
        String sid = Base64.getUrlEncoder().withoutPadding().encodeToString(id);
        long exp = now() + data.get("session_ttl").getAsLong();
        sessions.put(sid, new Session(kx.get("rx").getAsString(), kx.get("tx").getAsString(), exp));
        JsonObject out = new JsonObject();
        out.addProperty("sid", sid);
        out.addProperty("spk", serverPk);
        out.addProperty("exp", exp);
        return out;
    }

    private Session session(String sid) throws Refusal {
        Session s = sid == null ? null : sessions.get(sid);
        if (s == null) throw new Refusal("session unknown");
        if (s.exp <= now()) {
            sessions.remove(sid);
            throw new Refusal("session expired");
        }
        return s;
    }

    /** The request's sealed inner JSON, checked for freshness. */
    private JsonObject open(Session s, String sid, JsonObject body) throws Refusal {
        String plain = crypto.sgAeadDecrypt(s.rx, text(body, "c"), sid);
        if (plain == null) throw new Refusal("decrypt failed");
        JsonObject inner = JsonParser.parseString(plain).getAsJsonObject();
        synchronized (s) {
            checkFresh(inner, s.nonces);
        }
        return inner;
    }

    private JsonObject seal(Session s, String sid, JsonObject inner) {
        JsonObject out = new JsonObject();
        out.addProperty("c", crypto.sgAeadEncrypt(s.tx, gson.toJson(inner), sid));
        return out;
    }

    private JsonObject list(JsonObject body, String sid) throws Refusal {
        Session s = session(sid);
        open(s, sid, body);
        JsonArray nodes = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("nodes")) {
            JsonObject node = e.getAsJsonObject();
            JsonObject meta = new JsonObject();
            for (String key : new String[]{"id", "status", "country", "citycn", "cityen", "type"}) meta.add(key, node.get(key));
            meta.addProperty("flag", node.get("flag").getAsString().replace("{base}", base));
            nodes.add(meta);
        }
        JsonObject inner = new JsonObject();
        inner.add("nodes", nodes);
        inner.addProperty("ts", now());
        return seal(s, sid, inner);
    }

    private JsonObject lease(JsonObject body, String sid) throws Refusal {
        Session s = session(sid);
        JsonObject inner = open(s, sid, body);
        long nid;
        try {
            nid = Long.parseLong(text(inner, "nid"));
        } catch (NumberFormatException e) {
            throw new Refusal("bad nid");
        }
        JsonObject node = null;
        for (JsonElement e : data.getAsJsonArray("nodes")) {
            if (e.getAsJsonObject().get("id").getAsLong() == nid) node = e.getAsJsonObject();
        }
        if (node == null) throw new Refusal("no such node");
        if (node.get("status").getAsInt() != 2) throw new Refusal("node unavailable");
        int port = nodePorts.get(nid);
        JsonObject lease = new JsonObject();
        lease.addProperty("id", nid);
        lease.addProperty("ip", "127.0.0.1:" + port);
        lease.addProperty("support", shareLink(node, "127.0.0.1", port));
        // A lease never outlives the session it was given in.
        lease.addProperty("lease_exp", Math.min(now() + data.get("lease_ttl").getAsLong(), s.exp));
        return seal(s, sid, lease);
    }

    /** The node's share link (ss, vmess, trojan or vless) to host:port. */
    private static String shareLink(JsonObject node, String host, int port) {
        JsonObject link = node.getAsJsonObject("link");
        String secret = link.get("secret").getAsString();
        String name = node.get("cityen").getAsString();
        String tag = "#" + name.replace(" ", "%20");
        String query = link.has("query") ? "?" + link.get("query").getAsString() : "";
        Base64.Encoder b64 = Base64.getEncoder();
        switch (link.get("scheme").getAsString()) {
            case "ss":
                String userInfo = link.get("cipher").getAsString() + ":" + secret;
                return "ss://" + b64.encodeToString(userInfo.getBytes(StandardCharsets.UTF_8)) + "@" + host + ":" + port + tag;
            case "vmess":
                JsonObject v = new JsonObject();
                v.addProperty("v", "2");
                v.addProperty("ps", name);
                v.addProperty("add", host);
                v.addProperty("port", String.valueOf(port));
                v.addProperty("id", secret);
                v.addProperty("aid", "0");
                v.addProperty("net", link.get("network").getAsString());
                return "vmess://" + b64.encodeToString(v.toString().getBytes(StandardCharsets.UTF_8));
            default:
                return link.get("scheme").getAsString() + "://" + secret + "@" + host + ":" + port + query + tag;
        }
    }

    /** GET /app/bootstrap?platform=..&package=..: the data file's bootstrap block. */
    private void bootstrap(HttpExchange ex) throws IOException {
        if (!"GET".equals(ex.getRequestMethod())) {
            send(ex, 405, new JsonObject());
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = URI.create(ex.getRequestURI().toString()).getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        JsonObject out = new JsonObject();
        String missing = null;
        for (String key : new String[]{"platform", "package", "device_id"}) {
            if (query.getOrDefault(key, "").isEmpty()) missing = key;
        }
        if (missing != null) {
            out.addProperty("code", 400);
            out.addProperty("status", false);
            out.addProperty("msg", "missing " + missing);
            send(ex, 400, out);
            return;
        }
        out.addProperty("code", 0);
        out.addProperty("status", true);
        out.addProperty("msg", "ok");
        out.add("data", data.get("bootstrap"));
        send(ex, 200, out);
    }
}
