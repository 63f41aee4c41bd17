package com.obsania.report.management;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.obsania.stubs.signin.SignInStandIn;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class LookupTest {
	@Autowired
	MockMvc mvc;
	@Autowired
	JdbcTemplate jdbc;
	@Value("${security.jwt.secret}")
	String secret;

	@BeforeEach
	void rows() {
		jdbc.update("DELETE FROM Rank");
		jdbc.update("DELETE FROM Department");
		jdbc.update("DELETE FROM Course");
		jdbc.update("INSERT INTO Rank (rank_id, rank_name) VALUES ('A1', 'Rank one'), ('A2', 'Rank two')");
		jdbc.update("INSERT INTO Department (department_id) VALUES ('D1'), ('D2')");
		jdbc.update("INSERT INTO Course (course_id, department_id, start_date) VALUES ('C1', 'D1', '2024-03-01'),"
				+ " ('C2', 'D1', '2025-04-01'), ('C3', 'D2', '2025-05-01')");
	}

	MockHttpServletRequestBuilder signed(String path) {
		return get(path).header("Authorization", "Bearer " + SignInStandIn.token("reader", secret));
	}

	@Test
	void lookupsAnswerFromTheDatabaseRows() throws Exception {
		mvc.perform(signed("/report-management/ranks")).andExpect(status().isOk())
				.andExpect(jsonPath("$.data[*].rankId", containsInAnyOrder("A1", "A2")))
				.andExpect(jsonPath("$.data[*].rankName", containsInAnyOrder("Rank one", "Rank two")));
		mvc.perform(signed("/report-management/departments")).andExpect(jsonPath("$", containsInAnyOrder("D1", "D2")));
		mvc.perform(signed("/report-management/years")).andExpect(jsonPath("$", containsInAnyOrder(2024, 2025)));
		mvc.perform(signed("/report-management/courses")).andExpect(jsonPath("$", containsInAnyOrder("C1", "C2", "C3")));
	}
}
