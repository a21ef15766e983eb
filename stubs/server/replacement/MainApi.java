// Replacement server module: what the main screen asks for at its start: the daily sign-in
// (sign/sign.htm: once a day, consecutive days, gold and experience through UserApi), the first-use guides seen per
// user (user_mask/*), the tab points (board_size/task_red_point: a task of the user's waits for the user's action, as
// TaskApi holds it; board_size/is_red_point: an unread post on the guild's board, as BuiletinApi holds it), and the
// "while you were away" counts (guild/alert: what happened to the user's tasks, tips and orders since the user last
// confirmed them with guild/read). Calls without any accessToken (the app not logged in) get nothing to show.
package replacement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class MainApi extends Api {

    /** the guides the app marks seen (AuthenticationActivity, CreateTaskActivity, GuildTaskActivity) */
    static final List<String> GUIDES = Arrays.asList("userapprove", "publishtask", "readtask");
    /** experience for signing in: mercenary, guild */
    static final int SIGN_XP = 5, SIGN_GUILD_XP = 3;

    /** A user's sign-in: the last day signed and how many days in a row up to it. */
    public static final class Sign {
        public LocalDate day;
        public int days;
    }

    public final Map<String, Sign> signs = new HashMap<>();
    /** user id -> the guides seen */
    public final Map<String, List<String>> guidesSeen = new HashMap<>();
    /** user id -> when the user last confirmed the away counts (ms); before that, when the server started */
    public final Map<String, Long> lastRead = new HashMap<>();
    private final long started = System.currentTimeMillis();

    public MainApi(ReplacementServer server) {
        super(server);
        seed();
        route("sign/sign.htm", this::sign);
        route("user_mask/details.htm", r -> {
            State.User u = user(r);
            Map<String, Object> flags = new LinkedHashMap<>();
            for (String guide : GUIDES) {
                flags.put(guide, seen(u).contains(guide) ? "1" : "0");
            }
            return ok(flags);
        });
        route("user_mask/update.htm", r -> {
            State.User u = user(r);
            String guide = r.param("content");
            if (!GUIDES.contains(guide)) {
                throw refuse("参数错误");
            }
            if (!seen(u).contains(guide)) {
                seen(u).add(guide);
            }
            return ok();
        });
        route("board_size/task_red_point.htm", r -> ok(anonymous(r) || !waiting(r.user()) ? "n" : "y"));
        route("board_size/is_red_point.htm",
                r -> ok(anonymous(r) || server.module(BuiletinApi.class).unread(r.user()) == 0 ? "n" : "y"));
        route("guild/alert.htm", r -> ok(anonymous(r) ? new HashMap<>() : away(r.user())));
        route("guild/read.htm", r -> {
            lastRead.put(r.user().id, System.currentTimeMillis());
            return ok();
        });
    }

    // ---- handlers ----

    private Answer sign(Req r) {
        State.User u = user(r);
        LocalDate today = LocalDate.now();
        Sign s = signs.computeIfAbsent(u.id, k -> new Sign());
        if (today.equals(s.day)) {
            throw refuse("今天已经签到过了");
        }
        s.days = today.minusDays(1).equals(s.day) ? s.days + 1 : 1;
        s.day = today;
        // gold rises by one a day in a row up to 5, as SignDialog's columns show
        int gold = Math.min(s.days, 5);
        UserApi users = server.module(UserApi.class);
        users.gold(u, gold, "signed");
        users.experience(u, false, "sign", SIGN_XP);
        users.experience(u, true, "sign", SIGN_GUILD_XP);
        return ok(map("signDay", s.days, "guildExperience", String.valueOf(SIGN_GUILD_XP),
                "experience", String.valueOf(SIGN_XP), "goldCount", String.valueOf(gold)));
    }

    /** Whether a task of the user waits for the user: applicants to choose or completions to confirm on the
     *  user's tasks, or a reward the user has been granted. */
    private boolean waiting(State.User u) {
        return ops(mine(u)).anyMatch(o -> o.executeState.equals("hasapply") || o.executeState.equals("applycompleted"))
                || myOps(u).anyMatch(o -> o.executeState.equals("confirmcomplete"));
    }

    /** The counts AwayDialog reads, of what happened since the user's last guild/read, by its blocks (guild,
     *  mercenary hall, shop): a block with any count above 0 is sent whole ("0" for none), as the dialog writes a
     *  block only when one of its first counts is there; a block with no news is left out. */
    private Map<String, String> away(State.User u) {
        long since = lastRead.getOrDefault(u.id, started), now = System.currentTimeMillis();
        TaskApi tasks = server.module(TaskApi.class);
        Map<String, Long> guild = new LinkedHashMap<>(), mercenary = new LinkedHashMap<>(),
                shop = new LinkedHashMap<>();
        guild.put("rewardCounts", server.module(UserApi.class).diamondRecords.getOrDefault(u.id, List.of()).stream()
                .filter(d -> "reward".equals(d.get("source")) && "income".equals(d.get("type"))
                        && ((Number) d.get("createTime")).longValue() > since).count());
        guild.put("publisherbecommentCounts", tasks.comments.stream().filter(c -> c.taskId != null
                && c.createTime > since && !u.id.equals(c.fromUserId) && mine(u).anyMatch(t -> t.id.equals(c.taskId)))
                .count());
        guild.put("publishertaskexpireCounts", mine(u).filter(t -> !t.stopped && ended(t, since, now)).count());
        guild.put("guildarbitrationCounts", changed(ops(mine(u)), "inarbitration", since));
        mercenary.put("mercenarynewapplyCounts", ops(mine(u)).filter(o -> o.createTime > since).count());
        mercenary.put("mercenarycompleteapplyCounts", changed(ops(mine(u)), "applycompleted", since));
        mercenary.put("mercenarycompleteCounts", changed(myOps(u), "confirmcomplete", since));
        mercenary.put("mercenaryrejectcompleteCounts", changed(myOps(u), "refusedcompleted", since));
        mercenary.put("mercenaryfinisharbitrationCounts", changed(myOps(u), "arbitrationfinish", since));
        mercenary.put("screenpassedCounts", changed(myOps(u), "perform", since));
        mercenary.put("mercenaryberemovedCounts", changed(myOps(u), "removed", since));
        mercenary.put("executertaskexpireCounts", tasks.tasks.values().stream()
                .filter(t -> tasks.operation(t, u.id) != null && ended(t, since, now)).count());
        shop.put("dispatchCounts", server.module(OrderApi.class).orders.values().stream()
                .filter(o -> u.id.equals(o.userId) && o.dispatchTime > since).count());
        Map<String, String> shown = new LinkedHashMap<>();
        for (Map<String, Long> block : List.of(guild, mercenary, shop)) {
            if (block.values().stream().anyMatch(v -> v > 0)) {
                block.forEach((k, v) -> shown.put(k, String.valueOf(v)));
            }
        }
        return shown;
    }

    // ---- helpers ----

    /** The user of the token; without any token, a refusal that asks nothing of the app (no new login). */
    private static State.User user(Req r) {
        if (anonymous(r)) {
            throw refuse("请先登录");
        }
        return r.user();
    }

    private static boolean anonymous(Req r) {
        return r.param("accessToken") == null;
    }

    private List<String> seen(State.User u) {
        return guidesSeen.computeIfAbsent(u.id, k -> new ArrayList<>());
    }

    /** The tasks the user published. */
    private Stream<TaskApi.Task> mine(State.User u) {
        return server.module(TaskApi.class).tasks.values().stream()
                .filter(t -> "user".equals(t.publisherRole) && u.id.equals(t.publisherId));
    }

    private static Stream<TaskApi.Operation> ops(Stream<TaskApi.Task> tasks) {
        return tasks.flatMap(t -> t.operations.stream());
    }

    /** The user's own applications. */
    private Stream<TaskApi.Operation> myOps(State.User u) {
        return ops(server.module(TaskApi.class).tasks.values().stream()).filter(o -> u.id.equals(o.userId));
    }

    private static long changed(Stream<TaskApi.Operation> ops, String executeState, long since) {
        return ops.filter(o -> executeState.equals(o.executeState) && o.updateTime > since).count();
    }

    /** Whether the task came to its end (stopped, or its end time passed) in (since, now]. */
    private static boolean ended(TaskApi.Task t, long since, long now) {
        return t.endTime > since && t.endTime <= now;
    }

    /** Section "main" of seed.json: signs [{userId, daysAgo, days}]. */
    private void seed() {
        JsonObject s = state.seed("main").getAsJsonObject();
        for (JsonElement e : s.getAsJsonArray("signs")) {
            JsonObject o = e.getAsJsonObject();
            Sign sign = new Sign();
            sign.day = LocalDate.now().minusDays(o.get("daysAgo").getAsLong());
            sign.days = o.get("days").getAsInt();
            signs.put(o.get("userId").getAsString(), sign);
        }
    }
}
