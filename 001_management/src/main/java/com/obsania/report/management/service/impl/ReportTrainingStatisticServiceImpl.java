/*
 * Decodes a URL-encoded JSON filter and lets the filter DTO build both the statistic query and its
 * count query for the given departmentId. It then appends a validated ORDER BY and optional
 * paging, and maps each row into per-object training counts. The count query runs only when size
 * is positive and fills the total items and total pages. Exceptions inside the main try block,
 * including a rejected sort column, are thrown on to the caller.
 */
package com.obsania.report.management.service.impl;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.report.management.dto.ReportTrainingStatisticDto;
import com.obsania.report.management.dto.ReportTrainingStatisticFilterDto;
import com.obsania.report.management.service.ReportTrainingStatisticService;

import java.io.IOException;
import java.net.URLDecoder;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class ReportTrainingStatisticServiceImpl implements ReportTrainingStatisticService {
	
	@Autowired
	ObjectMapper objectMapper;
	@Autowired
	NamedParameterJdbcTemplate namedJdbcTemplate;
	
	@Override
	public PageDto<ReportTrainingStatisticDto> filterDataForReportTrainingStatistic(String departmentId, String startDate, String endDate, String filter,
			int page, int size, String sortBy, String sortOrder) throws JsonParseException, JsonMappingException, SviException, IOException {
		PageDto<ReportTrainingStatisticDto> response = new PageDto<>();
		Logger logger = LoggerFactory.getLogger(ReportTrainingStatisticServiceImpl.class);
		MapSqlParameterSource parameters = new MapSqlParameterSource();
		// The dates are bound exactly as given, with no time-of-day suffix added.
		parameters.addValue("startDate", startDate);
		parameters.addValue("endDate", endDate);
		try {
			String decodedFilter = URLDecoder.decode(filter, "UTF-8");
			ReportTrainingStatisticFilterDto reportTrainingStatisticFilterDto = objectMapper.readValue(decodedFilter,ReportTrainingStatisticFilterDto.class);
			StringBuilder queryBuilder = new StringBuilder(reportTrainingStatisticFilterDto.filterBuilder(departmentId));
			StringBuilder queryBuilderCount = new StringBuilder(reportTrainingStatisticFilterDto.filterBuilderCount(departmentId));
			
			// Add Order by and page
			if (sortBy == null || !sortBy.matches("[\\w.]+")) {
				throw new IllegalArgumentException("Invalid sort column: " + sortBy);
			}
			// Only ASC or DESC reaches the ORDER BY clause; any other value falls back to ASC.
			String direction = sortOrder != null && "DESC".equalsIgnoreCase(sortOrder.trim()) ? "DESC" : "ASC";
			queryBuilder.append(String.format(" ORDER BY %s %s", sortBy, direction));
			
			// Paging applies only when size > 0. For page 1 and size 20 this gives " OFFSET 20
			// ROWS FETCH NEXT 20 ROWS ONLY", and a negative page drops the OFFSET part.
			if (size > 0) {
				queryBuilder.append(page >= 0 ? String.format(" OFFSET %d ROWS", page * size) : " ")
					.append(size > 0 ? String.format(" FETCH NEXT %d ROWS ONLY", size) : " ");
			}
			List<ReportTrainingStatisticDto> reportTrainingStatisticDto = namedJdbcTemplate.query(queryBuilder.toString(),parameters, 
					new RowMapper<ReportTrainingStatisticDto>() {
				
				@Override
				public ReportTrainingStatisticDto mapRow(ResultSet rs, int rowNum) throws SQLException {
					ReportTrainingStatisticDto reportTrainingStatisticDto = new ReportTrainingStatisticDto();
					reportTrainingStatisticDto.setLinkedObject(rs.getString("linked_object"));
					reportTrainingStatisticDto.setObjectName(rs.getString("object_name"));
					// getLong maps a NULL count to 0, so these fields are never null.
					reportTrainingStatisticDto.setNumberOfTraining(rs.getLong("numberOfTraining"));
					reportTrainingStatisticDto.setNumberOfGood(rs.getLong("numberOfGood"));
					reportTrainingStatisticDto.setNumberOfNotGood(rs.getLong("numberOfNotGood"));
					reportTrainingStatisticDto.setNumberOfDemit(rs.getLong("numberOfDemit"));
					return reportTrainingStatisticDto;
				}
			});
			response.setContent(reportTrainingStatisticDto);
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
				// This is ceiling division; for example, 41 items with size 20 give 2 + 1 = 3
				// pages.
				response.setTotalPages(totalItem/size + (totalItem%size == 0 ? 0: 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return response;
	}

}
