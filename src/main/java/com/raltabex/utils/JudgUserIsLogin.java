/*
 * Reads the stored "isLogin" flag through PreferencesUtils and, whenever that flag is false,
 * starts LoginActivity from the given context; when the user is already logged in it does nothing.
 */
package com.raltabex.utils;

import android.content.Context;
import android.content.Intent;

import com.raltabex.iFishMania.LoginActivity;

public class JudgUserIsLogin {

	public static void JudgUserIsLogin(Context context){
		boolean isLogin = false;
		isLogin = PreferencesUtils.getBoolean(context, "isLogin");
		if (!isLogin) {
			Intent intent = new Intent(context,LoginActivity.class);
			context.startActivity(intent);
		}
	}

}
