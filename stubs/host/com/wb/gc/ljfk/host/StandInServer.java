/*
 * Stand-in for the maker's servers (switch config, score report, update check; the payments side
 * adds its own routes): one HttpServer on 127.0.0.1, reached through http.proxyHost/http.proxyPort,
 * so the code's own URLs stay as they are. Every request is recorded for tests and runs to read.
 */
package com.wb.gc.ljfk.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
	/** Each request: {URI (the whole URL), body}. */
	public static final List<String[]> requests = Collections.synchronizedList(new ArrayList<>());
	private static final Map<String, HttpHandler> routes = Collections.synchronizedMap(new LinkedHashMap<>());
	private static HttpServer server;

	/** The switch parameters the config server hands out (key=value a line). */
	public static volatile String switchConfig = "activity=http://g.gamehost.example:6501/activity\n"
			+ "bonus=http://g.gamehost.example:6501/rank\nnotice=Welcome back\nscorereport=1\n";
	/** The newest version the update server knows ("" for none). */
	public static volatile String latestVersion = "";

	static {
		route("ad.mediahost.example:8998/ConfigServlet", ex -> answer(ex, 200, switchConfig));
		route("ad.mediahost.example:8998/AlonePostServlet", ex -> answer(ex, 200, "ok"));
		route("ad.mediahost.example:8998/UpdateServlet", ex -> answer(ex, 200, latestVersion));
		WXStandIn.register();
	}

	/** Starts the server, then the app as AppHost does: mvn -q test-compile exec:exec (the default host) */
	public static void main(String[] args) throws IOException {
		start();
		AppHost.main(args);
	}

	public static void route(String hostAndPathPrefix, HttpHandler handler) {
		routes.put(hostAndPathPrefix, handler);
	}

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StandInServer::handle);
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	/** The requests whose URI contains the text. */
	public static List<String[]> requests(String uriPart) {
		List<String[]> found = new ArrayList<>();
		synchronized (requests) {
			for (String[] request : requests) {
				if (request[0].contains(uriPart)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	public static void answer(HttpExchange ex, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String uri = ex.getRequestURI().toString();
		byte[] body = ex.getRequestBody().readAllBytes();
		requests.add(new String[] {uri, new String(body, StandardCharsets.UTF_8)});
		System.out.println("[server] " + ex.getRequestMethod() + " " + uri);
		ex.setStreams(new ByteArrayInputStream(body), null);
		String target = uri.replaceFirst("^https?://", "");
		HttpHandler handler = null;
		synchronized (routes) {
			for (Map.Entry<String, HttpHandler> route : routes.entrySet()) {
				if (target.startsWith(route.getKey())) {
					handler = route.getValue();
				}
			}
		}
		if (handler == null) {
			answer(ex, 404, "");
		} else {
			handler.handle(ex);
		}
	}
}
