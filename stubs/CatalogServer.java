// Stand-in for the catalog API server, which can't be had here: a JDK-only HTTP server on 127.0.0.1
// that answers the GET paths CatalogApi calls from catalog.tsv, 404 for what the data doesn't hold.
// Run: java stubs/CatalogServer.java PORT
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.*;

/**
 * Loads each non-blank line of catalog.tsv into the static rows list as tab-split fields, then
 * serves every request on the loopback port through answer. Stores are filtered by city and
 * categories are returned whole. Product paths first need a store row matching both city and
 * store. items and object build the JSON text, and a null from answer becomes a 404.
 */
public class CatalogServer {
    // Rows: store city id chain title address distance isDemo | category id title |
    // product storeId id categoryId barcode title description price priceMinor(may be empty) badge
    static List<String[]> rows = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of("stubs/catalog.tsv"))) {
            if (!line.isBlank()) rows.add(line.split("\t", -1));
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String body = answer(exchange.getRequestURI());
            byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("Catalog API stand-in on http://127.0.0.1:" + args[0]);
    }

    static String answer(URI uri) {
        Map<String, String> query = new HashMap<>();
        for (String pair : uri.getRawQuery() == null ? new String[0] : uri.getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = uri.getPath(), city = query.get("city"), store = query.get("store");
        if (path.equals("/api/v1/stores")) {
            return items(r -> r[0].equals("store") && r[1].equals(city), Integer.MAX_VALUE, r -> object(
                    "id", r[2], "chain", r[3], "title", r[4], "address", r[5], "distance", r[6],
                    "isDemo", Boolean.parseBoolean(r[7])));
        }
        if (path.equals("/api/v1/categories")) {
            return items(r -> r[0].equals("category"), Integer.MAX_VALUE, r -> object("id", r[1], "title", r[2]));
        }
        if (rows.stream().noneMatch(r -> r[0].equals("store") && r[1].equals(city) && r[2].equals(store))) {
            return null;
        }
        Predicate<String[]> inStore = r -> r[0].equals("product") && r[1].equals(store);
        if (path.equals("/api/v1/products")) {
            String limit = query.get("limit");
            return items(inStore, limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit), CatalogServer::product);
        }
        String prefix = "/api/v1/products/by-barcode/";
        if (!path.startsWith(prefix)) return null;
        String barcode = path.substring(prefix.length());
        return rows.stream().filter(inStore.and(r -> r[4].equals(barcode)))
                .findFirst().map(CatalogServer::product).orElse(null);
    }

    static String items(Predicate<String[]> filter, int limit, Function<String[], String> toJson) {
        return "{\"items\":[" + String.join(",", rows.stream().filter(filter).limit(limit).map(toJson).toList()) + "]}";
    }

    static String product(String[] r) {
        return object("id", r[2], "categoryId", r[3], "barcode", r[4], "title", r[5], "description", r[6],
                "price", Integer.parseInt(r[7]), "priceMinor", r[8].isEmpty() ? null : Integer.parseInt(r[8]),
                "badge", r[9]);
    }

    // A JSON object from key, value pairs; a null value leaves its key out.
    static String object(Object... pairs) {
        List<String> fields = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value == null) continue;
            fields.add("\"" + pairs[i] + "\":" + (value instanceof String ? "\"" + value + "\"" : value));
        }
        return "{" + String.join(",", fields) + "}";
    }
}
