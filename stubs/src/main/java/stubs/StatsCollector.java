package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.zip.GZIPInputStream;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the usage-statistics service, which cannot be reached here: an HTTP server on a
 * loopback port that un-gzips each POST, hands on its JSON and answers 200.
 * Run: java -cp stubs-1.0-server.jar stubs.StatsCollector PORT
 */
public class StatsCollector {

    public static HttpServer start(int port, Consumer<String> received) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream body = new GZIPInputStream(exchange.getRequestBody())) {
                received.accept(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), System.out::println);
        System.out.println("Collecting on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
