package com.obsania.report.management.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.report.management.dto.ReportTrainingStatisticDto;

import java.io.IOException;

/**
 * ReportTrainingStatisticService
 */
public interface ReportTrainingStatisticService {

	/**
	 * 
	 * 
	 * Mục đích: Lấy dữ liệu cho bảng thống kê theo phòng ban
	 * 
	 * Output: Chi tiết cho bảng thống kê theo phòng ban
	 * @throws IOException
	 * @throws SviException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public PageDto<ReportTrainingStatisticDto> filterDataForReportTrainingStatistic(String departmentId, String startDate, String endDate,
			String filter, int page, int size, String sortBy, String sortOrder) throws JsonParseException, JsonMappingException, SviException, IOException;

}
