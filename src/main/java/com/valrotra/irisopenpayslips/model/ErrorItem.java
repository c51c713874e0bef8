package com.valrotra.irisopenpayslips.model;

/**
 * ErrorItem
 * An error, warning or info message from the file list
 */
public final class ErrorItem {
	public int code;
	/**
	 * One of ErrorType, or 0 when the type word was not recognised
	 */
	public int type;
	public String description;

	public static final class ErrorType {
		public static final int ERROR = 1;
		public static final int WARNING = 2;
		public static final int INFO = 3;
	}

	public final void setType(String errorType) {
		if ("error".equalsIgnoreCase(errorType))
			type = ErrorType.ERROR;
		else if ("warning".equalsIgnoreCase(errorType))
			type = ErrorType.WARNING;
		else if ("info".equalsIgnoreCase(errorType))
			type = ErrorType.INFO;
	}
}
