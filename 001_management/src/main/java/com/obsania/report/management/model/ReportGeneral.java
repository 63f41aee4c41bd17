/*
 * JPA entity for the ApprovedReportGeneral table. Each row is one staff member's entry in the
 * general report: departments, working time, training and profession points, NSCL points, current
 * and expected rank, note, status, course and year, plus audit columns. Lombok supplies the
 * accessors, constructors and toString.
 */
package com.obsania.report.management.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedDate;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * ReportGeneral
 */

@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Table(name = "ApprovedReportGeneral")
@Entity
public class ReportGeneral implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The database identity column assigns the key on insert. A new, unsaved object therefore
	 * carries the primitive default 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "report_general_id", unique = true, nullable = false)
	private int reportGeneralId;

	@Column(name = "staff_id")
	private String staffId;

	@Column(name = "staff_name")
	private String staffName;

	@Column(name = "position")
	private String position;

	/**
	 * Boxed Boolean, so an unset gender stays null rather than false. The same holds for the other
	 * wrapper-typed numeric fields.
	 */
	@Column(name = "gender")
	private Boolean gender;

	@Column(name = "department_id_1")
	private String departmentId1;
	
	@Column(name = "department_id_2")
	private String departmentId2;

	@Column(name = "working_time")
	private Integer workingTime;

	@Column(name = "training_point_1")
	private Double trainingPoint1;

	@Column(name = "training_point_2")
	private Double trainingPoint2;

	@Column(name = "profession_point_1")
	private String professionPoint1;

	@Column(name = "profession_point_2")
	private String professionPoint2;

	/**
	 * Stored as text, unlike the Double in nscl_point. Lombok derives the accessor names
	 * getNSCLPointMinus and setNSCLPointMinus from this field name.
	 */
	@Column(name = "nscl_point_minus")
	private String NSCLPointMinus;

	@Column(name = "nscl_point")
	private Double NSCLPoint;

	/**
	 * The column name is spelled exactly as the schema expects.
	 */
	@Column(name = "curent_rank")
	private String curentRank;

	@Column(name = "expected_rank")
	private String expectedRank;

	@Column(name = "note")
	private String note;

	@Column(name = "status")
	private String status;

	@Column(name = "course_id")
	private String courseId;

	@Column(name = "year")
	private Integer year;

	@Column(name = "created")
	@CreatedDate
	private Date created;

	@Column(name = "created_by")
	private String createdBy;

	@Column(name = "updated")
	@LastModifiedDate
	private Date updated;

	@Column(name = "updated_by")
	private String updatedBy;

}
