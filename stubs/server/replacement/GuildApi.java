// Replacement server module: guilds: a guild's page (info, the comments about it, whether
// the user may call it), its members (chat ids, departments) and the members' rankings by diamonds and by level,
// each with the rank it had at the start of the day. Membership is State.User guildId/position/department; the
// intro, phone, join times and comments come from the seed's "guild" section. The bulletin board is BuiletinApi's.
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class GuildApi extends Api {

    public static final String HOST = "api.app.example";
    static final long DAY = 24L * 60 * 60 * 1000;

    /** guild id -> {intro, contactNumber} */
    private final Map<String, Map<String, String>> infos = new HashMap<>();
    /** user id -> when the user joined the guild (ms); a user not listed joined long ago */
    public final Map<String, Long> joined = new HashMap<>();
    /** guild id -> comments about it (Comment), newest first */
    private final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
    /** "diamond"/"level" + user id -> the rank at the start of the day */
    private final Map<String, Integer> dayRanks = new HashMap<>();
    private LocalDate rankDay;

    public GuildApi(ReplacementServer server) {
        super(server);
        seed();
        route("guild/guild_main_info.htm", r -> {
            State.Guild g = guild(r.param("guildId"));
            Map<String, String> info = infos.getOrDefault(g.id, new HashMap<>());
            return ok(map("guildAvatarUrl", state.imageUrl(g.avatarUrl), "guildName", g.name,
                    "avgScore", String.valueOf(avgScore(g.id)), "intro", info.getOrDefault("intro", ""),
                    "contactNumber", info.getOrDefault("contactNumber", "")));
        });
        route(HOST, "guild/guild_main_comments.htm", r -> ok(UserApi.slice(
                comments.getOrDefault(guild(r.param("guildId")).id, new ArrayList<>()), r.intParam("pageNum", 0))));
        route("guild/is_call.htm", r -> ok(related(r.user(), guild(r.param("guildId"))) ? "y" : "n"));
        route("guild/diamond_sort.htm", r -> ok(myRow(r)));
        route("guild/current_level_sort.htm", r -> ok(myRow(r)));
        route("guild/all_diamond_sort.htm", r -> ok(UserApi.slice(rows(r, true), r.intParam("pageNum", 0))));
        route("guild/all_level_sort.htm", r -> ok(UserApi.slice(rows(r, false), r.intParam("pageNum", 0))));
        route("guild/get_guild_member_hxinfo.htm", r -> {
            State.User u = r.user();
            return ok(u.guildId == null ? new ArrayList<>()
                    : members(u.guildId).stream().map(this::memberInfo).collect(Collectors.toList()));
        });
        route("common/hx/guild_group.htm", r -> {
            r.user();
            State.Guild g = state.guilds.values().stream().filter(x -> x.groupId.equals(r.param("groupId")))
                    .findFirst().orElseThrow(() -> refuse("群组不存在"));
            List<Map<String, Object>> all = members(g.id).stream().map(this::memberInfo).collect(Collectors.toList());
            Map<String, List<Map<String, Object>>> departments = new LinkedHashMap<>();
            for (State.User m : members(g.id)) {
                String d = m.department == null || m.department.isEmpty() ? "未分组" : m.department;
                departments.computeIfAbsent(d, k -> new ArrayList<>()).add(memberInfo(m));
            }
            List<Map<String, Object>> groups = new ArrayList<>();
            departments.forEach((d, list) -> groups.add(map("department", d, "allAccount", String.valueOf(all.size()),
                    "allMemberForms", all, "departmentForms", list)));
            return ok(groups);
        });
    }

    // ---- for other modules and tests ----

    /** The guild's members, in the order of the users. */
    public List<State.User> members(String guildId) {
        return state.users().stream().filter(u -> guildId.equals(u.guildId)).collect(Collectors.toList());
    }

    /** When the user joined the guild (ms; 0 = long ago). */
    public long joinedAt(State.User u) {
        return joined.getOrDefault(u.id, 0L);
    }

    /** A member as the bulletin lists read it (BuiletinUser). */
    public Map<String, Object> builetinUser(State.User u) {
        return map("userId", u.id, "realName", name(u), "avatarUrl", state.imageUrl(u.avatarUrl), "sex", u.sex);
    }

    /** A comment about a guild by a user (a rating after one of its tasks); score 1..5. */
    public void comment(String guildId, State.User from, String content, int score, long createTime) {
        comments.computeIfAbsent(guildId, k -> new ArrayList<>()).add(0, map("userId", from.id, "fromType", "user",
                "userNickname", from.nickName, "userAvatarUrl", state.imageUrl(from.avatarUrl), "sex", from.sex,
                "content", content, "score", String.valueOf(score), "createTime", String.valueOf(createTime)));
    }

    // ---- handlers ----

    private State.Guild guild(String id) {
        State.Guild g = id == null ? null : state.guilds.get(id);
        if (g == null) {
            throw refuse("公会不存在");
        }
        return g;
    }

    private static String name(State.User u) {
        return u.realName == null || u.realName.isEmpty() ? u.nickName : u.realName;
    }

    private Map<String, Object> memberInfo(State.User u) {
        return map("id", u.id, "userId", u.id, "hxId", u.hxId, "realName", name(u),
                "avatarUrl", state.imageUrl(u.avatarUrl), "sex", u.sex, "position", u.position == null ? "" : u.position);
    }

    private float avgScore(String guildId) {
        List<Map<String, Object>> list = comments.getOrDefault(guildId, new ArrayList<>());
        float sum = 0;
        for (Map<String, Object> c : list) {
            sum += Integer.parseInt((String) c.get("score"));
        }
        return list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10f;
    }

    /** A bounty relation: the user took part in a task the guild published. */
    private boolean related(State.User u, State.Guild g) {
        TaskApi tasks = server.module(TaskApi.class);
        return tasks.tasks.values().stream().anyMatch(t -> "guild".equals(t.publisherRole) && g.id.equals(t.publisherId)
                && tasks.operation(t, u.id) != null);
    }

    private int grade(State.User u) {
        return Arrays.asList(UserApi.LEVELS).indexOf(server.module(UserApi.class).userLevel(u)) + 1;
    }

    /** The members by diamonds or by level (highest first; ties keep the members' order). */
    private List<State.User> ranked(String guildId, boolean byDiamond) {
        List<State.User> list = members(guildId);
        list.sort(byDiamond ? Comparator.comparingLong((State.User u) -> -u.diamonds)
                : Comparator.comparingInt((State.User u) -> -grade(u)));
        return list;
    }

    /** Every member's row of the guild (RakingEntity, plus diamond and approveState for the header). */
    private List<Map<String, Object>> rows(Req r, boolean byDiamond) {
        State.Guild g = guild(r.param("guildId"));
        LocalDate today = LocalDate.now();
        if (!today.equals(rankDay)) {
            // the ranks of the start of the day are the ones the first look of the day finds
            rankDay = today;
            dayRanks.clear();
            for (State.Guild each : state.guilds.values()) {
                for (boolean kind : new boolean[] {true, false}) {
                    List<State.User> list = ranked(each.id, kind);
                    for (int i = 0; i < list.size(); i++) {
                        dayRanks.put((kind ? "diamond" : "level") + list.get(i).id, i + 1);
                    }
                }
            }
        }
        List<State.User> byD = ranked(g.id, true), byL = ranked(g.id, false);
        UserApi users = server.module(UserApi.class);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (State.User m : byDiamond ? byD : byL) {
            int d = byD.indexOf(m) + 1, l = byL.indexOf(m) + 1;
            boolean approved = "havebeenthrough".equals(m.userApprove);
            rows.add(map("userId", m.id, "nickname", m.nickName, "avatarUrl", state.imageUrl(m.avatarUrl), "sex", m.sex,
                    "titleOf", users.titleOf(m), "level", users.userLevel(m), "grade", String.valueOf(grade(m)),
                    "approveState", approved ? "userguild" : "guild", "diamond", String.valueOf(m.diamonds),
                    "currentDiamondSort", d, "diamondSort", dayRanks.getOrDefault("diamond" + m.id, d),
                    "currentLevelSort", l, "levelSort", dayRanks.getOrDefault("level" + m.id, l)));
        }
        return rows;
    }

    private Map<String, Object> myRow(Req r) {
        State.User u = r.user();
        return rows(r, true).stream().filter(row -> u.id.equals(row.get("userId"))).findFirst()
                .orElseThrow(() -> refuse("您不是该公会成员"));
    }

    /** Section "guild" of seed.json: info per guild, join times (days ago), comments (newest first, days ago). */
    private void seed() {
        JsonObject s = state.seed("guild").getAsJsonObject();
        long now = System.currentTimeMillis();
        s.getAsJsonObject("info").entrySet().forEach(e -> infos.put(e.getKey(),
                GSON.fromJson(e.getValue(), new TypeToken<Map<String, String>>() { }.getType())));
        s.getAsJsonObject("joinedDaysAgo").entrySet().forEach(e ->
                joined.put(e.getKey(), now - e.getValue().getAsLong() * DAY));
        List<JsonElement> list = new ArrayList<>();
        s.getAsJsonArray("comments").forEach(list::add);
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject c = list.get(i).getAsJsonObject();
            comment(c.get("guildId").getAsString(), state.user(c.get("userId").getAsString()),
                    c.get("content").getAsString(), c.get("score").getAsInt(), now - c.get("daysAgo").getAsLong() * DAY);
        }
    }
}
