// Replacement server module: a guild's bulletin board: posts of five types (notice,
// enlist, vote, commend, perferenceaward) with each member's reading, sign-up or vote, tips and award receipts; the
// guild tab's summary (guild/main) and the guild notice page (board_size/notice_detail on host A). Comments on posts
// are TaskApi's comments with a noticeBoardId (added here on host A; TaskApi's del_my_evaluation deletes them).
// Money and experience go through UserApi; members, names and join times come from GuildApi.
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class BuiletinApi extends Api {

    public static final String HOST = "api.app.example";
    /** guild experience for reading a notice, signing up or voting, and tipping */
    static final int READ_XP = 5, CHOICE_XP = 10, GRATUITY_XP = 5;
    static final Map<String, String> LABELS = new LinkedHashMap<>();
    static {
        LABELS.put("notice", "通知");
        LABELS.put("enlist", "报名");
        LABELS.put("vote", "投票");
        LABELS.put("commend", "评优");
        LABELS.put("perferenceaward", "奖励");
    }

    public static final class Option {
        public String option, content;
        public int limitCount;
    }

    /** A post. Times in ms; options for enlist and vote, commendUsers for commend, award* for perferenceaward. */
    public static final class Post {
        public String id, guildId, type, noticeTitle, content = "", picture = "";
        public long createTime, expireTime, awardDiamond;
        public int awardExperience;
        public List<Option> options = new ArrayList<>();
        public List<String> commendUsers = new ArrayList<>();
        /** user ids in the order they read, signed up / voted (-> option), received */
        public Set<String> readers = new LinkedHashSet<>();
        public Map<String, String> choices = new LinkedHashMap<>();
        public Set<String> receivers = new LinkedHashSet<>();
        /** tips (Commend), newest first */
        public List<Map<String, Object>> gratuities = new ArrayList<>();
    }

    /** post id -> post (the board lists them newest first) */
    public final Map<String, Post> posts = new LinkedHashMap<>();

    public BuiletinApi(ReplacementServer server) {
        super(server);
        seed();
        route("guild/main.htm", r -> {
            State.User u = r.user();
            State.Guild g = guild(u);
            List<Map<String, Object>> board = board(u);
            return ok(map("guildId", g.id, "companyName", g.name, "avatarUrl", state.imageUrl(g.avatarUrl),
                    "groupId", g.groupId, "count", String.valueOf(unread(u)),
                    "noticeBoardList", board.subList(0, Math.min(3, board.size()))));
        });
        route("guild/notice_board_list.htm", r -> ok(UserApi.slice(board(r.user()), r.intParam("pageNum", 0))));
        route("guild/notice_detail.htm", this::detail);
        route("guild/notice_evaluation.htm", r -> {
            TaskApi tasks = server.module(TaskApi.class);
            List<Map<String, Object>> list = tasks.commentsOn(null, post(r).id).stream().map(tasks::view)
                    .collect(Collectors.toList());
            return ok(UserApi.slice(list, r.intParam("pageNum", 0)));
        });
        route(HOST, "mercenary_hall/evaluation.htm", r -> {
            State.User u = r.user();
            Post p = mine(u, post(r));
            server.module(TaskApi.class).addComment(u, r.param("toUserId"), r.param("toType"), null, p.id,
                    r.param("content"));
            return ok();
        });
        route("guild/all_read.htm", r -> ok(users(post(r).readers)));
        route("guild/vote.htm", this::vote);
        route("guild/all_enlist.htm", r -> {
            Post p = post(r);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Option o : p.options) {
                List<String> ids = p.choices.keySet().stream().filter(id -> o.option.equals(p.choices.get(id)))
                        .collect(Collectors.toList());
                list.add(map("content", o.content, "optionForms", GSON.toJson(users(ids))));
            }
            return ok(list);
        });
        route("guild/entry_gratuity.htm", r -> ok(users(post(r).commendUsers)));
        route("guild/save_gratuity.htm", this::saveGratuity);
        route("guild/all_gratuity.htm", r -> ok(post(r).gratuities));
        route("guild/receive.htm", this::receive);
        route("guild/all_receive.htm", r -> ok(users(post(r).receivers)));
        route(HOST, "board_size/notice_detail.htm", r -> {
            State.User u = r.user();
            Post p = mine(u, posts.get(r.param("noticeId")));
            p.readers.add(u.id);
            return ok(map("title", p.noticeTitle, "createTime", String.valueOf(p.createTime), "content", p.content,
                    "indexPic", state.imageUrl(p.picture)));
        });
    }

    /** How many of the posts of the user's guild the user has not read. */
    public int unread(State.User u) {
        return (int) posts.values().stream().filter(p -> p.guildId.equals(u.guildId) && !p.readers.contains(u.id)).count();
    }

    // ---- handlers ----

    private State.Guild guild(State.User u) {
        State.Guild g = state.guild(u);
        if (g == null) {
            throw new Fail("20003", "您还没有公会");
        }
        return g;
    }

    private Post post(Req r) {
        Post p = posts.get(r.param("noticeBoardId"));
        if (p == null) {
            throw refuse("公告不存在");
        }
        return p;
    }

    /** The post, when it is one of the user's guild. */
    private Post mine(State.User u, Post p) {
        if (p == null || !p.guildId.equals(u.guildId)) {
            throw refuse("公告不存在");
        }
        return p;
    }

    private List<Map<String, Object>> users(Collection<String> ids) {
        GuildApi guilds = server.module(GuildApi.class);
        return ids.stream().map(id -> guilds.builetinUser(state.user(id))).collect(Collectors.toList());
    }

    /** The posts of the user's guild as the board lists them (BuiletinBoard). */
    private List<Map<String, Object>> board(State.User u) {
        String guildId = guild(u).id;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post p : posts.values().stream().sorted(Comparator.comparingLong((Post x) -> -x.createTime))
                .collect(Collectors.toList())) {
            if (p.guildId.equals(guildId)) {
                list.add(map("id", p.id, "typeContent", LABELS.get(p.type), "noticeTitle", p.noticeTitle,
                        "content", p.content, "createTime", String.valueOf(p.createTime),
                        "isRead", p.readers.contains(u.id) ? "y" : "n", "thumPic", state.imageUrl(p.picture)));
            }
        }
        return list;
    }

    private List<Map<String, Object>> optionForms(Post p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Option o : p.options) {
            long n = p.choices.values().stream().filter(o.option::equals).count();
            list.add(map("option", o.option, "content", o.content, "limitCount", String.valueOf(o.limitCount),
                    "alreadySelectCounts", String.valueOf(n)));
        }
        return list;
    }

    /** A post as the detail screen reads it; the first look marks it read (a notice gives experience). */
    private Answer detail(Req r) {
        State.User u = r.user();
        Post p = mine(u, post(r));
        String tips = null;
        if (p.readers.add(u.id) && "notice".equals(p.type)) {
            server.module(UserApi.class).experience(u, true, "readinform", READ_XP);
            tips = "公会经验+" + READ_XP;
        }
        String choice = p.choices.get(u.id);
        Map<String, Object> m = map("type", p.type, "noticeBoardId", p.id, "noticeTitle", p.noticeTitle,
                "createTime", String.valueOf(p.createTime), "expireTime", String.valueOf(p.expireTime),
                "content", p.content, "picture", state.imageUrl(p.picture),
                "guildMemberCount", String.valueOf(server.module(GuildApi.class).members(p.guildId).size()));
        switch (p.type) {
            case "notice":
                m.putAll(map("alreadyReadCount", String.valueOf(p.readers.size()), "users", users(p.readers),
                        "tipsMessage", tips == null ? "" : "阅读通知，" + tips));
                break;
            case "enlist":
            case "vote":
                m.putAll(map("alreadySelectCount", String.valueOf(p.choices.size()), "optionForms", optionForms(p),
                        "optionExecute", choice == null ? "" : map("optionResult", choice),
                        "users", users(p.choices.keySet())));
                break;
            case "commend":
                m.putAll(map("commendUsers", users(p.commendUsers), "gratuityForms", p.gratuities));
                break;
            default:
                boolean expired = System.currentTimeMillis() > p.expireTime;
                m.putAll(map("awardDiamond", String.valueOf(p.awardDiamond),
                        "alreadyReceiveCount", String.valueOf(p.receivers.size()), "users", users(p.receivers),
                        "state", p.receivers.contains(u.id) ? "received" : expired ? "expired" : ""));
        }
        return ok(m, tips);
    }

    /** Signs up for an option of an enlist post, or votes for one of a vote post: once, before the deadline. */
    private Answer vote(Req r) {
        State.User u = r.user();
        Post p = mine(u, post(r));
        boolean enlist = "enlist".equals(p.type);
        if (!enlist && !"vote".equals(p.type)) {
            throw refuse("公告不存在");
        }
        String chosen = r.param("optionResult");
        Option o = p.options.stream().filter(x -> x.option.equals(chosen)).findFirst().orElse(null);
        if (o == null) {
            throw refuse(enlist ? "还没有选择报名选项" : "还没有选择投票选项");
        }
        if (p.choices.containsKey(u.id)) {
            throw refuse(enlist ? "您已经报过名了" : "您已经投过票了");
        }
        if (System.currentTimeMillis() > p.expireTime) {
            throw refuse(enlist ? "报名已截止" : "投票已截止");
        }
        if (enlist && o.limitCount > 0 && p.choices.values().stream().filter(o.option::equals).count() >= o.limitCount) {
            throw refuse("该选项人数已满");
        }
        p.choices.put(u.id, o.option);
        server.module(UserApi.class).experience(u, true, p.type, CHOICE_XP);
        String tips = "公会经验+" + CHOICE_XP;
        return ok(map("alreadySelectCount", String.valueOf(p.choices.size()), "optionForms", optionForms(p),
                "users", users(p.choices.keySet()), "tipsContent", tips), tips);
    }

    /** Tips commended members of a commend post with the user's diamonds, after the trade password. */
    private Answer saveGratuity(Req r) {
        State.User u = r.user();
        Post p = mine(u, post(r));
        List<Map<String, String>> items = GSON.fromJson(r.param("gratuities", "[]"),
                new TypeToken<List<Map<String, String>>>() { }.getType());
        long total = 0;
        for (Map<String, String> item : items) {
            if (!p.commendUsers.contains(item.get("gratuityId"))) {
                throw refuse("只能打赏被表彰的成员");
            }
            if (!String.valueOf(item.get("gratuityFee")).matches("[1-9]\\d{0,6}")) {
                throw refuse("打赏金额有误");
            }
            total += Long.parseLong(item.get("gratuityFee"));
        }
        if (items.isEmpty()) {
            throw refuse("请先选择打赏对象");
        }
        if (u.payPassword == null) {
            throw new Fail("40014", "您还没有设置交易密码");
        }
        if (!u.payPassword.equals(r.param("password"))) {
            throw refuse("交易密码错误");
        }
        if (u.diamonds < total) {
            throw new Fail("40011", "您的职钻不足");
        }
        UserApi money = server.module(UserApi.class);
        for (Map<String, String> item : items) {
            State.User to = state.user(item.get("gratuityId"));
            long fee = Long.parseLong(item.get("gratuityFee"));
            money.diamonds(u, -fee, "reward");
            money.diamondRecords.get(u.id).get(0).put("userName", to.nickName);
            money.diamonds(to, fee, "reward");
            money.diamondRecords.get(to.id).get(0).put("gratuityUserName", u.nickName);
            p.gratuities.add(0, map("userId", u.id, "nickname", u.nickName, "avatarUrl", state.imageUrl(u.avatarUrl),
                    "userSex", u.sex, "gratuityId", to.id, "gratuityNickname", to.nickName,
                    "gratuityAvatarUrl", state.imageUrl(to.avatarUrl), "gratuitySex", to.sex,
                    "gratuityFee", String.valueOf(fee), "message", item.getOrDefault("message", "")));
        }
        money.experience(u, true, "gratuity", GRATUITY_XP);
        return ok(null, "公会经验+" + GRATUITY_XP);
    }

    /** Receives the award of a perferenceaward post: once, before it expires, if the user joined before it. */
    private Answer receive(Req r) {
        State.User u = r.user();
        Post p = mine(u, post(r));
        if (!"perferenceaward".equals(p.type)) {
            throw refuse("公告不存在");
        }
        if (server.module(GuildApi.class).joinedAt(u) > p.createTime) {
            throw new Fail("40004", "由于您加入公会时间在奖励发放时间之后，您无法领取这笔奖励");
        }
        if (p.receivers.contains(u.id)) {
            throw refuse("您已经领取过这笔奖励");
        }
        if (System.currentTimeMillis() > p.expireTime) {
            throw refuse("奖励已过期");
        }
        p.receivers.add(u.id);
        UserApi money = server.module(UserApi.class);
        money.diamonds(u, p.awardDiamond, "grant");
        money.experience(u, true, "award", p.awardExperience);
        return ok(map("diamond", String.valueOf(p.awardDiamond), "experience", String.valueOf(p.awardExperience)));
    }

    /** Section "builetin" of seed.json: posts with daysAgo and daysLeft instead of times. */
    private void seed() {
        long now = System.currentTimeMillis();
        for (JsonElement e : state.seed("builetin").getAsJsonObject().getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = GSON.fromJson(o, Post.class);
            p.createTime = now - o.get("daysAgo").getAsLong() * GuildApi.DAY;
            p.expireTime = now + o.get("daysLeft").getAsLong() * GuildApi.DAY;
            posts.put(p.id, p);
        }
    }
}
