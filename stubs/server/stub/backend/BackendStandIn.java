// Stands in for the shop's backend server (REST API under client/ and the notice WebSocket), on 127.0.0.1.
package stub.backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves every endpoint of the app's Retrofit services from an in-memory {@link Store} seeded from
 * stubs/server/seed.json. Usage: {@code BackendStandIn s = new BackendStandIn(); s.start(); s.baseUrl(); s.stop();}
 * From a shell: {@code java -cp <classes>:<libs> stub.backend.BackendStandIn [port] [seed.json]}.
 */
public class BackendStandIn {
    static final String NOTIFY_PREFIX = "/client/messageWebSocket/";

    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private static BackendStandIn shared;

    private volatile MockWebServer server = new MockWebServer();
    private int port;
    private final List<java.net.Socket> accepted = new CopyOnWriteArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger requests = new java.util.concurrent.atomic.AtomicInteger();
    private final Store store;
    private final Endpoints endpoints;
    private final List<Object[]> sockets = new CopyOnWriteArrayList<>(); // {WebSocket, token}
    private volatile BiFunction<String, JsonObject, JsonObject> rewrite;

    public BackendStandIn() {
        this(defaultSeed());
    }

    public BackendStandIn(File seed) {
        store = new Store(seed);
        endpoints = new Endpoints(store);
        store.setChangeListener(new Runnable() {
            @Override
            public void run() {
                pushNotices();
            }
        });
    }

    /** The seed file: system property stub.backend.seed, else stubs/server/seed.json below the working folder. */
    static File defaultSeed() {
        String p = System.getProperty("stub.backend.seed");
        if (p != null) {
            return new File(p);
        }
        File f = new File("stubs/server/seed.json");
        return f.exists() ? f : new File("../stubs/server/seed.json");
    }

    public void start() throws IOException {
        start(0);
    }

    /**
     * One stand-in per JVM on a free port, with the system property cn.calsato.api set to its URL
     * before the app's Api class reads it (Api keeps the address once loaded).
     */
    public static synchronized BackendStandIn shared() throws IOException {
        if (shared == null) {
            shared = new BackendStandIn();
            shared.start();
            System.setProperty("cn.calsato.api", shared.baseUrl());
        }
        return shared;
    }

    public void start(int port) throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.setServerSocketFactory(new javax.net.ServerSocketFactory() {
            @Override
            public java.net.ServerSocket createServerSocket() throws IOException {
                return new java.net.ServerSocket() {
                    @Override
                    public void setReuseAddress(boolean on) throws java.net.SocketException {
                        super.setReuseAddress(true); // so the port can be taken again after setReachable(false)
                    }

                    @Override
                    public java.net.Socket accept() throws IOException {
                        java.net.Socket s = super.accept();
                        accepted.add(s);
                        return s;
                    }
                };
            }

            @Override
            public java.net.ServerSocket createServerSocket(int p) {
                throw new UnsupportedOperationException();
            }

            @Override
            public java.net.ServerSocket createServerSocket(int p, int backlog) {
                throw new UnsupportedOperationException();
            }

            @Override
            public java.net.ServerSocket createServerSocket(int p, int backlog, InetAddress a) {
                throw new UnsupportedOperationException();
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        this.port = server.getPort();
    }

    /**
     * Offline switch (the app keeps its base URL for the JVM): false closes the port, so requests
     * fail with a refused connection as with no network; true listens again on the same port.
     */
    public synchronized void setReachable(boolean reachable) throws IOException {
        if (!reachable && server != null) {
            server.shutdown();
            for (java.net.Socket s : accepted) {
                s.close(); // a dropped line; an open (web)socket would also keep the port taken
            }
            accepted.clear();
            sockets.clear();
            server = null;
        } else if (reachable && server == null) {
            server = new MockWebServer();
            start(port);
        }
    }

    /** Requests answered so far (all paths). */
    public int requestCount() {
        return requests.get();
    }

    /** e.g. http://127.0.0.1:40123/ - what Api.formalBASE_URL is replaced with. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public Store store() {
        return store;
    }

    /** Lets a test alter answers (method, answer) before they are sent, e.g. forge a sign; null sends them as made. */
    public void rewriteAnswers(BiFunction<String, JsonObject, JsonObject> rewrite) {
        this.rewrite = rewrite;
    }

    /** The text of a captcha handed out by genimgvalidcode. */
    public String captcha(String name) {
        return endpoints.captcha(name);
    }

    /** The last verification code "sent" (sendvalidcode) to a phone number or mail address. */
    public String validCode(String userid) {
        return endpoints.validCode(userid);
    }

    public void stop() throws IOException {
        for (Object[] s : sockets) {
            ((WebSocket) s[0]).close(1001, "server stops");
        }
        server.shutdown();
    }

    private MockResponse handle(RecordedRequest request) {
        requests.incrementAndGet();
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith(NOTIFY_PREFIX)) {
            return notifySocket(decode(path.substring(NOTIFY_PREFIX.length())));
        }
        if (!path.startsWith("/client/")) {
            return json(404, Endpoints.fail(404, "no such path " + path));
        }
        String method = path.substring("/client/".length());
        Map<String, String> params = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(request.getBody().readUtf8()));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            params.putAll(Multipart.parse(type, request.getBody().readByteArray()));
        }
        JsonObject answer;
        try {
            answer = endpoints.call(method, params);
        } catch (RuntimeException e) {
            answer = Endpoints.fail(500, "server error: " + e);
        }
        if (answer == null) {
            return json(404, Endpoints.fail(404, "no such method " + method));
        }
        BiFunction<String, JsonObject, JsonObject> r = rewrite;
        return json(200, r == null ? answer : r.apply(method, answer));
    }

    private static MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /** The notice socket: sends {code, data{stock_change_num, m_sale_order_num}} on open and after each change. */
    private MockResponse notifySocket(final String token) {
        if (store.session(token) == null) {
            return json(401, Endpoints.fail(401, "token invalid"));
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private Object[] entry;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                entry = new Object[]{webSocket, token};
                sockets.add(entry);
                webSocket.send(endpoints.noticeNum(token).toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                webSocket.send(endpoints.noticeNum(token).toString());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.remove(entry);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(entry);
            }
        });
    }

    private void pushNotices() {
        for (Object[] s : sockets) {
            ((WebSocket) s[0]).send(endpoints.noticeNum((String) s[1]).toString());
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the stand-in on its own: args [port (0 = free port)] [seed file]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendStandIn s = args.length > 1 ? new BackendStandIn(new File(args[1])) : new BackendStandIn();
        s.start(port);
        System.out.println("Backend stand-in listening on " + s.baseUrl()
                + "  (run the app with -Dcn.calsato.api=" + s.baseUrl() + ")");
        System.out.flush();
        Thread.currentThread().join();
    }

    /** Minimal multipart/form-data reader: text parts become parameters, file parts "<name>" = byte count. */
    static final class Multipart {
        static Map<String, String> parse(String contentType, byte[] body) {
            Map<String, String> m = new LinkedHashMap<>();
            int b = contentType.indexOf("boundary=");
            if (b < 0) {
                return m;
            }
            String boundary = "--" + contentType.substring(b + 9).replace("\"", "").trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                int n = head.indexOf("name=\"");
                if (n < 0) {
                    continue;
                }
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                if (head.contains("filename=")) {
                    m.put(name + "_bytes", String.valueOf(content.length()));
                } else {
                    m.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            return m;
        }
    }
}
