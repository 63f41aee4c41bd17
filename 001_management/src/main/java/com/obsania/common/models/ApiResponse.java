package com.obsania.common.models;

import org.springframework.http.HttpStatus;

import lombok.Getter;

/**
 * The JSON envelope of a response: its data and its status.
 */
@Getter
public class ApiResponse<T> {
	private T data;
	private int status;

	public ApiResponse(T data, HttpStatus status) {
		this.data = data;
		this.status = status.value();
	}
}
