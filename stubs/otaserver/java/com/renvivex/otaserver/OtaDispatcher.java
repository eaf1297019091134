package com.renvivex.otaserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A stand-in for the update server of com.renvivex.libmyousdk, because the real one can't be had
 * here. Serve it on this machine with okhttp's MockWebServer (setDispatcher) and point
 * AppConfig.setBaseUrl at the server's url("/").
 *
 * It keeps the newest published release per type ("android_app", "in_app_update", "android_rom",
 * "google_play") and project, offers it to a lookup whose version is older, records confirmed
 * states of known releases and saved settings, and accepts a V2 ROM lookup only when it is signed
 * with the key registered for its module. V1: GET /update, POST /update/state, POST
 * /setting/{kind}; V2: POST /v2/gateway with the method in a header.
 */
public class OtaDispatcher extends Dispatcher {

    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> releases = new ConcurrentHashMap<>();
    private final Set<String> releaseIds = ConcurrentHashMap.newKeySet();
    private final Map<String, String> deviceKeys = new ConcurrentHashMap<>();
    private final Map<String, String> settings = new ConcurrentHashMap<>();

    /** Publishes a release and returns its id. */
    public synchronized String publish(String type, String project, String version, String url, String description) {
        String id = String.valueOf(releaseIds.size() + 1);
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("id", id);
        release.put("version", version);
        release.put("url", url);
        release.put("description", description);
        releases.put(type + "/" + project, release);
        releaseIds.add(id);
        return id;
    }

    public void registerDevice(String otaId, String otaKey) {
        deviceKeys.put(otaId, otaKey);
    }

    /** The value last saved under kind ("boolean", "flag", "double", "switch") and key. */
    public String setting(String kind, String key) {
        return settings.get(kind + "/" + key);
    }

    /** The state last confirmed by a device for a release, or null. */
    public String state(String mac, String id) {
        return settings.get("state/" + mac + "/" + id);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        String body = request.getBody().readUtf8();
        if (path.equals("/v2/gateway")) {
            return json(gateway(request, body));
        }
        // V1 forms are read like a query string.
        HttpUrl query = path.equals("/update") ? request.getRequestUrl() : HttpUrl.get("http://form/?" + body);
        Map<String, Object> answer;
        if (path.equals("/update")) {
            answer = update(query.queryParameter("type"), query.queryParameter("project"), query.queryParameter("version"));
        } else if (path.equals("/update/state")) {
            answer = confirm(query.queryParameter("mac"), query.queryParameter("id"), query.queryParameter("state"));
        } else if (path.startsWith("/setting/")) {
            answer = save(path.substring("/setting/".length()), query.queryParameter("key"), query.queryParameter("value"));
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return json(answer);
    }

    private MockResponse json(Map<String, Object> answer) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(answer));
    }

    private Map<String, Object> gateway(RecordedRequest request, String body) {
        String method = String.valueOf(request.getHeader("method"));
        JsonObject args = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("args");
        switch (method) {
            case "getPlayApp":
                return update("google_play", text(args, "appName"), null);
            case "getAppUpdate":
                return update("android_app", text(args, "project"), text(args, "version"));
            case "getResourceUpdate":
                return update("in_app_update", text(args, "project"), text(args, "version"));
            case "getRomUpdate":
                if (!signed(request, method, body)) {
                    return answer(403, "bad sign");
                }
                return update("android_rom", text(args, "project"), text(args, "version"));
            case "confirmState":
                return confirm(text(args, "mac"), text(args, "id"), text(args, "state"));
            case "saveBoolean":
            case "saveDouble":
            case "saveSwitch":
                return save(method.substring(4).toLowerCase(), text(args, "key"), text(args, "value"));
            default:
                return answer(400, "unknown method " + method);
        }
    }

    /** Offers the newest release of the project when it is newer than version (any, when null). */
    private Map<String, Object> update(String type, String project, String version) {
        Map<String, Object> answer = answer(0, "ok");
        Map<String, Object> release = releases.get(type + "/" + project);
        if (release != null && (version == null || newer((String) release.get("version"), version))) {
            answer.putAll(release);
        }
        return answer;
    }

    private Map<String, Object> confirm(String mac, String id, String state) {
        if (id == null || !releaseIds.contains(id)) {
            return answer(404, "unknown update " + id);
        }
        settings.put("state/" + mac + "/" + id, state);
        return answer(0, "ok");
    }

    private Map<String, Object> save(String kind, String key, String value) {
        if (key == null || value == null) {
            return answer(400, "key and value are needed");
        }
        settings.put(kind + "/" + key, value);
        return answer(0, "ok");
    }

    /** The sign is the upper-case MD5 of body, method, module, rpcType and timestamp, then the key. */
    private boolean signed(RecordedRequest request, String method, String body) {
        String module = request.getHeader("module");
        String key = module == null ? null : deviceKeys.get(module);
        if (key == null) {
            return false;
        }
        String text = "body" + body.replace("\"", "") + "method" + method + "module" + module
                + "rpcTypedubbotimestamp" + request.getHeader("timestamp") + key;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.replace(" ", "").getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest)).equals(request.getHeader("sign"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean newer(String candidate, String current) {
        String[] a = candidate.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static String text(JsonObject args, String name) {
        return args.has(name) ? args.get(name).getAsString() : null;
    }

    private static Map<String, Object> answer(int code, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
