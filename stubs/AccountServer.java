// Stand-in for the account service behind scpay.CHECK_BIND_URL, which can't be had here.
// Run: java stubs/AccountServer.java PORT. It listens on 127.0.0.1 as an HTTPS proxy
// (-Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT): each CONNECT is tunnelled to its own HTTPS
// server, which answers any path with a certificate for service.example that keytool makes in
// target/account.p12 (password changeit), so the game reaches it with the URL unchanged.
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccountServer {
    static final File KEYS = new File("target/account.p12");
    static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        KEYS.delete();
        KEYS.getParentFile().mkdirs();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "service",
                "-keyalg", "RSA", "-dname", "CN=service.example", "-ext", "san=dns:service.example",
                "-keystore", KEYS.getPath(), "-storepass", new String(PASSWORD), "-storetype", "PKCS12")
                .inheritIO().start().waitFor();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(KEYS, PASSWORD), PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        Map<String, String> passwords = new ConcurrentHashMap<>();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && !kv[1].isEmpty()) {
                    form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            String account = form.get("bind_account");
            String passwd = form.get("passwd");
            String code = "0";
            String msg = "绑定成功";
            if (account == null || passwd == null || !form.containsKey("account_id")) {
                code = "1";
                msg = "缺少参数";
            } else {
                String known = passwords.putIfAbsent(account, passwd);
                if (known != null && !known.equals(passwd)) {
                    code = "2";
                    msg = "账号已存在，密码错误";
                }
            }
            System.out.println(exchange.getRequestURI() + " " + form.keySet() + " -> " + code);
            byte[] body = ("{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ServerSocket proxy = new ServerSocket(Integer.parseInt(args[0]), 50, server.getAddress().getAddress());
        System.out.println("account service on 127.0.0.1:" + proxy.getLocalPort());
        while (true) {
            Socket client = proxy.accept();
            new Thread(() -> tunnel(client, server.getAddress())).start();
        }
    }

    /** Reads the CONNECT request, then copies bytes both ways between the client and the HTTPS server. */
    static void tunnel(Socket client, InetSocketAddress target) {
        try (client; Socket service = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = client.getInputStream();
            for (int last = 0, b; last != 0x0d0a0d0a; last = last << 8 | b) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = new Thread(() -> {
                try {
                    service.getInputStream().transferTo(client.getOutputStream());
                } catch (IOException e) {
                    // the other side closed
                }
            });
            back.start();
            in.transferTo(service.getOutputStream());
        } catch (Exception e) {
            System.out.println("tunnel: " + e);
        }
    }
}
