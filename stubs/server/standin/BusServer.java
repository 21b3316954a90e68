/*
 * Stand-in for the bus-tracking portlet's JSON web services and for the directions service,
 * neither of which can be had here. Every answer is computed from a data file (bus-data.txt
 * beside this one). Directions are a straight line from origin to destination.
 * Start: java stubs/server/standin/BusServer.java PORT [DATA_FILE]
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BusServer {
    static final String PORTLET = "/api/jsonws/BusTrackingSystem-portlet.";
    static final String DIRECTIONS = "/maps/api/directions/xml";

    /** routeId -> name; routeId -> stops [name, latitude, longitude, hidden]. */
    final Map<String, String> routes = new LinkedHashMap<>();
    final Map<String, List<String[]>> stops = new LinkedHashMap<>();
    /** tripId -> [busNo, routeId]; tripId -> fixes [latitude, longitude, second], oldest first. */
    final Map<String, String[]> trips = new LinkedHashMap<>();
    final Map<String, List<String[]>> fixes = new LinkedHashMap<>();

    BusServer(String dataFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataFile))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "route":
                    routes.put(f[1], f[2]);
                    stops.put(f[1], new ArrayList<>());
                    break;
                case "stop":
                    stops.get(f[1]).add(new String[] {f[2], f[3], f[4], f[5]});
                    break;
                case "trip":
                    trips.put(f[1], new String[] {f[2], f[3]});
                    fixes.put(f[1], new ArrayList<>());
                    break;
                case "fix":
                    fixes.get(f[1]).add(new String[] {f[2], f[3], f[4]});
                    break;
                default:
                    throw new IOException("Unknown record: " + line);
            }
        }
    }

    /** Serves the data file on 127.0.0.1 at the port (0 picks a free one). */
    public static HttpServer start(int port, String dataFile) throws IOException {
        BusServer data = new BusServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = data.answer(path, exchange.getRequestURI().getQuery());
            byte[] bytes = (body == null ? "Not found: " + path : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", path.startsWith(DIRECTIONS) ? "text/xml" : "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        String dataFile = args.length > 1 ? args[1] : "stubs/server/standin/bus-data.txt";
        start(Integer.parseInt(args[0]), dataFile);
        System.out.println("Bus server stand-in on http://127.0.0.1:" + args[0] + "/");
    }

    /** The answer to a request, or null when nothing serves the path. */
    String answer(String path, String query) {
        if (path.startsWith(DIRECTIONS)) {
            return directions(query);
        }
        if (!path.startsWith(PORTLET)) {
            return null;
        }
        String call = path.substring(PORTLET.length());
        String[] p = call.split("/");
        if (call.equals("routes/get-all-routes")) {
            List<String> out = new ArrayList<>();
            routes.forEach((id, name) -> out.add(object("routeId", id, "routeName", name)));
            return array(out);
        }
        if (call.equals("routestops/get-all-stops")) {
            Map<String, String[]> all = new LinkedHashMap<>();
            stops.values().forEach(list -> list.forEach(s -> all.putIfAbsent(s[0], s)));
            List<String> out = new ArrayList<>();
            all.values().forEach(s -> out.add(array(List.of(quote(s[0]), quote(s[1]), quote(s[2])))));
            return array(out);
        }
        if (call.startsWith("routestops/get-stops-by-route-id/") && p.length == 6 && stops.containsKey(p[5])) {
            List<String> out = new ArrayList<>();
            for (String[] s : stops.get(p[5])) {
                out.add(object("stopName", s[0], "stopLatitude", s[1], "stopLongitude", s[2], "hideStop", s[3]));
            }
            return array(out);
        }
        if (call.startsWith("buslocationhistory/get-running-bus-by-route-id/") && p.length == 4) {
            return runningBuses(p[3], null, null);
        }
        if (call.startsWith("buslocationhistory/get-running-bus-on-route/") && p.length == 6) {
            return runningBuses(null, p[3], p[5]);
        }
        if (call.startsWith("buslocationhistory/get-running-bus-location/") && p.length == 4 && fixes.containsKey(p[3])) {
            List<String> out = new ArrayList<>();
            fixes.get(p[3]).forEach(f -> out.add(object("latitude", f[0], "longitude", f[1])));
            return array(out);
        }
        return null;
    }

    /**
     * Running trips with their last two fixes: those of the route, or those whose route serves
     * the start before the destination.
     */
    private String runningBuses(String routeId, String start, String destination) {
        List<String> out = new ArrayList<>();
        trips.forEach((tripId, trip) -> {
            List<String[]> f = fixes.get(tripId);
            boolean onRoute = routeId != null ? trip[1].equals(routeId)
                    : stopIndex(trip[1], start) >= 0 && stopIndex(trip[1], start) < stopIndex(trip[1], destination);
            if (!onRoute || f.size() < 2) {
                return;
            }
            String[] old = f.get(f.size() - 2), last = f.get(f.size() - 1);
            int seconds = Integer.parseInt(last[2]) - Integer.parseInt(old[2]);
            out.add(object("busNo", trip[0], "tripInfoId", tripId, "busOldLatitude", old[0], "busOldLongitude", old[1],
                    "busLastLatitude", last[0], "busLastLongitude", last[1], "timeDiffreceInSecond", seconds + " sec"));
        });
        return array(out);
    }

    private int stopIndex(String routeId, String name) {
        List<String[]> list = stops.get(routeId);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)[0].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /** One route of one step from origin to destination, the two points as its polyline. */
    private String directions(String query) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        // Only origin and destination are read, each as latitude,longitude. The Directions service
        // also takes place names and routes by further parameters such as mode, which are ignored
        // here. A missing origin or destination throws here, where that service answers with an
        // error status.
        String[] from = q.get("origin").split(","), to = q.get("destination").split(",");
        String points = encode(new double[] {Double.parseDouble(from[0]), Double.parseDouble(from[1]),
                Double.parseDouble(to[0]), Double.parseDouble(to[1])});
        // The status is fixed as OK, and the single step has no distance, duration or
        // instructions, all of which the Directions service gives for each step.
        return "<DirectionsResponse><status>OK</status><route><leg><step>"
                + "<start_location><lat>" + from[0] + "</lat><lng>" + from[1] + "</lng></start_location>"
                + "<end_location><lat>" + to[0] + "</lat><lng>" + to[1] + "</lng></end_location>"
                + "<polyline><points>" + points + "</points></polyline>"
                + "</step></leg></route></DirectionsResponse>";
    }

    /**
     * Encoded polyline of latitude, longitude pairs: each value's difference from the one before,
     * in units of 1e-5 degrees, zigzag-encoded, in 5-bit chunks offset by 63, 0x20 marking that
     * another chunk follows.
     */
    static String encode(double[] coordinates) {
        StringBuilder out = new StringBuilder();
        long[] previous = new long[2];
        for (int i = 0; i < coordinates.length; i++) {
            long value = Math.round(coordinates[i] * 1e5);
            long delta = value - previous[i % 2];
            previous[i % 2] = value;
            long zigzag = delta < 0 ? ~(delta << 1) : delta << 1;
            while (zigzag >= 0x20) {
                out.append((char) ((0x20 | (zigzag & 0x1f)) + 63));
                zigzag >>= 5;
            }
            out.append((char) (zigzag + 63));
        }
        return out.toString();
    }

    private static String object(String... keyValues) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            fields.add(quote(keyValues[i]) + ":" + quote(keyValues[i + 1]));
        }
        return "{" + String.join(",", fields) + "}";
    }

    private static String array(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
