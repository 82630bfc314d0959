/*
 * Stand-in for the app's API server (not the real service): a small working server on the JDK's
 * com.sun.net.httpserver, in-process on 127.0.0.1 with a free port. It answers the POST requests
 * the app builds (NetRequests: form fields, one "action" or "action[n]" per part, the connect
 * request without one) at any path of the host the app's "api_host" preference names. State and
 * replies live in Backend; the data (regions, services, DNS, texts, app info) in catalog.json.
 * GET REWARD_PATH is its server-side verification callback for rewarded ads, which it sets on the
 * ad network (the AdMob stand-in) when it starts.
 * It also takes the log uploads (a JSON body) at url() + "/logs", the address the app's
 * "log_address" setting names, and keeps them (logs()).
 *
 *   ApiServer server = ApiServer.start();   // server.url() -> "http://127.0.0.1:PORT"
 *   server.setMaintenance(true); server.setSendLogs(true); server.invalidateSessions(); server.grantVip(profileId);
 *   server.stop(); server.restart(); server.addAccount("ann@example.org", "Secret-pass1"); server.setAdNetwork(3);
 *   server.setActivationRequired(true); server.activationCode("bob@example.org"); server.setAppVersions("1.1", "1.1");
 *   server.setCaptchaRequired(true); server.captchaCode();
 */
package com.cylenia.apiserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.MobileAds;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ApiServer {
    static final String REWARD_PATH = "/ad-reward";
    private final Backend backend = new Backend();
    private final ObjectMapper mapper = new ObjectMapper();
    private final List<JsonNode> logs = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private int port;

    /** Starts a server on 127.0.0.1 with a free port. */
    public static ApiServer start() {
        ApiServer server = new ApiServer();
        server.bind(0);
        MobileAds.rewardCallbackUrl = server.url() + REWARD_PATH;
        return server;
    }

    /** The value for the app's api_host preference. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Closes the port: requests fail as on a network error. State is kept. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** Starts again on the same port (stopping first if running), with the same state. */
    public synchronized void restart() {
        stop();
        bind(port);
    }

    /** Apps older than these are told to update (app info) or refused a config (APP_VERSION_TOO_OLD). */
    public void setAppVersions(String recommended, String required) {
        backend.recommendedVersion = recommended;
        backend.requiredVersion = required;
    }

    /** While on, every request is answered with the MAINTENANCE error only. */
    public void setMaintenance(boolean on) {
        backend.maintenance = on;
    }

    /** While above 0, the free servers are full: a free region's config request is queued this many seconds. */
    public void setFreeServersFull(long queueSeconds) {
        backend.freeQueueSeconds = queueSeconds;
    }

    /** Switches the catalog's VIP ads on or off (off: VIP time only by subscription or gift token). */
    public void setVipAds(boolean on) {
        backend.vipAdsOff = !on;
    }

    /** Names the ad network the app is to use (AdProvidersController: 2 ironSource, 3 local, else AdMob). */
    public void setAdNetwork(int index) {
        backend.adNetwork = index;
    }

    /** The log uploads received, oldest first. */
    public List<JsonNode> logs() {
        return logs;
    }

    /** The connection status reports received (the fields of each "connect" action), oldest first. */
    public List<Map<String, String>> statusReports() {
        return backend.statusReports();
    }

    /** While on, the app info tells the app to upload its log. */
    public void setSendLogs(boolean on) {
        backend.sendLogs = on;
    }

    /** While on, a config request gets an integrity nonce first, until it carries an attestation token or error. */
    public void setIntegrityRequired(boolean on) {
        backend.integrityRequired = on;
    }

    /** While on, a config request gets a captcha image (a new code each time) until one carries the code it shows. */
    public void setCaptchaRequired(boolean on) {
        backend.captchaRequired = on;
    }

    /** The code the last captcha image shows (as the user reads it off the picture); null once answered. */
    public String captchaCode() {
        return backend.captchaCode();
    }

    /** While on, a new account waits for activation by the code the server "e-mails" (prints; activationCode()). */
    public void setActivationRequired(boolean on) {
        backend.activationRequired = on;
    }

    /** The activation code the account was last sent (as read from its mail); null once it is active. */
    public String activationCode(String username) {
        return backend.activationCode(username);
    }

    /** Ends every session; the next request that carries one is told session_valid 0. */
    public void invalidateSessions() {
        backend.invalidateSessions();
    }

    /** An account registered earlier (as a user who signed up on another device). */
    public void addAccount(String username, String password) {
        backend.addAccount(username, password);
    }

    /** The profile gets a paid subscription (as once a purchase is confirmed): info says VIP, configs may be exported. */
    public void grantVip(int profileId) {
        backend.grantVip(profileId);
    }

    private synchronized void bind(int wanted) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 16);
            server.setExecutor(executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", this::handle);
            server.createContext("/logs", this::log);
            // The dispatcher thread takes the daemon flag of the thread that starts it: a server
            // left running does not keep the JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            http = server;
            port = server.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** Keeps a log upload that is a JSON object; anything else is refused with 400. */
    private void log(HttpExchange exchange) throws IOException {
        int status = 200;
        try {
            JsonNode upload = mapper.readTree(exchange.getRequestBody().readAllBytes());
            if (upload != null && upload.isObject()) logs.add(upload);
            else status = 400;
        } catch (IOException e) {
            status = 400;
        }
        byte[] body = ("{\"result\":" + (status == 200 ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            boolean reward = exchange.getRequestURI().getPath().equals(REWARD_PATH);
            String form = reward ? exchange.getRequestURI().getRawQuery() : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : String.valueOf(form).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            if (reward) {
                exchange.sendResponseHeaders(backend.verifyReward(params.get("user_id"), params.get("custom_data")) ? 200 : 400, -1);
                exchange.close();
                return;
            }
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            body = mapper.writeValueAsBytes(backend.handle(params, ip, url()));
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
        } catch (RuntimeException e) {
            body = "{\"error\":\"SERVER_ERROR\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
