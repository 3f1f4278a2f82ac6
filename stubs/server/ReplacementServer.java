// Stand-in for the app's outside servers (the placeholder *.example hosts): one small HTTP server on this machine.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The hosts the code names are placeholders; the JVM's hosts file (system property
 * jdk.net.hosts.file, set by the build to stubs/server/hosts) points them at this machine, where
 * this server answers, on the address given there, on the ports the code's URLs use: 80 and 8140
 * plain, 443 with TLS (key store from the system property server.keystore, made by the build; the
 * JVM trusts it through javax.net.ssl.trustStore).
 * <p>
 * A request goes to the service registered for its host and the longest matching path prefix;
 * with none, a file under the root folder at {@code <host>/<path>} is served as it is (packages,
 * jars, pages), else 404. Services keep their state from the requests they get, under the root
 * folder; tests and tries start the server with a folder of their own.
 */
public final class ReplacementServer {

    /** One service of a placeholder host. */
    public interface Service {
        void handle(Exchange exchange) throws IOException;
    }

    private static ReplacementServer instance;

    private final Map<String, Service> services = new LinkedHashMap<String, Service>();
    private final HttpServer[] servers = new HttpServer[3];
    private volatile File root;

    private ReplacementServer() {
    }

    /** Starts the server once per process (later calls only change the root folder). */
    public static synchronized ReplacementServer start(File root) throws IOException {
        if (instance == null) {
            ReplacementServer server = new ReplacementServer();
            server.listen();
            instance = server;
            registerServices(server);
        }
        instance.root = root;
        root.mkdirs();
        return instance;
    }

    /** Each replacement service registers its host and paths here. */
    private static void registerServices(ReplacementServer server) {
        AppUpdateService.register(server);
        FeedbackService.register(server);
        OfflineDataService.register(server);
        SyncService.register(server);
        PluginService.register(server);
        UserCenterService.register(server);
        MileageService.register(server);
        TrackCloudService.register(server);
        RouteFeedbackService.register(server);
        StatisticsService.register(server);
    }

    /** The running server, or null. */
    public static synchronized ReplacementServer get() {
        return instance;
    }

    public File getRoot() {
        return root;
    }

    /** Registers a service for a host and a path prefix, e.g. ("usercenter.navi.example", "/usercenter/"). */
    public synchronized void register(String host, String pathPrefix, Service service) {
        services.put(host + pathPrefix, service);
    }

    private void listen() throws IOException {
        // the address the hosts file gives the placeholder hosts
        InetAddress address = InetAddress.getByName("app.example");
        servers[0] = HttpServer.create(new InetSocketAddress(address, 80), 0);
        servers[1] = HttpServer.create(new InetSocketAddress(address, 8140), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        servers[2] = https;
        for (HttpServer server : servers) {
            server.createContext("/", this::dispatch);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    private static SSLContext sslContext() throws IOException {
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(System.getProperty("server.keystore"));
            try {
                keys.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException("no key store for TLS", e);
        }
    }

    private void dispatch(HttpExchange http) throws IOException {
        Exchange exchange = new Exchange(http);
        try {
            Service service = null;
            int longest = -1;
            synchronized (this) {
                String key = exchange.host + exchange.path;
                for (Map.Entry<String, Service> entry : services.entrySet()) {
                    if (key.startsWith(entry.getKey()) && entry.getKey().length() > longest) {
                        service = entry.getValue();
                        longest = entry.getKey().length();
                    }
                }
            }
            if (service != null) {
                service.handle(exchange);
            } else {
                File file = new File(new File(root, exchange.host), exchange.path);
                if (file.isFile() && !exchange.path.contains("..")) {
                    exchange.reply(200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    exchange.reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            exchange.reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            http.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".html") || name.endsWith(".htm")) {
            return "text/html; charset=utf-8";
        }
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /** One request and its answer. */
    public static final class Exchange {
        public final HttpExchange http;
        public final String method;
        public final String host;
        public final String path;
        /** The query's fields, then a url-encoded form body's fields. */
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final byte[] body;

        Exchange(HttpExchange http) throws IOException {
            this.http = http;
            method = http.getRequestMethod();
            String hostHeader = http.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "");
            path = http.getRequestURI().getRawPath();
            body = readAll(http.getRequestBody());
            parse(http.getRequestURI().getRawQuery());
            String type = http.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                } catch (IOException | IllegalArgumentException e) {
                    params.put(name, value);
                }
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public void reply(int status, String contentType, byte[] content) throws IOException {
            http.getResponseHeaders().set("Content-Type", contentType);
            http.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
            if (content.length > 0) {
                OutputStream out = http.getResponseBody();
                out.write(content);
                out.close();
            }
        }

        public void replyJson(String json) throws IOException {
            reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
