package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the promo server, which can't be had here: over HTTPS on 127.0.0.1:443,
 * GET /api/video_subcategory.php?category=C answers {"success":"1","video":[...]} with the entries
 * of category C in a data file (success "0" for a category it lacks), and /icons/NAME serves the
 * icon file NAME from the icons folder beside it. Its key is the JVM's trust store
 * (javax.net.ssl.trustStore), made for promo.example, which the JVM's hosts file points here.
 */
public class PromoServer {
    private final HttpsServer server;

    public PromoServer(final File data) throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/video_subcategory.php", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String category = query != null && query.startsWith("category=") ? query.substring(9) : "";
            try {
                JSONArray entries = new JSONObject(new String(Files.readAllBytes(data.toPath()),
                        StandardCharsets.UTF_8)).optJSONArray(category);
                JSONObject answer = new JSONObject().put("success", entries == null ? "0" : "1");
                if (entries != null) {
                    answer.put("video", entries);
                }
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/icons/", exchange -> {
            File icon = new File(data.getParentFile(), exchange.getRequestURI().getPath());
            if (icon.isFile()) {
                send(exchange, 200, Files.readAllBytes(icon.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
