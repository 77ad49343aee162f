// Stand-in for the analysis report server: a small HTTP server on 127.0.0.1 that keeps every
// report POSTed to it, as "path body", and answers {"result":1} (or what a test sets in answer).
package com.mivevo.npc.host;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

public class ReportServer extends LocalServer {

	public volatile String answer = "{\"result\":1}";

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String line = exchange.getRequestURI() + " " + new String(readAll(exchange.getRequestBody()), "UTF-8");
		received.add(line);
		System.out.println("[ReportServer] " + line);
		send(exchange, answer);
	}
}
