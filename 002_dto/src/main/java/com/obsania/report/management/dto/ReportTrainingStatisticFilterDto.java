/*
 * Builds T-SQL text for a training statistics report, plus a matching row count, from fixed query
 * pieces and this bean's filter fields. Both builders start with queryFilter, which fills the
 * @Conclusion table variable from Total_Point rows in a date range. They then optionally narrow it
 * to departments, append a select that tallies those rows per object, and add LIKE filters for
 * linkedObject and objectName. The :startDate and :endDate placeholders stay in the text for the
 * caller to bind. Because Lombok covers every field, the query strings also take part in equality
 * and can be replaced through setters.
 */
package com.obsania.report.management.dto;

import java.io.Serializable;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter

@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class ReportTrainingStatisticFilterDto implements Serializable{

	private static final long serialVersionUID = 1L;
	private String linkedObject;
	private String objectName;
	private Long numberOfTraining;
	private Long numberOfGood;
	private Long numberOfNotGood;
	private Long numberOfDemit;

	/**
	 * Ends inside the WHERE clause on Total_Point, so the department filter can follow as a bare
	 * AND condition; each inserted row pairs an employee and object with the conclusion computed
	 * from the course's final score.
	 */
	private String queryFilter = "DECLARE @Conclusion TABLE (employee_id NVARCHAR(128), conclusion  NVARCHAR(128), object_id NVARCHAR(128))\r\n"
			+ "\r\n"
			+ "INSERT INTO @Conclusion (employee_id, conclusion, object_id)\r\n"
			+ "SELECT TP.employee_id,\r\n"
			+ "		dbo.Get_Conclusion(Tp.course_id, dbo.Calculate_Final_Score(employee_id,course_id)) AS Conclusion,\r\n"
			+ "		TP.object_id\r\n" + "FROM Total_Point TP WITH(NOLOCK)\r\n"
			+ "WHERE TP.end_date >= CONVERT(DATETIME, :startDate) AND TP.end_date <= CONVERT(DATETIME, :endDate)\r\n"; // Lọc
																														// trả
																														// về
																														// chưa
																														// thêm
																														// phòng
																														// ban
	private String finalQueryFilter = "SELECT linked_object, object_name, numberOfTraining,\r\n"
			+ "numberOfGood, numberOfNotGood, numberOfDemit\r\n" + "FROM(\r\n"
			+ "SELECT linked_object, object_name, numberOfTraining,\r\n"
			+ "numberOfGood, numberOfNotGood, numberOfDemit\r\n" + "FROM(\r\n"
			+ "SELECT DISTINCT O.linked_object, O.object_name,\r\n"
			+ "(SELECT COUNT(employee_id) FROM @Conclusion C1\r\n"
			+ "	WHERE C1.object_id = C.object_id) AS numberOfTraining,\r\n"
			+ "(SELECT COUNT(employee_id) FROM @Conclusion C2\r\n"
			+ "	WHERE (conclusion = 'GOOD' OR conclusion = 'OK') AND C2.object_id = C.object_id) AS numberOfGood,\r\n"
			+ "(SELECT COUNT(employee_id) FROM @Conclusion C3\r\n"
			+ "	WHERE conclusion = 'NG' AND C3.object_id = C.object_id) AS numberOfNotGood,\r\n"
			+ "(SELECT COUNT(DISTINCT employee_id) FROM @Conclusion C4 INNER JOIN NhanVien N ON C4.employee_id = N.MaNV\r\n"
			+ "	WHERE N.NghiViec = 1 AND C4.object_id = C.object_id) AS numberOfDemit\r\n"
			+ "FROM Course C WITH(NOLOCK) INNER JOIN Object O ON C.object_id = O.object_id\r\n" + ") AS T\r\n"
			+ "WHERE numberOfTraining > 0\r\n" + "GROUP BY linked_object, object_name, numberOfTraining, numberOfGood, numberOfNotGood, numberOfDemit\r\n"
			+ ") AS T WHERE 1 = 1\r\n";

	/**
	 * Wraps the same per-object tally used by finalQueryFilter in one more derived table and
	 * counts its rows; that outermost FROM( stays open so the LIKE filters can land after WHERE 1
	 * = 1, and filterBuilderCount closes it afterwards.
	 */
	private String finalQueryFilterCount = "SELECT COUNT(T.linked_object)\r\n"
			+ "FROM(\r\n"
			+ "SELECT linked_object, object_name, numberOfTraining,\r\n"
			+ "numberOfGood, numberOfNotGood, numberOfDemit\r\n"
			+ "FROM(\r\n"
			+ "SELECT linked_object, object_name, numberOfTraining\r\n"
			+ ",numberOfGood, numberOfNotGood, numberOfDemit\r\n"
			+ "FROM(\r\n"
			+ "SELECT DISTINCT O.linked_object, O.object_name,\r\n"
			+ "(SELECT COUNT(employee_id) FROM @Conclusion C1\r\n"
			+ "	WHERE C1.object_id = C.object_id) AS numberOfTraining,\r\n"
			+ "(SELECT COUNT(employee_id) FROM @Conclusion C2\r\n"
			+ "	WHERE (conclusion = 'GOOD' OR conclusion = 'OK') AND C2.object_id = C.object_id) AS numberOfGood,\r\n"
			+ "(SELECT COUNT(employee_id) FROM @Conclusion C3\r\n"
			+ "	WHERE conclusion = 'NG' AND C3.object_id = C.object_id) AS numberOfNotGood,\r\n"
			+ "(SELECT COUNT(DISTINCT employee_id) FROM @Conclusion C4 INNER JOIN NhanVien N ON C4.employee_id = N.MaNV\r\n"
			+ "	WHERE N.NghiViec = 1 AND C4.object_id = C.object_id) AS numberOfDemit\r\n"
			+ "FROM Course C WITH(NOLOCK) INNER JOIN Object O ON C.object_id = O.object_id\r\n" + ") AS T WHERE numberOfTraining > 0\r\n"
			+ "GROUP BY linked_object, object_name, numberOfTraining, numberOfGood, numberOfNotGood, numberOfDemit\r\n"
			+ ") AS T WHERE 1 = 1\r\n";

	public String filterBuilder(String departmentId) {
		StringBuilder builder = new StringBuilder(queryFilter);
		// A null or empty departmentId leaves every department in; the clause must be appended
		// before finalQueryFilter because it belongs to the INSERT's WHERE.
		if (!Objects.isNull(departmentId) && !departmentId.isEmpty()) {
			builder.append("AND TP.department_id IN (" + buildDepartmentIds(departmentId) + ")");
		}

		builder.append(finalQueryFilter);
		// Single quotes are doubled so the values stay inside the SQL string literal
		if (linkedObject != null && !linkedObject.isEmpty()) {
			builder.append(" AND linked_object LIKE N'%" + linkedObject.replace("'", "''") + "%' ");
		}
		if (objectName != null && !objectName.isEmpty()) {
			builder.append(" AND object_name LIKE N'%" + objectName.replace("'", "''") + "%' ");
		}

		return builder.toString();
	}

	public String filterBuilderCount(String departmentId) {
		StringBuilder builder = new StringBuilder(queryFilter);
		if (!Objects.isNull(departmentId) && !departmentId.isEmpty()) {
			builder.append("AND TP.department_id IN (" + buildDepartmentIds(departmentId) + ")");
		}
		
		builder.append(finalQueryFilterCount);
		// Single quotes are doubled so the values stay inside the SQL string literal
		if (linkedObject != null && !linkedObject.isEmpty()) {
			builder.append(" AND linked_object LIKE N'%" + linkedObject.replace("'", "''") + "%' ");
		}
		if (objectName != null && !objectName.isEmpty()) {
			builder.append(" AND object_name LIKE N'%" + objectName.replace("'", "''") + "%' ");
		}
		
		// Closes the outermost derived table opened by finalQueryFilterCount; without it the count
		// query would not parse.
		builder.append(") AS T");
		
		return builder.toString();
	}

	/**
	 * Turns a comma-separated list into quoted SQL literals, trimming each id and doubling its
	 * quotes: " D1, D2 " becomes 'D1','D2'.
	 */
	private String buildDepartmentIds(String departmentId) {
		String listDepartment = "";
		for (String id : departmentId.split(",")) {
			listDepartment += "'" + id.trim().replace("'", "''") + "',";
		}

		// Removes the comma left after the last literal.
		if (listDepartment.trim().endsWith(",")) {
			listDepartment = listDepartment.substring(0, listDepartment.lastIndexOf(","));
		}
		return listDepartment;
	}
}
