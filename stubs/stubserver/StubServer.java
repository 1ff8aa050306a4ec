// Part of the stand-in for the app's backend, which can't be had.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in server: /rs/android/* plus the app's other outside hosts under their own prefixes
 * (/oss, /files, /sec, /zhumu, /v3). Binds 127.0.0.1 only; state lives in memory, seeded from seed.json.
 */
public final class StubServer {
    /** One endpoint. */
    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** Maps paths to handlers; "auth" routes need a known sessionId header. */
    static final class Router {
        private final Map<String, Handler> open = new LinkedHashMap<>();
        private final Map<String, Handler> auth = new LinkedHashMap<>();
        private final List<Map.Entry<String, Handler>> prefixes = new ArrayList<>();

        /** A /rs/android route that checks the session. */
        void api(String path, Handler h) {
            auth.put("/rs/android" + path, h);
        }

        /** A route that needs no session. */
        void open(String path, Handler h) {
            open.put(path, h);
        }

        /** Everything under a prefix (e.g. "/oss/"). */
        void prefix(String prefix, Handler h) {
            prefixes.add(Map.entry(prefix, h));
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    final Store store;
    final Router router = new Router();

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        new AuthApi(store).register(router);
        Bpm bpm = new Bpm(store);
        new BpmApi(store, bpm).register(router);
        new TaskApi(store, bpm).register(router);
        new CmsApi(store).register(router);
        new FilesApi(store).register(router);
        new MeetingApi(store).register(router);
        new TraceApi(store).register(router);
        bpm.replaySeedHistory();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port, Store.fromResource());
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer s = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Stand-in server: http://127.0.0.1:" + s.port());
        new CountDownLatch(1).await();
    }

    private void serve(HttpExchange ex) {
        Reply rep;
        try {
            Req req = Req.read(ex);
            synchronized (store) {
                rep = route(req);
            }
        } catch (Throwable t) {
            rep = Reply.error(500, "服务器内部错误: " + t);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", rep.type);
            rep.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(rep.status, head || rep.body.length == 0 ? -1 : rep.body.length);
            if (!head && rep.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(rep.body);
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Reply route(Req req) {
        Handler h = router.open.get(req.path);
        if (h == null) {
            h = router.auth.get(req.path);
            if (h != null) {
                Store.Session s = store.sessions.get(req.header("sessionId"));
                if (s == null || store.user(s.userId) == null) {
                    return Reply.error(402, "登录已失效,请重新登录");
                }
                req.sessionId = s.id;
                req.user = store.user(s.userId);
            }
        }
        if (h == null) {
            for (Map.Entry<String, Handler> e : router.prefixes) {
                if (req.path.startsWith(e.getKey()) || (req.path + "/").equals(e.getKey())) {
                    h = e.getValue();
                    break;
                }
            }
        }
        if (h == null) {
            Reply r = Reply.error(404, "接口不存在: " + req.path);
            r.status = 404;
            return r;
        }
        try {
            return h.handle(req);
        } catch (ApiError e) {
            return Reply.error(e.code, e.getMessage());
        } catch (Exception | StackOverflowError e) {
            StringWriter w = new StringWriter();
            e.printStackTrace(new PrintWriter(w));
            System.err.println("stubserver: " + req.path + ": " + w);
            return Reply.error(500, "服务器内部错误: " + e);
        }
    }
}
