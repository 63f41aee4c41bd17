/*
 * Names one audit entry, REPORT_GENERAL, by an action code, a screen code and a text prefix. The
 * prefix ends in a colon and a space so that a value can follow it.
 */
package com.obsania.common.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum LogEnum {
	REPORT_GENERAL("SAVE", "REPORT_GENERAL", "L\u01b0u b\u00e1o c\u00e1o t\u1ed5ng h\u1ee3p nh\u00e2n vi\u00ean: ");

	private final String action;
	private final String screen;
	private final String text;
}
