/*
 * Declares a Feign client that fetches a StaffReportGeneralDto with GET
 * /resource-management/staff/{staffId}, under the base URL in services.resource-management.url.
 * The staff id goes into the path.
 */
package com.obsania.resource.management.interfaces;

import com.obsania.resource.management.dto.StaffReportGeneralDto;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

@FeignClient(name = "resource-management", url = "${services.resource-management.url}")
public interface ResourceClient {
	/**
	 * In the tests, ServicesStandIn answers an unknown id with an empty body, and the caller is
	 * expected to turn that into an empty name.
	 */
	@GetMapping("/resource-management/staff/{staffId}")
	StaffReportGeneralDto getStaffByStaffId(@PathVariable("staffId") String staffId);
}
