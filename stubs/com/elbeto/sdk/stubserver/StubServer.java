/*
 * Stand-in for the union SDK server and the KeWanYan update server, on this machine (JDK com.sun.net.httpserver).
 *   POST /api         a JSON array of parameter objects, each with a cmd; answers a JSON array of
 *                     {cmd, code, message, data} (code 1 = ok): 1101 token check, 1201 order, 10902 role report
 *                     (kept), 1001 notices (those it was started with).
 *   GET /sdk/update   the login plugin version it was started with, as {code: 200, msg, data}; code 0 without one.
 *   GET /plugin/...   the plugin file of that version, in the RePlugin stand-in's format.
 * Start: StubServer [port] [config.json], where config.json is {"notices": [...], "version": {...}}.
 */
package com.elbeto.sdk.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    public static final int DEFAULT_PORT = 8642;

    private final HttpServer server;
    private final JSONArray notices;
    private final JSONObject version;
    private final AtomicLong orderSeq = new AtomicLong();
    /** The role reports (cmd 10902) received, in order */
    public final List<JSONObject> roleReports = Collections.synchronizedList(new ArrayList<JSONObject>());

    public StubServer(int port, JSONArray notices, JSONObject version) throws IOException {
        this.notices = notices == null ? new JSONArray() : notices;
        this.version = version;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api", exchange -> respond(exchange, 200,
                api(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
        server.createContext("/sdk/update", exchange -> respond(exchange, 200, update()));
        server.createContext("/plugin/", exchange -> {
            if (version == null) {
                respond(exchange, 404, "no plugin");
            } else {
                respond(exchange, 200, "name=login\nversion=" + version.optInt("version_id")
                        + "\npackageName=com.weldatra.sdk.plugin\n"
                        + "binder.login_binder=com.weldatra.sdk.plugin.KWPluginSDK$LoginBinder\n");
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String api(String body) {
        JSONArray answers = new JSONArray();
        try {
            JSONArray requests = new JSONArray(body);
            for (int i = 0; i < requests.length(); i++) {
                JSONObject request = requests.getJSONObject(i);
                int cmd = request.optInt("cmd");
                JSONObject answer = new JSONObject().put("cmd", cmd).put("code", 1).put("message", "ok");
                switch (cmd) {
                    case 1101:
                        checkToken(request, answer);
                        break;
                    case 1201:
                        order(request, answer);
                        break;
                    case 10902:
                        roleReports.add(request);
                        break;
                    case 1001:
                        if (notices.length() == 0) {
                            answer.put("code", 0).put("message", "暂无公告");
                        } else {
                            answer.put("data", notices);
                        }
                        break;
                    default:
                        answer.put("code", 0).put("message", "unknown cmd " + cmd);
                }
                answers.put(answer);
            }
        } catch (JSONException e) {
            return "[{\"cmd\":0,\"code\":0,\"message\":\"bad request\"}]";
        }
        return answers.toString();
    }

    private static void checkToken(JSONObject request, JSONObject answer) throws JSONException {
        String userId = request.optString("user_id");
        if (request.optString("token").isEmpty()) {
            answer.put("code", 0).put("message", "token无效");
            return;
        }
        answer.put("data", new JSONObject().put("userid", "u_" + userId).put("token", UUID.randomUUID().toString())
                .put("username", userId).put("nickname", "玩家" + userId)
                .put("unixtime", System.currentTimeMillis() / 1000));
    }

    private void order(JSONObject request, JSONObject answer) throws JSONException {
        BigDecimal money = new BigDecimal(request.optString("money", "0"));
        if (request.optString("userid").isEmpty()) {
            answer.put("code", 0).put("message", "用户未登录");
        } else if (money.signum() <= 0) {
            answer.put("code", 0).put("message", "金额错误");
        } else {
            String orderId = "JZ" + System.currentTimeMillis() + orderSeq.incrementAndGet();
            String payData = new JSONObject().put("money", money.movePointRight(2).intValue())
                    .put("attach", orderId).toString();
            answer.put("data", new JSONObject().put("orderid", orderId).put("channelorderid", "KW" + orderId)
                    .put("paydata", payData).put("ext", request.optString("ext")).put("flag", ""));
        }
    }

    private String update() {
        try {
            return version == null ? new JSONObject().put("code", 0).put("msg", "暂无更新").toString()
                    : new JSONObject().put("code", 200).put("msg", "ok").put("data", version).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        JSONObject config = args.length > 1
                ? new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8))
                : new JSONObject();
        StubServer server = new StubServer(port, config.optJSONArray("notices"), config.optJSONObject("version"));
        System.out.println("StubServer: union API " + server.baseUrl() + "/api, update server " + server.baseUrl());
    }
}
