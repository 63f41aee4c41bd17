/*
 * Serves the general report on staff ranks: lookup lists, a filtered and paged report query, and
 * saving one report row with a computed expected rank. The filter arrives as URL-encoded JSON and
 * becomes a filter DTO that supplies the starting SQL. This class then appends department,
 * up-rank, sort and paging clauses and runs the text through NamedParameterJdbcTemplate. Saving
 * stamps audit fields, persists through the repository and fills profession point 1. It then
 * derives the expected rank with the same rank thresholds and writes an audit entry through the
 * log client.
 */
package com.obsania.report.management.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.PageDto;
import com.obsania.common.enums.LogEnum;
import com.obsania.common.enums.UserEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.log.management.dto.CreateLogDto;
import com.obsania.log.management.interfaces.LogClient;
import com.obsania.report.management.dto.RankDto;
import com.obsania.report.management.dto.ReportGeneralDto;
import com.obsania.report.management.dto.ReportGeneralFilterDto;
import com.obsania.report.management.mapper.RankMapper;
import com.obsania.report.management.mapper.ReportGeneralMapper;
import com.obsania.report.management.model.Rank;
import com.obsania.report.management.model.ReportGeneral;
import com.obsania.report.management.repository.RankRepository;
import com.obsania.report.management.repository.ReportGeneralRepository;
import com.obsania.report.management.service.ReportGeneralService;
import com.obsania.resource.management.dto.StaffReportGeneralDto;
import com.obsania.resource.management.interfaces.ResourceClient;

import java.io.IOException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; JPA repositories handle rank and report persistence, while the raw SQL
 * reads go through namedJdbcTemplate.
 */
@Service
public class ReportGeneralServiceImpl implements ReportGeneralService {
	@Autowired
	private RankRepository rankRepository;

	@Autowired
	private ReportGeneralRepository reportGeneralRepository;

	@Autowired
	private RankMapper rankMapper;

	@Autowired
	private ReportGeneralMapper reportGeneralMapper;

	@Autowired
	private ResourceClient resourceClient;

	/**
	 * Parses the decoded filter JSON into ReportGeneralFilterDto.
	 */
	@Autowired
	private ObjectMapper objectMapper;

	@Autowired
	private LogClient logClient;

	@Autowired
	private NamedParameterJdbcTemplate namedJdbcTemplate;

	/**
	 * Rank codes compared against the stored current rank to decide the expected rank; any other
	 * code gets no expected rank set.
	 */
	final static String RANK_A1 = "A1";
	final static String RANK_A2 = "A2";
	final static String RANK_A3 = "A3";

	/**
	 * Stored as profession point 1 for A2 and A3 staff; calculateProfessionPoint reads the text
	 * before "%", so this value parses to 100.0.
	 */
	final static String MAX_PROFESSION_POINT = "100% (7/7 C\u00d0)";


	/**
	 * Maps every stored rank to a DTO; returns an empty list, never null, when the table has no
	 * rows.
	 */
	@Override
	public List<RankDto> findAllRank() throws SviException {
		List<Rank> ranks = rankRepository.findAll();
		List<RankDto> rankDtos = new ArrayList<>();

		if (ranks != null && ranks.size() > 0) {
			for (Rank rank : ranks) {
				rankDtos.add(rankMapper.rankToRankDto(rank));
			}
		}

		return rankDtos;
	}

