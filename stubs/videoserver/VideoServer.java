/*
 * Stand-in for the app's video server, which can't be had here. It serves the small catalogue
 * beside it (catalogue.tsv) through the same /api.php the app calls, and its thumbnails.
 */
package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET or POST /api.php: a=f gives the l most viewed videos; a=s the videos whose title or
 * description holds q, from the 1-based offset o, at most l, with the number of matches as total;
 * a=v the title of video q. Where l or o is not given, l is 5 and o is 1. GET /thumbnails/ID.png gives a video's thumbnail.
 */
public class VideoServer implements HttpHandler {

    private final List<String[]> videos = new ArrayList<String[]>();
    private final byte[] thumbnail;
    private final HttpServer server;

    /**
     * Starts serving on this machine at the port, or at a free one for 0.
     */
    public VideoServer(int port) throws IOException {
        BufferedReader catalogue = new BufferedReader(new InputStreamReader(
                VideoServer.class.getResourceAsStream("catalogue.tsv"), "UTF-8"));
        for (String line; (line = catalogue.readLine()) != null; )
            if (!line.isEmpty() && !line.startsWith("#"))
                videos.add(line.split("\t"));
        catalogue.close();
        thumbnail = readAll(VideoServer.class.getResourceAsStream("thumbnail.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * The host and port the app reaches the server at.
     */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/thumbnails/") && find(path.substring(12).replace(".png", "")) != null)
                reply(exchange, 200, "image/png", thumbnail);
            else if (path.equals("/api.php"))
                api(exchange, params(exchange));
            else
                reply(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
        } catch (Exception e) {
            reply(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes("UTF-8"));
        }
    }

    private void api(HttpExchange exchange, Map<String, String> params) throws Exception {
        String action = params.get("a");
        String query = params.containsKey("q") ? params.get("q") : "";
        JSONObject json = new JSONObject();
        if ("v".equals(action)) {
            String[] video = find(query);
            if (video == null) {
                reply(exchange, 404, "text/plain", ("No video " + query).getBytes("UTF-8"));
                return;
            }
            json.put("id", video[0]).put("title", video[1]);
        } else if ("f".equals(action) || "s".equals(action)) {
            int limit = number(params, "l", 5);
            List<String[]> matches = new ArrayList<String[]>();
            int from = 0;
            if ("f".equals(action)) {
                matches.addAll(videos);
                Collections.sort(matches, new Comparator<String[]>() {
                    public int compare(String[] a, String[] b) {
                        return Long.compare(Long.parseLong(b[4]), Long.parseLong(a[4]));
                    }
                });
                matches = matches.subList(0, Math.min(limit, matches.size()));
            } else {
                String term = query.toLowerCase(Locale.US);
                for (String[] video : videos)
                    if ((video[1] + " " + video[2]).toLowerCase(Locale.US).contains(term))
                        matches.add(video);
                from = Math.max(number(params, "o", 1) - 1, 0);
            }
            JSONObject page = new JSONObject();
            for (int i = from; i < Math.min(from + limit, matches.size()); i++) {
                String[] video = matches.get(i);
                page.put(String.valueOf(i - from), new JSONObject().put("id", video[0]).put("title", video[1])
                        .put("description", video[2]).put("duration", Integer.parseInt(video[3]))
                        .put("views", Integer.parseInt(video[4]))
                        .put("thumbnail", "http://" + address() + "/thumbnails/" + video[0] + ".png"));
            }
            json.put("total", matches.size()).put("videos", page);
        } else {
            throw new IllegalArgumentException("Unknown call a=" + action);
        }
        reply(exchange, 200, "application/json", json.toString().getBytes("UTF-8"));
    }

    private static int number(Map<String, String> params, String name, int missing) {
        return params.containsKey(name) ? Integer.parseInt(params.get(name)) : missing;
    }

    private String[] find(String id) {
        for (String[] video : videos)
            if (video[0].equals(id))
                return video;
        return null;
    }

    /**
     * The query's parameters, and a posted form's.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }
}
