/*
 * Checks the staff data report between two dates. Each staff row carries one slot per training
 * object, with the point and course of that staff member's course for the object within the range.
 * Filtering by department and by staff id is checked as well.
 */
package com.obsania.report.management;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class ReportStaffDataTest extends ApiTestBase {
	/**
	 * The range covers only 2025; sorting and filters are added by each request.
	 */
	static final String PATH = "/report-management/report-staff-data?filter=%7B%7D&startDate=2025-01-01&endDate=2025-12-31";

	@Test
	void staffRowsCarryOnePointAndCoursePerTrainingObject() throws Exception {
		// The same staff rows go into both raw tables, so the listed rows and the count come from
		// matching data.
		String staff = " (staffId, staffName, departmentId1, currentRank, currentDepartment) VALUES"
				+ " ('1001', 'An', 'D1', 'A1', 'D1'), ('N2', 'Binh', 'D2', 'A2', 'D2'), ('1003', 'Chi', 'D1', 'A1', 'D1')";
		// O3 has is_object_training 0 and gets no slot. C3 ends in 2024, outside the range, so
		// 1003 has no point in its O1 slot.
		rows("INSERT INTO Raw_Report_Staff_Data" + staff, "INSERT INTO Raw_Count_Report_Staff_Data" + staff,
				"INSERT INTO Object (object_id, object_name, is_object_training) VALUES ('O1', 'Safety', 1),"
						+ " ('O2', 'Quality', 1), ('O3', 'Other', 0)",
				"INSERT INTO Course (course_id, object_id, start_date, end_date) VALUES ('C1', 'O1', '2025-02-01', '2025-03-01'),"
						+ " ('C2', 'O2', '2025-04-01', '2025-05-01'), ('C3', 'O1', '2024-02-01', '2024-03-01')",
				"INSERT INTO NhanVien (MaNV) VALUES ('1001'), ('N2'), ('1003')",
				"INSERT INTO Employee_Course VALUES (1, '1001', 'C1'), (2, '1001', 'C2'), (3, 'N2', 'C1'), (4, '1003', 'C3')",
				"INSERT INTO Technical_Score VALUES ('1001', 'C1', 80), ('1001', 'C2', 60), ('N2', 'C1', 70), ('1003', 'C3', 90)");
		// Sorted by the O1 point descending: 1001 with 80, then N2 with 70, then 1003 with none,
		// last. 1001's second slot holds C2 at 60. N2 has no O2 course, so that point is absent.
		mvc.perform(signed(PATH + "&sortBy=O1&sortOrder=DESC")).andExpect(jsonPath("$.data.numberOfElements").value(3))
				.andExpect(jsonPath("$.data.content[0].staffId").value("1001"))
				.andExpect(jsonPath("$.data.content[0].staffName").value("An"))
				.andExpect(jsonPath("$.data.content[0].currentRank").value("A1"))
				.andExpect(jsonPath("$.data.content[0].objects[0].objectId").value("O1"))
				.andExpect(jsonPath("$.data.content[0].objects[0].totalPoint").value(80.0))
				.andExpect(jsonPath("$.data.content[0].objects[0].courseId").value("C1"))
				.andExpect(jsonPath("$.data.content[0].objects[1].totalPoint").value(60.0))
				.andExpect(jsonPath("$.data.content[0].objects[1].courseId").value("C2"))
				.andExpect(jsonPath("$.data.content[1].staffId").value("N2"))
				.andExpect(jsonPath("$.data.content[1].objects[0].totalPoint").value(70.0))
				.andExpect(jsonPath("$.data.content[1].objects[1].totalPoint").doesNotExist())
				.andExpect(jsonPath("$.data.content[2].staffId").value("1003"))
				.andExpect(jsonPath("$.data.content[2].objects[0].totalPoint").doesNotExist());
		// departmentId D2 matches only N2.
		mvc.perform(signed(PATH + "&departmentId=D2")).andExpect(jsonPath("$.data.numberOfElements").value(1))
				.andExpect(jsonPath("$.data.content[0].staffId").value("N2"));
		// staffId narrows the result to that one staff member.
		mvc.perform(signed(PATH + "&staffId=1001")).andExpect(jsonPath("$.data.numberOfElements").value(1))
				.andExpect(jsonPath("$.data.content[0].staffId").value("1001"));
	}
}
