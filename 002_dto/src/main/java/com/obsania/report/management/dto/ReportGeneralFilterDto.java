/*
 * Carries the filter values for the general staff report and turns them into one of four SQL
 * Server scripts: a list or a count, each in a basic or a full form. filterBuilder and
 * filterBuilderCount pick a script by isUsingFullQuery, copy it into a StringBuilder and append
 * one AND condition per filled-in field, so every template has to keep ending inside a WHERE
 * clause. Every script first loads staff into the temporary table #TempRawDataReportGeneral and
 * then derives departments, scores and ranks from it. Each script contains the named parameter
 * :yearOfTraining, which the caller must bind before running the returned text.
 */
package com.obsania.report.management.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates getters, setters, toString and both constructors for every instance field, the
 * four SQL templates included, so the all-args constructor takes the templates as arguments and
 * setters can replace them; the no-args constructor keeps the defaults below.
 */
@Getter
@Setter
@ToString
@NoArgsConstructor
@AllArgsConstructor
public class ReportGeneralFilterDto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every String filter below is skipped when null or empty and otherwise matched as a substring
	 * with LIKE N'%value%', so "12" matches "A123"; % and _ inside a value keep their LIKE
	 * wildcard meaning.
	 */
	private String staffId;
	/**
	 * Matched against column TenNV.
	 */
	private String staffName;
	/**
	 * Only the exact strings "true" and "false" take effect, as PhaiNu = 1 and PhaiNu = 0; any
	 * other value, "True" included, adds no condition.
	 */
	private String gender;
	/**
	 * Matched against ChucVu; every script already keeps only rows whose ChucVu is 'WK', so this
	 * can only narrow within those.
	 */
	private String position;
	/**
	 * Matched against department_id_1, which is the earlier department when a department change is
	 * detected and the current one otherwise.
	 */
	private String departmentId1;
	/**
	 * Matched against department_id_2, which is '' when no change is detected, so a non-empty
	 * value here drops every staff member without a change.
	 */
	private String departmentId2;
	private Double workingTime;
	private Double trainingPoint1;
	private Double trainingPoint2;
	private String professionPoint1;
	private String professionPoint2;
	private String NSCLPointMinus;
	private Double NSCLPoint;
	/**
	 * Matched against the effective rank: the approved rank for the year, else the one from the
	 * last earlier approved year, else 'A1' when hired under 12 months ago, else NULL.
	 */
	private String curentRank;
	/**
	 * Matched against expectedRank, which in the full scripts is recomputed by
	 * Calculate_Expected_Rank instead of being read from the approved record.
	 */
	private String expectedRank;
	/**
	 * Matched against the note of the latest approved record for the year; staff without one have
	 * a NULL note and never match a non-empty filter.
	 */
	private String note;
	/**
	 * Filters the approval status; only "true" and "false" take effect, as in gender.
	 */
	private String status;
	private String course_id;
	/**
	 * Matched against lastCommit rendered by CONVERT style 21 as yyyy-mm-dd hh:mi:ss.mmm, so a
	 * leading part such as the year and month alone matches.
	 */
	private String updated;
	private String updateBy;
	/**
	 * Basic list script. It drops both temp tables if they exist so it can run again in one
	 * session, then fills #TempRawDataReportGeneral with one row per staff member and course whose
	 * end_date falls from '-09-01' of the year before :yearOfTraining through '-08-31' of that
	 * year; staff with no such course keep one row with a NULL course_id. Staff hired after that
	 * year are left out, and a NULL hire date counts as the current year. workingTime is days
	 * since hire over 30, rounded to two places: 45 days gives 1.5, 100 days gives 3.33.
	 */
	private String queryFilter = 
			"SET NOCOUNT ON;\r\n"
			+ "IF OBJECT_ID(N'tempdb..#TempReportGeneral') IS NOT NULL\r\n"
			+ "BEGIN\r\n"
			+ "DROP TABLE #TempReportGeneral\r\n"
			+ "END\r\n"
			+ "IF OBJECT_ID(N'tempdb..#TempRawDataReportGeneral') IS NOT NULL\r\n"
			+ "BEGIN\r\n"
			+ "DROP TABLE #TempRawDataReportGeneral\r\n"
			+ "END\r\n"
			+ "\r\n"
			+ "SELECT DISTINCT CE.course_id, nv.MaNV AS staffId, nv.TenNV, nv.PhaiNu, dbo.Get_Position_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31') AS ChucVu,\r\n"
			+ "dbo.Get_Before_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31', dbo.Get_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31')) AS oldDepartment,\r\n"
			+ "ROUND(CAST(DATEDIFF(DAY, nv.NgayVaoCTy, GETDATE()) AS FLOAT) / CAST(30 AS FLOAT), 2) AS workingTime,\r\n"
			+ "CASE WHEN DATEDIFF(MONTH, nv.NgayVaoCTy, GETDATE()) < 12 THEN 'A1' ELSE NULL END AS curentRank,\r\n"
			+ "nv.Ngay_DoiPhong, ISNULL(dbo.Get_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31'), nv.PhongSX) AS currentDepartment\r\n"
			+ "INTO #TempRawDataReportGeneral\r\n"
			+ "FROM NhanVien nv\t\t\t\t\t\t  WITH(NOLOCK)\r\n"
			+ "LEFT JOIN (SELECT C.course_id, ec.employee_id\r\n"
			+ "FROM Employee_Course ec WITH(NOLOCK)\r\n"
			+ "INNER JOIN Course C\t WITH(NOLOCK) ON C.course_id = ec.course_id\r\n"
			+ "AND C.end_date BETWEEN CONVERT(nvarchar(4), (:yearOfTraining - 1)) + '-09-01 00:00:00' AND CONVERT(nvarchar(4), :yearOfTraining) + '-08-31 23:59:59'\r\n"
			+ ") AS CE ON CE.employee_id = nv.MaNV\r\n"
			+ "WHERE YEAR(ISNULL(NV.NgayVaoCTy, GETDATE())) <= :yearOfTraining\r\n"
			+ "\r\n"
			+ "SELECT T.course_id, T.old_course_id, T.staffId, T.TenNV, T.PhaiNu, T.ChucVu, T.department_id_1, T.department_id_2, T.workingTime,\r\n"
			+ "CASE WHEN T.department_id_2 = '' THEN ROUND(dbo.Calculate_Final_Score(T.staffId, T.course_id), 2)\r\n"
			+ "ELSE ROUND(dbo.Calculate_Final_Score(T.staffId, T.old_course_id), 2) END AS trainingPoint1,\r\n"
			+ "CASE WHEN T.department_id_2 = '' THEN NULL\r\n"
			+ "ELSE ROUND(dbo.Calculate_Final_Score(T.staffId, T.course_id), 2) END AS trainingPoint2,\r\n"
			+ "CASE WHEN T.department_id_1 = '' THEN NULL\r\n"
			+ "ELSE dbo.Get_Profession_Point(T.staffId, T.department_id_1, T.PhaiNu, :yearOfTraining) END AS professionPoint1,\r\n"
			+ "CASE WHEN T.department_id_2 = '' THEN NULL\r\n"
			+ "ELSE dbo.Get_Profession_Point(T.staffId, T.department_id_2, T.PhaiNu, :yearOfTraining) END AS professionPoint2,\r\n"
			+ "dbo.Count_Violations_Of_Staff(T.staffId, :yearOfTraining) AS NSCLPointMinus, dbo.Calculate_NSCL_Of_Staff(T.staffId, (:yearOfTraining - 1)) AS NSCLPoint,\r\n"
			+ "T.curentRank, T.expectedRank, T.note, T.status, T.lastCommit, T.Ngay_DoiPhong\r\n"
			+ "INTO #TempReportGeneral\r\n"
			+ "FROM (\r\n"
			+ "SELECT TH.course_id, TH.old_course_id, TH.staffId, TH.TenNV, TH.PhaiNu, TH.ChucVu, TH.department_id_1, TH.department_id_2, TH.workingTime,\r\n"
			+ "TH.curentRank, TH.expectedRank, TH.note, TH.status, TH.lastCommit, TH.Ngay_DoiPhong, TH.training_point_1, TH.training_point_2, TH.currentDepartment\r\n"
			+ "FROM (\r\n"
			+ "SELECT DISTINCT T0.course_id, C3.course_id AS old_course_id, T0.staffId, T0.TenNV, T0.PhaiNu, T0.ChucVu, T0.department_id_1,\r\n"
			+ "T0.department_id_2, T0.workingTime, ISNULL(ISNULL(C2.curent_rank, C3.curent_rank), T0.curentRank) AS curentRank, C2.expected_rank AS expectedRank,\r\n"
			+ "C2.note AS note, C2.status AS status, C2.updated AS lastCommit, T0.Ngay_DoiPhong, C2.training_point_1, C2.training_point_2, T0.currentDepartment\r\n"
			+ "FROM (\r\n"
			+ "SELECT D.course_id, D.staffId, D.TenNV, D.PhaiNu, D.ChucVu, D.workingTime, D.curentRank, D.Ngay_DoiPhong, D.currentDepartment,\r\n"
			+ "CASE WHEN D.oldDepartment IS NOT NULL AND D.oldDepartment <> D.currentDepartment THEN D.oldDepartment ELSE D.currentDepartment END AS department_id_1,\r\n"
			+ "CASE WHEN D.oldDepartment IS NOT NULL AND D.oldDepartment <> D.currentDepartment THEN D.currentDepartment ELSE '' END AS department_id_2\r\n"
			+ "FROM #TempRawDataReportGeneral AS D WHERE D.ChucVu = 'WK'\r\n"
			+ ") AS T0\r\n"
			+ "LEFT JOIN (SELECT ARG1.* FROM ApprovedReportGeneral ARG1\r\n"
			+ "INNER JOIN (SELECT ARG2.staff_id, ARG2.year, MAX(ARG2.report_general_id) AS maxId FROM ApprovedReportGeneral ARG2\r\n"
			+ "GROUP BY ARG2.staff_id, ARG2.year) C1 ON C1.maxId = ARG1.report_general_id) C2 ON C2.staff_id = T0.staffId\r\n"
			+ "AND C2.year = :yearOfTraining\r\n"
			+ "LEFT JOIN (SELECT ARG1.* FROM ApprovedReportGeneral ARG1\r\n"
			+ "INNER JOIN (SELECT ARG2.staff_id, ARG2.year, MAX(ARG2.report_general_id) AS maxId FROM ApprovedReportGeneral ARG2\r\n"
			+ "GROUP BY ARG2.staff_id, ARG2.year) C1 ON C1.maxId = ARG1.report_general_id) C3 ON C3.staff_id = T0.staffId\r\n"
			+ "AND C3.year = (SELECT TOP 1 G.year FROM ApprovedReportGeneral G WHERE G.year < :yearOfTraining AND G.staff_id = C3.staff_id  ORDER BY G.report_general_id DESC)\r\n"
			+ "WHERE T0.currentDepartment IN (SELECT D.department_id FROM Department D)\r\n"
			+ ") AS TH WHERE 1 = 1\r\n"
			+ "";
	/**
	 * Count script for the basic mode. It drops only #TempRawDataReportGeneral, the one temp table
	 * it creates, fills it as queryFilter does and wraps the TH level in SELECT COUNT(*) without
	 * computing scores. In this and the other scripts, a staff member whose oldDepartment is
	 * non-NULL and differs from currentDepartment gets department_id_1 = old and department_id_2 =
	 * current; otherwise department_id_1 = current and department_id_2 = ''. For old 'X' and
	 * current 'Y' that gives 'X' and 'Y'; for old NULL and current 'Y' it gives 'Y' and ''.
	 */
	private String queryFilterCount = 
			"SET NOCOUNT ON;\r\n"
			+ "IF OBJECT_ID(N'tempdb..#TempRawDataReportGeneral') IS NOT NULL\r\n"
			+ "BEGIN\r\n"
			+ "DROP TABLE #TempRawDataReportGeneral\r\n"
			+ "END\r\n"
			+ "\r\n"
			+ "SELECT DISTINCT CE.course_id, nv.MaNV AS staffId, nv.TenNV, nv.PhaiNu, dbo.Get_Position_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31') AS ChucVu,\r\n"
			+ "dbo.Get_Before_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31', dbo.Get_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31')) AS oldDepartment,\r\n"
			+ "ROUND(CAST(DATEDIFF(DAY, nv.NgayVaoCTy, GETDATE()) AS FLOAT) / CAST(30 AS FLOAT), 2) AS workingTime,\r\n"
			+ "CASE WHEN DATEDIFF(MONTH, nv.NgayVaoCTy, GETDATE()) < 12 THEN 'A1' ELSE NULL END AS curentRank,\r\n"
			+ "nv.Ngay_DoiPhong, ISNULL(dbo.Get_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31'), nv.PhongSX) AS currentDepartment\r\n"
			+ "INTO #TempRawDataReportGeneral\r\n"
			+ "FROM NhanVien nv\t\t\t\t\t\t  WITH(NOLOCK)\r\n"
			+ "LEFT JOIN (SELECT C.course_id, ec.employee_id\r\n"
			+ "FROM Employee_Course ec WITH(NOLOCK)\r\n"
			+ "INNER JOIN Course C\t WITH(NOLOCK) ON C.course_id = ec.course_id\r\n"
			+ "AND C.end_date BETWEEN CONVERT(nvarchar(4), (:yearOfTraining - 1)) + '-09-01 00:00:00' AND CONVERT(nvarchar(4), :yearOfTraining) + '-08-31 23:59:59'\r\n"
			+ ") AS CE ON CE.employee_id = nv.MaNV\r\n"
			+ "WHERE YEAR(ISNULL(NV.NgayVaoCTy, GETDATE())) <= :yearOfTraining\r\n"
			+ "\r\n"
			+ "SELECT COUNT(*)\r\n"
			+ "FROM (\r\n"
			+ "SELECT TH.course_id, TH.staffId, TH.TenNV, TH.PhaiNu, TH.ChucVu, TH.department_id_1,\r\n"
			+ "TH.department_id_2, TH.workingTime, TH.curentRank, TH.note, TH.status, TH.lastCommit\r\n"
			+ "FROM (\r\n"
			+ "SELECT DISTINCT T0.course_id, T0.staffId, T0.TenNV, T0.PhaiNu, T0.ChucVu, T0.department_id_1, T0.department_id_2,\r\n"
			+ "T0.workingTime, ISNULL(ISNULL(C2.curent_rank, C3.curent_rank), T0.curentRank) AS curentRank,\r\n"
			+ "C2.note AS note, C2.status AS status, C2.updated AS lastCommit, T0.currentDepartment\r\n"
			+ "FROM (\r\n"
			+ "SELECT D.course_id, D.staffId, D.TenNV, D.PhaiNu, D.ChucVu, D.workingTime, D.curentRank, D.Ngay_DoiPhong, D.currentDepartment,\r\n"
			+ "CASE WHEN D.oldDepartment IS NOT NULL AND D.oldDepartment <> D.currentDepartment THEN D.oldDepartment ELSE D.currentDepartment END AS department_id_1,\r\n"
			+ "CASE WHEN D.oldDepartment IS NOT NULL AND D.oldDepartment <> D.currentDepartment THEN D.currentDepartment ELSE '' END AS department_id_2\r\n"
			+ "FROM #TempRawDataReportGeneral AS D WHERE D.ChucVu = 'WK'\r\n"
			+ ") AS T0\r\n"
			+ "LEFT JOIN (SELECT ARG1.* FROM ApprovedReportGeneral ARG1\r\n"
			+ "INNER JOIN (SELECT ARG2.staff_id, ARG2.year, MAX(ARG2.report_general_id) AS maxId FROM ApprovedReportGeneral ARG2\r\n"
			+ "GROUP BY ARG2.staff_id, ARG2.year) C1 ON C1.maxId = ARG1.report_general_id) C2 ON C2.staff_id = T0.staffId\r\n"
			+ "AND C2.year = :yearOfTraining\r\n"
			+ "LEFT JOIN (SELECT ARG1.* FROM ApprovedReportGeneral ARG1\r\n"
			+ "INNER JOIN (SELECT ARG2.staff_id, ARG2.year, MAX(ARG2.report_general_id) AS maxId FROM ApprovedReportGeneral ARG2\r\n"
			+ "GROUP BY ARG2.staff_id, ARG2.year) C1 ON C1.maxId = ARG1.report_general_id) C3 ON C3.staff_id = T0.staffId\r\n"
			+ "AND C3.year = (SELECT TOP 1 G.year FROM ApprovedReportGeneral G WHERE G.year < :yearOfTraining AND G.staff_id = C3.staff_id  ORDER BY G.report_general_id DESC)\r\n"
			+ "WHERE T0.currentDepartment IN (SELECT D.department_id FROM Department D)\r\n"
			+ ") AS TH WHERE 1 = 1\r\n"
			+ "";
	/**
	 * Full list script. Its inner level scores courses: with department_id_2 = '' trainingPoint1
	 * scores the current course_id and trainingPoint2 is NULL; after a department change
	 * trainingPoint1 scores C3.course_id and trainingPoint2 the current course. The next level
	 * keeps professionPoint1 only when curentRank is 'A1', replacing it otherwise with a fixed
	 * literal, and computes expectedRank from the unreplaced value. Rows whose currentDepartment
	 * is in Department go into #TempReportGeneral, and the script ends by selecting from that
	 * table, so appended conditions filter the computed values.
	 */
	private String queryFullFilter = 
			"SET NOCOUNT ON;\r\n"
			+ "IF OBJECT_ID(N'tempdb..#TempReportGeneral') IS NOT NULL\r\n"
			+ "BEGIN\r\n"
			+ "DROP TABLE #TempReportGeneral\r\n"
			+ "END\r\n"
			+ "IF OBJECT_ID(N'tempdb..#TempRawDataReportGeneral') IS NOT NULL\r\n"
			+ "BEGIN\r\n"
			+ "DROP TABLE #TempRawDataReportGeneral\r\n"
			+ "END\r\n"
			+ "\r\n"
			+ "SELECT DISTINCT CE.course_id, nv.MaNV AS staffId, nv.TenNV, nv.PhaiNu, dbo.Get_Position_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31') AS ChucVu,\r\n"
			+ "dbo.Get_Before_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31', dbo.Get_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31')) AS oldDepartment,\r\n"
			+ "ROUND(CAST(DATEDIFF(DAY, nv.NgayVaoCTy, GETDATE()) AS FLOAT) / CAST(30 AS FLOAT), 2) AS workingTime,\r\n"
			+ "CASE WHEN DATEDIFF(MONTH, nv.NgayVaoCTy, GETDATE()) < 12 THEN 'A1' ELSE NULL END AS curentRank,\r\n"
			+ "nv.Ngay_DoiPhong, ISNULL(dbo.Get_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31'), nv.PhongSX) AS currentDepartment\r\n"
			+ "INTO #TempRawDataReportGeneral\r\n"
			+ "FROM NhanVien nv\t\t\t\t\t\t  WITH(NOLOCK)\r\n"
			+ "LEFT JOIN (SELECT C.course_id, ec.employee_id\r\n"
			+ "FROM Employee_Course ec WITH(NOLOCK)\r\n"
			+ "INNER JOIN Course C\t WITH(NOLOCK) ON C.course_id = ec.course_id\r\n"
			+ "AND C.end_date BETWEEN CONVERT(nvarchar(4), (:yearOfTraining - 1)) + '-09-01 00:00:00' AND CONVERT(nvarchar(4), :yearOfTraining) + '-08-31 23:59:59'\r\n"
			+ ") AS CE ON CE.employee_id = nv.MaNV\r\n"
			+ "WHERE YEAR(ISNULL(NV.NgayVaoCTy, GETDATE())) <= :yearOfTraining\r\n"
			+ "\r\n"
			+ "SELECT T3.course_id, T3.staffId, T3.TenNV, T3.PhaiNu, T3.ChucVu, T3.department_id_1, T3.department_id_2,\r\n"
			+ "T3.workingTime, T3.trainingPoint1, T3.trainingPoint2, T3.professionPoint1, T3.professionPoint2,\r\n"
			+ "T3.NSCLPoint, T3.NSCLPointMinus, T3.curentRank, T3.note, T3.status, T3.lastCommit, T3.expectedRank, T3.currentDepartment\r\n"
			+ "INTO #TempReportGeneral\r\n"
			+ "FROM (\r\n"
			+ "SELECT TT.course_id, TT.staffId, TT.TenNV, TT.PhaiNu, TT.ChucVu, TT.department_id_1,\r\n"
			+ "TT.department_id_2, TT.workingTime, TT.trainingPoint1, TT.trainingPoint2,\r\n"
			+ "CASE WHEN TT.curentRank = 'A1' THEN TT.professionPoint1 ELSE '100% (7/7 C\ufffd)' END AS professionPoint1, TT.professionPoint2,\r\n"
			+ "TT.NSCLPoint, TT.NSCLPointMinus, TT.curentRank, TT.note, TT.status, TT.lastCommit, TT.currentDepartment,\r\n"
			+ "dbo.Calculate_Expected_Rank(TT.curentRank, TT.workingTime, TT.NSCLPoint, TT.NSCLPointMinus, TT.professionPoint1, TT.Ngay_DoiPhong, TT.professionPoint2) AS expectedRank\r\n"
			+ "FROM (\r\n"
			+ "SELECT DISTINCT T.course_id, T.staffId, T.TenNV, T.PhaiNu, T.ChucVu, T.department_id_1, T.department_id_2, T.workingTime,\r\n"
			+ "CASE WHEN T.department_id_2 = '' THEN ROUND(dbo.Calculate_Final_Score(T.staffId, T.course_id), 2)\r\n"
			+ "ELSE ROUND(dbo.Calculate_Final_Score(T.staffId, C3.course_id), 2) END AS trainingPoint1,\r\n"
			+ "CASE WHEN T.department_id_2 = '' THEN NULL\r\n"
			+ "ELSE ROUND(dbo.Calculate_Final_Score(T.staffId, T.course_id), 2) END AS trainingPoint2,\r\n"
			+ "CASE WHEN T.department_id_1 = '' THEN NULL\r\n"
			+ "ELSE dbo.Get_Profession_Point(T.staffId, T.department_id_1, T.PhaiNu, :yearOfTraining) END AS professionPoint1,\r\n"
			+ "CASE WHEN T.department_id_2 = '' THEN NULL\r\n"
			+ "ELSE dbo.Get_Profession_Point(T.staffId, T.department_id_2, T.PhaiNu, :yearOfTraining) END AS professionPoint2,\r\n"
			+ "dbo.Count_Violations_Of_Staff(T.staffId, :yearOfTraining) AS NSCLPointMinus,\r\n"
			+ "dbo.Calculate_NSCL_Of_Staff(T.staffId, (:yearOfTraining - 1)) AS NSCLPoint,\r\n"
			+ "ISNULL(ISNULL(C2.curent_rank, C3.curent_rank), T.curentRank) AS curentRank,\r\n"
			+ "C2.expected_rank AS expectedRank, C2.note AS note, C2.status AS status,\r\n"
			+ "C2.updated AS lastCommit, T.Ngay_DoiPhong, T.currentDepartment\r\n"
			+ "FROM (\r\n"
			+ "SELECT D.course_id, D.staffId, D.TenNV, D.PhaiNu, D.ChucVu, D.workingTime, D.curentRank, D.Ngay_DoiPhong, D.currentDepartment,\r\n"
			+ "CASE WHEN D.oldDepartment IS NOT NULL AND D.oldDepartment <> D.currentDepartment THEN D.oldDepartment ELSE D.currentDepartment END AS department_id_1,\r\n"
			+ "CASE WHEN D.oldDepartment IS NOT NULL AND D.oldDepartment <> D.currentDepartment THEN D.currentDepartment ELSE '' END AS department_id_2\r\n"
			+ "FROM #TempRawDataReportGeneral AS D WHERE D.ChucVu = 'WK'\r\n"
			+ ") AS T\r\n"
			+ "LEFT JOIN (SELECT ARG1.* FROM ApprovedReportGeneral ARG1\r\n"
			+ "INNER JOIN (SELECT ARG2.staff_id, ARG2.year, MAX(ARG2.report_general_id) AS maxId FROM ApprovedReportGeneral ARG2\r\n"
			+ "GROUP BY ARG2.staff_id, ARG2.year) C1 ON C1.maxId = ARG1.report_general_id) C2 ON C2.staff_id = T.staffId\r\n"
			+ "AND C2.year = :yearOfTraining\r\n"
			+ "LEFT JOIN (SELECT ARG1.* FROM ApprovedReportGeneral ARG1\r\n"
			+ "INNER JOIN (SELECT ARG2.staff_id, ARG2.year, MAX(ARG2.report_general_id) AS maxId FROM ApprovedReportGeneral ARG2\r\n"
			+ "GROUP BY ARG2.staff_id, ARG2.year) C1 ON C1.maxId = ARG1.report_general_id) C3 ON C3.staff_id = T.staffId\r\n"
			+ "AND C3.year = (SELECT TOP 1 G.year FROM ApprovedReportGeneral G WHERE G.year < :yearOfTraining AND G.staff_id = C3.staff_id  ORDER BY G.report_general_id DESC)\r\n"
			+ ") AS TT\r\n"
			+ ") AS T3 WHERE T3.currentDepartment IN (SELECT D.department_id FROM Department D)\r\n"
			+ "\r\n"
			+ "SELECT T3.* FROM #TempReportGeneral AS T3 WHERE 1 = 1\r\n"
			+ "";
	/**
	 * Full count script. It ends at the Department membership test with no WHERE 1 = 1, so
	 * appended AND conditions join that test directly. It leaves out the training-point columns
	 * but computes professionPoint1 and expectedRank as queryFullFilter does. C2, here and in the
	 * other scripts, is the ApprovedReportGeneral row with the highest report_general_id for the
	 * staff member and :yearOfTraining; C3 is the highest-id row for the year of the highest-id
	 * record before :yearOfTraining. Either is NULL when no such record exists.
	 */
	private String queryFullFilterCount =
			"SET NOCOUNT ON;\r\n"
			+ "IF OBJECT_ID(N'tempdb..#TempRawDataReportGeneral') IS NOT NULL\r\n"
			+ "BEGIN\r\n"
			+ "DROP TABLE #TempRawDataReportGeneral\r\n"
			+ "END\r\n"
			+ "\r\n"
			+ "SELECT DISTINCT CE.course_id, nv.MaNV AS staffId, nv.TenNV, nv.PhaiNu, dbo.Get_Position_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31') AS ChucVu,\r\n"
			+ "dbo.Get_Before_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31', dbo.Get_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31')) AS oldDepartment,\r\n"
			+ "ROUND(CAST(DATEDIFF(DAY, nv.NgayVaoCTy, GETDATE()) AS FLOAT) / CAST(30 AS FLOAT), 2) AS workingTime,\r\n"
			+ "CASE WHEN DATEDIFF(MONTH, nv.NgayVaoCTy, GETDATE()) < 12 THEN 'A1' ELSE NULL END AS curentRank,\r\n"
			+ "nv.Ngay_DoiPhong, ISNULL(dbo.Get_PhongSX_Of_Staff(nv.MaNV, CONVERT(nvarchar(4), :yearOfTraining) + '/08/31'), nv.PhongSX) AS currentDepartment\r\n"
			+ "INTO #TempRawDataReportGeneral\r\n"
			+ "FROM NhanVien nv\t\t\t\t\t\t  WITH(NOLOCK)\r\n"
			+ "LEFT JOIN (SELECT C.course_id, ec.employee_id\r\n"
			+ "FROM Employee_Course ec WITH(NOLOCK)\r\n"
			+ "INNER JOIN Course C\t WITH(NOLOCK) ON C.course_id = ec.course_id\r\n"
			+ "AND C.end_date BETWEEN CONVERT(nvarchar(4), (:yearOfTraining - 1)) + '-09-01 00:00:00' AND CONVERT(nvarchar(4), :yearOfTraining) + '-08-31 23:59:59'\r\n"
			+ ") AS CE ON CE.employee_id = nv.MaNV\r\n"
			+ "WHERE YEAR(ISNULL(NV.NgayVaoCTy, GETDATE())) <= :yearOfTraining\r\n"
			+ "\r\n"
			+ "SELECT COUNT(*)\r\n"
			+ "FROM (\r\n"
			+ "SELECT TT.course_id, TT.staffId, TT.TenNV, TT.PhaiNu, TT.ChucVu, TT.department_id_1, TT.department_id_2, TT.workingTime,\r\n"
			+ "CASE WHEN TT.curentRank = 'A1' THEN TT.professionPoint1 ELSE '100% (7/7 C\ufffd)' END AS professionPoint1, TT.professionPoint2,\r\n"
			+ "TT.NSCLPoint, TT.NSCLPointMinus, TT.curentRank, TT.note, TT.status, TT.lastCommit, TT.currentDepartment,\r\n"
			+ "dbo.Calculate_Expected_Rank(TT.curentRank, TT.workingTime, TT.NSCLPoint, TT.NSCLPointMinus, TT.professionPoint1, TT.Ngay_DoiPhong, TT.professionPoint2) AS expectedRank\r\n"
			+ "FROM (\r\n"
			+ "SELECT DISTINCT T.course_id, T.staffId, T.TenNV, T.PhaiNu, T.ChucVu, T.department_id_1, T.department_id_2, T.workingTime,\r\n"
			+ "CASE WHEN T.department_id_1 = '' THEN NULL\r\n"
			+ "ELSE dbo.Get_Profession_Point(T.staffId, T.department_id_1, T.PhaiNu, :yearOfTraining) END AS professionPoint1,\r\n"
			+ "CASE WHEN T.department_id_2 = '' THEN NULL\r\n"
			+ "ELSE dbo.Get_Profession_Point(T.staffId, T.department_id_2, T.PhaiNu, :yearOfTraining) END AS professionPoint2,\r\n"
			+ "dbo.Count_Violations_Of_Staff(T.staffId, :yearOfTraining) AS NSCLPointMinus,\r\n"
			+ "dbo.Calculate_NSCL_Of_Staff(T.staffId, (:yearOfTraining - 1)) AS NSCLPoint,\r\n"
			+ "ISNULL(ISNULL(C2.curent_rank, C3.curent_rank), T.curentRank) AS curentRank,\r\n"
			+ "C2.expected_rank AS expectedRank, C2.note AS note, C2.status AS status,\r\n"
			+ "C2.updated AS lastCommit, T.Ngay_DoiPhong, T.currentDepartment\r\n"
			+ "FROM (\r\n"
			+ "SELECT D.course_id, D.staffId, D.TenNV, D.PhaiNu, D.ChucVu, D.workingTime, D.curentRank, D.Ngay_DoiPhong, D.currentDepartment,\r\n"
			+ "CASE WHEN D.oldDepartment IS NOT NULL AND D.oldDepartment <> D.currentDepartment THEN D.oldDepartment ELSE D.currentDepartment END AS department_id_1,\r\n"
			+ "CASE WHEN D.oldDepartment IS NOT NULL AND D.oldDepartment <> D.currentDepartment THEN D.currentDepartment ELSE '' END AS department_id_2\r\n"
			+ "FROM #TempRawDataReportGeneral AS D WHERE D.ChucVu = 'WK'\r\n"
			+ ") AS T\r\n"
			+ "LEFT JOIN (SELECT ARG1.* FROM ApprovedReportGeneral ARG1\r\n"
			+ "INNER JOIN (SELECT ARG2.staff_id, ARG2.year, MAX(ARG2.report_general_id) AS maxId FROM ApprovedReportGeneral ARG2\r\n"
			+ "GROUP BY ARG2.staff_id, ARG2.year) C1 ON C1.maxId = ARG1.report_general_id) C2 ON C2.staff_id = T.staffId\r\n"
			+ "AND C2.year = :yearOfTraining\r\n"
			+ "LEFT JOIN (SELECT ARG1.* FROM ApprovedReportGeneral ARG1\r\n"
			+ "INNER JOIN (SELECT ARG2.staff_id, ARG2.year, MAX(ARG2.report_general_id) AS maxId FROM ApprovedReportGeneral ARG2\r\n"
			+ "GROUP BY ARG2.staff_id, ARG2.year) C1 ON C1.maxId = ARG1.report_general_id) C3 ON C3.staff_id = T.staffId\r\n"
			+ "AND C3.year = (SELECT TOP 1 G.year FROM ApprovedReportGeneral G WHERE G.year < :yearOfTraining AND G.staff_id = C3.staff_id  ORDER BY G.report_general_id DESC)\r\n"
			+ ") AS TT\r\n"
			+ ") AS T3 WHERE T3.currentDepartment IN (SELECT D.department_id FROM Department D)\r\n";
	
	// Doubles single quotes so a filter value cannot end the SQL string literal it is placed in.
	private static String escape(String value) {
		// A null value would throw here; every caller checks for null or emptiness before calling.
		return value.replace("'", "''");
	}
	
	/**
	 * Returns the list script for the chosen mode with the filters appended in a fixed order; the
	 * fields are only read, so one instance can build both modes and the count script from the
	 * same state.
	 */
	public String filterBuilder(boolean isUsingFullQuery) {
		// Full mode: conditions follow the final WHERE 1 = 1 on #TempReportGeneral, so columns
		// take the T3 prefix.
		if (isUsingFullQuery) {
			StringBuilder builder = new StringBuilder(queryFullFilter);
			if (staffId != null && !staffId.isEmpty()) {
				// Example: staffId "05" appends AND T3.staffId LIKE N'%05%'; the N prefix keeps
				// the pattern as Unicode text, and the leading space keeps it apart from the
				// template's last token.
				builder.append(" AND T3.staffId LIKE N'%" + escape(staffId) + "%' ");
			}
			if (staffName != null && !staffName.isEmpty()) {
				builder.append(" AND T3.TenNV LIKE N'%" + escape(staffName) + "%' ");
			}
			// Comparing against the literal avoids a null check: a null gender fails both tests
			// and adds nothing.
			if ("true".equals(gender)) {
				builder.append(" AND T3.PhaiNu = 1");
			} else if ("false".equals(gender)) {
				builder.append(" AND T3.PhaiNu = 0");
			}
			if (position != null && !position.isEmpty()) {
				builder.append(" AND T3.ChucVu LIKE N'%" + escape(position) + "%' ");
			}
			if (departmentId1 != null && !departmentId1.isEmpty()) {
				builder.append(" AND T3.department_id_1 LIKE N'%" + escape(departmentId1) + "%' ");
			}
			if (departmentId2 != null && !departmentId2.isEmpty()) {
				builder.append(" AND T3.department_id_2 LIKE N'%" + escape(departmentId2) + "%' ");
			}
			// Tests the rank after the approved-record override, so a recent hire whose approved
			// rank differs from 'A1' is matched by the approved rank.
			if (curentRank != null && !curentRank.isEmpty()) {
				builder.append(" AND T3.curentRank LIKE N'%" + escape(curentRank) + "%' ");
			}
			// Only the full branches read this field; the basic builders ignore an expectedRank
			// value.
			if (expectedRank != null && !expectedRank.isEmpty()) {
				builder.append(" AND T3.expectedRank LIKE N'%" + escape(expectedRank) + "%' ");
			}
			// No N prefix here because CONVERT to varchar yields non-Unicode text; a NULL
			// lastCommit converts to NULL, so a non-empty value drops staff without an approved
			// record for the year.
			if (updated != null && !updated.isEmpty()) {
				builder.append(" AND convert(varchar, T3.lastCommit, 21) LIKE '%" + escape(updated) + "%' ");
			}
			if (note != null && !note.isEmpty()) {
				builder.append(" AND T3.note LIKE N'%" + escape(note) + "%' ");
			}
			// NULL is grouped with 0 because staff with no approved record for the year get a NULL
			// status from the left join to C2.
			if ("true".equals(status)) {
				builder.append(" AND T3.status = 1");
			} else if ("false".equals(status)) {
				builder.append(" AND (T3.status = 0 OR T3.status IS NULL)");
			}
			return builder.toString();
		} else {
			// Basic mode: conditions follow the WHERE 1 = 1 placed after the TH derived table, so
			// columns take the TH prefix.
			StringBuilder builder = new StringBuilder(queryFilter);
			if (staffId != null && !staffId.isEmpty()) {
				builder.append(" AND TH.staffId LIKE N'%" + escape(staffId) + "%' ");
			}
			if (staffName != null && !staffName.isEmpty()) {
				builder.append(" AND TH.TenNV LIKE N'%" + escape(staffName) + "%' ");
			}
			if ("true".equals(gender)) {
				builder.append(" AND TH.PhaiNu = 1");
			} else if ("false".equals(gender)) {
				builder.append(" AND TH.PhaiNu = 0");
			}
			if (position != null && !position.isEmpty()) {
				builder.append(" AND TH.ChucVu LIKE N'%" + escape(position) + "%' ");
			}
			if (departmentId1 != null && !departmentId1.isEmpty()) {
				builder.append(" AND TH.department_id_1 LIKE N'%" + escape(departmentId1) + "%' ");
			}
			if (departmentId2 != null && !departmentId2.isEmpty()) {
				builder.append(" AND TH.department_id_2 LIKE N'%" + escape(departmentId2) + "%' ");
			}
			if (curentRank != null && !curentRank.isEmpty()) {
				builder.append(" AND TH.curentRank LIKE N'%" + escape(curentRank) + "%' ");
			}
			if (updated != null && !updated.isEmpty()) {
				builder.append(" AND convert(varchar, TH.lastCommit, 21) LIKE '%" + escape(updated) + "%' ");
			}
			if (note != null && !note.isEmpty()) {
				builder.append(" AND TH.note LIKE N'%" + escape(note) + "%' ");
			}
			if ("true".equals(status)) {
				builder.append(" AND TH.status = 1");
			} else if ("false".equals(status)) {
				builder.append(" AND (TH.status = 0 OR TH.status IS NULL)");
			}
			return builder.toString();
		}

	}

	/**
	 * Builds the count script with the same conditions, in the same order, as filterBuilder for
	 * the same mode; a condition changed in one builder has to change in the other for the count
	 * to describe the same filter.
	 */
	public String filterBuilderCount(boolean isUsingFullQuery) {
		if (isUsingFullQuery) {
			// The T3 here is the derived table at the end of queryFullFilterCount, which exposes
			// every column the conditions below name, expectedRank included.
			StringBuilder builder = new StringBuilder(queryFullFilterCount);
			if (staffId != null && !staffId.isEmpty()) {
				builder.append(" AND T3.staffId LIKE N'%" + escape(staffId) + "%' ");
			}
			if (staffName != null && !staffName.isEmpty()) {
				builder.append(" AND T3.TenNV LIKE N'%" + escape(staffName) + "%' ");
			}
			if ("true".equals(gender)) {
				builder.append(" AND T3.PhaiNu = 1");
			} else if ("false".equals(gender)) {
				builder.append(" AND T3.PhaiNu = 0");
			}
			if (position != null && !position.isEmpty()) {
				builder.append(" AND T3.ChucVu LIKE N'%" + escape(position) + "%' ");
			}
			if (departmentId1 != null && !departmentId1.isEmpty()) {
				builder.append(" AND T3.department_id_1 LIKE N'%" + escape(departmentId1) + "%' ");
			}
			if (departmentId2 != null && !departmentId2.isEmpty()) {
				builder.append(" AND T3.department_id_2 LIKE N'%" + escape(departmentId2) + "%' ");
			}
			if (curentRank != null && !curentRank.isEmpty()) {
				builder.append(" AND T3.curentRank LIKE N'%" + escape(curentRank) + "%' ");
			}
			if (expectedRank != null && !expectedRank.isEmpty()) {
				builder.append(" AND T3.expectedRank LIKE N'%" + escape(expectedRank) + "%' ");
			}
			if (updated != null && !updated.isEmpty()) {
				builder.append(" AND convert(varchar, T3.lastCommit, 21) LIKE '%" + escape(updated) + "%' ");
			}
			if (note != null && !note.isEmpty()) {
				builder.append(" AND T3.note LIKE N'%" + escape(note) + "%' ");
			}
			if ("true".equals(status)) {
				builder.append(" AND T3.status = 1");
			} else if ("false".equals(status)) {
				builder.append(" AND (T3.status = 0 OR T3.status IS NULL)");
			}
			return builder.toString();
		} else {
			// Basic count: TH-prefixed conditions follow the WHERE 1 = 1 at the end of
			// queryFilterCount, matching the basic list branch.
			StringBuilder builder = new StringBuilder(queryFilterCount);
			if (staffId != null && !staffId.isEmpty()) {
				builder.append(" AND TH.staffId LIKE N'%" + escape(staffId) + "%' ");
			}
			if (staffName != null && !staffName.isEmpty()) {
				builder.append(" AND TH.TenNV LIKE N'%" + escape(staffName) + "%' ");
			}
			if ("true".equals(gender)) {
				builder.append(" AND TH.PhaiNu = 1");
			} else if ("false".equals(gender)) {
				builder.append(" AND TH.PhaiNu = 0");
			}
			if (position != null && !position.isEmpty()) {
				builder.append(" AND TH.ChucVu LIKE N'%" + escape(position) + "%' ");
			}
			if (departmentId1 != null && !departmentId1.isEmpty()) {
				builder.append(" AND TH.department_id_1 LIKE N'%" + escape(departmentId1) + "%' ");
			}
			if (departmentId2 != null && !departmentId2.isEmpty()) {
				builder.append(" AND TH.department_id_2 LIKE N'%" + escape(departmentId2) + "%' ");
			}
			if (curentRank != null && !curentRank.isEmpty()) {
				builder.append(" AND TH.curentRank LIKE N'%" + escape(curentRank) + "%' ");
			}
			if (updated != null && !updated.isEmpty()) {
				builder.append(" AND convert(varchar, TH.lastCommit, 21) LIKE '%" + escape(updated) + "%' ");
			}
			if (note != null && !note.isEmpty()) {
				builder.append(" AND TH.note LIKE N'%" + escape(note) + "%' ");
			}
			if ("true".equals(status)) {
				builder.append(" AND TH.status = 1");
			} else if ("false".equals(status)) {
				builder.append(" AND (TH.status = 0 OR TH.status IS NULL)");
			}
			return builder.toString();
		}

	}
}
