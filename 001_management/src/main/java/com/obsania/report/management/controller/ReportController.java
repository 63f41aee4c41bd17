package com.obsania.report.management.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.obsania.common.enums.AuthenticationEnum;
import com.obsania.common.exceptions.SviException;
import com.obsania.common.models.ApiResponse;
import com.obsania.common.service.CheckRoleService;
import com.obsania.report.management.dto.RankDto;
import com.obsania.report.management.dto.ReportGeneralDto;
import com.obsania.report.management.service.ReportCourseService;
import com.obsania.report.management.service.ReportGeneralService;
import com.obsania.report.management.service.ReportStaffDataService;
import com.obsania.report.management.service.ReportTrainingStatisticService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Exposes the report endpoints under /report-management and hands each one to one of four report
 * services, wrapping most results in ApiResponse. The lookups for ranks, departments, years,
 * course ids and staff names run with no role check. The save endpoint and the four filter
 * endpoints first load the caller's role codes by the authenticated principal's name. They call
 * the service only when a required code is present. Otherwise they return the invalid-permission
 * code with FORBIDDEN status instead of throwing.
 */
@Api(tags = "Report")
@RestController
@RequestMapping("/report-management")
public class ReportController {
	
	@Autowired
	private ReportGeneralService reportGeneralService;
	
	@Autowired
	private ReportCourseService reportCourseService;
	
	@Autowired
	private ReportStaffDataService reportStaffDataService;
	
	/**
	 * Supplies the numeric role codes of a user; every guarded endpoint below calls it on each
	 * request, and this controller keeps no copy of the roles.
	 */
	@Autowired
	private CheckRoleService checkRoleService;
	
	@Autowired
	private ReportTrainingStatisticService reportTrainingStatisticService;
	
