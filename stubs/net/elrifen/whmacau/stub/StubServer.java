/*
 * Stand-in for the servers the app calls by fixed http URLs: xml.smg.gov.mo (weather XML),
 * www.icm.gov.mo and www3.icm.gov.mo (news RSS), db-host.example (DB version file, DB file,
 * events JSON) and maps.google.com (walking directions JSON). All of them are answered by this
 * one server on this machine; the hosts file stubs/hosts, given to the JVM as
 * -Djdk.net.hosts.file=stubs/hosts, points those host names at 127.0.0.1.
 *
 * A request's path names a file below the docs folder (the Host header and the query are not
 * used): http://xml.smg.gov.mo/c_actual_brief.xml answers with <docs>/c_actual_brief.xml.
 * Where no file is placed, /maps/api/directions/json computes a straight walking route from the
 * query's origin=lat,lng to destination=lat,lng. Anything else answers 404.
 *
 * With https it answers over TLS with the key of the JVM's default SSLContext, the key store
 * stubs/stub-server.p12 (-Djavax.net.ssl.keyStore), whose certificate is made out to db-host.example;
 * a client trusts it through the same file as its trust store (-Djavax.net.ssl.trustStore).
 */
package net.elrifen.whmacau.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.net.ssl.SSLContext;

public class StubServer {

    private static final String DIRECTIONS_PATH = "/maps/api/directions/json";
    private static final double EARTH_RADIUS_M = 6371000;
    private static final double WALK_M_PER_S = 5000.0 / 3600;

    private final File docs;
    private final int port;
    private final boolean https;
    private HttpServer server;

    public StubServer(File docs, int port) {
        this(docs, port, false);
    }

    public StubServer(File docs, int port, boolean https) {
        this.docs = docs;
        this.port = port;
        this.https = https;
    }

    public void start() throws IOException {
        if (https) {
            HttpsServer tls = HttpsServer.create(new InetSocketAddress(port), 0);
            try {
                tls.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
            } catch (NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            server = tls;
        } else {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("GET")) {
            send(exchange, 405, "text/plain", "Method Not Allowed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        File file = documentFor(path);
        if (file != null) {
            send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
        } else if (path.equals(DIRECTIONS_PATH)) {
            send(exchange, 200, "application/json; charset=UTF-8",
                    directions(uri.getRawQuery()).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The regular file the path names inside the docs folder, or null. */
    private File documentFor(String path) throws IOException {
        File root = docs.getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            return null;
        }
        return file;
    }

    private static String contentType(String name) {
        if (name.endsWith(".xml") || name.endsWith(".ashx")) {
            return "text/xml; charset=UTF-8";
        } else if (name.endsWith(".json")) {
            return "application/json; charset=UTF-8";
        } else if (name.endsWith(".txt")) {
            return "text/plain; charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    /** The directions JSON for the query's origin and destination, walking the straight line. */
    static String directions(String query) {
        double[] origin = null;
        double[] destination = null;
        if (query != null) {
            // Other parameters are ignored, mode included, so the route is always walked, whereas
            // the Directions API gives a driving route unless mode=walking is asked for.
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String name = pair.substring(0, eq);
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (name.equals("origin")) {
                    // Only coordinates are read; the Directions API also takes an address or place
                    // name here, which this stub answers with INVALID_REQUEST.
                    origin = latLng(value);
                } else if (name.equals("destination")) {
                    destination = latLng(value);
                }
            }
        }
        if (origin == null || destination == null) {
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        }
        long meters = Math.round(distance(origin, destination));
        long seconds = Math.round(meters / WALK_M_PER_S);
        String points = encode(new double[][]{origin, destination});
        // Only distance, duration and overview_polyline are filled in; the Directions API also
        // gives each route its bounds, summary and warnings, and each leg its steps, addresses and
        // start and end locations.
        return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{"
                + "\"distance\":{\"text\":\"" + distanceText(meters) + "\",\"value\":" + meters + "},"
                + "\"duration\":{\"text\":\"" + durationText(seconds) + "\",\"value\":" + seconds + "}}],"
                + "\"overview_polyline\":{\"points\":\"" + points.replace("\\", "\\\\") + "\"}}]}";
    }

    /** "lat,lng" as two numbers, or null when it is not that. */
    private static double[] latLng(String value) {
        String[] parts = value.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle (haversine) distance in meters. */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0]))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String distanceText(long meters) {
        if (meters < 1000) {
            return meters + " m";
        }
        return String.format(Locale.US, "%.1f km", meters / 1000.0);
    }

    static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        long hours = minutes / 60;
        minutes = minutes % 60;
        String text = hours == 0 ? "" : hours + (hours == 1 ? " hour" : " hours");
        if (minutes > 0) {
            text += (text.isEmpty() ? "" : " ") + minutes + (minutes == 1 ? " min" : " mins");
        }
        return text;
    }

    /** Google's encoded polyline of the points (lat, lng in degrees). */
    static String encode(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long value, StringBuilder sb) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    /**
     * args: docs folder, optional port (default 80), optional https port (none by default). Runs
     * until the process is ended.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StubServer <docs folder> [port] [https port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new StubServer(new File(args[0]), port).start();
        System.out.println("StubServer serving " + args[0] + " on port " + port);
        if (args.length > 2) {
            int httpsPort = Integer.parseInt(args[2]);
            new StubServer(new File(args[0]), httpsPort, true).start();
            System.out.println("StubServer serving " + args[0] + " over https on port " + httpsPort);
        }
    }
}
