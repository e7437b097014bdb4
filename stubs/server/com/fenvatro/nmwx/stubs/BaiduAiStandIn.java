/**
 * Stand-in for Baidu AI (https://aip.baidubce.com): the OAuth token and the image-classify calls
 * that MainActivity makes. Not the real service. MainActivity's URLs are fixed and carry no port,
 * so the stand-in serves HTTPS on 127.0.0.1:443 (needs root, as here and in CI) with a self-signed
 * certificate for aip.baidubce.com and api.example that the JDK's keytool makes once into target/.
 * The same listener answers for api.example, the Sensors server of the app's fixed scReqUrl
 * (https://api.example/th-api/p/sc/data), by handing those requests to {@link #analytics}, a
 * BackendStandIn whose Sensors decoding records them. The JVM must resolve both hosts to 127.0.0.1
 * via -Djdk.net.hosts.file=stubs/data/hosts (set at JVM start), and {@link #start()} makes
 * HttpsURLConnection trust that certificate only ({@link #installJvmTrust()}). Every Baidu request
 * is recorded in {@link #requests()}.
 */
package com.fenvatro.nmwx.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BaiduAiStandIn {

    public static final String HOST = "aip.baidubce.com";
    /** The Sensors server's host in UserReqBean.scReqUrl. */
    public static final String ANALYTICS_HOST = "api.example";
    private static final char[] PASS = "changeit".toCharArray();
    private static final Pattern CLASSIFY = Pattern.compile("/rest/2\\.0/image-classify/v\\d+/[A-Za-z0-9_/]+");

    private final HttpsServer server;
    private final ExecutorService executor;
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private volatile String clientId;
    private volatile String clientSecret;

    /** The single result every successful classify call returns. */
    public volatile String keyword = "水杯";
    public volatile double score = 0.9;
    public volatile String root = "商品-容器";

    /** Where requests for api.example go (none: they get a 404 and are not recorded). */
    public volatile BackendStandIn analytics;

    private BaiduAiStandIn(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore(), PASS);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "baidu-ai-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1:443 (the port the app's URLs imply) and installs the JVM trust. */
    public static BaiduAiStandIn start() {
        return start(443);
    }

    /** Starts on 127.0.0.1:port (0 = ephemeral) and installs the JVM trust. */
    public static BaiduAiStandIn start(int port) {
        try {
            installJvmTrust();
            BaiduAiStandIn s = new BaiduAiStandIn(port);
            s.server.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "https://aip.baidubce.com" on 443, else "https://aip.baidubce.com:PORT". */
    public String baseUrl() {
        return "https://" + HOST + (port() == 443 ? "" : ":" + port());
    }

    /** Every request received, oldest first (thread-safe). */
    public List<RecordedRequest> requests() {
        return requests;
    }

    /** The only client_id / client_secret pair the token endpoint accepts (none until set). */
    public void setClient(String id, String secret) {
        clientId = id;
        clientSecret = secret;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Makes every HttpsURLConnection of this JVM trust the stand-in's certificate (and only it).
     * Host names still need -Djdk.net.hosts.file with "127.0.0.1 aip.baidubce.com" and api.example.
     */
    public static synchronized void installJvmTrust() throws Exception {
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        Certificate cert = keyStore().getCertificate("aip");
        trust.setCertificateEntry("aip", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trust);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    /** The stand-in's key and self-signed certificate, made by keytool on first use. */
    private static synchronized KeyStore keyStore() throws Exception {
        Path dir = Files.isDirectory(Paths.get("target")) ? Paths.get("target") : Paths.get(System.getProperty("java.io.tmpdir"));
        Path file = dir.resolve("https-stand-in.p12");
        if (!Files.exists(file)) {
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "aip", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",dns:" + ANALYTICS_HOST + ",ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", file.toString(),
                    "-storepass", new String(PASS), "-keypass", new String(PASS), "-noprompt")
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            ks.load(in, PASS);
        }
        return ks;
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.startsWith(ANALYTICS_HOST)) {
            BackendStandIn sensors = analytics;
            if (sensors == null) {
                RecordedRequest.sendJson(ex, 404, "{}");
            } else {
                sensors.handle(ex);
            }
            return;
        }
        RecordedRequest r = RecordedRequest.read(ex);
        requests.add(r);
        Map<String, String> q = r.queryParams();
        if (r.path.equals("/oauth/2.0/token")) {
            if (!"client_credentials".equals(q.get("grant_type"))) {
                RecordedRequest.sendJson(ex, 400, "{\"error\":\"unsupported_grant_type\",\"error_description\":\"The authorization grant type is not supported\"}");
            } else if (clientId == null || !clientId.equals(q.get("client_id"))) {
                RecordedRequest.sendJson(ex, 401, "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}");
            } else if (!clientSecret.equals(q.get("client_secret"))) {
                RecordedRequest.sendJson(ex, 401, "{\"error\":\"invalid_client\",\"error_description\":\"Client authentication failed\"}");
            } else {
                String token = "24." + UUID.randomUUID().toString().replace("-", "") + ".2592000";
                tokens.add(token);
                JSONObject j = new JSONObject(true);
                j.put("access_token", token);
                j.put("expires_in", 2592000);
                RecordedRequest.sendJson(ex, 200, j.toJSONString());
            }
            return;
        }
        if (!CLASSIFY.matcher(r.path).matches()) {
            RecordedRequest.sendJson(ex, 404, "{\"error_code\":3,\"error_msg\":\"Unsupported openapi method\"}");
            return;
        }
        Map<String, String> form = r.form();
        String image = form.get("image");
        String url = form.get("url");
        if (q.get("access_token") == null || !tokens.contains(q.get("access_token"))) {
            RecordedRequest.sendJson(ex, 200, "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}");
        } else if ((image == null || image.isEmpty()) && (url == null || url.isEmpty())) {
            RecordedRequest.sendJson(ex, 200, "{\"error_code\":216101,\"error_msg\":\"param[image] not exist\"}");
        } else if (image != null && !image.isEmpty() && !isBase64(image)) {
            RecordedRequest.sendJson(ex, 200, "{\"error_code\":216201,\"error_msg\":\"image format error\"}");
        } else {
            JSONObject item = new JSONObject(true);
            item.put("keyword", keyword);
            item.put("score", score);
            item.put("root", root);
            JSONObject j = new JSONObject(true);
            j.put("log_id", System.nanoTime());
            j.put("result_num", 1);
            j.put("result", new JSONArray(List.of(item)));
            RecordedRequest.sendJson(ex, 200, j.toJSONString());
        }
    }

    private static boolean isBase64(String s) {
        try {
            Base64.getMimeDecoder().decode(s);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Runs the stand-in on 443 until the process is stopped; args: client_id client_secret. */
    public static void main(String[] args) throws InterruptedException {
        BaiduAiStandIn s = start();
        if (args.length >= 2) {
            s.setClient(args[0], args[1]);
        }
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }
}
