/*
 * Serves the current bytes of one JSON file with status 200 for every request to /zoook_zone.php
 * on the loopback address.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the maker's app-list server: serves zoook_zone.php on 127.0.0.1 from a JSON file
 * given to it, of the form {"details":[{"apps_name","app_links","app_icon","acc_link"}]}. Port 0
 * takes a free port; baseUrl() is the address for ApiClient's "app.list.server" setting.
 */
public class AppListServer {
    private final HttpServer server;

    public AppListServer(final Path jsonFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/zoook_zone.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = Files.readAllBytes(jsonFile);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
