/*
 * Builds and runs a paged report of staff results for one course. The filter arrives as
 * URL-encoded JSON and is parsed into a filter object that supplies both a row query and a count
 * query. Both queries get the same course condition, but only the row query gets sort and paging
 * clauses. Rows become report DTOs, and the count query then fills the paging totals. Any failure
 * is thrown on to the caller.
 */
package com.obsania.report.management.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.report.management.dto.ProfessionPointDto;
import com.obsania.report.management.dto.ReportCourseDto;
import com.obsania.report.management.dto.ReportCourseFilterDto;
import com.obsania.report.management.service.ReportCourseService;

import java.io.IOException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ReportCourseServiceImpl implements ReportCourseService {

	@Autowired
	ObjectMapper objectMapper;

	@Autowired
	NamedParameterJdbcTemplate namedJdbcTemplate;

	@Override
	public PageDto<ReportCourseDto> filterDataForReportCourse(String courseId, String filter, int page, int size,
			String sortBy, String sortOrder) throws SviException, JsonParseException, JsonMappingException, IOException {
		PageDto<ReportCourseDto> response = new PageDto<>();
		final Logger logger = LoggerFactory.getLogger(ReportCourseServiceImpl.class);
		// This one parameter source feeds both the row query and the count query, so both bind the
		// same :courseId.
		MapSqlParameterSource parameter = new MapSqlParameterSource();
		parameter.addValue("courseId", courseId);
		try {
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");

			ReportCourseFilterDto reportCourseFilterDto = objectMapper.readValue(decodedFilter,
					ReportCourseFilterDto.class);
			StringBuilder queryBuilder = new StringBuilder(reportCourseFilterDto.filterBuilder());
			StringBuilder queryBuilderCount = new StringBuilder(reportCourseFilterDto.filterBuilderCount());
			// The appended text starts with AND, so the filter's base SQL must already end inside
			// a WHERE clause.
			queryBuilder.append(" AND D.course_id = :courseId");
			queryBuilderCount.append(" AND D.course_id = :courseId");
			// Sort column and direction are inlined into the SQL, so only plain identifiers and ASC/DESC are accepted
			if (sortBy == null || !sortBy.matches("[A-Za-z0-9_.]+") || sortOrder == null
					|| !sortOrder.matches("(?i)(ASC|DESC)?")) {
				throw new IllegalArgumentException("Invalid sort parameters");
			}
			// An empty sortOrder passes the check above, giving ORDER BY with the database's
			// default ascending direction.
			queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, sortOrder));
			// Paging needs a positive size; for example, page 2 with size 20 skips 40 rows and
			// fetches 20, and a negative page fetches from the first row.
			if (size > 0) {
				queryBuilder.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
						.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			}
			logger.error("Query builder: " + queryBuilder.toString());

			List<ReportCourseDto> reportCourseDtos = namedJdbcTemplate.query(queryBuilder.toString(), parameter,
					new RowMapper<ReportCourseDto>() {

						@Override
						public ReportCourseDto mapRow(ResultSet rs, int rowNum) throws SQLException {
							ReportCourseDto dto = new ReportCourseDto();
							dto.setStaffId(rs.getString("MaNV"));
							dto.setStaffName(rs.getString("TenNV"));
							dto.setPosition(rs.getString("ChucVu"));
							dto.setDepartmentId(rs.getString("PhongSX"));
							dto.setQuit(rs.getBoolean("NghiViec"));
							dto.setProfessionPoint(setProfessionPoint(rs.getString("Profession_Rating_Info")));
							// getDouble returns 0 for SQL NULL, so getObject is checked first to
							// leave the score unset rather than zero.
							if (rs.getObject("Techical_Point") != null) {
								dto.setTechicalPoint(rs.getDouble("Techical_Point"));
							}
							if (rs.getObject("AttitudeRatingPoint") != null) {
								dto.setAttitudePoint(rs.getDouble("AttitudeRatingPoint"));
							}
							if (rs.getObject("Final_Score") != null) {
								dto.setTotalPoint(rs.getDouble("Final_Score"));
							}
							dto.setConclusion(rs.getString("Conclusion"));
							dto.setAttitudeNote(rs.getString("AttitudeNote"));

							return dto;
						}
					});

			response.setContent(reportCourseDtos);
			response.setNumber(page);
			response.setSize(size);
			// Totals are counted only for paged requests, and the page count rounds up: 25 items
			// at size 10 gives 2 + 1 = 3 pages.
			if (size > 0) {
				int totalItem = namedJdbcTemplate.queryForObject(queryBuilderCount.toString(), parameter,
						Integer.class);
				response.setNumberOfElements(totalItem);
				response.setTotalPages(totalItem / size + (totalItem % size == 0 ? 0 : 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Bad filter JSON, invalid sort parameters and query errors all end here, and are thrown on.
			throw e;
		}

		return response;
	}

	/**
	 * Splits pipe-separated stages of the form name:point; for example, "A:7.5|B" gives A with 7.5
	 * and B with null. A missing point is parsed from the -99 marker and then nulled, so a stored
	 * -99 also becomes null. No info (NULL) gives no stages.
	 */
	private List<ProfessionPointDto> setProfessionPoint(String professionRatingInfo) {
		List<ProfessionPointDto> professionPoint = new ArrayList<ProfessionPointDto>();

		StringTokenizer stageToken = new StringTokenizer(professionRatingInfo == null ? "" : professionRatingInfo, "|");
		while (stageToken.hasMoreTokens()) {
			StringTokenizer stageInfoToken = new StringTokenizer(stageToken.nextToken(), ":");
			String phaseName = stageInfoToken.nextToken();
			Double point = Double.parseDouble(stageInfoToken.hasMoreTokens() ? stageInfoToken.nextToken() : "-99");
			if (point.doubleValue() == -99.0) {
				point = null;
			}

			professionPoint.add(new ProfessionPointDto(phaseName, point));
		}

		return professionPoint;
	}

}