	@Override
	public List<String> findOnlyDepartmentInCourse() throws SviException {
		List<String> departmentIds = null;
		try {
			String sql = "SELECT DISTINCT department_id FROM Course";
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			departmentIds = namedJdbcTemplate.queryForList(sql, parameters, String.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return departmentIds;
	}

	@Override
	public List<String> findDepartmentTraining() throws SviException {
		List<String> departmentIds = null;
		try {
			String sql = "SELECT DISTINCT department_id FROM Department";
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			departmentIds = namedJdbcTemplate.queryForList(sql, parameters, String.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return departmentIds;
	}

	@Override
	public List<Integer> findYearInCourse() throws SviException {
		List<Integer> years = null;
		try {
			String sql = "SELECT DISTINCT YEAR(c.start_date) FROM Course c";
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			years = namedJdbcTemplate.queryForList(sql, parameters, Integer.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return years;
	}

	@Override
	public List<String> findCourseIdInCourse() throws SviException {
		List<String> courseIds = null;
		try {
			String sql = "SELECT DISTINCT c.course_id FROM Course c";
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			courseIds = namedJdbcTemplate.queryForList(sql, parameters, String.class);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return courseIds;
	}

	@Override
	public String findStaffNameByStaffid(String staffId) throws SviException {
		String staffName = "";
		StaffReportGeneralDto staff = resourceClient.getStaffByStaffId(staffId);
		if (staff != null) {
			staffName = staff.getStaffName();
		}
		return staffName;
	}

	@Override
	@Transactional
	public PageDto<ReportGeneralDto> filterDataForReportGeneral(String departmentId, int yearOfTraining,
			boolean isUpRank, String filter, int page, int size, String sortBy, String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException {

		PageDto<ReportGeneralDto> response = new PageDto<>();
		Logger logger = LoggerFactory.getLogger(ReportGeneralServiceImpl.class);

		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("yearOfTraining", yearOfTraining);

		try {
			// filter must be non-null URL-encoded JSON; a null or malformed value throws and
			// reaches the outer catch, which rethrows.
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			ReportGeneralFilterDto reportGeneralFilterDto = objectMapper.readValue(decodedFilter,
					ReportGeneralFilterDto.class);

			// Columns computed only in the full query (expected rank, points) require it for filtering or sorting
			boolean isUsingFullQuery = false;
			// sortBy must be non-null here. isUpRank also forces full mode, which the T3 alias
			// used further down depends on.
			if (isUpRank || (reportGeneralFilterDto.getExpectedRank() != null
					&& !reportGeneralFilterDto.getExpectedRank().isEmpty()) || sortBy.equals("expectedRank")
					|| sortBy.equals("trainingPoint1") || sortBy.equals("trainingPoint2")
					|| sortBy.equals("professionPoint1") || sortBy.equals("professionPoint2")
					|| sortBy.equals("NSCLPointMinus") || sortBy.equals("NSCLPoint")) {
				isUsingFullQuery = true;
			}

			// Sort column and direction are put into the SQL text, so only plain identifiers and ASC/DESC pass
			sortBy = sortBy.replaceAll("[^A-Za-z0-9_.]", "");
			sortOrder = "DESC".equalsIgnoreCase(sortOrder) ? "DESC" : "ASC";

			// The filter DTO produces the opening SQL for both the row query and the count query,
			// shaped by the chosen mode; later steps only append to it.
			StringBuilder queryBuilder = new StringBuilder(reportGeneralFilterDto.filterBuilder(isUsingFullQuery));
			StringBuilder queryBuilderCount = new StringBuilder(reportGeneralFilterDto.filterBuilderCount(isUsingFullQuery));

			// A comma-separated department string becomes a list bound to the IN clause, e.g. "D1,
			// D2" gives ["D1", "D2"]. The alias differs by mode: T3 in full mode, TH otherwise.
			if (departmentId != null && !departmentId.isEmpty()) {
				List<String> departmentIds = buildDepartmentIds(departmentId);
				parameters.addValue("departmentIds", departmentIds);
				if (isUsingFullQuery) {
					queryBuilder.append("AND T3.currentDepartment IN (:departmentIds)");
					queryBuilderCount.append("AND T3.currentDepartment IN (:departmentIds)");
				} else {
					queryBuilder.append("AND TH.currentDepartment IN (:departmentIds)");
					queryBuilderCount.append("AND TH.currentDepartment IN (:departmentIds)");
				}
			}

			if (isUpRank) {
				queryBuilder.append(" AND T3.curentRank <> T3.expectedRank");
				queryBuilderCount.append(" AND T3.curentRank <> T3.expectedRank");
			}

			// SQL Server paging needs ORDER BY before OFFSET. For example, page 2 with size 10
			// gives "OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY", so pages are zero-based.
			if (size > 0) {
				queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder))
						.append((page >= 0) ? String.format(" OFFSET %d ROWS", page * size) : " ")
						.append((size > 0) ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			}

			// In light mode the inner select is closed as derived table T and endQueryFilter is
			// added after it, while the count text is closed as T3. Without paging, ORDER BY goes
			// at the end of the whole text so the outer result is sorted.
			if (!isUsingFullQuery) {
				queryBuilder.append(") AS T\r\n").append("\r\n");
				queryBuilder.append(endQueryFilter);

				queryBuilderCount.append(") AS T3\r\n");

				if (size <= 0) {
					queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder));
				}
			} else {
				if (size <= 0) {
					queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder));
				}
			}
			logger.error("Query Builder: " + queryBuilder.toString());

			// Each row becomes a ReportGeneralDto. Nullable numeric columns are checked with
			// getObject first because getDouble returns 0.0 for SQL NULL. workingTime is read
			// directly, so NULL becomes 0.0, and getBoolean turns NULL status or gender into
			// false.
			List<ReportGeneralDto> reportGeneralDtos = namedJdbcTemplate.query(queryBuilder.toString(), parameters,
					new RowMapper<ReportGeneralDto>() {
						@Override
						public ReportGeneralDto mapRow(ResultSet rs, int rowNum) throws SQLException {
							ReportGeneralDto reportGeneralDto = new ReportGeneralDto();
							reportGeneralDto.setStaffId(rs.getString("staffId"));
							reportGeneralDto.setStaffName(rs.getString("TenNV"));
							reportGeneralDto.setGender(rs.getBoolean("PhaiNu"));
							reportGeneralDto.setPosition(rs.getString("ChucVu"));

							if (rs.getObject("department_id_1") != null) {
								reportGeneralDto.setDepartmentId1(rs.getString("department_id_1"));
							}
							if (rs.getObject("department_id_2") != null) {
								reportGeneralDto.setDepartmentId2(rs.getString("department_id_2"));
							}

							if (rs.getObject("trainingPoint1") != null) {
								reportGeneralDto.setTrainingPoint1(rs.getDouble("trainingPoint1"));
							}

							if (rs.getObject("trainingPoint2") != null) {
								reportGeneralDto.setTrainingPoint2(rs.getDouble("trainingPoint2"));
							}

							reportGeneralDto.setWorkingTime(rs.getDouble("workingTime"));
							reportGeneralDto.setProfessionPoint1(rs.getString("professionPoint1"));
							reportGeneralDto.setProfessionPoint2(rs.getString("professionPoint2"));
							reportGeneralDto.setNSCLPointMinus(rs.getString("NSCLPointMinus"));
							if (rs.getObject("NSCLPoint") != null) {
								reportGeneralDto.setNSCLPoint(rs.getDouble("NSCLPoint"));
							}
							reportGeneralDto.setCurentRank(rs.getString("curentRank"));
							reportGeneralDto.setExpectedRank(rs.getString("expectedRank"));
							reportGeneralDto.setNote(rs.getString("note"));

							reportGeneralDto.setStatus(rs.getBoolean("status"));
							reportGeneralDto.setUpdated(rs.getTimestamp("lastCommit"));
							reportGeneralDto.setCourseId(rs.getString("course_id"));

							return reportGeneralDto;
						}
					});

			// Number and size echo the request; content holds at most one page when size is
			// positive.
			response.setContent(reportGeneralDtos);
			response.setNumber(page);
			response.setSize(size);
			// The count runs only when paging. The page count is a ceiling division: 25 rows with
			// size 10 gives 2 + 1 = 3, and 20 rows gives 2. With size <= 0, numberOfElements and
			// totalPages stay unset.
			if (size > 0) {
				int totalItem = 0;
				try {
					logger.error("Query Builder Count: " + queryBuilderCount.toString());
					totalItem = namedJdbcTemplate.queryForObject(queryBuilderCount.toString(), parameters,
							Integer.class);
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}

				response.setNumberOfElements(totalItem);
				response.setTotalPages((totalItem / size) + ((totalItem % size == 0) ? 0 : 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return response;
	}

	/**
	 * Final select used only in light mode. It reads the local temporary table #TempReportGeneral,
	 * which must exist on the same connection. Staff not at A1 get the same fixed profession point
	 * 1 text that saveReportGeneral stores for them, and dbo.Calculate_Expected_Rank computes the
	 * expected rank in the database.
	 */
	private String endQueryFilter = "SELECT T3.course_id, T3.staffId, T3.TenNV, T3.PhaiNu, T3.ChucVu, T3.department_id_1,\r\n" 
			+ "T3.department_id_2, T3.workingTime, T3.trainingPoint1, T3.trainingPoint2, T3.professionPoint1, T3.professionPoint2,\r\n" 
			+ "T3.NSCLPoint, T3.NSCLPointMinus, T3.curentRank, T3.note, T3.status, T3.lastCommit, T3.expectedRank\r\n" 
			+ "FROM (\r\n" 
			+ "SELECT TT.course_id, TT.staffId, TT.TenNV, TT.PhaiNu, TT.ChucVu, TT.department_id_1,\r\n" 
			+ "TT.department_id_2, TT.workingTime, TT.trainingPoint1, TT.trainingPoint2,\r\n" 
			+ "CASE WHEN TT.curentRank = 'A1' THEN TT.professionPoint1 ELSE '100% (7/7 C\u00d0)' END AS professionPoint1, TT.professionPoint2,\r\n" 
			+ "TT.NSCLPoint, TT.NSCLPointMinus, TT.curentRank, TT.note, TT.status, TT.lastCommit,\r\n" 
			+ "dbo.Calculate_Expected_Rank(TT.curentRank, TT.workingTime, TT.NSCLPoint, TT.NSCLPointMinus, TT.professionPoint1, TT.Ngay_DoiPhong, TT.professionPoint2) AS expectedRank\r\n" 
			+ "FROM #TempReportGeneral AS TT\r\n" 
			+ ") AS T3\r\n";


	@Override
	public ReportGeneral saveReportGeneral(ReportGeneralDto reportGeneralDto, HttpServletRequest request) throws SviException {
		if(reportGeneralDto == null) {
			return null;
		}
		String createdBy = SecurityContextHolder.getContext().getAuthentication().getName();
		Date date = new Date();
		reportGeneralDto.setCreated(date);
		reportGeneralDto.setCreatedBy(createdBy);
		reportGeneralDto.setUpdated(date);
		reportGeneralDto.setUpdatedBy(createdBy);
		reportGeneralDto.setStatus(true);

		ReportGeneral reportGeneral = reportGeneralRepository.save(reportGeneralMapper.reportGeneralDtoToReportGeneral(reportGeneralDto));
		// getCurentRank must be non-null here. Profession point 1 has to be set before
		// calculateAndSetExpectedRank, because the A1 branch reads it. Both values are set on the
		// entity returned by save, after the save call.
		if(reportGeneral.getCurentRank().equals(RANK_A2) || reportGeneral.getCurentRank().equals(RANK_A3)) {
			reportGeneral.setProfessionPoint1(MAX_PROFESSION_POINT);
		} else {
			reportGeneral.setProfessionPoint1(getProfessionPoint1FromDb(reportGeneral));
		}

		calculateAndSetExpectedRank(reportGeneral);

		// The client IP comes from the request header named "ip", not from the socket address.
		createLog(reportGeneral, createdBy, request.getHeader("ip"));
		return reportGeneral;
	}

	/**
	 * Fills expectedRank from current rank, working time, NSCL points and profession points. A1
	 * moves to A2 only when working time exceeds 12, NSCL point is at least 3, the NSCL minus
	 * count is 0 and profession point 1 is exactly 100. A2 moves to A3 when working time exceeds
	 * 24, NSCL point is at least 3 and profession point 2 is 100. A3 stays A3. Any exception sets
	 * the expected rank to the current rank.
	 */
	private void calculateAndSetExpectedRank(ReportGeneral reportGeneral) {
		try {
			Double NSCLPoint = 0.0;
			Integer NSCLPointMinus = 0;
			Double professionPoint1 = 0.0;
			Double professionPoint2 = 0.0;

			if(reportGeneral.getNSCLPoint() == null) {
				NSCLPoint = 0.0;
			} else {
				NSCLPoint = reportGeneral.getNSCLPoint();
			}

			if(reportGeneral.getNSCLPointMinus() == null || reportGeneral.getNSCLPointMinus().isEmpty()) {
				NSCLPointMinus = 0;
			} else {
				String NSCLPointMinusString = reportGeneral.getNSCLPointMinus();

	    		// Only the text before the first space is counted, e.g. "2 items" gives 2. A value
	    		// with no space, such as "2", is treated as 0.
	    		if(NSCLPointMinusString.indexOf(" ") != -1) {
	    			NSCLPointMinusString = NSCLPointMinusString.substring(0,NSCLPointMinusString.indexOf(" "));
	    		} else {
	    			NSCLPointMinusString = "0";
	    		}

				try {
					NSCLPointMinus = Integer.parseInt(NSCLPointMinusString);
				} catch (Exception e) {
					NSCLPointMinus = 0;
				}
			}

			professionPoint1 = calculateProfessionPoint(reportGeneral.getProfessionPoint1());
			professionPoint2 = calculateProfessionPoint(reportGeneral.getProfessionPoint2());

			if(reportGeneral.getCurentRank().equals(RANK_A1)) {
				if(reportGeneral.getWorkingTime() <= 12) {
					reportGeneral.setExpectedRank(RANK_A1);
				} else {
					if(NSCLPoint < 3) {
						reportGeneral.setExpectedRank(RANK_A1);
					} else {
						if(NSCLPointMinus > 0) {
							reportGeneral.setExpectedRank(RANK_A1);
						} else {
							if(professionPoint1 != 100) {
								reportGeneral.setExpectedRank(RANK_A1);
							} else {
								reportGeneral.setExpectedRank(RANK_A2);
							}
						}
					}
				}
			} else if(reportGeneral.getCurentRank().equals(RANK_A2)) {
				if(reportGeneral.getWorkingTime() <= 24) {
					reportGeneral.setExpectedRank(RANK_A2);
				} else {
					if(NSCLPoint < 3) {
						reportGeneral.setExpectedRank(RANK_A2);
					} else {
						if(professionPoint2 != 100) {
							reportGeneral.setExpectedRank(RANK_A2);
						} else {
							reportGeneral.setExpectedRank(RANK_A3);
						}
					}
				}
			} else if(reportGeneral.getCurentRank().equals(RANK_A3)) {
				reportGeneral.setExpectedRank(RANK_A3);
			}
		} catch (Exception e) {
			reportGeneral.setExpectedRank(reportGeneral.getCurentRank());
		}
	}

	/**
	 * Reads the number before the first "%": "85.5% (6/7)" gives 85.5. Null, empty, text with no
	 * "%" or an unparsable prefix all give 0.0.
	 */
	private Double calculateProfessionPoint(String input) {
		Double professionPoint = 0.0;
		if(input == null || input.isEmpty()) {
			professionPoint = 0.0;
		} else {
    		if(input.indexOf("%") != -1) {
    			input = input.substring(0,input.indexOf("%"));
    		} else {
    			input = "0.00";
    		}
    		try {
    			professionPoint = Double.parseDouble(input);
    		} catch (Exception e) {
    			professionPoint = 0.0;
    		}
		}

		return professionPoint;
	}

	/**
	 * Calls the scalar database function for the staff member, department, gender and year. On any
	 * failure it returns "", which calculateProfessionPoint turns into 0, so an A1 staff member
	 * then stays A1.
	 */
	private String getProfessionPoint1FromDb(ReportGeneral reportGeneral) {
		String professionPoint = "";
		try {
			String sql = "SELECT dbo.Get_Profession_Point(:staffId, :departmentId1, :gender, :year) as Profession_Point";
			MapSqlParameterSource parameters = new MapSqlParameterSource();
			parameters.addValue("staffId", reportGeneral.getStaffId());
			parameters.addValue("departmentId1", reportGeneral.getDepartmentId1());
			parameters.addValue("gender", reportGeneral.getGender());
			parameters.addValue("year", reportGeneral.getYear());

			professionPoint = namedJdbcTemplate.queryForObject(sql, parameters, String.class);
		} catch (Exception e) {
			professionPoint = "";
			e.printStackTrace();
		}

		return professionPoint;
	}

	/**
	 * Sends one audit entry per save through the log client. The text holds the enum text followed
	 * by the staff id, a line with the current rank, and the note on its own line when the note is
	 * non-empty.
	 */
	private void createLog(ReportGeneral reportGeneral, String createdBy, String clientIp) {
		CreateLogDto createLogDto = new CreateLogDto();
		createLogDto.setAccountId(createdBy);
		createLogDto.setIp(clientIp);
		createLogDto.setAction(LogEnum.REPORT_GENERAL.getAction());
		createLogDto.setScreen(LogEnum.REPORT_GENERAL.getScreen());

		String information = LogEnum.REPORT_GENERAL.getText() + reportGeneral.getStaffId() + "\r\n" + "\u0110i\u1ec1u ch\u1ec9nh ng\u1ea1ch: " + reportGeneral.getCurentRank();
		if(reportGeneral.getNote() != null && !reportGeneral.getNote().isEmpty()) {
			information += "\r\n" + "Ghi ch\u00fa: " + reportGeneral.getNote();
		}

		createLogDto.setInformation(information);

		// A blank or null account name is replaced by the unknown-user text, so the log entry
		// always has an account.
		if(createLogDto.getAccountId() == null || createLogDto.getAccountId().isEmpty()) {
			createLogDto.setAccountId(UserEnum.UNKNOWN.getText());
		}

		logClient.saveLog(createLogDto);
	}

	/**
	 * Splits on commas and trims each part, e.g. "A, B" gives ["A", "B"]. Empty inner parts such
	 * as in "A,,B" stay as empty strings, while trailing empty parts are dropped by String.split.
	 */
	private List<String> buildDepartmentIds(String departmentId) {
		List<String> ids = new ArrayList<String>();
		for (String id : departmentId.split(",")) {
			ids.add(id.trim());
		}
		return ids;
	}
}
