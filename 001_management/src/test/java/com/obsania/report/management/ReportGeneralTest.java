/*
 * Checks the yearly general report. Each staff row holds the department, training points,
 * profession share, NSCL point and current and expected rank. Each row also holds the note, status
 * and update time from the approved row of the same year. A department filter, paging and
 * isUpRank, which keeps only rising ranks, are checked too, along with a failure on a non-JSON
 * filter.
 */
package com.obsania.report.management;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.fasterxml.jackson.core.JsonParseException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportGeneralTest extends ApiTestBase {
	/**
	 * yearOfTraining, the {} filter and the staffId sort are fixed. Each test adds departmentId,
	 * where an empty value is expected to mean every department, and isUpRank.
	 */
	static final String PATH = "/report-management/report-general?yearOfTraining=2025&filter=%7B%7D&sortBy=staffId&sortOrder=ASC";

	@BeforeEach
	void yearRows() {
		// Staff 3 has ChucVu MG and no enrolment, and it is not among the expected rows. Staff 2's
		// approved row is from 2024, not 2025.
		rows("INSERT INTO Department (department_id) VALUES ('D1'), ('D2')",
				"INSERT INTO NhanVien (MaNV, TenNV, PhaiNu, ChucVu, PhongSX, NgayVaoCTy) VALUES ('1', 'An', 0, 'WK', 'D1', '2020-01-01'),"
						+ " ('2', 'Binh', 1, 'WK', 'D2', '2020-01-01'), ('3', 'Chi', 0, 'MG', 'D1', '2020-01-01')",
				"INSERT INTO Course (course_id, department_id, end_date) VALUES ('C1', 'D1', '2025-03-01')",
				"INSERT INTO Employee_Course VALUES (1, '1', 'C1'), (2, '2', 'C1')",
				"INSERT INTO Technical_Score VALUES ('1', 'C1', 80), ('2', 'C1', 50)",
				"INSERT INTO Profession_Phase VALUES ('C1', 1, 'P1')", "INSERT INTO Profession_Rating VALUES (1, 'P1', 8)",
				"INSERT INTO NSCL_Point VALUES ('1', 2024, 4)",
				"INSERT INTO ApprovedReportGeneral (staff_id, curent_rank, note, status, year, updated) VALUES"
						+ " ('1', 'A1', 'ok', 'true', 2025, '2025-06-01'), ('2', 'A1', 'old', 'true', 2024, '2024-06-01')");
	}

	@Test
	void basicModeReturnsEachStaffRowOfTheYear() throws Exception {
		// Two of the three staff appear. Staff 1 has score 80, its one phase rated (100%) and NSCL
		// 4, and is expected at A2 with its 2025 note and status. Staff 2, scored 50, keeps A1 and
		// has no note, because its approved row is from another year.
		mvc.perform(signed(PATH + "&departmentId=&isUpRank=false")).andExpect(jsonPath("$.data.numberOfElements").value(2))
				.andExpect(jsonPath("$.data.content[0].staffId").value("1"))
				.andExpect(jsonPath("$.data.content[0].staffName").value("An"))
				.andExpect(jsonPath("$.data.content[0].departmentId1").value("D1"))
				.andExpect(jsonPath("$.data.content[0].trainingPoint1").value(80.0))
				.andExpect(jsonPath("$.data.content[0].professionPoint1").value("100% (1/1 C\u00d0)"))
				.andExpect(jsonPath("$.data.content[0].nsclpoint").value(4.0))
				.andExpect(jsonPath("$.data.content[0].curentRank").value("A1"))
				.andExpect(jsonPath("$.data.content[0].expectedRank").value("A2"))
				.andExpect(jsonPath("$.data.content[0].note").value("ok"))
				.andExpect(jsonPath("$.data.content[0].status").value(true))
				.andExpect(jsonPath("$.data.content[0].updated").isNotEmpty())
				.andExpect(jsonPath("$.data.content[1].staffId").value("2"))
				.andExpect(jsonPath("$.data.content[1].departmentId1").value("D2"))
				.andExpect(jsonPath("$.data.content[1].curentRank").value("A1"))
				.andExpect(jsonPath("$.data.content[1].expectedRank").value("A1"))
				.andExpect(jsonPath("$.data.content[1].note").doesNotExist());
		// departmentId D2 keeps only staff 2, whose PhongSX is D2.
		mvc.perform(signed(PATH + "&departmentId=D2&isUpRank=false")).andExpect(jsonPath("$.data.numberOfElements").value(1))
				.andExpect(jsonPath("$.data.content[0].staffId").value("2"));
		// With size=1, page=1 is the second page, counting from zero, and holds staff 2 under
		// staffId ascending.
		mvc.perform(signed(PATH + "&departmentId=&isUpRank=false&size=1&page=1"))
				.andExpect(jsonPath("$.data.totalPages").value(2)).andExpect(jsonPath("$.data.content[0].staffId").value("2"));
	}

	@Test
	void isUpRankKeepsOnlyStaffWhoseRankRises() throws Exception {
		// Staff 1 rises from A1 to A2 and is kept. Staff 2 expects A1, the same as its current
		// rank, and is dropped. numberOfElements counts only the kept row.
		mvc.perform(signed(PATH + "&departmentId=&isUpRank=true")).andExpect(jsonPath("$.data.numberOfElements").value(1))
				.andExpect(jsonPath("$.data.content.length()").value(1))
				.andExpect(jsonPath("$.data.content[0].staffId").value("1"))
				.andExpect(jsonPath("$.data.content[0].expectedRank").value("A2"));
	}

	@Test
	void filterThatIsNotJsonFails() {
		// Swaps the {} filter for text that is not JSON. Parsing fails, and the exception surfaces
		// unhandled.
		assertThrows(JsonParseException.class, () -> mvc.perform(
				signed(PATH.replace("%7B%7D", "notjson") + "&departmentId=&isUpRank=false")));
	}
}
