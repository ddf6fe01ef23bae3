// Stand-in for a Sentry server.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.zip.GZIPInputStream;

/** Prints each envelope posted to localhost:9000/api/<project>/envelope/. */
public class SentryServer {
	public static void main(String[] args) throws Exception {
		var server = HttpServer.create(new InetSocketAddress("localhost", 9000), 0);
		// Accepts any /api/ path and returns 200 without checking the key, unlike Sentry, which
		// rejects unknown keys.
		server.createContext("/api/", exchange -> {
			var body = exchange.getRequestBody();
			if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
				body = new GZIPInputStream(body);
			}
			System.out.println(new String(body.readAllBytes()));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}
}
