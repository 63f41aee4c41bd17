/*
 * The body of one audit log entry, whose generated toString prints every field.
 */
package com.obsania.log.management.dto;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class CreateLogDto {
	private String accountId;
	private String ip;
	private String action;
	private String screen;
	private String information;
}
