/*
 * Carries one staff row of the staff-data report: identity, gender and quit flags, position, two
 * department ids, working time, two numeric training points, two text profession points, current
 * rank and a list of object results. It is Serializable with a fixed version id, and offers an
 * all-field constructor plus an empty one for setter-based filling.
 */
package com.obsania.report.management.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class ReportStaffDataDto implements Serializable {

	private static final long serialVersionUID = 1L;
	

	@Getter @Setter private String staffId;

	@Getter @Setter private String staffName;

	/**
	 * Boxed Boolean, so gender and isQuit can hold null as well as true and false.
	 */
	@Getter @Setter private Boolean gender;
	
	@Getter @Setter private Boolean isQuit;

	@Getter @Setter private String position;

	@Getter @Setter private String departmentId1;

	@Getter @Setter private String departmentId2;

	@Getter @Setter private Double workingTime;

	@Getter @Setter private Double trainingPoint1;

	@Getter @Setter private Double trainingPoint2;

	@Getter @Setter private String professionPoint1;

	@Getter @Setter private String professionPoint2;

	@Getter @Setter private String currentRank;
	
	/**
	 * The constructor stores the given list reference as is, so a null list stays null rather than
	 * becoming empty.
	 */
	@Getter @Setter private List<ReportStaffDataObjectDto> objects;

	public ReportStaffDataDto(String staffId, String staffName, Boolean gender, Boolean isQuit, String position, String departmentId1,
			String departmentId2, Double workingTime, Double trainingPoint1, Double trainingPoint2,
			String professionPoint1, String professionPoint2, String currentRank, List<ReportStaffDataObjectDto> objects) {
		this.staffId = staffId;
		this.staffName = staffName;
		this.gender = gender;
		this.isQuit = isQuit;
		this.position = position;
		this.departmentId1 = departmentId1;
		this.departmentId2 = departmentId2;
		this.workingTime = workingTime;
		this.trainingPoint1 = trainingPoint1;
		this.trainingPoint2 = trainingPoint2;
		this.professionPoint1 = professionPoint1;
		this.professionPoint2 = professionPoint2;
		this.currentRank = currentRank;
		this.objects = objects;
	}

	public ReportStaffDataDto() {
	}
	
}
