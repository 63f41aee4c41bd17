package com.obsania.report.management.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.dto.PageDto;
import com.obsania.common.exceptions.SviException;
import com.obsania.report.management.dto.RankDto;
import com.obsania.report.management.dto.ReportGeneralDto;
import com.obsania.report.management.model.ReportGeneral;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * ReportGeneralService
 */
public interface ReportGeneralService {

	/**
	 * 
	 * 
	 * Mục đích: lấy danh sách hạng
	 * 
	 * Output: danh sách thông tin từng hạng
	 */
	public List<RankDto> findAllRank() throws SviException;

	/**
	 * 
	 * 
	 * Mục đích: Lấy danh sách phòng ban có trong danh sách khóa học
	 * 
	 * Output: Danh sách trong cột phòng ban
	 */
	public List<String> findOnlyDepartmentInCourse() throws SviException;

	/**
	 * 
	 * 
	 * Mục đích: Lấy danh sách trường department_support_id trong bảng được đào
	 * tạo
	 * 
	 * Output: Danh sách trong cột phòng ban
	 */
	public List<String> findDepartmentTraining() throws SviException;

	/**
	 * 
	 * 
	 * Mục đích: Lấy danh sách trường cột năm có trong bảng được đào tạo
	 * 
	 * Output: Danh sách năm
	 */
	public List<Integer> findYearInCourse() throws SviException;

	/**
	 * 
	 * 
	 * Mục đích: Lấy danh sách trường courseId dung cho id ở phan findAll
	 * 
	 * Output: Danh sách mã khóa học
	 */
	public List<String> findCourseIdInCourse() throws SviException;

	/**
	 * 
	 * Mục đích: Lấy ra tên nhân viên dựa vào staffId được lưu tại bảng json
	 * 
	 * Output: Tên của nhân viên
	 */
	public String findStaffNameByStaffid(String staffId) throws SviException;

	/**
	 * 
	 * Mục đích: Lưu lai data dựa trên bảng @ReportGeneral
	 * 
	 * Output: Lưu lại data dựa trên bảng @ReportGeneral
	 */
	public ReportGeneral saveReportGeneral(ReportGeneralDto reportGeneralDto, HttpServletRequest httpServletRequest)
			throws SviException;

	/**
	 * 
	 * 
	 * Mục đích: Lấy dữ liệu cho bảng báo cáo tổng hợp
	 * 
	 * Output: Chi tiết cho bảng báo cáo tổng hợp
	 * @throws IOException
	 * @throws JsonMappingException
	 * @throws JsonParseException
	 */
	public PageDto<ReportGeneralDto> filterDataForReportGeneral(String departmentId, int yearOfTraining, boolean isUpRank,
			String filter, int page, int size, String sortBy, String sortOrder)
			throws SviException, JsonParseException, JsonMappingException, IOException;

}
