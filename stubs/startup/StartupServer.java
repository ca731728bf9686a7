// Stand-in for the startup server (https://www.startup.example/_start.php), which is not here: a
// small HTTP server on 127.0.0.1 that answers POST /_start.php?appid=<id> with the one-line settings
// stored for that app id in a plain settings file (stubs/startup.properties), and with 404 for an
// app id it holds nothing for. The start and the tests point MainActivity's appstartupURL at it.
package startup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class StartupServer {

    private final File settings;
    private final HttpServer server;

    /** settings: a properties file, one line an app id: appid=appversion~tapdaq~links~variables */
    public StartupServer(File settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/_start.php", this::answer);
    }

    /** Starts serving and returns the address to which the app appends its app id. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/_start.php?appid=";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String reply = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            Properties stored = new Properties();
            try (InputStream in = new FileInputStream(settings)) {
                stored.load(in);
            }
            reply = stored.getProperty(appid(exchange.getRequestURI().getRawQuery()));
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] bytes = (reply + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String appid(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("appid=")) {
                    return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
