package com.obvenia.reportserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A stand-in for the report API of com.obvenia.logreporter and for the file store it uploads to,
 * because neither can be had here. Serve it on this machine with okhttp's MockWebServer
 * (setDispatcher) and set the system property logreporter.api.url to the server's url("/").
 *
 * POST /api/v1/fileStore/getSimpleFileUploadPolicy hands out a new file key with a policy to upload
 * it here: a PUT to /store/{key} carrying a token header, with a notify asked for (the default), or,
 * after setUploadMethod("POST"), a multipart POST to /store with the key and token as form fields.
 * The upload is kept when its token matches. POST /api/v1/fileStore/notifyCstoreUploadResult marks
 * an uploaded key notified when the token header comes back. POST /api/v1/log/report files an
 * uploaded key (notified, where its policy asked) as a report and answers its feedback code.
 */
public class ReportDispatcher extends Dispatcher {

    private static final String TOKEN_HEADER = "x-upload-token";
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** A filed report: who filed it and the uploaded file. */
    public static class Report {
        public final String productCode;
        public final String uid;
        public final byte[] file;

        Report(String productCode, String uid, byte[] file) {
            this.productCode = productCode;
            this.uid = uid;
            this.file = file;
        }
    }

    private static class Upload {
        final String token = UUID.randomUUID().toString();
        final boolean needCallServer;
        byte[] file;
        boolean notified;

        Upload(boolean needCallServer) {
            this.needCallServer = needCallServer;
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<String, Report> reports = new ConcurrentHashMap<>();
    private volatile String uploadMethod = "PUT";

    /** "PUT" (with a notify) or "POST" (without) for the policies handed out from now on. */
    public void setUploadMethod(String method) {
        uploadMethod = method;
    }

    /** The report filed under a feedback code, or null. */
    public Report report(String feedbackCode) {
        return reports.get(feedbackCode);
    }

    /** How many files have been uploaded. */
    public int uploadCount() {
        return (int) uploads.values().stream().filter(upload -> upload.file != null).count();
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/store")) {
            return store(request, path);
        }
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        switch (path) {
            case "/api/v1/fileStore/getSimpleFileUploadPolicy":
                return answer("0", policy(request, string(body, "suffix")));
            case "/api/v1/fileStore/notifyCstoreUploadResult":
                Upload upload = uploads.get(string(body, "fileKey"));
                if (upload == null || upload.file == null || !upload.token.equals(request.getHeader(TOKEN_HEADER))) {
                    return answer("403", null);
                }
                upload.notified = true;
                return answer("0", Collections.emptyMap());
            case "/api/v1/log/report":
                upload = uploads.get(string(body, "fileKey"));
                if (upload == null || upload.file == null || (upload.needCallServer && !upload.notified)) {
                    return answer("404", null);
                }
                String code = String.format("FB%04d", reports.size() + 1);
                reports.put(code, new Report(string(body, "productCode"), string(body, "uid"), upload.file));
                return answer("0", code);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private Map<String, Object> policy(RecordedRequest request, String suffix) {
        String key = "logs/" + (uploads.size() + 1) + suffix;
        boolean put = "PUT".equals(uploadMethod);
        Upload upload = new Upload(put);
        uploads.put(key, upload);
        Map<String, Object> policy = new LinkedHashMap<>();
        policy.put("httpMethod", uploadMethod);
        policy.put("needCallServer", put);
        if (put) {
            policy.put("uploadUrl", request.getRequestUrl().resolve("/store/" + key).toString());
            policy.put("headerFields", Collections.singletonList(field(TOKEN_HEADER, upload.token)));
            policy.put("keyInfoFields", Collections.singletonList(field("fileKey", key)));
            policy.put("needExtractHeaderNames", new String[] {TOKEN_HEADER});
        } else {
            policy.put("uploadUrl", request.getRequestUrl().resolve("/store").toString());
            policy.put("formFields", Arrays.asList(field("key", key), field("token", upload.token)));
        }
        return policy;
    }

    /** An upload: PUT /store/{key} with the token header, or a multipart POST /store. */
    private MockResponse store(RecordedRequest request, String path) {
        String key;
        String token;
        byte[] file;
        if ("PUT".equals(request.getMethod())) {
            key = path.substring("/store/".length());
            token = request.getHeader(TOKEN_HEADER);
            file = request.getBody().readByteArray();
        } else {
            Map<String, String> parts = multipart(request);
            key = parts.get("key");
            token = parts.get("token");
            file = parts.containsKey("file") ? parts.get("file").getBytes(StandardCharsets.ISO_8859_1) : null;
        }
        Upload upload = key == null ? null : uploads.get(key);
        if (upload == null || file == null || !upload.token.equals(token)) {
            return new MockResponse().setResponseCode(403);
        }
        upload.file = file;
        return new MockResponse().setResponseCode(200);
    }

    /** The parts of a multipart/form-data body by name, each as ISO-8859-1 text so bytes survive. */
    private static Map<String, String> multipart(RecordedRequest request) {
        String boundary = String.valueOf(request.getHeader("Content-Type")).replaceFirst(".*boundary=", "");
        String body = request.getBody().readString(StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (split >= 0 && name.find() && name.start() < split) {
                parts.put(name.group(1), part.substring(split + 4, part.length() - 2));
            }
        }
        return parts;
    }

    private static Map<String, String> field(String name, String value) {
        Map<String, String> field = new LinkedHashMap<>();
        field.put("name", name);
        field.put("value", value);
        return field;
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
    }

    private MockResponse answer(String status, Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(answer));
    }
}
