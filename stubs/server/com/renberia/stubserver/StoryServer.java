package com.renberia.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the maker's story service, which can't be had: a plain HTTP server on 127.0.0.1
 * for tests and for starting the app against. Point the registry setting "/QiWu/ServerAddress" at
 * {@link #baseUrl()}.
 *
 * <p>Each request is answered, with status 200, by the first of: an answer put at run time with
 * {@link #answer}; the file {@code <data>/<METHOD>/<path>.json}; the file
 * {@code <data>/ANY/<path>.json}. Otherwise it gets status 404 and
 * {@code {"retcode":404,"message":"no answer for <METHOD> <path>"}}. Answers are already in the
 * service's envelope, e.g. {@code {"retcode":0,"message":"ok","data":{...}}}. The query string plays
 * no part in the lookup. Every request is kept (see {@link #requests()}).
 *
 * <p>It also remembers, per user token that a request carries ("Authorization: Bearer &lt;token&gt;"),
 * what the user did: the phone of a phone login (under the token it answers) or a bind, the
 * guide's profile (gender, stage), the nickname and avatar saved, and the work that the chat's
 * opening line ({@code 我要玩<work>}, a work of works.json below) started; a logout forgets them.
 * Answers from files then carry that user's part: the user info its fields, the understanding
 * ({@code voice/nlu}) the work's name and first plot. The info of a work asked for by name
 * ({@code work/info}, {@code infoAndMiniRecommend}) takes that work's fields from
 * {@code <data>/works.json}, and a search or label list ({@code works/labels}) the works there that
 * match, and the older radio's label search ({@code broadcast/search}) the records of its list that
 * carry the label. An item asked for by id (a co-created story and its share, a radio work, a role)
 * takes its fields from the lists that show it, and a radio work's start scene is the one of its
 * resource id in {@code <data>/scenes.json}, each line said with its narration ({@link #VOCAL}); a
 * series' work list holds the works that the series names; the roles that a user made, the works that
 * a user added to or removed from the bookshelf (with the time added), and the sign-in days and tasks
 * that a user claimed, are kept and shown as such. Each order gets a new id, a prepay code names the order asked for, and bullets the
 * work asked for. Answers put with {@link #answer} go as they are.
 *
 * <p>Run: {@code java com.renberia.stubserver.StoryServer <port, 0 = free> <data folder>}
 */
public class StoryServer {

    /** One request as received. */
    public static final class Request {
        public final String method;
        public final String path;
        /** The raw query string, or null. */
        public final String query;
        /** Header names are matched without regard to case. */
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The first value of a header, or null. */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    /** The address of a line's narration, and how long it is for each character of the line. */
    private static final String VOCAL = "/vocal.wav";
    private static final long MS_A_CHARACTER = 250;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path dataDir;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    /** By user token: the fields that the user's info answer gets. */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** By user token: the work that the user's last opening line started. */
    private final Map<String, String> works = new HashMap<>();
    /** By user token and id: the roles that the user made. */
    private final Map<String, JsonObject> roles = new HashMap<>();
    /** By user token: the rewards that the user claimed ("sign-in <id> <user type>", "task <id>"). */
    private final Map<String, Set<String>> claims = new HashMap<>();
    /** By user token: the works that the user added to the bookshelf (the time added) or removed from it (0), last last. */
    private final Map<String, Map<String, Long>> favorites = new HashMap<>();
    /** The ids of the orders made so far. */
    private final Set<String> orders = new HashSet<>();

    /** Starts serving on 127.0.0.1:port (0 = a free port) from the data folder (may be null). */
    public StoryServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir == null ? null : dataDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:43121" */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** Puts or replaces the answer to method ("GET", "POST", ... or "ANY") and path. */
    public void answer(String method, String path, String json) {
        answers.put(method.toUpperCase() + " " + path, json);
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, new ArrayList<>(values)));
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Request request = new Request(method, path, exchange.getRequestURI().getRawQuery(), headers, body);
            requests.add(request);
            if (path.equals(VOCAL)) {
                vocal(exchange, Long.parseLong(parameter(request.query, "ms")));
                return;
            }

            int status = 200;
            boolean put = answers.containsKey(method + " " + path) || answers.containsKey("ANY " + path);
            String json = find(method, path);
            if (json != null) {
                json = remember(request, json, put);
            }
            if (json == null) {
                status = 404;
                json = "{\"retcode\":404,\"message\":\"no answer for " + method + " " + path.replace("\"", "") + "\"}";
            }
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * A soft tone of the given length, as a WAV file (8 kHz, 16 bit, mono): a line's narration. It is sent
     * as fast as it plays, a tenth of a second at a time, so that it lasts its length where audio output
     * takes all at once (as under Robolectric).
     */
    private static void vocal(HttpExchange exchange, long millis) throws IOException {
        int samples = (int) (8 * millis);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(i / 4.0) * 2000));
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.capacity());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav.array(), 0, 44);
            for (int sent = 44; sent < wav.capacity(); sent += 1600) {
                out.write(wav.array(), sent, Math.min(1600, wav.capacity() - sent));
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private String find(String method, String path) throws IOException {
        String json = answers.get(method + " " + path);
        if (json == null) {
            json = answers.get("ANY " + path);
        }
        if (json == null) {
            json = read(method, path);
        }
        if (json == null) {
            json = read("ANY", path);
        }
        return json;
    }

    /**
     * Keeps what the request's user did and, unless the answer was put, adds that user's part to it.
     */
    private synchronized String remember(Request request, String json, boolean put) throws IOException {
        JsonObject answer = object(json);
        if (answer == null || !answer.has("retcode") || answer.get("retcode").getAsInt() != 0) {
            return json;
        }
        String token = request.header("Authorization");
        token = token == null ? null : token.substring(token.indexOf(' ') + 1);
        JsonObject body = object(request.body);
        body = body == null ? new JsonObject() : body;
        JsonObject data = answer.get("data") instanceof JsonObject ? answer.getAsJsonObject("data") : new JsonObject();
        JsonObject part = null;
        JsonObject into = data;
        Set<String> claimed = token == null ? new HashSet<>() : claims.computeIfAbsent(token, t -> new HashSet<>());
        Map<String, Long> favorite = token == null ? new LinkedHashMap<>() : favorites.computeIfAbsent(token, t -> new LinkedHashMap<>());
        switch (request.method + " " + request.path) {
            case "POST /api/sdk/token/phone":
            case "POST /api/v2/sdk/user/phone":
                // a token in the answer is the phone's user from now on
                copy(body, "phone", user(stringOf(answer, "accessToken") != null ? stringOf(answer, "accessToken") : token), "userPhone");
                break;
            case "POST /api/v2/sdk/jiaoyou/newuser-guide/profile":
                copy(body, "sexType", user(token), "userSexType");
                copy(body, "educationAgeType", user(token), "userAgeType");
                // the stage's (or age's) shown name among the guide's choices
                JsonObject setting = object(find("GET", "/api/v2/sdk/jiaoyou/newuser-guide/setting"));
                JsonObject choices = setting != null && setting.get("data") instanceof JsonObject ? setting.getAsJsonObject("data") : new JsonObject();
                JsonArray items = array(choices, "educationAgeItems");
                items.addAll(array(choices, "ageItems"));
                for (JsonElement item : items) {
                    String type = stringOf(body, "educationAgeType");
                    if (type != null && (type.equals(stringOf(item.getAsJsonObject(), "typeName")) || type.equals(stringOf(item.getAsJsonObject(), "ageType")))) {
                        copy(item.getAsJsonObject(), "showedName", user(token), "educationAgeShowedName");
                        copy(item.getAsJsonObject(), "ageShowedName", user(token), "educationAgeShowedName");
                    }
                }
                break;
            case "POST /api/v2/sdk/xwstory/user/info":
                copy(body, "nickName", user(token), "nickName");
                copy(body, "photoName", user(token), "photoName");
                break;
            case "POST /api/sdk/token/logout":
                users.remove(token);
                works.remove(token);
                claims.remove(token);
                favorites.remove(token);
                break;
            case "GET /api/v2/sdk/user/info":
                part = users.get(token);
                break;
            case "POST /api/v2/sdk/voice/nlu":
                String text = stringOf(body, "text");
                if (text != null && text.startsWith("我要玩") && work(text.substring(3)) != null) {
                    works.put(token, text.substring(3));
                }
                if (works.get(token) != null) {
                    // the session's work, at its first plot (the first row of workprocess/table)
                    part = object("{\"plotPaths\":[{\"plotNum\":\"1-1\"}]}");
                    part.addProperty("showedWorkName", works.get(token));
                }
                into = data.get("data") instanceof JsonObject ? data.getAsJsonObject("data") : null;
                break;
            case "GET /api/v2/sdk/xwstory/work/info":
            case "GET /api/jiaoyou/v1/work/infoAndMiniRecommend":
                String workName = parameter(request.query, "workName");
                part = work(workName);
                if (favorite.containsKey(workName)) {
                    part = part != null ? part : new JsonObject();
                    part.addProperty("favorite", favorite.get(workName) > 0);
                }
                into = data.get("workInfo") instanceof JsonObject ? data.getAsJsonObject("workInfo") : data;
                break;
            case "POST /api/v2/sdk/xwstory/works/fav/add":
            case "POST /api/v2/sdk/xwstory/works/fav/delete":
                for (JsonElement name : array(body, "workNames")) {
                    favorite.remove(name.getAsString());
                    favorite.put(name.getAsString(), request.path.endsWith("add") ? System.currentTimeMillis() : 0L);
                }
                break;
            case "GET /api/v2/sdk/xwstory/works/fav":
                // the file's works less those removed, then those added
                JsonArray listed = answer.get("data") instanceof JsonArray ? answer.getAsJsonArray("data") : new JsonArray();
                JsonArray shelf = new JsonArray();
                for (JsonElement work : listed) {
                    if (favorite.getOrDefault(stringOf(work.getAsJsonObject(), "workName"), 1L) > 0) {
                        shelf.add(work);
                    }
                }
                for (Map.Entry<String, Long> added : favorite.entrySet()) {
                    if (added.getValue() > 0 && item(listed, "workName", added.getKey()) == null) {
                        JsonObject work = work(added.getKey());
                        if (work == null) {
                            work = new JsonObject();
                            work.addProperty("workName", added.getKey());
                        }
                        work.addProperty("gmtModified", added.getValue());
                        shelf.add(work);
                    }
                }
                answer.add("data", shelf);
                part = new JsonObject(); // nothing to add: the answer goes as changed here
                break;
            case "POST /api/v2/sdk/xwstory/works/labels":
                // the works whose name or intro hold the keyword and that carry any of the labels asked, a page of them
                JsonArray all = works();
                JsonArray found = new JsonArray();
                String keyword = stringOf(body, "keyword");
                for (JsonElement work : all) {
                    JsonObject fields = work.getAsJsonObject();
                    boolean asked = false;
                    boolean labelled = false;
                    for (JsonElement label : array(body, "labels")) {
                        // a blank label names none
                        asked |= label.isJsonPrimitive() && !label.getAsString().isEmpty();
                        labelled |= array(fields, "labels").contains(label);
                    }
                    if ((labelled || !asked) && (keyword == null || (stringOf(fields, "workName") + stringOf(fields, "intro")).contains(keyword))) {
                        found.add(fields);
                    }
                }
                part = new JsonObject();
                part.add("works", page(found, body, "page"));
                part = all.size() > 0 ? part : null;
                break;
            case "POST /api/v2/sdk/xwstory/broadcast/search":
                // the old radio list's works that carry any of the labels asked, a page of them
                JsonArray records = array(member(object(find("GET", "/api/v2/sdk/xwstory/broadcast")), "data"), "records");
                JsonArray labelled = new JsonArray();
                for (JsonElement record : records) {
                    if (array(body, "labels").asList().stream().anyMatch(array(record.getAsJsonObject(), "labels")::contains)) {
                        labelled.add(record);
                    }
                }
                part = new JsonObject();
                part.add("records", page(labelled, body, "pageNo"));
                part = records.size() > 0 ? part : null;
                break;
            case "GET /api/v2/sdk/xwstory/aigc/work/detail":
                // a co-created story as the story lists give it
                part = renamed(coCreated(parameter(request.query, "workId")), "id", "workId", "workname", "work", "authorname", "author", "bannerImgUrl", "image");
                break;
            case "GET /api/v2/sdk/xwstory/aigc/work/share":
                // a co-created story as the story lists give it, at an address that ends in its id
                String sharedId = parameter(request.query, "workId");
                JsonObject shared = coCreated(sharedId);
                if (shared != null && stringOf(data, "shareUrl") != null) {
                    part = renamed(shared, "workname", "shareTitle", "bannerImgUrl", "shareImg");
                    String url = stringOf(data, "shareUrl");
                    part.addProperty("shareUrl", url.substring(0, url.lastIndexOf('/') + 1) + sharedId);
                }
                break;
            case "GET /api/v2/sdk/xwstory/role":
                // a role that this user made, or a system role
                String roleId = parameter(request.query, "roleId");
                part = roles.get(token + " " + roleId);
                part = part != null ? part : item("GET", "/api/v2/sdk/xwstory/role/star", "roleId", roleId);
                break;
            case "POST /api/v2/sdk/xwstory/role":
                part = renamed(body, "nickname", "nickname", "openingLine", "openingLine", "gender", "gender", "appearance", "appearance");
                part.addProperty("id", "role-" + (8 + roles.size()));
                part.addProperty("roleId", stringOf(part, "id"));
                JsonObject roleName = item("GET", "/api/v2/sdk/xwstory/role/creation/pageinfo", "id", stringOf(body, "roleNameId"));
                copy(roleName != null ? roleName : new JsonObject(), "title", part, "roleName");
                copy(user(token), "nickName", part, "creatorNickname");
                roles.put(token + " " + stringOf(part, "id"), part);
                break;
            case "POST /api/v2/sdk/xwstory/danmu/query":
                part = renamed(body, "workName", "workName");
                break;
            case "GET /api/v2/sdk/xwstory/broadcast/v2/work/list":
                // a series' works: those that the series names
                String seriesId = parameter(request.query, "seriesId");
                if (seriesId != null) {
                    JsonArray named = array(item("GET", "/api/v2/sdk/xwstory/broadcast/v2/series", "id", seriesId), "workIds");
                    JsonArray episodes = new JsonArray();
                    for (JsonElement work : answer.get("data") instanceof JsonArray ? answer.getAsJsonArray("data") : new JsonArray()) {
                        if (named.contains(work.getAsJsonObject().get("id"))) {
                            episodes.add(work);
                        }
                    }
                    answer.add("data", episodes);
                }
                part = new JsonObject(); // nothing to add: the answer goes as changed here
                break;
            case "GET /api/v2/sdk/xwstory/broadcast/v2/work":
                // a work of the radio lists by id, the old list's under the names of the new
                String id = parameter(request.query, "id");
                part = item("GET", "/api/v2/sdk/xwstory/broadcast/v2/work/list", "id", id);
                part = part != null ? part : renamed(item("GET", "/api/v2/sdk/xwstory/broadcast", "id", id),
                        "id", "id", "workName", "workName", "intro", "workDesc", "image", "workCover", "resourceId", "resourceId");
                break;
            case "POST /api/v2/sdk/xwstory/broadcast/v2/works/queryStartScene":
                // the start scene of the radio work asked for; each line said gets its narration
                JsonObject scene = member(parsed("scenes.json"), stringOf(body, "workId"));
                part = new JsonObject(); // nothing to add: the answer goes as changed here
                if (scene != null) {
                    answer.add("data", scene);
                }
                for (JsonElement line : put ? new JsonArray() : array(member(answer.get("data"), "scene"), "sentenceList")) {
                    JsonObject sentence = line.getAsJsonObject();
                    if ("say".equals(stringOf(sentence, "command")) && item(sentence.get("args"), "key", "vocal") == null) {
                        JsonObject vocal = new JsonObject();
                        vocal.addProperty("key", "vocal");
                        vocal.addProperty("value", baseUrl() + VOCAL + "?ms=" + stringOf(sentence, "content").length() * MS_A_CHARACTER);
                        sentence.getAsJsonArray("args").add(vocal);
                    }
                }
                break;
            case "POST /api/v2/sdk/order/goods":
            case "POST /api/v2/sdk/order/skill":
                // each order a new id: the file's, or its number counted up to one not given yet
                String order = stringOf(answer, "data");
                String prefix = order == null ? "" : order.replaceAll("\\d+$", "");
                if (put || order == null || prefix.equals(order)) {
                    return json;
                }
                String number = order.substring(prefix.length());
                String next = order;
                for (long n = Long.parseLong(number); !orders.add(next); n++) {
                    next = prefix + String.format("%0" + number.length() + "d", n + 1);
                }
                return json.replace(order, next);
            case "POST /api/v2/sdk/payment/alipay/prepay":
            case "POST /api/v2/sdk/payment/wxpay/prepay":
                // the code and prepay id name the order asked for
                String orderId = stringOf(body, "orderId");
                return put || orderId == null ? json : json.replace("order-20240101-0001", orderId);
            case "GET /api/v2/sdk/payment/web/h5page/aggregation":
                // the page names the orders asked for, and the watch when given
                String asked = parameter(request.query, "orders");
                String watchId = parameter(request.query, "watchId");
                String pageUrl = stringOf(data, "url");
                if (asked == null || pageUrl == null) {
                    break;
                }
                part = new JsonObject();
                part.addProperty("url", pageUrl.replaceAll("\\?.*", "") + "?orders=" + URLEncoder.encode(asked, "UTF-8")
                        + (watchId == null ? "" : "&watchId=" + URLEncoder.encode(watchId, "UTF-8")));
                break;
            case "GET /api/v2/sdk/jiaoyou/sign-in/reward":
                claimed.add("sign-in " + parameter(request.query, "signInId") + " " + parameter(request.query, "signInUserType"));
                break;
            case "GET /api/v2/sdk/jiaoyou/sign-in":
                for (JsonElement record : array(data, "records")) {
                    JsonObject day = record.getAsJsonObject();
                    if (claimed.contains("sign-in " + stringOf(day, "signInId") + " NORMAL")) {
                        day.addProperty("normalUserRewardUsed", true);
                    }
                    if (claimed.contains("sign-in " + stringOf(day, "signInId") + " IMPORTANT")) {
                        day.addProperty("importantUserRewardUsed", true);
                    }
                }
                part = new JsonObject(); // nothing to add: the answer goes as changed here
                break;
            case "POST /api/v2/sdk/jiaoyou/achievement/receiveRewards":
                claimed.add("task " + stringOf(body, "taskId"));
                break;
            case "GET /api/v2/sdk/jiaoyou/achievement/tasks":
                // a claimed task shows as claimed (3)
                for (JsonElement task : answer.get("data") instanceof JsonArray ? answer.getAsJsonArray("data") : new JsonArray()) {
                    if (claimed.contains("task " + stringOf(task.getAsJsonObject(), "task_id"))) {
                        task.getAsJsonObject().addProperty("status", 3);
                    }
                }
                part = new JsonObject(); // nothing to add: the answer goes as changed here
                break;
            case "GET /api/v2/sdk/jiaoyou/achievement/user":
                // the score grows by each claimed task's reward
                long score = data.has("score") ? data.get("score").getAsLong() : 0;
                for (String claim : claimed) {
                    JsonObject task = claim.startsWith("task ") ? item("GET", "/api/v2/sdk/jiaoyou/achievement/tasks", "task_id", claim.substring(5)) : null;
                    score += task != null && task.has("reward") ? task.get("reward").getAsLong() : 0;
                }
                part = new JsonObject();
                part.addProperty("score", score);
                break;
            default:
                break;
        }
        if (put || part == null || into == null) {
            return json;
        }
        for (Map.Entry<String, JsonElement> field : part.entrySet()) {
            into.add(field.getKey(), field.getValue());
        }
        return answer.toString();
    }

    /** The remembered fields of a user (a throwaway object for no token). */
    private JsonObject user(String token) {
        return token == null ? new JsonObject() : users.computeIfAbsent(token, t -> new JsonObject());
    }

    /** A co-created story by id, as the story lists (hotmore, then hotlist) give it, or null. */
    private JsonObject coCreated(String id) throws IOException {
        JsonObject story = item("GET", "/api/sdk/statcenter/hotmore", "id", id);
        return story != null ? story : item("GET", "/api/sdk/statcenter/hotlist", "id", id);
    }

    /** A work of {@code <data>/works.json} by its name, or null. */
    private JsonObject work(String name) throws IOException {
        return name == null ? null : item(works(), "workName", name);
    }

    /** The works of {@code <data>/works.json} (none without the file). */
    private JsonArray works() throws IOException {
        JsonElement works = parsed("works.json");
        return works instanceof JsonArray ? works.getAsJsonArray() : new JsonArray();
    }

    /** A file of the data folder, such as works.json or scenes.json (the start scenes by resource id), parsed, or null. */
    private JsonElement parsed(String name) throws IOException {
        Path file = dataDir == null ? null : dataDir.resolve(name);
        if (file == null || !Files.isRegularFile(file)) {
            return null;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    /** A page of found: the page (numbered from 1) and page size that the body names under pageName and "pageSize". */
    private static JsonArray page(JsonArray found, JsonObject body, String pageName) {
        long size = body.has("pageSize") ? body.get("pageSize").getAsLong() : found.size();
        long first = body.has(pageName) ? (body.get(pageName).getAsLong() - 1) * size : 0;
        JsonArray page = new JsonArray();
        for (long i = Math.max(first, 0); i < found.size() && i < first + size; i++) {
            page.add(found.get((int) i));
        }
        return page;
    }

    /** The first object, anywhere in the data of the answer to method and path, whose field has this value, or null. */
    private JsonObject item(String method, String path, String field, String value) throws IOException {
        JsonObject answer = object(find(method, path));
        return answer == null || value == null ? null : item(answer.get("data"), field, value);
    }

    private static JsonObject item(JsonElement tree, String field, String value) {
        if (tree instanceof JsonObject && value.equals(stringOf(tree.getAsJsonObject(), field))) {
            return tree.getAsJsonObject();
        }
        Iterable<JsonElement> children = tree instanceof JsonArray ? tree.getAsJsonArray()
                : tree instanceof JsonObject ? tree.getAsJsonObject().asMap().values() : new JsonArray();
        for (JsonElement child : children) {
            JsonObject found = item(child, field, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The non-blank fields of from (may be null) under other names: pairs of name and new name. */
    private static JsonObject renamed(JsonObject from, String... names) {
        JsonObject to = new JsonObject();
        for (int i = 0; from != null && i < names.length; i += 2) {
            copy(from, names[i], to, names[i + 1]);
        }
        return to;
    }

    /** Copies a non-blank field of from to to, under another name. */
    private static void copy(JsonObject from, String name, JsonObject to, String as) {
        String value = stringOf(from, name);
        if (value != null && !value.trim().isEmpty()) {
            to.addProperty(as, value);
        }
    }

    private static String stringOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    /** The field of an object (such as an answer's "data") that is an object, or null. */
    private static JsonObject member(JsonElement object, String name) {
        return object instanceof JsonObject && name != null && object.getAsJsonObject().get(name) instanceof JsonObject
                ? object.getAsJsonObject().getAsJsonObject(name) : null;
    }

    private static JsonArray array(JsonObject object, String name) {
        return object != null && object.get(name) instanceof JsonArray ? object.getAsJsonArray(name) : new JsonArray();
    }

    /** A JSON object text as an object, or null. */
    private static JsonObject object(String text) {
        try {
            JsonElement element = text == null ? null : JsonParser.parseString(text);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A query parameter's decoded value, or null. */
    private static String parameter(String query, String name) throws IOException {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private String read(String folder, String path) throws IOException {
        if (dataDir == null) {
            return null;
        }
        Path file = dataDir.resolve(folder).resolve(path.replaceAll("^/+", "") + ".json").normalize();
        if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
            return null;
        }
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: StoryServer <port, 0 = free> <data folder>");
            System.exit(2);
        }
        StoryServer server = new StoryServer(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Story service stand-in at " + server.baseUrl() + " serving " + server.dataDir);
    }
}
