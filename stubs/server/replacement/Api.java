// Base of the replacement server's modules (one per area: AccountApi, OssApi, ...). A module is a class named
// *Api in this package with a constructor (ReplacementServer); it registers its routes there and keeps its own
// data in its fields. Answers use the envelope the app's Result reads: {"retCode","errorMsg","tipsContent","data"}.
package replacement;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Api {

    public static final String SUCCESS = "00000";
    /** Any refusal the app only shows (errorMsg). */
    public static final String ERROR = "10001";
    public static final String BAD_TOKEN = "10002";
    public static final Gson GSON = new Gson();

    protected final ReplacementServer server;
    protected final State state;

    protected Api(ReplacementServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** A handler gets the request and gives an answer; it may throw Fail for a refusal. */
    public interface Handler {
        Answer handle(Req r) throws Exception;
    }

    /** Path without leading slash, e.g. "account/login.htm"; any host, any method. */
    protected void route(String path, Handler handler) {
        server.route(null, path, handler);
    }

    /** The same on one host only (where paths collide), or path "*" for every other path of that host. */
    protected void route(String host, String path, Handler handler) {
        server.route(host, path, handler);
    }

    public static final class Answer {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Answer header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** A refusal: thrown anywhere in a handler, it answers {"retCode":code,"errorMsg":message}. */
    public static final class Fail extends RuntimeException {
        public final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static Answer ok() {
        return ok(null, null);
    }

    /** Success; data is any object Gson writes (map, list, string, number), or null for none. */
    public static Answer ok(Object data) {
        return ok(data, null);
    }

    public static Answer ok(Object data, String tipsContent) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("retCode", SUCCESS);
        envelope.put("tipsContent", tipsContent);
        envelope.put("data", data);
        return json(envelope);
    }

    public static Answer fail(String code, String errorMsg) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("retCode", code);
        envelope.put("errorMsg", errorMsg);
        return json(envelope);
    }

    /** Refuses with ERROR and a message, for use as: if (...) throw refuse("..."); */
    public static Fail refuse(String errorMsg) {
        return new Fail(ERROR, errorMsg);
    }

    public static Answer json(Object value) {
        return raw(200, "application/json;charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Answer raw(int status, String type, byte[] body) {
        return new Answer(status, type, body);
    }

    /** A map from key/value pairs: map("a", 1, "b", "x"). */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
