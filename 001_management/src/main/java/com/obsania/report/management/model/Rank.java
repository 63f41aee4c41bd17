/*
 * JPA entity for the table named Rank. Each row holds a rank name plus who created and last
 * updated it, and when. Lombok generates the accessors, both constructors and toString.
 */
package com.obsania.report.management.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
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
 * Rank
 */
@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
@ToString
@Table(name = "Rank")
@Entity
public class Rank implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * The id has no generator, so the caller must set it before saving.
	 */
	@Id
	@Column(name = "rank_id", unique = true, nullable = false)
	private String rankId;
	
	@Column(name = "rank_name")
	private String rankName;
	
	/**
	 * Marked with Spring Data's creation-timestamp annotation. createdBy and updatedBy are plain
	 * columns filled by whoever saves the row.
	 */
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
