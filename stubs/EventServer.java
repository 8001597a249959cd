/*
 * Stand-in for the event server that the library syncs to, which cannot be had here.
 * A single-file program on the JDK's HTTP server: java stubs/EventServer.java 8765
 * It listens on 127.0.0.1; POST /event takes the body (gunzipped when Content-Encoding is gzip),
 * prints it on one line and answers 200 with an empty body. Anything else answers 404.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class EventServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            boolean event = "POST".equals(exchange.getRequestMethod()) && "/event".equals(exchange.getRequestURI().getPath());
            if (event) {
                InputStream body = exchange.getRequestBody();
                if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                    body = new GZIPInputStream(body);
                }
                String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                System.out.println(text.replace('\n', ' ').replace('\r', ' '));
            }
            exchange.sendResponseHeaders(event ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
        System.out.println("EventServer listening on 127.0.0.1:" + port);
    }
}
