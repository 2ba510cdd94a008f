// Stand-in for an Elasticsearch node, for trying the inspector where no Elasticsearch can be had. It is
// not Elasticsearch: it answers every request, GET / among them, with its own version number.
// Start: java -Des.path.home=<home> [-Des.version=7.10.2] stubs/elasticsearch/ElasticsearchServer.java
// It listens at http.host (127.0.0.1 when absent) and http.port from <home>/config/elasticsearch.yml.

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ElasticsearchServer {

    public static void main(String[] args) throws Exception {
        // The flat "key: value" lines of elasticsearch.yml read as properties.
        Properties config = new Properties();
        try (InputStream input = new FileInputStream(System.getProperty("es.path.home") + "/config/elasticsearch.yml")) {
            config.load(input);
        }
        String host = config.getProperty("http.host", "127.0.0.1").trim();
        // Without http.port this stub fails to start, unlike Elasticsearch, which defaults to port
        // 9200.
        int port = Integer.parseInt(config.getProperty("http.port").trim());
        byte[] info = ("{\"version\":{\"number\":\"" + System.getProperty("es.version", "7.10.2") + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, info.length);
            exchange.getResponseBody().write(info);
            exchange.close();
        });
        server.start();
    }
}
