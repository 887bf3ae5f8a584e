/*
 * Runs scpay's HTTP calls against local servers reached as proxies through JVM system properties,
 * so the game's URLs stay as they are: scCheckBindAccount goes over HTTPS to AccountServer run as
 * a separate Java process, and SCHttp goes over plain HTTP to an HttpServer started before each
 * test. Game.play runs first so scpay is set up.
 */
package com.jaltalin.kdsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Bind account against the account service stand-in, and SCHttp against a server on
 * 127.0.0.1; each is reached as the proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private HttpServer server;
    /**
     * The body each request gets; an empty value makes the server answer 404 with no body.
     */
    private String answer;

    @Before
    public void startServer() throws Exception {
        Game.play();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Plain-http connections opened in this JVM now go to this server whatever their host, and
        // it answers every path alike.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // Cleared so other tests in the same JVM are not proxied.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Test
    public void bindAccountGoesOverHttpsAndAnswersByServerCode() throws Exception {
        Process service = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AccountServer.java", "0")
                .redirectErrorStream(true).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(service.getInputStream()));
            // keytool's output comes first on the merged stream; the server prints this line only
            // after its keystore exists and its port is open.
            String line = out.readLine();
            while (!line.startsWith("account service on ")) {
                line = out.readLine();
            }
            System.setProperty("https.proxyHost", "127.0.0.1");
            // The port follows the last colon, so a line ending in :51234 gives 51234.
            System.setProperty("https.proxyPort", line.substring(line.lastIndexOf(':') + 1));
            // Trusts only the certificate the server just generated, for every HttpsURLConnection
            // in the JVM.
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(KeyStore.getInstance(new File("target/account.p12"), "changeit".toCharArray()));
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

            // Name and password hold a space and "&", so they must be form-encoded: a raw "p&w"
            // would reach the server as "p", and the wrong-password call below would then give
            // "0".
            assertEquals("0", scpay.scCheckBindAccount("关羽 1&2", "p&w", "42"));
            // The server's code 2 comes back as its message.
            assertEquals("账号已存在，密码错误", scpay.scCheckBindAccount("关羽 1&2", "p", "42"));
        } finally {
            service.destroy();
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // With the service gone and the proxy cleared, the failed request gives this message.
        assertEquals("数据异常", scpay.scCheckBindAccount("关羽 1&2", "p&w", "42"));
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
        // Checked straight after the call with no idling, so HttpGet reports before it returns.
        assertEquals("200hello", got.toString());
        answer = "";
        SCHttp.sharedInstance().HttpGet("http://service.example/ping", delegate);
        // A 404 reaches Error, not Success.
        assertTrue(got.toString(), got.toString().endsWith("error"));
    }
}
