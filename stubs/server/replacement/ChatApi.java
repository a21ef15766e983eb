// Replacement server module: the chat service (small working replacement of Easemob's, which the app reaches
// through the chat SDK replacement in stubs/java/com/easemob, host im.chat.example, every call a form POST).
// A chat account is a user's hxId/hxPassword; user/login gives a chat token that later calls send as "token".
// Kept here: contacts, friend requests and contact events, blacklists, group joins and blocks, and each user's
// conversations (its own copy, so deleting one leaves the other side's). A guild's groupId is a group; its members
// are the guild's users plus those who joined. Chat accounts that are no app user (customer service "jobgame")
// come from seed section "chat". The app's own friend endpoints read this state through the public
// accessors below.
package replacement;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatApi extends Api {

    public static final String HOST = "im.chat.example";

    /** A text message as the chat SDK replacement reads it. */
    public static final class Message {
        public String msgId, from, to, chatType, text;
        public long time;
        public Map<String, String> attributes;
    }

    /** chat token -> hx id */
    private final Map<String, String> tokens = new HashMap<>();
    /** hx id -> its contacts */
    private final Map<String, Set<String>> contacts = new HashMap<>();
    /** hx id -> friend requests waiting for its answer: requester -> reason */
    private final Map<String, Map<String, String>> requests = new HashMap<>();
    /** hx id -> contact events it has not fetched yet ({type, username, reason}) */
    private final Map<String, List<Map<String, Object>>> events = new HashMap<>();
    /** hx id -> its blacklist */
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    /** hx id -> groups whose messages it blocked */
    private final Map<String, Set<String>> blockedGroups = new HashMap<>();
    /** group id -> hx ids that joined it besides the guild's users */
    private final Map<String, Set<String>> joined = new HashMap<>();
    /** hx id -> its conversations: peer hx id or group id -> messages, oldest first */
    private final Map<String, Map<String, List<Message>>> conversations = new HashMap<>();
    /** chat accounts that are no app user (customer service "jobgame"): hx id -> password, from seed "chat" */
    private final Map<String, String> serviceAccounts = new HashMap<>();

    public ChatApi(ReplacementServer server) {
        super(server);
        state.seed("chat").getAsJsonObject().getAsJsonArray("services").forEach(e -> serviceAccounts.put(
                e.getAsJsonObject().get("hxId").getAsString(), e.getAsJsonObject().get("hxPassword").getAsString()));
        chat("user/login", this::login);
        chat("contacts/list", r -> ok(new ArrayList<>(contacts(me(r)))));
        chat("contacts/invite", r -> {
            invite(me(r), r.param("username"), r.param("reason", ""));
            return ok();
        });
        chat("contacts/accept", r -> {
            accept(me(r), r.param("username"));
            return ok();
        });
        chat("contacts/refuse", r -> {
            if (!refuseRequest(me(r), r.param("username"))) {
                throw refuse("没有该好友请求");
            }
            return ok();
        });
        chat("contacts/delete", r -> {
            String me = me(r), other = r.param("username");
            removeContact(me, other);
            conversations(me).remove(other);
            return ok();
        });
        chat("contacts/events", r -> {
            List<Map<String, Object>> waiting = events.remove(me(r));
            return ok(waiting == null ? new ArrayList<>() : waiting);
        });
        chat("blacklist/list", r -> ok(new ArrayList<>(blacklist(me(r)))));
        chat("blacklist/add", r -> {
            blacklistSet(me(r)).add(r.param("username"));
            return ok();
        });
        chat("blacklist/remove", r -> {
            blacklistSet(me(r)).remove(r.param("username"));
            return ok();
        });
        chat("groups/get", r -> {
            me(r);
            String groupId = group(r);
            return ok(map("groupId", groupId, "members", new ArrayList<>(members(groupId))));
        });
        chat("groups/join", r -> {
            String me = me(r);
            joined.computeIfAbsent(group(r), k -> new LinkedHashSet<>()).add(me);
            return ok();
        });
        chat("groups/block", r -> {
            String me = me(r);
            blockedGroups.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(group(r));
            return ok();
        });
        chat("groups/unblock", r -> {
            String me = me(r);
            blockedGroups.computeIfAbsent(me, k -> new LinkedHashSet<>()).remove(group(r));
            return ok();
        });
        chat("messages/send", this::send);
        chat("conversations/list", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, List<Message>> e : conversations(me(r)).entrySet()) {
                list.add(map("username", e.getKey(), "messages", e.getValue()));
            }
            return ok(list);
        });
        chat("conversations/delete", r -> {
            conversations(me(r)).remove(r.param("username"));
            return ok();
        });
    }

    /** A route on the chat host (handlers run one at a time, under the server's lock on state). */
    private void chat(String path, Handler handler) {
        route(HOST, path, handler);
    }

    private Answer login(Req r) {
        String hxId = r.param("username");
        String password = hxId == null ? null : state.users().stream().filter(u -> hxId.equals(u.hxId))
                .map(u -> u.hxPassword).findFirst().orElse(serviceAccounts.get(hxId));
        if (password == null || !password.equals(r.param("password"))) {
            throw refuse("用户名或密码错误");
        }
        String token = state.random("0123456789abcdef", 32);
        tokens.put(token, hxId);
        return ok(map("token", token));
    }

    /** A message goes to the sender's conversation and to each receiver's that has not blacklisted the sender
     *  (in a group: each member that has not blocked the group). */
    private Answer send(Req r) {
        String me = me(r);
        Message m = new Message();
        m.msgId = state.nextId();
        m.from = me;
        m.to = r.param("to");
        m.chatType = r.param("chatType", "Chat");
        m.text = r.param("text", "");
        m.time = System.currentTimeMillis();
        m.attributes = GSON.fromJson(r.param("attributes", "{}"), new TypeToken<Map<String, String>>() { }.getType());
        if (m.to == null) {
            throw refuse("发送失败");
        }
        if ("GroupChat".equals(m.chatType)) {
            Set<String> members = members(m.to);
            if (!members.contains(me)) {
                throw refuse("您不在该群组中");
            }
            for (String member : members) {
                if (member.equals(me) || !blockedGroups.getOrDefault(member, new LinkedHashSet<>()).contains(m.to)) {
                    conversation(member, m.to).add(m);
                }
            }
        } else {
            conversation(me, m.to).add(m);
            if (!blacklistSet(m.to).contains(me)) {
                conversation(m.to, me).add(m);
            }
        }
        return ok(m);
    }

    private String me(Req r) {
        String me = tokens.get(r.param("token"));
        if (me == null) {
            throw new Fail(BAD_TOKEN, "请先登录");
        }
        return me;
    }

    /** The group id param; refuses a group that no guild has. */
    private String group(Req r) {
        String groupId = r.param("groupId");
        if (groupId == null || state.guilds.values().stream().noneMatch(g -> groupId.equals(g.groupId))) {
            throw refuse("群组不存在");
        }
        return groupId;
    }

    private void event(String to, String type, String username, String reason) {
        events.computeIfAbsent(to, k -> new ArrayList<>()).add(map("type", type, "username", username, "reason", reason));
    }

    private List<Message> conversation(String owner, String name) {
        return conversations(owner).computeIfAbsent(name, k -> new ArrayList<>());
    }

    private Map<String, List<Message>> conversations(String hxId) {
        return conversations.computeIfAbsent(hxId, k -> new LinkedHashMap<>());
    }

    private Map<String, String> requests(String hxId) {
        return requests.computeIfAbsent(hxId, k -> new LinkedHashMap<>());
    }

    private Set<String> contactSet(String hxId) {
        return contacts.computeIfAbsent(hxId, k -> new LinkedHashSet<>());
    }

    private Set<String> blacklistSet(String hxId) {
        return blacklists.computeIfAbsent(hxId, k -> new LinkedHashSet<>());
    }

    // ---- friend requests and contacts, for the chat routes above and the app's friend endpoints (FriendApi) ----

    /** A friend request from one hx id to another (asked again: the words replaced); none to a contact. */
    public void invite(String from, String to, String reason) {
        if (to == null || to.equals(from) || state.users().stream().noneMatch(u -> to.equals(u.hxId))) {
            throw refuse("用户不存在");
        }
        if (!contactSet(from).contains(to) && requests(to).put(from, reason) == null) {
            event(to, "invited", from, reason);
        }
    }

    /** Accepting a request makes both contacts; accepting someone who already is one changes nothing. */
    public void accept(String me, String other) {
        if (contactSet(me).contains(other)) {
            return;
        }
        if (requests(me).remove(other) == null) {
            throw refuse("没有该好友请求");
        }
        contactSet(me).add(other);
        contactSet(other).add(me);
        requests(other).remove(me);
        event(other, "agreed", me, null);
    }

    /** Refuses the request from other; false when none was waiting. */
    public boolean refuseRequest(String me, String other) {
        if (requests(me).remove(other) == null) {
            return false;
        }
        event(other, "refused", me, null);
        return true;
    }

    /** Ends a contact on both sides (nothing when there is none). */
    public void removeContact(String me, String other) {
        if (contactSet(me).remove(other)) {
            contactSet(other).remove(me);
            event(other, "deleted", me, null);
        }
    }

    // ---- the chat state, for the app's own friend endpoints and for tests (copies) ----

    /** The contacts of an hx id. */
    public Set<String> contacts(String hxId) {
        return new LinkedHashSet<>(contactSet(hxId));
    }

    /** The blacklist of an hx id. */
    public Set<String> blacklist(String hxId) {
        return new LinkedHashSet<>(blacklistSet(hxId));
    }

    /** The groups whose messages an hx id blocked. */
    public Set<String> blockedGroups(String hxId) {
        return new LinkedHashSet<>(blockedGroups.getOrDefault(hxId, new LinkedHashSet<>()));
    }

    /** The friend requests waiting for an hx id's answer: requester -> reason. */
    public Map<String, String> requestsTo(String hxId) {
        return new LinkedHashMap<>(requests(hxId));
    }

    /** The messages of one conversation of an hx id (peer hx id or group id), oldest first. */
    public List<Message> messages(String hxId, String name) {
        return new ArrayList<>(conversations(hxId).getOrDefault(name, new ArrayList<>()));
    }

    /** The hx ids in a group: the users of the guild with that groupId, then those who joined it. */
    public Set<String> members(String groupId) {
        Set<String> members = new LinkedHashSet<>();
        for (State.User u : state.users()) {
            State.Guild g = state.guild(u);
            if (g != null && groupId.equals(g.groupId) && u.hxId != null) {
                members.add(u.hxId);
            }
        }
        members.addAll(joined.getOrDefault(groupId, new LinkedHashSet<>()));
        return members;
    }
}
