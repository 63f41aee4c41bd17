/*
 * Checks the staff-name lookup against the staff file and the save of a general report row. A save
 * stores a row with the signed user as creator, works out the profession share and the expected
 * rank, and posts an audit log. The log should name the staff member, the account and the ip
 * header.
 */
package com.obsania.report.management;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class ReportGeneralSaveTest extends ApiTestBase {

	@Test
	void staffLookUpAnswersFromTheResourceService() throws Exception {
		// Names come from staff.properties through the local server. N9 is absent from it, so its
		// empty body is expected as an empty string.
		mvc.perform(signed("/report-management/staff/N1")).andExpect(jsonPath("$.data").value("Nguyen An"));
		mvc.perform(signed("/report-management/staff/N2")).andExpect(jsonPath("$.data").value("Tran Binh"));
		mvc.perform(signed("/report-management/staff/N9")).andExpect(jsonPath("$.data").value(""));
	}

	/**
	 * Builds the save body. Only staffId and workingTime vary; year 2025, the note "checked" and
	 * current rank A1 stay fixed.
	 */
	String save(String staffId, int workingTime) {
		return "{\"staffId\":\"" + staffId + "\",\"departmentId1\":\"D1\",\"gender\":false,\"workingTime\":" + workingTime
				+ ",\"nsclpoint\":4,\"curentRank\":\"A1\",\"note\":\"checked\",\"year\":2025}";
	}

	@Test
	void saveStoresTheRowComputesTheExpectedRankAndLogs() throws Exception {
		rows("INSERT INTO Course (course_id, department_id, end_date) VALUES ('C1', 'D1', '2025-03-01')",
				"INSERT INTO Profession_Phase VALUES ('C1', 1, 'P1'), ('C1', 2, 'P2')",
				"INSERT INTO Employee_Course VALUES (1, 'N1', 'C1'), (2, 'N2', 'C1')",
				"INSERT INTO Profession_Rating VALUES (1, 'P1', 8), (1, 'P2', 9), (2, 'P1', 7)");
		// N1 has both phases of C1 rated, so the share is 100%. With workingTime 14 the expected
		// rank rises to A2. The ip header set here is looked for in the log file below.
		mvc.perform(signed(post("/report-management/report-general"), "saver").contentType(MediaType.APPLICATION_JSON)
				.header("ip", "127.0.0.1").content(save("N1", 14)))
				.andExpect(jsonPath("$.data.professionPoint1").value("100% (2/2 C\u00d0)"))
				.andExpect(jsonPath("$.data.expectedRank").value("A2"));
		// N2 has only P1 rated, 1 of 2 phases, so the share is 50%. The rank stays A1 at the same
		// workingTime.
		mvc.perform(signed(post("/report-management/report-general"), "saver").contentType(MediaType.APPLICATION_JSON)
				.content(save("N2", 14))).andExpect(jsonPath("$.data.professionPoint1").value("50% (1/2 C\u00d0)"))
				.andExpect(jsonPath("$.data.expectedRank").value("A1"));
		// N1 again, but with workingTime 10 instead of 14, stays at A1. The created row's
		// createdBy is expected to carry the signed user.
		mvc.perform(signed(post("/report-management/report-general"), "saver").contentType(MediaType.APPLICATION_JSON)
				.content(save("N1", 10))).andExpect(jsonPath("$.data.expectedRank").value("A1"))
				.andExpect(jsonPath("$.data.createdBy", containsString("saver")));
		// Three saves give three rows, so a second save for N1 adds a row rather than replacing
		// the first.
		assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM ApprovedReportGeneral WHERE year = 2025 AND note = 'checked'"
				+ " AND created_by = 'saver'", Integer.class));
		// ServicesStandIn appends each posted log as one line, so the file holds a log for every
		// save that has run.
		String logs = Files.readString(LOG_FILE);
		assertTrue(logs.contains("N1") && logs.contains("N2") && logs.contains("\"accountId\":\"saver\""), logs);
		assertTrue(logs.contains("\"ip\":\"127.0.0.1\""), logs);
	}
}
