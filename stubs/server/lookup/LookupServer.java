package lookup;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the number lookup server, which can't be had here. GET /pnf.php?number=N answers
 * the name that the directory file lists for N (a line each: number, a space, name), or an empty
 * body for a number it does not list.
 * Run: java stubs/server/lookup/LookupServer.java PORT stubs/server/directory.txt
 */
public class LookupServer {
    public static HttpServer start(int port, Path directory) throws IOException {
        Map<String, String> names = new HashMap<>();
        for (String line : Files.readAllLines(directory)) {
            String[] entry = line.trim().split(" ", 2);
            if (entry.length == 2) {
                names.put(entry[0], entry[1]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pnf.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String number = query != null && query.startsWith("number=")
                    ? URLDecoder.decode(query.substring(7), StandardCharsets.UTF_8) : "";
            byte[] body = names.getOrDefault(number, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Lookup server on http://127.0.0.1:" + server.getAddress().getPort() + "/pnf.php");
    }
}
