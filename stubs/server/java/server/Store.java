// Stand-in for the app's server: its accounts, orders (with their WeChat Pay / Alipay requests) and feedback, kept in
// memory while the stand-in runs.
package server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class Store {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        final long id;
        String account;
        String nickName;
        String token = UUID.randomUUID().toString();
        LocalDateTime vipExpire;

        User(long id, String account, String nickName) {
            this.id = id;
            this.account = account;
            this.nickName = nickName;
        }

        boolean isVip() {
            return vipExpire != null && vipExpire.isAfter(LocalDateTime.now());
        }

        String vipExpireDate() {
            return vipExpire == null ? null : vipExpire.format(TIME);
        }
    }

    /** An order; only a test's own call (StandInServer.payOrders) marks it paid. */
    public static final class Order {
        public final String no;
        public final long userId;
        public final long goodsId;
        public final String price;
        public boolean paid;

        Order(String no, long userId, long goodsId, String price) {
            this.no = no;
            this.userId = userId;
            this.goodsId = goodsId;
            this.price = price;
        }
    }

    public static final class Feedback {
        public final Long userId;
        public final String content;
        public final String contact;
        public final String path;

        Feedback(Long userId, String content, String contact, String path) {
            this.userId = userId;
            this.content = content;
            this.contact = contact;
            this.path = path;
        }
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    private long nextId = 1;

    synchronized User byId(long id) {
        return users.get(id);
    }

    synchronized User byToken(String token) {
        for (User user : users.values()) if (user.token.equals(token)) return user;
        return null;
    }

    synchronized User byAccount(String account) {
        for (User user : users.values()) if (account.equals(user.account)) return user;
        return null;
    }

    /** Finds the user of the account or creates it; a given nickname replaces the stored one. */
    synchronized User login(String account, String nickName) {
        User user = byAccount(account);
        if (user == null) {
            user = new User(nextId++, account, empty(nickName) ? account : nickName);
            users.put(user.id, user);
        } else if (!empty(nickName)) {
            user.nickName = nickName;
        }
        return user;
    }

    synchronized User visitor() {
        User user = new User(nextId++, "", "SKIP");
        users.put(user.id, user);
        return user;
    }

    synchronized void logout(User user) {
        user.token = UUID.randomUUID().toString();
    }

    synchronized void delete(User user) {
        users.remove(user.id);
    }

    synchronized Order order(User user, JsonObject goods) {
        Order order = new Order(String.format("SO%08d", orders.size() + 1), user.id,
                goods.get("id").getAsLong(), goods.get("price").getAsString());
        orders.add(order);
        return order;
    }

    synchronized boolean hasPaid(User user, long goodsId) {
        for (Order order : orders) if (order.paid && order.userId == user.id && order.goodsId == goodsId) return true;
        return false;
    }

    /** Marks the user's open orders paid; each adds its goods' days to the user's VIP time. */
    synchronized void pay(User user, JsonObject data) {
        for (Order order : orders) {
            if (order.paid || order.userId != user.id) continue;
            order.paid = true;
            LocalDateTime from = user.isVip() ? user.vipExpire : LocalDateTime.now();
            user.vipExpire = from.plusDays(StandInServer.goods(data, order.goodsId).get("days").getAsLong());
        }
    }

    synchronized long addFeedback(Long userId, String content, String contact, String path) {
        feedback.add(new Feedback(userId, content, contact, path));
        return feedback.size();
    }

    /** WeChat Pay's app request for an order (signed with the merchant key from the data file). */
    static Map<String, String> wechat(Order order, JsonObject data) {
        JsonObject wx = data.getAsJsonObject("wechatPay");
        Map<String, String> request = new TreeMap<>();
        request.put("appid", wx.get("appid").getAsString());
        request.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        request.put("package", "Sign=WXPay");
        request.put("partnerid", wx.get("mch_id").getAsString());
        // The order number stands in for prepayid in this stub, unlike WeChat Pay, where prepayid
        // is the prepay id that WeChat's unified order call returns for the order.
        request.put("prepayid", order.no);
        request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : request.entrySet()) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((text + "key=" + wx.get("key").getAsString())
                    .getBytes(StandardCharsets.UTF_8));
            request.put("sign", String.format("%032X", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return request;
    }

    /** Alipay's app order string for an order. */
    static String alipay(Order order, JsonObject goods, JsonObject data) {
        // The string holds only these four fields, with no signature, unlike Alipay's app order
        // string, which is signed and puts out_trade_no, total_amount and subject inside
        // biz_content next to method, charset, timestamp and version.
        return "app_id=" + data.getAsJsonObject("alipay").get("app_id").getAsString() + "&out_trade_no=" + order.no
                + "&total_amount=" + order.price + "&subject=" + URLEncoder.encode(goods.get("name").getAsString(), StandardCharsets.UTF_8);
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
