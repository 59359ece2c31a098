/*
 * Stands in for the app's server, which is not here: answers every path of cn.mivavio.fcb.net.AppUrl on 127.0.0.1,
 * from a data file (stubs/server/data.json) and from what clients sent (kept in memory: users by device, their
 * uploads, shares and invite codes). Checks the sppid signature (MD5 of the body and the app secret), encrypts the
 * share-package list with the AES key it gives out, and serves GET /page/NAME, /download/NAME, /img/NAME.png.
 * Answered strings starting with /page/, /img/, /download/ get HOST in front.
 */
package cn.mivavio.fcb.stub;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Paths of the API; those of USER_API need the token of a user. */
    private static final String USER_API = "/(app/mineInfo|article/(shareList|collectList|myUploadList|upload)|share/content|"
            + "user/(inviteInfo|bindInviteCode))",
            API = "/(app/(checkVersion|login|userPops)|zf/(topFunctions|newUserRule)|article/(types|list|hotList))|" + USER_API;
    /** Every field of an Article, with its default. */
    private static final JsonObject ARTICLE = json("{artId:'',artTitle:'',imageUrl:[],shareImage:'',shareText:'',"
            + "shareProfit:'',shareTarget:'',ctxData:'',artClassify:1,artstatus:1,showShareDate:false,shareDate:'',"
            + "canClick:'1',profit:'',profitNum:''}");

    /** A user, known by androidid; lists newest first. */
    final class User {
        final String code = String.valueOf(nextCode++), token = UUID.randomUUID().toString();
        String teacherCode = "0";
        final List<JsonObject> uploads = new ArrayList<>(), shares = new ArrayList<>();

        User() { byToken.put(token, this); }
    }

    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, User> byToken = new HashMap<>(), byAndroidId = new HashMap<>();
    private int nextCode = 100001;

    private StubServer(File dataFile, int port) throws IOException {
        data = json(Files.readString(dataFile.toPath()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StubServer start(File dataFile, int port) throws IOException { return new StubServer(dataFile, port); }

    public static void main(String[] args) throws IOException {
        System.out.println("StubServer answering at " + start(new File(args.length > 0 ? args[0] : "stubs/server/data.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8866).getHost());
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String getHost() { return "http://127.0.0.1:" + getPort(); }

    public void stop() {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), name = path.substring(path.indexOf('/', 1) + 1);
        String type = "application/json; charset=utf-8", text = null;
        boolean get = "GET".equals(ex.getRequestMethod());
        int status = 200;
        byte[] out = null;
        try {
            if (get && path.matches("/page/.+")) {
                type = "text/html; charset=utf-8";
                text = "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
            } else if (get && path.matches("/download/.+")) {
                type = "application/vnd.android.package-archive";
                out = Arrays.copyOf(("PK stub package " + name + "\n").getBytes(UTF_8), 512);
            } else if (get && path.matches("/img/.+\\.png")) {
                var img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 9600; i++) img.setRGB(i % 120, i / 120, name.hashCode() & 0xFFFFFF);
                var png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                type = "image/png";
                out = png.toByteArray();
            } else if ("POST".equals(ex.getRequestMethod()) && path.matches(API)) {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                text = answer(api(path, body, ex.getRequestHeaders().getFirst("sppid")));
            } else {
                status = 404;
                type = "text/plain; charset=utf-8";
                text = "404 " + path;
            }
        } catch (Exception e) {
            status = 500;
            text = answer(res("0", "服务器错误: " + e));
        }
        try (ex) {
            if (out == null) out = text.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        }
    }

    /** HOST before values "/page/.., "/img/.., "/download/.. (a quote in a string follows \, not :[,). */
    private String answer(JsonObject o) {
        return GSON.toJson(o).replaceAll("([:\\[,])\"/(page|img|download)/", "$1\"" + getHost() + "/$2/");
    }

    private synchronized JsonObject api(String path, String body, String sppid) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest((body + str(data, "secret")).getBytes(UTF_8));
        if (!HexFormat.of().formatHex(md5).equals(sppid)) return res("-1", "签名错误");
        JsonObject req = json(body), r = res("1", "成功");
        User user = byToken.get(str(req, "token"));
        if (path.matches(USER_API) && user == null) return res("-2", "请先登录");
        JsonArray list = new JsonArray();
        switch (path) {
        case "/app/checkVersion": r.add("aes", data.get("aes")); merge(r, data, "pages", "version"); break;
        case "/app/userPops": r.add("active", data.get("pops")); break;
        case "/zf/topFunctions": r.add("sceneList", data.get("topFunctions")); break;
        case "/zf/newUserRule": merge(r, data, "newUserRule"); break;
        case "/article/types": merge(r, data, "types"); break;
        case "/app/mineInfo":
            merge(r, data, "mine");
            r.addProperty("userCode", user.code);
            r.addProperty("teacherCode", user.teacherCode);
            break;
        case "/app/login":
            String androidId = str(req, "androidid");
            User u = androidId.isEmpty() ? new User() : byAndroidId.computeIfAbsent(androidId, k -> new User());
            r.addProperty("token", u.token);
            r.addProperty("uid", u.code);
            merge(r, data, "jump");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(str(data, "aes").getBytes(UTF_8), "AES"));
            String packages = String.join(",", GSON.fromJson(data.get("sharePackages"), String[].class));
            r.addProperty("packageName", Base64.getEncoder().encodeToString(cipher.doFinal(packages.getBytes(UTF_8))));
            r.add("shareGuideItem", data.get("shareGuideItem"));
            break;
        case "/article/list":
            articles("typeid", str(req, "typeid")).forEach(a -> list.add(article(a)));
            break;
        case "/article/hotList":
        case "/article/collectList":
            for (JsonElement id : data.getAsJsonArray(path.contains("hot") ? "hot" : "collect"))
                articles("artId", id.getAsString()).forEach(a -> list.add(article(a)));
            break;
        case "/article/shareList": user.shares.forEach(list::add); break;
        case "/article/myUploadList": user.uploads.forEach(list::add); break;
        case "/article/upload":
            String link = str(req, "url").trim();
            if (link.isEmpty()) return res("0", "请输入文章链接");
            // no web address: review failed (2), else pending (0)
            JsonObject up = json("{artId:'up" + (user.uploads.size() + 1) + "',imageUrl:['/img/upload.png']}");
            up.addProperty("artTitle", link);
            up.addProperty("artstatus", link.matches("(?i)https?://.+") ? 0 : 2);
            user.uploads.add(0, article(up));
            return res("1", "提交成功，等待审核");
        case "/share/content":
            String artId = str(req, "artId");
            List<JsonObject> found = articles("artId", artId);
            if (found.isEmpty()) return res("0", "文章不存在");
            JsonObject a = found.get(0), art = article(a);
            r.add("title", art.get("artTitle"));
            r.add("desc", art.get("shareText"));
            r.addProperty("url", a.has("url") ? str(a, "url") : "/page/article?id=" + artId);
            r.add("image", art.get("shareImage"));
            r.addProperty("miniProgramId", str(a, "miniProgramId"));
            r.addProperty("miniPath", str(a, "miniPath"));
            // recorded as listed by /article/shareList, once a day
            merge(art, json("{showShareDate:true,canClick:'1',profit:'已赚(元)',profitNum:'0.00',shareDate:'"
                    + LocalDate.now() + "'}"));
            if (!user.shares.contains(art)) user.shares.add(0, art);
            break;
        case "/user/inviteInfo":
            r.addProperty("inviteCode", user.code);
            r.addProperty("inviteUrl", "/page/invite?code=" + user.code);
            break;
        default: // /user/bindInviteCode
            String code = str(req, "code").trim();
            if (code.isEmpty()) return res("0", "请输入邀请码");
            if (code.equals(user.code)) return res("0", "不能填写自己的邀请码");
            if (!data.getAsJsonArray("inviteCodes").contains(new JsonPrimitive(code))
                    && byToken.values().stream().noneMatch(x -> x.code.equals(code))) return res("0", "邀请码无效");
            if (!"0".equals(user.teacherCode)) return res("0", "已经绑定过邀请码");
            user.teacherCode = code;
            return res("1", "绑定成功");
        }
        if (path.matches(".*[lL]ist")) r.add("list", list);
        return r;
    }

    /** An Article with every field: those of src, defaults for the rest. */
    private static JsonObject article(JsonObject src) {
        JsonObject o = ARTICLE.deepCopy();
        for (String k : ARTICLE.keySet()) if (src.has(k)) o.add(k, src.get(k));
        JsonArray images = o.getAsJsonArray("imageUrl");
        if (str(o, "shareImage").isEmpty() && !images.isEmpty()) o.add("shareImage", images.get(0));
        return o;
    }

    /** The data's articles whose field has that value. */
    private List<JsonObject> articles(String field, String value) {
        return data.getAsJsonArray("articles").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(a -> str(a, field).equals(value)).toList();
    }

    /** Puts into r the fields of from, or of its objects named by keys. */
    private static void merge(JsonObject r, JsonObject from, String... keys) {
        if (keys.length == 0) from.entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        for (String k : keys) merge(r, from.getAsJsonObject(k));
    }

    private static JsonObject json(String text) { return JsonParser.parseString(text).getAsJsonObject(); }

    private static JsonObject res(String retCode, String msg) {
        return json("{ret_code:'" + retCode + "',msg:" + GSON.toJson(msg) + "}");
    }

    /** The string value of a field; "" when absent or null. */
    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
