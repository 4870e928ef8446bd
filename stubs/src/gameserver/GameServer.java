/*
 * Stand-in for the game's account/pay/BI log server; not the real server.
 * A small HTTP server on 127.0.0.1 answering the paths the app calls from what it is sent; users,
 * tokens, orders and BI lines are kept in memory.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameServer implements HttpHandler {

    /** Result codes of the {code, info, data} answers; 0 is success. */
    static final int OK = 0, BAD_PARAMS = 1, BAD_SIGN = 2, BAD_PWD = 3, NO_USER = 4, SNS_TAKEN = 5,
            NO_ORDER = 6, NO_PRODUCT = 7, BAD_AUTH = 8, NO_LANGUAGE = 9, BAD_LOG = 10, NO_TOKEN = 16,
            TOKEN_INVALIDATED = 17;

    /** Paths the app always signs (ApiUtil's interceptor, Util.sendMsg with sign): a valid code is required. */
    private static final Set<String> SIGNED = new HashSet<>(Arrays.asList(
            "open/v5/user/loginBySnsId", "open/v5/user/loginByToken", "open/v5/user/getUserInfo",
            "open/v5/user/accountExistCheck", "open/v5/user/bindBySnsId", "open/v5/pay/order",
            "open/v5/pay/cancelorder", "v1/pay/googleiab/callback", "open/v6/user/getItemBillingPoint",
            "api/bilog5/text", "api/bilog5/report"));

    /** sns types whose accounts are not third-party ones (guest device ids, phone numbers). */
    private static final Set<String> OWN_TYPES = new HashSet<>(Arrays.asList("guest", "mobile"));

    /** The product catalogue: product id -> Google Play item code. */
    private static final Map<String, String> PRODUCTS = new LinkedHashMap<>();

    static {
        PRODUCTS.put("chips_1000", "okey101.chips.1000");
        PRODUCTS.put("chips_5000", "okey101.chips.5000");
        PRODUCTS.put("diamond_60", "okey101.diamond.60");
    }

    /** Language packages by language code; the first is the default match. */
    private static final Map<String, String[]> LANGUAGES = new LinkedHashMap<>();
    private static final String[] LANGUAGE_KEYS = {"bind_account", "exchange_failed", "exchange_success",
            "get_identity_failed", "id_cannot_null", "id_not_match", "image_press_error", "login_cancel",
            "login_failed", "login_status_not_match", "login_type_not_exist", "need_login", "no_available_account",
            "no_available_token", "no_default", "no_network", "no_pay_type", "no_server", "no_share_type",
            "no_user_id", "order_failed", "pay_cancel", "pay_error", "pay_failed", "pay_success", "set_avatar",
            "set_user_info", "share_failed", "share_success", "switch_account", "switch_failed"};

    static {
        LANGUAGES.put("en", new String[]{"Account bound", "Exchange failed", "Exchange succeeded",
                "Could not get the identity", "The user id must not be empty",
                "The user id does not match the logged-in user", "The picture could not be compressed",
                "Login cancelled", "Login failed", "The login status does not match", "This login type does not exist",
                "Please log in first", "No stored account", "No stored token", "Request failed", "No network connection",
                "This pay type does not exist", "The server cannot be reached", "This share type does not exist",
                "No such user id", "The order could not be placed", "Payment cancelled", "Payment error",
                "Payment failed", "Payment succeeded", "Avatar set", "Profile saved", "Share failed", "Shared",
                "Account switched", "The account could not be switched"});
        LANGUAGES.put("tr", new String[]{"Hesap bağlandı", "Takas başarısız", "Takas başarılı",
                "Kimlik alınamadı", "Kullanıcı kimliği boş olamaz", "Kullanıcı kimliği giriş yapan kullanıcıyla eşleşmiyor",
                "Resim sıkıştırılamadı", "Giriş iptal edildi", "Giriş başarısız", "Giriş durumu eşleşmiyor",
                "Bu giriş türü yok", "Lütfen önce giriş yapın", "Kayıtlı hesap yok", "Kayıtlı anahtar yok",
                "İstek başarısız", "Ağ bağlantısı yok", "Bu ödeme türü yok", "Sunucuya ulaşılamıyor",
                "Bu paylaşım türü yok", "Böyle bir kullanıcı kimliği yok", "Sipariş verilemedi", "Ödeme iptal edildi",
                "Ödeme hatası", "Ödeme başarısız", "Ödeme başarılı", "Profil resmi ayarlandı", "Profil kaydedildi",
                "Paylaşım başarısız", "Paylaşıldı", "Hesap değiştirildi", "Hesap değiştirilemedi"});
    }

    static class User {
        long id;
        String name;
        String pwd = "";
        String mobile = "";
        String purl = "";
        String lang = "";
        String appId = "";
        int sex;
        String token;
        String authCode;
        byte[] avatar;
        final List<String> snsIds = new ArrayList<>();
    }

    static class Order {
        String platformOrderId, prodId, prodCount, prodOrderId, chargeType;
        long uid;
        String state = "created";
        String why = "";
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String base;
    private final String publicKey;
    private final Map<String, List<String>> received = new HashMap<>();
    private final Map<String, User> usersBySns = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, User> liveTokens = new HashMap<>();
    private final Set<String> deadTokens = new HashSet<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int consumes;
    private long nextUid = 10001;

    private GameServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        publicKey = Base64.getEncoder().encodeToString(gen.generateKeyPair().getPublic().getEncoded());
        http.createContext("/", this);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port. */
    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("game server stand-in could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The raw bodies (the raw query for a request without a body) received on a path, in order. */
    public synchronized List<String> received(String path) {
        List<String> list = received.get(strip(path));
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    public static void main(String[] args) {
        GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("game server stand-in listening on " + server.base);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = strip(ex.getRequestURI().getPath());
            String rawQuery = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), "UTF-8");
            List<String[]> query = parsePairs(rawQuery);
            int sign = signIndex(query);
            Map<String, String> p = new HashMap<>();
            putFirst(p, query, sign);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                putFirst(p, parsePairs(body), -1);
            }
            Object answer;
            synchronized (this) {
                List<String> list = received.get(path);
                if (list == null) {
                    received.put(path, list = new ArrayList<>());
                }
                list.add(body.isEmpty() && rawQuery != null ? rawQuery : body);
                if (path.startsWith("avatar/")) {
                    User u = users.get(parseLong(path.substring(7).replace(".jpg", "")));
                    answer = u == null ? null : u.avatar;
                } else if (sign < 0 ? SIGNED.contains(path) : !signatureOk(query, sign)) {
                    answer = result(BAD_SIGN, "code check failed", null);
                } else {
                    answer = answer(path, p, body);
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/jpeg", (byte[]) answer);
            } else {
                send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** One request's answer, or null for a path the server does not have. */
    private Object answer(String path, Map<String, String> p, String body) {
        switch (path) {
            case "open/v5/user/loginBySnsId": return loginBySnsId(p);
            case "open/v5/user/loginByToken": return loginByToken(p, false);
            case "open/v5/user/getUserInfo": return loginByToken(p, true);
            case "open/v5/user/accountExistCheck": return accountExistCheck(p);
            case "open/v5/user/bindBySnsId": return bindBySnsId(p);
            case "open/v3/user/setUserAvatar": return setUserAvatar(p);
            case "open/v3/user/setUserInfo": return setUserInfo(p);
            case "open/v4/sort/languageTypes": return languageTypes(p);
            case "open/v4/match/languagePackage": return languagePackage(p);
            case "open/v5/pay/order": return order(p);
            case "open/v5/pay/consumeOnly": return consumeOnly(p);
            case "open/v5/pay/cancelorder": return cancelOrder(p);
            case "v1/pay/googleiab/callback": return googleIabCallback(p);
            case "open/v6/user/getItemBillingPoint": return itemBillingPoint(p);
            case "api/bilog5/text": return biText(body);
            case "api/bilog5/report": return biReport(body);
            default: return null;
        }
    }

    // ---- account ----

    /**
     * A new user for a new snsId, the same user for a known one. A phone ("mobile" given) is
     * registered on its first login with its password ("pwd", or the "code" of a phone + code
     * login), which later logins must repeat. Each login issues a new token and invalidates the
     * user's previous one.
     */
    private JsonObject loginBySnsId(Map<String, String> p) {
        String snsId = get(p, "snsId");
        String snsType = snsType(snsId);
        if (snsType == null) {
            return result(BAD_PARAMS, "snsId must be type:id", null);
        }
        String mobile = get(p, "mobile");
        String secret = get(p, "pwd").isEmpty() ? get(p, "code") : get(p, "pwd");
        String key = mobile.isEmpty() ? snsId : "mobile:" + mobile;
        User u = usersBySns.get(key);
        if (!mobile.isEmpty() && secret.isEmpty()) {
            return result(BAD_PARAMS, "password missing", null);
        }
        if (!mobile.isEmpty() && u != null && !secret.equals(u.pwd)) {
            return result(BAD_PWD, "wrong password", null);
        }
        if (u == null) {
            u = new User();
            u.id = nextUid++;
            u.name = "Player" + u.id;
            u.mobile = mobile;
            u.pwd = !mobile.isEmpty() ? secret : "guest".equals(snsType) ? newSecret().substring(0, 12) : "";
            users.put(u.id, u);
            bind(u, key);
        }
        if (u.token != null) {
            liveTokens.remove(u.token);
            deadTokens.add(u.token);
        }
        u.token = newSecret();
        u.authCode = newSecret();
        u.appId = get(p, "appId");
        liveTokens.put(u.token, u);
        return result(OK, "", obj("token", u.token, "type", snsType, "userId", u.id));
    }

    /** loginByToken answers the token's user (LoginInfo); getUserInfo the list of its users. */
    private JsonObject loginByToken(Map<String, String> p, boolean list) {
        String token = get(p, "token");
        if (token.isEmpty()) {
            return result(BAD_PARAMS, "token missing", null);
        }
        if (deadTokens.contains(token)) {
            return result(TOKEN_INVALIDATED, "token invalidated", null);
        }
        User u = liveTokens.get(token);
        if (u == null) {
            return result(NO_TOKEN, "token unknown", null);
        }
        if (!list) {
            return result(OK, "", loginInfo(u));
        }
        JsonArray all = new JsonArray();
        all.add(loginInfo(u));
        return result(OK, "", obj("userList", all));
    }

    private JsonObject loginInfo(User u) {
        String third = "";
        for (String s : u.snsIds) {
            if (third.isEmpty() && !OWN_TYPES.contains(snsType(s))) {
                third = s;
            }
        }
        return obj("userId", u.id, "userName", u.name, "userPwd", u.pwd, "authCode", u.authCode,
                "mobile", u.mobile, "purl", u.purl, "snsId", third, "sex", u.sex, "lang", u.lang);
    }

    private JsonObject accountExistCheck(Map<String, String> p) {
        if (snsType(get(p, "snsId")) == null) {
            return result(BAD_PARAMS, "snsId must be type:id", null);
        }
        return result(OK, "", obj("exist", usersBySns.containsKey(get(p, "snsId")) ? 1 : 0));
    }

    private JsonObject bindBySnsId(Map<String, String> p) {
        String snsId = get(p, "snsId");
        if (snsType(snsId) == null) {
            return result(BAD_PARAMS, "snsId must be type:id", null);
        }
        User u = users.get(parseLong(get(p, "userId")));
        if (u == null) {
            return result(NO_USER, "no such user", null);
        }
        User owner = usersBySns.get(snsId);
        if (owner != null && owner != u) {
            return result(SNS_TAKEN, "this account belongs to another user", null);
        }
        if (owner == null) {
            bind(u, snsId);
        }
        return result(OK, "bound", null);
    }

    private void bind(User u, String snsId) {
        usersBySns.put(snsId, u);
        u.snsIds.add(snsId);
    }

    /** An avatar by url, or a JPEG sent as Base64 "data" that the server then serves itself. */
    private JsonObject setUserAvatar(Map<String, String> p) {
        User u = authorized(p);
        if (u == null) {
            return result(BAD_AUTH, "not logged in", null);
        }
        if (!get(p, "data").isEmpty()) {
            try {
                u.avatar = Base64.getMimeDecoder().decode(get(p, "data"));
            } catch (IllegalArgumentException e) {
                return result(BAD_PARAMS, "avatar data is not Base64", null);
            }
            u.purl = base + "avatar/" + u.id + ".jpg?v=" + System.currentTimeMillis();
        } else if (!get(p, "url").isEmpty()) {
            u.purl = get(p, "url");
        } else {
            return result(BAD_PARAMS, "url or data missing", null);
        }
        return result(OK, "", obj("userId", u.id, "purl", u.purl));
    }

    /** Keeps the language, the name and the sex (a number) sent. */
    private JsonObject setUserInfo(Map<String, String> p) {
        User u = authorized(p);
        if (u == null) {
            return result(BAD_AUTH, "not logged in", null);
        }
        if (!get(p, "lang").isEmpty()) {
            u.lang = get(p, "lang");
        }
        if (!get(p, "name").isEmpty()) {
            u.name = get(p, "name");
        }
        if (parseLong(get(p, "sex")) >= 0) {
            u.sex = (int) parseLong(get(p, "sex"));
        }
        return result(OK, "", obj("userId", u.id, "purl", u.purl));
    }

    /** The user named by userId when authorCode is the one issued with its current token. */
    private User authorized(Map<String, String> p) {
        User u = users.get(parseLong(get(p, "userId")));
        return u != null && u.authCode != null && u.authCode.equals(get(p, "authorCode")) ? u : null;
    }

    /** A user who holds a live token. */
    private User loggedIn(String userId) {
        User u = users.get(parseLong(userId));
        return u != null && u.token != null && liveTokens.get(u.token) == u ? u : null;
    }

    // ---- language ----

    /** The server's language that matches a locale ("tr_TR" -> "tr"), else the default; sent as info. */
    private JsonObject languageTypes(Map<String, String> p) {
        String wanted = get(p, "language").toLowerCase().replace('-', '_');
        String lang = LANGUAGES.keySet().iterator().next();
        for (String code : LANGUAGES.keySet()) {
            if (wanted.equals(code) || wanted.startsWith(code + "_")) {
                lang = code;
            }
        }
        return result(OK, lang, null);
    }

    /** The language package as a JSON text in info. */
    private JsonObject languagePackage(Map<String, String> p) {
        String[] texts = LANGUAGES.get(get(p, "language").toLowerCase());
        if (texts == null) {
            return result(NO_LANGUAGE, "language not supported: " + get(p, "language"), null);
        }
        JsonObject pkg = new JsonObject();
        for (int i = 0; i < LANGUAGE_KEYS.length; i++) {
            pkg.addProperty(LANGUAGE_KEYS[i], texts[i]);
        }
        return result(OK, pkg.toString(), null);
    }

    // ---- pay ----

    private JsonObject order(Map<String, String> p) {
        User u = loggedIn(get(p, "userId"));
        if (u == null) {
            return result(NO_USER, "user not logged in", null);
        }
        String googleCode = PRODUCTS.get(get(p, "prodId"));
        if (googleCode == null) {
            return result(NO_PRODUCT, "no such product: " + get(p, "prodId"), null);
        }
        if (get(p, "chargeType").isEmpty()) {
            return result(BAD_PARAMS, "chargeType missing", null);
        }
        Order o = new Order();
        o.platformOrderId = "GP" + System.currentTimeMillis() + "-" + (orders.size() + 1);
        o.uid = u.id;
        o.prodId = get(p, "prodId");
        o.prodCount = get(p, "prodCount").isEmpty() ? "1" : get(p, "prodCount");
        o.prodOrderId = get(p, "prodOrderId");
        o.chargeType = get(p, "chargeType");
        orders.put(o.platformOrderId, o);
        JsonObject chargeData = obj("publicKey", publicKey, "platformOrderId", o.platformOrderId,
                "orderGoogleIABCode", googleCode);
        return result(OK, "", obj("platformOrderId", o.platformOrderId, "chargeType", o.chargeType,
                "chargeData", chargeData, "appId", parseLong(get(p, "appId").isEmpty() ? u.appId : get(p, "appId")),
                "appInfo", o.prodId + "*" + o.prodCount, "clientId", get(p, "clientId"), "uid", u.id,
                "prodId", o.prodId, "prodCount", o.prodCount, "prodOrderId", o.prodOrderId));
    }

    private JsonObject consumeOnly(Map<String, String> p) {
        User u = loggedIn(get(p, "userId"));
        if (u == null) {
            return result(NO_USER, "user not logged in", null);
        }
        if (!PRODUCTS.containsKey(get(p, "prodId"))) {
            return result(NO_PRODUCT, "no such product: " + get(p, "prodId"), null);
        }
        String consumeId = "C" + System.currentTimeMillis() + "-" + ++consumes;
        return result(OK, "", obj("consumeId", consumeId, "userId", u.id, "prodId", get(p, "prodId"),
                "prodCount", get(p, "prodCount").isEmpty() ? "1" : get(p, "prodCount"),
                "prodOrderId", get(p, "prodOrderId")));
    }

    private JsonObject cancelOrder(Map<String, String> p) {
        Order o = orders.get(get(p, "platformOrderId"));
        if (o == null || o.uid != parseLong(get(p, "userId"))) {
            return result(NO_ORDER, "no such order for this user", null);
        }
        if ("delivered".equals(o.state)) {
            return result(NO_ORDER, "order already delivered", null);
        }
        o.state = "cancelled";
        o.why = get(p, "errinfo");
        return result(OK, "cancelled", null);
    }

    /**
     * verify / redelivery of a Google Play purchase: delivers the order named by platformOrderId
     * (or the purchase's developerPayload) when it belongs to the authorized user and the
     * purchase is for its product. Answers {"state": "success"} or {"state": "failed", "info"}.
     */
    private JsonObject googleIabCallback(Map<String, String> p) {
        String orderId = get(p, "platformOrderId");
        String productId = "";
        try {
            JsonObject purchase = JsonParser.parseString(get(p, "purchaseData")).getAsJsonObject();
            productId = text(purchase, "productId");
            orderId = orderId.isEmpty() ? text(purchase, "developerPayload") : orderId;
        } catch (RuntimeException e) {
            // purchaseData that is not JSON: the order is found by platformOrderId alone
        }
        Order o = orders.get(orderId);
        User u = authorized(p);
        String why = null;
        if (get(p, "purchaseData").isEmpty()) {
            why = "purchaseData missing";
        } else if (o == null) {
            why = "no such order";
        } else if (u == null || o.uid != u.id) {
            why = "order does not belong to this user";
        } else if (!productId.isEmpty() && !productId.equals(PRODUCTS.get(o.prodId))) {
            why = "purchase is for another product";
        }
        if (why != null) {
            return obj("state", "failed", "info", why, "platformOrderId", orderId, "action", get(p, "action"));
        }
        o.state = "delivered";
        return obj("state", "success", "platformOrderId", orderId, "action", get(p, "action"),
                "prodId", o.prodId, "prodCount", o.prodCount);
    }

    /** The Google item codes of the catalogue and the billing public key. */
    private JsonObject itemBillingPoint(Map<String, String> p) {
        if (get(p, "appId").isEmpty() || get(p, "clientId").isEmpty()) {
            return obj("result", obj("code", "1", "info", "appId and clientId are required"));
        }
        return obj("result", obj("code", "0", "billing_point", String.join(",", PRODUCTS.values()),
                "public_key", publicKey));
    }

    // ---- BI log ----

    /** One tab-separated line: 15 header fields and at most 10 extras. */
    private JsonObject biText(String body) {
        String line = body.endsWith("\n") ? body.substring(0, body.length() - 1) : body;
        int fields = line.isEmpty() ? 0 : line.split("\t", -1).length;
        if (line.contains("\n") || fields < 15 || fields > 25) {
            return result(BAD_LOG, "a log line has 15 to 25 tab-separated fields, got " + fields, null);
        }
        return result(OK, "", null);
    }

    private JsonObject biReport(String body) {
        try {
            if (!JsonParser.parseString(body).getAsJsonObject().has("event_id")) {
                return result(BAD_LOG, "event_id missing", null);
            }
        } catch (RuntimeException e) {
            return result(BAD_LOG, "body is not a JSON object", null);
        }
        return result(OK, "", null);
    }

    // ---- signature ----

    /** The signature is the last "code" of the query (the app appends it after any "code" of its own). */
    private static int signIndex(List<String[]> query) {
        int last = -1;
        for (int i = 0; i < query.size(); i++) {
            if (query.get(i)[0].equals("code")) {
                last = i;
            }
        }
        return last;
    }

    /**
     * As the app signs: code = lower-case hex MD5 of the UTF-8 URL encoding of "k1=v1&k2=v2..." over
     * the other query parameters, sorted by name, first value of each name.
     */
    private static boolean signatureOk(List<String[]> query, int sign) {
        TreeMap<String, String> signed = new TreeMap<>();
        for (int i = 0; i < query.size(); i++) {
            if (i != sign && !signed.containsKey(query.get(i)[0])) {
                signed.put(query.get(i)[0], query.get(i)[1]);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(URLEncoder.encode(sb.toString(), "UTF-8").getBytes("UTF-8"));
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(query.get(sign)[1]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static JsonObject result(int code, String info, JsonElement data) {
        return obj("code", code, "info", info, "data", data);
    }

    /** A JSON object of name/value pairs; values are JSON elements, numbers, strings or null. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null || v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static String snsType(String snsId) {
        int colon = snsId.indexOf(':');
        return colon <= 0 || colon == snsId.length() - 1 ? null : snsId.substring(0, colon);
    }

    private static String newSecret() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String strip(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /** Keeps the first value of each name, leaving out the pair at index skip (the signature). */
    private static void putFirst(Map<String, String> p, List<String[]> pairs, int skip) {
        for (int i = 0; i < pairs.size(); i++) {
            if (i != skip && !p.containsKey(pairs.get(i)[0])) {
                p.put(pairs.get(i)[0], pairs.get(i)[1]);
            }
        }
    }

    private static List<String[]> parsePairs(String raw) throws UnsupportedEncodingException {
        List<String[]> pairs = new ArrayList<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                pairs.add(new String[]{URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8")});
            }
        }
        return pairs;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
