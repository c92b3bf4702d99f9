package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend (the endpoints of network/CheChengService and QQ's union id
 * lookup): a JDK HTTP server on 127.0.0.1 that answers from the catalogue in
 * stubs/server/data.json (system property "standin.data" overrides the path; a data.json on the
 * class path is the fallback) and from the request, keeping what the app writes in memory for the
 * run. Replies are {"code","msg","data"} with code "0" for success; images are PNGs it draws.
 */
public class StandInServer {
    private static final int PAGE = 10;
    private static final String[] MENUS = {"", "空间", "动力", "操控", "油耗", "舒适性", "外观", "内饰", "性价比"};
    private static final String[] SCORES = {"", "kj", "dl", "ck", "yh", "ssx", "wg", "ns", "xjb"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Api {
        Object call(JsonObject r) throws Exception;
    }

    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final String base;
    private final JsonObject db;
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, JsonObject> brands, factories, series, models, articles, authors, dealers, reviews, cities = new LinkedHashMap<>();
    private final Map<String, String> levelNames = new HashMap<>(), levelKind = new HashMap<>();
    private final List<JsonObject> pictures = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random();
    // What the app writes, kept for the run.
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> sms = new ArrayList<>();
    private final List<JsonObject> favours = new ArrayList<>(), subscriptions = new ArrayList<>(), comments = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>(), inquiries = new ArrayList<>(), pushLogs = new ArrayList<>(), hotReports = new ArrayList<>();
    private final Map<String, String> devices = new LinkedHashMap<>();
    private final Map<String, Integer> keywords = new LinkedHashMap<>(), clicks = new HashMap<>(), views = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();
    private int nextId = 100;

    private StandInServer(int port) throws IOException {
        db = loadData();
        brands = index("brands");
        factories = index("factories");
        series = index("series");
        models = index("models");
        articles = index("articles");
        authors = index("authors");
        dealers = index("dealers");
        reviews = index("reviews");
        for (JsonObject p : objs(db, "provinces")) {
            for (JsonObject c : objs(p, "cities")) {
                c.addProperty("province", s(p, "id"));
                cities.put(s(c, "id"), c);
            }
        }
        for (JsonObject l : objs(group("level"), "items")) {
            levelNames.put(s(l, "index"), s(l, "value"));
            levelKind.put(s(l, "index"), s(l, "index"));
            for (JsonObject sub : objs(l, "list")) {
                levelNames.put(s(sub, "index"), s(sub, "value"));
                levelKind.put(s(sub, "index"), s(l, "index"));
            }
        }
        for (JsonObject p : objs(db, "pictures")) {
            for (int k = 1; k <= n(p, "n"); k++) {
                JsonObject pic = p.deepCopy();
                pic.addProperty("id", s(p, "model") + s(p, "cat") + (s(p, "color") == null ? "0" : s(p, "color")) + k);
                pic.addProperty("series", s(models.get(s(p, "model")), "series"));
                pictures.add(pic);
            }
        }
        for (JsonObject u : objs(db, "users")) {
            users.put(s(u, "uid"), u.deepCopy());
        }
        for (JsonObject c : objs(db, "comments")) {
            comments.add(c.deepCopy());
        }
        for (JsonObject f : objs(db, "favours")) {
            favours.add(f.deepCopy());
        }
        for (JsonObject k : objs(db, "hotKeys")) {
            keywords.put(s(k, "name"), n(k, "count"));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        routes();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stand-in] serving " + server.baseUrl() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The catalogue it answers from; a change shows in the next answers (e.g. a newer release under "update"). */
    public synchronized JsonObject data() {
        return db;
    }

    /** The last text message "sent" to a mobile, e.g. a verification code; null if none. */
    public synchronized String lastSms(String mobile) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i).startsWith(mobile + ":")) return sms.get(i).substring(mobile.length() + 1).trim();
        }
        return null;
    }

    /** The push logs (api/push/pushlog) the app has sent this run, oldest first. */
    public synchronized List<Map<String, Object>> pushLogs() {
        return new ArrayList<>(pushLogs);
    }

    /** The requests the app sent to an endpoint (e.g. "api/app/appsend") this run, oldest first: the body's fields and the Wz-Head header. */
    public synchronized List<JsonObject> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        on("api/app/screen", r -> screen());
        on("api/app/appUpdate", this::appUpdate);
        on("api/app/hotupdate", this::hotUpdate);
        on("api/app/appsend", r -> record(hotReports, r));
        on("api/index/test", r -> r);
        on("api/site/menu", r -> m("menu", objs(db, "tabs").stream().map(t -> m("id", s(t, "id"), "name", s(t, "name"))).collect(Collectors.toList())));
        on("api/site/index", r -> home(null, 1, true));
        on("api/site/more", r -> home(null, page(r), false));
        on("api/site/list", r -> home(q(r, "id"), 1, true));
        on("api/site/listMore", r -> home(q(r, "id"), page(r), false));
        on("api/site/detail", r -> detail(r, false));
        on("api/wemedia/wemediadetail", r -> detail(r, true));
        on("api/wemedia/wemedialist", this::authorPage);
        on("api/chexi/articles", r -> m("articles", pageOf(articleList(a -> has(a, "series", q(r, "typeId")), q(r, "tabId")), page(r)).stream().map(this::normalItem).collect(Collectors.toList())));
        on("api/chexing/articles", this::modelArticles);
        on("api/search/artmore", r -> m("articles", pageOf(articleList(a -> mentions(a, q(r, "keywords")), null), page(r)).stream().map(this::normalItem).collect(Collectors.toList())));
        on("api/search/hotsearch", r -> hotKeys());
        on("api/search/relatesearch", this::relateKeys);
        on("api/search/resultsearch", this::search);
        on("api/search/addkeywords", r -> countKeyword(q(r, "keywords")));
        on("api/user/baike", this::wiki);
        on("api/findcar/search", r -> conditions());
        on("api/findcar/pinpaiList", r -> findPage());
        on("api/findcar/count", this::findCount);
        on("api/findcar/result", r -> m("brands", seriesOfMatches(r, page(r))));
        on("api/findcar/carlist", r -> carsOfYear(matching(r).stream().filter(x -> s(x, "series").equals(q(r, "typeId"))).collect(Collectors.toList()), true));
        on("api/findcarbypeople/getCondition", r -> objs(db, "groups"));
        on("api/findcarbypeople/getCarTypeByPeople", r -> m("brands", pageOf(seriesInGroup(q(r, "type")), page(r)).stream().map(x -> seriesBean(x, null)).collect(Collectors.toList())));
        on("api/findcarbypeople/getCarByPeople", r -> pageOf(seriesInGroup(q(r, "type")).stream().flatMap(x -> onSale(s(x, "id")).stream()).collect(Collectors.toList()), page(r)).stream().map(this::car).collect(Collectors.toList()));
        on("api/findcarbypeople/getcarlistbytype", this::carListByType);
        on("api/comcar/pinpaiList", r -> brandList());
        on("api/comcar/chexiList", this::seriesOfBrand);
        on("api/comcar/chexingList", r -> modelsOf(need(series, q(r, "typeId"), "车系")).stream().map(this::carType).collect(Collectors.toList()));
        on("api/comcar/pinpaiInfo", this::brandInfo);
        on("api/comcar/faclist", this::seriesOfFactory);
        on("api/chexi/index", this::seriesDetail);
        on("api/chexing/index", this::modelDetail);
        on("api/picture/getImgCateCount", this::pictureCategories);
        on("api/picture/getImgList", this::pictureList);
        on("api/picture/getImgColor", this::colors);
        on("api/param/getCarParams", r -> list(r, "carIds").stream().map(id -> params(need(models, id, "车型"))).collect(Collectors.toList()));
        on("api/param/getTypeParams", r -> modelsOf(need(series, q(r, "typeId"), "车系")).stream().map(this::params).collect(Collectors.toList()));
        on("api/param/getcarsparams", this::compare);
        on("api/sales/salelist", this::salesRanking);
        on("api/pricereduction/index", this::discountRanking);
        on("api/newcar/index", r -> newCars());
        on("api/area/getProvinces", r -> objs(db, "provinces").stream().map(p -> m("id", s(p, "id"), "name", s(p, "name"))).collect(Collectors.toList()));
        on("api/area/getCitys", r -> cities.values().stream().filter(c -> q(r, "provinceId") == null || s(c, "province").equals(q(r, "provinceId")))
                .sorted(Comparator.comparing(c -> s(c, "pinyin"))).map(this::area).collect(Collectors.toList()));
        on("api/area/getareadata", this::areaData);
        on("api/area/getcityid", this::cityId);
        on("api/order/index", this::lowestPrices);
        on("api/order/askprice", this::askPrice);
        on("api/order/smsnotify", this::smsNotify);
        on("api/order/click", r -> m("clue_id", q(r, "clue_id"), "clicks", clicks.merge(q(r, "clue_id"), 1, Integer::sum)));
        on("api/dealer/dealerlist", this::dealerList);
        on("api/dealer/index", this::dealerIndex);
        on("api/dealer/dealershop", this::dealerShop);
        on("api/dealer/dealercompanyinfo", r -> dealerIntro(dealer(r)));
        on("api/dealer/carlist", this::dealerStock);
        on("api/dealer/carlistsimple", this::dealerSeriesSimple);
        on("api/dealer/cardetail", this::dealerModel);
        on("api/dealer/dealerartlist", this::promotionList);
        on("api/dealer/dealerartdetail", this::promotionDetail);
        on("api/koubei/chexi", r -> reviewHead(need(series, q(r, "typeId"), "车系"), null));
        on("api/koubei/chexing", r -> reviewHead(null, need(models, q(r, "carId"), "车型")));
        on("api/koubei/chexiMore", r -> m("koubeiBeens", reviewPage(reviewsOf(q(r, "typeId"), null), q(r, "menuId"), page(r))));
        on("api/koubei/chexingMore", r -> m("koubeiBeens", reviewPage(reviewsOf(null, q(r, "carId")), q(r, "menuId"), page(r))));
        on("api/koubei/cars", this::reviewCars);
        on("api/koubei/detail", this::reviewDetail);
        on("api/comment/index", this::commentList);
        on("api/comment/getcommentdetail", this::commentThread);
        on("api/comment/add", this::addComment);
        on("api/comment/rebackcomment", this::replies);
        on("api/comment/mydynamic", this::systemMessages);
        on("api/feedback/addfeedback", this::addFeedback);
        on("api/push/pushdevice", this::pushDevice);
        on("api/push/pushlog", r -> record(pushLogs, r));
        on("api/user/checkmobile", this::checkMobile);
        on("api/user/sendcode", r -> sendCode(r, false));
        on("api/user/fastlogincode", r -> sendCode(r, true));
        on("api/user/checkcode", r -> {
            checkCode(q(r, "mobile"), q(r, "msgtype"), q(r, "code"), false);
            return null;
        });
        on("api/user/register", this::register);
        on("api/user/login", this::login);
        on("api/user/fastlogincheckcode", this::fastLogin);
        on("api/user/getuserinfo", r -> user(need(users, q(r, "uid"), "用户")));
        on("api/user/edituserinfo", this::editUser);
        on("api/user/editmobile", this::editMobile);
        on("api/user/resetpwd", this::resetPassword);
        on("api/user/uploadhead", this::uploadHead);
        on("api/user/getcollection", this::favourList);
        on("api/user/collection", this::addFavour);
        on("api/user/delcollection", this::deleteFavours);
        on("api/user/getsubscribe", r -> subscriptions.stream().filter(x -> s(x, "uid").equals(q(r, "uid"))).map(this::publisher).collect(Collectors.toList()));
        on("api/user/subscribe", this::subscribe);
        on("api/user/delsubscribe", this::unsubscribe);
    }

    private void on(String path, Api api) {
        routes.put(path, api);
    }

    // ------------------------------------------------------------------ http

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path.substring(5)));
            } else if (path.startsWith("/upload/")) {
                byte[] data;
                synchronized (this) {
                    data = uploads.get(path.substring(8));
                }
                send(ex, data == null ? 404 : 200, data != null && data.length > 1 && data[1] == 'P' ? "image/png" : "image/jpeg", data == null ? new byte[0] : data);
            } else if (path.startsWith("/h5/")) {
                send(ex, 200, "text/html; charset=UTF-8", page(path.substring(4)).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/me")) {
                send(ex, 200, "text/plain; charset=UTF-8", qqUnionId(query(ex).get("access_token")).getBytes(StandardCharsets.UTF_8));
            } else {
                Api api = routes.get(path.replaceFirst("^/+", ""));
                Map<String, Object> reply = new LinkedHashMap<>();
                int status = 200;
                if (api == null) {
                    status = 404;
                    reply.put("code", "404");
                    reply.put("msg", "没有这个接口：" + path);
                } else {
                    try {
                        JsonObject r = request(ex);
                        Object data;
                        synchronized (this) {
                            JsonObject seen = r.deepCopy();
                            seen.addProperty("Wz-Head", ex.getRequestHeaders().getFirst("Wz-Head"));
                            received.computeIfAbsent(path.replaceFirst("^/+", ""), k -> new ArrayList<>()).add(seen);
                            data = api.call(r);
                        }
                        reply.put("code", "0");
                        reply.put("msg", "成功");
                        reply.put("data", data);
                    } catch (Fail f) {
                        reply.put("code", f.code);
                        reply.put("msg", f.getMessage());
                    }
                }
                send(ex, status, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Map<String, Object> reply = m("code", "500", "msg", "服务器错误：" + e);
            send(ex, 500, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    /** The JSON body the app sends, with the query parameters added. */
    private static JsonObject request(HttpExchange ex) throws IOException {
        JsonObject r = new JsonObject();
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int k; (k = in.read(b)) > 0; ) buf.write(b, 0, k);
            String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                JsonElement e;
                try {
                    e = JsonParser.parseString(text);
                } catch (RuntimeException x) {
                    throw new Fail("400", "请求格式错误");
                }
                if (e.isJsonObject()) r = e.getAsJsonObject();
            }
        }
        for (Map.Entry<String, String> p : query(ex).entrySet()) r.addProperty(p.getKey(), p.getValue());
        return r;
    }

    /**
     * Any non-empty token is accepted here, and the openid and union id are derived from the token
     * itself, unlike QQ, which checks the token and answers with the ids of the account that
     * granted it.
     */
    private String qqUnionId(String token) {
        if (token == null || token.isEmpty()) {
            return "callback( {\"error\":100016,\"error_description\":\"access token check failed\"} );\n";
        }
        String openid = md5(token).toUpperCase();
        // The union id is sent whatever the query asks for, whereas QQ adds it only when the
        // request passes unionid=1; the client id is fixed here rather than the one the token was
        // issued to.
        return "callback( {\"client_id\":\"101000000\",\"openid\":\"" + openid + "\",\"unionid\":\"UID_" + md5("union" + token).toUpperCase() + "\"} );\n";
    }

    private synchronized String page(String path) {
        String[] p = path.split("/");
        String title = "汽车资讯", body = "";
        JsonObject a = p.length > 1 ? articles.get(p[1]) : null;
        if (p[0].equals("article") && a != null) {
            title = s(a, "title");
            for (JsonElement e : a.getAsJsonArray("content")) {
                if (!e.getAsString().startsWith("img:")) body += "<p>" + e.getAsString().replaceFirst("^\\w+:", "") + "</p>";
            }
        } else if (p[0].equals("series") && p.length > 1 && series.containsKey(p[1])) {
            title = s(series.get(p[1]), "name") + " " + range(onSale(p[1]));
        } else if (p[0].equals("model") && p.length > 1 && models.containsKey(p[1])) {
            title = fullName(models.get(p[1])) + " " + s(models.get(p[1]), "price") + "万";
        } else if (p[0].equals("koubei") && p.length > 1 && reviews.containsKey(p[1])) {
            title = s(reviews.get(p[1]), "title");
            body = "<p>" + s(reviews.get(p[1]), "best") + "</p>";
        } else if (p[0].equals("dealer") && p.length > 1 && dealers.containsKey(p[1])) {
            title = s(dealers.get(p[1]), "name");
            body = "<p>" + s(dealers.get(p[1]), "address") + " " + s(dealers.get(p[1]), "phone") + "</p>";
        } else {
            for (JsonObject b : objs(db, "banners")) if (("/h5/" + path).equals(s(b, "url"))) title = s(b, "title");
            for (JsonObject b : objs(db, "systemMessages")) if (("/h5/" + path).equals(s(b, "url"))) body = "<p>" + s(b, "content") + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    /** A solid-colour PNG; the colour follows the name, the shape its kind (logos and heads are square). */
    private synchronized byte[] image(String name) throws IOException {
        byte[] cached = images.get(name);
        if (cached != null) return cached;
        boolean square = name.startsWith("logo") || name.startsWith("head");
        int w = square ? 64 : 160, h = square ? 64 : 120, hash = name.hashCode();
        byte[] rgb = {(byte) (80 + (hash & 0x7f)), (byte) (80 + ((hash >> 8) & 0x7f)), (byte) (80 + ((hash >> 16) & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        images.put(name, png.toByteArray());
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        int len = data.length;
        long c = crc.getValue();
        out.write(new byte[]{(byte) (len >> 24), (byte) (len >> 16), (byte) (len >> 8), (byte) len});
        out.write(t);
        out.write(data);
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject loadData() throws IOException {
        String path = System.getProperty("standin.data");
        if (path == null) {
            for (String p : new String[]{"stubs/server/data.json", "../stubs/server/data.json"}) if (new File(p).isFile()) path = p;
        }
        InputStream in = path != null ? new FileInputStream(path) : StandInServer.class.getResourceAsStream("/data.json");
        if (in == null) throw new IOException("data.json not found: set -Dstandin.data=PATH");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private Map<String, JsonObject> index(String key) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonObject o : objs(db, key)) map.put(s(o, "id"), o);
        return map;
    }

    private JsonObject group(String key) {
        for (JsonObject g : objs(db, "conditions")) if (s(g, "key").equals(key)) return g;
        return new JsonObject();
    }

    /** The 配置 options: the second level of the otherSearchs group, whose first level only names their kinds. */
    private List<JsonObject> configs() {
        return objs(group("otherSearchs"), "items").stream().flatMap(i -> objs(i, "list").stream()).collect(Collectors.toList());
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A text the backend sends as "" when it is unset. */
    static String nz(String v) {
        return v == null ? "" : v;
    }

    static double d(JsonObject o, String k) {
        try {
            String v = s(o, k);
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int n(JsonObject o, String k) {
        return (int) d(o, k);
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> list = new ArrayList<>();
        if (o != null && o.get(k) != null && o.get(k).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(k)) if (e.isJsonObject()) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The first non-empty value among the keys. */
    static String q(JsonObject r, String... keys) {
        for (String k : keys) {
            String v = s(r, k);
            if (v != null && !v.trim().isEmpty() && !v.equals("null")) return v.trim();
        }
        return null;
    }

    /** A list value: a JSON array, or a comma-separated string. */
    static List<String> list(JsonObject r, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = r == null ? null : r.get(k);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) out.add(x.getAsString());
        } else {
            for (String x : e.getAsString().split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        }
        return out;
    }

    static boolean has(JsonObject o, String arrayKey, String value) {
        return value != null && list(o, arrayKey).contains(value);
    }

    static int page(JsonObject r) {
        try {
            return Math.max(1, Integer.parseInt(q(r, "page") == null ? "1" : q(r, "page")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static <T> List<T> pageOf(List<T> all, int page) {
        return pageOf(all, page, PAGE);
    }

    static <T> List<T> pageOf(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static <T> T need(Map<String, T> map, String id, String what) {
        T v = id == null ? null : map.get(id);
        if (v == null) throw new Fail("20001", what + "不存在");
        return v;
    }

    static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lon2 - lon1) * r / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private String url(String path) {
        return path == null ? null : path.startsWith("/") ? base + path : path;
    }

    private String next() {
        return String.valueOf(++nextId);
    }

    private Object record(List<Map<String, Object>> store, JsonObject r) {
        Map<String, Object> entry = GSON.fromJson(r, LinkedHashMap.class);
        entry.put("time", now());
        store.add(entry);
        return m("id", String.valueOf(store.size()));
    }

    // ------------------------------------------------------------------ catalogue

    private JsonObject seriesOf(JsonObject model) {
        return series.get(s(model, "series"));
    }

    private JsonObject factoryOf(JsonObject s) {
        return factories.get(s(s, "factory"));
    }

    private JsonObject brandOf(JsonObject s) {
        return brands.get(s(factoryOf(s), "brand"));
    }

    private List<JsonObject> modelsOf(JsonObject s) {
        List<JsonObject> list = models.values().stream().filter(x -> s(x, "series").equals(s(s, "id"))).collect(Collectors.toList());
        list.sort(Comparator.comparingInt((JsonObject x) -> n(x, "state") == 2 ? 1 : 0).thenComparingDouble(x -> d(x, "price")));
        return list;
    }

    private List<JsonObject> onSale(String seriesId) {
        return models.values().stream().filter(x -> s(x, "series").equals(seriesId) && n(x, "state") == 1).sorted(Comparator.comparingDouble(x -> d(x, "price"))).collect(Collectors.toList());
    }

    /** The models whose price a series shows: those on sale, else those coming, else all. */
    private List<JsonObject> priced(String seriesId) {
        List<JsonObject> list = onSale(seriesId);
        if (list.isEmpty()) list = modelsOf(series.get(seriesId)).stream().filter(x -> n(x, "state") == 3).collect(Collectors.toList());
        return list.isEmpty() ? modelsOf(series.get(seriesId)) : list;
    }

    static String range(List<JsonObject> ms) {
        if (ms.isEmpty()) return "";
        double min = ms.stream().mapToDouble(x -> d(x, "price")).min().getAsDouble(), max = ms.stream().mapToDouble(x -> d(x, "price")).max().getAsDouble();
        return (min == max ? money(min) : money(min) + "-" + money(max)) + "万";
    }

    private String fullName(JsonObject model) {
        return s(seriesOf(model), "name") + " " + s(model, "name");
    }

    private String engineTitle(JsonObject m) {
        return engine(m) + " " + n(m, "hp") + "马力";
    }

    private String engine(JsonObject m) {
        return d(m, "engine") == 0 ? "电动" : String.format(Locale.ROOT, "%.1f", d(m, "engine")) + (n(m, "ai") == 2 ? "T" : "L");
    }

    private String kind(JsonObject s) {
        return levelKind.get(s(s, "level"));
    }

    private String sortTime(JsonObject o, String k) {
        return s(o, k) == null ? "" : s(o, k);
    }

    private Map<String, Object> brandBean(JsonObject b) {
        return m("id", s(b, "id"), "name", s(b, "name"), "picUrl", img("logo_brand_" + s(b, "id")), "firstNum", s(b, "letter"),
                "num", String.valueOf(series.values().stream().filter(x -> brandOf(x) == b).count()));
    }

    /** A series in the app's Brand shape; models narrows the price and count to those models. */
    private Map<String, Object> seriesBean(JsonObject s, List<JsonObject> ms) {
        List<JsonObject> shown = ms != null ? ms : priced(s(s, "id"));
        return m("id", s(s, "id"), "name", s(s, "name"), "picUrl", img("series_" + s(s, "id")), "price", range(shown),
                "num", String.valueOf(shown.size()), "firstNum", s(brandOf(s), "letter"), "evaluateAverage", money(average(reviewsOf(s(s, "id"), null))));
    }

    private Map<String, Object> carModel(JsonObject m, String cityId) {
        List<Map<String, Object>> offers = offers(m, cityId);
        return m("id", s(m, "id"), "name", s(m, "name"), "factoryPrice", s(m, "price"), "dealerPrice", offers.isEmpty() ? s(m, "price") : offers.get(0).get("real"),
                "seatnum", s(m, "seats"), "engine_capacity", d(m, "engine"), "has_dealer", offers.isEmpty() ? 0 : 1, "title", engineTitle(m));
    }

    private Map<String, Object> car(JsonObject m) {
        return m("carID", s(m, "id"), "carName", s(m, "name"), "factoryPrice", s(m, "price"), "drivingMode", itemName("drivingMode", s(m, "drive")),
                "gearbox", s(m, "gearName"), "seatnum", s(m, "seats"), "engine_capacity", d(m, "engine"), "seriesName", s(seriesOf(m), "name"), "title", engineTitle(m));
    }

    private Map<String, Object> carType(JsonObject m) {
        return m("id", s(m, "id"), "name", s(m, "name"), "picUrl", img("model_" + s(m, "id")), "year", s(m, "year"), "saleState", n(m, "state") == 2 ? 1 : 0);
    }

    /** Models by year, each year grouped by engine; models no longer sold go under "停售", grouped by year. */
    private List<Map<String, Object>> carsOfYear(List<JsonObject> ms, boolean withStopped) {
        Map<String, Map<String, List<Object>>> years = new LinkedHashMap<>();
        List<JsonObject> sorted = new ArrayList<>(ms);
        sorted.sort(Comparator.comparing((JsonObject x) -> s(x, "year")).reversed().thenComparingDouble(x -> d(x, "price")));
        for (JsonObject x : sorted) {
            boolean stopped = n(x, "state") == 2;
            if (stopped && !withStopped) continue;
            years.computeIfAbsent(stopped ? "停售" : s(x, "year"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(stopped ? s(x, "year") + "款" : engineTitle(x), k -> new ArrayList<>()).add(car(x));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Object>>> y : years.entrySet()) {
            List<Object> infos = new ArrayList<>();
            for (Map.Entry<String, List<Object>> g : y.getValue().entrySet()) infos.add(m("title", g.getKey(), "cars", g.getValue()));
            out.add(m("year", y.getKey(), "carInfos", infos));
        }
        return out;
    }

    private String itemName(String groupKey, String index) {
        for (JsonObject i : objs(group(groupKey), "items")) if (s(i, "index").equals(index)) return s(i, "value");
        return "-";
    }

    private List<Object> brandList() {
        List<JsonObject> list = new ArrayList<>(brands.values());
        list.sort(Comparator.comparing((JsonObject b) -> s(b, "letter")).thenComparing(b -> s(b, "name")));
        return list.stream().map(this::brandBean).collect(Collectors.toList());
    }

    private Object seriesOfBrand(JsonObject r) {
        JsonObject b = need(brands, q(r, "brandId"), "品牌");
        List<Object> out = new ArrayList<>();
        for (JsonObject f : factories.values()) {
            if (!s(f, "brand").equals(s(b, "id"))) continue;
            List<Object> ss = series.values().stream().filter(x -> factoryOf(x) == f).map(x -> seriesBean(x, null)).collect(Collectors.toList());
            if (!ss.isEmpty()) out.add(m("name", s(f, "name"), "brands", ss));
        }
        return out;
    }

    private Object seriesOfFactory(JsonObject r) {
        JsonObject f = need(factories, q(r, "facId", "factoryId", "id"), "厂商");
        JsonObject b = brands.get(s(f, "brand"));
        return m("brand", m("brandid", s(b, "id"), "brandname", s(b, "name"), "picurl", img("logo_brand_" + s(b, "id")), "factoryname", s(f, "name")),
                "carSeries", series.values().stream().filter(x -> factoryOf(x) == f)
                        .map(x -> m("typeid", s(x, "id"), "typename", s(x, "name"), "picurl", img("series_" + s(x, "id")), "price", range(priced(s(x, "id"))))).collect(Collectors.toList()));
    }

    private Object brandInfo(JsonObject r) {
        JsonObject b = need(brands, q(r, "brandId"), "品牌");
        List<Object> facs = new ArrayList<>();
        for (JsonObject f : factories.values()) {
            if (s(f, "brand").equals(s(b, "id"))) facs.add(m("id", s(f, "id"), "name", s(f, "name"),
                    "carSeries", series.values().stream().filter(x -> factoryOf(x) == f).map(x -> seriesBean(x, null)).collect(Collectors.toList())));
        }
        Map<String, Object> out = brandBean(b);
        out.put("nation", itemName("nation", s(b, "nation")));
        out.put("intro", s(b, "intro"));
        out.put("content", "<p>" + s(b, "intro") + "</p>");
        out.put("factories", facs);
        return out;
    }

    private Object seriesDetail(JsonObject r) {
        JsonObject s = need(series, q(r, "typeId"), "车系");
        String sid = s(s, "id"), cityId = q(r, "cityId");
        List<JsonObject> level = series.values().stream().filter(x -> s(x, "level").equals(s(s, "level"))).sorted(Comparator.comparingInt(x -> -sales(x))).collect(Collectors.toList());
        List<JsonObject> ms = modelsOf(s), rv = reviewsOf(sid, null);
        List<JsonObject> pics = pictures.stream().filter(p -> s(p, "series").equals(sid)).collect(Collectors.toList());
        Map<String, Object> out = m("car_brand_type_id", sid, "car_brand_type_name", s(s, "name"), "car_model_name", levelNames.get(s(s, "level")),
                "zhidaoPrice", range(priced(sid)), "share_link", base + "/h5/series/" + sid, "engine",
                ms.stream().filter(x -> n(x, "state") != 2).map(this::engine).distinct().collect(Collectors.joining("/")),
                "pic_count", String.valueOf(pics.size()),
                "picture", m("id", pics.isEmpty() ? sid : s(pics.get(0), "id"), "bigpic", pics.isEmpty() ? img("series_" + sid) : img("pic_" + s(pics.get(0), "id")), "bigpic_source", img("series_" + sid)),
                "hot", String.valueOf(level.indexOf(s) + 1),
                "hasKoubei", rv.isEmpty() ? 0 : 1, "hasPic", pics.isEmpty() ? 0 : 1, "hasArt", articles.values().stream().anyMatch(a -> has(a, "series", sid)) ? 1 : 0,
                "hasDealer", dealers.values().stream().anyMatch(x -> sells(x, s)) ? 1 : 0, "hasParam", ms.isEmpty() ? 0 : 1,
                "cars_onsale", wraps(ms, 1, cityId), "cars_offsale", wraps(ms, 2, cityId), "soon_onsale", wraps(ms, 3, cityId),
                "see_others", level.stream().filter(x -> x != s).map(x -> seriesBean(x, null)).collect(Collectors.toList()), "repTag", tags(rv));
        return out;
    }

    private List<Object> wraps(List<JsonObject> ms, int state, String cityId) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        ms.stream().filter(x -> n(x, "state") == state).sorted(Comparator.comparingDouble((JsonObject x) -> d(x, "engine")).thenComparingInt(x -> n(x, "hp")).thenComparingDouble(x -> d(x, "price")))
                .forEach(x -> groups.computeIfAbsent(engineTitle(x), k -> new ArrayList<>()).add(carModel(x, cityId)));
        return groups.entrySet().stream().map(e -> m("title", e.getKey(), "carModels", e.getValue())).collect(Collectors.toList());
    }

    private int sales(JsonObject s) {
        JsonObject sales = s.getAsJsonObject("sales");
        return sales == null || sales.size() == 0 ? 0 : n(sales, latestMonth());
    }

    private String latestMonth() {
        String latest = "";
        for (JsonObject x : series.values()) for (String k : x.getAsJsonObject("sales").keySet()) if (k.compareTo(latest) > 0) latest = k;
        return latest;
    }

    private Object modelDetail(JsonObject r) {
        JsonObject mo = need(models, q(r, "carId"), "车型"), s = seriesOf(mo);
        String lat = q(r, "lat"), lon = q(r, "lon");
        JsonObject city = cities.get(q(r, "cityId"));
        // Without a city the one nearest to the given position is used, else the first city.
        for (JsonObject c : cities.values()) {
            if (city == null || q(r, "cityId") == null && lat != null && lon != null && distance(Double.parseDouble(lat), Double.parseDouble(lon), d(c, "lat"), d(c, "lon"))
                    < distance(Double.parseDouble(lat), Double.parseDouble(lon), d(city, "lat"), d(city, "lon"))) city = c;
        }
        String cityId = s(city, "id");
        List<Map<String, Object>> offers = offers(mo, cityId);
        List<Object> agencies = new ArrayList<>(), near = new ArrayList<>();
        for (Map<String, Object> o : offers) agencies.add(agency((JsonObject) o.get("dealer"), (String) o.get("real"), lat, lon));
        near.addAll(agencies);
        if (lat != null && lon != null) near.sort(Comparator.comparingDouble(a -> (Double) ((Map<?, ?>) a).get("distance")));
        String mid = s(mo, "id");
        List<JsonObject> pics = pictures.stream().filter(p -> s(p, "model").equals(mid)).collect(Collectors.toList());
        return m("id", mid, "name", s(mo, "name"), "series", s(s, "name"), "seriesId", s(s, "id"), "factoryPrice", s(mo, "price"),
                "cityId", cityId, "cityName", city == null ? null : s(city, "name"), "shareLink", base + "/h5/model/" + mid, "engine", d(mo, "engine"), "seatNum", n(mo, "seats"),
                "hasArt", articles.values().stream().anyMatch(a -> has(a, "models", mid) || has(a, "series", s(s, "id"))) ? 1 : 0,
                "hasKoubei", reviewsOf(null, mid).isEmpty() ? 0 : 1, "hasParam", 1, "hasPic", pics.isEmpty() ? 0 : 1,
                "picture", m("picUrl", pics.isEmpty() ? img("model_" + mid) : img("pic_" + s(pics.get(0), "id"))),
                "recommendSeries", series.values().stream().filter(x -> x != s && s(x, "level").equals(s(s, "level"))).map(x -> seriesBean(x, null)).collect(Collectors.toList()),
                "dealers", m("agencies", agencies, "agenciesByDis", near, "count", String.valueOf(agencies.size())));
    }

    // ------------------------------------------------------------------ dealers and prices

    private boolean sells(JsonObject dealer, JsonObject s) {
        return has(dealer, "factories", s(s, "factory"));
    }

    private String realPrice(JsonObject dealer, JsonObject model) {
        JsonObject offers = dealer.getAsJsonObject("offers");
        return money(Math.max(0, d(model, "price") - d(offers, s(model, "series"))));
    }

    /** The dealers (in the city, if one is given) that sell an on-sale model, cheapest first. */
    private List<Map<String, Object>> offers(JsonObject model, String cityId) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (n(model, "state") != 1) return out;
        for (JsonObject x : dealers.values()) {
            if (sells(x, seriesOf(model)) && (cityId == null || !cities.containsKey(cityId) || s(x, "city").equals(cityId))) {
                out.add(m("dealer", x, "real", realPrice(x, model)));
            }
        }
        out.sort(Comparator.comparingDouble(o -> Double.parseDouble((String) o.get("real"))));
        return out;
    }

    private Map<String, Object> agency(JsonObject x, String price, String lat, String lon) {
        double km = lat == null || lon == null ? 0 : distance(Double.parseDouble(lat), Double.parseDouble(lon), d(x, "lat"), d(x, "lon"));
        return m("id", s(x, "id"), "name", s(x, "name"), "address", s(x, "address"), "phone", s(x, "phone"), "price", price,
                "scope", String.valueOf(n(x, "scope")), "lat", s(x, "lat"), "lon", s(x, "lon"), "distance", km, "juli", money(km) + "km");
    }

    private JsonObject dealer(JsonObject r) {
        return need(dealers, q(r, "dealerId", "dealer_id", "agencyId", "id"), "经销商");
    }

    private List<JsonObject> dealerSeries(JsonObject x) {
        return series.values().stream().filter(s -> sells(x, s) && !onSale(s(s, "id")).isEmpty()).collect(Collectors.toList());
    }

    private Object dealerList(JsonObject r) {
        JsonObject city = cityByName(q(r, "cityname"));
        // typeId is a series, a brand (the brand list's default route) or "0" for every brand.
        String lat = q(r, "lat"), lon = q(r, "lon"), sid = zero(q(r, "typeId"));
        int scope = (int) d(r, "scopestatus");
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject x : dealers.values()) {
            if (city != null && !s(x, "city").equals(s(city, "id")) || scope != 0 && n(x, "scope") != scope) continue;
            JsonObject s = sid == null ? null : series.get(sid), b = sid == null ? null : brands.get(sid);
            if (sid != null && (s != null ? !sells(x, s) : b == null || dealerSeries(x).stream().noneMatch(y -> brandOf(y) == b))) continue;
            List<JsonObject> stock = s != null ? onSale(sid) : dealerSeries(x).stream().flatMap(y -> onSale(s(y, "id")).stream()).collect(Collectors.toList());
            String min = stock.stream().map(y -> realPrice(x, y)).min(Comparator.comparingDouble(Double::parseDouble)).orElse("");
            double km = lat == null || lon == null ? 0 : distance(Double.parseDouble(lat), Double.parseDouble(lon), d(x, "lat"), d(x, "lon"));
            List<JsonObject> promos = objs(x, "promotions");
            list.add(m("id", s(x, "id"), "servicePhone", s(x, "phone"), "name", s(x, "name"), "shortname", s(x, "shortname"), "address", s(x, "address"),
                    "pic_url", img("dealer_" + s(x, "id")), "lat", s(x, "lat"), "lon", s(x, "lon"), "distance", km, "juli", money(km) + "km",
                    "scopestatus", n(x, "scope"), "scopename", n(x, "scope") == 1 ? "4S店" : "综合店", "price", min, "orderrange", s(x, "orderrange"),
                    "promotion", promos.isEmpty() ? null : s(promos.get(0), "title")));
        }
        if (lat != null && lon != null) list.sort(Comparator.comparingDouble(a -> (Double) a.get("distance")));
        return m("count", list.size(), "list", pageOf(list, page(r)));
    }

    private Object dealerIndex(JsonObject r) {
        JsonObject s = series.get(q(r, "typeId"));
        String cityId = q(r, "cityId");
        List<Object> list = dealers.values().stream().filter(x -> (cityId == null || s(x, "city").equals(cityId)) && (s == null || sells(x, s)))
                .map(x -> agency(x, s == null || onSale(s(s, "id")).isEmpty() ? "" : realPrice(x, onSale(s(s, "id")).get(0)), null, null)).collect(Collectors.toList());
        return m("count", list.size(), "agencies", pageOf(list, page(r)));
    }

    private Map<String, Object> dealerInfo(JsonObject x) {
        return m("id", s(x, "id"), "name", s(x, "name"), "shortname", s(x, "shortname"), "address", s(x, "address"), "servicePhone", s(x, "phone"),
                "pic_url", img("dealer_" + s(x, "id")), "lat", s(x, "lat"), "lon", s(x, "lon"), "cityid", s(x, "city"), "orderrange", s(x, "orderrange"),
                "is24hour", s(x, "is24hour"), "scopestatus", n(x, "scope"), "scopename", n(x, "scope") == 1 ? "4S店" : "综合店");
    }

    private Map<String, Object> recommendCar(JsonObject x, JsonObject mo) {
        return m("carid", s(mo, "id"), "carname", s(mo, "name"), "facprice", s(mo, "price"), "showprice", realPrice(x, mo), "picurl", img("model_" + s(mo, "id")),
                "typeid", s(mo, "series"), "typename", s(seriesOf(mo), "name"));
    }

    private Object dealerShop(JsonObject r) {
        JsonObject x = dealer(r);
        List<Object> cars = new ArrayList<>();
        for (JsonObject s : dealerSeries(x)) cars.add(recommendCar(x, onSale(s(s, "id")).get(0)));
        return m("dealerinfo", dealerInfo(x), "shareLink", base + "/h5/dealer/" + s(x, "id"), "carlist", cars,
                "articals", objs(x, "promotions").stream().map(p -> m("newsid", s(p, "id"), "title", s(p, "title"), "thumb", img("promo_" + s(p, "id")))).collect(Collectors.toList()));
    }

    private Object dealerIntro(JsonObject x) {
        return m("id", s(x, "id"), "name", s(x, "name"), "address", s(x, "address"), "content", s(x, "intro"), "pic_url", img("dealer_" + s(x, "id")), "service_phone", s(x, "phone"));
    }

    private Object dealerStock(JsonObject r) {
        JsonObject x = dealer(r);
        Map<String, List<Object>> tabs = new LinkedHashMap<>();
        for (JsonObject s : dealerSeries(x)) {
            Map<String, List<Object>> years = new LinkedHashMap<>();
            List<Object> flat = new ArrayList<>();
            for (JsonObject mo : onSale(s(s, "id"))) {
                Map<String, Object> c = recommendCar(x, mo);
                c.put("title", s(mo, "name"));
                c.put("showTitle", false);
                years.computeIfAbsent(s(mo, "year") + "款", k -> new ArrayList<>()).add(c);
                flat.add(c);
            }
            tabs.computeIfAbsent(s(brandOf(s), "name"), k -> new ArrayList<>()).add(m("typeid", s(s, "id"), "typename", s(s, "name"), "picurl", img("series_" + s(s, "id")),
                    "carlist", years.entrySet().stream().map(e -> m("title", e.getKey(), "carlist", e.getValue())).collect(Collectors.toList()), "carOnSales", flat));
        }
        return tabs.entrySet().stream().map(e -> m("title", e.getKey(), "carSeriesInfo", e.getValue())).collect(Collectors.toList());
    }

    private Object dealerSeriesSimple(JsonObject r) {
        JsonObject x = dealer(r);
        return dealerSeries(x).stream().map(s -> m("typeid", s(s, "id"), "typename", s(s, "name"),
                "carlist", onSale(s(s, "id")).stream().map(mo -> m("carid", s(mo, "id"), "carname", s(mo, "name"), "typeid", s(s, "id"))).collect(Collectors.toList()))).collect(Collectors.toList());
    }

    private Object dealerModel(JsonObject r) {
        JsonObject x = need(dealers, q(r, "dealerId"), "经销商"), mo = need(models, q(r, "carId"), "车型"), s = seriesOf(mo), b = brandOf(s);
        if (!sells(x, s)) throw new Fail("20002", "该经销商不销售此车型");
        String real = realPrice(x, mo);
        double reduce = d(mo, "price") - Double.parseDouble(real);
        List<JsonObject> promos = objs(x, "promotions").stream().filter(p -> s(s, "id").equals(s(p, "series"))).collect(Collectors.toList());
        String proinfo = promos.isEmpty() ? null : s(promos.get(0), "title");
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (JsonObject o : onSale(s(s, "id"))) {
            String rp = realPrice(x, o);
            groups.computeIfAbsent(engineTitle(o), k -> new ArrayList<>()).add(m("carid", s(o, "id"), "carname", s(o, "name"), "facprice", s(o, "price"), "realprice", rp, "showprice", rp,
                    "reduceprice", money(d(o, "price") - Double.parseDouble(rp)), "proinfo", proinfo, "belongTitle", engineTitle(o)));
        }
        return m("carname", s(mo, "name"), "carId", s(mo, "id"), "brandId", s(b, "id"), "brandName", s(b, "name"), "typeId", s(s, "id"), "typeName", s(s, "name"),
                "facPrice", s(mo, "price"), "realPrice", real, "showPrice", real, "reducePrice", money(reduce), "reduceRate", money(reduce * 100 / d(mo, "price")) + "%",
                "proinfo", proinfo, "picurl", img("model_" + s(mo, "id")), "dealerinfo", dealerInfo(x),
                "carinfo", groups.entrySet().stream().map(e -> m("title", e.getKey(), "carlist", e.getValue())).collect(Collectors.toList()),
                "carcolor", objs(s.getAsJsonObject("colors"), "out").stream().map(c -> m("colorid", s(c, "id"), "value", s(c, "value"), "name", s(c, "name"))).collect(Collectors.toList()));
    }

    private List<JsonObject[]> allPromotions() {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject x : dealers.values()) for (JsonObject p : objs(x, "promotions")) out.add(new JsonObject[]{x, p});
        out.sort(Comparator.comparing((JsonObject[] a) -> s(a[1], "time")).reversed());
        return out;
    }

    private Object promotionList(JsonObject r) {
        String dealerId = q(r, "dealerId", "dealer_id", "id");
        return pageOf(allPromotions().stream().filter(a -> dealerId == null || s(a[0], "id").equals(dealerId)).collect(Collectors.toList()), page(r)).stream()
                .map(a -> m("id", s(a[1], "id"), "title", s(a[1], "title"), "thumb", img("promo_" + s(a[1], "id")), "inputtime", s(a[1], "time"), "dealerId", s(a[0], "id"), "typeid", s(a[1], "series")))
                .collect(Collectors.toList());
    }

    private Object promotionDetail(JsonObject r) {
        String id = q(r, "id");
        for (JsonObject[] a : allPromotions()) {
            if (!s(a[1], "id").equals(id)) continue;
            JsonObject s = series.get(s(a[1], "series"));
            return m("id", id, "title", s(a[1], "title"), "content", s(a[1], "content"), "inputtime", s(a[1], "time"), "thumb", img("promo_" + id),
                    "dealerinfo", dealerInfo(a[0]), "typeid", s(a[1], "series"), "typename", s == null ? null : s(s, "name"),
                    "carlist", s == null ? Collections.emptyList() : onSale(s(s, "id")).stream().map(mo -> recommendCar(a[0], mo)).collect(Collectors.toList()));
        }
        throw new Fail("20001", "资讯不存在");
    }

    private Object lowestPrices(JsonObject r) {
        JsonObject mo = models.get(q(r, "carId"));
        JsonObject s = mo != null ? seriesOf(mo) : need(series, q(r, "typeId"), "车系");
        String cityId = q(r, "cityId");
        List<Object> agencies = new ArrayList<>();
        if (!onSale(s(s, "id")).isEmpty()) {
            JsonObject asked = mo != null && n(mo, "state") == 1 ? mo : onSale(s(s, "id")).get(0);
            for (Map<String, Object> o : offers(asked, cityId)) agencies.add(agency((JsonObject) o.get("dealer"), (String) o.get("real"), null, null));
        }
        return m("agencies", agencies, "carTypes", onSale(s(s, "id")).stream().map(this::carType).collect(Collectors.toList()));
    }

    private Object askPrice(JsonObject r) {
        String mobile = q(r, "mobile"), name = q(r, "name");
        if (name == null) throw new Fail("10013", "请填写姓名");
        checkFormat(mobile);
        JsonObject s = series.containsKey(q(r, "typeId")) ? series.get(q(r, "typeId")) : models.containsKey(q(r, "carId")) ? seriesOf(models.get(q(r, "carId"))) : null;
        if (s == null) throw new Fail("20001", "车系不存在");
        record(inquiries, r);
        for (String id : list(r, "dealerIds")) if (dealers.containsKey(id)) System.out.println("[stand-in] inquiry for " + s(s, "name") + " to " + s(dealers.get(id), "name") + " from " + name + " " + mobile);
        return m("cars", series.values().stream().filter(x -> x != s && kind(x).equals(kind(s)) && !onSale(s(x, "id")).isEmpty())
                .sorted(Comparator.comparingDouble(x -> Math.abs(d(priced(s(x, "id")).get(0), "price") - d(priced(s(s, "id")).get(0), "price")))).limit(4)
                .map(x -> m("name", s(x, "name"), "picurl", img("series_" + s(x, "id")), "typeid", s(x, "id"), "zhidaoprice", range(priced(s(x, "id"))))).collect(Collectors.toList()));
    }

    private Object smsNotify(JsonObject r) {
        // An inquiry for a whole series (asked again from the confirmation) comes without a model.
        JsonObject mo = q(r, "carId") == null ? null : need(models, q(r, "carId"), "车型");
        checkFormat(q(r, "mobile"));
        List<String> sent = new ArrayList<>();
        for (String id : list(r, "dealerIds")) {
            JsonObject x = dealers.get(id);
            if (x == null) continue;
            sms.add(s(x, "phone") + ": 客户" + q(r, "mobile") + "询问" + (mo == null ? "车型" : fullName(mo)) + "的底价，请尽快联系。");
            System.out.println("[stand-in] SMS " + sms.get(sms.size() - 1));
            sent.add(id);
        }
        return m("dealerIds", sent);
    }

    private Object discountRanking(JsonObject r) {
        JsonObject city = cities.get(q(r, "city_id", "cityId"));
        String brand = zero(q(r, "brand_id")), sid = zero(q(r, "type_id")), mid = zero(q(r, "son_type_id")), level = zero(q(r, "level")), order = q(r, "order");
        String lat = q(r, "lat"), lon = q(r, "lon");
        List<String> price = list(r, "price");
        double min = price.size() > 0 && isNum(price.get(0)) ? Double.parseDouble(price.get(0)) : 0, max = price.size() > 1 && isNum(price.get(1)) ? Double.parseDouble(price.get(1)) : 1e9;
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject x : dealers.values()) {
            if (city != null && !s(x, "city").equals(s(city, "id"))) continue;
            for (JsonObject s : dealerSeries(x)) {
                if (brand != null && !s(brandOf(s), "id").equals(brand) || sid != null && !s(s, "id").equals(sid)
                        || level != null && !s(s, "level").equals(level) && !level.equals(kind(s))) continue;
                for (JsonObject mo : onSale(s(s, "id"))) {
                    double reduce = d(mo, "price") - Double.parseDouble(realPrice(x, mo));
                    if (mid != null && !s(mo, "id").equals(mid) || reduce <= 0 || d(mo, "price") < min || d(mo, "price") > max) continue;
                    double km = lat == null || lon == null ? 0 : distance(Double.parseDouble(lat), Double.parseDouble(lon), d(x, "lat"), d(x, "lon"));
                    String real = realPrice(x, mo);
                    items.add(m("id", s(x, "id") + "_" + s(mo, "id"), "dealer_id", s(x, "id"), "name", s(x, "name"), "shortname", s(x, "shortname"), "address", s(x, "address"),
                            "phone", s(x, "phone"), "servicePhone", s(x, "phone"), "lat", s(x, "lat"), "lon", s(x, "lon"), "city_id", s(x, "city"), "cityid", s(x, "city"),
                            "orderrange", s(x, "orderrange"), "scopestatus", s(x, "scope"), "scopename", n(x, "scope") == 1 ? "4S店" : "综合店", "is24hour", s(x, "is24hour"),
                            "car_brand_type_id", s(s, "id"), "CAR_BRAND_TYPE_NAME", s(s, "name"), "car_brand_son_type_id", s(mo, "id"), "CAR_BRAND_SON_TYPE_NAME", s(mo, "name"),
                            "PIC_URL", img("model_" + s(mo, "id")), "pic_url", img("dealer_" + s(x, "id")), "manufacturer_price", s(mo, "price"), "real_price", real, "show_price", real,
                            "promotion_price", real, "discount_price", money(reduce), "reducPre", money(reduce * 100 / d(mo, "price")) + "%", "distance", (int) Math.round(km * 1000), "juli", money(km) + "km"));
                }
            }
        }
        Comparator<Map<String, Object>> by = "2".equals(order) ? Comparator.comparingDouble(a -> -Double.parseDouble(((String) a.get("reducPre")).replace("%", "")))
                : "3".equals(order) ? Comparator.comparingInt(a -> (Integer) a.get("distance")) : Comparator.comparingDouble(a -> Double.parseDouble((String) a.get("real_price")));
        items.sort(by);
        int limit = isNum(q(r, "limit")) ? Integer.parseInt(q(r, "limit")) : 20;
        return m("count", items.size(), "list", pageOf(items, page(r), limit));
    }

    static String zero(String v) {
        return v == null || v.equals("0") ? null : v;
    }

    static boolean isNum(String v) {
        try {
            Double.parseDouble(v);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ find car

    private Object conditions() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (JsonObject g : objs(db, "conditions")) {
            out.put(s(g, "key"), objs(g, "items").stream().map(i -> m("index", n(i, "index"), "key", s(g, "key") + "_" + s(i, "index"), "value", s(i, "value"), "checked", false,
                    "list", objs(i, "list").stream().map(c -> m("index", n(c, "index"), "key", s(g, "key") + "_" + s(c, "index"), "value", s(c, "value"), "checked", false)).collect(Collectors.toList())))
                    .collect(Collectors.toList()));
        }
        return out;
    }

    private Object findPage() {
        return m("hotBrands", brands.values().stream().filter(b -> "true".equals(s(b, "hot"))).map(this::brandBean).collect(Collectors.toList()), "brands", brandList(),
                "conditions", objs(db, "findConditions").stream().map(c -> {
                    // Each condition's key names its item in api/findcar/search: group, "_", index.
                    JsonObject out = c.deepCopy();
                    out.addProperty("key", s(c, "parentLevel") + (s(c, "index") == null ? "" : "_" + s(c, "index")));
                    for (JsonObject item : objs(out, "list")) item.addProperty("key", s(c, "parentLevel") + "_" + s(item, "index"));
                    return GSON.fromJson(out, LinkedHashMap.class);
                }).collect(Collectors.toList()));
    }

    private List<Double> facts(JsonObject mo, String attr) {
        JsonObject s = seriesOf(mo);
        switch (attr) {
            case "level":
                return Arrays.asList(d(s, "level"), Double.parseDouble(kind(s)));
            case "nation":
                return Collections.singletonList(d(brandOf(s), "nation"));
            case "csjg":
                return Collections.singletonList(d(s, "csjg"));
            case "scfs":
                return Collections.singletonList(d(factoryOf(s), "scfs"));
            default:
                return list(mo, attr).stream().filter(StandInServer::isNum).map(Double::parseDouble).collect(Collectors.toList());
        }
    }

    /** The on-sale models that meet the conditions the app sends (group key to chosen indexes, "price", "pinpai"). */
    private List<JsonObject> matching(JsonObject r) {
        List<String> price = list(r, "price"), brandIds = list(r, "pinpai");
        double min = price.size() > 0 && isNum(price.get(0)) ? Double.parseDouble(price.get(0)) : 0, max = price.size() > 1 && isNum(price.get(1)) ? Double.parseDouble(price.get(1)) : 1e9;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject mo : models.values()) {
            boolean ok = n(mo, "state") == 1 && d(mo, "price") >= min && d(mo, "price") <= max && (brandIds.isEmpty() || brandIds.contains(s(brandOf(seriesOf(mo)), "id")));
            for (JsonObject g : objs(db, "conditions")) {
                List<String> chosen = list(r, s(g, "key"));
                if (!ok || chosen.isEmpty()) continue;
                List<Double> facts = facts(mo, s(g, "attr"));
                boolean any = false;
                for (JsonObject item : objs(g, "items")) {
                    List<JsonObject> options = new ArrayList<>(objs(item, "list"));
                    options.add(item);
                    for (JsonObject o : options) {
                        if (!chosen.contains(s(o, "index"))) continue;
                        for (double f : facts) any |= o.has("min") ? f >= d(o, "min") && f <= d(o, "max") : f == d(o, "index");
                    }
                }
                // A model has to have every 配置 chosen; in the other groups one chosen option is enough.
                ok = s(g, "attr").equals("config") ? chosen.stream().allMatch(c -> isNum(c) && facts.contains(Double.parseDouble(c))) : any;
            }
            if (ok) out.add(mo);
        }
        return out;
    }

    private Object findCount(JsonObject r) {
        List<JsonObject> ms = matching(r);
        return m("chexiNum", String.valueOf(ms.stream().map(x -> s(x, "series")).distinct().count()), "chexingNum", String.valueOf(ms.size()));
    }

    private List<Object> seriesOfMatches(JsonObject r, int page) {
        Map<String, List<JsonObject>> bySeries = new LinkedHashMap<>();
        List<JsonObject> ms = matching(r);
        ms.sort(Comparator.comparingInt(x -> -sales(seriesOf(x))));
        for (JsonObject x : ms) bySeries.computeIfAbsent(s(x, "series"), k -> new ArrayList<>()).add(x);
        return pageOf(new ArrayList<>(bySeries.entrySet()), page).stream().map(e -> seriesBean(series.get(e.getKey()), e.getValue())).collect(Collectors.toList());
    }

    private List<JsonObject> seriesInGroup(String type) {
        return series.values().stream().filter(x -> type == null || has(x, "groups", type)).sorted(Comparator.comparingInt(x -> -sales(x))).collect(Collectors.toList());
    }

    private Object carListByType(JsonObject r) {
        JsonObject s = need(series, q(r, "typeId"), "车系");
        String type = q(r, "type");
        List<JsonObject> ms = modelsOf(s).stream().filter(x -> type == null || type.equals(s(x, "year")) || has(s, "groups", type)).collect(Collectors.toList());
        return carsOfYear(ms, true);
    }

    // ------------------------------------------------------------------ pictures and parameters

    private List<JsonObject> picturesOf(JsonObject r) {
        String sid = q(r, "typeId"), mid = q(r, "carId"), color = zero(q(r, "colorId"));
        return pictures.stream().filter(p -> (mid == null || s(p, "model").equals(mid)) && (sid == null || s(p, "series").equals(sid)) && (color == null || color.equals(s(p, "color"))))
                .collect(Collectors.toList());
    }

    private Object pictureCategories(JsonObject r) {
        List<JsonObject> pics = picturesOf(r);
        List<Object> out = new ArrayList<>();
        for (JsonObject c : objs(db, "pictureCategories")) {
            long count = pics.stream().filter(p -> s(p, "cat").equals(s(c, "id"))).count();
            if (count > 0) out.add(m("categoryID", n(c, "id"), "categoryName", s(c, "name"), "count", count));
        }
        return out;
    }

    private Object pictureList(JsonObject r) {
        String cat = zero(q(r, "categoryID")), cityId = zero(q(r, "cityId"));
        List<JsonObject> pics = picturesOf(r).stream().filter(p -> cat == null || s(p, "cat").equals(cat)).collect(Collectors.toList());
        int limit = (int) d(r, "limit") > 0 ? (int) d(r, "limit") : 20;
        return m("count", pics.size(), "curPage", page(r), "carImages", pageOf(pics, page(r), limit).stream().map(p -> {
            JsonObject mo = models.get(s(p, "model"));
            String id = s(p, "id");
            return m("id", id, "smallpic", img("pic_" + id), "bigpic", img("pic_" + id), "highpic", img("pic_" + id), "carID", s(mo, "id"), "carName", fullName(mo),
                    "price", s(mo, "price"), "hasDealer", offers(mo, cityId).isEmpty() ? 0 : 1, "categoryID", n(p, "cat"), "colorId", s(p, "color"));
        }).collect(Collectors.toList()));
    }

    private Object colors(JsonObject r) {
        String mid = q(r, "carId");
        JsonObject s = mid != null ? seriesOf(need(models, mid, "车型")) : need(series, q(r, "typeId"), "车系");
        JsonObject byModel = new JsonObject();
        byModel.addProperty(mid != null ? "carId" : "typeId", mid != null ? mid : s(s, "id"));
        List<JsonObject> pics = picturesOf(byModel);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String side : new String[]{"out", "in"}) {
            out.put(side + "ColorInfos", objs(s.getAsJsonObject("colors"), side).stream().filter(c -> pics.stream().anyMatch(p -> s(c, "id").equals(s(p, "color"))))
                    .map(c -> m("colorId", s(c, "id"), "name", s(c, "name"), "value", s(c, "value"), "count", pics.stream().filter(p -> s(c, "id").equals(s(p, "color"))).count()))
                    .collect(Collectors.toList()));
        }
        return out;
    }

    /** All parameters of a model: its own, its series', the ones derived from its facts, then the defaults. */
    private Map<String, String> paramValues(JsonObject mo) {
        JsonObject s = seriesOf(mo);
        Map<String, String> v = new HashMap<>();
        JsonObject defaults = db.getAsJsonObject("paramDefaults");
        for (String k : defaults.keySet()) v.put(k, s(defaults, k));
        String[] lwh = s(s.getAsJsonObject("params"), "LWH").split("\\*");
        double engine = d(mo, "engine");
        boolean ev = n(mo, "fuel") == 4;
        v.put("FACTORY_NAME", s(factoryOf(s), "name"));
        v.put("CAR_MODEL", levelNames.get(s(s, "level")));
        v.put("ENGINE", engineTitle(mo) + (ev ? "" : " L4"));
        v.put("GEARBOX", s(mo, "gearName"));
        v.put("BODY_STRUCTURE", itemName("csjg", s(s, "csjg")));
        v.put("HK_CON_GOV", ev ? "-" : s(mo, "oil"));
        v.put("CD", lwh[0]);
        v.put("KD", lwh.length > 1 ? lwh[1] : "-");
        v.put("GD", lwh.length > 2 ? lwh[2] : "-");
        v.put("CSJG", itemName("csjg", s(s, "csjg")));
        v.put("ZWS", s(mo, "seats"));
        v.put("ENGINE_CAPACITY", ev ? "-" : String.valueOf(Math.round(engine * 1000 - (n(mo, "ai") == 2 ? 5 : 2))));
        v.put("ENGINE_AI_FORM", ev ? "-" : itemName("aiForm", s(mo, "ai")));
        v.put("ENGINE_MAX_HP", s(mo, "hp"));
        v.put("ENGINE_MAX_PO", String.valueOf(Math.round(n(mo, "hp") * 0.7355)));
        v.put("ENGINE_MAX_NS", s(mo, "tq"));
        v.put("ENGINE_FUEL_TYPE", itemName("fuelType", s(mo, "fuel")));
        v.put("SHORT_NAME", s(mo, "gearName"));
        v.put("GEAR_NUM", s(mo, "gearName").matches("^\\d.*") ? s(mo, "gearName").replaceAll("\\D.*", "") : s(mo, "gearName").contains("单速") ? "1" : "无级");
        v.put("GEAR_BOX_TYPE", s(mo, "gearName").replaceAll("^\\d+挡", ""));
        v.put("DRIVING_MODE", itemName("drivingMode", s(mo, "drive")));
        v.put("AIR_CON_MODEL", "手动");
        for (JsonObject c : configs()) {
            if (!has(mo, "config", s(c, "index"))) continue;
            if (s(c, "param").equals("AUTO_AIR")) v.put("AIR_CON_MODEL", "自动");
            else v.put(s(c, "param"), "●");
        }
        if (ev) for (String k : new String[]{"CYLIBDER_ARRANGEMENT", "CYLIBDER_NUM", "CYLIBDER_PERVALVE_NUM", "ENGINE_SUPPLY_MODE", "ENGINE_GAS_GRADE", "ENGINE_SS"}) v.put(k, "-");
        JsonObject colors = s.getAsJsonObject("colors");
        v.put("OUT_COLOR", objs(colors, "out").stream().map(c -> s(c, "name")).collect(Collectors.joining(" ")));
        v.put("IN_COLOR", objs(colors, "in").stream().map(c -> s(c, "name")).collect(Collectors.joining(" ")));
        for (JsonObject p : new JsonObject[]{s.getAsJsonObject("params"), mo.getAsJsonObject("params")}) {
            if (p != null) for (String k : p.keySet()) v.put(k, s(p, k));
        }
        return v;
    }

    private Object params(JsonObject mo) {
        Map<String, String> v = paramValues(mo);
        Map<String, Object> confs = new LinkedHashMap<>();
        JsonObject groups = db.getAsJsonObject("paramGroups");
        for (String g : groups.keySet()) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (JsonElement k : groups.getAsJsonArray(g)) {
                // The media group's CD (a CD player) is not the body's CD (the length).
                String key = g.equals("conf_media") && k.getAsString().equals("CD") ? "MEDIA_CD" : k.getAsString();
                values.put(k.getAsString(), v.containsKey(key) ? v.get(key) : "-");
            }
            confs.put(g, values);
        }
        List<Map<String, Object>> offers = offers(mo, null);
        return m("car_info", m("car_id", s(mo, "id"), "car_name", fullName(mo), "factory_price", s(mo, "price"),
                "reference_price", offers.isEmpty() ? s(mo, "price") : offers.get(0).get("real"), "oilType", n(mo, "fuel") == 4 ? 2 : 1), "confs", confs);
    }

    private Object compare(JsonObject r) {
        Set<String> ids = new LinkedHashSet<>();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            JsonObject one = new JsonObject();
            one.add("v", e.getValue());
            for (String id : list(one, "v")) if (models.containsKey(id)) ids.add(id);
        }
        if (ids.isEmpty()) throw new Fail("20001", "请选择要对比的车型");
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject mo = models.get(id);
            Map<String, String> v = paramValues(mo);
            List<JsonObject> rv = reviewsOf(null, id);
            if (rv.isEmpty()) rv = reviewsOf(s(mo, "series"), null);
            out.add(m("budget", m("factory_price", s(mo, "price")),
                    "cars", m("car_id", id, "car_name", s(mo, "name"), "cx_name", s(seriesOf(mo), "name"), "pic_url", img("model_" + id)),
                    "config", m("body_size", m("value", "车身尺寸", "confs", confs(v, "长度", "CD", "宽度", "KD", "高度", "GD", "轴距", "ZJ", "整备质量", "ZBZL", "行李箱容积", "XLXRJ")),
                            "dynamic_performance", m("value", "动力性能", "confs", confs(v, "最大马力", "ENGINE_MAX_HP", "最大扭矩", "ENGINE_MAX_NS", "排量", "ENGINE_CAPACITY", "变速箱", "GEARBOX", "驱动方式", "DRIVING_MODE")),
                            "oil_wear", m("value", "油耗", "confs", Arrays.asList(m("value", "工信部综合油耗", "confs", v.get("HK_CON_GOV")), m("value", "燃料形式", "confs", v.get("ENGINE_FUEL_TYPE")))),
                            "configuration_difference", m("value", "配置差异", "confs", configs().stream()
                                    .map(c -> m("name", s(c, "value"), "value", has(mo, "config", s(c, "index")) ? "●" : "-", "is_exit", has(mo, "config", s(c, "index")) ? 1 : 0)).collect(Collectors.toList()))),
                    "koubei", m("star", (float) average(rv), "scontent", rv.isEmpty() ? "暂无口碑" : s(rv.get(0), "best"))));
        }
        return out;
    }

    private static List<Object> confs(Map<String, String> v, String... nameKey) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < nameKey.length; i += 2) out.add(m("name", nameKey[i], "value", v.containsKey(nameKey[i + 1]) ? v.get(nameKey[i + 1]) : "-", "is_exit", v.containsKey(nameKey[i + 1]) ? 1 : 0));
        return out;
    }

    private Object wiki(JsonObject r) {
        String key = q(r, "key");
        if (key == null) throw new Fail("10014", "请输入要查询的参数");
        JsonObject wiki = db.getAsJsonObject("wiki");
        String found = null;
        for (String k : wiki.keySet()) {
            String bare = k.replaceAll("\\(.*\\)$", "");
            if (k.equals(key) || bare.equals(key.replaceAll("\\(.*\\)$", ""))) found = k;
        }
        for (String k : wiki.keySet()) if (found == null && (key.contains(k) || k.contains(key))) found = k;
        if (found == null) throw new Fail("20003", "暂无“" + key + "”的解释");
        List<Object> out = new ArrayList<>();
        int k = 0;
        for (JsonElement e : wiki.getAsJsonArray(found)) {
            String[] part = e.getAsString().split(":", 2);
            out.add(m("type", part[0], "value", part[0].equals("img") ? img("wiki_" + md5(found).substring(0, 8) + "_" + (++k)) : part[1]));
        }
        return out;
    }

    // ------------------------------------------------------------------ rankings and new cars

    private Object salesRanking(JsonObject r) {
        String type = q(r, "type"), month = latestMonth();
        List<String> order = new ArrayList<>();
        for (JsonObject l : objs(group("level"), "items")) {
            order.add(s(l, "index"));
            for (JsonObject sub : objs(l, "list")) order.add(s(sub, "index"));
        }
        List<JsonObject> list = series.values().stream().filter(x -> (type == null || type.equals(kind(x))) && sales(x) > 0)
                .sorted(Comparator.comparingInt((JsonObject x) -> order.indexOf(s(x, "level"))).thenComparingInt(x -> -sales(x))).collect(Collectors.toList());
        List<Object> out = new ArrayList<>();
        Map<String, Integer> rank = new HashMap<>();
        for (JsonObject x : list) {
            int place = rank.merge(s(x, "level"), 1, Integer::sum);
            out.add(m("id", s(x, "id"), "month", String.valueOf(Integer.parseInt(month.substring(5))), "name", s(x, "name"), "structure_name", levelNames.get(s(x, "level")),
                    "pic_url", img("series_" + s(x, "id")), "sales", String.valueOf(sales(x)), "zhidaoPrice", range(priced(s(x, "id"))), "order_sort", place, "cxID", s(x, "id"),
                    "cate_id", kind(x), "structure_id", s(x, "level"), "sort", String.valueOf(place), "addtime", month + "-01", "updatetime", month + "-01"));
        }
        return out;
    }

    private Object newCars() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject x : series.values()) {
            if (s(x, "launch") == null) continue;
            boolean coming = onSale(s(x, "id")).isEmpty();
            String sid = s(x, "id");
            int click = articles.values().stream().filter(a -> has(a, "series", sid)).mapToInt(this::viewsOf).sum();
            // A coming car (type 2) opens the newest article about it; a listed one (type 1) its series.
            String news = articles.values().stream().filter(a -> has(a, "series", sid)).max(Comparator.comparing(a -> s(a, "time"))).map(a -> s(a, "id")).orElse(sid);
            out.add(m("id", coming ? news : sid, "chexiId", sid, "name", s(x, "name"), "title", s(x, "name") + (coming ? " 即将上市" : " 上市"), "type", coming ? 2 : 1,
                    "thumb", img("series_" + sid), "pic", img("series_" + sid), "price", (coming ? "预售" : "") + range(priced(sid)), "click", click,
                    "inputtime", s(x, "launch"), "new_time", s(x, "launch"), "listTime", s(x, "launch"), "format_time", s(x, "launch").substring(5)));
        }
        out.sort(Comparator.comparingInt((Map<String, Object> a) -> (Integer) a.get("type")).thenComparing(a -> (String) a.get("listTime"), Comparator.reverseOrder()));
        return out;
    }

    // ------------------------------------------------------------------ articles

    private int viewsOf(JsonObject a) {
        return n(a, "views") + views.getOrDefault(s(a, "id"), 0);
    }

    private List<JsonObject> articleList(Predicate<JsonObject> filter, String tab) {
        return articles.values().stream().filter(a -> filter.test(a) && (tab == null || tab.equals("0") || tab.equals("1") || tab.equals("115") || tab.equals(s(a, "tab"))))
                .sorted(Comparator.comparing((JsonObject a) -> s(a, "time")).reversed()).collect(Collectors.toList());
    }

    private boolean mentions(JsonObject a, String key) {
        if (key == null) return false;
        String k = key.toLowerCase();
        return s(a, "title").toLowerCase().contains(k) || s(a, "content").toLowerCase().contains(k)
                || list(a, "series").stream().anyMatch(id -> k.contains(s(series.get(id), "name").toLowerCase()));
    }

    private String authorName(JsonObject a) {
        return n(a, "type") == 2 ? s(authors.get(s(a, "author")), "name") : s(a, "source");
    }

    private Map<String, Object> normalItem(JsonObject a) {
        String id = s(a, "id");
        return m("id", id, "title", s(a, "title"), "thumb", img("art_" + id), "imgList", n(a, "show") == 3 ? Arrays.asList(img("art_" + id + "_1"), img("art_" + id + "_2"), img("art_" + id + "_3")) : null,
                "authorName", authorName(a), "inputTime", s(a, "time"), "viewTimes", String.valueOf(viewsOf(a)), "artType", n(a, "type"), "showType", n(a, "show"));
    }

    private Object home(String tab, int page, boolean first) {
        List<JsonObject> list = articleList(a -> true, tab);
        Map<String, Object> out = m("normalItems", pageOf(list, page).stream().map(this::normalItem).collect(Collectors.toList()));
        if (first) {
            List<Object> banners = new ArrayList<>();
            int k = 0;
            for (JsonObject b : objs(db, "banners")) {
                k++;
                JsonObject a = articles.get(s(b, "article"));
                if (tab != null && (a == null || !tab.equals(s(a, "tab")))) continue;
                banners.add(m("id", a != null ? s(a, "id") : "b" + k, "title", s(b, "title"), "type", n(b, "type"), "adurl", a != null ? base + "/h5/article/" + s(a, "id") : url(s(b, "url")),
                        "thumb", img("banner_" + k)));
            }
            out.put("picShow", banners);
            if (tab == null) out.put("brand", brands.values().stream().filter(b -> "true".equals(s(b, "hot"))).map(this::brandBean).collect(Collectors.toList()));
        }
        return out;
    }

    private Object modelArticles(JsonObject r) {
        JsonObject mo = need(models, q(r, "carId"), "车型");
        List<JsonObject> list = articleList(a -> has(a, "models", s(mo, "id")), q(r, "tabId"));
        if (list.isEmpty()) list = articleList(a -> has(a, "series", s(mo, "series")), q(r, "tabId"));
        return m("articles", pageOf(list, page(r)).stream().map(this::normalItem).collect(Collectors.toList()));
    }

    private Object detail(JsonObject r, boolean weMedia) {
        JsonObject a = need(articles, q(r, "id", "artId", "aid"), "文章");
        String id = s(a, "id"), uid = q(r, "uid");
        views.merge(id, 1, Integer::sum);
        List<Object> content = new ArrayList<>();
        String text = "";
        int k = 0;
        for (JsonElement e : a.getAsJsonArray("content")) {
            String[] part = e.getAsString().split(":", 2);
            if (part[0].equals("img")) {
                k++;
                if ((int) d(r, "trafficMode") != 1) content.add(m("type", "img", "value", img("art_" + id + "_" + k)));
            } else {
                content.add(m("type", part[0], "value", part[1]));
                text += part[1];
            }
        }
        List<Object> match = new ArrayList<>();
        for (JsonObject s : series.values()) if (text.contains(s(s, "name"))) match.add(m("id", s(s, "id"), "str", s(s, "name")));
        List<JsonObject> related = articleList(o -> o != a && list(o, "series").stream().anyMatch(sid -> has(a, "series", sid)), null);
        if (related.isEmpty()) related = articleList(o -> o != a, s(a, "tab"));
        Map<String, Object> out = m("id", id, "title", s(a, "title"), "thumb", img("art_" + id), "inputtime", s(a, "time"), "viewTimes", String.valueOf(viewsOf(a)),
                "articleUrl", base + "/h5/article/" + id, "source", authorName(a), "auther", n(a, "type") == 2 ? authorName(a) : s(a, "author"), "content", content, "match", match,
                "articleList", pageOf(related, 1, 5).stream().map(this::normalItem).collect(Collectors.toList()),
                "relatetypes", list(a, "series").stream().map(sid -> m("name", s(series.get(sid), "name"), "picurl", img("series_" + sid), "typeid", sid, "zhidaoprice", range(priced(sid))))
                        .collect(Collectors.toList()),
                "favour", uid != null && favours.stream().anyMatch(f -> s(f, "uid").equals(uid) && s(f, "type").equals("article") && s(f, "id").equals(id)));
        if (weMedia || n(a, "type") == 2) {
            JsonObject au = authors.get(s(a, "author"));
            if (au != null) {
                out.put("authorId", s(au, "id"));
                out.put("authorName", s(au, "name"));
                out.put("authorPic", img("head_author_" + s(au, "id")));
                out.put("subscribe", uid != null && subscriptionOf(uid, s(au, "id")) != null);
            }
        }
        return out;
    }

    private Object authorPage(JsonObject r) {
        JsonObject au = need(authors, q(r, "authorId", "id"), "作者");
        String uid = q(r, "uid");
        List<JsonObject> list = articleList(a -> n(a, "type") == 2 && s(a, "author").equals(s(au, "id")), null);
        return m("author", m("id", s(au, "id"), "name", s(au, "name"), "imgurl", img("head_author_" + s(au, "id")), "intro", s(au, "intro"),
                        "subscribed", uid != null && subscriptionOf(uid, s(au, "id")) != null, "fans", subscriptions.stream().filter(x -> s(x, "authorId").equals(s(au, "id"))).count(), "count", list.size()),
                "articles", pageOf(list, page(r)).stream().map(a -> m("id", s(a, "id"), "title", s(a, "title"), "thumb", img("art_" + s(a, "id")), "addtime", s(a, "time"),
                        "click", String.valueOf(viewsOf(a)))).collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------ search

    private Object countKeyword(String key) {
        if (key == null) throw new Fail("10014", "请输入关键词");
        keywords.merge(key, 1, Integer::sum);
        return null;
    }

    private static boolean matchName(String name, String key) {
        String a = name.toLowerCase(), b = key.toLowerCase();
        return a.contains(b) || b.contains(a);
    }

    /** A keyword as the search suggests it: a brand (1), a factory (2) or a series (3). */
    private Map<String, Object> searchKey(String name) {
        for (JsonObject x : series.values()) if (s(x, "name").equalsIgnoreCase(name)) return m("id", s(x, "id"), "name", s(x, "name"), "type", 3, "picurl", img("series_" + s(x, "id")));
        for (JsonObject x : brands.values()) if (s(x, "name").equals(name)) return m("id", s(x, "id"), "name", s(x, "name"), "type", 1, "picurl", img("logo_brand_" + s(x, "id")));
        for (JsonObject x : factories.values()) if (s(x, "name").equals(name)) return m("id", s(x, "id"), "name", s(x, "name"), "type", 2);
        return m("id", name, "name", name, "type", 0);
    }

    private Object hotKeys() {
        return keywords.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10).map(e -> searchKey(e.getKey())).collect(Collectors.toList());
    }

    private Object relateKeys(JsonObject r) {
        String key = q(r, "keywords");
        List<Object> out = new ArrayList<>();
        if (key == null) return out;
        for (JsonObject x : brands.values()) if (matchName(s(x, "name"), key)) out.add(searchKey(s(x, "name")));
        for (JsonObject x : factories.values()) if (matchName(s(x, "name"), key)) out.add(m("id", s(x, "id"), "name", s(x, "name"), "type", 2));
        for (JsonObject x : series.values()) {
            if (!matchName(s(x, "name"), key)) continue;
            String sid = s(x, "id"), name = s(x, "name");
            out.add(searchKey(name));
            if (articles.values().stream().anyMatch(a -> has(a, "series", sid))) out.add(m("id", sid, "name", name + "资讯", "type", 3, "page", "news"));
            if (!reviewsOf(sid, null).isEmpty()) out.add(m("id", sid, "name", name + "口碑", "type", 3, "page", "koubei"));
            if (pictures.stream().anyMatch(p -> s(p, "series").equals(sid))) out.add(m("id", sid, "name", name + "图片", "type", 3, "page", "photo"));
            out.add(m("id", sid, "name", name + "参数", "type", 3, "page", "param"));
        }
        return pageOf(out, 1, 10);
    }

    private Object search(JsonObject r) {
        String key = q(r, "keywords");
        if (key == null) throw new Fail("10014", "请输入关键词");
        keywords.merge(key, 1, Integer::sum);
        Set<JsonObject> found = new LinkedHashSet<>(), brandHits = new LinkedHashSet<>();
        for (JsonObject x : series.values()) {
            JsonObject b = brandOf(x), f = factoryOf(x);
            if (matchName(s(x, "name"), key) || matchName(s(b, "name"), key) || matchName(s(f, "name"), key)) found.add(x);
            if (matchName(s(b, "name"), key) || matchName(s(x, "name"), key)) brandHits.add(b);
        }
        return m("articleResp", m("articles", pageOf(articleList(a -> mentions(a, key), null), 1).stream().map(this::normalItem).collect(Collectors.toList())),
                "brands", found.stream().map(x -> seriesBean(x, null)).collect(Collectors.toList()), "relatedBrands", brandHits.stream().map(this::brandBean).collect(Collectors.toList()),
                "keywords", cities.values().stream().filter(c -> matchName(s(c, "name"), key)).map(this::area).collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------ areas

    private Map<String, Object> area(JsonObject c) {
        return m("id", s(c, "id"), "name", s(c, "name"), "pinyin", s(c, "pinyin"), "firstLetter", s(c, "pinyin") == null ? null : s(c, "pinyin").substring(0, 1).toUpperCase());
    }

    private JsonObject cityByName(String name) {
        if (name == null) return null;
        String bare = name.replaceAll("(市|地区)$", "");
        for (JsonObject c : cities.values()) {
            if (s(c, "name").equals(bare) || s(c, "id").equals(name)) return c;
            for (JsonObject a : objs(c, "areas")) if (s(a, "name").equals(name)) return c;
        }
        return null;
    }

    private Object cityId(JsonObject r) {
        JsonObject c = cityByName(q(r, "cityname", "cityName", "name"));
        if (c == null) throw new Fail("10020", "暂未开通该城市");
        return m("cityId", s(c, "id"), "cityName", s(c, "name"));
    }

    private Object areaData(JsonObject r) {
        String pid = q(r, "provinceId"), cid = q(r, "cityId");
        List<Object> provinces = new ArrayList<>();
        List<Object> flat = new ArrayList<>();
        for (JsonObject p : objs(db, "provinces")) {
            if (pid != null && !pid.equals(s(p, "id"))) continue;
            List<Object> cs = new ArrayList<>();
            for (JsonObject c : objs(p, "cities")) {
                if (cid != null && !cid.equals(s(c, "id"))) continue;
                Map<String, Object> city = area(c);
                city.put("areas", objs(c, "areas").stream().map(a -> m("id", s(a, "id"), "name", s(a, "name"))).collect(Collectors.toList()));
                cs.add(city);
                flat.add(area(c));
            }
            provinces.add(m("id", s(p, "id"), "name", s(p, "name"), "cities", cs));
        }
        flat.sort(Comparator.comparing(o -> (String) ((Map<?, ?>) o).get("pinyin")));
        return m("provinces", provinces, "cities", flat, "hotCities", cities.values().stream().filter(c -> dealers.values().stream().anyMatch(x -> s(x, "city").equals(s(c, "id"))))
                .map(this::area).collect(Collectors.toList()));
    }

    // ------------------------------------------------------------------ word of mouth

    private List<JsonObject> reviewsOf(String seriesId, String modelId) {
        return reviews.values().stream().filter(x -> modelId != null ? s(x, "model").equals(modelId) : s(models.get(s(x, "model")), "series").equals(seriesId))
                .sorted(Comparator.comparing((JsonObject x) -> s(x, "time")).reversed()).collect(Collectors.toList());
    }

    private static double score(JsonObject review) {
        JsonObject sc = review.getAsJsonObject("scores");
        double sum = 0;
        for (int i = 1; i < SCORES.length; i++) sum += d(sc, SCORES[i]);
        return sum / (SCORES.length - 1);
    }

    private static double average(List<JsonObject> rv) {
        return rv.isEmpty() ? 0 : Double.parseDouble(money(rv.stream().mapToDouble(StandInServer::score).average().getAsDouble()));
    }

    private static Map<String, Object> figure(List<JsonObject> rv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : new String[]{"yh", "kj", "dl", "wg", "ssx", "xjb"}) {
            out.put("kb_" + k, m("score", rv.isEmpty() ? 0f : (float) Double.parseDouble(money(rv.stream().mapToDouble(x -> d(x.getAsJsonObject("scores"), k)).average().getAsDouble()))));
        }
        return out;
    }

    private static List<Object> tags(List<JsonObject> rv) {
        Map<String, Integer> good = new LinkedHashMap<>(), bad = new LinkedHashMap<>();
        for (JsonObject x : rv) {
            for (String t : list(x, "good")) good.merge(t, 1, Integer::sum);
            for (String t : list(x, "bad")) bad.merge(t, 1, Integer::sum);
        }
        List<Object> out = new ArrayList<>();
        good.forEach((k, v) -> out.add(m("name", k, "num", String.valueOf(v), "type", "3")));
        bad.forEach((k, v) -> out.add(m("name", k, "num", String.valueOf(v), "type", "4")));
        return out;
    }

    private Map<String, Object> koubei(JsonObject x, String menu) {
        JsonObject mo = models.get(s(x, "model")), text = x.getAsJsonObject("text");
        List<Object> content = new ArrayList<>();
        if (menu == null || menu.equals("11") || menu.equals("9")) content.add(m("cate_menu", "最满意", "cate_content", s(x, "best")));
        if (menu == null || menu.equals("11") || menu.equals("10")) content.add(m("cate_menu", "最不满意", "cate_content", s(x, "worst")));
        for (int i = 1; i < MENUS.length; i++) {
            if (text.has(String.valueOf(i)) && (menu == null || menu.equals("11") || menu.equals(String.valueOf(i)))) content.add(m("cate_menu", MENUS[i], "cate_content", s(text, String.valueOf(i))));
        }
        return m("reputation_id", s(x, "id"), "title", s(x, "title"), "username", s(x, "user"), "userpic", img("head_review_" + s(x, "id")), "address", s(x, "city"),
                "car_brand_son_type_id", s(mo, "id"), "car_brand_son_type_name", fullName(mo), "datetime", s(x, "time"), "mileage", s(x, "mileage") + "公里",
                "oil", s(x, "oil"), "oilType", n(mo, "fuel") == 4 ? 3 : 1, "price", s(x, "price") + "万", "click_count", String.valueOf(n(x, "clicks") + views.getOrDefault("koubei" + s(x, "id"), 0)),
                "support_count", s(x, "support"), "score", money(score(x)), "content", content, "pics", reviewPics(x));
    }

    private List<Object> reviewPics(JsonObject x) {
        List<Object> pics = new ArrayList<>();
        for (int k = 1; k <= n(x, "pics"); k++) {
            String id = s(x, "id") + "_" + k;
            pics.add(m("id", id, "pic_url", img("review_" + id), "smallPic", img("review_" + id), "bigPic", img("review_" + id)));
        }
        return pics;
    }

    /** Reviews of a tab: 1-8 those that speak of that topic, 9 the most satisfied first, 10 the least, 11 (or none) all, newest first. */
    private List<Object> reviewPage(List<JsonObject> rv, String menu, int page) {
        List<JsonObject> list = new ArrayList<>(rv);
        if ("9".equals(menu)) list.sort(Comparator.comparingDouble(x -> -score(x)));
        else if ("10".equals(menu)) list.sort(Comparator.comparingDouble(StandInServer::score));
        else if (menu != null && !menu.equals("11")) list.removeIf(x -> !x.getAsJsonObject("text").has(menu));
        return pageOf(list, page).stream().map(x -> koubei(x, menu)).collect(Collectors.toList());
    }

    private Object reviewHead(JsonObject s, JsonObject mo) {
        JsonObject ser = s != null ? s : seriesOf(mo);
        List<JsonObject> rv = s != null ? reviewsOf(s(s, "id"), null) : reviewsOf(null, s(mo, "id"));
        List<JsonObject> same = reviews.values().stream().filter(x -> s(seriesOf(models.get(s(x, "model"))), "level").equals(s(ser, "level"))).collect(Collectors.toList());
        List<JsonObject> levelSeries = series.values().stream().filter(x -> s(x, "level").equals(s(ser, "level")) && !reviewsOf(s(x, "id"), null).isEmpty())
                .sorted(Comparator.comparingDouble(x -> -average(reviewsOf(s(x, "id"), null)))).collect(Collectors.toList());
        Map<String, Object> out = new LinkedHashMap<>();
        if (s != null) {
            out.put("car_brand_type_id", s(s, "id"));
            out.put("car_brand_type_name", s(s, "name"));
        } else {
            out.put("brand_son_type_id", s(mo, "id"));
            out.put("brand_son_type_name", fullName(mo));
        }
        out.put("car_count", String.valueOf(rv.stream().map(x -> s(x, "model")).distinct().count()));
        out.put("kb_average", money(average(rv)));
        out.put("koubei", reviewPage(rv, "11", 1));
        out.put("repCount", String.valueOf(rv.size()));
        out.put("rank", levelSeries.indexOf(ser) + 1);
        out.put("user_count", String.valueOf(rv.stream().map(x -> s(x, "user")).distinct().count()));
        out.put("seriesKbData", figure(rv));
        out.put("seriesModelKbData", figure(same));
        out.put("repTag", tags(rv));
        return out;
    }

    private Object reviewCars(JsonObject r) {
        JsonObject s = need(series, q(r, "typeId"), "车系");
        List<Object> out = new ArrayList<>();
        out.add(m("car_id", s(s, "id"), "car_name", "全部车型", "koubei_num", String.valueOf(reviewsOf(s(s, "id"), null).size()), "carSeries", true));
        for (JsonObject mo : modelsOf(s)) {
            int count = reviewsOf(null, s(mo, "id")).size();
            if (count > 0) out.add(m("car_id", s(mo, "id"), "car_name", s(mo, "name"), "koubei_num", String.valueOf(count), "carSeries", false));
        }
        return m("womCars", out);
    }

    private Object reviewDetail(JsonObject r) {
        JsonObject x = need(reviews, q(r, "id"), "口碑"), mo = models.get(s(x, "model")), text = x.getAsJsonObject("text");
        views.merge("koubei" + s(x, "id"), 1, Integer::sum);
        List<Object> contents = new ArrayList<>();
        contents.add(m("category_name", "最满意", "content", s(x, "best")));
        contents.add(m("category_name", "最不满意", "content", s(x, "worst")));
        for (int i = 1; i < MENUS.length; i++) if (text.has(String.valueOf(i))) contents.add(m("category_name", MENUS[i], "content", s(text, String.valueOf(i))));
        List<Object> pics = new ArrayList<>();
        for (int k = 1; k <= n(x, "pics"); k++) {
            String id = s(x, "id") + "_" + k;
            pics.add(m("smallpic", img("review_" + id), "bigpic", img("review_" + id), "highpic", img("review_" + id), "carID", s(mo, "id"), "carName", fullName(mo), "price", s(mo, "price"), "hasDealer", 0));
        }
        return m("articleUrl", base + "/h5/koubei/" + s(x, "id"), "oilType", n(mo, "fuel") == 4 ? 3 : 1, "contents", contents, "pic", pics,
                "info", m("CAR_BRAND_TYPE_NAME", s(seriesOf(mo), "name"), "car_brand_son_type_name", s(mo, "name"), "click_count", String.valueOf(n(x, "clicks") + views.get("koubei" + s(x, "id"))),
                        "logo", img("logo_brand_" + s(brandOf(seriesOf(mo)), "id")), "mileage", s(x, "mileage"), "oil", s(x, "oil"), "original_user_name", s(x, "user"),
                        "original_user_pic", img("head_review_" + s(x, "id")), "publish_time", s(x, "time"), "title", s(x, "title"), "score", money(score(x))));
    }

    // ------------------------------------------------------------------ comments and messages

    private JsonObject commentById(String id) {
        for (JsonObject c : comments) if (s(c, "id").equals(id)) return c;
        return null;
    }

    private Map<String, Object> articleComment(JsonObject c) {
        JsonObject u = users.get(s(c, "uid")), parent = s(c, "pid") == null ? null : commentById(s(c, "pid")), a = articles.get(s(c, "aid"));
        return m("id", s(c, "id"), "aid", s(c, "aid"), "pid", s(c, "pid") == null ? "0" : s(c, "pid"), "type", a == null ? "1" : s(a, "type"), "uid", s(c, "uid"),
                "username", u == null ? "网友" : s(u, "nickname"), "head", head(u), "content", s(c, "content"), "recontent", parent == null ? null : s(parent, "content"),
                "reusername", parent == null || users.get(s(parent, "uid")) == null ? null : s(users.get(s(parent, "uid")), "nickname"),
                "formataddtime", s(c, "time"), "maxnum", String.valueOf(threadOf(c).size()), "title", a == null ? null : s(a, "title"));
    }

    private Object commentList(JsonObject r) {
        String aid = q(r, "aid", "articleId", "artId", "art_id", "id");
        need(articles, aid, "文章");
        List<JsonObject> list = comments.stream().filter(c -> s(c, "aid").equals(aid)).sorted(Comparator.comparing((JsonObject c) -> s(c, "time")).reversed()).collect(Collectors.toList());
        return m("count", list.size(), "totalPage", (list.size() + PAGE - 1) / PAGE, "list", pageOf(list, page(r)).stream().map(this::articleComment).collect(Collectors.toList()));
    }

    /** The conversation a comment belongs to: its top comment and every reply below it, oldest first. */
    private List<JsonObject> threadOf(JsonObject c) {
        while (s(c, "pid") != null && commentById(s(c, "pid")) != null) c = commentById(s(c, "pid"));
        List<JsonObject> thread = new ArrayList<>(Collections.singletonList(c));
        for (int i = 0; i < thread.size(); i++) {
            String id = s(thread.get(i), "id");
            for (JsonObject x : comments) if (id.equals(s(x, "pid")) && !thread.contains(x)) thread.add(x);
        }
        thread.sort(Comparator.comparing(x -> s(x, "time")));
        return thread;
    }

    private Object commentThread(JsonObject r) {
        JsonObject c = commentById(q(r, "commentId", "comment_id", "cid", "id"));
        if (c == null) throw new Fail("20001", "评论不存在");
        String uid = q(r, "uid", "userId", "user_id");
        List<JsonObject> thread = threadOf(c);
        return thread.stream().map(x -> {
            JsonObject u = users.get(s(x, "uid"));
            return m("id", s(x, "id"), "username", u == null ? "网友" : s(u, "nickname"), "head", head(u), "content", s(x, "content"), "formataddtime", s(x, "time"),
                    "position", s(x, "uid").equals(uid) ? "right" : "left");
        }).collect(Collectors.toList());
    }

    private Object addComment(JsonObject r) {
        String aid = q(r, "aid", "articleId", "artId", "art_id"), pid = q(r, "pid", "commentId", "comment_id", "cid");
        if (aid == null) aid = q(r, "id");
        else if (pid == null) pid = q(r, "id");
        String like = q(r, "like", "zan", "support");
        if (like != null && !like.equals("0") && pid != null) {
            JsonObject c = commentById(pid);
            if (c == null) throw new Fail("20001", "评论不存在");
            c.addProperty("likes", n(c, "likes") + 1);
            return m("id", pid, "maxnum", n(c, "likes"));
        }
        JsonObject parent = pid == null ? null : commentById(pid);
        if (parent != null && aid == null) aid = s(parent, "aid");
        need(articles, aid, "文章");
        need(users, q(r, "uid"), "用户");
        if (q(r, "content") == null) throw new Fail("10015", "评论内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", next());
        c.addProperty("aid", aid);
        if (parent != null) c.addProperty("pid", pid);
        c.addProperty("uid", q(r, "uid"));
        c.addProperty("content", q(r, "content"));
        c.addProperty("time", now());
        c.addProperty("likes", 0);
        comments.add(c);
        return articleComment(c);
    }

    private Object replies(JsonObject r) {
        String uid = q(r, "uid", "userId");
        need(users, uid, "用户");
        String since = q(r, "lastId", "lastReplyId");
        List<JsonObject> list = comments.stream().filter(c -> {
            JsonObject p = s(c, "pid") == null ? null : commentById(s(c, "pid"));
            return p != null && uid.equals(s(p, "uid")) && !uid.equals(s(c, "uid")) && (since == null || Integer.parseInt(s(c, "id")) > Integer.parseInt(since));
        }).sorted(Comparator.comparing((JsonObject c) -> s(c, "time")).reversed()).collect(Collectors.toList());
        return m("count", list.size(), "totalPage", (list.size() + PAGE - 1) / PAGE, "list", pageOf(list, page(r)).stream().map(this::articleComment).collect(Collectors.toList()));
    }

    private Object systemMessages(JsonObject r) {
        List<JsonObject> list = objs(db, "systemMessages");
        list.sort(Comparator.comparing((JsonObject x) -> s(x, "addtime")).reversed());
        return m("totalpage", (list.size() + PAGE - 1) / PAGE, "list", pageOf(list, page(r)).stream().map(x -> {
            Map<String, Object> msg = GSON.fromJson(x, LinkedHashMap.class);
            msg.put("url", url(s(x, "url")));
            return msg;
        }).collect(Collectors.toList()));
    }

    private Object addFeedback(JsonObject r) {
        if (q(r, "content", "feedback", "msg", "text") == null) throw new Fail("10015", "反馈内容不能为空");
        return record(feedback, r);
    }

    private Object pushDevice(JsonObject r) {
        String token = q(r, "token", "registrationId"), uid = q(r, "uid");
        if (token == null) return null;
        if (uid == null) devices.remove(token);
        else devices.put(token, uid);
        return null;
    }

    // ------------------------------------------------------------------ accounts

    private String head(JsonObject u) {
        return u == null ? img("head_default") : s(u, "head") != null ? url(s(u, "head")) : img("head_user_" + s(u, "uid"));
    }

    private Map<String, Object> user(JsonObject u) {
        return m("uid", s(u, "uid"), "nickname", s(u, "nickname"), "mobile", s(u, "mobile"), "head", head(u), "sex", n(u, "sex"),
                "provincename", nz(s(u, "provincename")), "cityname", nz(s(u, "cityname")), "areaname", nz(s(u, "areaname")), "thirdPartLogin", s(u, "union") != null);
    }

    private JsonObject byMobile(String mobile) {
        for (JsonObject u : users.values()) if (mobile != null && mobile.equals(s(u, "mobile"))) return u;
        return null;
    }

    private static void checkFormat(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("10001", "请输入正确的手机号");
    }

    private Object checkMobile(JsonObject r) {
        checkFormat(q(r, "mobile"));
        if (byMobile(q(r, "mobile")) != null) throw new Fail("10003", "该手机号已注册");
        return null;
    }

    private Object sendCode(JsonObject r, boolean fast) {
        String mobile = q(r, "mobile"), type = fast ? "fast_vcode" : q(r, "msgtype");
        checkFormat(mobile);
        if (type == null) throw new Fail("10017", "缺少短信类型");
        boolean registered = byMobile(mobile) != null;
        if ((type.equals("reg_vcode") || type.equals("mbe_vcode")) && registered) throw new Fail("10003", "该手机号已注册");
        if (type.equals("pwd_vcode") && !registered) throw new Fail("10004", "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "|" + type, code);
        sms.add(mobile + ": 【汽车资讯】您的验证码是" + code + "，10分钟内有效。");
        System.out.println("[stand-in] SMS " + sms.get(sms.size() - 1) + " (" + type + ")");
        return null;
    }

    private void checkCode(String mobile, String type, String code, boolean use) {
        checkFormat(mobile);
        String key = mobile + "|" + type;
        if (code == null || !code.equals(codes.get(key))) throw new Fail("10005", "验证码错误");
        if (use) codes.remove(key);
    }

    private JsonObject newUser(String mobile, String nickname) {
        JsonObject u = new JsonObject();
        String uid = next();
        u.addProperty("uid", uid);
        u.addProperty("mobile", mobile);
        u.addProperty("nickname", nickname != null ? nickname : mobile != null ? "车友" + mobile.substring(7) : "车友" + uid);
        u.addProperty("sex", 0);
        users.put(uid, u);
        return u;
    }

    private Object register(JsonObject r) {
        String mobile = q(r, "mobile"), pwd = q(r, "pwd");
        checkFormat(mobile);
        if (byMobile(mobile) != null) throw new Fail("10003", "该手机号已注册");
        if (pwd == null || pwd.length() < 6) throw new Fail("10006", "密码至少6位");
        checkCode(mobile, "reg_vcode", q(r, "code"), true);
        JsonObject u = newUser(mobile, null);
        u.addProperty("pwd", pwd);
        return user(u);
    }

    private Object login(JsonObject r) {
        String unionType = q(r, "unionTypeName");
        if (unionType != null || r.has("unionId") || q(r, "mobile") == null && r.has("nickname")) {
            String unionId = q(r, "unionId");
            if (unionId == null || unionType == null) throw new Fail("10008", "第三方授权失败");
            for (JsonObject u : users.values()) if ((unionType + ":" + unionId).equals(s(u, "union"))) return user(u);
            JsonObject u = newUser(null, q(r, "nickname"));
            u.addProperty("union", unionType + ":" + unionId);
            if (q(r, "head") != null) u.addProperty("head", q(r, "head"));
            u.addProperty("sex", (int) d(r, "sex"));
            return user(u);
        }
        checkFormat(q(r, "mobile"));
        JsonObject u = byMobile(q(r, "mobile"));
        if (u == null) throw new Fail("10004", "该手机号未注册");
        if (s(u, "pwd") == null || !s(u, "pwd").equals(q(r, "pwd"))) throw new Fail("10007", "密码错误");
        return user(u);
    }

    private Object fastLogin(JsonObject r) {
        String mobile = q(r, "mobile");
        checkCode(mobile, "fast_vcode", q(r, "code"), true);
        JsonObject u = byMobile(mobile);
        return user(u != null ? u : newUser(mobile, null));
    }

    private Object editUser(JsonObject r) {
        JsonObject u = need(users, q(r, "uid"), "用户");
        if (r.has("nickname")) {
            String name = q(r, "nickname");
            if (name == null || name.length() > 16) throw new Fail("10018", "昵称需为1-16个字");
            u.addProperty("nickname", name);
        }
        if (q(r, "sex") != null) u.addProperty("sex", (int) d(r, "sex"));
        if (q(r, "head") != null) u.addProperty("head", q(r, "head"));
        String[][] fields = {{"province", "provincename"}, {"city", "cityname"}, {"area", "areaname"}};
        for (String[] f : fields) if (r.has(f[0])) u.addProperty(f[1], regionName(q(r, f[0])));
        return user(u);
    }

    /** The name of a province, city or district id; any other value is kept as it is. */
    private String regionName(String id) {
        for (JsonObject p : objs(db, "provinces")) {
            if (s(p, "id").equals(id)) return s(p, "name");
            for (JsonObject c : objs(p, "cities")) {
                if (s(c, "id").equals(id)) return s(c, "name");
                for (JsonObject a : objs(c, "areas")) if (s(a, "id").equals(id)) return s(a, "name");
            }
        }
        return id;
    }

    private Object editMobile(JsonObject r) {
        JsonObject u = need(users, q(r, "uid"), "用户");
        String mobile = q(r, "mobile");
        checkFormat(mobile);
        if (byMobile(mobile) != null) throw new Fail("10003", "该手机号已注册");
        checkCode(mobile, "mbe_vcode", q(r, "code"), true);
        u.addProperty("mobile", mobile);
        return user(u);
    }

    private Object resetPassword(JsonObject r) {
        String mobile = q(r, "mobile"), pwd = q(r, "pwd");
        JsonObject u = byMobile(mobile);
        if (u == null) throw new Fail("10004", "该手机号未注册");
        if (pwd == null || pwd.length() < 6) throw new Fail("10006", "密码至少6位");
        checkCode(mobile, "pwd_vcode", q(r, "code"), true);
        u.addProperty("pwd", pwd);
        return null;
    }

    private Object uploadHead(JsonObject r) {
        String data = q(r, "headdata");
        if (data == null) throw new Fail("10011", "请选择图片");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.replaceFirst("^data:[^,]*,", ""));
        } catch (IllegalArgumentException e) {
            throw new Fail("10011", "图片格式错误");
        }
        if (bytes.length == 0) throw new Fail("10011", "图片格式错误");
        String name = "head_" + next() + ".jpg";
        uploads.put(name, bytes);
        if (users.containsKey(q(r, "uid"))) users.get(q(r, "uid")).addProperty("head", "/upload/" + name);
        return m("imgUrl", base + "/upload/" + name);
    }

    // ------------------------------------------------------------------ favourites and subscriptions

    private static final String[] FAVOUR_TYPES = {"", "article", "model", "series", "koubei"};

    private Object addFavour(JsonObject r) {
        JsonObject u = need(users, q(r, "uid"), "用户");
        String type = q(r, "type", "colType", "favType"), id = q(r, "id", "colid", "typeId", "carId", "artId", "aid");
        if (type != null && type.matches("[1-4]")) type = FAVOUR_TYPES[Integer.parseInt(type)];
        if ("article".equals(type)) need(articles, id, "文章");
        else if ("model".equals(type)) need(models, id, "车型");
        else if ("series".equals(type)) need(series, id, "车系");
        else if ("koubei".equals(type)) need(reviews, id, "口碑");
        else throw new Fail("10019", "收藏类型错误");
        for (JsonObject f : favours) if (s(f, "uid").equals(s(u, "uid")) && s(f, "type").equals(type) && s(f, "id").equals(id)) return m("id", s(f, "colId"), "colId", s(f, "colId"));
        JsonObject f = new JsonObject();
        f.addProperty("colId", next());
        f.addProperty("uid", s(u, "uid"));
        f.addProperty("type", type);
        f.addProperty("id", id);
        f.addProperty("time", now());
        favours.add(f);
        return m("id", s(f, "colId"), "colId", s(f, "colId"));
    }

    /** Each entry's "colId" is the favoured item's id (the app keys its rows by it) and "id" the favourite's own id, which delcollection takes. */
    private Object favourList(JsonObject r) {
        String uid = need(users, q(r, "uid"), "用户").get("uid").getAsString();
        Map<String, List<Object>> out = new LinkedHashMap<>();
        for (String k : new String[]{"article", "model", "series", "wordOfMouth"}) out.put(k, new ArrayList<>());
        List<JsonObject> mine = favours.stream().filter(f -> s(f, "uid").equals(uid)).sorted(Comparator.comparing((JsonObject f) -> s(f, "time")).reversed()).collect(Collectors.toList());
        for (JsonObject f : mine) {
            String id = s(f, "id"), type = s(f, "type");
            if (type.equals("article")) {
                JsonObject a = articles.get(id);
                out.get("article").add(m("colId", id, "colTime", s(f, "time"), "id", s(f, "colId"), "title", s(a, "title"), "imgurl", img("art_" + id),
                        "artType", n(a, "type"), "authorName", authorName(a), "click", String.valueOf(viewsOf(a))));
            } else if (type.equals("model")) {
                JsonObject mo = models.get(id);
                out.get("model").add(m("colId", id, "colTime", s(f, "time"), "id", s(f, "colId"), "name", s(mo, "name"), "typeName", s(seriesOf(mo), "name"),
                        "imgurl", img("model_" + id), "zhidaoPrice", s(mo, "price")));
            } else if (type.equals("series")) {
                out.get("series").add(m("colId", id, "colTime", s(f, "time"), "id", s(f, "colId"), "name", s(series.get(id), "name"), "imgurl", img("series_" + id),
                        "zhidaoPrice", range(priced(id))));
            } else {
                JsonObject x = reviews.get(id);
                out.get("wordOfMouth").add(m("colId", id, "colTime", s(f, "time"), "id", s(f, "colId"), "title", s(x, "title"), "addtime", s(x, "time"), "click", String.valueOf(n(x, "clicks") + views.getOrDefault("koubei" + id, 0))));
            }
        }
        return out;
    }

    private Object deleteFavours(JsonObject r) {
        List<String> ids = list(r, "ids");
        String uid = q(r, "uid");
        int before = favours.size();
        favours.removeIf(f -> ids.contains(s(f, "colId")) && (uid == null || s(f, "uid").equals(uid)));
        return m("count", before - favours.size());
    }

    private JsonObject subscriptionOf(String uid, String authorId) {
        for (JsonObject x : subscriptions) if (s(x, "uid").equals(uid) && s(x, "authorId").equals(authorId)) return x;
        return null;
    }

    private Map<String, Object> publisher(JsonObject x) {
        JsonObject au = authors.get(s(x, "authorId"));
        return m("id", Long.parseLong(s(au, "id")), "name", s(au, "name"), "pic", img("head_author_" + s(au, "id")), "subId", s(x, "id"));
    }

    private Object subscribe(JsonObject r) {
        String uid = need(users, q(r, "uid"), "用户").get("uid").getAsString(), authorId = s(need(authors, q(r, "authorId"), "作者"), "id");
        JsonObject x = subscriptionOf(uid, authorId);
        if (x == null) {
            x = new JsonObject();
            x.addProperty("id", next());
            x.addProperty("uid", uid);
            x.addProperty("authorId", authorId);
            x.addProperty("time", now());
            subscriptions.add(x);
        }
        return m("id", s(x, "id"));
    }

    private Object unsubscribe(JsonObject r) {
        String id = q(r, "id", "subId"), uid = q(r, "uid"), authorId = q(r, "authorId");
        boolean removed = subscriptions.removeIf(x -> s(x, "id").equals(id) || uid != null && s(x, "uid").equals(uid) && s(x, "authorId").equals(authorId));
        if (!removed) throw new Fail("20001", "未关注该作者");
        return null;
    }

    // ------------------------------------------------------------------ app

    private Object screen() {
        List<JsonObject> ads = objs(db, "ads");
        String now = now();
        JsonObject ad = null;
        for (JsonObject a : ads) if (now.compareTo(s(a, "begintime")) >= 0 && now.compareTo(s(a, "endtime")) <= 0) ad = a;
        if (ad == null) return null;
        return m("img", url(s(ad, "img")), "url", url(s(ad, "url")), "delay", s(ad, "delay"), "begintime", s(ad, "begintime"), "endtime", s(ad, "endtime"));
    }

    private Object appUpdate(JsonObject r) {
        JsonObject u = db.getAsJsonObject("update");
        int current = (int) d(r, "versionCode");
        return m("versionCode", n(u, "versionCode"), "versionName", s(u, "versionName"), "url", url(s(u, "apk")), "description", s(u, "description"),
                "force", current > 0 && current < n(u, "minVersionCode"), "channel", q(r, "channel"));
    }

    private Object hotUpdate(JsonObject r) {
        JsonObject h = db.getAsJsonObject("hotUpdate");
        boolean match = s(h, "appVersion").equals(q(r, "version", "appVersion"));
        return m("hotUrl", match ? url(s(h, "patch")) : null, "hotVersion", match ? s(h, "patchVersion") : null, "version", s(h, "appVersion"), "ischeck", match ? 1 : 0,
                "channel", q(r, "channel"));
    }
}
