/*
 * Turns a BusinessException into a message string. A null context gives an empty string, code
 * 23001 returns the exception's own description, and every other code maps to a string resource
 * through BecErrorMessages.
 */
package com.mm.android.mobilecommon.errors;

import android.content.Context;

import com.mm.android.mobilecommon.exception.BusinessException;

public class ErrorMessages {

	/**
	 * 获取后台错误的提示，已经国际化处理了
	 */
	public static String getErrorMessage(BusinessException e, Context context) {
		if (context == null) {
			return "";
		}
		if (e.errorCode == 23001) {
			return e.errorDescription;
		}
		return context.getString(BecErrorMessages.getErrorStringId(e.errorCode));
	}
	
}
