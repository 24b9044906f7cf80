/*
 * Runs the client's Http against a JDK HttpServer on a loopback port the system picks, then checks
 * both the request the server saw and the answer or error the client got. The handler records each
 * request in received as one line: method, URI with query, Authorization, Content-Type and body.
 * It answers /ok with 200 and a small JSON body, and any other path with 404 and a plain text
 * body.
 */
package com.dravavio.qiwuservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The service client's Http against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpTest {
    private HttpServer server;
    /**
     * Synchronized because the handler adds entries from the server's dispatcher thread while the
     * test reads them from its own thread.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; url() reads the real one back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            // A missing header comes out as the text null, so each field keeps its position in the
            // line.
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + body.toString(StandardCharsets.UTF_8));
            boolean ok = exchange.getRequestURI().getPath().equals("/ok");
            byte[] answer = (ok ? "{\"code\":0}" : "not here").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(ok ? 200 : 404, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for exchanges still open.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void sendsHeadersParamsAndJsonBodyAndReadsTheAnswer() throws Exception {
        String answer = new Http().getString(new Http.Request(Http.REQUEST_METHOD_POST, url("/ok"))
                .setHeader(Collections.singletonMap("Authorization", "Bearer t1"))
                .setUrlParam(Collections.singletonMap("a", "1"))
                .setBody("{\"x\":2}"));

        assertEquals("{\"code\":0}", answer);
        assertEquals(1, received.size());
        String request = received.get(0);
        // The line must show the query built from the url parameter, the bearer header, the JSON
        // content type that goes with a body, and the body unchanged.
        assertTrue(request, request.startsWith("POST /ok?a=1 Bearer t1 application/json;charset=UTF-8 {\"x\":2}"));
    }

    @Test
    public void aStatusOtherThan200IsAnHttpExceptionWithTheCodeAndBody() throws Exception {
        try {
            new Http().getString(new Http.Request(Http.REQUEST_METHOD_GET, url("/missing")));
            fail();
        } catch (Http.HttpException e) {
            assertEquals(404, e.getResponseCode());
            assertEquals("not here", e.getMessage());
        }
    }
}
