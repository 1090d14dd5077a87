// Stand-in for the app's server: the business API (com.common.tang.net.NetAPI). Every call is a POST of
// {content, packageName}, content being the request bean's JSON as an AES message (AES-CBC + HMAC-SHA256 in a
// JSON {iv, value, mac}, base64) under the app's placeholder key; answers are BaseEntity {code (200 = success), msg, data}.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class BusinessApi {
    /** The key the app holds (MethodsRequest.AES_KEY, a placeholder), cut to the 16 bytes of AES-128. */
    private static final byte[] KEY = Arrays.copyOf("YOUR_AES_KEY_HERE".getBytes(StandardCharsets.UTF_8), 16);

    private BusinessApi() {
    }

    static Object answer(String path, String body) {
        JsonObject req;
        try {
            req = JsonParser.parseString(decrypt(JsonParser.parseString(body).getAsJsonObject()
                    .get("content").getAsString())).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            return entity(400, "请求内容无法解密", null);
        }
        JsonObject data = StandInServer.config();
        Store store = StandInServer.store;
        Store.User user = req.has("userId") ? store.byId(req.get("userId").getAsLong()) : null;
        switch (path) {
            case "/commonconfig/common/appStart":
            case "/commonconfig/personal/info":
            case "/commonpay/pay/updatePersonInfo":
                return user == null ? entity(401, "用户不存在", null) : ok(userVo(user));
            case "/commonpay/pay/getPersonalPermission":
                if (user == null) return entity(401, "用户不存在", null);
                return store.hasPaid(user, req.get("goodsId").getAsLong()) ? ok("已开通") : entity(402, "订单未支付", null);
            case "/commonpay/personal/login":
            case "/commonconfig/personal/bind": {
                String account = string(req, "account");
                if (Store.empty(account)) return entity(400, "账号不能为空", null);
                if (path.endsWith("bind") && user != null && store.byAccount(account.trim()) == null) {
                    user.account = account.trim();
                    return ok(userVo(user));
                }
                return ok(userVo(store.login(account.trim(), string(req, "nickName"))));
            }
            case "/commonconfig/personal/quit":
                if (user == null) return entity(401, "用户不存在", null);
                store.delete(user);
                return ok(null);
            case "/commonconfig/common/getShare": {
                JsonObject share = data.getAsJsonObject("share").deepCopy();
                share.addProperty("url", StandInServer.absolute(share.get("url").getAsString()));
                return ok(share);
            }
            case "/commonconfig/common/packageUpdateStatus": {
                JsonObject version = data.getAsJsonObject("version");
                if (version.get("versionCode").getAsInt() <= req.get("code").getAsInt()) return entity(200, "已是最新版本", null);
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("versionCode", version.get("versionCode"));
                vo.put("versionName", version.get("versionName"));
                vo.put("downloadUrl", StandInServer.absolute(version.get("apk").getAsString()));
                vo.put("content", version.get("description"));
                return ok(vo);
            }
            case "/commonconfig/common/packageStatus":
                return ok(data.getAsJsonArray("offShelfVersions").contains(req.get("code")) ? 0 : 1);
            case "/commonpay/goods/getVipGoods":
                return ok(StandInServer.section(data, "vipGoods"));
            case "/commonconfig/common/getCsdInfog":
                return ok(StandInServer.section(data, "customerService"));
            case "/commonconfig/common/addLeavingMessage": {
                if (Store.empty(string(req, "content"))) return entity(400, "反馈内容不能为空", null);
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("id", store.addFeedback(user == null ? null : user.id, string(req, "content"), string(req, "contact"), path));
                return ok(vo);
            }
            case "/commonpay/pay/createOrder": {
                if (user == null) return entity(401, "请先登录", null);
                JsonObject goods = StandInServer.goods(data, req.get("goodsId").getAsLong());
                int payType = req.get("payType").getAsInt();
                if (goods == null || (payType != 1 && payType != 2)) return entity(400, "商品或支付方式无效", null);
                Store.Order order = store.order(user, goods);
                if (payType == 2) return ok(Store.alipay(order, goods, data));
                Map<String, String> wx = Store.wechat(order, data);
                Map<String, Object> vo = new LinkedHashMap<>();
                vo.put("appid", wx.get("appid"));
                vo.put("nonce_str", wx.get("noncestr"));
                vo.put("package", wx.get("package"));
                vo.put("mch_id", wx.get("partnerid"));
                vo.put("sign", wx.get("sign"));
                vo.put("timeStamp", wx.get("timestamp"));
                vo.put("prepay_id", wx.get("prepayid"));
                return ok(vo);
            }
            case "/commonconfig/instruction/getFloatImage":
                return help(data, "float");
            case "/commonconfig/instruction/getQQImage":
                return help(data, "qq");
            case "/commonconfig/instruction/getVoiceImage":
                return help(data, "voice");
            case "/commonconfig/instruction/getInstructionImg":
                return help(data, string(req, "instructionType"));
            case "/commonconfig/calendar/almanac": {
                JsonElement day = data.getAsJsonObject("almanac").get(string(req, "date"));
                if (day == null) return entity(404, "没有这一天的黄历", null);
                JsonObject vo = day.getAsJsonObject().deepCopy();
                vo.addProperty("date", string(req, "date"));
                return ok(vo);
            }
            case "/commonconfig/calendar/weather":
                return ok(StandInServer.section(data, "weather"));
            case "/commonconfig/menu/list":
                return ok(StandInServer.section(data, "menus"));
            case "/commonresource/browser/list":
                return ok(StandInServer.section(data, "browsers"));
            case "/commonresource/data-tianxing/hotWordsList-internet":
                return ok(StandInServer.section(data, "hotWords"));
            default:
                return null;
        }
    }

    private static Map<String, Object> userVo(Store.User user) {
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("id", user.id);
        vo.put("nickName", user.nickName);
        vo.put("vip", user.isVip() ? 1 : 0);
        vo.put("vipExpireDate", user.vipExpireDate());
        return vo;
    }

    private static Object help(JsonObject data, String type) {
        JsonElement image = data.getAsJsonObject("helpImages").get(type);
        if (image == null) return entity(404, "没有该指引", null);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("imageUrl", StandInServer.absolute(image.getAsString()));
        return ok(vo);
    }

    private static Map<String, Object> ok(Object data) {
        return entity(200, "success", data);
    }

    private static Map<String, Object> entity(int code, String msg, Object data) {
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put("code", code);
        entity.put("msg", msg);
        entity.put("data", data);
        return entity;
    }

    static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** The app's message: base64url of JSON {iv, value, mac}; mac = hex HMAC-SHA256 of base64 iv + base64 value. */
    private static String decrypt(String message) throws GeneralSecurityException {
        JsonObject json = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(message),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String iv = json.get("iv").getAsString();
        String value = json.get("value").getAsString();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((iv + value).getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        if (!MessageDigest.isEqual(hex.toString().getBytes(StandardCharsets.UTF_8),
                json.get("mac").getAsString().getBytes(StandardCharsets.UTF_8))) {
            throw new GeneralSecurityException("mac mismatch");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(Base64.getDecoder().decode(iv)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
    }
}
