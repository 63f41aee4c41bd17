/*
 * Audit fields shared by DTOs: when a record was created and updated and by whom, with generated
 * getters and setters.
 */
package com.obsania.common.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class BaseDto implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date created;
	private String createdBy;
	private Date updated;
	private String updatedBy;
}
