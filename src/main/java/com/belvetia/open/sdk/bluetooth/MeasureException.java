/*
 * Checked exception carrying one ExceptionType; its message is the type's name, for example
 * "TYPE_NOT_CONNECTED".
 */
package com.belvetia.open.sdk.bluetooth;

/**
 * 测量异常, 交给 ExceptionListener
 */
public class MeasureException extends Exception {

	private ExceptionType type;

	public MeasureException(ExceptionType type) {
		super(type.name());
		this.type = type;
	}

	public ExceptionType getType() {
		return type;
	}
}
