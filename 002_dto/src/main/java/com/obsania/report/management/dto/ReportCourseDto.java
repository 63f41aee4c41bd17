/*
 * Carries one staff member's row of a course report: identity fields, a list of per-phase
 * profession points, the technical, attitude and total points, a conclusion and an attitude note.
 * The accessors are written by hand, while Lombok adds the constructors and toString. The all-args
 * constructor takes the eleven fields in declaration order.
 */
package com.obsania.report.management.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ReportCourseDto {
	private String staffId;
	private String staffName;
	private String position;
	private String departmentId;
	/**
	 * The accessors isQuit and setQuit give this a JavaBeans property name of quit, not isQuit.
	 */
	private boolean isQuit;
	/**
	 * The setter stores the list it is given and the getter returns that same list, so a caller's
	 * changes to that list show up in this DTO.
	 */
	private List<ProfessionPointDto> professionPoint;
	private Double techicalPoint;
	private Double attitudePoint;
	/**
	 * The boxed Doubles stay null until they are set, unlike the primitive isQuit, which defaults
	 * to false.
	 */
	private Double totalPoint;
	private String conclusion;
	private String attitudeNote;
	
	public String getStaffId() {
		return staffId;
	}
	
	public String getStaffName() {
		return staffName;
	}

	public String getPosition() {
		return position;
	}

	public String getDepartmentId() {
		return departmentId;
	}
	
	public boolean isQuit() {
		return isQuit;
	}
	
	public List<ProfessionPointDto> getProfessionPoint() {
		return professionPoint;
	}
	
	public Double getTechicalPoint() {
		return techicalPoint;
	}
	
	public Double getAttitudePoint() {
		return attitudePoint;
	}
	
	public Double getTotalPoint() {
		return totalPoint;
	}

	public String getConclusion() {
		return conclusion;
	}
	
	public String getAttitudeNote() {
		return attitudeNote;
	}
	
	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setQuit(boolean isQuit) {
		this.isQuit = isQuit;
	}

	public void setProfessionPoint(List<ProfessionPointDto> professionPoint) {
		this.professionPoint = professionPoint;
	}

	public void setTechicalPoint(Double techicalPoint) {
		this.techicalPoint = techicalPoint;
	}

	public void setAttitudePoint(Double attitudePoint) {
		this.attitudePoint = attitudePoint;
	}

	public void setTotalPoint(Double totalPoint) {
		this.totalPoint = totalPoint;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public void setAttitudeNote(String attitudeNote) {
		this.attitudeNote = attitudeNote;
	}
	
}
