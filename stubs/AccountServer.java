// Stand-in for the account service behind scpay.CHECK_BIND_URL, which can't be had here.
// Run: java stubs/AccountServer.java PORT. It listens on 127.0.0.1 and answers any path, so the game
// reaches it unchanged as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT).
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

    public static void main(String[] args) throws IOException {
        Map<String, String> passwords = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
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
        System.out.println("account service on 127.0.0.1:" + args[0]);
    }
}
