/*
 * Checks the training statistics per object between two dates. Each row counts the trainings, the
 * passed and failed ones and the staff who have left. The rows come from Total_Point dates,
 * Technical_Score and the Conclusion_Rule thresholds, and a department filter and a range with no
 * data are checked too.
 */
package com.obsania.report.management;

import static org.hamcrest.Matchers.empty;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class ReportTrainingStatisticTest extends ApiTestBase {
	/**
	 * The request supplies startDate, endDate and departmentId by appending to this prefix.
	 */
	static final String PATH = "/report-management/report-training-statistic?filter=%7B%7D&startDate=";

	@Test
	void countsPerLinkedObject() throws Exception {
		rows("INSERT INTO Object (object_id, object_name, linked_object) VALUES ('O1', 'Safety', 'L1'), ('O2', 'Quality', 'L2')",
				"INSERT INTO Course (course_id, object_id) VALUES ('C1', 'O1'), ('C2', 'O2')",
				"INSERT INTO NhanVien (MaNV, NghiViec) VALUES ('N1', 0), ('N2', 0), ('N3', 0), ('N4', 1)",
				"INSERT INTO Total_Point VALUES ('N1', 'C1', 'O1', 'D1', '2025-03-01'), ('N2', 'C1', 'O1', 'D2', '2025-03-02'),"
						+ " ('N3', 'C2', 'O2', 'D1', '2025-04-01'), ('N4', 'C1', 'O1', 'D1', '2025-04-01')",
				"INSERT INTO Technical_Score VALUES ('N1', 'C1', 80), ('N2', 'C1', 40), ('N3', 'C2', 65), ('N4', 'C1', 70)",
				"INSERT INTO Conclusion_Rule VALUES ('C1', 0, 'NG'), ('C1', 60, 'OK'), ('C1', 75, 'GOOD'), ('C2', 0, 'NG'),"
						+ " ('C2', 60, 'OK')");
		// L1, through C1, counts N1, N2 and N4 as 3 trainings. Scores 80 and 70 reach the 60
		// threshold, so 2 are good; 40 makes 1 not good. N4, with NghiViec 1, is the 1 demit. L2
		// has N3 at 65, which is 1 good.
		mvc.perform(signed(PATH + "2025-01-01&endDate=2025-12-31&departmentId="))
				.andExpect(jsonPath("$.data.numberOfElements").value(2))
				.andExpect(jsonPath("$.data.content[0].linkedObject").value("L1"))
				.andExpect(jsonPath("$.data.content[0].objectName").value("Safety"))
				.andExpect(jsonPath("$.data.content[0].numberOfTraining").value(3))
				.andExpect(jsonPath("$.data.content[0].numberOfGood").value(2))
				.andExpect(jsonPath("$.data.content[0].numberOfNotGood").value(1))
				.andExpect(jsonPath("$.data.content[0].numberOfDemit").value(1))
				.andExpect(jsonPath("$.data.content[1].linkedObject").value("L2"))
				.andExpect(jsonPath("$.data.content[1].numberOfGood").value(1));
		// Only N2's Total_Point row is in D2, so L1 has 1 training, which is not good, and L2
		// drops out.
		mvc.perform(signed(PATH + "2025-01-01&endDate=2025-12-31&departmentId=D2"))
				.andExpect(jsonPath("$.data.numberOfElements").value(1))
				.andExpect(jsonPath("$.data.content[0].numberOfTraining").value(1))
				.andExpect(jsonPath("$.data.content[0].numberOfNotGood").value(1));
		// No Total_Point date falls in 2026, so the page is empty.
		mvc.perform(signed(PATH + "2026-01-01&endDate=2026-12-31&departmentId="))
				.andExpect(jsonPath("$.data.numberOfElements").value(0)).andExpect(jsonPath("$.data.content", empty()));
	}
}
