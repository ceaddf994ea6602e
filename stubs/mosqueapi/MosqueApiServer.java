/*
 * Stand-in for the mosque API (https://mosques.example/api/mosques), which cannot be reached here.
 * A small HTTP server on the JDK's com.sun.net.httpserver: it reads made-up mosques from a CSV file
 * (name,latitude,longitude,jamaat_time; lines starting with # are comments) and answers
 * GET /api/mosques?lat=..&lng=..&radius=..&per_page=.. with {"data":[{"name","latitude","longitude",
 * "next_jamaat_time"}, ...]}: those within radius km of lat/lng (haversine), at most per_page, in file order.
 * Run on its own: java -cp target/classes mosqueapi.MosqueApiServer [port] [data file];
 * in tests: new MosqueApiServer(file).start(0), port(), stop().
 */
package mosqueapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MosqueApiServer {
    private final List<String[]> mosques = new ArrayList<>();
    private HttpServer server;

    public MosqueApiServer(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            mosques.add(line.split(",", 4));
        }
    }

    /** Listens on 127.0.0.1 at the given port (0 picks a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/mosques", this::handle);
        server.start();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            if (!"GET".equals(ex.getRequestMethod())) throw new IllegalArgumentException("GET only");
            Map<String, String> q = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                            kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                }
            }
            double lat = Double.parseDouble(q.get("lat"));
            double lng = Double.parseDouble(q.get("lng"));
            double radius = Double.parseDouble(q.getOrDefault("radius", "20"));
            int perPage = Integer.parseInt(q.getOrDefault("per_page", "20"));
            StringBuilder sb = new StringBuilder("{\"data\":[");
            int n = 0;
            for (String[] m : mosques) {
                if (n >= perPage) break;
                double mLat = Double.parseDouble(m[1].trim());
                double mLng = Double.parseDouble(m[2].trim());
                if (distanceKm(lat, lng, mLat, mLng) > radius) continue;
                if (n++ > 0) sb.append(',');
                sb.append("{\"name\":").append(quote(m[0].trim())).append(",\"latitude\":").append(mLat)
                        .append(",\"longitude\":").append(mLng)
                        .append(",\"next_jamaat_time\":").append(quote(m[3].trim())).append('}');
            }
            body = sb.append("]}").toString();
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":\"bad request: " + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Great-circle distance in km on a sphere of radius 6371 km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/mosqueapi/mosques.csv");
        MosqueApiServer s = new MosqueApiServer(data);
        s.start(port);
        String url = "http://127.0.0.1:" + s.port() + "/api/mosques";
        System.out.println("Mosque API stand-in at " + url + " (" + s.mosques.size() + " mosques from " + data + ")");
        System.out.println("Point the app at it with -Diqamah.mosque_api=" + url);
    }
}
