package com.obsania.report.management.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.report.management.dto.ReportCourseDto;

import java.io.IOException;

/**
 * ReportCourseService
 */
public interface ReportCourseService {

	/**
	 * 
	 * 
	 * Mục đich: Lấy dữ liệu cho Báo cáo lưu lượng tham gia đào tạo của từng khóa
	 * 
	 * Output: danh sách thông tin của 1 khóa 
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public PageDto<ReportCourseDto> filterDataForReportCourse(String courseId, String filter, int page, int size,
			String sortBy, String sortOrder) throws SviException, JsonParseException, JsonMappingException, IOException;

}
