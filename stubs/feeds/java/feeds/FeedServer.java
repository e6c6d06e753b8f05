// Replacement of the rates feeds' servers, which can't be reached from here: a plain-HTTP proxy on
// 127.0.0.1 that serves files from a folder. A GET of http://host/path gets the file
// <folder>/host/path; a path ending in "/" names the file "index" in that folder. Any other
// request gets 404. Point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// By hand: java stubs/feeds/java/feeds/FeedServer.java <folder> <port>
package feeds;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {
    private final HttpServer server;

    /**
     * Port 0 takes a free port; getPort tells which.
     */
    public FeedServer(Path folder, int port) throws IOException {
        final Path root = folder.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (path != null && path.endsWith("/"))
                path += "index";
            Path file = uri.getHost() == null ? null : root.resolve(uri.getHost() + path).normalize();
            if ("GET".equals(exchange.getRequestMethod()) && file != null && file.startsWith(root) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FeedServer feedServer = new FeedServer(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on 127.0.0.1:" + feedServer.getPort());
    }
}
