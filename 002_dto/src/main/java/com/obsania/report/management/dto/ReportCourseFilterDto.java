/*
 * Holds filter values for a per-course staff report and turns them into two SQL Server query
 * strings, one that selects the matching rows and one that counts them. Both start from a fixed
 * derived-table query with a :courseId named parameter, which the caller must bind. Each filter
 * field that is set appends an AND clause, either a LIKE or an equality test. The two builders
 * read the same fields in the same order, so one DTO state gives a row query and a count query
 * over the same rows.
 */
package com.obsania.report.management.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ReportCourseFilterDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private String staffId;
	private String staffName;
	private String position;
	private String departmentId;
	private String isQuit;
	private String professionRatingInfo;
	private Double techicalPoint;
	private Double attitudePoint;
	private Double totalPoint;
	private String conclusion;
	private String attitudeNote;

	/**
	 * The inner select yields one row per Employee_Course entry of the course, joined to NhanVien,
	 * with each report value computed by database functions. Techical_Point is the technical score
	 * divided by skill_percent over 100 and rounded to two decimals. The outer WHERE 1 = 1 lets
	 * every filter begin with AND whether or not another filter came first.
	 */
	private static final String QUERY_FILTER = "SELECT D.* FROM (\r\n" + "	SELECT EC.course_id, NV.MaNV, NV.TenNV, NV.ChucVu, NV.PhongSX, NV.NghiViec,\r\n"
			+ "		   dbo.Get_Profession_Rating_Info(EC.course_id, EC.employee_course_id) AS Profession_Rating_Info,\r\n"
			+ "		   ROUND(dbo.Calculate_Final_Score_Technical(EC.employee_id,EC.course_id) / ((SELECT skill_percent FROM Course WHERE course_id = EC.course_id) / 100),2) AS Techical_Point,\r\n"
			+ "		   dbo.Calculate_Attitude_Rating(dbo.Get_Attitude_Rating_Ids(EC.employee_course_id)) AS AttitudeRatingPoint,\r\n"
			+ "		   dbo.Calculate_Final_Score(EC.employee_id,EC.course_id) AS Final_Score,\r\n"
			+ "		   dbo.Get_Conclusion(EC.course_id, dbo.Calculate_Final_Score(EC.employee_id,EC.course_id)) As Conclusion,\r\n"
			+ "		   dbo.Get_Attitude_Note(EC.employee_course_id) AS AttitudeNote\r\n"
			+ "	FROM Employee_Course EC WITH(NOLOCK)\r\n"
			+ "	INNER JOIN NhanVien NV  WITH(NOLOCK) ON EC.employee_id = NV.MaNV AND EC.course_id = :courseId\r\n"
			+ ") AS D WHERE 1 = 1\r\n" + "";

	/**
	 * Starts out holding the base row query with no filter clauses.
	 */
	private String queryFilter = QUERY_FILTER;

	/**
	 * Wraps the same inner select as QUERY_FILTER in COUNT(*). An edit to one inner select must be
	 * copied to the other, or the count stops matching the rows.
	 */
	private static final String QUERY_FILTER_COUNT = "SELECT COUNT(*) FROM (\r\n" + "	SELECT EC.course_id, NV.MaNV, NV.TenNV, NV.ChucVu, NV.PhongSX, NV.NghiViec,\r\n"
			+ "		   dbo.Get_Profession_Rating_Info(EC.course_id, EC.employee_course_id) AS Profession_Rating_Info,\r\n"
			+ "		   ROUND(dbo.Calculate_Final_Score_Technical(EC.employee_id,EC.course_id) / ((SELECT skill_percent FROM Course WHERE course_id = EC.course_id) / 100),2) AS Techical_Point,\r\n"
			+ "		   dbo.Calculate_Attitude_Rating(dbo.Get_Attitude_Rating_Ids(EC.employee_course_id)) AS AttitudeRatingPoint,\r\n"
			+ "		   dbo.Calculate_Final_Score(EC.employee_id,EC.course_id) AS Final_Score,\r\n"
			+ "		   dbo.Get_Conclusion(EC.course_id, dbo.Calculate_Final_Score(EC.employee_id,EC.course_id)) As Conclusion,\r\n"
			+ "		   dbo.Get_Attitude_Note(EC.employee_course_id) AS AttitudeNote\r\n"
			+ "	FROM Employee_Course EC WITH(NOLOCK) \r\n"
			+ "	INNER JOIN NhanVien NV  WITH(NOLOCK) ON EC.employee_id = NV.MaNV AND EC.course_id = :courseId\r\n" + ") AS D WHERE 1 = 1\r\n"
			+ "";

	/**
	 * Starts out holding the base count query with no filter clauses.
	 */
	private String queryFilterCount = QUERY_FILTER_COUNT;

	// Doubles single quotes so a value cannot leave the SQL string literal
	private static String escape(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Builds a fresh query from QUERY_FILTER on each call, so calling it twice never stacks
	 * clauses. A field that is null, or an empty string, adds nothing, and a DTO with every filter
	 * unset returns the base query unchanged. Text values are escaped and wrapped in % for a
	 * contains match; for example, staffName O'Neil appends AND D.TenNV LIKE N'%O''Neil%'.
	 */
	public String filterBuilder() {
		StringBuilder stringBuilder = new StringBuilder(QUERY_FILTER);

		if (staffId != null && !staffId.isEmpty()) {
			// Only staffId uses a plain string literal; the other text filters use N-prefixed
			// Unicode literals.
			stringBuilder.append(" AND D.MaNV" + " LIKE" + " '%" + escape(staffId) + "%'");
		}

		if (staffName != null && !staffName.isEmpty()) {
			stringBuilder.append(" AND D.TenNV" + " LIKE" + " N'%" + escape(staffName) + "%'");
		}

		if (position != null && !position.isEmpty()) {
			stringBuilder.append(" AND D.ChucVu" + " LIKE" + " N'%" + escape(position) + "%'");
		}

		if (departmentId != null && !departmentId.isEmpty()) {
			stringBuilder.append(" AND D.PhongSX" + " LIKE" + " N'%" + escape(departmentId) + "%'");
		}

		// isQuit is matched without regard to case. TRUE or true selects NghiViec = 1, False
		// selects 0, and null or any other text adds no clause.
		if ("true".equalsIgnoreCase(isQuit)) {
			stringBuilder.append(" AND D.NghiViec = 1");
		} else if ("false".equalsIgnoreCase(isQuit)) {
			stringBuilder.append(" AND D.NghiViec = 0");
		}

		// The Double is appended as Java prints it, so 8.5 yields LIKE '%8.5%' and 8 yields
		// '%8.0%'. That text never holds a quote, so no escape is applied.
		if (attitudePoint != null) {
			stringBuilder.append(" AND D.AttitudeRatingPoint" + " LIKE" + " '%" + attitudePoint + "%'");
		}

		if (totalPoint != null) {
			stringBuilder.append(" AND D.Final_Score" + " LIKE" + " '%" + totalPoint + "%'");
		}

		if (conclusion != null && !conclusion.isEmpty()) {
			stringBuilder.append(" AND D.Conclusion" + " LIKE" + " N'%" + escape(conclusion) + "%'");
		}

		if (attitudeNote != null && !attitudeNote.isEmpty()) {
			stringBuilder.append(" AND D.AttitudeNote" + " LIKE" + " N'%" + escape(attitudeNote) + "%'");
		}

		return stringBuilder.toString();
	}

	/**
	 * Mirrors filterBuilder clause for clause over QUERY_FILTER_COUNT. Any clause added, removed
	 * or changed there must be changed here too, so that the count still matches the rows.
	 */
	public String filterBuilderCount() {
		StringBuilder stringBuilder = new StringBuilder(QUERY_FILTER_COUNT);

		if (staffId != null && !staffId.isEmpty()) {
			stringBuilder.append(" AND D.MaNV" + " LIKE" + " '%" + escape(staffId) + "%'");
		}

		if (staffName != null && !staffName.isEmpty()) {
			stringBuilder.append(" AND D.TenNV" + " LIKE" + " N'%" + escape(staffName) + "%'");
		}

		if (position != null && !position.isEmpty()) {
			stringBuilder.append(" AND D.ChucVu" + " LIKE" + " N'%" + escape(position) + "%'");
		}

		if (departmentId != null && !departmentId.isEmpty()) {
			stringBuilder.append(" AND D.PhongSX" + " LIKE" + " N'%" + escape(departmentId) + "%'");
		}

		if ("true".equalsIgnoreCase(isQuit)) {
			stringBuilder.append(" AND D.NghiViec = 1");
		} else if ("false".equalsIgnoreCase(isQuit)) {
			stringBuilder.append(" AND D.NghiViec = 0");
		}

		if (attitudePoint != null) {
			stringBuilder.append(" AND D.AttitudeRatingPoint" + " LIKE" + " '%" + attitudePoint + "%'");
		}

		if (totalPoint != null) {
			stringBuilder.append(" AND D.Final_Score" + " LIKE" + " '%" + totalPoint + "%'");
		}

		if (conclusion != null && !conclusion.isEmpty()) {
			stringBuilder.append(" AND D.Conclusion" + " LIKE" + " N'%" + escape(conclusion) + "%'");
		}

		if (attitudeNote != null && !attitudeNote.isEmpty()) {
			stringBuilder.append(" AND D.AttitudeNote" + " LIKE" + " N'%" + escape(attitudeNote) + "%'");
		}

		return stringBuilder.toString();
	}

	public String getStaffId() {
		return staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public String getPosition() {
		return position;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public String getIsQuit() {
		return isQuit;
	}

	public String getProfessionRatingInfo() {
		return professionRatingInfo;
	}

	public Double getTechicalPoint() {
		return techicalPoint;
	}

	public Double getAttitudePoint() {
		return attitudePoint;
	}

	public Double getTotalPoint() {
		return totalPoint;
	}

	public String getConclusion() {
		return conclusion;
	}

	public String getAttitudeNote() {
		return attitudeNote;
	}

	public String getQueryFilter() {
		return queryFilter;
	}

	public String getQueryFilterCount() {
		return queryFilterCount;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * The filter is kept as text, and the builders act on it only when it reads true or false, in
	 * any case.
	 */
	public void setIsQuit(String isQuit) {
		this.isQuit = isQuit;
	}

	public void setProfessionRatingInfo(String professionRatingInfo) {
		this.professionRatingInfo = professionRatingInfo;
	}

	public void setTechicalPoint(Double techicalPoint) {
		this.techicalPoint = techicalPoint;
	}

	public void setAttitudePoint(Double attitudePoint) {
		this.attitudePoint = attitudePoint;
	}

	public void setTotalPoint(Double totalPoint) {
		this.totalPoint = totalPoint;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public void setAttitudeNote(String attitudeNote) {
		this.attitudeNote = attitudeNote;
	}

	public void setQueryFilter(String queryFilter) {
		this.queryFilter = queryFilter;
	}

	public void setQueryFilterCount(String queryFilterCount) {
		this.queryFilterCount = queryFilterCount;
	}

}
