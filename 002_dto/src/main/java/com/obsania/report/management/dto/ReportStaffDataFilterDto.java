/*
 * Holds the search fields of the staff-data report and turns them into two SQL Server batches: one
 * returns report rows with per-object training scores, and the other returns their count.
 * filterBuilder and filterBuilderCount each start from a fixed batch ending in WHERE 1 = 1 and
 * append an AND condition for every filled field they check. Both batches contain the named
 * placeholders :startDate and :endDate, which the caller must bind when running the returned
 * string. Both batches also recreate the session temp table #TmpObject, dropping any copy left
 * from an earlier run first.
 */
package com.obsania.report.management.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class ReportStaffDataFilterDto implements Serializable {

	private static final long serialVersionUID = 1L;
	
	

	@Getter @Setter private String staffId;

	@Getter @Setter private String staffName;

	@Getter @Setter private String gender;
	
	@Getter @Setter private String isQuit;

	@Getter @Setter private String position;

	@Getter @Setter private String departmentId1;

	@Getter @Setter private String departmentId2;

	@Getter @Setter private Double workingTime;

	@Getter @Setter private Double trainingPoint1;

	@Getter @Setter private Double trainingPoint2;

	@Getter @Setter private String professionPoint1;

	@Getter @Setter private String professionPoint2;

	@Getter @Setter private String currentRank;
	
	private static final String QUERY_FILTER = 
							"SET NOCOUNT ON\r\n"
							+ "IF OBJECT_ID(N'tempdb..#TmpObject') IS NOT NULL\r\n"
							+ "	BEGIN\r\n"
							+ "		DROP TABLE #TmpObject\r\n"
							+ "	END\r\n"
							+ "\r\n"
							+ "CREATE TABLE #TmpObject(employee_id NVARCHAR(128) COLLATE SQL_Latin1_General_CP1_CI_AS)\r\n"
							+ "CREATE INDEX empIndex ON #TmpObject (employee_id)\r\n"
							+ "\r\n"
							+ "DECLARE object_cursor CURSOR FOR\r\n"
							+ "	SELECT object_id FROM Object WHERE is_object_training = 1\r\n"
							+ "\r\n"
							+ "DECLARE @object_id NVARCHAR(128)\r\n"
							+ "DECLARE @add_column_sql NVARCHAR(MAX) SET @add_column_sql = ''\r\n"
							+ "OPEN object_cursor\r\n"
							+ "FETCH NEXT FROM object_cursor INTO @object_id\r\n"
							+ "WHILE @@FETCH_STATUS = 0\r\n"
							+ "BEGIN\r\n"
							+ "	SET @add_column_sql += N' ALTER TABLE #TmpObject ADD \"' + @object_id + '\" NVARCHAR(128)'\r\n"
							+ "	FETCH NEXT FROM object_cursor INTO @object_id\r\n"
							+ "END\r\n"
							+ "EXEC(@add_column_sql)\r\n"
							+ "CLOSE object_cursor\r\n"
							+ "DEALLOCATE object_cursor\r\n"
							+ "DECLARE @employee TABLE (\r\n"
							+ "	employee_id NVARCHAR(128), course_id NVARCHAR(128), object_id NVARCHAR(128),\r\n"
							+ "	start_date DATETIME, end_date DATETIME)\r\n"
							+ "\r\n"
							+ "INSERT INTO @employee (employee_id, course_id, object_id, start_date, end_date)\r\n"
							+ "	SELECT CE.employee_id, CE.course_id, CE.object_id, CE.start_date, CE.end_date\r\n"
							+ "	FROM NhanVien nv\t\t\t  WITH(NOLOCK)\r\n"
							+ "	LEFT JOIN (\r\n"
							+ "		SELECT C.course_id, C.start_date, C.end_date, C.object_id, EC.employee_id\r\n"
							+ "		FROM Employee_Course EC WITH(NOLOCK)\r\n"
							+ "		INNER JOIN Course C\t\tWITH(NOLOCK) ON C.course_id = EC.course_id\r\n"
							+ "\t\t\t\t\t\t\tAND C.end_date >= :startDate AND C.end_date <= :endDate\r\n"
							+ "	) AS CE ON nv.MaNV = CE.employee_id\r\n"
							+ "\r\n"
							+ "INSERT INTO #TmpObject (employee_id)\r\n"
							+ "	SELECT DISTINCT employee_id FROM @employee\r\n"
							+ "DECLARE employee_cursor CURSOR FOR\r\n"
							+ "	SELECT E.employee_id, E.course_id, E.object_id\r\n"
							+ "	FROM @employee E\r\n"
							+ "	INNER JOIN Object O ON E.object_id = O.object_id AND O.is_object_training = 1\r\n"
							+ "	ORDER BY start_date ASC\r\n"
							+ "\r\n"
							+ "DECLARE @employee_id NVARCHAR(128), @course_id NVARCHAR(128), @employee_object_id NVARCHAR(128)\r\n"
							+ "DECLARE @update_final_score_sql NVARCHAR(MAX) SET @update_final_score_sql = ''\r\n"
							+ "OPEN employee_cursor\r\n"
							+ "FETCH NEXT FROM employee_cursor INTO @employee_id, @course_id, @employee_object_id\r\n"
							+ "WHILE @@FETCH_STATUS = 0\r\n"
							+ "BEGIN\r\n"
							+ "	DECLARE @final_score NVARCHAR(128)\r\n"
							+ "	BEGIN TRY\r\n"
							+ "		SET @final_score = CAST(dbo.Calculate_Final_Score(@employee_id, @course_id) AS NVARCHAR(128))\r\n"
							+ "	END TRY\r\n"
							+ "	BEGIN CATCH\r\n"
							+ "		SET @final_score = NULL\r\n"
							+ "	END CATCH\r\n"
							+ "	IF @final_score IS NOT NULL\r\n"
							+ "	BEGIN\r\n"
							+ "		SET @final_score = CHAR(39) + @final_score + '|' + @course_id + CHAR(39)\r\n"
							+ "		SET @update_final_score_sql += ' UPDATE #TmpObject SET [' + @employee_object_id + '] = ' +  @final_score + ' WHERE employee_id = ' + CHAR(39) + @employee_id + CHAR(39)\r\n"
							+ "	END\r\n"
							+ "	FETCH NEXT FROM employee_cursor INTO @employee_id, @course_id, @employee_object_id\r\n"
							+ "END\r\n"
							+ "EXEC(@update_final_score_sql)\r\n"
							+ "CLOSE employee_cursor\r\n"
							+ "DEALLOCATE employee_cursor\r\n"
							+ "\r\n"
							+ "SELECT T.* FROM (\r\n"
							+ "	SELECT DISTINCT R.staffId, R.staffName, R.isQuit, R.gender, R.position, R.departmentId1, R.departmentId2, R.workingTime,\r\n"
							+ "\t\t\t\t\tR.trainingPoint1, R.trainingPoint2, R.professionPoint1, R.professionPoint2, R.currentRank, R.currentDepartment, T.*\r\n"
							+ "	FROM Raw_Report_Staff_Data R\r\n"
							+ "	LEFT JOIN #TmpObject T ON R.staffId = T.employee_id COLLATE SQL_Latin1_General_CP1_CI_AS\r\n"
							+ ") AS T WHERE 1 = 1\r\n";
	
	/**
	 * Initialized to QUERY_FILTER, but filterBuilder reads the constant rather than this field, so
	 * setting this field does not change what filterBuilder returns.
	 */
	@Getter @Setter private String queryFilter = QUERY_FILTER;
	
	private static final String QUERY_FILTER_COUNT = "SET NOCOUNT ON\r\n"
												+ "IF OBJECT_ID(N'tempdb..#TmpObject') IS NOT NULL\r\n"
												+ "	BEGIN\r\n"
												+ "		DROP TABLE #TmpObject\r\n"
												+ "	END\r\n"
												+ "\r\n"
												+ "CREATE TABLE #TmpObject(employee_id NVARCHAR(128) COLLATE SQL_Latin1_General_CP1_CI_AS)\r\n"
												+ "CREATE INDEX empIndex ON #TmpObject (employee_id)\r\n"
												+ "\r\n"
												+ "DECLARE @employee TABLE (\r\n"
												+ "	employee_id NVARCHAR(128), course_id NVARCHAR(128), object_id NVARCHAR(128),\r\n"
												+ "	start_date DATETIME, end_date DATETIME)\r\n"
												+ "\r\n"
												+ "INSERT INTO @employee (employee_id, course_id, object_id, start_date, end_date)\r\n"
												+ "	SELECT CE.employee_id, CE.course_id, CE.object_id, CE.start_date, CE.end_date\r\n"
												+ "	FROM NhanVien nv\t\t\t  WITH(NOLOCK)\r\n"
												+ "	LEFT JOIN (\r\n"
												+ "		SELECT C.course_id, C.start_date, C.end_date, C.object_id, EC.employee_id\r\n"
												+ "		FROM Employee_Course EC WITH(NOLOCK)\r\n"
												+ "		INNER JOIN Course C\t\tWITH(NOLOCK) ON C.course_id = EC.course_id\r\n"
												+ "\t\t\t\t\t\t\tAND C.end_date >= :startDate AND C.end_date <= :endDate\r\n"
												+ "	) AS CE ON nv.MaNV = CE.employee_id\r\n"
												+ "\r\n"
												+ "INSERT INTO #TmpObject (employee_id)\r\n"
												+ "	SELECT DISTINCT employee_id FROM @employee\r\n"
												+ "SELECT COUNT(*) FROM (\r\n"
												+ "	SELECT DISTINCT R.staffId, R.staffName, R.isQuit, R.gender, R.position, R.departmentId1,\r\n"
												+ "\t\t\t\t\tR.departmentId2, R.workingTime, R.currentRank, R.currentDepartment, T.*\r\n"
												+ "	FROM Raw_Count_Report_Staff_Data R\r\n"
												+ "	LEFT JOIN #TmpObject T ON R.staffId = T.employee_id COLLATE SQL_Latin1_General_CP1_CI_AS\r\n"
												+ ") AS T WHERE 1 = 1\r\n";
	
	/**
	 * Like queryFilter, this only holds a copy; filterBuilderCount reads QUERY_FILTER_COUNT
	 * directly.
	 */
	@Getter @Setter private String queryFilterCount = QUERY_FILTER_COUNT;
	
	// Doubles single quotes so a value cannot close the SQL string literal it is placed in.
	private static String escapeLiteral(String value) {
		return value.replace("'", "''");
	}
	
	/**
	 * Returns QUERY_FILTER plus one condition for each non-null, non-empty field among staffId,
	 * staffName, gender, position, departmentId1, departmentId2 and currentRank. When all of them
	 * are empty, the batch comes back unchanged and WHERE 1 = 1 keeps every row.
	 */
	public String filterBuilder() {
		StringBuilder builder = new StringBuilder(QUERY_FILTER);
		
		// Each text filter is a substring match with an N-prefixed Unicode literal; for staffId
		// O'Neil the appended text is AND staffId LIKE N'%O''Neil%'. A percent sign or underscore
		// in the value still acts as a LIKE wildcard.
		if(this.staffId != null && !this.staffId.isEmpty()) {
			builder.append(" AND staffId LIKE N'%" + escapeLiteral(this.staffId) + "%'");
		}
		if(this.staffName != null && !this.staffName.isEmpty()) {
			builder.append(" AND staffName LIKE N'%" + escapeLiteral(this.staffName) + "%'");
		}
		// Only the exact strings "true" and "false" map to gender = 1 and gender = 0. Any other
		// non-empty value, such as "TRUE", adds no condition.
		if(this.gender != null && !this.gender.isEmpty()) {
			if("true".equals(this.gender)) {
				builder.append(" AND gender = 1");
			} else if("false".equals(this.gender)) {
				builder.append(" AND gender = 0");
			}
		}
		if(this.position != null && !this.position.isEmpty()) {
			builder.append(" AND position LIKE N'%" + escapeLiteral(this.position) + "%'");
		}
		if(this.departmentId1 != null && !this.departmentId1.isEmpty()) {
			builder.append(" AND departmentId1 LIKE N'%" + escapeLiteral(this.departmentId1) + "%'");
		}
		if(this.departmentId2 != null && !this.departmentId2.isEmpty()) {
			builder.append(" AND departmentId2 LIKE N'%" + escapeLiteral(this.departmentId2) + "%'");
		}
		// Unlike the other text filters, currentRank uses a plain literal without the N prefix, so
		// its value is sent as a non-Unicode string.
		if(this.currentRank != null && !this.currentRank.isEmpty()) {
			builder.append(" AND currentRank LIKE '%" + escapeLiteral(this.currentRank) + "%'");
		}
		
		return builder.toString();
	}
	
	/**
	 * Builds the count batch with the same conditions filterBuilder appends, in the same order, so
	 * a page of rows and its total are narrowed by the same filters.
	 */
	public String filterBuilderCount() {
		StringBuilder builder = new StringBuilder(QUERY_FILTER_COUNT);
		
		if(this.staffId != null && !this.staffId.isEmpty()) {
			builder.append(" AND staffId LIKE N'%" + escapeLiteral(this.staffId) + "%'");
		}
		if(this.staffName != null && !this.staffName.isEmpty()) {
			builder.append(" AND staffName LIKE N'%" + escapeLiteral(this.staffName) + "%'");
		}
		if(this.gender != null && !this.gender.isEmpty()) {
			if("true".equals(this.gender)) {
				builder.append(" AND gender = 1");
			} else if("false".equals(this.gender)) {
				builder.append(" AND gender = 0");
			}
		}
		if(this.position != null && !this.position.isEmpty()) {
			builder.append(" AND position LIKE N'%" + escapeLiteral(this.position) + "%'");
		}
		if(this.departmentId1 != null && !this.departmentId1.isEmpty()) {
			builder.append(" AND departmentId1 LIKE N'%" + escapeLiteral(this.departmentId1) + "%'");
		}
		if(this.departmentId2 != null && !this.departmentId2.isEmpty()) {
			builder.append(" AND departmentId2 LIKE N'%" + escapeLiteral(this.departmentId2) + "%'");
		}
		if(this.currentRank != null && !this.currentRank.isEmpty()) {
			builder.append(" AND currentRank LIKE '%" + escapeLiteral(this.currentRank) + "%'");
		}
		return builder.toString();
	}

	/**
	 * Stores queryFilter and queryFilterCount as given, replacing the defaults; both builder
	 * methods still start from the constants whatever is passed here.
	 */
	public ReportStaffDataFilterDto(String staffId, String staffName, String gender, String isQuit, String position, String departmentId1,
			String departmentId2, Double workingTime, Double trainingPoint1, Double trainingPoint2,
			String professionPoint1, String professionPoint2, String currentRank, String queryFilter,
			String queryFilterCount) {
		this.staffId = staffId;
		this.staffName = staffName;
		this.gender = gender;
		this.isQuit = isQuit;
		this.position = position;
		this.departmentId1 = departmentId1;
		this.departmentId2 = departmentId2;
		this.workingTime = workingTime;
		this.trainingPoint1 = trainingPoint1;
		this.trainingPoint2 = trainingPoint2;
		this.professionPoint1 = professionPoint1;
		this.professionPoint2 = professionPoint2;
		this.currentRank = currentRank;
		this.queryFilter = queryFilter;
		this.queryFilterCount = queryFilterCount;
	}

	public ReportStaffDataFilterDto() {
	}
	
}
