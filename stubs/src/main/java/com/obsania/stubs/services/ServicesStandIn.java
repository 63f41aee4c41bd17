/*
 * Stand-in for two services of the wider system that are not here: resource management (staff look-up)
 * and log management (audit logs). It answers GET /resource-management/staff/{staffId} from a staff file
 * (a properties file, one "staffId=staff name" line a staff member; an empty body for an unknown id), and
 * records each log POSTed to /log-management/logs: printed and appended to a log file.
 * Not part of the report service.
 *
 * Use: ServicesStandIn PORT STAFF_FILE LOG_FILE
 */
package com.obsania.stubs.services;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServicesStandIn {
	private static final String STAFF_PATH = "/resource-management/staff/";

	public static HttpServer start(int port, Path staffFile, Path logFile) throws IOException {
		Properties staff = new Properties();
		try (Reader reader = Files.newBufferedReader(staffFile, StandardCharsets.UTF_8)) {
			staff.load(reader);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(STAFF_PATH, exchange -> {
			String staffId = exchange.getRequestURI().getPath().substring(STAFF_PATH.length());
			String name = staff.getProperty(staffId);
			reply(exchange, name == null ? "" : "{\"staffId\":\"" + json(staffId) + "\",\"staffName\":\"" + json(name) + "\"}");
		});
		server.createContext("/log-management/logs", exchange -> {
			String log;
			try (InputStream body = exchange.getRequestBody()) {
				log = new String(body.readAllBytes(), StandardCharsets.UTF_8);
			}
			System.out.println("log received: " + log);
			synchronized (ServicesStandIn.class) {
				Files.writeString(logFile, log + System.lineSeparator(), StandardCharsets.UTF_8, StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
			}
			reply(exchange, "");
		});
		server.start();
		return server;
	}

	private static String json(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
		System.out.println("resource- and log-management stand-in on port " + args[0]);
	}
}
