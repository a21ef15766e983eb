// Shared in-memory state of the replacement server: app config, users (with tokens, devices, guild membership,
// balances), guilds' names, verification codes, ids. Seeded at start from seed.json beside the server; a module
// keeps its own data in its own fields and may read its own section of the seed with seed("name").
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class State {

    /** Where stored objects are served; keys become URLs here (imageUrl). */
    public static final String IMAGE_HOST = "http://img-oss.example/";
    static final Gson SEED = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static final class User {
        public String id, mobileNo, password, payPassword, hxId, hxPassword, accessToken;
        public String nickName = "", realName = "", sex = "", avatarUrl = "", birthday = "", email = "";
        public String identityCard = "", industryName = "", functionName = "", inviteCode, invitedBy;
        /** notapprove, toaudit, havebeenthrough, notthrough */
        public String userApprove = "notapprove";
        public String guildId, position, department;
        public String isAgreeProtocol = "y", isFristLogin = "n";
        public long diamonds, gold, createTime = System.currentTimeMillis();
        /** devices known to be the user's (mac, else Getui clientid); pendingDevice waits for a bindingDevice code */
        public List<String> devices = new ArrayList<>();
        public String pendingDevice;
        /** the Getui client id (deviceId) the last account call sent, where pushes go */
        public String clientId;
        /** third-party accounts bound to this one, as "type:openid" */
        public List<String> thirdIds = new ArrayList<>();
        /** last presence report: foreground (user/entry), background or logout (user/exit_app) */
        public String presence;
    }

    public static final class Guild {
        public String id, name, groupId, groupName, avatarUrl = "";
    }

    private static final class Code {
        final String value;
        boolean checked;

        Code(String value) {
            this.value = value;
        }
    }

    public final Map<String, Object> config = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Guild> guilds = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    final JsonObject seed;
    /** the folder of seed.json, which also holds the seeded pictures' placeholders */
    final File seedDir;
    private final Random random = new SecureRandom();
    private long lastId = 1000;

    State(File seedFile) throws IOException {
        seedDir = seedFile.getParentFile();
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        config.putAll(SEED.fromJson(seed.get("config"), new TypeToken<Map<String, Object>>() { }.getType()));
        for (JsonElement e : seed.getAsJsonArray("guilds")) {
            Guild g = SEED.fromJson(e, Guild.class);
            guilds.put(g.id, g);
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = SEED.fromJson(e, User.class);
            users.put(u.id, u);
            lastId = Math.max(lastId, Long.parseLong(u.id));
        }
    }

    /** A section of seed.json (for a module's own starting data), or null. */
    public JsonElement seed(String section) {
        return seed.get(section);
    }

    /** A fresh numeric id, unique across all modules. */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** Random text of the given length from the given characters. */
    public String random(String chars, int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(random.nextInt(chars.length())));
        }
        return b.toString();
    }

    // ---- users and tokens ----

    public User user(String id) {
        return id == null ? null : users.get(id);
    }

    public User userByPhone(String mobileNo) {
        return users.values().stream().filter(u -> u.mobileNo.equals(mobileNo)).findFirst().orElse(null);
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return users.values().stream().filter(u -> token.equals(u.accessToken)).findFirst().orElse(null);
    }

    public Collection<User> users() {
        return users.values();
    }

    /** A new account with chat credentials and an invite code of its own. */
    public User newUser(String mobileNo, String password) {
        User u = new User();
        u.id = nextId();
        u.mobileNo = mobileNo;
        u.password = password;
        u.nickName = "职游" + mobileNo.substring(mobileNo.length() - 4);
        u.hxId = "zy" + u.id;
        u.hxPassword = random("abcdefghijkmnpqrstuvwxyz23456789", 10);
        u.inviteCode = "ZY" + random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 6);
        users.put(u.id, u);
        return u;
    }

    /** Issues a new access token (the one before it stops working). */
    public String login(User u) {
        u.accessToken = random("0123456789abcdef", 32);
        return u.accessToken;
    }

    public Guild guild(User u) {
        return u.guildId == null ? null : guilds.get(u.guildId);
    }

    /** The User object the app reads (entity User): login, register, third-party login. */
    public Map<String, Object> view(User u) {
        Guild g = guild(u);
        return Api.map("id", u.id, "accessToken", u.accessToken, "hxId", u.hxId, "hxPassword", u.hxPassword,
                "mobileNo", u.mobileNo, "nickName", u.nickName, "realName", u.realName, "sex", u.sex,
                "avatarUrl", imageUrl(u.avatarUrl), "birthday", u.birthday, "email", u.email,
                "industryName", u.industryName, "functionName", u.functionName,
                "companyName", g == null ? "" : g.name, "groupId", g == null ? "" : g.groupId,
                "groupName", g == null ? "" : g.groupName, "groupAvatarUrl", g == null ? "" : imageUrl(g.avatarUrl),
                "isAgreeProtocol", u.isAgreeProtocol, "isFristLogin", u.isFristLogin, "isNewDevice", "n");
    }

    /** An object key (what the app uploads and sends) as the URL it is served at; URLs and "" stay as they are. */
    public String imageUrl(String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty() || keyOrUrl.startsWith("http")) {
            return keyOrUrl == null ? "" : keyOrUrl;
        }
        return IMAGE_HOST + keyOrUrl;
    }

    // ---- verification codes: one per phone and type, made at random; no SMS is sent ----

    /** Makes a new code for (phone, type), replacing an earlier one. */
    public String sendCode(String mobileNo, String type) {
        String value = random("0123456789", 6);
        codes.put(mobileNo + "/" + type, new Code(value));
        return value;
    }

    /** The code now waiting for (phone, type), or null (tests read it here). */
    public String code(String mobileNo, String type) {
        Code c = codes.get(mobileNo + "/" + type);
        return c == null ? null : c.value;
    }

    /** Whether the code matches; a match is remembered as checked (account/check_code). */
    public boolean checkCode(String mobileNo, String type, String value) {
        Code c = codes.get(mobileNo + "/" + type);
        if (c == null || !c.value.equals(value)) {
            return false;
        }
        c.checked = true;
        return true;
    }

    /** Uses up the code if it matches (register). */
    public boolean useCode(String mobileNo, String type, String value) {
        return checkCode(mobileNo, type, value) && codes.remove(mobileNo + "/" + type) != null;
    }

    /** Uses up a code that an earlier check_code accepted (steps that don't send the code again). */
    public boolean useCheckedCode(String mobileNo, String type) {
        Code c = codes.get(mobileNo + "/" + type);
        return c != null && c.checked && codes.remove(mobileNo + "/" + type) != null;
    }
}
