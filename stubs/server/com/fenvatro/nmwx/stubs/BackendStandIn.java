/**
 * Stand-in for the app's backend (ProductConst.requestUrl / UserReqBean.hostUrl) on 127.0.0.1, an
 * ephemeral port. Not the real service. It answers the paths CarRepository posts to: the ad config
 * (/p/ad/getAdCfgs, plain JSON from adcfg.json on the classpath), the tracking acks (/ad/exp/...),
 * the withdraw (/order/wx/submit, unpaid unless {@link #paid} is set), tiny PNGs under /img/, and
 * Sensors Analytics posts (form field data_list, decoded into {@link #events()}; BaiduAiStandIn hands
 * it those sent to the app's fixed https://api.example scReqUrl). Any other path
 * gets back a JSON echo of what was asked. Every request is recorded in {@link #requests()}.
 */
package com.fenvatro.nmwx.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class BackendStandIn {

    /** Ack of the tracking posts; PointService reads data.isSuc and data.msg. */
    public static final String ACK = "{\"status\":200,\"msg\":\"success\",\"data\":{\"isSuc\":true,\"msg\":\"ok\"}}";

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    private final Map<String, String> responses = new ConcurrentHashMap<>();
    private volatile String config;

    /** When true the withdraw answers paid; false (the default) answers unpaid. */
    public volatile boolean paid = false;

    private BackendStandIn() throws IOException {
        config = readData("adcfg.json");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a backend stand-in on 127.0.0.1 and an ephemeral port. */
    public static BackendStandIn start() {
        try {
            BackendStandIn s = new BackendStandIn();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", no trailing slash (CarRepository appends "/p/..."). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Every request received, oldest first (thread-safe). */
    public List<RecordedRequest> requests() {
        return requests;
    }

    /** Sensors Analytics events decoded from data_list posts, oldest first (thread-safe). */
    public List<JSONObject> events() {
        return events;
    }

    /** Waits up to timeoutMs for a request whose path equals path; the first one, or null. */
    public RecordedRequest await(String path, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (RecordedRequest r : requests) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /** The config JSON currently served. */
    public String config() {
        return config;
    }

    /** Replaces the whole config JSON served for /p/ad/getAdCfgs. */
    public void setConfig(String json) {
        config = json;
    }

    /** Sets one field of data.adCfgRsp in the served config, e.g. ("qizijian", 0) or ("permiFlag", -1). */
    public void setConfigField(String name, Object value) {
        JSONObject root = JSON.parseObject(config);
        root.getJSONObject("data").getJSONObject("adCfgRsp").put(name, value);
        config = root.toJSONString();
    }

    /** Answers path with this JSON instead of the built-in answer (null restores it). */
    public void setResponse(String path, String json) {
        if (json == null) {
            responses.remove(path);
        } else {
            responses.put(path, json);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            RecordedRequest r = RecordedRequest.read(ex);
            requests.add(r);
            String fixed = responses.get(r.path);
            if (fixed != null) {
                RecordedRequest.sendJson(ex, 200, fixed);
                return;
            }
            Map<String, String> form = r.form();
            if (form.containsKey("data_list")) {
                events.addAll(decodeSensors(form));
                RecordedRequest.send(ex, 200, "text/plain", new byte[0]);
                return;
            }
            switch (r.path) {
                case "/p/ad/getAdCfgs":
                    RecordedRequest.sendJson(ex, 200, config);
                    return;
                case "/ad/exp/subAdMs":
                case "/ad/exp/dataadnw":
                case "/ad/exp/valSbps":
                    RecordedRequest.sendJson(ex, 200, ACK);
                    return;
                case "/order/wx/submit":
                    RecordedRequest.sendJson(ex, 200, paid
                            ? "{\"status\":200,\"msg\":\"提现成功\",\"data\":{\"isSuc\":true,\"msg\":\"提现成功\"}}"
                            : "{\"status\":200,\"msg\":\"未支付\",\"data\":{\"isSuc\":false,\"msg\":\"未支付\"}}");
                    return;
                default:
                    if (r.path.startsWith("/img/")) {
                        RecordedRequest.send(ex, 200, "image/png", PNG);
                        return;
                    }
                    JSONObject echo = new JSONObject(true);
                    echo.put("method", r.method);
                    echo.put("path", r.path);
                    echo.put("query", r.query);
                    echo.put("body", r.body);
                    RecordedRequest.sendJson(ex, 200, echo.toJSONString());
            }
        } catch (RuntimeException e) {
            RecordedRequest.sendJson(ex, 500, "{\"status\":500,\"msg\":" + JSON.toJSONString(String.valueOf(e)) + "}");
        }
    }

    /** Sensors posts crc, gzip and data_list; gzip=1 is a base64 gzipped JSON array, else plain JSON. */
    private static List<JSONObject> decodeSensors(Map<String, String> form) throws IOException {
        String data = form.get("data_list");
        String json;
        if ("1".equals(form.get("gzip"))) {
            byte[] zipped = Base64.getMimeDecoder().decode(data);
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
                json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } else if (data.trim().startsWith("[")) {
            json = data;
        } else {
            return new ArrayList<>(); // encrypted (gzip=9): kept only in requests()
        }
        return JSONArray.parseArray(json, JSONObject.class);
    }

    /** A data file from the test classpath root, else from stubs/data/ under the working directory. */
    static String readData(String name) throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/" + name)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return Files.readString(Paths.get("stubs/data", name));
    }

    /** Runs the stand-in until the process is stopped and prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().baseUrl());
        Thread.currentThread().join();
    }
}
