// Stand-in for the cloud services the app calls: the PID service and the agreement service, as one small in-memory server on loopback.
package com.huawei.deveco.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PID service: {@code POST /svc/health/productcenter/services/pid/apply}, {@code POST .../list},
 * {@code GET .../delete/{pid}} ({@code ALL} removes every PID of the caller). Callers are told
 * apart by the {@code openID} header; the first non-empty {@code Authorization} seen for an openID is
 * bound to it and any other one is refused. Answers: {@code code} (0 = success), {@code msg},
 * {@code data}, as {@code BaseTapRsp}, {@code ApplyNfcRsp} and {@code GetPidListRsp} read them.
 * <p>
 * Agreement service: {@code POST /agreementservice/user}, form fields {@code nsp_svc}
 * ({@code as.user.query} / {@code as.user.sign}), {@code access_token}, {@code request} (JSON). Sign
 * records are kept per token and agreement type; answers hold {@code errorCode} (0 = success) and
 * {@code signInfo}, a list of {@code SignInfo}.
 */
public final class LocalCloudServer implements HttpHandler {
    public static final int DEFAULT_PORT = 18080;
    public static final int PRIVACY = 10239;
    public static final int USER_AGREEMENT = 479;
    private static final String PID_PATH = "/svc/health/productcenter/services/pid/";
    private static final String AGREEMENT_PATH = "/agreementservice/user";
    private static final String PID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Days a newly applied PID stays valid; a test may change it (a negative value gives expired PIDs). */
    public volatile int pidValidDays = 30;
    /** Latest published version per agreement type; a test may publish a newer one. */
    public final Map<Integer, Long> latestVersions = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final int port;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<Pid>> pidsByOpenId = new HashMap<>();
    private final Set<String> issuedPids = new HashSet<>();
    private final Map<String, String> tokenByOpenId = new HashMap<>();
    private final Map<String, Map<String, Object>> signRecords = new HashMap<>();

    private static final class Pid {
        String pid;
        String packageName;
        LocalDateTime created;
        LocalDateTime expires;
    }

    private LocalCloudServer(HttpServer http, int port) {
        this.http = http;
        this.port = port;
        reset();
    }

