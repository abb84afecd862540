// Replaces the app's API server (HttpConstants.url, api.md), which can't be had: a small in-memory
// server on 127.0.0.1 answering every api name the app posts, and serving the files and pages it links.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Protocol (api.md §1, §3): POST JSON or multipart to /api/NAME ("//" collapsed), reply
 * {"errno":0,"errmsg":"","data":{...}}; every call but login/sendsms and login/login needs a known
 * token, else errno -4. Other paths serve what the server stores (uploads, pages).
 */
public class ApiServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    static final int EXPIRED = -4;
    /** The same stored object may appear twice in a reply (e.g. "latest"); write it out each time. */
    private static final SerializerFeature NO_REFS = SerializerFeature.DisableCircularReferenceDetect;
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("login/sendsms", "login/login"));

    /** One area's api names; the reply is the data object, or a bare JSONArray sent without envelope. */
    interface Area {
        Object call(String api, Account a, JSONObject req);
    }

    /** An error answered as {errno, errmsg}. */
    static class Fail extends RuntimeException {
        final int errno;

        Fail(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }

    /** Everything the server keeps for one phone number. */
    static final class Account {
        final String phone;
        int timeType;
        JSONArray tagIds;
        final Map<String, String> profile = new HashMap<String, String>();
        final List<JSONObject> plans = new ArrayList<JSONObject>();
        final List<JSONObject> signs = new ArrayList<JSONObject>();
        final List<JSONObject> records = new ArrayList<JSONObject>();
        final List<JSONObject> effects = new ArrayList<JSONObject>();
        final List<JSONObject> badEffects = new ArrayList<JSONObject>();
        final List<JSONObject> coins = new ArrayList<JSONObject>();
        final List<JSONObject> feedback = new ArrayList<JSONObject>();
        JSONObject member;
        String memberSince;
        final Set<String> readNews = new HashSet<String>();
        final Set<String> readSummaries = new HashSet<String>();
        final Set<String> readPlans = new HashSet<String>();

        Account(String phone) {
            this.phone = phone;
        }

        /** How many of the 7 required profile fields (ApiData.PROFILE_FIELDS) hold a non-empty value. */
        int filledFields() {
            int n = 0;
            for (String[] f : ApiData.PROFILE_FIELDS) {
                JSONObject section = JSON.parseObject(text(profile.get(f[0])));
                if (section != null && !text(section.getString(f[1])).isEmpty()) {
                    n++;
                }
            }
            return n;
        }

        String profileValue(String section, String field) {
            JSONObject o = JSON.parseObject(text(profile.get(section)));
            return o == null ? "" : text(o.getString(field));
        }

        /** Uploaded photos named in a sign or evaluation join that group of the case records. */
        void groupRecords(String hashNameArray, String group) {
            for (String h : text(hashNameArray).split(",")) {
                for (JSONObject r : records) {
                    if (r.getString("hashName").equals(h.trim())) {
                        r.put("group", group);
                    }
                }
            }
        }
    }

    final Map<String, Account> accounts = new HashMap<String, Account>();
    final Map<String, Account> tokens = new HashMap<String, Account>();
    /** Codes waiting for login/login, and the last code sent to each phone. */
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, String> sentCodes = new HashMap<String, String>();
    final SecureRandom random = new SecureRandom();
    private final Map<String, Area> routes = new HashMap<String, Area>();
    private final Map<String, byte[]> content = new HashMap<String, byte[]>();
    private final Map<String, String> contentTypes = new HashMap<String, String>();
    private final int requestedPort;
    private volatile HttpServer http;
    private volatile int port;
    private int nextId = 1;

    public ApiServer(int port) {
        this.requestedPort = port;
        new AccountApi(this);
        new HomeApi(this);
        new FileApi(this);
        new ToolsApi(this);
        new OcrStandIn(this);
        new MyApi(this);
        new NewsApi(this);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), requestedPort), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    exchange(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
        port = http.getAddress().getPort();
    }

    /** The base to put in HttpConstants.url. */
    public String url() {
        return root() + "api/";
    }

    /** Not synchronized: stopping waits for the request thread, which may be waiting for this lock. */
    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The last code login/sendsms "sent" to this phone (also written to the log), null if none. */
    public synchronized String lastSmsCode(String phone) {
        return sentCodes.get(phone);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.start();
        System.out.println("[apiserver] listening at " + server.url());
    }

    String root() {
        return "http://127.0.0.1:" + port + "/";
    }

    void route(Area area, String... apis) {
        for (String api : apis) {
            routes.put(api, area);
        }
    }

    /** Serves bytes at root() + path; answers the path. */
    String putContent(String path, String type, byte[] bytes) {
        content.put(path, bytes);
        contentTypes.put(path, type);
        return path;
    }

    /** Serves a one-paragraph HTML page at root() + path. */
    String putPage(String path, String title, String text) {
        return putContent(path, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>").getBytes(UTF8));
    }

    void removeContent(String path) {
        content.remove(path);
        contentTypes.remove(path);
    }

    int contentSize(String path) {
        return content.get(path).length;
    }

    synchronized int nextId() {
        return nextId++;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private synchronized void exchange(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (!path.startsWith("/api/")) {
            String key = path.substring(1);
            byte[] bytes = content.get(key);
            if (bytes == null) {
                send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(UTF8));
            } else {
                send(ex, 200, contentTypes.get(key), bytes);
            }
            return;
        }
        String api = path.substring(5);
        Area area = routes.get(api);
        if (area == null) {
            send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(UTF8));
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            JSONObject req = parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
            Account a = null;
            if (!OPEN.contains(api)) {
                a = tokens.get(req.getString("token"));
                if (a == null) {
                    throw new Fail(EXPIRED, "登录已过期,请重新登录");
                }
            }
            Object data = area.call(api, a, req);
            if (data instanceof JSONArray) {
                send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(data, NO_REFS).getBytes(UTF8));
                return;
            }
            reply.put("errno", 0);
            reply.put("errmsg", "");
            reply.put("data", data);
        } catch (Fail f) {
            reply.put("errno", f.errno);
            reply.put("errmsg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(UTF8));
            return;
        }
        send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(reply, NO_REFS).getBytes(UTF8));
    }

    private static JSONObject parse(String type, byte[] body) {
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) {
                throw fail("请求格式错误");
            }
            return multipart(body, m.group(1));
        }
        if (body.length == 0) {
            return new JSONObject();
        }
        try {
            JSONObject o = JSON.parseObject(new String(body, UTF8));
            return o == null ? new JSONObject() : o;
        } catch (RuntimeException e) {
            throw fail("请求格式错误");
        }
    }

    /** Text parts become strings; a file part NAME gives NAME (bytes), NAMEName and NAMEType. */
    private static JSONObject multipart(byte[] body, String boundary) {
        JSONObject fields = new JSONObject();
        byte[] start = ("--" + boundary).getBytes(LATIN1);
        byte[] next = ("\r\n--" + boundary).getBytes(LATIN1);
        int pos = indexOf(body, start, 0);
        while (pos >= 0) {
            int headStart = pos + start.length;
            if (headStart + 2 > body.length || (body[headStart] == '-' && body[headStart + 1] == '-')) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), headStart);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, UTF8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, end);
            String name = header(head, "(?:^|[;\\s])name=\"([^\"]*)\"");
            String fileName = header(head, "filename=\"([^\"]*)\"");
            if (name != null && fileName != null) {
                String type = header(head, "(?i)content-type:\\s*([^\\r\\n]+)");
                fields.put(name, value);
                fields.put(name + "Name", fileName);
                fields.put(name + "Type", type == null ? "application/octet-stream" : type.trim());
            } else if (name != null) {
                fields.put(name, new String(value, UTF8));
            }
            pos = end + 2;
        }
        return fields;
    }

    private static String header(String head, String regex) {
        Matcher m = Pattern.compile(regex).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ---- helpers shared by the areas ----

    static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    static String text(String s) {
        return s == null ? "" : s.trim();
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /** "2024-1-5", "2024/01/05" or "2024年1月5日" → "2024-01-05"; null when it is no date. */
    static String day(String s) {
        String[] p = text(s).replaceFirst("^\\D+", "").split("\\D+");
        if (p.length < 3 || p[0].length() != 4) {
            return null;
        }
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** {totalPages, data} of the asked page (page from 1, size default 10). */
    static JSONObject page(List<?> all, JSONObject req) {
        int size = req.getIntValue("size") > 0 ? req.getIntValue("size") : 10;
        int page = Math.max(1, req.getIntValue("page"));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return obj("totalPages", (all.size() + size - 1) / size, "data", new JSONArray(new ArrayList<Object>(all.subList(from, to))));
    }
}
