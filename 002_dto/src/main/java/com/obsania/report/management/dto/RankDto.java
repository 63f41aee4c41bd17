/*
 * Serializable holder for a rank id and a rank name, with Lombok-generated accessors, toString, a
 * no-arg constructor and an all-args constructor.
 */
package com.obsania.report.management.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class RankDto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String rankId;
	
	private String rankName;

}
