// Stand-in for a Nacos server, for trying the inspector where no Nacos can be had. It is not Nacos: it
// only answers the server state request that the Nacos version check sends, with its own version.
// Start: java -Dnacos.home=<home> [-Dnacos.version=2.2.0] stubs/nacos/NacosServer.java
// It listens on 127.0.0.1 at server.port from <home>/conf/application.properties.

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class NacosServer {

    public static void main(String[] args) throws Exception {
        Properties config = new Properties();
        try (InputStream input = new FileInputStream(System.getProperty("nacos.home") + "/conf/application.properties")) {
            config.load(input);
        }
        // Without server.port this stub fails to start, unlike Nacos, which defaults to port 8848.
        int port = Integer.parseInt(config.getProperty("server.port").trim());
        byte[] state = ("{\"version\":\"" + System.getProperty("nacos.version", "2.2.0") + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/nacos/v1/console/server/state", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, state.length);
            exchange.getResponseBody().write(state);
            exchange.close();
        });
        server.start();
    }
}
