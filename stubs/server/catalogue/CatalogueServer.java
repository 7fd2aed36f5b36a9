/*
 * Stand-in for the games catalogue server (games-server.example and games-catalog.example under
 * /ogcenter/), which can't be had here. It serves over HTTPS on this machine's port 443 what one
 * folder holds: catalogue.json (the games, each with its download count), slider_images/ and each
 * game's assets/<name>/ images. The folder is stubs/server/data, or the system property
 * "catalogue", read at each request. Download counts added by dlCounter.php live in memory, and
 * each game's data file is made up of dataSize bytes, as the real files can't be had.
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers each request under /ogcenter/ on a loopback HTTPS server that start() opens once, using
 * the PKCS12 key store named by the trust store properties as its own key. Each api call rebuilds
 * its listing from catalogue.json after games() adds the in-memory dlCounter counts to each game's
 * downloads: newest id first, most downloads first, or shuffled games of the asked category other
 * than the asked id. Slider names come back sorted. A data/<id> request streams the game's made-up
 * bytes, from the offset of a bytes=N- Range with status 206 when that header is present. Other
 * paths are files under the folder or 404, and any exception becomes a 500 carrying its text.
 */
public final class CatalogueServer {

    private static HttpsServer server;
    private static final Map<Integer, Integer> counted = new ConcurrentHashMap<>();

    private CatalogueServer() {
    }

    /** Starts the server once, with the key that javax.net.ssl.trustStore names. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/ogcenter/", CatalogueServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            File root = new File(System.getProperty("catalogue", "stubs/server/data"));
            String path = exchange.getRequestURI().getPath().substring("/ogcenter/".length());
            Map<String, String> query = query(exchange.getRequestURI().getQuery());
            if (path.equals("api/getGames.php")) {
                List<JSONObject> games = games(root);
                games.sort(Comparator.comparingInt((JSONObject game) -> game.optInt("id")).reversed());
                send(exchange, 200, new JSONArray(games).toString());
            } else if (path.equals("api/getPopular.php")) {
                List<JSONObject> games = games(root);
                games.sort(Comparator.comparingInt((JSONObject game) -> game.optInt("downloads")).reversed());
                send(exchange, 200, new JSONArray(games).toString());
            } else if (path.equals("api/getRandom.php")) {
                List<JSONObject> similar = new ArrayList<>();
                for (JSONObject game : games(root)) {
                    if (game.getString("gamesCategoryEn").equals(query.get("category")) && !String.valueOf(game.get("id")).equals(query.get("id"))) {
                        similar.add(game);
                    }
                }
                Collections.shuffle(similar);
                send(exchange, 200, new JSONArray(similar).toString());
            } else if (path.equals("api/dlCounter.php")) {
                counted.merge(Integer.parseInt(query.get("id")), 1, Integer::sum);
                send(exchange, 200, "ok");
            } else if (path.equals("api/getSlider.php")) {
                String[] names = new File(root, "slider_images").list();
                Arrays.sort(names);
                JSONArray slides = new JSONArray();
                for (String name : names) {
                    slides.put(new JSONObject().put("name", name));
                }
                send(exchange, 200, slides.toString());
            } else if (path.startsWith("data/")) {
                sendData(exchange, games(root), path.split("/")[1]);
            } else {
                File file = new File(root, path);
                if (file.isFile()) {
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                } else {
                    send(exchange, 404, "not found");
                }
            }
        } catch (Exception e) {
            send(exchange, 500, e.toString());
        }
    }

    /** The catalogue's games, each with the downloads counted here added to its own count. */
    private static List<JSONObject> games(File root) throws Exception {
        JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(new File(root, "catalogue.json").toPath()), StandardCharsets.UTF_8));
        List<JSONObject> games = new ArrayList<>();
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject game = catalogue.getJSONObject(i);
            Integer added = counted.get(game.optInt("id"));
            game.put("downloads", game.optInt("downloads") + (added != null ? added : 0));
            games.add(game);
        }
        return games;
    }

    /** Sends the game's data file, from the offset that a "bytes=N-" Range header asks for. */
    private static void sendData(HttpExchange exchange, List<JSONObject> games, String id) throws Exception {
        for (JSONObject game : games) {
            if (String.valueOf(game.get("id")).equals(id)) {
                long size = game.getLong("dataSize");
                String range = exchange.getRequestHeaders().getFirst("Range");
                long from = (range != null) ? Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1")) : 0;
                if (range != null) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
                }
                exchange.sendResponseHeaders(range != null ? 206 : 200, size - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    byte[] chunk = new byte[65536];
                    for (long at = from; at < size; at += chunk.length) {
                        int length = (int) Math.min(chunk.length, size - at);
                        for (int i = 0; i < length; i++) {
                            chunk[i] = (byte) ((at + i) % 251);
                        }
                        out.write(chunk, 0, length);
                    }
                }
                return;
            }
        }
        send(exchange, 404, "no such game");
    }

    private static Map<String, String> query(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                values.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
