package com.solretix.client;

/**
 * <code>CentinelException</code> carries a known issue to report to the user as the
 * ErrorNo and ErrorDesc of a response.
 */
public class CentinelException extends Exception {

	private String errorNo;
	private String errorDesc;

	public CentinelException(String errorNo, String errorDesc) {
		// The description doubles as the exception message, so getMessage returns errorDesc.
		super(errorDesc);
		this.errorNo = errorNo;
		this.errorDesc = errorDesc;
	}

	public String getErrorNo() {
		return errorNo;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
