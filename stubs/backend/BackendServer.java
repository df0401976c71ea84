/* Stand-in for the app's REST backend and its "Angel_Live" remote config node: a small HTTP server on this machine, state in memory, seed data in seed.json beside it. */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every route the app calls (POST, form-urlencoded or multipart, as ApiService declares)
 * with JSON in the Gson names of the app's reply classes, computed from the request and the
 * in-memory state. GET /Angel_Live.json serves the config node, GET photos/... and girls/... the
 * seed and uploaded images, GET policy.html the policy page.
 * <p>
 * {@link #start(int)} starts it (0 = a free port); {@link #main} starts it on the port of the
 * system property backend.port (default 8080). The address it hands out uses the host of the
 * system property backend.host (default localhost).
 */
public class BackendServer {

    private static final Gson GSON = new Gson();
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JsonObject seed;
    private final Map<String, String> routeKeys = new HashMap<>();
    private final Map<String, JsonObject> profiles = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<Integer, String[]> sessions = new HashMap<>();
    private final Set<String> paidTokens = new HashSet<>();
    private final Set<String> usedTokens = new HashSet<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private int nextId = 1000;
    private int nextUid = 70000;
    private int seq;

    private static class User {
        String id, name, photo = "", age, bod, gender, gCode, fCode, deviceId, gcmId, fcmId;
        int balance;
        boolean autoMessages;
        final List<Map<String, String>> notifications = new ArrayList<>();
        final List<String[]> purchases = new ArrayList<>();
    }

    private static class Conversation {
        String id, userId, profileId;
        int unread, replies, lastSeq;
        final List<Map<String, String>> messages = new ArrayList<>();
    }

    private static class FilePart {
        String filename;
        byte[] bytes;
    }

    private BackendServer(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(open("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
            if (e.getValue().getAsString().contains("/")) {
                routeKeys.put(e.getValue().getAsString(), e.getKey());
            }
        }
        for (JsonElement p : seed.getAsJsonArray("profiles")) {
            profiles.put(p.getAsJsonObject().get("id").getAsString(), p.getAsJsonObject());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://" + System.getProperty("backend.host", "localhost") + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** For tests only: registers a purchase token as paid, so PurchaseCoin credits it (once). */
    public synchronized void markPaid(String token) {
        paidTokens.add(token);
    }

    /** The events recorded by the event routes, oldest first (the route's config key under "route", then the form fields). */
    public synchronized List<Map<String, String>> events() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> e : events) {
            copy.add(new LinkedHashMap<>(e));
        }
        return copy;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer server = start(Integer.getInteger("backend.port", 8080));
        System.out.println("Backend stand-in at " + server.baseUrl() + " (config node: " + server.baseUrl() + "Angel_Live.json)");
        new CountDownLatch(1).await();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> form = new HashMap<>();
            Map<String, FilePart> files = new HashMap<>();
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(contentType, body, form, files);
            } else {
                parseForm(exchange.getRequestURI().getRawQuery(), form);
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            synchronized (this) {
                if (path.equals("Angel_Live.json")) {
                    out = json(config());
                } else if (path.equals("policy.html")) {
                    type = "text/html; charset=utf-8";
                    out = ("<html><body><h1>Privacy policy</h1><p>" + seed.get("policy").getAsString()
                            .replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("photos/") || path.startsWith("girls/")) {
                    out = image(path);
                    type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
                    if (out == null) {
                        code = 404;
                        type = "text/plain";
                        out = "not found".getBytes(StandardCharsets.UTF_8);
                    }
                } else {
                    Object reply = route(routeKeys.containsKey(path) ? routeKeys.get(path) : path, form, files);
                    if (reply == null) {
                        code = 404;
                        reply = obj("status", "false", "message", "No route " + path);
                    }
                    out = json(reply);
                }
            }
        } catch (RuntimeException | IOException e) {
            code = 500;
            out = json(obj("status", "false", "message", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private Object route(String key, Map<String, String> p, Map<String, FilePart> files) {
        switch (key) {
            case "authentication": return login(p);
            case "register": return register(p, files.get("p_image"));
            case "ProfileUpdate": return updateProfile(p, files.get("p_image"));
            case "RendomGirls": return regionList(p);
            case "Home/GetNotification": return notifications(p);
            case "Home/UpdateFcm": return updateFcm(p);
            case "ChatingList": return conversationList(p);
            case "Chat/StartAutoMsg": return startAutoMessages(p);
            case "Chat/EndAutoMsg": return endAutoMessages(p);
            case "Chat/StartAutoReplay": return autoReply(p);
            case "Chat/ReadAllMsg": return readAll(p);
            case "Chat/RefreshChat": return refreshChat(p);
            case "ChatAnswer": return chatAnswer(p, files.get("image"));
            case "JoinCall": return joinCall(p.get("u_id"), null);
            case "JoinRendomCall": return joinCall(p.get("u_id"), p.get("id"));
            case "StartVideoCall": return chargeCall(p);
            case "DisconnectCall": return disconnect(p);
            case "GetBuyCoin": return obj("status", "true", "data", packs());
            case "PurchaseCoin": return purchase(p);
            case "DeductCoin": return deduct(p);
            case "Install":
            case "AddPageEvent":
            case "EventPage": return event(key, p);
            default: return null;
        }
    }

    private Map<String, String> config() {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("url", baseUrl());
        c.put("data_url", baseUrl());
        c.put("event_url", baseUrl());
        c.put("policy", baseUrl() + "policy.html");
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("config").entrySet()) {
            c.put(e.getKey(), e.getValue().getAsString());
        }
        for (int i = 0; i < 3; i++) {
            c.put("sku" + (i + 1), seed.getAsJsonArray("subscriptions").get(i).getAsString());
        }
        c.put("video_coin", String.valueOf(videoCoin()));
        c.put("vip_sku", seed.getAsJsonObject("vip").get("sku").getAsString());
        c.put("vip_coin", seed.getAsJsonObject("vip").get("coin").getAsString());
        c.put("oneTimeSku", oneTime().get("sku").getAsString());
        c.put("oneTimeCoin", oneTime().get("coin").getAsString());
        c.put("oneTimeDis", oneTime().get("discount").getAsString());
        return c;
    }

    private Object login(Map<String, String> p) {
        String googleId = p.get("g_code");
        String deviceId = p.get("device_id");
        User found = null;
        for (User u : users.values()) {
            if (googleId != null ? !googleId.isEmpty() && googleId.equals(u.gCode)
                    : deviceId != null && !deviceId.isEmpty() && deviceId.equals(u.deviceId)) {
                found = u;
            }
        }
        if (found == null) {
            return obj("status", "false", "message", googleId != null ? "No account for this Google id" : "No account for this device");
        }
        return profileReply(found, "Welcome back");
    }

    private Object register(Map<String, String> p, FilePart photo) {
        String name = p.getOrDefault("name", "").trim();
        String googleId = p.getOrDefault("g_code", "");
        if (name.isEmpty()) {
            return obj("status", "false", "message", "Please enter your name");
        }
        for (User u : users.values()) {
            if (!googleId.isEmpty() && googleId.equals(u.gCode)) {
                return obj("status", "false", "message", "This Google account is already registered");
            }
        }
        User u = new User();
        u.id = String.valueOf(++nextId);
        u.name = name;
        u.age = p.getOrDefault("age", "");
        u.bod = p.getOrDefault("bod", "");
        u.gender = p.getOrDefault("gender", "");
        u.gCode = googleId;
        u.fCode = p.getOrDefault("f_code", "");
        u.gcmId = p.getOrDefault("gcm_id", "");
        u.deviceId = p.getOrDefault("device_id", "");
        u.balance = seed.get("start_balance").getAsInt();
        if (photo != null && photo.bytes.length > 0) {
            u.photo = store("photos/u" + u.id + "_", photo);
        }
        users.put(u.id, u);
        notify(u, "Welcome, " + u.name, "You got " + u.balance + " coins to start.");
        return profileReply(u, "Registered");
    }

    private Object updateProfile(Map<String, String> p, FilePart photo) {
        User u = users.get(p.get("u_id"));
        if (u == null) {
            return obj("status", "false", "message", "User not found");
        }
        if (!p.getOrDefault("name", "").trim().isEmpty()) {
            u.name = p.get("name").trim();
        }
        if (!p.getOrDefault("bod", "").isEmpty()) {
            u.bod = p.get("bod");
        }
        if (photo != null && photo.bytes.length > 0) {
            u.photo = store("photos/u" + u.id + "_", photo);
        }
        return profileReply(u, "Profile updated");
    }

    private Object profileReply(User u, String message) {
        if (u == null) {
            return obj("status", "false", "message", "User not found");
        }
        return obj("status", "true", "message", message, "data", obj("u_id", u.id, "name", u.name,
                "p_image", u.photo, "age", u.age, "bod", u.bod, "gender", u.gender));
    }

    private Object regionList(Map<String, String> p) {
        User u = users.get(p.get("u_id"));
        String region = p.getOrDefault("status", "");
        List<Object> list = new ArrayList<>();
        for (JsonObject pr : profiles.values()) {
            if (region.isEmpty() || region.equals(pr.get("country").getAsString())) {
                list.add(obj("u_id", pr.get("id").getAsString(), "name", pr.get("name").getAsString(),
                        "p_image", pr.get("photo").getAsString(), "country", pr.get("country").getAsString()));
            }
        }
        if (u == null) {
            return obj("status", false, "message", "User not found", "balance", "0", "data", new ArrayList<>());
        }
        return obj("status", true, "balance", String.valueOf(u.balance), "data", list);
    }

    private Object notifications(Map<String, String> p) {
        User u = users.get(p.get("u_id"));
        if (u == null) {
            return obj("status", false, "data", new ArrayList<>());
        }
        List<Map<String, String>> list = new ArrayList<>(u.notifications);
        Collections.reverse(list);
        return obj("status", true, "data", list);
    }

    private Object updateFcm(Map<String, String> p) {
        User u = users.get(p.get("u_id"));
        if (u == null || p.getOrDefault("fcm_id", "").isEmpty()) {
            return obj("status", "false", "message", u == null ? "User not found" : "No token");
        }
        u.fcmId = p.get("fcm_id");
        return obj("status", "true", "message", "Token saved");
    }

    private Object conversationList(Map<String, String> p) {
        User u = users.get(p.get("u_id"));
        if (u == null) {
            return obj("status", false, "data", new ArrayList<>());
        }
        List<Conversation> mine = new ArrayList<>();
        for (Conversation c : conversations.values()) {
            if (c.userId.equals(u.id)) {
                mine.add(c);
            }
        }
        mine.sort((a, b) -> b.lastSeq - a.lastSeq);
        List<Object> list = new ArrayList<>();
        for (Conversation c : mine) {
            JsonObject pr = profiles.get(c.profileId);
            list.add(obj("u_id", c.profileId, "name", pr.get("name").getAsString(), "p_image", pr.get("photo").getAsString(),
                    "online", pr.get("online").getAsString(), "count", String.valueOf(c.unread), "call_status",
                    pr.get("call_status").getAsString(), "g_status", pr.get("g_status").getAsString(), "c_id", c.id,
                    "messages", c.messages));
        }
        return obj("status", true, "data", list);
    }

    private Object startAutoMessages(Map<String, String> p) {
        User u = users.get(p.get("u_id"));
        if (u == null) {
            return obj("flag", "false", "message", "User not found");
        }
        u.autoMessages = true;
        int greeted = 0;
        for (JsonObject pr : profiles.values()) {
            String profileId = pr.get("id").getAsString();
            if (greeted < seed.get("greetings_per_start").getAsInt() && find(u.id, profileId) == null) {
                profileSays(conversation(u.id, profileId), pr.get("greeting").getAsString());
                notify(u, "New message", pr.get("name").getAsString() + " sent you a message");
                greeted++;
            }
        }
        return obj("flag", "true", "message", greeted + " new greetings");
    }

    private Object endAutoMessages(Map<String, String> p) {
        User u = users.get(p.get("u_id"));
        if (u == null) {
            return obj("flag", "false", "message", "User not found");
        }
        boolean wasOn = u.autoMessages;
        u.autoMessages = false;
        return obj("flag", "true", "message", wasOn ? "Auto messages stopped" : "Auto messages were not running");
    }

    private Object autoReply(Map<String, String> p) {
        Conversation c = conversations.get(p.get("c_id"));
        if (c == null) {
            return obj("flag", "false", "message", "No such conversation");
        }
        List<JsonElement> replies = profiles.get(c.profileId).getAsJsonArray("replies").asList();
        String reply = replies.get(c.replies++ % replies.size()).getAsString();
        profileSays(c, reply);
        return obj("flag", "true", "message", reply);
    }

    private Object readAll(Map<String, String> p) {
        Conversation c = conversations.get(p.get("chat_id"));
        if (c == null) {
            return obj("status", "false", "message", "No such conversation");
        }
        int read = c.unread;
        c.unread = 0;
        return obj("status", "true", "message", read + " messages read");
    }

    private Object refreshChat(Map<String, String> p) {
        String[] ids = userAndProfile(p.get("u_id"), p.get("to_u_id"));
        Conversation c = ids == null ? null : find(ids[0], ids[1]);
        return obj("status", ids == null ? "false" : "true", "data", c == null ? new ArrayList<>() : c.messages);
    }

    private Object chatAnswer(Map<String, String> p, FilePart image) {
        String[] ids = userAndProfile(p.get("from_u_id"), p.get("to_u_id"));
        String text = p.getOrDefault("msg", "");
        if (ids == null) {
            return obj("status", "false", "message", "Unknown user or profile");
        }
        if (image == null && text.trim().isEmpty()) {
            return obj("status", "false", "message", "Empty message");
        }
        Conversation c = conversation(ids[0], ids[1]);
        Map<String, String> m = message(c, image != null ? store("girls/" + c.id + "_", image) : text, image != null, "0");
        return obj("status", "true", "data", m);
    }

    private Object joinCall(String userId, String profileId) {
        if (!users.containsKey(userId)) {
            return obj("status", "false", "message", "User not found");
        }
        if (profileId != null && !profiles.containsKey(profileId)) {
            return obj("status", "false", "message", "This video is not available");
        }
        int uid = ++nextUid;
        String channel = (profileId == null ? "call_" : "video_" + profileId + "_") + uid;
        sessions.put(uid, new String[]{userId, channel});
        return obj("status", "true", "data", obj("token", UUID.randomUUID().toString().replace("-", ""),
                "channel_name", channel, "uid", uid));
    }

    private Object chargeCall(Map<String, String> p) {
        User u = users.get(p.get("u_id"));
        if (u == null) {
            return obj("status", "false", "message", "User not found", "data", "0");
        }
        if (u.balance < videoCoin()) {
            return obj("status", "false", "message", "Not enough coins", "data", String.valueOf(u.balance));
        }
        u.balance -= videoCoin();
        return obj("status", "true", "message", "Charged " + videoCoin() + " coins", "data", String.valueOf(u.balance));
    }

    private Object disconnect(Map<String, String> p) {
        String[] session = null;
        try {
            session = sessions.get(Integer.parseInt(p.getOrDefault("id_u", "")));
        } catch (NumberFormatException ignored) {
        }
        if (session == null || !session[0].equals(p.get("u_id"))) {
            return obj("status", "false", "message", "No such call");
        }
        sessions.remove(Integer.parseInt(p.get("id_u")));
        return obj("status", "true", "message", "Call " + session[1] + " ended");
    }

    private Object purchase(Map<String, String> p) {
        User u = users.get(p.get("u_id"));
        if (u == null) {
            return obj("status", "false", "message", "User not found", "balance", "0");
        }
        String sku = p.getOrDefault("sku", "");
        String token = p.getOrDefault("token", "");
        Integer coins = coinsFor(sku);
        String refusal = null;
        if (coins == null) {
            refusal = "Unknown product " + sku;
        } else if (!paidTokens.contains(token)) {
            refusal = "Payment not verified";
        } else if (usedTokens.contains(token)) {
            refusal = "Purchase already credited";
        } else if (sku.equals(oneTime().get("sku").getAsString()) && purchaseOf(u, sku, false) != null) {
            refusal = "Offer already used";
        }
        if (refusal != null) {
            return obj("status", "false", "message", refusal, "balance", String.valueOf(u.balance));
        }
        usedTokens.add(token);
        u.purchases.add(new String[]{sku, String.valueOf(coins), token, ""});
        u.balance += coins;
        notify(u, "Coins added", coins + " coins for " + sku);
        return obj("status", "true", "message", "Credited " + coins + " coins", "balance", String.valueOf(u.balance));
    }

    private Object deduct(Map<String, String> p) {
        User u = users.get(p.get("u_id"));
        if (u == null) {
            return obj("status", "false", "message", "User not found", "balance", "0");
        }
        String[] purchase = purchaseOf(u, p.getOrDefault("sku", ""), true);
        if (purchase == null) {
            return obj("status", "false", "message", "No credited purchase to take back", "balance", String.valueOf(u.balance));
        }
        purchase[3] = "revoked";
        u.balance = Math.max(0, u.balance - Integer.parseInt(purchase[1]));
        notify(u, "Coins removed", "The purchase of " + purchase[0] + " was refunded");
        return obj("status", "true", "message", "Took back " + purchase[1] + " coins", "balance", String.valueOf(u.balance));
    }

    private Object event(String name, Map<String, String> p) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("route", name);
        e.putAll(p);
        events.add(e);
        return obj("flag", "true", "message", name + " recorded (" + events.size() + " events)");
    }

    private List<Object> packs() {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("packs")) {
            list.add(obj("sku", e.getAsJsonObject().get("sku").getAsString(), "coin", e.getAsJsonObject().get("coin").getAsString()));
        }
        return list;
    }

    private Integer coinsFor(String sku) {
        List<JsonElement> all = new ArrayList<>(seed.getAsJsonArray("packs").asList());
        all.add(seed.get("vip"));
        all.add(seed.get("one_time"));
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("sku").getAsString().equals(sku)) {
                return e.getAsJsonObject().get("coin").getAsInt();
            }
        }
        return null;
    }

    private String[] purchaseOf(User u, String sku, boolean onlyActive) {
        for (int i = u.purchases.size() - 1; i >= 0; i--) {
            String[] purchase = u.purchases.get(i);
            if (purchase[0].equals(sku) && (!onlyActive || purchase[3].isEmpty())) {
                return purchase;
            }
        }
        return null;
    }

    private int videoCoin() {
        return seed.get("video_coin").getAsInt();
    }

    private JsonObject oneTime() {
        return seed.getAsJsonObject("one_time");
    }

    /** {userId, profileId} from two ids given in either order, or null when they aren't one of each. */
    private String[] userAndProfile(String a, String b) {
        if (users.containsKey(a) && profiles.containsKey(b)) {
            return new String[]{a, b};
        }
        if (users.containsKey(b) && profiles.containsKey(a)) {
            return new String[]{b, a};
        }
        return null;
    }

    private Conversation find(String userId, String profileId) {
        for (Conversation c : conversations.values()) {
            if (c.userId.equals(userId) && c.profileId.equals(profileId)) {
                return c;
            }
        }
        return null;
    }

    private Conversation conversation(String userId, String profileId) {
        Conversation c = find(userId, profileId);
        if (c == null) {
            c = new Conversation();
            c.id = String.valueOf(++nextId);
            c.userId = userId;
            c.profileId = profileId;
            conversations.put(c.id, c);
        }
        return c;
    }

    private void profileSays(Conversation c, String text) {
        message(c, text, false, "1");
        c.unread++;
    }

    private Map<String, String> message(Conversation c, String text, boolean image, String status) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("chat_id", c.id);
        m.put("msg", text);
        m.put("image", image ? "1" : "0");
        m.put("status", status);
        c.messages.add(m);
        c.lastSeq = ++seq;
        return m;
    }

    private void notify(User u, String title, String message) {
        Map<String, String> n = new LinkedHashMap<>();
        n.put("title", title);
        n.put("message", message);
        u.notifications.add(n);
    }

    private String store(String prefix, FilePart file) {
        String name = file.filename == null ? "" : file.filename.toLowerCase();
        String ext = name.matches(".*\\.(png|gif|jpeg|jpg)") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = prefix + (uploads.size() + 1) + ext;
        uploads.put(path, file.bytes);
        return path;
    }

    private byte[] image(String path) throws IOException {
        if (uploads.containsKey(path)) {
            return uploads.get(path);
        }
        if (!path.matches("photos/[A-Za-z0-9_]+\\.(png|jpg|jpeg|gif)")) {
            return null;
        }
        InputStream in = open(path);
        if (in == null) {
            return null;
        }
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /** A file beside this class: from the classpath (/backend/...) or else from stubs/backend/. */
    private static InputStream open(String name) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name);
        File file = new File("stubs/backend/" + name);
        return in != null ? in : file.isFile() ? new FileInputStream(file) : null;
    }

    private static void parseForm(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(String contentType, byte[] body, Map<String, String> form, Map<String, FilePart> files) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            Matcher filename = FILENAME.matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename.find()) {
                FilePart file = new FilePart();
                file.filename = filename.group(1);
                file.bytes = bytes;
                files.put(name.group(1), file);
            } else {
                form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static byte[] json(Object value) {
        return GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
    }
}
