/*
 * Stand-in for the Vserv analytics tracker (track.php), which can't be had here.
 * Not packed into the game's jar. Run it with: java stubs/vserv-tracker/TrackerStub.java [port]
 * and point the MIDlet's HTTP at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port.
 * Each track.php request gets 200 and an X-VSER-ANALYTIC-ID header: a new id where the
 * request's uId is empty, the given uId otherwise; its query is printed on a line of its own.
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class TrackerStub {

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		AtomicInteger lastId = new AtomicInteger(1000);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/market/analytic/track.php", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String uId = "";
			for (String pair : (query == null ? "" : query).split("&")) {
				if (pair.startsWith("uId=")) {
					uId = pair.substring(4);
				}
			}
			if (uId.isEmpty()) {
				uId = String.valueOf(lastId.incrementAndGet());
			}
			System.out.println(query);
			exchange.getResponseHeaders().add("X-VSER-ANALYTIC-ID", uId);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.out.println("tracker stand-in on 127.0.0.1:" + port);
	}
}
