// Small replacement for the app's backend, written for tests and local runs.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server on 127.0.0.1 that answers every client the app builds from its server address
 * (RestClient, apiClient and the raw uploads). State lives in memory, seeded from seed.json.
 */
public final class Server {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final Store store;
    private final Router router = new Router();
    private HttpServer http;
    private Front front;
    private ExecutorService executor;

    private Server(Store store) {
        this.store = store;
        AccountRoutes.register(router);
        SignUpRoutes.register(router);
        SchoolRoutes.register(router);
        FileRoutes.register(router);
        DailyLogRoutes.register(router);
        EventRoutes.register(router);
        DocumentRoutes.register(router);
        NewsRoutes.register(router);
        ChatRoutes.register(router);
        ContactRoutes.register(router);
        CallRoutes.register(router);
        PollRoutes.register(router);
        AdvisorRoutes.register(router);
        ModerationRoutes.register(router);
        FamilyRoutes.register(router);
        PublishRoutes.register(router);
        FamilyServicesRoutes.register(router);
        GalleryRoutes.register(router);
        ShopRoutes.register(router);
        PrintRoutes.register(router);
    }

    /** Seed from the "backend.seed" system property, else stubs/server/seed.json; port 0 picks a free one. */
    public static Server start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("backend.seed", DEFAULT_SEED)));
    }

    public static Server start(int port, Path seed) throws IOException {
        Server server = new Server(Store.load(seed));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        server.store.useDefaultAvatars(server.url() + "uploads/avatar_default.png");
        server.store.socketIo = new SocketIo();
        server.store.s3 = new S3();
        server.front = new Front(server.store.socketIo, server.store.s3);
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address the app takes as its server (the "url" setting). */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The proxy that ends TLS for the socket.io and S3 host names: https.proxyHost 127.0.0.1, this port. */
    public int frontPort() {
        return front.port();
    }

    /** The PKCS12 trust store (password "stub-tls") that holds the front's certificate. */
    public static String trustStore() throws IOException {
        return Front.keyStore().toString();
    }

    public void stop() {
        front.stop();
        store.socketIo.stop();
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange, store);
            synchronized (store) {
                reply = router.dispatch(req);
            }
        } catch (Halt halt) {
            reply = halt.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, e.toString());
        }
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static void main(String[] args) throws IOException {
        Server server = start(Integer.parseInt(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Backend listening on " + server.url());
        System.out.println("socket.io and S3 through the https proxy 127.0.0.1:" + server.frontPort() + ", trust store " + trustStore());
    }
}
