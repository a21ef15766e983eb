// Replacement server module: the object store. The STS token URLs (common/alioss/distribute_token.htm, any host,
// http or https) hand out temporary credentials; PutObject to bucket img-jobgame (virtual-host or path style)
// stores the object if it carries an issued security token (and the bucket takes writes); the image hosts serve
// stored objects back by key, and the pictures the seed names as placeholders.
package replacement;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class OssApi extends Api {

    public static final String BUCKET = "img-jobgame";
    public static final String ENDPOINT_HOST = "oss-cn-shanghai.aliyuncs.com";

    /** A stored object. */
    public static final class StoredObject {
        public final byte[] data;
        public final String type;

        StoredObject(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    /** Stored objects by key, e.g. "zhiyou/2024/05/01/<uuid>.jpg". */
    public final Map<String, StoredObject> objects = new LinkedHashMap<>();
    private final Set<String> securityTokens = new HashSet<>();
    /** When set (by a test), the bucket refuses every PutObject with AccessDenied, as a write-denying policy does. */
    public volatile boolean refusing;

    public OssApi(ReplacementServer server) throws IOException {
        super(server);
        route("common/alioss/distribute_token.htm", r -> {
            String token = state.random("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 40);
            securityTokens.add(token);
            return ok(map("accessKeyId", "STS." + state.random("ABCDEFGHJKLMNPQRSTUVWXYZ0123456789", 16),
                    "accessKeySecret", state.random("abcdefghijklmnopqrstuvwxyz0123456789", 30),
                    "securityToken", token,
                    "expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString()));
        });
        route(BUCKET + "." + ENDPOINT_HOST, "*", r -> bucket(r, r.path));
        route(ENDPOINT_HOST, "*", r -> r.path.startsWith(BUCKET + "/")
                ? bucket(r, r.path.substring(BUCKET.length() + 1)) : ossError(404, "NoSuchBucket"));
        for (String host : new String[] {"img-oss.example", "img.photo-store.example"}) {
            route(host, "*", r -> get(r.path.replaceFirst("@.*$", "")));
        }
        seedPictures(state.seed);
    }

    /** Every picture key the seed names ("zhiyou/<kind>/....png") is held as that kind's placeholder, the file
     *  <kind>.png beside seed.json (banner, advert, goods, guild). */
    private void seedPictures(JsonElement e) throws IOException {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : e.getAsJsonObject().entrySet()) {
                seedPictures(child.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                seedPictures(child);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().matches("zhiyou/\\w+/.+\\.png")) {
            String key = e.getAsString();
            put(key, Files.readAllBytes(new File(state.seedDir, key.split("/")[1] + ".png").toPath()), "image/png");
        }
    }

    /** Stores an object (also for modules that seed pictures). */
    public void put(String key, byte[] data, String type) {
        objects.put(key, new StoredObject(data, type));
    }

    private Answer bucket(Req r, String key) throws Exception {
        if (!"PUT".equals(r.method)) {
            return get(key);
        }
        if (!securityTokens.contains(r.header("x-oss-security-token"))) {
            return ossError(403, "InvalidAccessKeyId");
        }
        if (refusing) {
            return ossError(403, "AccessDenied");
        }
        put(key, r.body, r.header("Content-Type") == null ? "application/octet-stream" : r.header("Content-Type"));
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(r.body)));
        return raw(200, "application/xml", new byte[0]).header("ETag", "\"" + md5 + "\"")
                .header("x-oss-request-id", state.random("0123456789ABCDEF", 24));
    }

    private Answer get(String key) {
        StoredObject o = objects.get(key);
        return o == null ? ossError(404, "NoSuchKey") : raw(200, o.type, o.data);
    }

    private Answer ossError(int status, String code) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>" + state.random("0123456789ABCDEF", 24) + "</RequestId></Error>";
        return raw(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8))
                .header("x-oss-request-id", state.random("0123456789ABCDEF", 24));
    }
}
