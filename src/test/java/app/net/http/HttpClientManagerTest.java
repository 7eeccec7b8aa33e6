/*
 * Runs HttpClientManager against a local HttpServer on a free port that echoes each request's
 * method, URI and body. Paths other than /missing answer 200, and /missing answers 404. The tests
 * check that GET and POST results carry the code and content, and what code comes back when
 * nothing is listening.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpClientManagerTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The reply is "METHOD URI BODY", so a GET with no body ends with a space, as in "GET
            // /config ".
            String body = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Read after start, since only then is the bound port known.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getAndPostReachTheServerAndCarryItsAnswer() {
        HttpResult get = HttpClientManager.getInstance().get(base + "/config");
        assertEquals(200, get.getCode());
        assertEquals("GET /config ", get.getContent());
        HttpResult post = HttpClientManager.getInstance().postString(base + "/report", "a=1");
        assertEquals(200, post.getCode());
        assertEquals("POST /report a=1", post.getContent());
        // A 404 reaches the caller as a result code, not as an error.
        assertEquals(404, HttpClientManager.getInstance().get(base + "/missing").getCode());
    }

    @Test
    public void aServerThatIsNotThereLeavesTheErrorResult() {
        server.stop(0);
        // With the server stopped, the connection fails and the result carries 500.
        assertEquals(500, HttpClientManager.getInstance().get(base + "/config").getCode());
    }
}
