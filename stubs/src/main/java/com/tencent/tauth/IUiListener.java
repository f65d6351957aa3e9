/*
 * Stand-in for the Tencent Open SDK: the listener of a sign-in or share request.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
