/*
 * Carries one staff member's row of a general report: identity, gender, two department ids,
 * working time, paired training and profession points, NSCL values, current and expected rank, a
 * note, a status flag, and the course id and year. It extends BaseDto, with hand-written accessors
 * and Lombok-generated constructors and toString.
 */
package com.obsania.report.management.dto;

import com.obsania.common.dto.BaseDto;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;

@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ReportGeneralDto extends BaseDto {
	private static final long serialVersionUID = 1L;

	private String staffId;
	private String staffName;
	private String position;
	/**
	 * A boxed Boolean, so gender may be null as well as true or false; status below is a primitive
	 * that defaults to false.
	 */
	private Boolean gender;
	private String departmentId1;
	private String departmentId2;
	private Double workingTime;
	private Double trainingPoint1;
	private Double trainingPoint2;
	private String professionPoint1;
	private String professionPoint2;
	/**
	 * NSCLPointMinus is held as text, while NSCLPoint is a Double.
	 */
	private String NSCLPointMinus;
	private Double NSCLPoint;
	private String curentRank;
	private String expectedRank;
	private String note;
	private boolean status;
	private String courseId;
	/**
	 * A boxed Integer, so the year may be left null.
	 */
	private Integer year;

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setGender(Boolean gender) {
		this.gender = gender;
	}

	public void setDepartmentId1(String departmentId1) {
		this.departmentId1 = departmentId1;
	}

	public void setDepartmentId2(String departmentId2) {
		this.departmentId2 = departmentId2;
	}

	public void setWorkingTime(Double workingTime) {
		this.workingTime = workingTime;
	}

	public void setTrainingPoint1(Double trainingPoint1) {
		this.trainingPoint1 = trainingPoint1;
	}

	public void setTrainingPoint2(Double trainingPoint2) {
		this.trainingPoint2 = trainingPoint2;
	}

	public void setProfessionPoint1(String professionPoint1) {
		this.professionPoint1 = professionPoint1;
	}

	public void setProfessionPoint2(String professionPoint2) {
		this.professionPoint2 = professionPoint2;
	}

	/**
	 * The parameter is named nSCLPointMinus, so the assignment reaches the field without this.
	 */
	public void setNSCLPointMinus(String nSCLPointMinus) {
		NSCLPointMinus = nSCLPointMinus;
	}

	public void setNSCLPoint(Double nSCLPoint) {
		NSCLPoint = nSCLPoint;
	}

	public void setCurentRank(String curentRank) {
		this.curentRank = curentRank;
	}

	public void setExpectedRank(String expectedRank) {
		this.expectedRank = expectedRank;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public String getStaffId() {
		return staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public String getPosition() {
		return position;
	}

	public Boolean getGender() {
		return gender;
	}

	public String getDepartmentId1() {
		return departmentId1;
	}

	public String getDepartmentId2() {
		return departmentId2;
	}

	public Double getWorkingTime() {
		return workingTime;
	}

	public Double getTrainingPoint1() {
		return trainingPoint1;
	}

	public Double getTrainingPoint2() {
		return trainingPoint2;
	}

	public String getProfessionPoint1() {
		return professionPoint1;
	}

	public String getProfessionPoint2() {
		return professionPoint2;
	}

	public String getNSCLPointMinus() {
		return NSCLPointMinus;
	}

	/**
	 * The name after get begins with two capitals, so JavaBeans introspection keeps the property
	 * name as NSCLPoint instead of lowercasing it.
	 */
	public Double getNSCLPoint() {
		return NSCLPoint;
	}

	public String getCurentRank() {
		return curentRank;
	}

	public String getExpectedRank() {
		return expectedRank;
	}

	public String getNote() {
		return note;
	}

	public boolean isStatus() {
		return status;
	}

	public String getCourseId() {
		return courseId;
	}

	public Integer getYear() {
		return year;
	}

}
