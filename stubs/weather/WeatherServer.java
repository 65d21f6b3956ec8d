// Stand-in for the outside weather service: a small local HTTP server written for this project.
// Run by hand: java -cp target/classes weather.WeatherServer PORT TEMPERATURE CODE
package weather;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers every request on 127.0.0.1:PORT with three text lines: "success", the temperature in °C, the weather code.
 */
public class WeatherServer {

    public static HttpServer start(int port, int temperature, int code) throws IOException {
        final byte[] body = ("success\n" + temperature + "\n" + code + "\n").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    }
}
