/*
 * Holds one phase name with its point; Lombok generates getters, setters, toString and both
 * constructors.
 */
package com.obsania.report.management.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class ProfessionPointDto {
	private String phaseName;
	private Double point;
}
