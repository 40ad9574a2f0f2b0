// Stand-in for Discord's webhook endpoint: a local HTTP server that takes the posted JSON and answers 204.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on the loopback address; each JSON body POSTed to any path is printed on one line,
 * kept, and answered 204 as Discord does. {@link #failNext} makes it answer 500 instead.
 */
public final class DiscordWebhook implements AutoCloseable {

    private final HttpServer server;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger failures = new AtomicInteger();

    /** Starts listening on {@code port}, or on a port the system picks when it is 0. */
    public DiscordWebhook(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean fail = failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0;
            if (!fail) {
                received.add(body);
                System.out.println("[Discord] " + body);
            }
            exchange.sendResponseHeaders(fail ? 500 : 204, -1);
            exchange.close();
        });
        server.start();
    }

    public String getUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort() + "/api/webhooks/zennezo";
    }

    /** The bodies delivered so far, oldest first. */
    public List<String> received() { return received; }

    /** Answers the next {@code count} requests with 500. */
    public void failNext(int count) { failures.set(count); }

    @Override
    public void close() {
        server.stop(0);
    }
}
