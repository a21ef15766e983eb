// Small working replacement of the app's backend (core): one in-process HttpServer that answers every host the
// code names, reached through the JVM's proxy settings. Plain http arrives proxy-style (absolute URIs); https
// arrives as CONNECT at a small tunnel port, which ends TLS with the key the build makes (server.jks, the same file
// surefire names as javax.net.ssl.trustStore) and hands the request inside to the same HttpServer.
// Routes come from the modules: every class named *Api in this package (a subclass of Api) is made at start.
// Use from a test: ReplacementServer server = ReplacementServer.start(); ... server.stop();
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class ReplacementServer {

    private static ReplacementServer current;

    public final State state;
    private final Map<String, Api.Handler> routes = new HashMap<>();
    private final Map<Class<?>, Api> modules = new LinkedHashMap<>();
    private final HttpServer http;
    private final int port;
    private final ServerSocket tunnel;
    private final SSLContext tls;
    private final Set<Integer> tunnelPorts = ConcurrentHashMap.newKeySet();
    /** path -> the URI of the last request to it, query included */
    private final Map<String, String> lastUris = new ConcurrentHashMap<>();
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "replacement-server");
        t.setDaemon(true);
        return t;
    });

    /** Starts a server with fresh state from seed.json and points the JVM's proxy settings at it. */
    public static synchronized ReplacementServer start() {
        if (current != null) {
            current.stop();
        }
        try {
            current = new ReplacementServer();
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(current.httpPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(current.tunnel.getLocalPort()));
        return current;
    }

    private ReplacementServer() throws Exception {
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        state = new State(new File(System.getProperty("replacement.seed", base + "/stubs/server/replacement/seed.json")));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        port = http.getAddress().getPort();
        http.createContext("/", this::serve);
        http.setExecutor(threads);
        tls = tlsContext();
        tunnel = new ServerSocket(0, 50, loopback);
        loadModules();
        http.start();
        threads.execute(this::acceptTunnels);
    }

    public int httpPort() {
        return port;
    }

    public void stop() {
        http.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
        threads.shutdownNow();
        if (String.valueOf(httpPort()).equals(System.getProperty("http.proxyPort"))) {
            for (String p : new String[] {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
                System.clearProperty(p);
            }
        }
        synchronized (ReplacementServer.class) {
            if (current == this) {
                current = null;
            }
        }
    }

    /** The running module of that class, e.g. server.module(OssApi.class). */
    public <T extends Api> T module(Class<T> type) {
        return type.cast(modules.get(type));
    }

    /** The URI of the last request to a path (no leading slash), query included; null if none came. */
    public String lastUri(String path) {
        return lastUris.get(path);
    }

    /** Registers a handler for a path (no leading slash) on any host; host != null only where paths collide;
     *  path "*" on a host takes every path of that host not routed otherwise. */
    void route(String host, String path, Api.Handler handler) {
        String key = (host == null ? "" : host) + "/" + path;
        if (routes.put(key, handler) != null) {
            throw new IllegalStateException("route registered twice: " + key);
        }
    }

    private void loadModules() throws Exception {
        // every replacement/*Api.class beside this one, in name order
        File dir = new File(ReplacementServer.class.getResource("ReplacementServer.class").toURI()).getParentFile();
        String[] names = dir.list((d, n) -> n.endsWith("Api.class") && !n.equals("Api.class"));
        Arrays.sort(names);
        for (String name : names) {
            Class<?> type = Class.forName("replacement." + name.substring(0, name.length() - 6));
            modules.put(type, (Api) type.getConstructor(ReplacementServer.class).newInstance(this));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Api.Answer answer;
        try {
            Req req = new Req(ex, tunnelPorts.contains(ex.getRemoteAddress().getPort()), state);
            lastUris.put(req.path, String.valueOf(ex.getRequestURI()));
            Api.Handler handler = routes.get("/" + req.path);
            if (routes.containsKey(req.host + "/" + req.path)) {
                handler = routes.get(req.host + "/" + req.path);
            } else if (handler == null) {
                handler = routes.get(req.host + "/*");
            }
            if (handler == null) {
                answer = Api.raw(404, "text/plain", ("no route: " + req.host + "/" + req.path).getBytes("UTF-8"));
            } else {
                synchronized (state) {
                    try {
                        answer = handler.handle(req);
                    } catch (Api.Fail f) {
                        answer = Api.fail(f.code, f.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = Api.raw(500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
        answer.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", answer.type);
        boolean empty = answer.body.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(answer.status, empty ? -1 : answer.body.length);
        if (!empty) {
            ex.getResponseBody().write(answer.body);
        }
        ex.close();
    }

    // ---- https: CONNECT, TLS with the build's key, then the request goes to the HttpServer above ----

    private static SSLContext tlsContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        if (path == null || !new File(path).isFile()) {
            return null; // no key: http only
        }
        // the default providers: in Robolectric's sandbox that is Conscrypt (SunJSSE's server side trips over it)
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File(path), password), password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                threads.execute(() -> openTunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void openTunnel(Socket client) {
        try (Socket c = client) {
            String head = readHead(c.getInputStream());
            if (!head.startsWith("CONNECT ") || tls == null) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
            c.getOutputStream().flush();
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(c, null, c.getPort(), false);
            ssl.setUseClientMode(false);
            ssl.startHandshake();
            try (Socket inside = new Socket(InetAddress.getByName("127.0.0.1"), httpPort())) {
                tunnelPorts.add(inside.getLocalPort());
                threads.execute(() -> pipe(ssl, inside));
                pipe(inside, ssl);
                tunnelPorts.remove(inside.getLocalPort());
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        for (int b; matched < 4 && (b = in.read()) != -1; ) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return head.toString("ISO-8859-1");
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[16384];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }
}
