/*
 * Stand-in for the school portal's web services (a server that cannot be had here): a small HTTP server on
 * this machine that the app reaches through the JVM's http proxy setting. It answers the endpoints that the
 * app calls from its seed data (school.json) and the posted form fields, and keeps what the app changes for
 * as long as it runs. The SMS gateway is a stand-in too: it prints each message to the log. Its routes serve
 * other hosts' services on the same server (the video platform's, PlatformDesk).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PortalStandIn {

    static final String API_HOST = "api.portal.example";

    interface Endpoint {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    /** A service of another host: it answers the request itself. */
    interface Route {
        void serve(HttpExchange exchange, String rest) throws IOException, JSONException;
    }

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The seed data, changed as the app changes it. */
    final JSONObject data;
    /** What the SMS gateway stand-in sent, newest last: "to <mobile>: <text>". */
    final List<String> smsLog = new CopyOnWriteArrayList<>();
    final Map<String, String> lastOtp = new ConcurrentHashMap<>();
    final Map<String, JSONObject> devices = new ConcurrentHashMap<>();

    private PortalStandIn(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        api("GENERAL.asmx/OTP_GET", this::otpGet);
        api("GENERAL.asmx/OTP_CHECK", this::otpCheck);
        api("GENERAL.asmx/LOAD_STUDENTDETAILSFORREG", this::studentsForMobile);
        api("notifications.asmx/SAVE_DEVICE_DETAILS", this::saveDevice);
        api("GENERAL.asmx/LOAD_NEW_COUNT", this::newCount);
        api("GENERAL.asmx/LOAD_SCHOOL_INFO", form -> ok("", new JSONArray().put(data.getJSONObject("school"))));
        api("PROFILE.asmx/LOAD_STUDENTPROFILE", this::profile);
        api("GENERAL.asmx/LOAD_ACADEMICYEARS_BYTYPE", form -> student(form.getOrDefault("OSIDNO", "")) == null
                ? fail("Student not found") : ok("", data.getJSONArray("academicYears")));
        new AttendanceDesk(this).register();
        FeesDesk fees = new FeesDesk(this);
        fees.register();
        new OtherFeesDesk(this, fees).register();
        new BusDesk(this, fees).register();
        new CanteenDesk(this, fees).register();
        new NewsDesk(this).register();
        new ExamsDesk(this).register();
        new FilesDesk(this).register();
        new ClassesDesk(this).register();
        new MediaDesk(this).register();
        new PlatformDesk(this).register();
        route("school-portal.example/upload", (exchange, rest) -> uploadPage(exchange));
        server.start();
    }

    /** Starts the stand-in on the port (0: a free one) with the seed data file's content. */
    public static PortalStandIn start(int port, String seedJson) throws IOException {
        try {
            return new PortalStandIn(new JSONObject(seedJson), port);
        } catch (JSONException e) {
            throw new IOException("Bad seed data", e);
        }
    }

    /** The seed data that ships with the stand-in. */
    public static String seed() throws IOException {
        try (InputStream in = PortalStandIn.class.getResourceAsStream("school.json")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void api(String path, Endpoint endpoint) {
        endpoints.put((API_HOST + "/" + path).toLowerCase(Locale.ROOT), endpoint);
    }

    /** Serves the addresses under host/path with the route, which is handed the rest of the path. */
    void route(String hostPath, Route route) {
        routes.put(hostPath, route);
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(String line) {
        System.out.println("[portal] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestURI().getHost() != null ? exchange.getRequestURI().getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String key = (host + exchange.getRequestURI().getPath()).toLowerCase(Locale.ROOT);
        Endpoint endpoint = endpoints.get(key);
        byte[] body;
        int code = 200;
        for (Map.Entry<String, Route> route : routes.entrySet()) {
            if (key.startsWith(route.getKey())) {
                try {
                    route.getValue().serve(exchange, (host + exchange.getRequestURI().getPath()).substring(route.getKey().length()));
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                return;
            }
        }
        JSONObject pages = data.optJSONObject("pages");
        if (endpoint == null && pages != null && pages.has(key)) {
            log("page " + key);
            send(exchange, 200, "text/html; charset=utf-8", pages.optString(key).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (endpoint == null && hasFile(key)) {
            body = Placeholders.of(key);
            log("file " + key);
            JSONObject seconds = data.optJSONObject("mediaSeconds");
            if (seconds != null && seconds.has(key)) {
                // a media file's length, as a media server may tell it
                exchange.getResponseHeaders().set("X-Content-Duration", seconds.optString(key));
            }
            send(exchange, 200, Placeholders.type(key), body);
            return;
        }
        if (endpoint == null) {
            log("no such address: " + key);
            code = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Map<String, String> form = parseForm(read(exchange.getRequestBody()));
                log(exchange.getRequestURI().getPath() + " " + form.keySet());
                body = endpoint.answer(form).toString().getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException | JSONException e) {
                log("failed: " + e);
                code = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        send(exchange, code, code == 200 ? "application/json; charset=utf-8" : "text/plain", body);
    }

    /** The upload page: a form that takes a file for a category, and records what is posted to it. */
    private void uploadPage(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getRawQuery());
        Map<String, String> params = parseForm(query.getBytes(StandardCharsets.UTF_8));
        String page;
        if (exchange.getRequestMethod().equals("POST")) {
            byte[] posted = read(exchange.getRequestBody());
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(posted, StandardCharsets.ISO_8859_1));
            String name = file.find() ? file.group(1) : "";
            try {
                data.getJSONArray("uploads").put(new JSONObject().put("category", params.get("category"))
                        .put("student", params.get("student")).put("file", name).put("bytes", posted.length));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            log("upload for category " + params.get("category") + " from " + params.get("student") + ": " + name + ", " + posted.length + " bytes");
            page = "<html><body><p>Your file has been uploaded.</p><script>alert('Your file " + name + " has been uploaded.');</script></body></html>";
        } else {
            page = "<html><body><p>Choose the file to upload.</p><form method=\"post\" enctype=\"multipart/form-data\" action=\"/upload?" + query + "\">"
                    + "<input type=\"file\" name=\"file\" onchange=\"this.form.submit()\"><input type=\"submit\" value=\"Upload\"></form></body></html>";
        }
        send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The files the portal serves: the seed's list (case-insensitive, as some addresses reach it lower-cased). */
    private boolean hasFile(String key) {
        JSONArray files = data.optJSONArray("files");
        for (int i = 0; files != null && i < files.length(); i++) {
            if (files.optString(i).toLowerCase(Locale.ROOT).equals(key)) {
                return true;
            }
        }
        return false;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static JSONObject ok(String message, JSONArray result) throws JSONException {
        return new JSONObject().put("status", true).put("message", message).put("result", result);
    }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", false).put("message", message).put("result", new JSONArray());
    }

    /** Keeps what the app posted under that name, and answers that it is done. */
    JSONObject record(String list, Map<String, String> form) throws JSONException {
        if (!data.has(list)) {
            data.put(list, new JSONArray());
        }
        data.getJSONArray(list).put(new JSONObject(form));
        return ok("", new JSONArray());
    }

    /** The mobile number of the child's parent. */
    String mobileOf(String osIdNo) throws JSONException {
        JSONArray parents = data.getJSONArray("parents");
        for (int i = 0; i < parents.length(); i++) {
            if (contains(parents.getJSONObject(i).getJSONArray("children"), osIdNo)) {
                return parents.getJSONObject(i).getString("Mob");
            }
        }
        return "";
    }

    private JSONObject parent(String mobile) throws JSONException {
        return find(data.getJSONArray("parents"), "Mob", mobile);
    }

    /** The student record as LOAD_STUDENTDETAILSFORREG gives it: the child's fields and the school's. */
    JSONObject student(String osIdNo) throws JSONException {
        JSONObject student = find(data.getJSONArray("students"), "OS_IdNo", osIdNo);
        if (student == null) {
            return null;
        }
        JSONObject merged = new JSONObject(data.getJSONObject("school").toString());
        for (java.util.Iterator<String> keys = student.keys(); keys.hasNext(); ) {
            String k = keys.next();
            if (!(student.get(k) instanceof JSONObject)) {
                merged.put(k, student.get(k));
            }
        }
        return merged;
    }

    private JSONObject otpGet(Map<String, String> form) throws JSONException {
        String mobile = form.getOrDefault("Mob", "");
        if (parent(mobile) == null) {
            return fail("This mobile number is not registered with the school.");
        }
        String otp = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        lastOtp.put(mobile, otp);
        String sms = "to " + mobile + ": " + otp + " is your one-time password for the school app";
        smsLog.add(sms);
        System.out.println("[sms] " + sms);
        return ok("OTP sent to " + mobile, new JSONArray());
    }

    private JSONObject otpCheck(Map<String, String> form) throws JSONException {
        String mobile = form.getOrDefault("Mob", "");
        String otp = form.getOrDefault("OTP", "");
        if (!otp.isEmpty() && otp.equals(lastOtp.get(mobile))) {
            lastOtp.remove(mobile);
            return ok("OTP verified", new JSONArray());
        }
        return fail("The OTP you entered is wrong. Please try again.");
    }

    private JSONObject studentsForMobile(Map<String, String> form) throws JSONException {
        JSONObject parent = parent(form.getOrDefault("Mob", ""));
        if (parent == null) {
            return fail("This mobile number is not registered with the school.");
        }
        JSONArray result = new JSONArray();
        JSONArray children = parent.getJSONArray("children");
        for (int i = 0; i < children.length(); i++) {
            result.put(student(children.getString(i)));
        }
        return ok("", result);
    }

    /** The items of a collection meant for the child (its "for" list) that the child has not read. */
    int unread(String collection, String osIdNo) throws JSONException {
        JSONArray items = data.optJSONArray(collection);
        int count = 0;
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (contains(item.optJSONArray("for"), osIdNo) && !contains(item.optJSONArray("read"), osIdNo)) {
                count++;
            }
        }
        return count;
    }

    /** The item of the array whose field has the value, or null. */
    static JSONObject find(JSONArray items, String field, String value) throws JSONException {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.getJSONObject(i).getString(field).equals(value)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject newCount(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        if (student(osIdNo) == null) {
            return fail("Student not found");
        }
        return ok("", new JSONArray().put(new JSONObject()
                .put("NewsCount", String.valueOf(unread("news", osIdNo)))
                .put("ExamCount", String.valueOf(unread("exams", osIdNo)))
                .put("MessageCount", String.valueOf(unread("messages", osIdNo)))
                .put("DownloadCount", String.valueOf(unread("downloads", osIdNo)))
                .put("ActivityCount", String.valueOf(unread("activities", osIdNo)))
                .put("LiveClassCount", String.valueOf(unread("liveClasses", osIdNo)))));
    }

    private JSONObject profile(Map<String, String> form) throws JSONException {
        JSONObject student = student(form.getOrDefault("OSIDNO", ""));
        if (student == null) {
            return fail("Student profile not found");
        }
        JSONObject profile = find(data.getJSONArray("students"), "OS_IdNo", student.getString("OS_IdNo")).getJSONObject("profile");
        for (java.util.Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
            String k = keys.next();
            student.put(k, profile.get(k));
        }
        return ok("", new JSONArray().put(student));
    }

    private JSONObject saveDevice(Map<String, String> form) throws JSONException {
        String mobile = form.getOrDefault("User_Id", "");
        if (parent(mobile) == null || form.getOrDefault("Token", "").isEmpty()) {
            return fail("Device not saved");
        }
        devices.put(mobile, new JSONObject(form));
        return ok("Device saved", new JSONArray());
    }
}
