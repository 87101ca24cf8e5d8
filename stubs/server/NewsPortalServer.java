/*
 * Stand-in for the news portal's web server, which can't be had here. It serves the files of a
 * data folder under their paths (GET /assets/data/allMenu.php reads <folder>/assets/data/allMenu.php)
 * and answers 404 for anything else. stubs/hosts points the portal's host name at 127.0.0.1.
 */
package norvirio.kalerkantho.namespace;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class NewsPortalServer {
	private final HttpServer server;

	public NewsPortalServer(Path folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
			boolean found = file.startsWith(folder) && Files.isRegularFile(file);
			byte[] body = found ? Files.readAllBytes(file) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}
}
