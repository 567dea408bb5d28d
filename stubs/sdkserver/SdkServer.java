package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's own back end (sign-in, billing, reports), which is not rebuilt: an in-memory
 * HTTP server on 127.0.0.1 that checks each request's sign with its key. Orders stay unpaid; only a
 * test's own markPaid sets one paid. The SMS code it "sends" is printed and read with smsCode.
 */
public class SdkServer {
    public static class Request {
        public final String path;
        public final Map<String, String> fields;

        Request(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private final String signKey;
    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Integer> orders = new HashMap<>();
    private final Random random = new Random();

    public SdkServer(String signKey) throws IOException {
        this.signKey = signKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void markPaid(String sdkOrderId) {
        orders.put(sdkOrderId, 1);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> fields = new TreeMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        requests.add(new Request(path, fields));
        byte[] body;
        if (path.startsWith("img/")) {
            BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            graphics.setColor(new Color(path.hashCode()));
            graphics.fillRect(0, 0, 64, 32);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
        } else if (path.startsWith("page/")) {
            body = ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            JSONObject answer = new JSONObject();
            try {
                answer.put("status", 1).put("msg", "").put("data", answer(path, fields));
            } catch (Exception e) {
                answer = new JSONObject(Map.of("status", 0, "msg", Objects.toString(e.getMessage(), "")));
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> f) throws Exception {
        StringBuilder signText = new StringBuilder();
        for (Map.Entry<String, String> field : f.entrySet()) {
            if (!field.getKey().equals("sign")) {
                signText.append(field.getValue());
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest((signText + signKey).getBytes(StandardCharsets.UTF_8));
        if (!String.format("%032x", new BigInteger(1, digest)).equals(f.get("sign"))) {
            throw new IllegalArgumentException("签名错误");
        }
        JSONObject user = users.get(f.get("user_id"));
        refuseIf(f.containsKey("user_id") && user == null, "");
        JSONObject data = new JSONObject();
        switch (path) {
            case "init":
                return data.put("sdk_h5", address() + "page/h5").put("share_url", address() + "page/share")
                        .put("user_agreement_url", address() + "page/agreement").put("privacy_url", address() + "page/privacy")
                        .put("wx_appid", "wx_stub_appid")
                        .put("banners", new JSONArray().put(address() + "img/banner1.png").put(address() + "img/banner2.png"))
                        .put("questionnaires", new JSONArray()
                                .put(new JSONObject().put("id", "q1").put("url", address() + "page/q1").put("can_join", 1))
                                .put(new JSONObject().put("id", "q2").put("url", address() + "page/q2").put("can_join", 1)));
            case "user/register":
                refuseIf(find(f.get("account")) != null, "账号已存在");
                return view(newUser(f.get("account"), f.get("password"), 0));
            case "user/login":
                user = find(f.get("account"));
                refuseIf(user == null || !user.getString("password").equals(f.get("password")), "账号或密码错误");
                return view(user);
            case "user/guest":
                user = find(f.get("account"));
                return view(user != null ? user : newUser(f.get("account").isEmpty() ? "guest" + (users.size() + 1) : f.get("account"), "", 1));
            case "user/wx_login":
                user = find("wx_" + f.get("code"));
                return view(user != null ? user : newUser("wx_" + f.get("code"), "", 0)).put("nickname", "微信用户" + f.get("code"))
                        .put("headimgurl", address() + "img/head.png");
            case "user/sms":
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(f.get("phone"), code);
                System.out.println("SdkServer: SMS code for " + f.get("phone") + " is " + code);
                return data;
            case "user/phone_register":
                refuseIf(!f.get("code").equals(smsCodes.get(f.get("phone"))), "验证码错误");
                refuseIf(find(f.get("phone")) != null, "账号已存在");
                return view(newUser(f.get("phone"), f.get("password"), 0));
            case "user/bind_phone":
                refuseIf(!f.get("code").equals(smsCodes.get(f.get("phone"))), "验证码错误");
                return view(user.put("account", f.get("phone")).put("is_visitor", 0));
            case "user/certificate":
                user.put("idcard", f.get("idcard"));
                return data;
            case "user/anti_addiction":
                return data.put("notice", login(user).getInt("mes_type") == 1 ? "您是未成年用户，游戏时间受到限制" : "");
            case "user/new_anti_addiction":
                return data.put("login", login(user));
            case "pay/order":
                orders.put(f.get("sdk_order_id"), 0);
                return data.put("pay_url", address() + "page/pay?order=" + f.get("sdk_order_id"));
            case "pay/query":
                return data.put("paid", orders.get(f.get("sdk_order_id")));
            default:
                return data;
        }
    }

    private static void refuseIf(boolean refused, String msg) {
        if (refused) {
            throw new IllegalArgumentException(msg);
        }
    }

    private JSONObject find(String account) {
        for (JSONObject user : users.values()) {
            if (user.optString("account").equals(account)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject newUser(String account, String password, int isVisitor) throws Exception {
        String userId = String.valueOf(1000 + users.size());
        JSONObject user = new JSONObject().put("user_id", userId).put("account", account).put("password", password)
                .put("token", Long.toHexString(random.nextLong())).put("is_visitor", isVisitor).put("idcard", "");
        users.put(userId, user);
        return user;
    }

    /** U: the user as the SDK sees it, with its anti-addiction state */
    private JSONObject view(JSONObject user) throws Exception {
        return new JSONObject(user, new String[] { "user_id", "account", "token", "is_visitor", "idcard" })
                .put("login", login(user));
    }

    private JSONObject login(JSONObject user) throws Exception {
        String idcard = user.getString("idcard");
        int age = 0;
        if (!idcard.isEmpty()) {
            String birth = idcard.length() == 15 ? "19" + idcard.substring(6, 12) : idcard.substring(6, 14);
            age = Period.between(LocalDate.parse(birth, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
        }
        return new JSONObject().put("is_open", 1).put("is_real", idcard.isEmpty() ? 0 : 1).put("age", age)
                .put("mes_type", !idcard.isEmpty() && age < 18 ? 1 : 0);
    }
}
