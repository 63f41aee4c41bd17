/*
 * Holds a single constant, UNKNOWN, whose text is that same word.
 */
package com.obsania.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum UserEnum {
	UNKNOWN("UNKNOWN");

	private final String text;
}
