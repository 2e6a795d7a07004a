/*
 * Stand-in for the game's scores server (a game's server, not rebuilt): it keeps the best score
 * sent for each UUID in memory and answers every request with the top 30 as "name|score|" pairs
 * (empty places as "-|0|"), then the sender's rank and "|". Listens on 127.0.0.1 only.
 * Start: java -cp target/classes scoresserver.ScoresServer [port]   (default 8765)
 */
package scoresserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoresServer {

    static final Map<String, String> names = new HashMap<>();
    static final Map<String, Integer> best = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("scores stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/scores/BmxKid.php");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/scores/BmxKid.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            byte[] body = answer(query.getOrDefault("UUID", ""), query.getOrDefault("fname", "player"), query.getOrDefault("score", "0")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static synchronized String answer(String uuid, String name, String score) {
        int points;
        try {
            points = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            points = 0;
        }
        names.put(uuid, name);
        best.merge(uuid, points, Math::max);
        List<String> ranking = new ArrayList<>(best.keySet());
        ranking.sort((a, b) -> best.get(b) - best.get(a));
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < 30; i++)
            out.append(i < ranking.size() ? names.get(ranking.get(i)) + "|" + best.get(ranking.get(i)) : "-|0").append('|');
        return out.append(ranking.indexOf(uuid) + 1).append('|').toString();
    }
}
