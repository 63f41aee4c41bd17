/*
 * Checks the per-course report. It holds one row per staff member enrolled in the course, with
 * technical, attitude and total points and the per-phase profession ratings. Each row also has a
 * conclusion taken from the Conclusion_Rule thresholds. Paging and a JSON staffName filter are
 * checked too. The rows are rebuilt before each test.
 */
package com.obsania.report.management;

import static org.hamcrest.Matchers.empty;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.core.JsonParseException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportCourseTest extends ApiTestBase {

	@BeforeEach
	void courseRows() {
		// N2 has NghiViec 1 yet is still expected in the C1 report. C2 has no Profession_Phase
		// rows, so its report has an empty professionPoint list.
		rows("INSERT INTO Course (course_id, skill_percent) VALUES ('C1', 70), ('C2', 70)",
				"INSERT INTO NhanVien (MaNV, TenNV, ChucVu, PhongSX, NghiViec) VALUES ('N1', 'An', 'WK', 'D1', 0),"
						+ " ('N2', 'Binh', 'WK', 'D2', 1), ('N3', 'Chi', 'WK', 'D1', 0)",
				"INSERT INTO Employee_Course VALUES (1, 'N1', 'C1'), (2, 'N2', 'C1'), (3, 'N3', 'C2')",
				"INSERT INTO Technical_Score VALUES ('N1', 'C1', 56), ('N2', 'C1', 35), ('N3', 'C2', 60)",
				"INSERT INTO Attitude_Rating VALUES (1, 1, 20, 'punctual'), (2, 2, 10, 'late')",
				"INSERT INTO Conclusion_Rule VALUES ('C1', 0, 'NG'), ('C1', 60, 'OK'), ('C1', 75, 'GOOD')",
				"INSERT INTO Profession_Phase VALUES ('C1', 1, 'P1'), ('C1', 2, 'P2')",
				"INSERT INTO Profession_Rating VALUES (1, 'P1', 8), (1, 'P2', 9), (2, 'P1', 7)");
	}

	@Test
	void courseReportHoldsEachEnrolledStaffResults() throws Exception {
		// filter=%7B%7D is the URL-encoded {}. With size=1, the two staff enrolled in C1 fill two
		// pages, and the first page, sorted by MaNV ascending, holds N1. N1's score of 56 against
		// skill_percent 70 is expected as 80.0. Its total of 76.0 reaches the 75 threshold, hence
		// GOOD.
		mvc.perform(signed("/report-management/report-course/C1?filter=%7B%7D&sortBy=MaNV&sortOrder=ASC&size=1"))
				.andExpect(jsonPath("$.data.numberOfElements").value(2)).andExpect(jsonPath("$.data.totalPages").value(2))
				.andExpect(jsonPath("$.data.content.length()").value(1))
				.andExpect(jsonPath("$.data.content[0].staffId").value("N1"))
				.andExpect(jsonPath("$.data.content[0].staffName").value("An"))
				.andExpect(jsonPath("$.data.content[0].professionPoint[1].phaseName").value("P2"))
				.andExpect(jsonPath("$.data.content[0].professionPoint[1].point").value(9.0))
				.andExpect(jsonPath("$.data.content[0].techicalPoint").value(80.0))
				.andExpect(jsonPath("$.data.content[0].attitudePoint").value(20.0))
				.andExpect(jsonPath("$.data.content[0].totalPoint").value(76.0))
				.andExpect(jsonPath("$.data.content[0].conclusion").value("GOOD"))
				.andExpect(jsonPath("$.data.content[0].attitudeNote").value("punctual"));
		// The filter decodes to a staffName of Binh, which matches only N2. N2 has P1 rated but
		// not P2, so the P2 slot exists with no point. Its conclusion falls to the 0 threshold,
		// NG.
		mvc.perform(signed("/report-management/report-course/C1?filter=%7B%22staffName%22%3A%22Binh%22%7D"))
				.andExpect(jsonPath("$.data.numberOfElements").value(1))
				.andExpect(jsonPath("$.data.content[0].staffId").value("N2"))
				.andExpect(jsonPath("$.data.content[0].professionPoint[1].phaseName").value("P2"))
				.andExpect(jsonPath("$.data.content[0].professionPoint[1].point").doesNotExist())
				.andExpect(jsonPath("$.data.content[0].conclusion").value("NG"));
		// C2 is enrolled only by N3 and has no phases, so the list is empty rather than absent.
		mvc.perform(signed("/report-management/report-course/C2?filter=%7B%7D"))
				.andExpect(jsonPath("$.data.content[0].staffId").value("N3"))
				.andExpect(jsonPath("$.data.content[0].professionPoint", empty()));
	}

	@Test
	void filterThatIsNotJsonFails() {
		// A filter that is not JSON is not caught, so the JsonParseException surfaces through
		// mvc.perform.
		assertThrows(JsonParseException.class, () -> mvc.perform(signed("/report-management/report-course/C1?filter=notjson")));
	}
}
