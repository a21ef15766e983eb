// One request to the replacement server: host, path, method, params (query and form, UTF-8), body, and the
// current user from the accessToken param.
package replacement;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    /** Host the app named, e.g. "api.service.example" (no port). */
    public final String host;
    /** Path without the leading slash, e.g. "account/login.htm". */
    public final String path;
    public final String method;
    public final boolean https;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final byte[] body;
    private final HttpExchange exchange;
    private final State state;

    Req(HttpExchange ex, boolean https, State state) throws IOException {
        this.exchange = ex;
        this.https = https;
        this.state = state;
        URI uri = ex.getRequestURI();
        String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
        method = ex.getRequestMethod();
        body = read(ex.getRequestBody());
        decode(uri.getRawQuery());
        String type = header("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            decode(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The param's value, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    public int intParam(String name, int otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value.trim());
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The user whose accessToken came with the request; refuses with 10002 when it is missing or unknown. */
    public State.User user() {
        State.User user = userOrNull();
        if (user == null) {
            throw new Api.Fail(Api.BAD_TOKEN, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The user of the accessToken, or null (for calls where the token is optional). */
    public State.User userOrNull() {
        return state.userByToken(param("accessToken"));
    }

    private void decode(String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