    /**
     * Starts the server on 127.0.0.1:port with daemon threads, or returns the one already running
     * there. The HttpServer and its handler are kept in the system properties, so this class loaded
     * by another class loader (another Robolectric sandbox) takes the running server over, with
     * fresh state.
     */
    public static LocalCloudServer start(int port) {
        String key = LocalCloudServer.class.getName() + ":" + port;
        synchronized (System.getProperties()) {
            Object handler = System.getProperties().get(key + ":handler");
            if (handler instanceof LocalCloudServer) {
                return (LocalCloudServer) handler;
            }
            HttpServer http = (HttpServer) System.getProperties().get(key);
            try {
                if (http == null) {
                    http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
                    http.setExecutor(Executors.newCachedThreadPool(task -> {
                        Thread thread = new Thread(task, "local-cloud-server");
                        thread.setDaemon(true);
                        return thread;
                    }));
                    // The dispatcher thread inherits the daemon flag of the thread that starts it.
                    Thread starter = new Thread(http::start);
                    starter.setDaemon(true);
                    starter.start();
                    starter.join();
                    System.getProperties().put(key, http);
                } else {
                    http.removeContext("/");
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
            LocalCloudServer running = new LocalCloudServer(http, port);
            http.createContext("/", running);
            System.getProperties().put(key + ":handler", running);
            return running;
        }
    }

    public void stop() {
        String key = LocalCloudServer.class.getName() + ":" + port;
        synchronized (System.getProperties()) {
            if (System.getProperties().get(key + ":handler") != this) {
                return; // taken over by another class loader's instance, which owns the server now
            }
            System.getProperties().remove(key);
            System.getProperties().remove(key + ":handler");
            http.stop(0);
            ((ExecutorService) http.getExecutor()).shutdown();
        }
    }

    /** Clears every PID, token binding and sign record, and restores the validity and versions. */
    public synchronized void reset() {
        pidsByOpenId.clear();
        issuedPids.clear();
        tokenByOpenId.clear();
        signRecords.clear();
        pidValidDays = 30;
        latestVersions.clear();
        latestVersions.put(PRIVACY, 1L);
        latestVersions.put(USER_AGREEMENT, 1L);
    }

    /** Port from the first argument, else the system property localcloud.port, else 18080. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("localcloud.port", DEFAULT_PORT);
        start(port);
        System.out.println("Local cloud server on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status = 200;
        Map<String, Object> answer;
        try {
            synchronized (this) {
                if (path.equals(AGREEMENT_PATH)) {
                    answer = "POST".equals(method) ? agreement(form(body)) : null;
                    status = answer == null ? 405 : 200;
                } else {
                    answer = path.startsWith(PID_PATH)
                        ? pidService(exchange.getRequestHeaders(), method, path.substring(PID_PATH.length())) : null;
                    status = answer == null ? 404 : 200;
                }
            }
            if (answer == null) {
                answer = tapAnswer(status, status == 404 ? "not found: " + path : "method not allowed", null);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = tapAnswer(500, "server error: " + e, null);
        }
        byte[] bytes = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Returns null for an unknown action or method. */
    private Map<String, Object> pidService(Headers headers, String method, String action) {
        boolean post = "POST".equals(method);
        boolean delete = action.startsWith("delete/") && "GET".equals(method);
        if (!delete && !(post && (action.equals("apply") || action.equals("list")))) {
            return null;
        }
        String openId = headers.getFirst("openID");
        String auth = headers.getFirst("Authorization");
        if (isEmpty(openId)) {
            return tapAnswer(400, "openID is missing", null);
        }
        if (isEmpty(auth)) {
            return tapAnswer(401, "Authorization is missing", null);
        }
        String bound = tokenByOpenId.putIfAbsent(openId, auth);
        if (bound != null && !bound.equals(auth)) {
            return tapAnswer(401, "Authorization is not valid for this openID", null);
        }
        List<Pid> mine = pidsByOpenId.computeIfAbsent(openId, k -> new ArrayList<>());
        if (action.equals("apply")) {
            Pid pid = new Pid();
            do {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    text.append(PID_CHARS.charAt(random.nextInt(PID_CHARS.length())));
                }
                pid.pid = text.toString();
            } while (!issuedPids.add(pid.pid));
            pid.packageName = headers.getFirst("appID") == null ? "" : headers.getFirst("appID");
            pid.created = LocalDateTime.now().withNano(0);
            pid.expires = pid.created.plusDays(pidValidDays);
            mine.add(pid);
            return tapAnswer(0, "success", toJson(pid));
        }
        if (action.equals("list")) {
            List<Object> list = new ArrayList<>();
            mine.forEach(pid -> list.add(toJson(pid)));
            Map<String, Object> answer = tapAnswer(0, "success", json("data", list));
            answer.putAll(json("hasNextPage", false, "pageNum", 1, "pageSize", list.size(), "totalSize", list.size()));
            return answer;
        }
        String pid = action.substring("delete/".length());
        if (pid.equals("ALL")) {
            mine.clear();
        } else if (!mine.removeIf(item -> item.pid.equals(pid))) {
            return tapAnswer(404, "PID " + pid + " does not exist", null);
        }
        return tapAnswer(0, "success", null);
    }

    /** Status "1" = valid, "2" = expired, as ProductListAdapter shows them. */
    private static Map<String, Object> toJson(Pid pid) {
        return json("pid", pid.pid, "createTime", TIME.format(pid.created), "expireTime", TIME.format(pid.expires),
            "status", pid.expires.isAfter(LocalDateTime.now()) ? "1" : "2", "packageName", pid.packageName);
    }

    private static Map<String, Object> tapAnswer(int code, String msg, Object data) {
        return json("code", code, "msg", msg, "data", data);
    }

    private Map<String, Object> agreement(Map<String, String> form) {
        String token = form.get("access_token");
        String svc = form.get("nsp_svc");
        boolean query = "as.user.query".equals(svc);
        if (isEmpty(token)) {
            return json("errorCode", 401, "errorMessage", "access_token is missing");
        }
        if (!query && !"as.user.sign".equals(svc)) {
            return json("errorCode", 404, "errorMessage", "unknown nsp_svc: " + svc);
        }
        JSONArray items = null;
        try {
            JSONObject request = JSON.parseObject(form.get("request"));
            items = request == null ? null : request.getJSONArray(query ? "agrInfo" : "signInfo");
        } catch (RuntimeException e) {
            // handled below as a bad request
        }
        if (items == null || items.isEmpty()) {
            return json("errorCode", 400, "errorMessage", "request holds no " + (query ? "agrInfo" : "signInfo"));
        }
        for (int i = 0; i < items.size(); i++) {
            Integer type = items.getJSONObject(i).getInteger("agrType");
            if (type == null || !latestVersions.containsKey(type)) {
                return json("errorCode", 400, "errorMessage", "unknown agrType: " + type);
            }
        }
        String now = TIME.format(LocalDateTime.now());
        List<Object> signInfo = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            int type = item.getIntValue("agrType");
            long latest = latestVersions.get(type);
            String key = token + "/" + type;
            if (!query) {
                // A sign answers the latest version, agreed or refused.
                signRecords.put(key, json("version", latest, "isAgree", item.getBooleanValue("isAgree"),
                    "signTime", now, "language", item.getString("language")));
            }
            Map<String, Object> record = signRecords.getOrDefault(key, json("version", 0L, "isAgree", false));
            long version = (Long) record.get("version");
            boolean agreed = (Boolean) record.get("isAgree");
            signInfo.add(json("agrType", type, "branchId", item.getIntValue("branchId"),
                "country", item.getString("country"), "language", record.get("language"),
                "version", version, "latestVersion", latest, "needSign", !agreed || version < latest,
                "isAgree", agreed, "signTime", record.get("signTime"), "queryTime", now));
        }
        return json("errorCode", 0, "signInfo", signInfo);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Ordered map from key, value pairs; null values are left out of the JSON. */
    private static Map<String, Object> json(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
