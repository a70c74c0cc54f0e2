// Stand-in for the game's server and sign-in service: the vivo login, the guest login, real name,
// nickname and avatars (accounts kept in memory, tokens made from the request), the in-app pages
// (GET /page/<name>), the ad SDK's material images (GET /ad/...) and the version update (its check
// and the package's download). Listens on 127.0.0.1:18080, the address the settings file names.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

    public static final String BASE_URL = "http://127.0.0.1:18080";
    private static final int NICK_COST = 100;
    private static final int LATEST_VERSION_CODE = 2;

    private static HttpServer server;
    // key: "vivo:"+authtoken 或 "guest:"+deviceid
    private static final Map<String, Acc> accounts = new HashMap<>();
    private static final Map<String, Acc> bySdkToken = new HashMap<>();
    private static final Map<String, byte[]> avatars = new HashMap<>();
    private static int nextUserId = 10001;

    private static class Acc {
        String userId;
        String account;
        String nick;
        String avatar = "";
        String avatarUrl = "";
        String sdkToken;
        long coin = 500;
        long renames;
        long refusedNicks;
        int customAvatars;
        long realNameStatus;
    }

    private interface Api {
        JSONObject handle(JSONObject request) throws JSONException;
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            s.createContext("/sdk/vivologin", exchange -> answer(exchange, GameServer::vivoLogin));
            s.createContext("/sdk/guestlogin", exchange -> answer(exchange, GameServer::guestLogin));
            s.createContext("/sdk/realname", exchange -> answer(exchange, GameServer::realName));
            s.createContext("/sdk/modifynick", exchange -> answer(exchange, GameServer::modifyNick));
            s.createContext("/sdk/systemavatar", exchange -> answer(exchange, GameServer::systemAvatar));
            s.createContext("/sdk/customavatar", exchange -> answer(exchange, GameServer::customAvatar));
            s.createContext("/avatar/", GameServer::avatar);
            s.createContext("/page/", GameServer::page);
            s.createContext("/ad/", GameServer::adMaterial);
            s.createContext("/update/check", exchange -> answer(exchange, GameServer::checkUpdate));
            s.createContext("/update/apk", GameServer::updatePackage);
            s.start();
            server = s;
        } catch (BindException e) {
            // 同一进程中另一份类加载（如测试的另一个沙箱）已在监听，由它应答
            System.err.println("game server: 127.0.0.1:18080 already in use, using that server");
        } catch (IOException e) {
            throw new IllegalStateException("game server cannot listen on 127.0.0.1:18080", e);
        }
    }

    private static JSONObject vivoLogin(JSONObject req) throws JSONException {
        String authToken = req.optString("authtoken");
        if (authToken.isEmpty()) {
            return error(-101, "vivo授权信息无效，请重新登录");
        }
        Acc acc = account("vivo:" + authToken, "vv");
        if (req.optInt("isrealname") == 1 && acc.realNameStatus == 0) {
            acc.realNameStatus = 1;
        }
        // vivo渠道的防沉迷由渠道处理，不再要求实名
        return ok(loginData(acc, req, authToken).put("realnamelevel", 0));
    }

    private static JSONObject guestLogin(JSONObject req) throws JSONException {
        String deviceId = req.optString("deviceid");
        if (deviceId.isEmpty()) {
            return error(-102, "设备信息无效");
        }
        String key = "guest:" + deviceId;
        if (!accounts.containsKey(key) && !"1".equals(req.optString("ignorecreation"))) {
            return error(130104, "当前不支持创建本机账号");
        }
        Acc acc = account(key, "guest");
        return ok(loginData(acc, req, deviceId).put("realnamelevel", req.optInt("ignorerealname") == 1 ? 0 : 2));
    }

    private static JSONObject realName(JSONObject req) throws JSONException {
        Acc acc = bySdkToken.get(req.optString("sdktoken"));
        String name = req.optString("name").trim();
        String idNumber = req.optString("idnumber").trim();
        if (acc == null) {
            return error(-100, "登录已失效，请重新登录");
        }
        if (name.isEmpty()) {
            return error(-202, "姓名不能为空");
        }
        LocalDate birthday = null;
        if (idNumber.matches("\\d{17}[\\dXx]")) {
            try {
                birthday = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception ignored) {
                // 出生日期不合法，按格式错误处理
            }
        }
        if (birthday == null || birthday.isAfter(LocalDate.now())) {
            return error(-201, "身份证号码格式不正确");
        }
        acc.realNameStatus = 1;
        JSONObject data = new JSONObject()
                .put("idnumber", idNumber.substring(0, 4) + "**********" + idNumber.substring(14))
                .put("name", name)
                .put("birthday", birthday.toString())
                .put("status", acc.realNameStatus)
                .put("desc", "认证成功")
                .put("times", System.currentTimeMillis() / 1000)
                .put("adult", Period.between(birthday, LocalDate.now()).getYears() >= 18);
        return ok(data);
    }

    private static JSONObject modifyNick(JSONObject req) throws JSONException {
        Acc acc = bySdkToken.get(req.optString("sdktoken"));
        String nick = req.optString("nick").trim();
        if (acc == null) {
            return error(-100, "登录已失效，请重新登录");
        }
        if (nick.length() < 2 || nick.length() > 12) {
            return error(-301, "昵称长度需为2-12个字");
        }
        for (Acc other : accounts.values()) {
            if (other != acc && nick.equals(other.nick)) {
                acc.refusedNicks++;
                return error(-302, "该昵称已被使用");
            }
        }
        boolean costCoin = req.optInt("hascoin") == 1;
        if (costCoin && acc.coin < NICK_COST) {
            return error(-303, "金币不足");
        }
        acc.nick = nick;
        acc.renames++;
        if (costCoin) {
            acc.coin -= NICK_COST;
        }
        return ok(new JSONObject().put("nick", acc.nick).put("nickfield", acc.renames)
                .put("nickerror", acc.refusedNicks).put("coin", acc.coin));
    }

    private static JSONObject systemAvatar(JSONObject req) throws JSONException {
        Acc acc = bySdkToken.get(req.optString("sdktoken"));
        String url = req.optString("avatarurl");
        if (acc == null) {
            return error(-100, "登录已失效，请重新登录");
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return error(-401, "头像地址无效");
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        acc.avatar = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        acc.avatarUrl = url;
        return ok(new JSONObject().put("avatar", acc.avatar).put("avatarurl", acc.avatarUrl));
    }

    private static JSONObject customAvatar(JSONObject req) throws JSONException {
        Acc acc = bySdkToken.get(req.optString("sdktoken"));
        if (acc == null) {
            return error(-100, "登录已失效，请重新登录");
        }
        byte[] image;
        try {
            image = Base64.getUrlDecoder().decode(req.optString("image"));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        if (image.length == 0) {
            return error(-402, "图片数据无效");
        }
        acc.avatar = "custom_" + acc.userId + "_" + (++acc.customAvatars);
        acc.avatarUrl = BASE_URL + "/avatar/" + acc.avatar + ".jpg";
        avatars.put(acc.avatar + ".jpg", image);
        return ok(new JSONObject().put("avatar", acc.avatar).put("avatarurl", acc.avatarUrl));
    }

    // 取出或创建账号
    private static Acc account(String key, String prefix) {
        Acc acc = accounts.get(key);
        if (acc == null) {
            acc = new Acc();
            acc.userId = String.valueOf(nextUserId++);
            acc.account = prefix + "_" + acc.userId;
            acc.nick = "棋手" + acc.userId;
            acc.sdkToken = hash("sdk|" + key);
            accounts.put(key, acc);
            bySdkToken.put(acc.sdkToken, acc);
        }
        return acc;
    }

    private static JSONObject loginData(Acc acc, JSONObject req, String credential) throws JSONException {
        String verifyToken = hash("verify|" + credential + "|" + req.optString("gameid") + "|" + req.optString("deviceid"));
        return new JSONObject().put("userid", acc.userId).put("account", acc.account).put("nick", acc.nick)
                .put("avatarurl", acc.avatarUrl).put("sdktoken", acc.sdkToken).put("verifytoken", verifyToken)
                .put("status", acc.realNameStatus);
    }

    // 最新版本: 比请求中的版本号新则答有更新, 附下载地址
    private static JSONObject checkUpdate(JSONObject request) throws JSONException {
        if (request.optString("packageName").isEmpty()) {
            return error(-2, "缺少包名");
        }
        boolean hasUpdate = request.optInt("versionCode") < LATEST_VERSION_CODE;
        JSONObject answer = new JSONObject().put("code", 0).put("hasUpdate", hasUpdate);
        if (hasUpdate) {
            answer.put("versionCode", LATEST_VERSION_CODE).put("url", BASE_URL + "/update/apk");
        }
        return answer;
    }

    // 广告素材站: 每张素材是一张纯色占位图, 格式按扩展名
    private static void adMaterial(HttpExchange exchange) throws IOException {
        String format = exchange.getRequestURI().getPath().endsWith(".gif") ? "gif" : "png";
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2e7d32));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        send(exchange, 200, "image/" + format, out.toByteArray());
    }

    private static void updatePackage(HttpExchange exchange) throws IOException {
        send(exchange, 200, "application/vnd.android.package-archive",
                ("update package " + LATEST_VERSION_CODE).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("extrainfo", "");
    }

    private static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange, Api api) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        String reply;
        try {
            JSONObject request = new JSONObject(body.isEmpty() ? "{}" : body);
            synchronized (GameServer.class) {
                reply = api.handle(request).toString();
            }
        } catch (JSONException e) {
            reply = "{\"code\":-1,\"message\":\"请求格式错误\"}";
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void avatar(HttpExchange exchange) throws IOException {
        byte[] image;
        synchronized (GameServer.class) {
            image = avatars.get(exchange.getRequestURI().getPath().substring("/avatar/".length()));
        }
        if (image == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", image);
        }
    }

    private static void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/page/".length())
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
