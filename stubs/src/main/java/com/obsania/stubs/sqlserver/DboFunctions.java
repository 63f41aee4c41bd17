/*
 * The dbo functions of the SQL Server stand-in, in their plainest form, each computed from the rows of
 * the service's tables and of the stand-in's own tables (sqlserver-standin.sql). Not part of the
 * report service.
 */
package com.obsania.stubs.sqlserver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DboFunctions {

	static void register(Connection connection) throws SQLException {
		connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/sqlserver-standin.sql'");
	}

	/** The first column of each row of a query. */
	private static List<Object> column(Connection connection, String sql, Object... args) throws SQLException {
		try (PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) {
				statement.setObject(i + 1, args[i]);
			}
			List<Object> values = new ArrayList<>();
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					values.add(rs.getObject(1));
				}
			}
			return values;
		}
	}

	private static Object first(Connection connection, String sql, Object... args) throws SQLException {
		List<Object> values = column(connection, sql, args);
		return values.isEmpty() ? null : values.get(0);
	}

	private static Double number(Connection connection, String sql, Object... args) throws SQLException {
		Object value = first(connection, sql, args);
		return value == null ? null : ((Number) value).doubleValue();
	}

	/** The values joined; NULL for none, as a concatenation over no rows leaves it in SQL Server. */
	private static String joined(List<Object> values, String separator) {
		List<String> texts = new ArrayList<>();
		values.forEach(value -> texts.add(String.valueOf(value)));
		return texts.isEmpty() ? null : String.join(separator, texts);
	}

	/** The staff member's technical score in a course: the sum of its technical points, null if none. */
	public static Double technicalScore(Connection connection, String employeeId, String courseId) throws SQLException {
		return number(connection, "SELECT SUM(point) FROM Technical_Score WHERE employee_id = ? AND course_id = ?",
				employeeId, courseId);
	}

	/** The ids of an enrolment's attitude ratings, comma-separated. */
	public static String attitudeRatingIds(Connection connection, Integer employeeCourseId) throws SQLException {
		return joined(column(connection, "SELECT attitude_rating_id FROM Attitude_Rating WHERE employee_course_id = ?"
				+ " ORDER BY attitude_rating_id", employeeCourseId), ",");
	}

	/** The sum of the points of the attitude ratings listed, null if none. */
	public static Double attitudeRating(Connection connection, String ids) throws SQLException {
		Double sum = null;
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			if (!id.isEmpty()) {
				Double point = number(connection, "SELECT point FROM Attitude_Rating WHERE attitude_rating_id = ?",
						Integer.valueOf(id.trim()));
				sum = point == null ? sum : (sum == null ? 0 : sum) + point;
			}
		}
		return sum;
	}

	/** The notes of an enrolment's attitude ratings, joined. */
	public static String attitudeNote(Connection connection, Integer employeeCourseId) throws SQLException {
		return joined(column(connection, "SELECT note FROM Attitude_Rating WHERE employee_course_id = ? AND note IS NOT NULL"
				+ " ORDER BY attitude_rating_id", employeeCourseId), ", ");
	}

	/** The final score of a staff member in a course: technical plus attitude points; null with no technical score. */
	public static Double finalScore(Connection connection, String employeeId, String courseId) throws SQLException {
		Double technical = technicalScore(connection, employeeId, courseId);
		if (technical == null) {
			return null;
		}
		Double attitude = number(connection, "SELECT SUM(AR.point) FROM Attitude_Rating AR INNER JOIN Employee_Course EC"
				+ " ON EC.employee_course_id = AR.employee_course_id WHERE EC.employee_id = ? AND EC.course_id = ?",
				employeeId, courseId);
		return technical + (attitude == null ? 0 : attitude);
	}

	/** The conclusion of the course's rule with the highest minimum score reached; null for no score. */
	public static String conclusion(Connection connection, String courseId, Double score) throws SQLException {
		return score == null ? null : (String) first(connection, "SELECT conclusion FROM Conclusion_Rule WHERE course_id = ?"
				+ " AND min_score <= ? ORDER BY min_score DESC", courseId, score);
	}

	/** The course's profession phases in order, "phase:point", or the phase alone where the enrolment has no point. */
	public static String professionRatingInfo(Connection connection, String courseId, Integer employeeCourseId)
			throws SQLException {
		return joined(column(connection, "SELECT P.phase || COALESCE(':' || R.point, '') FROM Profession_Phase P"
				+ " LEFT JOIN Profession_Rating R ON R.phase = P.phase AND R.employee_course_id = ?"
				+ " WHERE P.course_id = ? ORDER BY P.phase_order", employeeCourseId, courseId), "|");
	}

	/**
	 * The share of the profession phases of the department's courses that ended by the year that the staff
	 * member has a point for, as "P% (n/m C\u00d0)"; null where the department has no phase.
	 */
	public static String professionPoint(Connection connection, String staffId, String departmentId, Boolean gender,
			Integer year) throws SQLException {
		String phases = " FROM Profession_Phase P INNER JOIN Course C ON C.course_id = P.course_id"
				+ " WHERE C.department_id = ? AND YEAR(C.end_date) <= ?";
		int total = ((Number) first(connection, "SELECT COUNT(*)" + phases, departmentId, year)).intValue();
		int rated = ((Number) first(connection, "SELECT COUNT(*)" + phases + " AND EXISTS (SELECT 1 FROM Profession_Rating R"
				+ " INNER JOIN Employee_Course EC ON EC.employee_course_id = R.employee_course_id WHERE R.phase = P.phase"
				+ " AND EC.course_id = P.course_id AND EC.employee_id = ?)", departmentId, year, staffId)).intValue();
		return total == 0 ? null : String.format("%d%% (%d/%d C\u00d0)", Math.round(rated * 100.0 / total), rated, total);
	}

	/** SUBSTRING as SQL Server counts it: a start before 1 still ends at start + length. */
	public static String substring(String text, int start, int length) {
		return text == null ? null : text.substring(Math.min(Math.max(start, 1) - 1, text.length()),
				Math.max(Math.min(start + length - 1, text.length()), 0));
	}

	/** The staff member's position (NhanVien.ChucVu). */
	public static String position(Connection connection, String staffId, String date) throws SQLException {
		return (String) first(connection, "SELECT ChucVu FROM NhanVien WHERE MaNV = ?", staffId);
	}

	/** The department the staff member moved to last by the date (Staff_Department), null if none. */
	public static String department(Connection connection, String staffId, String date) throws SQLException {
		return (String) first(connection, "SELECT PhongSX FROM Staff_Department WHERE MaNV = ? AND from_date <= ?"
				+ " ORDER BY from_date DESC", staffId, date.replace('/', '-'));
	}

	/** The last department by the date other than the current one, null if none. */
	public static String departmentBefore(Connection connection, String staffId, String date, String current)
			throws SQLException {
		return (String) first(connection, "SELECT PhongSX FROM Staff_Department WHERE MaNV = ? AND from_date <= ?"
				+ " AND PhongSX <> ? ORDER BY from_date DESC", staffId, date.replace('/', '-'), current);
	}

	/** The staff member's violations in the year, as "N VP". */
	public static String violations(Connection connection, String staffId, Integer year) throws SQLException {
		return first(connection, "SELECT COUNT(*) FROM Violation WHERE staff_id = ? AND YEAR(violation_date) = ?", staffId,
				year) + " VP";
	}

	/** The staff member's NSCL point of the year, null if none. */
	public static Double nsclPoint(Connection connection, String staffId, Integer year) throws SQLException {
		return number(connection, "SELECT point FROM NSCL_Point WHERE staff_id = ? AND year = ?", staffId, year);
	}

	/** The leading number of a text ("3 VP", "100% (7/7)"), 0 if none. */
	private static double leading(String text, String end) {
		try {
			return text == null || text.indexOf(end) < 0 ? 0 : Double.parseDouble(text.substring(0, text.indexOf(end)));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The rank a staff member can rise to, by the rules of the report service's save. */
	public static String expectedRank(String rank, Double workingTime, Double nsclPoint, String nsclPointMinus,
			String professionPoint1, Object departmentChanged, String professionPoint2) {
		if (rank == null || workingTime == null) {
			return rank;
		}
		double nscl = nsclPoint == null ? 0 : nsclPoint;
		if (rank.equals("A1")) {
			return workingTime.intValue() > 12 && nscl >= 3 && leading(nsclPointMinus, " ") <= 0
					&& leading(professionPoint1, "%") == 100 ? "A2" : "A1";
		}
		if (rank.equals("A2")) {
			return workingTime.intValue() > 24 && nscl >= 3 && leading(professionPoint2, "%") == 100 ? "A3" : "A2";
		}
		return rank;
	}
}
