package com.raltabex.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.raltabex.bean.PostInfo;

// SKELETON: compile-only placeholder, to be written for real by the issue that owns this screen
public class PostFragment extends Fragment {
	public void reSendMessage(PostInfo postInfo, Context context, Dialog dialog) {
	}
}
