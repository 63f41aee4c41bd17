/*
 * Checks the lookup endpoints against inserted rows. Ranks come back with id and name, while
 * departments and courses come back as bare id lists. Years come back as the distinct years of the
 * course start dates.
 */
package com.obsania.report.management;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.obsania.report.management.repository.RankRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class LookupTest extends ApiTestBase {
	@Autowired
	RankRepository rankRepository;

	@Test
	void lookupsAnswerFromTheDatabaseRows() throws Exception {
		// Start dates in 2024, 2025 and 2025 should give the years 2024 and 2025, each once.
		rows("INSERT INTO Rank (rank_id, rank_name) VALUES ('A1', 'Rank one'), ('A2', 'Rank two')",
				"INSERT INTO Department (department_id) VALUES ('D1'), ('D2')",
				"INSERT INTO Course (course_id, department_id, start_date) VALUES ('C1', 'D1', '2024-03-01'),"
						+ " ('C2', 'D1', '2025-04-01'), ('C3', 'D2', '2025-05-01')");
		mvc.perform(signed("/report-management/ranks")).andExpect(status().isOk())
				.andExpect(jsonPath("$.data[*].rankId", containsInAnyOrder("A1", "A2")))
				.andExpect(jsonPath("$.data[*].rankName", containsInAnyOrder("Rank one", "Rank two")));
		// Reads through the repository directly, to check the same row that the endpoint returned.
		assertEquals("Rank two", rankRepository.findById("A2").get().getRankName());
		mvc.perform(signed("/report-management/departments")).andExpect(jsonPath("$", containsInAnyOrder("D1", "D2")));
		mvc.perform(signed("/report-management/years")).andExpect(jsonPath("$", containsInAnyOrder(2024, 2025)));
		mvc.perform(signed("/report-management/courses")).andExpect(jsonPath("$", containsInAnyOrder("C1", "C2", "C3")));
	}
}
