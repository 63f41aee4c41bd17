/*
 * Holds one code string, INVALID_PERMISSION, which SecurityTest expects as the data of a refused
 * request.
 */
package com.obsania.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum AuthenticationEnum {
	INVALID_PERMISSION("INVALID_PERMISSION");

	private final String code;
}
