// Stand-in for the app's server: the vault's API (com.ralvania.picmanager.net.http.APIFunctions, /api/v1/...).
// JSON bodies, the user named by the "token" header; answers are BaseModel {error_code (0 = success), msg, data}
// or, for feedback, logout and binding, a bare {error_code, msg, request_url}.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VaultApi {
    private VaultApi() {
    }

    static Object answer(String call, String token, String body) {
        JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject data = StandInServer.config();
        Store store = StandInServer.store;
        Store.User user = token == null ? null : store.byToken(token);
        String path = call.substring(call.indexOf(' ') + 1);
        switch (call) {
            case "POST /api/v1/skip":
                return model(0, "ok", loginBean(store.visitor()));
            case "GET /api/v1/kefu":
                return model(0, "ok", StandInServer.section(data, "customerService"));
            case "POST /api/v1/token": {
                String account = BusinessApi.string(req, req.has("mobile") ? "mobile" : "account");
                if (Store.empty(account)) return model(400, "请输入账号", null);
                return model(0, "ok", loginBean(store.login(account.trim(), BusinessApi.string(req, "nickname"))));
            }
            case "POST /api/v1/token/third":
                return model(400, "不支持第三方登录", null);
            case "POST /api/v1/user/third":
                return bare(400, "不支持第三方登录", path);
            case "GET /api/v1/token":
                return user == null ? model(401, "未登录或登录已过期", null) : model(0, "ok", loginBean(user));
            case "GET /api/v1/token/status":
                return user == null ? model(401, "未登录或登录已过期", null) : model(0, "ok", new JsonObject());
            case "DELETE /api/v1/token":
                if (user == null) return bare(401, "未登录或登录已过期", path);
                store.logout(user);
                return bare(0, "已退出登录", path);
            case "DELETE /api/v1/user":
                if (user == null) return bare(401, "未登录或登录已过期", path);
                store.delete(user);
                return bare(0, "账号已注销", path);
            case "GET /api/v1/share": {
                JsonObject share = data.getAsJsonObject("share").deepCopy();
                share.addProperty("url", StandInServer.absolute(share.get("url").getAsString()));
                return model(0, "ok", share);
            }
            case "POST /api/v1/feedback":
                if (user == null && !Store.empty(token)) return bare(401, "未登录或登录已过期", path);
                if (Store.empty(BusinessApi.string(req, "content"))) return bare(400, "反馈内容不能为空", path);
                store.addFeedback(user == null ? null : user.id, BusinessApi.string(req, "content"),
                        BusinessApi.string(req, "contact"), path);
                return bare(0, "反馈已收到", path);
            case "GET /api/v1/products": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (JsonElement element : data.getAsJsonArray("vipGoods")) {
                    JsonObject goods = element.getAsJsonObject();
                    Map<String, Object> vip = new LinkedHashMap<>();
                    vip.put("id", goods.get("id"));
                    vip.put("title", goods.get("name"));
                    vip.put("price", goods.get("price"));
                    vip.put("oriPrice", goods.get("oriPrice"));
                    list.add(vip);
                }
                Map<String, Object> products = new LinkedHashMap<>();
                products.put("list", list);
                return model(0, "ok", products);
            }
            case "POST /api/v1/order": {
                if (user == null) return model(401, "未登录或登录已过期", null);
                JsonObject goods = StandInServer.goods(data, req.get("product_id").getAsLong());
                String channel = BusinessApi.string(req, "channel");
                if (goods == null || !("wexin".equals(channel) || "alipay".equals(channel))) {
                    return model(400, "商品或支付方式无效", null);
                }
                Store.Order order = store.order(user, goods);
                Map<String, Object> pay = new LinkedHashMap<>();
                if ("alipay".equals(channel)) {
                    pay.put("link", Store.alipay(order, goods, data));
                } else {
                    Map<String, String> wx = Store.wechat(order, data);
                    pay.putAll(wx);
                    pay.put("packageValue", pay.remove("package"));
                }
                return model(0, "ok", pay);
            }
            case "POST /api/v1/user/mobile": {
                String mobile = BusinessApi.string(req, "mobile");
                if (user == null) return bare(401, "未登录或登录已过期", path);
                if (Store.empty(mobile) || store.byAccount(mobile.trim()) != null) return bare(400, "手机号无效或已绑定", path);
                user.account = mobile.trim();
                return bare(0, "绑定成功", path);
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> loginBean(Store.User user) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("uid", user.id);
        bean.put("mobile", user.account);
        bean.put("nickname", user.nickName);
        bean.put("token", user.token);
        bean.put("isVip", user.isVip());
        bean.put("vipExpireDate", user.isVip() ? user.vipExpireDate() : "");
        bean.put("vipExpireText", user.isVip() ? "会员到期：" + user.vipExpireDate() : "");
        return bean;
    }

    private static Map<String, Object> model(int code, String msg, Object data) {
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("error_code", code);
        model.put("msg", msg);
        model.put("data", data);
        return model;
    }

    private static Map<String, Object> bare(int code, String msg, String path) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("error_code", code);
        bean.put("msg", msg);
        bean.put("request_url", path);
        return bean;
    }
}
