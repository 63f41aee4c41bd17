/*
 * Turns a URL-encoded JSON filter into a staff report query and narrows it by department and
 * staff. It then adds sorting and paging, runs the query, and maps each row into a staff DTO.
 * `getAllObject` loads the training objects once per call, and every row mapping reuses that list
 * to read one "point|courseId" column per object. A parallel count query carries the same filters
 * and parameters; it fills the total items and total pages only when size is positive. Exceptions
 * thrown inside the main try block are thrown on to the caller.
 */
package com.obsania.report.management.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.report.management.dto.ReportStaffDataDto;
import com.obsania.report.management.dto.ReportStaffDataFilterDto;
import com.obsania.report.management.dto.ReportStaffDataObjectDto;
import com.obsania.report.management.service.ReportStaffDataService;

import java.io.IOException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ReportStaffDataServiceImpl implements ReportStaffDataService{
	
	@Autowired
	private ObjectMapper objectMapper;
	@Autowired
	private NamedParameterJdbcTemplate namedJdbcTemplate;

	@Override
	public PageDto<ReportStaffDataDto> filterDataForReportStaff(String departmentId, String staffId,
			String startDate, String endDate, String filter, int page, int size, String sortBy, String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException {
		PageDto<ReportStaffDataDto> response = new PageDto<>();
		Logger logger = LoggerFactory.getLogger(ReportStaffDataServiceImpl.class);
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		parameters.addValue("staffId", staffId);
		// The dates arrive as day strings, and the suffixes make the range span whole days: a
		// start date X becomes "X 00:00:00.000" and an end date Y becomes "Y 23:59:59".
		parameters.addValue("startDate", startDate + " 00:00:00.000");
		parameters.addValue("endDate", endDate + " 23:59:59");
		try {
			// The filter is URL-encoded JSON, so it must be decoded before Jackson can parse it
			// into the filter DTO.
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			ReportStaffDataFilterDto reportStaffDataFilterDto = objectMapper.readValue(decodedFilter,
					ReportStaffDataFilterDto.class);
			// Both base queries come from the filter DTO, and each WHERE clause below is appended
			// to both so the count matches the listed rows. Only the main query gets ORDER BY and
			// paging.
			StringBuilder queryBuilder = new StringBuilder(reportStaffDataFilterDto.filterBuilder());
			//Create query for count total item
			StringBuilder queryBuilderCount = new StringBuilder(reportStaffDataFilterDto.filterBuilderCount());
			// A null, empty or "ALL" departmentId applies no department restriction. Otherwise the
			// comma-separated ids become a quoted IN list.
			if(departmentId != null && !departmentId.isEmpty() && !"ALL".equals(departmentId)) {
				queryBuilder.append(" AND currentDepartment IN ("+ buildDepartmentIds(departmentId) +")");
				queryBuilderCount.append(" AND currentDepartment IN ("+ buildDepartmentIds(departmentId) +")");
			}
			// The staffId parameter is always bound, but the query references it only when a staff
			// id is given.
			if(staffId != null && !staffId.isEmpty()) {
				queryBuilder.append(" AND staffId = :staffId");
				queryBuilderCount.append(" AND staffId = :staffId");
			}
			// Only ASC or DESC may reach the ORDER BY clause
			String direction = sortOrder != null && "DESC".equalsIgnoreCase(sortOrder.trim()) ? "DESC" : "ASC";
			// Named fixed columns sort by their own value. Any other sortBy is treated as a
			// training object column.
			if(sortBy.equals("staffId") || sortBy.equals("staffName")
					|| sortBy.equals("currentDepartment") 
					|| sortBy.equals("gender") || sortBy.equals("position")
					|| sortBy.equals("departmentId1") || sortBy.equals("departmentId2")
					|| sortBy.equals("workingTime") || sortBy.equals("trainingPoint1")
					|| sortBy.equals("trainingPoint2") || sortBy.equals("professionPoint1")
					|| sortBy.equals("professionPoint2")) {
				queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, direction));
			} else {
				// Object columns hold "point|courseId"; quote the column name as an identifier
				String sortColumn = "[" + sortBy.replace("]", "]]") + "]";
				queryBuilder.append(String.format(" ORDER BY CAST(SUBSTRING(%s, 0, CHARINDEX('|', %s)) AS FLOAT) %s", sortColumn, sortColumn, direction));
			}
			// Paging applies only when size > 0; otherwise all rows are returned. For page 2 and
			// size 10 this appends " OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY", and a negative page
			// drops the OFFSET part.
			if (size > 0) {
				queryBuilder.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			}
			
			logger.error("Query builder: " + queryBuilder.toString());
			// The training objects are read once here, so each mapped row reuses the same list
			// instead of querying again.
			List<ReportStaffDataObjectDto> objects = getAllObject();
			List<ReportStaffDataDto> staffDataDtos = namedJdbcTemplate.query(queryBuilder.toString(),parameters, 
					new RowMapper<ReportStaffDataDto>() {

				@Override
				public ReportStaffDataDto mapRow(ResultSet rs, int rowNum) throws SQLException {
					ReportStaffDataDto dto = new ReportStaffDataDto();
					dto.setStaffId(rs.getString("staffId"));
					dto.setStaffName(rs.getString("staffName"));
					dto.setGender(rs.getBoolean("gender"));
					dto.setIsQuit(rs.getBoolean("isQuit"));
					dto.setPosition(rs.getString("position"));
					// The null checks leave the DTO fields unset for SQL NULL, because getDouble
					// would otherwise turn NULL into 0.0.
					if(rs.getObject("departmentId1") != null) {
						dto.setDepartmentId1(rs.getString("departmentId1"));
					}
					if(rs.getObject("departmentId2")!= null) {
						dto.setDepartmentId2(rs.getString("departmentId2"));
					}
					dto.setWorkingTime(rs.getDouble("workingTime"));
					if(rs.getObject("trainingPoint1")!= null) {
						dto.setTrainingPoint1(rs.getDouble("trainingPoint1"));
					}
					if(rs.getObject("trainingPoint2")!= null) {
						dto.setTrainingPoint2(rs.getDouble("trainingPoint2"));
					}
					dto.setProfessionPoint1(rs.getString("professionPoint1"));
					dto.setProfessionPoint2(rs.getString("professionPoint2"));
					dto.setCurrentRank(rs.getString("currentRank"));
					//Them cac object cua nhan vien
					List<ReportStaffDataObjectDto> copyObjects = new ArrayList<>();
					// Each row gets its own new object DTOs, so rows share no mutable state. Every
					// training object is listed, with a null point and course when the row's
					// column is NULL.
					for(ReportStaffDataObjectDto obj : objects) {
						ReportStaffDataObjectDto object = new ReportStaffDataObjectDto(obj.getObjectId(), obj.getObjectName(), null, null);
						if(rs.getString(obj.getObjectId()) != null) {
							String courseIdAndTotalPoint = rs.getString(obj.getObjectId());
							// The split happens at the last '|': "8.5|C01" gives point "8.5" and
							// course "C01". A value with no '|' makes substring throw, and the
							// outer catch throws it on.
							String pointOfCourse = courseIdAndTotalPoint.substring(0, courseIdAndTotalPoint.lastIndexOf("|"));
							String courseId = courseIdAndTotalPoint.substring(courseIdAndTotalPoint.lastIndexOf("|")+1, courseIdAndTotalPoint.length());
							object.setTotalPoint(Double.parseDouble(pointOfCourse));
							object.setCourseId(courseId);
						}
						copyObjects.add(object);
					}
					dto.setObjects(copyObjects);
					return dto;
				}
			});
			response.setContent(staffDataDtos);
			response.setNumber(page);
			response.setSize(size);
			
			if(size > 0) {
				int totalItem = 0;
				try {
					logger.error("Query Builder Count: " + queryBuilderCount.toString());
					totalItem = namedJdbcTemplate.queryForObject(queryBuilderCount.toString(), parameters, Integer.class);
				}catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
				response.setNumberOfElements(totalItem);
				// This is ceiling division; for example, 25 items with size 10 give 2 + 1 = 3
				// pages.
				response.setTotalPages(totalItem/size + (totalItem%size == 0 ? 0: 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}
	
	/**
	 * Lists the objects flagged as training objects. Their object_id values double as the column
	 * names read from each staff row.
	 */
	private List<ReportStaffDataObjectDto> getAllObject(){
		String queryForAllObject = "SELECT O.object_id, O.object_name FROM Object O WHERE O.is_object_training = 1";
		List<ReportStaffDataObjectDto> objects = namedJdbcTemplate.query(queryForAllObject, new RowMapper<ReportStaffDataObjectDto>() {

			@Override
			public ReportStaffDataObjectDto mapRow(ResultSet rs, int rowNum) throws SQLException {
				ReportStaffDataObjectDto dto = new ReportStaffDataObjectDto();
				dto.setObjectId(rs.getString("object_id"));
				dto.setObjectName(rs.getString("object_name"));
				return dto;
			}
		});
		return objects;
	}
	
	/**
	 * Turns "A, B" into "'A','B'" by trimming each id, doubling any single quote and wrapping it
	 * in quotes.
	 */
	private String buildDepartmentIds(String departmentId) {
		String listDepartment = "";
		for(String id : departmentId.split(",")) {
			// Escape quotes so an id cannot end the SQL literal
			listDepartment += ("'"+id.trim().replace("'", "''")+"',");
		}
		// The loop leaves one trailing comma after the last id, and this removes it.
		if (listDepartment.trim().endsWith(",")) {
			listDepartment = listDepartment.substring(0, listDepartment.lastIndexOf(","));
		}
		return listDepartment;
	}

}
