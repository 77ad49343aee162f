// Stand-in for the analysis report server: a small HTTP server on 127.0.0.1 that keeps every
// report POSTed to it and answers {"result":1} (or what a test sets in answer).
package com.mivevo.npc.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportServer implements HttpHandler {

	/** Every request received, as "path body", in order. */
	public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	public volatile String answer = "{\"result\":1}";
	private HttpServer server;

	/** Starts on a free port of 127.0.0.1 and returns its base URL. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestURI() + " " + new String(readAll(exchange.getRequestBody()), "UTF-8");
		received.add(line);
		System.out.println("[ReportServer] " + line);
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}
}
