package com.obsania.report.management.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.report.management.dto.ReportStaffDataDto;

import java.io.IOException;

/**
 * ReportStaffDataService
 */
public interface ReportStaffDataService {

	/**
	 * 
	 * 
	 * Mục đich: Lấy dữ liệu cho Báo cáo lưu lượng tham giả đào tạo của từng nhân viên
	 * 
	 * Output: danh sách thông tin chi tiết cua từng nhân viên
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public PageDto<ReportStaffDataDto> filterDataForReportStaff(String departmentId, String staffId, String startDate, String endDate,
			String filter, int page, int size, String sortBy, String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException;

}