	/**
	 * get all ranks
	 *
	 * @return the response entity
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Get all ranks")
	@GetMapping("/ranks")
	public ApiResponse<List<RankDto>> getAllRanks() throws SviException {
		// Wraps the rank list with OK status, unlike the department, year and course lookups
		// below, which return bare lists with no ApiResponse envelope.
		return new ApiResponse<List<RankDto>>(reportGeneralService.findAllRank(), HttpStatus.OK);
	}
	
	/**
	 * get departments in DepartmentTraining
	 *
	 * @return the departments
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Get departments in DepartmentTraining")
	@GetMapping("/departments")
	public List<String> getDepartmentTraining() throws SviException {
		// Returned unwrapped, so clients get a plain JSON array rather than the ApiResponse shape;
		// wrapping it would change the response contract for existing callers.
		return reportGeneralService.findDepartmentTraining();
	}
	
	/**
	 * get years in course
	 *
	 * @return the years
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Get years in course")
	@GetMapping("/years")
	public List<Integer> getYearInCourse() throws SviException {
		return reportGeneralService.findYearInCourse();
	}
	
	/**
	 * get courseid in course
	 *
	 * @return the course ids
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Get courseid in course")
	@GetMapping("/courses")
	public List<String> getCourseIdInCourse() throws SviException {
		return reportGeneralService.findCourseIdInCourse();
	}
	
	/**
	 * get staffName by staffId
	 *
	 * @return the response entity
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Get staffName by staffId")
	@GetMapping("/staff/{staffId}")
	public ApiResponse<Object> getStaffNameByStaffId(@PathVariable(name = "staffId") String staffId) throws SviException {
		// The staff id is taken from the path segment and passed on unchanged; whatever the
		// service returns is wrapped with OK status.
		return new ApiResponse<Object>(reportGeneralService.findStaffNameByStaffid(staffId), HttpStatus.OK);
	}
	
	/**
	 * Save data submit for report general
	 *
	 * @return the response entity
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Save data submit for report general")
	@PostMapping("/report-general")
	public ApiResponse<Object> addReportGeneral(HttpServletRequest request, @RequestBody ReportGeneralDto reportGeneralDto) throws SviException {
		// The user name is read from the Spring Security context, so an authenticated principal
		// must be present before this line runs.
		List<Integer> roles = this.checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		// Saving requires role code 6 alone; role code 5, which the filter endpoints accept, is
		// refused here.
		if(roles.contains(6)) { //check quyên được thực hiện chức năng
			// Unlike the filter endpoints, this one forwards the raw servlet request to the
			// service along with the DTO.
			return new ApiResponse<Object>(reportGeneralService.saveReportGeneral(reportGeneralDto, request), HttpStatus.OK);
		}
		// A permission failure is reported in the response body with FORBIDDEN status rather than
		// thrown, so callers must inspect the envelope.
		return new ApiResponse<Object>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
		
	}
	
	/**
	 * Get filter data for report general
	 *
	 * @return the response entity
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Get filter data for report general")
	@GetMapping("/report-general")
	public ApiResponse<Object> filterDataForReportGeneral(
			@RequestParam(name="departmentId") String departmentId,
			@RequestParam(name="yearOfTraining") int yearOfTraining,
			@RequestParam(name="isUpRank") boolean isUpRank,
			@RequestParam(value = "filter") String filter,
			@RequestParam(value = "page", required = false, defaultValue = "0") int page,
            @RequestParam(value = "size", required = false, defaultValue = "10") int size,
            @RequestParam(value = "sortBy", required = false, defaultValue = "lastCommit") String sortBy,
            @RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,
            HttpServletRequest request
			) throws JsonParseException, JsonMappingException, SviException, IOException {
		// The filter endpoints accept either role code 5 or role code 6.
		List<Integer> roles = this.checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		if(roles.contains(5) || roles.contains(6)) { //check quyên được thực hiện chức năng
			// Arguments are passed by position. For example, a call that gives only the four
			// required parameters reaches the service as page 0, size 10, sorted by lastCommit
			// DESC. If departmentId, yearOfTraining, isUpRank or filter is missing, request
			// binding fails before this method runs.
			return new ApiResponse<Object>(reportGeneralService.filterDataForReportGeneral(departmentId, yearOfTraining, isUpRank, 
					filter, page, size, sortBy, sortOrder), HttpStatus.OK);
		}
		return new ApiResponse<Object>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}
	
	/**
	 * Get filter data for report course
	 *
	 * @return the response entity
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Get filter data for report course")
	@GetMapping("/report-course/{courseId}")
	public ApiResponse<Object> filterDataForReportCourse(
			@PathVariable(name = "courseId") String courseId,
			@RequestParam(value = "filter") String filter,
			@RequestParam(value = "page", required = false, defaultValue = "0") int page,
            @RequestParam(value = "size", required = false, defaultValue = "10") int size,
            @RequestParam(value = "sortBy", required = false, defaultValue = "MaNV") String sortBy,
            @RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,
            HttpServletRequest request
			) throws JsonParseException, JsonMappingException, SviException, IOException {
		// The course id comes from the path rather than a query parameter, and this report's
		// default sort is MaNV DESC.
		List<Integer> roles = this.checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		if(roles.contains(5) || roles.contains(6)) { //check quyên được thực hiện chức năng
			return new ApiResponse<Object>(reportCourseService.filterDataForReportCourse(courseId, filter, page, size, sortBy, sortOrder), HttpStatus.OK);
		}
		return new ApiResponse<Object>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}
	
	/**
	 * Get filter data for report staff data
	 *
	 * @return the response entity
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Get filter data for report staff data")
	@GetMapping("/report-staff-data")
	public ApiResponse<Object> filterDataForReportStaffData(
			@RequestParam(value="startDate", required = false) String startDate,
			@RequestParam(value="endDate", required = false) String endDate,
			@RequestParam(value="departmentId", required = false) String departmentId,
			@RequestParam(value="staffId", required = false) String staffId,
			@RequestParam(value = "filter") String filter,
			@RequestParam(value = "page", required = false, defaultValue = "0") int page,
            @RequestParam(value = "size", required = false, defaultValue = "10") int size,
            @RequestParam(value = "sortBy", required = false, defaultValue = "staffId") String sortBy,
            @RequestParam(value = "sortOrder", required = false, defaultValue = "DESC") String sortOrder,
            HttpServletRequest request
			) throws JsonParseException, JsonMappingException, SviException, IOException {
		// All four selection parameters are optional here, so any of startDate, endDate,
		// departmentId or staffId may reach the service as null.
		List<Integer> roles = this.checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		if(roles.contains(5) || roles.contains(6)) { //check quyên được thực hiện chức năng
			// The argument order differs from the declared parameter order: departmentId and
			// staffId go first, then startDate and endDate. Any change here must follow the
			// service signature, not this method's.
			return new ApiResponse<Object>(reportStaffDataService.filterDataForReportStaff(departmentId, staffId, startDate, endDate,
					filter, page, size, sortBy, sortOrder), HttpStatus.OK);
		}
		return new ApiResponse<Object>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}
	
	/**
	 * Get filter data for report training statistic
	 *
	 * @return the response entity
	 * @throws SviException the svi exception
	 */
	@ApiOperation(value = "Get filter data for report training statistic")
	@GetMapping("/report-training-statistic")
	public ApiResponse<Object> filterDataForReportTrainingStatistic(
			@RequestParam(name="departmentId") String departmentId,
			@RequestParam(name="startDate") String startDate,
			@RequestParam(name="endDate") String endDate,
			@RequestParam(value = "filter") String filter,
			@RequestParam(value = "page", required = false, defaultValue = "0") int page,
            @RequestParam(value = "size", required = false, defaultValue = "10") int size,
            @RequestParam(value = "sortBy", required = false, defaultValue = "linked_object") String sortBy,
            @RequestParam(value = "sortOrder", required = false, defaultValue = "ASC") String sortOrder,
            HttpServletRequest request
			) throws JsonParseException, JsonMappingException, SviException, IOException {
		// Unlike the staff-data report, departmentId, startDate and endDate are required here. The
		// dates are passed on as the raw strings received.
		List<Integer> roles = this.checkRoleService.getRoleOfUser(SecurityContextHolder.getContext().getAuthentication().getName());
		if(roles.contains(5) || roles.contains(6)) { //check quyên được thực hiện chức năng
			// The default sort is linked_object ASC, the only ascending default among the filter
			// endpoints.
			return new ApiResponse<Object>(reportTrainingStatisticService.filterDataForReportTrainingStatistic(departmentId, startDate, endDate,
					filter, page, size, sortBy, sortOrder), HttpStatus.OK);
		}
		return new ApiResponse<Object>(AuthenticationEnum.INVALID_PERMISSION.getCode(), HttpStatus.FORBIDDEN);
	}
}
