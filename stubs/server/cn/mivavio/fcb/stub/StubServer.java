/*
 * Stands in for the app's server, which is not here. It answers every path of AppUrl (the contract is
 * /work/notes/CONTRACT.md) from a data file (what only the server knows: secret, AES key, version, channels,
 * articles, texts of the mine page...) and from what clients sent (users by androidid, invite bindings,
 * uploads, shares), kept in memory. It also serves the pages, packages and images its answers point at:
 * GET /page/NAME, /download/NAME, /img/NAME.png. Data strings starting with /page/, /img/ or /download/
 * are answered as HOST + path, so the data file names no host.
 */
package cn.mivavio.fcb.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> PUBLIC_PATHS = Set.of("/app/checkVersion", "/app/login", "/app/userPops",
            "/zf/topFunctions", "/zf/newUserRule", "/article/types", "/article/list", "/article/hotList");
    private static final Set<String> USER_PATHS = Set.of("/app/mineInfo", "/article/shareList", "/article/collectList",
            "/article/myUploadList", "/article/upload", "/share/content", "/user/inviteInfo", "/user/bindInviteCode");
    private static final String[] ARTICLE_KEYS = {"artId", "artTitle", "imageUrl", "shareImage", "shareText",
            "shareProfit", "shareTarget", "ctxData", "artClassify", "artstatus", "showShareDate", "shareDate",
            "canClick", "profit", "profitNum"};

    /** A user, known by androidid; a request carrying its token acts for it. */
    static final class User {
        final String code;
        final String token = UUID.randomUUID().toString();
        String teacherCode = "0";
        final List<String[]> uploads = new ArrayList<>(); // {link, status}
        final List<String[]> shares = new ArrayList<>();  // {artId, yyyy-MM-dd}

        User(String code) { this.code = code; }
    }

    private final JsonObject data;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byAndroidId = new HashMap<>();
    private final Map<String, User> byCode = new HashMap<>();
    private int nextCode = 100001;

    private StubServer(JsonObject data, HttpServer http) {
        this.data = data;
        this.http = http;
    }

    public static StubServer start(File dataFile, int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        StubServer stub = new StubServer(data, http);
        http.createContext("/", stub::handle);
        http.setExecutor(stub.executor);
        http.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(new File(args.length > 0 ? args[0] : "stubs/server/data.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("StubServer answering at " + stub.getHost());
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String getHost() { return "http://127.0.0.1:" + getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = "GET".equals(ex.getRequestMethod());
            if (get && path.startsWith("/page/") && path.length() > 6) {
                String name = path.substring(6).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>"
                        + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (get && path.startsWith("/download/") && path.length() > 10) {
                send(ex, 200, "application/vnd.android.package-archive", fakePackage(path.substring(10)));
            } else if (get && path.startsWith("/img/") && path.endsWith(".png") && path.length() > 9) {
                send(ex, 200, "image/png", png(path.substring(5)));
            } else if ("POST".equals(ex.getRequestMethod()) && (PUBLIC_PATHS.contains(path) || USER_PATHS.contains(path))) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject answer = api(path, body, ex.getRequestHeaders().getFirst("sppid"));
                sendJson(ex, 200, answer);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("404 " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            sendJson(ex, 500, fail("0", "服务器错误: " + e));
        } finally {
            ex.close();
        }
    }

    private void sendJson(HttpExchange ex, int status, JsonObject answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(withHost(answer)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** Every string starting with /page/, /img/ or /download/ becomes HOST + that path. */
    private JsonElement withHost(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), withHost(en.getValue())));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(withHost(x)));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/page/") || s.startsWith("/img/") || s.startsWith("/download/")) return new JsonPrimitive(getHost() + s);
        }
        return e;
    }

    // ---- API ----

    private synchronized JsonObject api(String path, String body, String sppid) throws Exception {
        if (sppid == null || !sppid.equals(md5(body + str(data, "secret")))) return fail("-1", "签名错误");
        JsonObject req;
        try {
            req = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("0", "请求格式错误");
        }
        User user = byToken.get(str(req, "token"));
        if (USER_PATHS.contains(path) && user == null) return fail("-2", "请先登录");
        JsonObject r = ok("成功");
        switch (path) {
            case "/app/checkVersion":
                r.addProperty("aes", str(data, "aes"));
                merge(r, data.getAsJsonObject("pages"));
                merge(r, data.getAsJsonObject("version"));
                break;
            case "/app/login":
                String androidId = str(req, "androidid");
                User u = androidId.isEmpty() ? null : byAndroidId.get(androidId);
                if (u == null) {
                    u = new User(String.valueOf(nextCode++));
                    byToken.put(u.token, u);
                    byCode.put(u.code, u);
                    if (!androidId.isEmpty()) byAndroidId.put(androidId, u);
                }
                r.addProperty("token", u.token);
                r.addProperty("uid", u.code);
                merge(r, data.getAsJsonObject("jump"));
                List<String> packages = new ArrayList<>();
                data.getAsJsonArray("sharePackages").forEach(p -> packages.add(p.getAsString()));
                r.addProperty("packageName", aes(String.join(",", packages), str(data, "aes")));
                r.add("shareGuideItem", data.get("shareGuideItem").deepCopy());
                break;
            case "/app/userPops":
                r.add("active", data.get("pops").deepCopy());
                break;
            case "/app/mineInfo":
                merge(r, data.getAsJsonObject("mine"));
                r.addProperty("userCode", user.code);
                r.addProperty("teacherCode", user.teacherCode);
                break;
            case "/zf/topFunctions":
                r.add("sceneList", data.get("topFunctions").deepCopy());
                break;
            case "/zf/newUserRule":
                merge(r, data.getAsJsonObject("newUserRule"));
                break;
            case "/article/types":
                merge(r, data.getAsJsonObject("types"));
                break;
            case "/article/list":
                int typeId = req.has("typeid") && !req.get("typeid").isJsonNull() ? req.get("typeid").getAsInt() : -1;
                JsonArray list = new JsonArray();
                for (JsonElement a : data.getAsJsonArray("articles")) {
                    if (a.getAsJsonObject().get("typeid").getAsInt() == typeId) list.add(article(a.getAsJsonObject()));
                }
                r.add("list", list);
                break;
            case "/article/hotList":
                r.add("list", articlesById(data.getAsJsonArray("hot")));
                break;
            case "/article/collectList":
                r.add("list", articlesById(data.getAsJsonArray("collect")));
                break;
            case "/article/shareList":
                JsonArray shared = new JsonArray();
                for (int i = user.shares.size() - 1; i >= 0; i--) {
                    JsonObject a = findArticle(user.shares.get(i)[0]);
                    if (a == null) continue;
                    JsonObject o = article(a);
                    o.addProperty("showShareDate", true);
                    o.addProperty("shareDate", user.shares.get(i)[1]);
                    o.addProperty("canClick", "1");
                    o.addProperty("profit", "已赚(元)");
                    o.addProperty("profitNum", "0.00");
                    shared.add(o);
                }
                r.add("list", shared);
                break;
            case "/article/myUploadList":
                JsonArray uploads = new JsonArray();
                for (int i = user.uploads.size() - 1; i >= 0; i--) {
                    JsonObject o = new JsonObject();
                    o.addProperty("artId", "up" + (i + 1));
                    o.addProperty("artTitle", user.uploads.get(i)[0]);
                    o.addProperty("artstatus", Integer.parseInt(user.uploads.get(i)[1]));
                    uploads.add(article(o));
                }
                r.add("list", uploads);
                break;
            case "/article/upload":
                String link = str(req, "url").trim();
                if (link.isEmpty()) return fail("0", "请输入文章链接");
                // a link that is no web address can only fail the review (2); others wait for it (0)
                user.uploads.add(new String[]{link, link.matches("(?i)https?://.+") ? "0" : "2"});
                r.addProperty("msg", "提交成功，等待审核");
                break;
            case "/share/content":
                JsonObject a = findArticle(str(req, "artId"));
                if (a == null) return fail("0", "文章不存在");
                JsonObject art = article(a);
                r.addProperty("title", str(art, "artTitle"));
                r.addProperty("desc", str(art, "shareText"));
                r.addProperty("url", a.has("url") ? str(a, "url") : "/page/article?id=" + str(art, "artId"));
                r.addProperty("image", str(art, "shareImage"));
                r.addProperty("miniProgramId", str(a, "miniProgramId"));
                r.addProperty("miniPath", str(a, "miniPath"));
                String[] share = {str(art, "artId"), LocalDate.now().toString()};
                if (user.shares.stream().noneMatch(s -> Arrays.equals(s, share))) user.shares.add(share);
                break;
            case "/user/inviteInfo":
                r.addProperty("inviteCode", user.code);
                r.addProperty("inviteUrl", "/page/invite?code=" + user.code);
                break;
            case "/user/bindInviteCode":
                String code = str(req, "code").trim();
                if (code.isEmpty()) return fail("0", "请输入邀请码");
                if (code.equals(user.code)) return fail("0", "不能填写自己的邀请码");
                boolean listed = data.has("inviteCodes") && data.getAsJsonArray("inviteCodes").contains(new JsonPrimitive(code));
                if (!listed && !byCode.containsKey(code)) return fail("0", "邀请码无效");
                if (!"0".equals(user.teacherCode)) return fail("0", "已经绑定过邀请码");
                user.teacherCode = code;
                r.addProperty("msg", "绑定成功");
                break;
            default:
                return fail("0", "未知接口");
        }
        return r;
    }

    /** An Article with every field of the contract: the data's values, defaults for the rest. */
    private static JsonObject article(JsonObject src) {
        JsonObject o = new JsonObject();
        for (String k : ARTICLE_KEYS) o.addProperty(k, "");
        o.add("imageUrl", new JsonArray());
        o.addProperty("artClassify", 1);
        o.addProperty("artstatus", 1);
        o.addProperty("showShareDate", false);
        o.addProperty("canClick", "1");
        for (String k : ARTICLE_KEYS) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        JsonArray images = o.getAsJsonArray("imageUrl");
        if (str(o, "shareImage").isEmpty() && images.size() > 0) o.add("shareImage", images.get(0).deepCopy());
        return o;
    }

    private JsonArray articlesById(JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject a = findArticle(id.getAsString());
            if (a != null) list.add(article(a));
        }
        return list;
    }

    private JsonObject findArticle(String artId) {
        for (JsonElement a : data.getAsJsonArray("articles")) {
            if (str(a.getAsJsonObject(), "artId").equals(artId)) return a.getAsJsonObject();
        }
        return null;
    }

    // ---- helpers ----

    private static JsonObject ok(String msg) { return fail("1", msg); }

    private static JsonObject fail(String retCode, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", retCode);
        o.addProperty("msg", msg);
        return o;
    }

    private static void merge(JsonObject into, JsonObject from) {
        if (from != null) from.entrySet().forEach(e -> into.add(e.getKey(), e.getValue().deepCopy()));
    }

    /** The string value of a field; "" when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static String aes(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    /** A 120x80 PNG of one colour derived from the name's hash. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[120 * 80];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        img.setRGB(0, 0, 120, 80, pixels, 0, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A few hundred bytes standing for a package file. */
    private static byte[] fakePackage(String name) {
        byte[] bytes = new byte[512];
        byte[] head = ("PK stub package " + name + "\n").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, bytes, 0, Math.min(head.length, bytes.length));
        return bytes;
    }
}
