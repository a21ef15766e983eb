// Replacement server module: friends and messages on host A: searching users, friend requests
// and their answers, deleting friends, remark names, a user's home page and profile (masked by relation), the
// profiles behind chat ids, and the notifications of the message screen (new comments on my tasks, friend
// requests). Contacts, requests and blacklists are the chat service's (ChatApi); task comments are TaskApi's.
package replacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public final class FriendApi extends Api {

    /** user id -> (user id -> the remark name the first gave the second) */
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    /** ids of task comments the task's publisher has seen in the comment list */
    private final Set<String> readComments = new HashSet<>();

    public FriendApi(ReplacementServer server) {
        super(server);
        route("board_size/red_point.htm", r -> {
            State.User me = r.user();
            List<TaskApi.Comment> unread = unreadComments(me);
            Map<String, String> requests = chat().requestsTo(me.hxId);
            String last = requests.keySet().stream().reduce((a, b) -> b).orElse(null);
            return ok(map("evaluationCount", String.valueOf(unread.size()),
                    "evaluationNickname", unread.isEmpty() ? "" : state.user(unread.get(0).fromUserId).nickName,
                    "content", unread.isEmpty() ? "" : unread.get(0).content,
                    "addCount", String.valueOf(requests.size()), "addNickname", last == null ? "" : byHx(last).nickName,
                    "message", last == null ? "" : requests.get(last)));
        });
        route("board_size/unread_list.htm", r -> {
            List<TaskApi.Comment> page = UserApi.slice(unreadComments(r.user()), r.intParam("pageNum", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            for (TaskApi.Comment c : page) {
                State.User from = state.user(c.fromUserId);
                list.add(map("taskId", c.taskId, "avatarUrl", state.imageUrl(from.avatarUrl), "sex", from.sex,
                        "criticsNickname", from.nickName, "content", c.content, "createTime", String.valueOf(c.createTime)));
                readComments.add(c.id);
            }
            return ok(list);
        });
        route("friend/search.htm", r -> {
            State.User me = r.user();
            String condition = r.param("condition", "").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            for (State.User u : state.users()) {
                if (u != me && !condition.isEmpty() && (u.nickName.contains(condition) || u.mobileNo.equals(condition))) {
                    String relation = relation(me, u);
                    Map<String, Object> entity = entity(me, u);
                    entity.put("type", "friend".equals(relation) || "addConfirm".equals(relation) ? relation : "other");
                    found.add(entity);
                }
            }
            return ok(UserApi.slice(found, r.intParam("pageNum", 0)));
        });
        route("friend/add_friend.htm", r -> {
            State.User me = r.user(), to = byHx(r.param("hxId"));
            if (chat().contacts(me.hxId).contains(to.hxId)) {
                throw refuse("对方已经是您的好友");
            }
            chat().invite(me.hxId, to.hxId, r.param("message", ""));
            return ok();
        });
        route("friend/add_list.htm", r -> {
            State.User me = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String hxId : chat().requestsTo(me.hxId).keySet()) {
                list.add(entity(me, byHx(hxId)));
            }
            return ok(list);
        });
        route("friend/del_add.htm", r -> {
            State.User me = r.user(), from = byHx(r.param("hxId"));
            if ("add".equals(r.param("type"))) {
                chat().accept(me.hxId, from.hxId);
            } else {
                chat().refuseRequest(me.hxId, from.hxId);
            }
            return ok();
        });
        route("friend/del_friend.htm", r -> {
            chat().removeContact(r.user().hxId, byHx(r.param("hxId")).hxId);
            return ok();
        });
        route("friend/remark.htm", r -> {
            State.User me = r.user(), about = user(r.param("userId"));
            String note = r.param("note", "").trim();
            if (note.isEmpty()) {
                throw refuse("请填写备注");
            }
            remarks.computeIfAbsent(me.id, k -> new HashMap<>()).put(about.id, note);
            return ok();
        });
        route("common/hx/get_infomations.htm", r -> {
            State.User me = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String hxId : r.param("hxIds", "").split(",")) {
                State.User u = state.users().stream().filter(x -> hxId.equals(x.hxId)).findFirst().orElse(null);
                if (u != null) {
                    list.add(entity(me, u));
                }
            }
            return ok(list);
        });
        route("common/hx/relationship.htm", r -> {
            State.User me = r.user();
            return ok(relation(me, byHx(r.param("hxId"))));
        });
        route("friend/more_info.htm", r -> ok(moreInfo(r.user(), user(r.param("userId")))));
        route("friend/user_comments.htm", r -> {
            r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : server.module(UserApi.class).commentsAbout(user(r.param("userId")))) {
                Map<String, Object> comment = new LinkedHashMap<>(c);
                comment.putAll(map("nickname", c.get("userNickname"), "score", String.valueOf(c.get("score")),
                        "createTime", String.valueOf(c.get("createTime"))));
                list.add(comment);
            }
            return ok(UserApi.slice(list, r.intParam("pageNum", 0)));
        });
    }

    /** The average score of the comments about a user ("0" without any). */
    private String avgScore(State.User u) {
        return String.valueOf((float) server.module(UserApi.class).commentsAbout(u).stream()
                .mapToDouble(c -> Double.parseDouble(String.valueOf(c.get("score")))).average().orElse(0));
    }

    /** Comments by others on the user's own tasks that the user has not seen yet, newest first. */
    private List<TaskApi.Comment> unreadComments(State.User me) {
        TaskApi tasks = server.module(TaskApi.class);
        return tasks.comments.stream().filter(c -> c.taskId != null && !me.id.equals(c.fromUserId)
                && !readComments.contains(c.id) && tasks.tasks.containsKey(c.taskId)
                && "user".equals(tasks.tasks.get(c.taskId).publisherRole)
                && me.id.equals(tasks.tasks.get(c.taskId).publisherId)).collect(Collectors.toList());
    }

    /** What other is to me: block (other blacklisted me), friend, addConfirm (my request waits) or stranger. */
    private String relation(State.User me, State.User other) {
        if (chat().blacklist(other.hxId).contains(me.hxId)) {
            return "block";
        }
        if (chat().contacts(me.hxId).contains(other.hxId)) {
            return "friend";
        }
        return chat().requestsTo(other.hxId).containsKey(me.hxId) ? "addConfirm" : "stranger";
    }

    /** A user in a friend list as the viewer sees it (SearchEntity). */
    private Map<String, Object> entity(State.User me, State.User u) {
        return map("id", u.id, "userId", u.id, "hxId", u.hxId, "nickname", u.nickName, "realName", u.realName,
                "remarkName", remark(me, u), "avatarUrl", state.imageUrl(u.avatarUrl), "sex", u.sex,
                "type", relation(me, u));
    }

    private String remark(State.User me, State.User u) {
        return remarks.getOrDefault(me.id, new HashMap<>()).getOrDefault(u.id, "");
    }

    /** A user's home page and profile. state: 1 all shown (oneself, a friend), 2 partly (same guild), else hidden. */
    private Map<String, Object> moreInfo(State.User me, State.User u) {
        UserApi users = server.module(UserApi.class);
        State.Guild g = state.guild(u);
        boolean approved = "havebeenthrough".equals(u.userApprove);
        String relation = relation(me, u);
        String shown = me == u || "friend".equals(relation) ? "1"
                : u.guildId != null && u.guildId.equals(me.guildId) ? "2" : "0";
        return map("avatarUrl", state.imageUrl(u.avatarUrl), "sex", u.sex, "note", remark(me, u),
                "nickname", u.nickName, "hxId", u.hxId, "titleOf", users.titleOf(u), "level", users.userLevel(u),
                "avgScore", avgScore(u), "guildName", g == null ? "" : g.name,
                "approveState", (approved ? "user" : "") + (g != null ? "guild" : ""),
                "realName", u.realName, "state", shown, "birthday", u.birthday, "guildLevel", users.userLevel(u),
                "industry", u.industryName, "function", u.functionName, "mobileNo", u.mobileNo, "email", u.email);
    }

    private State.User user(String id) {
        State.User u = state.user(id);
        if (u == null) {
            throw refuse("用户不存在");
        }
        return u;
    }

    private State.User byHx(String hxId) {
        return state.users().stream().filter(u -> u.hxId != null && u.hxId.equals(hxId)).findFirst()
                .orElseThrow(() -> refuse("用户不存在"));
    }

    private ChatApi chat() {
        return server.module(ChatApi.class);
    }
}
