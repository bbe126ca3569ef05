/*
 * Stand-in for the certificate server that Consts.SERVER_URL names, which can't be had here.
 * It answers GET .../appDelegate/certificateInfo?qrcode=CODE with the certificate stored as
 * CODE.json in its folder, or {"success":false} when none is stored.
 * Alone: java stubs/CertificateServer.java PORT [FOLDER], then point Consts.SERVER_URL at
 * http://127.0.0.1:PORT/appDelegate/
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CertificateServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/appDelegate/certificateInfo", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String code = null;
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("qrcode="))
                        code = URLDecoder.decode(pair.substring(7), "UTF-8");
                }
                File file = new File(folder, code + ".json");
                byte[] body = code != null && file.isFile() ? Files.readAllBytes(file.toPath())
                        : "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/certificates"));
    }
}
