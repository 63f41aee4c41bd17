/*
 * A staff id and name pair, returned by ResourceClient's lookup.
 */
package com.obsania.resource.management.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class StaffReportGeneralDto {
	private String staffId;
	private String staffName;
}
