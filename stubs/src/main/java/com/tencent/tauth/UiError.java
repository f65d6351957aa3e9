/*
 * Stand-in for the Tencent Open SDK: the error a request reports to its IUiListener.
 */
package com.tencent.tauth;

/**
 * Has no errorDetail field, and its constructor takes two arguments, unlike the SDK's UiError,
 * which also carries errorDetail.
 */
public class UiError {

	public int errorCode;
	public String errorMessage;

	public UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
