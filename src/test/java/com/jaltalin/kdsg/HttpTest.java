package com.jaltalin.kdsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Jobs 10 and 16: bind account and SCHttp, against a server on 127.0.0.1 reached as the proxy. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private HttpServer server;
    private String answer;
    private String received;

    @Before
    public void startServer() throws Exception {
        Game.play();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void bindAccountAnswersByServerCode() {
        answer = "{\"code\":\"0\",\"msg\":\"ok\"}";
        assertEquals("0", scpay.scCheckBindAccount("关羽 1&2", "p=w", "42"));
        assertEquals("POST http://service.example/api/transfer_account.php "
                + "bind_account=%E5%85%B3%E7%BE%BD+1%262&passwd=p%3Dw&account_id=42", received);
        answer = "{\"code\":\"3\",\"msg\":\"密码错误\"}";
        assertEquals("密码错误", scpay.scCheckBindAccount("a", "b", "1"));
        answer = "<html>busy</html>";
        assertEquals("数据异常", scpay.scCheckBindAccount("a", "b", "1"));
    }

    @Test
    public void httpGetHandsOverTheAnswerOrTheError() {
        final StringBuilder got = new StringBuilder();
        SCHttpDelegate delegate = new SCHttpDelegate() {
            @Override
            public void Success(int nResponseCode, InputStream inputStream) {
                try {
                    got.append(nResponseCode).append(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    got.append(e);
                }
            }

            @Override
            public void Error(Exception e) {
                got.append("error");
            }
        };
        answer = "hello";
        SCHttp.sharedInstance().HttpGet("http://service.example/ping", delegate);
        assertEquals("200hello", got.toString());
        answer = "";
        SCHttp.sharedInstance().HttpGet("http://service.example/ping", delegate);
        assertTrue(got.toString(), got.toString().endsWith("error"));
    }
}
