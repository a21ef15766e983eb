// Replacement server module: the user centre on host S: personal centre, real-name
// authentication, login and trade passwords, diamonds (balance, records, recharge orders), gold (records,
// exchange), experience and the levels made from it, comments about a user, system notices, industries and
// functions, feedback, the user's guild post. Other modules move money and experience through diamonds(),
// gold() and experience() so that the records follow; a recharge is credited by paid(), the payment notice.
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserApi extends Api {

    public static final String HOST = "api.service.example";
    static final int PAGE = 10;
    /** mercenary titles (titleOf) and the user experience each starts at */
    static final String[] TITLES = {"G", "F", "E", "D", "C", "B", "A", "S", "SS", "SSS"};
    static final int[] TITLE_XP = {0, 50, 150, 300, 600, 1000, 2000, 4000, 7000, 10000};
    /** user levels (userLevel) and the guild experience each starts at */
    static final String[] LEVELS = {"黑铁", "青铜", "白银", "黄金", "蓝钻"};
    static final int[] LEVEL_XP = {0, 100, 300, 800, 2000};
    static final int READ_NOTICE_XP = 2;

    /** A recharge order waiting for its payment notice. */
    public static final class Recharge {
        public String orderNo, userId, payType;
        public long diamond;
        public boolean paid;
    }

    /** user id -> records, newest first: diamonds {type, source, amount, createTime, ...}, gold {type, amount, createTime} */
    public final Map<String, List<Map<String, Object>>> diamondRecords = new HashMap<>();
    public final Map<String, List<Map<String, Object>>> goldRecords = new HashMap<>();
    /** user id -> experience {type, message, createTime, experienceCount}, newest first; "user" and "guild" kinds */
    private final Map<String, List<Map<String, Object>>> userXp = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> guildXp = new HashMap<>();
    /** user id -> comments about the user, newest first */
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    /** system notices {id, title, profiles, createTime, thumPic, body}, newest first, and who read each */
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final Map<String, Set<String>> noticeReaders = new HashMap<>();
    /** categories {id, name, parentId} (parentId 0 = industries) */
    private final List<Map<String, Object>> categories = new ArrayList<>();
    public final Map<String, Recharge> recharges = new LinkedHashMap<>();
    /** feedback {userId, mobileNo, recommendation, createTime} */
    public final List<Map<String, Object>> feedback = new ArrayList<>();
    /** user id -> the two ID photos (object keys) of the last authentication */
    public final Map<String, String[]> idPhotos = new HashMap<>();
    /** user id -> why the last authentication was not passed */
    private final Map<String, String> remarks = new HashMap<>();

    public UserApi(ReplacementServer server) {
        super(server);
        seed();
        route("user/personal_center.htm", r -> ok(personalCenter(r.user())));
        route("user/check_authentication.htm", r -> {
            State.User u = r.user();
            return ok(map("userApprove", u.userApprove, "realName", u.realName,
                    "approveRemark", remarks.getOrDefault(u.id, "")));
        });
        route("user/authentication.htm", this::authentication);
        route("user/check_pay_password.htm", r -> ok(r.user().payPassword == null ? "1" : "0"));
        route("user/update_password.htm", this::updatePassword);
        route("user/get_diamond_balance.htm", r -> ok(String.valueOf(r.user().diamonds)));
        route("user/recharge.htm", this::recharge);
        route("user/diamond_record_list.htm", r -> ok(page(diamondRecords, r)));
        route("user/gold_record_list.htm", r -> ok(page(goldRecords, r)));
        route("order/exchange_gold.htm", this::exchangeGold);
        route("settings/create_feedback.htm", r -> {
            String text = r.param("recommendation", "");
            if (text.trim().isEmpty() || text.length() > 150) {
                throw refuse("反馈内容应在1到150字之间");
            }
            feedback.add(map("userId", r.user().id, "mobileNo", r.param("mobileNo", ""), "recommendation", text,
                    "createTime", System.currentTimeMillis()));
            return ok();
        });
        route("category/list.htm", r -> {
            String parent = r.param("parentId", "0");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : categories) {
                if (parent.equals(c.get("parentId"))) {
                    list.add(map("id", Integer.parseInt((String) c.get("id")), "name", c.get("name")));
                }
            }
            return ok(list);
        });
        route("guild/user_experience.htm", r -> ok(page(userXp, r)));
        route("guild/guild_experience.htm", r -> ok(page(guildXp, r)));
        route(HOST, "guild/guild_main_comments.htm", r -> ok(page(comments, r)));
        route("board_size/notice_list.htm", r -> {
            State.User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> n : notices) {
                boolean read = noticeReaders.get(n.get("id")).contains(u.id);
                list.add(map("id", n.get("id"), "title", n.get("title"), "profiles", n.get("profiles"),
                        "createTime", n.get("createTime"), "thumPic", state.imageUrl((String) n.get("thumPic")),
                        "isRedPoint", read ? "n" : "y"));
            }
            return ok(slice(list, r.intParam("pageNum", 0)));
        });
        route(HOST, "board_size/notice_detail.htm", this::noticeDetail);
        route("board_size/notice_page.htm", r -> {
            Map<String, Object> n = notice(r.param("noticeId"));
            String html = "<html><head><meta charset=\"utf-8\"><title>" + n.get("title") + "</title></head><body><h3>"
                    + n.get("title") + "</h3><p>" + n.get("body") + "</p></body></html>";
            return raw(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
        route("user/user_guild_details.htm", r -> {
            State.User u = r.user();
            State.Guild g = state.guild(u);
            if (g == null) {
                throw new Fail("20003", "您还没有公会");
            }
            return ok(map("companyName", g.name, "department", u.department == null ? "" : u.department,
                    "position", u.position == null ? "" : u.position));
        });
    }

    // ---- for other modules and tests ----

    /** Adds delta diamonds (negative = spent) to the user's balance and records it under source. */
    public void diamonds(State.User u, long delta, String source) {
        u.diamonds += delta;
        list(diamondRecords, u.id).add(0, map("type", delta >= 0 ? "income" : "expend", "source", source,
                "amount", String.valueOf(Math.abs(delta)), "createTime", System.currentTimeMillis(), "role", "user"));
    }

    /** Adds delta gold to the balance and records it under type (signed, finishtask, counterfee, ...). */
    public void gold(State.User u, long delta, String type) {
        u.gold += delta;
        list(goldRecords, u.id).add(0, map("type", type, "amount", String.valueOf(Math.abs(delta)),
                "createTime", System.currentTimeMillis()));
    }

    /** Records experience of a type (ExperienceTypeEnum values); guild = guild (life) experience, else mercenary. */
    public void experience(State.User u, boolean guild, String type, int count) {
        list(guild ? guildXp : userXp, u.id).add(0, map("type", type, "message", "",
                "createTime", System.currentTimeMillis(), "experienceCount", String.valueOf(count)));
    }

    /** A comment about a user (a rating after a task): fromType user or guild, fromId that user's or guild's id. */
    public void comment(State.User about, String fromType, String fromId, String name, String avatarUrl, String sex,
                        String content, float score) {
        list(comments, about.id).add(0, map("userId", fromId, "fromType", fromType, "userNickname", name,
                "userAvatarUrl", state.imageUrl(avatarUrl), "sex", sex, "content", content, "score", score,
                "createTime", System.currentTimeMillis()));
    }

    /** The mercenary title (G..SSS) the user's mercenary experience reaches. */
    public String titleOf(State.User u) {
        return step(TITLES, TITLE_XP, total(userXp, u));
    }

    /** The user level (黑铁..蓝钻) the user's guild experience reaches. */
    public String userLevel(State.User u) {
        return step(LEVELS, LEVEL_XP, total(guildXp, u));
    }

    /** The name of an industry or function id, or null (user/update_user industryId/functionId). */
    public String categoryName(String id) {
        for (Map<String, Object> c : categories) {
            if (c.get("id").equals(id)) {
                return (String) c.get("name");
            }
        }
        return null;
    }

    /** The payment notice of a recharge order (Alipay's or WeChat's call to the server): credits the diamonds once. */
    public void paid(String orderNo) {
        Recharge order = recharges.get(orderNo);
        if (order != null && !order.paid) {
            order.paid = true;
            diamonds(state.user(order.userId), order.diamond, "recharge");
        }
    }

    /** The staff's review of a submitted authentication: passed, or not passed with the reason. */
    public void review(State.User u, boolean pass, String remark) {
        u.userApprove = pass ? "havebeenthrough" : "notthrough";
        remarks.put(u.id, pass ? "" : remark);
    }

    /** The comments about a user (ratings after tasks), newest first. */
    public List<Map<String, Object>> commentsAbout(State.User u) {
        return list(comments, u.id);
    }

    // ---- handlers ----

    private Map<String, Object> personalCenter(State.User u) {
        State.Guild g = state.guild(u);
        List<Map<String, Object>> about = list(comments, u.id);
        double sum = 0;
        for (Map<String, Object> c : about) {
            sum += ((Number) c.get("score")).doubleValue();
        }
        boolean approved = "havebeenthrough".equals(u.userApprove);
        String approveState = approved && g != null ? "userguild" : approved ? "user" : g != null ? "guild" : "";
        return map("nickName", u.nickName, "avatarUrl", state.imageUrl(u.avatarUrl), "sex", u.sex,
                "email", u.email, "companyName", g == null ? "" : g.name,
                "avgScore", String.valueOf(about.isEmpty() ? 0 : Math.round(sum / about.size())),
                "titleOf", titleOf(u), "userLevel", userLevel(u), "approveState", approveState,
                "gold", String.valueOf(u.gold));
    }

    private Answer authentication(Req r) {
        State.User u = r.user();
        String name = r.param("realName", ""), card = r.param("identityCard", "").toUpperCase();
        String front = r.param("accountFrontpic", ""), back = r.param("accountResrpic", "");
        if ("toaudit".equals(u.userApprove) || "havebeenthrough".equals(u.userApprove)) {
            throw refuse("您已提交过实名认证");
        }
        if (!name.matches("[\u4e00-\u9fa5]{2,7}")) {
            throw refuse("真实姓名输入有误，仅限输入汉字");
        }
        if (!card.matches("\\d{15}|\\d{17}[\\dX]")) {
            throw refuse("身份证号码有误");
        }
        Map<String, OssApi.StoredObject> stored = server.module(OssApi.class).objects;
        if (!stored.containsKey(front) || !stored.containsKey(back)) {
            throw refuse("请上传身份证正反面照片");
        }
        u.realName = name;
        u.identityCard = card;
        u.userApprove = "toaudit";
        remarks.remove(u.id);
        idPhotos.put(u.id, new String[] {front, back});
        return ok();
    }

    private Answer updatePassword(Req r) {
        State.User u = r.user();
        String type = r.param("type", ""), password = r.param("password", ""), old = r.param("oldPassword");
        if (!password.equals(r.param("nPassword"))) {
            throw refuse("两次密码输入不一致");
        }
        if ("password".equals(type)) {
            if (!u.password.equals(old)) {
                throw refuse("原密码错误");
            }
            if (password.length() < 8 || password.length() > 16) {
                throw refuse("密码长度不对，应该是8到16位");
            }
            u.password = password;
            u.accessToken = null;
            return ok();
        }
        if (!password.matches("\\d{6}")) {
            throw refuse("交易密码应为6位数字");
        }
        if ("payPassword".equals(type)) {
            if (u.payPassword == null) {
                throw new Fail("40014", "您还没有设置交易密码");
            }
            if (!u.payPassword.equals(old)) {
                throw refuse("原交易密码错误");
            }
        } else if (!"newPassword".equals(type)) {
            throw refuse("参数错误");
        } else if (u.payPassword != null && !state.useCheckedCode(u.mobileNo, "payPassword")) {
            // a second trade password only after the code of the forgotten-password flow
            throw refuse("您已设置过交易密码");
        }
        u.payPassword = password;
        return ok();
    }

    private Answer recharge(Req r) {
        State.User u = r.user();
        String payType = r.param("payType", "");
        long diamond;
        try {
            diamond = Long.parseLong(r.param("diamond", ""));
        } catch (NumberFormatException e) {
            throw refuse("充值金额有误");
        }
        long max = ((Number) state.config.get("MAXCHARGEAMOUNT")).longValue();
        if (diamond <= 0 || diamond > max) {
            throw refuse("充值金额应在1到" + max + "职钻之间");
        }
        if (!payType.equals("alipay") && !payType.equals("wechat")) {
            throw refuse("不支持的充值方式");
        }
        Recharge order = new Recharge();
        order.orderNo = "R" + state.nextId();
        order.userId = u.id;
        order.diamond = diamond;
        order.payType = payType;
        recharges.put(order.orderNo, order);
        String sign = state.random("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 32);
        if (payType.equals("alipay")) {
            return ok("out_trade_no=\"" + order.orderNo + "\"&subject=\"职钻充值\"&body=\"" + diamond + "职钻\"&total_fee=\""
                    + diamond + ".00\"&notify_url=\"http://" + HOST + "/pay/notify.htm\"&sign=\"" + sign + "\"&sign_type=\"RSA\"");
        }
        return ok(map("appid", "wxzhiyou0000001", "partnerid", "1900000109", "prepayid", order.orderNo,
                "packageStr", "Sign=WXPay", "noncestr", state.random("abcdef0123456789", 16),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", sign));
    }

    private Answer exchangeGold(Req r) {
        State.User u = r.user();
        int amount = r.intParam("amount", 0);
        if (u.payPassword == null) {
            throw new Fail("40014", "您还没有设置交易密码");
        }
        if (!u.payPassword.equals(r.param("payPassword"))) {
            throw refuse("交易密码错误");
        }
        if (amount <= 0) {
            throw refuse("兑换数量有误");
        }
        if (u.diamonds < amount) {
            throw new Fail("40011", "职钻不足");
        }
        diamonds(u, -amount, "exchange");
        gold(u, amount * 10L, "diamondexchange");
        return ok(String.valueOf(u.gold));
    }

    private Answer noticeDetail(Req r) {
        State.User u = r.user();
        Map<String, Object> n = notice(r.param("noticeId"));
        Map<String, Object> data = map("content", "http://" + HOST + "/board_size/notice_page.htm?noticeId=" + n.get("id"),
                "mercenaryUpdateTips", "", "experienceValueMsg", "");
        if (noticeReaders.get(n.get("id")).add(u.id)) {
            // the first reading of a notice earns mercenary experience; a new title is announced
            String before = titleOf(u);
            experience(u, false, "readnotice", READ_NOTICE_XP);
            data.put("experienceValueMsg", "阅读新公告，经验+" + READ_NOTICE_XP);
            if (!before.equals(titleOf(u))) {
                data.put("mercenaryUpdateTips", titleOf(u));
            }
        }
        return ok(data);
    }

    // ---- helpers ----

    private Map<String, Object> notice(String id) {
        for (Map<String, Object> n : notices) {
            if (n.get("id").equals(id)) {
                return n;
            }
        }
        throw refuse("公告不存在");
    }

    private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> lists, String userId) {
        return lists.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    private static List<Map<String, Object>> page(Map<String, List<Map<String, Object>>> lists, Req r) {
        return slice(list(lists, r.user().id), r.intParam("pageNum", 0));
    }

    static <T> List<T> slice(List<T> all, int pageNum) {
        int from = Math.min(all.size(), pageNum * PAGE);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    private static int total(Map<String, List<Map<String, Object>>> lists, State.User u) {
        int sum = 0;
        for (Map<String, Object> e : list(lists, u.id)) {
            sum += Integer.parseInt((String) e.get("experienceCount"));
        }
        return sum;
    }

    private static String step(String[] names, int[] from, int xp) {
        int i = 0;
        while (i + 1 < names.length && xp >= from[i + 1]) {
            i++;
        }
        return names[i];
    }

    /** Section "userCentre" of seed.json: categories, notices, and per user id records, experience and comments. */
    private void seed() {
        JsonObject s = state.seed("userCentre").getAsJsonObject();
        java.lang.reflect.Type rows = new TypeToken<List<Map<String, Object>>>() { }.getType();
        categories.addAll(State.SEED.fromJson(s.get("categories"), rows));
        notices.addAll(State.SEED.fromJson(s.get("notices"), rows));
        for (Map<String, Object> n : notices) {
            noticeReaders.put((String) n.get("id"), new HashSet<>());
        }
        String[] names = {"diamondRecords", "goldRecords", "userExperience", "guildExperience", "comments"};
        List<Map<String, List<Map<String, Object>>>> targets = List.of(diamondRecords, goldRecords, userXp, guildXp, comments);
        for (int i = 0; i < names.length; i++) {
            for (Map.Entry<String, JsonElement> e : s.getAsJsonObject(names[i]).entrySet()) {
                targets.get(i).put(e.getKey(), State.SEED.fromJson(e.getValue(), rows));
            }
        }
    }
}
