/*
 * Base for the API tests. It starts the whole Spring Boot application with MockMvc and points both
 * Feign clients at one local HTTP server, started once in a static block. Its helpers sign
 * requests with a token built from the same security.jwt.secret the application checks. Tests call
 * rows first to reset the database, which restores the reader and saver role rows on every call.
 */
package com.obsania.report.management;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.obsania.stubs.services.ServicesStandIn;
import com.obsania.stubs.signin.SignInStandIn;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The full application on the stand-ins, and requests signed by the sign-in stand-in. */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ApiTestBase {
	@Autowired
	MockMvc mvc;
	@Autowired
	JdbcTemplate jdbc;
	@Value("${security.jwt.secret}")
	String secret;

	/** The resource- and log-management stand-in, with the test staff file, and the file its logs go to. */
	static final Path LOG_FILE;
	static final HttpServer SERVICES;
	static {
		try {
			LOG_FILE = Files.createTempFile("logs", ".txt");
			// Port 0 lets the system pick a free port. The staff file is read from the test
			// classpath and must exist, or class setup fails.
			SERVICES = ServicesStandIn.start(0, Paths.get(ApiTestBase.class.getResource("/staff.properties").toURI()), LOG_FILE);
		} catch (Exception e) {
			// A static initializer cannot throw a checked exception, so the failure is wrapped;
			// every subclass then fails to load.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Runs before the context starts, so both Feign URLs already name the server's real port.
	 */
	@DynamicPropertySource
	static void services(DynamicPropertyRegistry registry) {
		String url = "http://127.0.0.1:" + SERVICES.getAddress().getPort();
		registry.add("services.resource-management.url", () -> url);
		registry.add("services.log-management.url", () -> url);
	}

	MockHttpServletRequestBuilder signed(MockHttpServletRequestBuilder request, String user) {
		// Signs with the injected secret, so the token passes TokenAuthenticationService. A user
		// with no UserRole row still authenticates but holds no role.
		return request.header("Authorization", "Bearer " + SignInStandIn.token(user, secret));
	}

	MockHttpServletRequestBuilder signed(String path) {
		// Shorthand for a GET sent as reader, who holds role 5.
		return signed(get(path), "reader");
	}

	/** Empties the tables, then runs the inserts. */
	void rows(String... inserts) {
		for (String table : jdbc.queryForList("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'"
				+ " AND TABLE_TYPE = 'BASE TABLE'",
				String.class)) {
			// Deletes from every base table of the PUBLIC schema, whatever an earlier test left.
			// The name is quoted to keep its case.
			jdbc.update("DELETE FROM \"" + table + "\"");
		}
		// Runs after the clearing, so each call restores these two role rows. The inserts passed
		// in by a test run after them.
		jdbc.update("INSERT INTO UserRole (user_name, role_id) VALUES ('reader', 5), ('saver', 6)");
		for (String insert : inserts) {
			jdbc.update(insert);
		}
	}
}
