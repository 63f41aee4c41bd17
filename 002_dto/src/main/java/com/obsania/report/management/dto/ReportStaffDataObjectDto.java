/*
 * Holds an object id and name, a course id and a total point, with generated accessors, toString,
 * an all-field constructor and an empty one.
 */
package com.obsania.report.management.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ReportStaffDataObjectDto {
	
	@Getter @Setter private String objectId;
	
	@Getter @Setter private String objectName;
	
	@Getter @Setter private String courseId;
	
	@Getter @Setter private Double totalPoint;
}
