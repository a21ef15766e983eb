/*
 * Checks under Robolectric that https requests from HttpURLConnection and from OkHttp reach the
 * ReplacementServer started before each test. The test fetches an upload token and uses its
 * securityToken to PUT an image through OkHttp. It then reads the image back over plain http and
 * checks that a made-up token is refused.
 */
package replacement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The https path (CONNECT, TLS with the build's key) for both HTTP stacks the app uses, under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ReplacementServerTest {

    private ReplacementServer server;

    @Before
    public void startServer() {
        server = ReplacementServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // InputStream.readAllBytes needs Java 9 or later; the body is decoded as UTF-8.
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void uploadWithATokenFromHttps() throws Exception {
        JSONObject token = new JSONObject(get("https://api.guild.example/common/alioss/distribute_token.htm"))
                .getJSONObject("data");
        Request put = new Request.Builder().url("https://img-jobgame.oss-cn-shanghai.aliyuncs.com/zhiyou/a.jpg")
                .header("x-oss-security-token", token.getString("securityToken"))
                .put(RequestBody.create(MediaType.parse("image/jpeg"), "jpeg!")).build();
        OkHttpClient okHttp = new OkHttpClient();
        try (Response response = okHttp.newCall(put).execute()) {
            assertEquals(200, response.code());
        }
        // The read goes to another host and carries a suffix after @, yet it returns the stored
        // bytes unchanged.
        assertEquals("jpeg!", get("http://img-oss.example/zhiyou/a.jpg@100h_100w_1e_1c"));

        // The same request with a replaced token gets 403.
        try (Response response = okHttp.newCall(put.newBuilder().header("x-oss-security-token", "made-up").build()).execute()) {
            assertEquals(403, response.code());
        }
        // The server keeps the object under its path without the leading slash.
        assertTrue(server.module(OssApi.class).objects.containsKey("zhiyou/a.jpg"));
    }
}
