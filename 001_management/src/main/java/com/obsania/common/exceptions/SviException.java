/*
 * A checked exception that carries only a message, passed unchanged to Exception.
 */
package com.obsania.common.exceptions;

/**
 * SviException
 */
public class SviException extends Exception {
	private static final long serialVersionUID = 1L;

	public SviException(String message) {
		super(message);
	}
}
