package com.obsania.report.management;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import com.obsania.stubs.signin.SignInStandIn;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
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

	MockHttpServletRequestBuilder signed(MockHttpServletRequestBuilder request, String user) {
		return request.header("Authorization", "Bearer " + SignInStandIn.token(user, secret));
	}

	MockHttpServletRequestBuilder signed(String path) {
		return signed(get(path), "reader");
	}

	/** Empties the tables, then runs the inserts. */
	void rows(String... inserts) {
		for (String table : jdbc.queryForList("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'",
				String.class)) {
			jdbc.update("DELETE FROM " + table);
		}
		jdbc.update("INSERT INTO UserRole (user_name, role_id) VALUES ('reader', 5), ('saver', 6)");
		for (String insert : inserts) {
			jdbc.update(insert);
		}
	}
}
