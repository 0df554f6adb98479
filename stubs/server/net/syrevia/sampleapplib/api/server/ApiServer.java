// Stand-in for the product's API server (premium codes and support tickets), which can't be had; test-only.
package net.syrevia.sampleapplib.api.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers ApiSample's POSTs on 127.0.0.1: check (the code is known and unused), validate (marks it
 * used) and ticket (keeps email, subject and message). Replies are JSON with "status" "ok", or
 * "error" and a "message". It starts knowing no premium code; only addPremiumCode adds one.
 */
public class ApiServer {

	private static HttpServer server;
	/** Known premium codes, true once used. */
	private static final Map<String, Boolean> codes = new HashMap<String, Boolean>();
	private static final List<String[]> tickets = new ArrayList<String[]>();

	public static synchronized void start(int port) throws IOException {
		codes.clear();
		tickets.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/check", new Handler() {
			@Override
			String answer(JSONObject request) {
				return Boolean.FALSE.equals(codes.get(request.optString("code"))) ? null : "Unknown or used premium code";
			}
		});
		server.createContext("/validate", new Handler() {
			@Override
			String answer(JSONObject request) {
				String code = request.optString("code");
				if (!Boolean.FALSE.equals(codes.get(code)))
					return "Unknown or used premium code";
				codes.put(code, true);
				return null;
			}
		});
		server.createContext("/ticket", new Handler() {
			@Override
			String answer(JSONObject request) {
				String[] ticket = {request.optString("email"), request.optString("subject"), request.optString("message")};
				for (String field : ticket) {
					if (field.length() == 0)
						return "Missing field";
				}
				tickets.add(ticket);
				return null;
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** Makes a code known and unused. */
	public static synchronized void addPremiumCode(String code) {
		codes.put(code, false);
	}

	/** The received tickets, each {email, subject, message}. */
	public static synchronized List<String[]> getTickets() {
		return new ArrayList<String[]>(tickets);
	}

	private abstract static class Handler implements HttpHandler {

		/** Null when the request is accepted, else the error message. */
		abstract String answer(JSONObject request);

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			int status = 200;
			JSONObject reply = new JSONObject();
			try {
				JSONObject request = new JSONObject(read(exchange.getRequestBody()));
				String error;
				synchronized (ApiServer.class) {
					error = answer(request);
				}
				reply.put("status", error == null ? "ok" : "error");
				if (error != null)
					reply.put("message", error);
			} catch (JSONException e) {
				status = 400;
				reply = new JSONObject(Map.of("status", "error", "message", "Bad request"));
			}
			byte[] body = reply.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}

		private static String read(InputStream in) throws IOException {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString("UTF-8");
		}
	}
}
